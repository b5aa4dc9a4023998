// Stand-in for Firebase Messaging (a push service is not rebuilt here): the token is made once
// per run of the app and kept; topic subscriptions are written to the log under the tag
// FirebaseMessaging.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

	private static final FirebaseMessaging instance = new FirebaseMessaging();

	private final String token = UUID.randomUUID().toString();

	public static FirebaseMessaging getInstance() {
		return instance;
	}

	public Task<Void> subscribeToTopic(String topic) {
		Log.i("FirebaseMessaging", "subscribeToTopic " + topic);
		// Completes at once without any server, unlike the real subscription.
		return Tasks.forResult(null);
	}

	public Task<String> getToken() {
		return Tasks.forResult(token);
	}
}
