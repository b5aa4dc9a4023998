// Stand-in for Firebase Messaging's RemoteMessage: the sender is the extra "from", the data
// every other extra.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final String from;
	private final Map<String, String> data = new HashMap<String, String>();

	public RemoteMessage(Bundle extras) {
		from = extras.getString("from");
		for (String key : extras.keySet()) {
			// Only "from" is left out here; the real class also drops its reserved keys.
			if (!key.equals("from")) {
				data.put(key, String.valueOf(extras.get(key)));
			}
		}
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}
}
