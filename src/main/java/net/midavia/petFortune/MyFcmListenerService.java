/*
 * Handles Firebase Cloud Messaging callbacks for the app. A new registration token is sent by GET
 * to the push registration endpoint through NetworkUtil. After that the token is recorded in
 * SharedPreferences as oldregId and unRegCheck is cleared. An incoming message is logged, and if
 * its data payload has a message entry it is shown as a notification titled with the app name that
 * opens TopActivity when tapped.
 */
package net.midavia.petFortune;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Map;

import net.obdefen.util.network.NetworkUtil;

public class MyFcmListenerService extends FirebaseMessagingService {
    String appName = "petFortune";

    private static final String TAG = "MyFcmListenerService";

    @Override
    public void onNewToken(String regId) {
        // Runs on each token refresh, so the server and the stored oldregId follow the latest
        // token.
        super.onNewToken(regId);
        sendRegistrationToServer(regId);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map data = remoteMessage.getData();

        Log.d(TAG, "from:" + from);
        Log.d(TAG, "data:" + data.toString());

        // Only a push with a "message" entry in its data payload is shown as a notification.
        if (data.get("message") != null) {
            sendNotification(data.get("message").toString());
        }
    }

    private void sendNotification(String message) {
        Intent intent = new Intent(this, TopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String title = this.getResources().getString(R.string.app_name);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it each
        // time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On Android 8 and later the notification appears only if a channel with the id
        // "channelId" exists.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channelId")
                .setContentTitle(title)
                .setSmallIcon(R.drawable.notification_transparent)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setContentText(message)
                .setTicker(title + ":" + message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0 means each new notification replaces the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    // regIdをサーバーへ送る
    private void sendRegistrationToServer(String regId) {
        // GET送信
        String url = getText(R.string.https).toString() + "app-server.example/mapp/userPushRegist.htm?";

        // Preferences are written only after doGetHttp returns without throwing; any exception
        // skips the save and is only logged.
        try {
            // 引数を作成
            ArrayList<NameValuePair> params = new ArrayList<>();
            // regIdを送信
            params.add(new BasicNameValuePair("regId", regId));
            // アプリ名を送信
            params.add(new BasicNameValuePair("appName", appName));

            Log.v("regId", "regId POST!");
            //regIdをサーバーへ送る
            new NetworkUtil().doGetHttp(url, params);
            // 正常終了の場合
            // 端末のregIdを登録
            SharedPreferences sharedPreferences = getSharedPreferences(getText(R.string.prefs_name).toString(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("oldregId", regId);
            // unRegCheck is reset to empty alongside each newly stored token.
            editor.putString("unRegCheck", "");
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
