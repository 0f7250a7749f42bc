/*
 * Tests local notifications from registration to tap. registNotification either starts
 * UNNotificationService at once (fireDate -1) or sets an RTC alarm in milliseconds; Robolectric
 * only records started services, so runStartedServices runs each through create and startCommand
 * before a notification is looked up by tag and id. A tap's content intent relaunches
 * MainActivity, and handleNotification then reports key and text to the callback set by
 * setCallback and removes that notification. The static helpers are also used by UNFcmTest.
 */
package jp.co.zenledex.lib.Notification;

import static jp.co.zenledex.lib.Notification.UNNotificationHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.galnetra.layeredstorieszero.GameTestCase;
import com.galnetra.layeredstorieszero.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/** Local notifications: posted now or by an alarm, cancelled, and their taps reported to Unity. */
public class UNNotificationTest extends GameTestCase {
	/**
	 * The title expected whenever the title argument is empty, here and in UNFcmTest.
	 */
	static final String APP_NAME = "Layered Stories Zero";

	/** The system runs the notification services that the plug-in started. */
	static void runStartedServices(Activity game) {
		Intent i;
		// Loops until no request is left, since one step can queue several services.
		while ((i = shadowOf(game).getNextStartedService()) != null) {
			Robolectric.buildService(UNNotificationService.class, i).create().startCommand(0, 1);
		}
		// Drains every looper, not only the main one, as the service's work may be posted
		// elsewhere.
		for (Looper l : ShadowLooper.getAllLoopers()) {
			shadowOf(l).idle();
		}
	}

