package com.galnetra.layeredstorieszero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test starts from a fresh process: the plug-in's singletons and the stand-ins' state are cleared,
 * as a new launch of the game would find them. The game's activity is then built as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void freshProcess() throws Exception {
		// Robolectric gives each test a fresh Android environment, but static fields of already
		// loaded classes keep their values, so each singleton is reset by reflection. A renamed
		// field makes getDeclaredField throw, and every test then fails in setup.
		clear("jp.co.zenledex.lib.GPGS.UNGameHelper", "mInstance", null);
		clear("jp.co.zenledex.lib.Indicator.UNIndicatorHelper", "mInstance", null);
		clear("jp.co.zenledex.lib.Notification.UNNotificationHelper", "mInstance", null);
		clear("jp.co.zenledex.lib.Notification.UNFcmHelper", "mInstance", null);
		clear("jp.co.zenledex.lib.Notification.UNNotificationData", "_instance", null);
		clear("jp.co.zenledex.lib.SysDescription.UNSysDescriptionHelper", "mInstance", null);
		clear("jp.co.zenledex.lib.Unagi.DRToastManager", "m_instance", null);
		for (String field : new String[] { "twAuthConfig", "twAuthClient", "fbCbManager", "shareDialog" }) {
			clear("jp.co.zenledex.lib.Unagi.Share", field, null);
		}
		// "initialized" is set to false, not null, because Field.set on a primitive field throws
		// when given null.
		clear("jp.co.zenledex.lib.Unagi.Share", "initialized", false);
		clear("com.twitter.sdk.android.Twitter", "sInstance", null);
		// Clears the Facebook token and Unity's current activity through their public API, so one
		// test's login or activity cannot leak into the next.
		AccessToken.setCurrentAccessToken(null);
		UnityPlayer.currentActivity = null;
	}

	private static void clear(String className, String fieldName, Object value) throws Exception {
		Field field = Class.forName(className).getDeclaredField(fieldName);
		// setAccessible allows non-public fields; set(null, ...) works only on static fields.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Android creates, starts and resumes the game's activity. */
	protected MainActivity startGame() {
		// The controller is kept so tests can drive pause, stop, restart and newIntent later.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Runs what is posted to the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What Unity has received so far, one "object.method(message)" entry a message. */
	protected static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		// Unity's messages are the log entries under the "Unity" tag, in the order they were sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}
}
