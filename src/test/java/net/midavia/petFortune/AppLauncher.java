/*
 * Prints Top's visible view tree as indented lines of class, resource name, and the text or page
 * each view shows. The test first waits until the info text and the popup button are both visible,
 * and it always stops StandInServer at the end.
 */
package net.midavia.petFortune;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import standin.StandInServer;

/**
 * Starts the app as a user does (README: `mvn -q test -Dtest=AppLauncher`): the server stand-in,
 * then TopActivity from the launcher intent; prints what the Top screen shows once the messages
 * and the popup have arrived, then stops the stand-in.
 */
public class AppLauncher extends AppTest {

	@Test
	public void start() throws Exception {
		try {
			TopActivity top = launch().get();
			until(() -> top.findViewById(R.id.infoTextView).getVisibility() == View.VISIBLE
					&& top.findViewById(R.id.popupImageButton) != null
					&& top.findViewById(R.id.popupImageButton).getVisibility() == View.VISIBLE);
			System.out.println("action bar: " + top.getSupportActionBar().getTitle());
			print(top.getWindow().getDecorView().findViewById(android.R.id.content), "");
		} finally {
			// Stopped in finally, so a timeout in the wait still shuts the server down.
			StandInServer.stop();
		}
	}

	private static void print(View view, String indent) {
		// Hidden views are skipped together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without a positive id print no name.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
				: view instanceof WebView ? " " + Shadows.shadowOf((WebView) view).getLastLoadedUrl() : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + name + shows);
		// A WebView is a ViewGroup, but it is printed as its last loaded page instead of walking
		// its children.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
