/*
 * Drives the game-services sign-in helper through the activity's lifecycle and the sign-in
 * screen's results, reading outcomes from the Unity log and from activities started for a result.
 * device() prepares Play services and a Google account before the game starts and registers GPGS
 * as the Unity object with its three callback names, so reports appear as GPGS.onConnected(),
 * GPGS.onFailed(...) and GPGS.onResultError(...). Connecting finishes on the main looper, so tests
 * idle before checking.
 */
package jp.co.zenledex.lib.GPGS;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.galnetra.layeredstorieszero.GameTestCase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class UNGameHelperTest extends GameTestCase {
	/**
	 * The exact message one successful connect sends to Unity.
	 */
	private static final String CONNECTED = "GPGS.onConnected()";

	/** The device before the game starts: Play services installed or not, a Google account or not. */
	private static void device(boolean playServices, boolean account) {
		if (playServices) {
			installPlayServices();
		}
		if (account) {
			addAccount();
		}
		// Registered before startGame, because onStart already tries to connect and must have
		// somewhere to report.
		UNGameHelper.setupCallback("GPGS", "onConnected", "onFailed", "onResultError");
	}

	private static void installPlayServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void addAccount() {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("p@gmail.com", "com.google"));
	}

	private IntentForResult screen() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void startSignsInAndStopDisconnects() {
		device(true, true);
		startGame();
		idle();
		assertEquals(Arrays.asList(CONNECTED), unityMessages());
		assertTrue(UNGameHelper.isSignedIn());
		// Stopping the activity disconnects, so the player reads as signed out.
		controller.pause().stop();
		assertFalse(UNGameHelper.isSignedIn());
	}

	@Test
	public void signInAndSignOut() {
		device(true, true);
		startGame();
		idle();
		UNGameHelper.signOut();
		assertFalse(UNGameHelper.isSignedIn());
		assertFalse(UNGameHelper.isInProgress());
		UNGameHelper.signIn();
		// signIn marks the helper in progress until the posted connect runs.
		assertTrue(UNGameHelper.isInProgress());
		idle();
		assertFalse(UNGameHelper.isInProgress());
		assertTrue(UNGameHelper.isSignedIn());
		assertEquals(Arrays.asList(CONNECTED, CONNECTED), unityMessages());
	}

	@Test
	public void noPlayServicesFailsThenSignInScreenConnects() {
		device(false, false);
		startGame();
		idle();
		assertEquals(Arrays.asList("GPGS.onFailed(SERVICE_MISSING)"), unityMessages());
		// Without Play services nothing is opened at start, only the failure is reported.
		assertNull(screen());
		installPlayServices();
		UNGameHelper.signIn();
		idle();
		IntentForResult signIn = screen();
		assertEquals(9001, signIn.requestCode);
		// The account is added while the screen is open, so returning RESULT_OK lets the retried
		// connect succeed.
		addAccount();
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		idle();
		assertTrue(UNGameHelper.isSignedIn());
		assertEquals(Arrays.asList("GPGS.onFailed(SERVICE_MISSING)", CONNECTED), unityMessages());
	}

	@Test
	public void signInScreenFailuresReachUnity() {
		device(true, false);
		startGame();
		idle();
		// The screen opened at start, because there is no account, is answered with each code in
		// turn, and signIn reopens it for the next round; the codes match by position the five
		// names asserted below, with 42 giving SIGNIN_FAILURE.
		for (int code : new int[] { Activity.RESULT_CANCELED, 10002, 10003, 10004, 42 }) {
			IntentForResult signIn = screen();
			assertEquals(9001, signIn.requestCode);
			shadowOf(activity).receiveResult(signIn.intent, code, null);
			UNGameHelper.signIn();
			idle();
		}
		assertFalse(UNGameHelper.isSignedIn());
		assertEquals(Arrays.asList("GPGS.onResultError(CANCELED)", "GPGS.onResultError(SIGN_IN_FAILED)",
				"GPGS.onResultError(LICENSE_FAILED)", "GPGS.onResultError(APP_MISCONFIGURED)",
				"GPGS.onResultError(SIGNIN_FAILURE)"), unityMessages());
	}

	@Test
	public void failedAutoConnectAfterPromptIsNotInProgress() {
		device(true, false);
		startGame();
		idle();
		shadowOf(activity).receiveResult(screen().intent, Activity.RESULT_CANCELED, null);
		// After a canceled prompt, coming back to the game reports onFailed() with no reason and
		// must not leave the helper in progress.
		controller.pause().stop().restart().resume();
		idle();
		assertFalse(UNGameHelper.isInProgress());
		assertEquals(Arrays.asList("GPGS.onResultError(CANCELED)", "GPGS.onFailed()"), unityMessages());
	}

	@Test
	public void unlockAndScreenOnlyWhileSignedIn() {
		device(true, true);
		startGame();
		idle();
		UNGameHelper.unlockAchievement("first_clear");
		UNGameHelper.signOut();
		// An unlock while signed out is dropped, and showAchievement opens no screen then.
		UNGameHelper.unlockAchievement("dropped");
		UNGameHelper.showAchievement();
		assertNull(screen());
		UNGameHelper.signIn();
		idle();
		UNGameHelper.showAchievement();
		// Only the unlock made while signed in travels with the achievements screen, so it
		// survives sign-out and sign-in.
		assertEquals(Arrays.asList("first_clear"), screen().intent.getStringArrayListExtra("unlocked_ids"));
	}

	@Test
	public void showAchievementStartsScreenForResult() {
		device(true, true);
		startGame();
		idle();
		UNGameHelper.unlockAchievement("a");
		UNGameHelper.unlockAchievement("b");
		UNGameHelper.showAchievement();
		IntentForResult achievements = screen();
		assertEquals(1001, achievements.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
		List<String> ids = achievements.intent.getStringArrayListExtra("unlocked_ids");
		// Sorted so the check does not depend on the order the ids are kept in.
		Collections.sort(ids);
		assertEquals(Arrays.asList("a", "b"), ids);
	}

	@Test
	public void signedOutPlayerStaysSignedOutAfterLeavingAndReturning() {
		device(true, true);
		startGame();
		idle();
		UNGameHelper.signOut();
		// An explicit sign-out is remembered across stop and restart: no second onConnected
		// arrives.
		controller.pause().stop().restart().resume();
		idle();
		assertFalse(UNGameHelper.isSignedIn());
		assertEquals(Arrays.asList(CONNECTED), unityMessages());
	}
}
