/*
 * Holds, in a singleton, the extras of the last intent passed to onNewIntent whose type starts
 * with the notification prefix, for UNNotificationHelper._handleNotification to read once and
 * clear.
 */
package jp.co.zenledex.lib.Notification;

import android.content.Intent;
import android.os.Bundle;

public class UNNotificationData {
	private static UNNotificationData _instance = null;

	private UNNotificationData() {
		this.notifyExtras = null;
	}

	public static UNNotificationData getInstance() {
		if (_instance == null) {
			_instance = new UNNotificationData();
		}
		return _instance;
	}

	private Bundle notifyExtras;
	public Bundle getNotifyExtras() {
		return this.notifyExtras;
	}
	public void disposeNotifyExtras() {
		this.notifyExtras = null;
	}

	public static void onNewIntent(Intent i) {
		String type = i.getStringExtra(UNNotificationHelper.EXTRA_TYPE);
		// Any other intent clears the saved extras, so a stale tap is not handled again.
		if ((type != null) && type.startsWith(UNNotificationHelper.EXTRA_TYPE_PREFIX)) {
			UNNotificationData.getInstance().notifyExtras = i.getExtras();
		} else {
			UNNotificationData.getInstance().notifyExtras = null;
		}
	}
}
