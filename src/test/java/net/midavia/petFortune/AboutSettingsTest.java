/*
 * Robolectric tests of the screens reached from Top's menu: the about page with its two policy
 * dialogs, the how-to page, and the settings checkbox that unregisters and re-registers the push
 * id at StandInServer. Each test starts from Top as the launcher opens it, picks a menu item and
 * builds the next screen from the intent Top started.
 */
package net.midavia.petFortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

public class AboutSettingsTest extends AppTest {

	/**
	 * Checks the latest dialog's title and that its message is longer than 100 characters. It then
	 * closes the dialog with the neutral button and waits until it is gone, so the next dialog
	 * found is a new one.
	 */
	static void assertDialog(String title) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().length() > 100);
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		until(() -> !dialog.isShowing());
	}

	@Test
	public void aboutShowsItsPageAndThePrivacyAndTermsDialogs() throws Exception {
		TopActivity top = launch().get();
		shadowOf(top).clickMenuItem(R.id.menu_info);
		AboutActivity about = next(top, AboutActivity.class);
		assertEquals("file:///android_asset/html/about.html",
				shadowOf((WebView) about.findViewById(R.id.aboutWebView)).getLastLoadedUrl());
		about.findViewById(R.id.privacyButton).performClick();
		assertDialog("個人情報保護に関する方針");
		about.findViewById(R.id.termsButton).performClick();
		assertDialog("利用規約");
	}

	@Test
	public void howToUseShowsItsPage() throws Exception {
		TopActivity top = launch().get();
		shadowOf(top).clickMenuItem(R.id.menu_howtouse);
		HowToUseActivity howToUse = next(top, HowToUseActivity.class);
		// The how-to WebView has no id, so it is found as the first child of the content frame.
		WebView page = (WebView) ((ViewGroup) howToUse.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/html/howToUse.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void settingsTurnPushOffAndOnAtThePushServer() throws Exception {
		TopActivity top = launch().get();
		// Top saves oldregId in the background, so the test waits for it before building the
		// registration key: the app name, a space, then the id.
		until(() -> !prefs().getString("oldregId", "").isEmpty());
		String registration = "petFortune " + prefs().getString("oldregId", "");
		until(() -> StandInServer.registrations.contains(registration));

		shadowOf(top).clickMenuItem(R.id.menu_preferences);
		PreferenceActivity settings = next(top, PreferenceActivity.class);
		CheckBox unRegCheckBox = settings.findViewById(R.id.unRegCheckBox);
		// A fresh install starts with push on.
		assertFalse(unRegCheckBox.isChecked());
		unRegCheckBox.performClick();
		// The click saves synchronously, so this is read at once; only the server side is polled.
		assertEquals("1", prefs().getString("unRegCheck", null));
		until(() -> !StandInServer.registrations.contains(registration));

		// A second settings screen is built to check that the saved state is shown when the screen
		// starts.
		CheckBox shown = Robolectric.buildActivity(PreferenceActivity.class).setup().get().findViewById(R.id.unRegCheckBox);
		assertTrue(shown.isChecked());
		shown.performClick();
		assertEquals("", prefs().getString("unRegCheck", null));
		// Unchecking registers the same id again.
		until(() -> StandInServer.registrations.contains(registration));
	}
}
