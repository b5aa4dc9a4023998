// Stand-in for Firebase Analytics: each logged event is written to the log under the tag
// FirebaseAnalytics, as "event key=value ...", instead of being sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {

	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	public static class Param {
		public static final String ITEM_ID = "item_id";
		public static final String ITEM_NAME = "item_name";
		public static final String ITEM_CATEGORY = "item_category";
	}

	public static class Event {
		public static final String SELECT_CONTENT = "select_content";
	}

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder line = new StringBuilder(name);
		// Sorting the keys gives a fixed line for tests to match, for example item_category before
		// item_id.
		for (String key : new TreeSet<String>(params.keySet())) {
			line.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i("FirebaseAnalytics", line.toString());
	}
}