	static NotificationManager nm(Activity game) {
		return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static int resId(Activity game, String name, String type) {
		return game.getResources().getIdentifier(name, type, game.getPackageName());
	}

	/** The notification tagged with the key, under the app_name id. */
	static Notification shown(Activity game, String key) {
		// Notifications are posted with the key as tag and the app_name string resource id as id,
		// so the key alone finds one.
		return shadowOf(nm(game)).getNotification(key, resId(game, "app_name", "string"));
	}

	static String extra(Notification n, String name) {
		// String.valueOf turns a missing extra into the text "null" instead of throwing.
		return String.valueOf(n.extras.getCharSequence(name));
	}

	/** A small PNG file, as the game saves one. */
	static String png(Activity game) throws Exception {
		// Saved to the cache directory so the plug-in can load it by path, as it does for the
		// large icon and picture.
		File f = new File(game.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	static void post(String key, long fireDate) {
		post(key, "Play", fireDate);
	}

	static void post(String key, String text, long fireDate) {
		// Only key, text and fireDate vary; style is NOT_APPLY and every other argument is empty.
		registNotification(key, NOT_APPLY, "", text, "", "", "", "", "", "", fireDate);
	}

	@Test
	public void postsNotificationNow() throws Exception {
		startGame();
		String png = png(activity);
		// Arguments by position: key, style, title, text, small icon, large icon path, big title,
		// summary, picture path, big text, fireDate; the empty title and small icon fall back to
		// the app name and notification_icon.
		registNotification("stamina", BIG_PICTURE_STYLE, "", "Come back", "", png, "Full", "Stamina", png, "", -1);
		runStartedServices(activity);

		assertEquals(1, shadowOf(nm(activity)).size());
		Notification n = shown(activity, "stamina");
		assertEquals(APP_NAME, extra(n, Notification.EXTRA_TITLE));
		assertEquals("Come back", extra(n, Notification.EXTRA_TEXT));
		assertEquals(resId(activity, "notification_icon", "mipmap"), n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		assertEquals("android.app.Notification$BigPictureStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
		assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
		assertEquals("Full", extra(n, Notification.EXTRA_TITLE_BIG));
		assertEquals("Stamina", extra(n, Notification.EXTRA_SUMMARY_TEXT));
		// The tap opens MainActivity carrying the key and text that handleNotification later
		// reports.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("stamina", tap.getStringExtra(EXTRA_KEY));
		assertEquals("Come back", tap.getStringExtra(EXTRA_CONTENT_TEXT));
	}

	@Test
	public void titleIconAndStyleRules() {
		startGame();
		// A named small icon is resolved as a mipmap in the app's package.
		registNotification("text", BIG_TEXT_STYLE, "Hello", "t", "notification_icon", "", "Big", "", "", "Long", -1);
		// Big-picture style with no picture gives no template and no large icon.
		registNotification("bare", BIG_PICTURE_STYLE, "", "t", "", "", "", "", "", "", -1);
		// Big text without BIG_TEXT_STYLE is ignored, so no template is set.
		registNotification("plain", NOT_APPLY, "", "t", "", "", "", "", "", "Long", -1);
		runStartedServices(activity);

		Notification text = shown(activity, "text");
		assertEquals("Hello", extra(text, Notification.EXTRA_TITLE));
		assertEquals(resId(activity, "notification_icon", "mipmap"), text.getSmallIcon().getResId());
		assertEquals("android.app.Notification$BigTextStyle", text.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Long", extra(text, Notification.EXTRA_BIG_TEXT));
		assertEquals("Big", extra(text, Notification.EXTRA_TITLE_BIG));
		Notification bare = shown(activity, "bare");
		assertNull(bare.getLargeIcon());
		assertNull(bare.extras.getString(Notification.EXTRA_TEMPLATE));
		assertNull(shown(activity, "plain").extras.getString(Notification.EXTRA_TEMPLATE));
	}

	@Test
	public void alarmPostsAtFireDateOnePerKey() throws Exception {
		startGame();
		post("later", 1800000000L);
		post("bonus", "Bonus", 1700000000L);
		// Registering later again replaces its alarm, so two alarms remain; its fireDate
		// 1900000000 is stored as 1900000000000 ms.
		post("later", 1900000000L);
		// A future fireDate starts no service until its alarm fires.
		assertNull(shadowOf(activity).getNextStartedService());

		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		assertEquals(2, alarms.size());
		// Alarm order is not relied on; the one for later is found by its trigger time.
		ScheduledAlarm alarm = alarms.get(0).getTriggerAtMs() == 1900000000000L ? alarms.get(0) : alarms.get(1);
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(1900000000000L, alarm.getTriggerAtMs());
		for (ScheduledAlarm a : alarms) {
			// Firing each alarm's PendingIntent starts the service that posts its notification.
			a.operation.send();
		}
		runStartedServices(activity);
		assertEquals("Play", extra(shown(activity, "later"), Notification.EXTRA_TEXT));
		assertEquals("Bonus", extra(shown(activity, "bonus"), Notification.EXTRA_TEXT));
	}

	@Test
	public void cancelsOneOrAll() {
		startGame();
		post("a", -1);
		post("b", -1);
		runStartedServices(activity);

		// Cancelling one key leaves the other posted.
		cancelNotification("a");
		assertNull(shown(activity, "a"));
		assertEquals(1, shadowOf(nm(activity)).size());
		cancelAllNotification();
		assertEquals(0, shadowOf(nm(activity)).size());
		post("c", 1800000000L);
		post("d", 1900000000L);
		// Cancelling also removes a still-pending alarm for that key.
		cancelNotification("c");
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(1900000000000L, alarms.get(0).getTriggerAtMs());
	}

	@Test
	public void tapLaunchesGameAndReportsKeyAndText() throws Exception {
		startGame();
		setCallback("Notifier", "OnTap");
		post("stamina", -1);
		runStartedServices(activity);
		post("event", "Event", -1);
		runStartedServices(activity);

		shown(activity, "stamina").contentIntent.send();
		// Builds the game's activity from the intent the tap started, as the system would on
		// launch.
		Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		assertTrue(handleNotification());
		// The report is the key followed by the text with nothing between: stamina + Play.
		assertEquals(List.of("Notifier.OnTap(staminaPlay)"), unityMessages());
		// Only the tapped notification is removed.
		assertNull(shown(activity, "stamina"));
		assertNotNull(shown(activity, "event"));
	}

	@Test
	public void newIntentIsHandledOnceAndOtherIntentsClearIt() {
		startGame();
		setCallback("Notifier", "OnTap");
		// Before any tap there is nothing to report.
		assertFalse(handleNotification());
		post("a", -1);
		runStartedServices(activity);
		post("b", "Other", -1);
		runStartedServices(activity);

		Intent tap = shadowOf(shown(activity, "a").contentIntent).getSavedIntent();
		controller.newIntent(tap);
		// A tap delivered through onNewIntent is reported once; the second call finds nothing.
		assertTrue(handleNotification());
		assertFalse(handleNotification());
		controller.newIntent(tap);
		// A later plain intent replaces the pending tap, so the repeated tap is never reported.
		controller.newIntent(new Intent(activity, MainActivity.class));
		assertFalse(handleNotification());
		assertEquals(List.of("Notifier.OnTap(aPlay)"), unityMessages());
		assertNull(shown(activity, "a"));
		assertNotNull(shown(activity, "b"));
	}
}
