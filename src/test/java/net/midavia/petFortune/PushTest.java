package net.midavia.petFortune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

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
		assertEquals("token-1", prefs().getString("oldregId", null));
		assertEquals("", prefs().getString("unRegCheck", null));
		until(() -> StandInServer.registrations.contains("petFortune token-1"));
	}

	@Test
	public void aMessagePostsANotificationThatOpensTop() throws Exception {
		launch();
		deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "mytopic").putExtra("message", "今日の運勢"));
		deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "mytopic").putExtra("message", "新しい占い"));

		NotificationManager manager = context().getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("channelId", notification.getChannelId());
		assertEquals("ペット占い", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("新しい占い", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.notification_transparent, notification.getSmallIcon().getResId());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TopActivity.class.getName(), open.getComponent().getClassName());
	}
}
