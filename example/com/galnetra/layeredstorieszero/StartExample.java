/*
 * Runs the game's start-up end to end under Robolectric and prints what happened instead of
 * asserting it. The activity is built first because the clipboard calls take it and the started
 * service is read back from it. The Share, toast, clipboard and notification calls run next, and
 * the main looper is idled so their posted work finishes. The notification service the plug-in
 * asked for is then run by hand, every looper is drained, and the Unity log, latest toast,
 * clipboard text and posted notifications are printed.
 */
package com.galnetra.layeredstorieszero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import jp.co.zenledex.lib.Notification.UNNotificationHelper;
import jp.co.zenledex.lib.Notification.UNNotificationService;
import jp.co.zenledex.lib.Unagi.Clipboard;
import jp.co.zenledex.lib.Unagi.DRToastManager;
import jp.co.zenledex.lib.Unagi.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: Android starts the game's MainActivity, then the game's C# makes a few calls to
 * the plug-in. Prints what Unity receives and what the device shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The game's C# calls.
		Share.config("twitter-key", "twitter-secret");
		Share.initialize("ShareReceiver");
		DRToastManager.initialize();
		DRToastManager.showMessage("Stamina is full!", 1, 0);
		Clipboard.WritePlainText(activity, "friend code 1234-5678");
		String clip = Clipboard.ReadPlainText(activity);
		UNNotificationHelper.registNotification("stamina", UNNotificationHelper.NOT_APPLY, "", "Come back and play",
				"", "", "", "", "", "", -1);
		// Runs the work the calls posted to the main thread; the toast, like those in
		// DeviceJobsTest, only shows after this.
		shadowOf(Looper.getMainLooper()).idle();

		// The system runs the notification service that the plug-in started.
		Intent service = shadowOf(activity).getNextStartedService();
		// A fireDate of -1 posts at once, so the plug-in asked Android to start
		// UNNotificationService; Robolectric only records that request, so the service is created
		// and given one start command here.
		Robolectric.buildService(UNNotificationService.class, service).create().startCommand(0, 1);
		// The service's work may be posted to loopers other than the main one, so all of them are
		// drained before notifications are read.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}

		// The plug-in's messages to Unity are logged under the tag Unity, one entry a message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity receives: " + item.msg);
		}
		System.out.println("Toast shows: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Clipboard reads: " + clip);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("Notification shows: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}
}
