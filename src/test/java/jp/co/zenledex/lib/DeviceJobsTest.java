/*
 * Checks the device-facing helpers against Robolectric's shadows: the loading indicator's window,
 * clipboard text, toast placement and length, and the memory, CPU and battery figures. Each test
 * starts the game activity first. Indicator checks read the window manager's view list, where the
 * activity's own window comes first and the indicator's window second. Memory figures come from a
 * shadow that returns fixed per-process values, and battery figures from a sticky broadcast
 * followed by an explicit refresh.
 */
package jp.co.zenledex.lib;

import static jp.co.zenledex.lib.SysDescription.UNSysDescriptionHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Debug;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galnetra.layeredstorieszero.GameTestCase;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import jp.co.zenledex.lib.Indicator.UNIndicatorHelper;
import jp.co.zenledex.lib.Unagi.Clipboard;
import jp.co.zenledex.lib.Unagi.DRToastManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Indicator, clipboard, toast and device figures. */
public class DeviceJobsTest extends GameTestCase {
	/** The device's per-process figures, in kB. */
	@Implements(ActivityManager.class)
	public static class DeviceMemory extends ShadowActivityManager {
		/**
		 * Returns one MemoryInfo for every pid asked for, each field set to a distinct value so
		 * the totals checked below can be traced.
		 */
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo m = new Debug.MemoryInfo();
			// 3000001 kB is 3,072,001,024 bytes, above Integer.MAX_VALUE, so the byte getters only
			// match if they convert in long arithmetic.
			m.dalvikPss = 3000001;
			m.dalvikPrivateDirty = 2;
			m.dalvikSharedDirty = 3;
			m.nativePss = 4;
			m.nativePrivateDirty = 5;
			m.nativeSharedDirty = 6;
			m.otherPss = 7;
			m.otherPrivateDirty = 8;
			m.otherSharedDirty = 9;
			m.dalvikPrivateClean = 10;
			m.nativeSharedClean = 20;
			m.otherSwappablePss = 40;
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			// Arrays.fill puts the same object in every slot, so the result has one entry per pid.
			Arrays.fill(infos, m);
			return infos;
		}
	}

	/**
	 * The shadow lists every view added as a window, in the order they were added.
	 */
	private List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	private ProgressBar bar() {
		// Index 0 is the activity's own window, so a list of size 1 means no indicator; the bar is
		// the first child of the indicator's window.
		return (ProgressBar) ((ViewGroup) windows().get(1)).getChildAt(0);
	}

	private void battery(Intent intent) {
		// The broadcast is sticky, so a later registration for ACTION_BATTERY_CHANGED receives
		// this intent; updateBatteryInfo then refreshes the figures the getters return.
		activity.sendStickyBroadcast(intent.setAction(Intent.ACTION_BATTERY_CHANGED));
		updateBatteryInfo();
	}

	@Test
	public void indicatorWindowIsAddedReplacedAndRemoved() {
		startGame();
		UNIndicatorHelper.create(2);
		View large = windows().get(1);
		// create(2) gives a bar of minimum width 76; the following create(1) replaces the window
		// instead of adding a second one, and gives 16.
		assertEquals(76, bar().getMinWidth());
		UNIndicatorHelper.create(1);
		assertEquals(2, windows().size());
		assertNotSame(large, windows().get(1));
		assertEquals(16, bar().getMinWidth());
		// create(3) is expected to leave the minimum width at 16.
		UNIndicatorHelper.create(3);
		assertEquals(16, bar().getMinWidth());
		UNIndicatorHelper.dispose();
		// A second dispose must be harmless; only the activity's window remains.
		UNIndicatorHelper.dispose();
		assertEquals(1, windows().size());
	}

	@Test
	public void indicatorIsPlacedSizedAndShown() {
		startGame();
		UNIndicatorHelper.create(1);
		UNIndicatorHelper.setSize(48, 32);
		// setSize and setCenter take effect through posted work, so the main looper is idled
		// before the bar is measured.
		idle();
		ProgressBar bar = bar();
		UNIndicatorHelper.setCenter(200, 300);
		idle();
		// The bar's centre is its left edge plus half its width; after setCenter(200, 300) that
		// point must be (200, 300).
		assertEquals(200, bar.getLeft() + bar.getWidth() / 2);
		assertEquals(300, bar.getTop() + bar.getHeight() / 2);
		UNIndicatorHelper.putInCenter();
		idle();
		assertEquals(windows().get(1).getWidth() / 2, bar.getLeft() + bar.getWidth() / 2);
		assertEquals(windows().get(1).getHeight() / 2, bar.getTop() + bar.getHeight() / 2);
		// Size is applied as scale: scaleX times the laid-out width must come to 48 and scaleY
		// times the height to 32, within 0.01.
		assertEquals(48, bar.getScaleX() * bar.getWidth(), 0.01);
		assertEquals(32, bar.getScaleY() * bar.getHeight(), 0.01);
		UNIndicatorHelper.hide();
		assertEquals(View.INVISIBLE, bar.getVisibility());
		UNIndicatorHelper.show();
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void indicatorCallsBeforeCreateDoNothing() {
		startGame();
		// Without create, every indicator call is a no-op and no window is added.
		UNIndicatorHelper.setCenter(1, 2);
		UNIndicatorHelper.putInCenter();
		UNIndicatorHelper.setSize(3, 4);
		UNIndicatorHelper.hide();
		UNIndicatorHelper.show();
		UNIndicatorHelper.dispose();
		assertEquals(1, windows().size());
	}

	@Test
	public void clipboardKeepsPlainText() {
		startGame();
		// An empty clipboard reads as null.
		assertNull(Clipboard.ReadPlainText(activity));
		Clipboard.WritePlainText(activity, "friend code 1234");
		assertEquals("friend code 1234", Clipboard.ReadPlainText(activity));
		// Writing null leaves the earlier text in place.
		Clipboard.WritePlainText(activity, null);
		assertEquals("friend code 1234", Clipboard.ReadPlainText(activity));
	}

	@Test
	public void toastShowsMessage() {
		startGame();
		DRToastManager.initialize();
		DRToastManager.showMessage("Stamina is full!", 1, 1);
		idle();
		assertEquals("Stamina is full!", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void toastAnchorAndTimeRules() {
		startGame();
		// Before initialize, showMessage shows nothing even after idling.
		DRToastManager.showMessage("early", 1, 1);
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		DRToastManager.initialize();
		// Each row is anchor, time, expected gravity: anchors 0 and 7 give TOP, 2 gives BOTTOM,
		// and times 0 and 9 both give LENGTH_SHORT; only (1, 1), in toastShowsMessage, gives
		// CENTER and LENGTH_LONG.
		int[][] cases = { { 0, 0, Gravity.TOP }, { 2, 9, Gravity.BOTTOM }, { 7, 0, Gravity.TOP } };
		for (int[] c : cases) {
			DRToastManager.showMessage("m", c[0], c[1]);
			idle();
			assertEquals(c[2], ShadowToast.getLatestToast().getGravity());
			assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		}
	}

	@Test
	@Config(shadows = DeviceMemory.class)
	public void memoryFiguresAreTheDevices() {
		startGame();
		ActivityManager.MemoryInfo system = new ActivityManager.MemoryInfo();
		system.availMem = 1500000000L;
		system.totalMem = 4000000000L;
		system.threshold = 200000000L;
		system.lowMemory = true;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(system);
		// System-wide figures come straight from ActivityManager.MemoryInfo, in bytes.
		assertEquals(1500000000L, getAvailMem());
		assertEquals(4000000000L, getTotalMem());
		assertEquals(200000000L, getThreshold());
		assertTrue(isLowMemory());
		// Java heap figures follow Runtime, native heap figures follow Debug.
		assertEquals(Runtime.getRuntime().maxMemory(), getMaxMemory());
		assertTrue(getFreeMemory() <= getTotalMemory() && getTotalMemory() <= getMaxMemory());
		assertEquals(Debug.getNativeHeapSize(), getNativeHeapSize());
		assertEquals(Debug.getNativeHeapFreeSize(), getNativeHeapFreeSize());
		assertTrue(getNativeHeapAllocatedSize() > 0);
		long[] bytes = { getDalvikPss(), getDalvikPrivateDirty(), getDalvikSharedDirty(), getNativePss(),
				getNativePrivateDirty(), getNativeSharedDirty(), getOtherPss(), getOtherPrivateDirty(),
				getOtherSharedDirty(), getTotalPss(), getTotalPrivateDirty(), getTotalSharedDirty(),
				getTotalPrivateClean(), getTotalSharedClean(), getTotalSwappablePss() };
		// Expected kB values; totals sum the three categories, e.g. total PSS 3000001 + 4 + 7 =
		// 3000012 and private dirty 2 + 5 + 8 = 15, while the clean and swappable totals equal the
		// one field set for each. Every value is checked as kB × 1024.
		long[] kB = { 3000001, 2, 3, 4, 5, 6, 7, 8, 9, 3000012, 15, 18, 10, 20, 40 };
		for (int i = 0; i < kB.length; i++) {
			assertEquals(kB[i] * 1024, bytes[i]);
		}
	}

	@Test
	public void cpuUsageFollowsProcStat() throws Exception {
		startGame();
		updateCpuInfo();
		// The first line of /proc/stat is the aggregate cpu row; splitting on runs of spaces
		// leaves the label at index 0, so indices 1 to 4 are the user, nice, system and idle
		// ticks.
		String[] ticks = Files.readAllLines(Paths.get("/proc/stat")).get(0).split(" +");
		double total = 0;
		for (int i = 1; i <= 4; i++) {
			total += Long.parseLong(ticks[i]);
		}
		double[] cpu = { getCpuUsr(), getCpuNice(), getCpuSys(), getCpuIdle() };
		for (int i = 0; i < 4; i++) {
			// Each share is 100 × tick / sum of the four; ticks 300, 100, 100, 500 would give 30,
			// 10, 10, 50. The 0.5 tolerance covers ticks that advance between the helper's read
			// and this one.
			assertEquals(100 * Long.parseLong(ticks[i + 1]) / total, cpu[i], 0.5);
		}
		updateCpuInfo();
		// After another update the four shares must still add up to 100.
		assertEquals(100, getCpuUsr() + getCpuNice() + getCpuSys() + getCpuIdle(), 1e-9);
	}

	@Test
	public void batteryFollowsStickyBroadcast() {
		startGame();
		battery(new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		assertEquals(45, getBatteryLevel());
		assertEquals(100, getBatteryScale());
		// BATTERY_STATUS_CHARGING is reported by the name CHARGING.
		assertEquals("CHARGING", getBatteryStatusString());
	}

	@Test
	public void batteryStatusStrings() {
		startGame();
		// Statuses 1, 3, 4 and 5 are BatteryManager's UNKNOWN, DISCHARGING, NOT_CHARGING and FULL;
		// 6 has no constant there and also reads as UNKNOWN.
		int[] status = { 1, 3, 4, 5, 6 };
		String[] name = { "UNKNOWN", "DISCHARGING", "NOT_CHARGING", "FULL", "UNKNOWN" };
		for (int i = 0; i < status.length; i++) {
			battery(new Intent().putExtra(BatteryManager.EXTRA_STATUS, status[i]));
			assertEquals(name[i], getBatteryStatusString());
		}
	}
}
