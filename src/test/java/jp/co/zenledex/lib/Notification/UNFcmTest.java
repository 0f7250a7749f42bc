/*
 * Covers push messaging: a token refresh and incoming messages reach Unity through the callbacks
 * registered by obtainRegistrationToken, and a message carrying only data makes the plug-in start
 * the notification service, which posts under the key given as that call's first argument. Running
 * started services and finding notifications reuse the helpers in UNNotificationTest.
 */
package jp.co.zenledex.lib.Notification;

import static jp.co.zenledex.lib.Notification.UNNotificationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.galnetra.layeredstorieszero.GameTestCase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push: FCM tokens and messages reach Unity; data-only messages post a local notification. */
public class UNFcmTest extends GameTestCase {
	static void callbacks(String object) {
		// "gift" becomes the tag of notifications posted for data messages; object names the Unity
		// receiver of all four callbacks.
		UNFcmHelper.obtainRegistrationToken("gift", object, "OnToken", "OnTokenError", "OnMessage", "OnMessageError");
	}

	/** Firebase delivers a message whose extras are the given key, value pairs. */
	static void push(String... pairs) {
		Intent i = new Intent("com.google.firebase.MESSAGING_EVENT");
		// Reads pairs in order, so an odd number of strings throws on the last key.
		for (int k = 0; k < pairs.length; k += 2) {
			i.putExtra(pairs[k], pairs[k + 1]);
		}
		// The service receives the intent as Firebase would deliver it.
		Robolectric.buildService(UNFcmListenerService.class, i).create().startCommand(0, 1);
	}

	@Test
	public void tokenRefreshReachesUnityAndIsReplayed() {
		startGame();
		callbacks("Fcm");
		Robolectric.buildService(UNInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
				.create().startCommand(0, 1);
		// Registering after the refresh still gets the current token at once, so both receivers
		// hear it.
		callbacks("Later");
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(List.of("Fcm.OnToken(" + token + ")", "Later.OnToken(" + token + ")"), unityMessages());
	}

	@Test
	public void dataMessageReachesUnityAndPostsNotification() throws Exception {
		startGame();
		callbacks("Fcm");
		UNFcmHelper.setRemoteNotificationOptions("notification_icon", png(activity));
		push("message", "Gift arrived");
		assertEquals(List.of("Fcm.OnMessage(Gift arrived)"), unityMessages());

		runStartedServices(activity);
		Notification n = shown(activity, "gift");
		assertEquals(APP_NAME, extra(n, Notification.EXTRA_TITLE));
		assertEquals("Gift arrived", extra(n, Notification.EXTRA_TEXT));
		assertEquals(resId(activity, "notification_icon", "mipmap"), n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
	}

	@Test
	public void notificationPartPostsNoneAndMessagesWithoutEntryAreDropped() {
		startGame();
		callbacks("Fcm");
		// A message with a notification body reaches Unity but posts nothing; one without a
		// message entry is dropped entirely.
		push("message", "Hi", "gcm.notification.body", "Hi");
		push("gcm.notification.body", "Hi", "note", "Hi");
		assertEquals(List.of("Fcm.OnMessage(Hi)"), unityMessages());
		assertNull(shadowOf(activity).getNextStartedService());
	}
}
