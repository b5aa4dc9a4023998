package net.midavia.petFortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

public class TopActivityTest extends AppTest {

	@Test
	public void startShowsTheScreenAndRegistersThePushToken() throws Exception {
		TopActivity top = launch().get();
		assertEquals(View.VISIBLE, top.findViewById(R.id.nextButton).getVisibility());
		assertNotNull(top.findViewById(R.id.dailyButton));
		assertNotNull(top.findViewById(R.id.monthlyButton));
		assertNotNull(top.getSupportActionBar());
		WebView apps = top.findViewById(R.id.appsWebView);
		// The list of other apps comes from a page bundled in the assets, not from the network.
		assertEquals("file:///android_asset/html/app/apps.html", shadowOf(apps).getLastLoadedUrl());
		ViewGroup screen = (ViewGroup) apps.getParent();
		// The banner must be the last child of the web view's parent, so it sits below everything
		// else on the screen.
		assertTrue(screen.getChildAt(screen.getChildCount() - 1) instanceof AdView);
		assertNotNull(top.getSystemService(NotificationManager.class).getNotificationChannel("channelId"));
		// Both lines come from the stubs' logging. The analytics keys appear in sorted order
		// because the stub sorts them.
		assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(l -> l.msg.equals("subscribeToTopic mytopic")));
		assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(
				l -> l.msg.equals("select_content item_category=Activity item_id=TopActivity item_name=Top")));

		// The token is stored under oldregId only once registration has run, so wait for that
		// before reading it. The server must then hold "petFortune <token>". unRegCheck must be
		// the empty string: the null default would show the key was never written.
		until(() -> !prefs().getString("oldregId", "").isEmpty());
		String regId = prefs().getString("oldregId", "");
		until(() -> StandInServer.registrations.contains("petFortune " + regId));
		assertEquals("", prefs().getString("unRegCheck", null));
	}

	@Test
	public void serverMessagesFillTheLinesAndATapOpensTheUrl() throws Exception {
		TopActivity top = launch().get();
		TextView info = top.findViewById(R.id.infoTextView);
		TextView info2 = top.findViewById(R.id.info2TextView);
		until(() -> info.getVisibility() == View.VISIBLE && info2.getVisibility() == View.VISIBLE);
		assertEquals("ペット占いへようこそ。今日の運勢をチェックしよう！", info.getText().toString());
		assertEquals("名前御守で大切な家族を守ろう", info2.getText().toString());
		assertTrue(info2 instanceof TextViewMarquee && info2.isFocused());

		// Drop any starts left over from launching, so the next start read comes from this click
		// alone.
		shadowOf(top).clearNextStartedActivities();
		info.performClick();
		Intent view = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.content-host.example/android/petFortune.html", view.getDataString());
		// url2 is empty: a tap on the second line opens nothing
		info2.performClick();
		assertNull(shadowOf(top).getNextStartedActivity());
	}

	@Test
	public void anEmptyMessageHidesItsLine() throws Exception {
		// popup.html is copied so that the popup request still succeeds while only the messages
		// page is replaced. In that page message2 is empty.
		Path files = Files.createTempDirectory("standin");
		Files.copy(StandInServer.files.resolve("popup.html"), files.resolve("popup.html"));
		Files.writeString(files.resolve("petFortune.html"), "<div id=\"message\">お知らせ</div><div id=\"message2\"></div>");
		Path served = StandInServer.files;
		StandInServer.files = files;
		try {
			TopActivity top = launch().get();
			until(() -> top.findViewById(R.id.infoTextView).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, top.findViewById(R.id.info2TextView).getVisibility());
		} finally {
			// files is static, so the other tests would otherwise keep reading the temporary
			// folder.
			StandInServer.files = served;
		}
	}

	@Test
	public void aNewPopupShowsOnceWithItsImageAndLink() throws Exception {
		TopActivity top = launch().get();
		FrameLayout frame = top.findViewById(R.id.topFrameLayout);
		// The frame holds one child of its own. A second child means the popup was added on top;
		// closing it brings the count back to 1.
		until(() -> frame.getChildCount() == 2
				&& frame.findViewById(R.id.popupImageButton).getVisibility() == View.VISIBLE);
		ImageButton image = frame.findViewById(R.id.popupImageButton);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

		shadowOf(top).clearNextStartedActivities();
		image.performClick();
		assertEquals("https://www.content-host.example/android/petFortune.html",
				shadowOf(top).getNextStartedActivity().getDataString());
		frame.findViewById(R.id.popupCloseImageButton).performClick();
		assertEquals(1, frame.getChildCount());

		// the same popupId on the next start shows nothing
		TopActivity again = launch().get();
		// Once the second launch has read popupId "1", the same id as before, no popup child may
		// be added.
		until(() -> again.popupId.equals("1"));
		assertEquals(1, ((FrameLayout) again.findViewById(R.id.topFrameLayout)).getChildCount());
	}

	@Test
	public void aTappedAppLinkIsCountedAndOpensOutside() throws Exception {
		TopActivity top = launch().get();
		WebView apps = top.findViewById(R.id.appsWebView);
		String link = "market://details?id=net.midavia.namaeOmikuji";
		shadowOf(top).clearNextStartedActivities();
		// true means the app handles the link itself: it starts an outside view of the same URL
		// and reports the tap, counted under a key ending in the button name and today's date.
		assertTrue(shadowOf(apps).getWebViewClient().shouldOverrideUrlLoading(apps, link));
		assertEquals(link, shadowOf(top).getNextStartedActivity().getDataString());
		until(() -> StandInServer.buttonLinkAccess.keySet().stream()
				.anyMatch(k -> k.endsWith(" TopNamaeOmikujiIcon " + today())));
	}

	@Test
	public void aTapOfflineOrWithoutSuccessIsQueued() throws Exception {
		TopActivity top = launch().get();
		WebView apps = top.findViewById(R.id.appsWebView);
		ConnectivityManager cm = top.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// No active network makes the app see itself as offline, so the tap goes into the local
		// queue instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(apps).getWebViewClient().shouldOverrideUrlLoading(apps, "market://details?id=net.midavia.kanjiName");
		until(() -> queued("TopKanjiNameIcon") == 1);
		// After the pending work finishes there is still exactly one row, so the queued tap was
		// not added twice.
		tasksDone();
		assertEquals(1, queued("TopKanjiNameIcon"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// Now online but with no server answering, the failed request must queue the tap as well.
		// The finally block restarts the server for later tests.
		StandInServer.stop();
		try {
			shadowOf(apps).getWebViewClient().shouldOverrideUrlLoading(apps, "market://details?id=net.midavia.myojiAndroid");
			until(() -> queued("TopMyojiAndroidIcon") == 1);
		} finally {
			StandInServer.start();
		}
	}

	/**
	 * Counts today's queued rows for one button. today() in Y-M-D form splits into year, month and
	 * day, which are bound in that order to the three date columns. COUNT(*) always gives one row,
	 * so moveToFirst always finds it.
	 */
	static int queued(String buttonName) {
		String[] day = today().split("-");
		try (Cursor cursor = SqliteData.getInstance(context(), context().getAssets()).getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM button_link_access_temp WHERE buttonName = ? AND year = ? AND month = ? AND day = ?",
				new String[] { buttonName, day[0], day[1], day[2] })) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
	}

	@Test
	public void buttonsAndMenuOpenTheirScreens() throws Exception {
		TopActivity top = launch().get();
		top.findViewById(R.id.nextButton).performClick();
		// Each click must start exactly the activity named, checked one click at a time.
		next(top, InputActivity.class);
		top.findViewById(R.id.dailyButton).performClick();
		next(top, AccessDailyActivity.class);
		top.findViewById(R.id.monthlyButton).performClick();
		next(top, AccessMonthlyActivity.class);
		assertTrue(shadowOf(top).clickMenuItem(R.id.menu_howtouse));
		next(top, HowToUseActivity.class);
		shadowOf(top).clickMenuItem(R.id.menu_info);
		next(top, AboutActivity.class);
		shadowOf(top).clickMenuItem(R.id.menu_preferences);
		next(top, PreferenceActivity.class);
		// Nothing beyond the six expected starts may be left waiting.
		assertNull(shadowOf(top).getNextStartedActivity());
	}
}
