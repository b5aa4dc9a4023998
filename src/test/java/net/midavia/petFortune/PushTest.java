/*
 * Tests the push paths. A new Firebase token is saved and registered at StandInServer; a
 * NetworkUtil request's reply can be read once the server has answered; and message events become
 * one notification that opens Top. deliver builds the app's FCM service and hands it one intent
 * through startCommand.
 */
package net.midavia.petFortune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.obdefen.util.network.NetworkUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class PushTest extends AppTest {

	static void deliver(Intent intent) {
		Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void aNewTokenIsRegisteredAndSaved() throws Exception {
		deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-1"));
		// The token is saved as oldregId, and push is marked as on through an empty unRegCheck.
		assertEquals("token-1", prefs().getString("oldregId", null));
		assertEquals("", prefs().getString("unRegCheck", null));
		until(() -> StandInServer.registrations.contains("petFortune token-1"));
	}

	@Test
	public void theReplyCanBeReadAfterItHasArrived() throws Exception {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("regId", "token-2"));
		params.add(new BasicNameValuePair("appName", "petFortune"));
		NetworkUtil request = new NetworkUtil();
		request.doGetHttp("https://push-server.example/mapp/userPushRegist.htm?", params);
		until(() -> StandInServer.registrations.contains("petFortune token-2"));
		// getData runs on another thread under a ten-second limit, so a call that never returns
		// fails the test instead of hanging it.
		assertEquals("success", CompletableFuture.supplyAsync(request::getData).get(10, TimeUnit.SECONDS));
	}

	@Test
	public void aMessagePostsANotificationThatOpensTop() throws Exception {
		launch();
		NotificationManager manager = context().getSystemService(NotificationManager.class);
		// a push without a message posts nothing
		deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "mytopic"));
		// With no message extra, nothing is posted.
		assertEquals(0, shadowOf(manager).size());
		deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "mytopic").putExtra("message", "今日の運勢"));
		deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "mytopic").putExtra("message", "新しい占い"));

		// Two messages leave one notification, so the second replaced the first; its text is the
		// newer message.
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("channelId", notification.getChannelId());
		assertEquals("ペット占い", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("新しい占い", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.notification_transparent, notification.getSmallIcon().getResId());
		// The saved intent shows that tapping the notification opens Top.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TopActivity.class.getName(), open.getComponent().getClassName());
	}
}
