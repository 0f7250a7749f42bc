// Stand-in for Firebase's RemoteMessage (push server): extras whose keys start with
// "gcm.notification." form the notification part, the other string extras the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	public static final String NOTIFICATION_PREFIX = "gcm.notification.";

	private final Map<String, String> mData = new HashMap<String, String>();
	private final Notification mNotification;

	public RemoteMessage(Bundle extras) {
		boolean hasNotification = false;
		for (String key : extras.keySet()) {
			if (key.startsWith(NOTIFICATION_PREFIX)) {
				hasNotification = true;
			} else if (extras.get(key) instanceof String) {
				mData.put(key, extras.getString(key));
			}
		}
		mNotification = hasNotification ? new Notification() : null;
	}

	public Map<String, String> getData() {
		return mData;
	}

	public Notification getNotification() {
		return mNotification;
	}

	/**
	 * Has no title or body here, unlike Firebase's Notification, which has getters for them.
	 */
	public static class Notification {
	}
}
