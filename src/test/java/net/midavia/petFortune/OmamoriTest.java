/*
 * Opens the omamori screen from intents and checks its help page, the switch from that page to the
 * list of kinds, and the text written for a chosen kind. open waits for the list fragment after
 * the help page's link is handled, and choose taps one list position and reads the text that is
 * shown.
 */
package net.midavia.petFortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OmamoriTest extends AppTest {

	static MyojiOmamoriActivity open(Intent intent) throws Exception {
		MyojiOmamoriActivity omamori = Robolectric.buildActivity(MyojiOmamoriActivity.class, intent).setup().get();
		assertEquals("名前御守について", omamori.getSupportActionBar().getTitle());
		WebView page = omamori.findViewById(R.id.howToUseWebView);
		assertEquals("file:///android_asset/html/howToUseMyojiOmamori.html", shadowOf(page).getLastLoadedUrl());
		// Passing the omamori page link to the WebView client switches the container to the
		// selection fragment. The true result means the WebView does not load that page itself.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/html/omamori.html"));
		until(() -> omamori.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyojiOmamoriSelectFragment);
		return omamori;
	}

	static String choose(MyojiOmamoriActivity omamori, int kind) {
		Fragment select = omamori.getSupportFragmentManager().findFragmentById(R.id.container);
		ListView kinds = select.getView().findViewById(R.id.omamoriListView);
		// performItemClick with a null view still reaches the fragment's listener with that
		// position.
		kinds.performItemClick(null, kind, kind);
		TextView shown = select.getView().findViewById(R.id.omamoriTextView);
		assertEquals(View.VISIBLE, shown.getVisibility());
		return shown.getText().toString();
	}

	@Test
	public void theHowToPageLinkOpensTheOmamoriWithTheName() throws Exception {
		ResultActivity result = InputResultTest.result("モモ", 1, new GregorianCalendar(2020, 2, 9), false);
		result.findViewById(R.id.omamoriButton).performClick();
		MyojiOmamoriActivity omamori = open(shadowOf(result).getNextStartedActivity());
		// Index 2 of the kinds array is 開運御守, followed by the name on its own line.
		assertEquals("開運御守\nモモ", choose(omamori, 2));

		// Back returns from the list to the help fragment, which shows that the switch to the list
		// was put on the back stack.
		omamori.getOnBackPressedDispatcher().onBackPressed();
		until(() -> omamori.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HowToUseMyojiOmamoriFragment);
	}

	@Test
	public void withoutANameTheScreensOpenWithAnEmptyName() throws Exception {
		MyojiOmamoriActivity omamori = open(new Intent(context(), MyojiOmamoriActivity.class));
		// Without the extra, the name is empty and the text ends in a newline.
		assertEquals("健康御守\n", choose(omamori, 0));
	}
}
