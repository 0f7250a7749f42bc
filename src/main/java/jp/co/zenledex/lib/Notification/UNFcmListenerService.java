/*
 * Receives Firebase messages and hands the data entry "message" to UNFcmHelper, with a flag for
 * whether a notification block came with it.
 */
package jp.co.zenledex.lib.Notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class UNFcmListenerService extends FirebaseMessagingService {
	public UNFcmListenerService() {
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Map<String, String> data = message.getData();
		RemoteMessage.Notification notification = message.getNotification();
		String payload = null;
		Boolean includedNotificationToPayload = false;
		if (notification != null){
			includedNotificationToPayload = true;
		}
		if (data != null) {
			// Only the "message" key is read; a message without it is dropped.
			payload = data.get("message");
		}
		if (payload != null){
			UNFcmHelper.getInstance().receiveMessage(payload, includedNotificationToPayload);
		}
	}
}
