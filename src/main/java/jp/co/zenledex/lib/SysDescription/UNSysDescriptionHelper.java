/*
 * Reports device memory, CPU and battery figures to a Unity game through static entry points, each
 * of which forwards to a lazily created singleton. Memory figures are read on every call from the
 * Java runtime, the Debug class, or ActivityManager queries made through the current Unity
 * activity. Per-process Debug.MemoryInfo values are converted from kilobytes to bytes. CPU and
 * battery values are cached in instance fields: updateCpuInfo and updateBatteryInfo must run
 * first, and the getters return whatever the last update stored. CPU percentages come from the
 * change in /proc/stat tick counters between two successive updates.
 */
package jp.co.zenledex.lib.SysDescription;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * UnityのようなゲームエンジンにおいてDeviceSystemInfoで取得しきれない、広い意味での
 * システム情報を取得するプラグイン機能
 */
public class UNSysDescriptionHelper {
	/**
	 * Single shared instance, created on the first getInstance call and then held by this static
	 * field, so the cached CPU and battery fields persist between calls from Unity.
	 */
	private static UNSysDescriptionHelper mInstance = null;
	/**
	 * シングルトンインスタンスの取得
	 * @return
	 */
	public static UNSysDescriptionHelper getInstance() {
		// Only the first call constructs the instance; every later call returns the same object
		// and its cached state.
		if(mInstance == null) {
			mInstance = new UNSysDescriptionHelper();
		}
		return mInstance;
	}
	private UNSysDescriptionHelper(){
	}

	/** Contextを返す */
	private Context getContext() {
        // All ActivityManager and battery lookups go through this activity, so they throw
        // NullPointerException if Unity has not set currentActivity.
        return UnityPlayer.currentActivity;
	}
	private ActivityManager.MemoryInfo getMemoryInfoOfActivityManager() {
		// A fresh MemoryInfo is filled on each call, so separate getters such as availMem and
		// totalMem may reflect different moments.
		ActivityManager activityManager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo;
	}

	private Debug.MemoryInfo[] getMemoryInfosOfMyPid() {
		ActivityManager activityManager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Only this process's pid is requested, so the returned array holds one entry, and the
		// summing loops below add up just this process.
		int[] appProcessIds = { android.os.Process.myPid() };

		return activityManager.getProcessMemoryInfo(appProcessIds);
	}

	/**
	 * Runtime.getRuntime().freeMemory()
	 * @return
	 */
	public static long getFreeMemory() {
		return getInstance()._getFreeMemory();
	}
	private long _getFreeMemory() {
		// Runtime figures describe the Java heap in bytes, not native or whole-device memory.
		return Runtime.getRuntime().freeMemory();
	}

	/**
	 * Runtime.getRuntime().maxMemory()
	 * @return
	 */
	public static long getMaxMemory() {
		return getInstance()._getMaxMemory();
	}
	private long _getMaxMemory() {
		// The upper limit the Java heap may grow to, which differs from totalMemory, the amount
		// currently reserved.
		return Runtime.getRuntime().maxMemory();
	}

	/**
	 * Runtime.getRuntime().totalMemory()
	 * @return
	 */
	public static long getTotalMemory() {
		return getInstance()._getTotalMemory();
	}
	private long _getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	/**
	 * memoryInfo.availMem
	 * @return
	 */
	public static long getAvailMem() {
		return getInstance()._getAvailMem();
	}
	private long _getAvailMem() {
		// System-wide available memory in bytes, as reported by ActivityManager.
		ActivityManager.MemoryInfo memoryInfo = getMemoryInfoOfActivityManager();
		return memoryInfo.availMem;
	}

	/**
	 * memoryInfo.lowMemory
	 * @return
	 */
	public static boolean isLowMemory() {
		return getInstance()._isLowMemory();
	}
	private boolean _isLowMemory() {
		ActivityManager.MemoryInfo memoryInfo = getMemoryInfoOfActivityManager();
		// Set when the system considers available memory to have fallen to the threshold value
		// below.
		return memoryInfo.lowMemory;
	}

	/**
	 * memoryInfo.threshold
	 * @return
	 */
	public static long getThreshold() {
		return getInstance()._getThreshold();
	}
	private long _getThreshold() {
		ActivityManager.MemoryInfo memoryInfo = getMemoryInfoOfActivityManager();
		return memoryInfo.threshold;
	}

	/**
	 * memoryInfo.totalMem
	 * @return
	 */
	public static long getTotalMem() {
		return getInstance()._getTotalMem();
	}
	private long _getTotalMem() {
		ActivityManager.MemoryInfo memoryInfo = getMemoryInfoOfActivityManager();
		return memoryInfo.totalMem;
	}

	/**
	 * Debug.getNativeHeapAllocatedSize()
	 * @return
	 */
	public static long getNativeHeapAllocatedSize() {
		return getInstance()._getNativeHeapAllocatedSize();
	}
	private long _getNativeHeapAllocatedSize() {
		// The native heap figures are returned in bytes, directly from Debug.
		return Debug.getNativeHeapAllocatedSize();
	}

	/**
	 * Debug.getNativeHeapFreeSize()
	 * @return
	 */
	public static long getNativeHeapFreeSize() {
		return getInstance()._getNativeHeapFreeSize();
	}
	private long _getNativeHeapFreeSize() {
		return Debug.getNativeHeapFreeSize();
	}

	/**
	 * Debug.getNativeHeapSize()
	 * @return
	 */
	public static long getNativeHeapSize() {
		return getInstance()._getNativeHeapSize();
	}
	private long _getNativeHeapSize() {
		return Debug.getNativeHeapSize();
	}

	/**
	 * Debug.getPss()
	 * @return
	 */
	public static long getPss() {
		return getInstance()._getPss();
	}
	private long _getPss() {
		// Returned in the kilobytes Debug.getPss reports, without the 1024 multiplication the
		// per-process getters below apply.
		return Debug.getPss();
	}

	/**
	 * memoryInfo[0].dalvikPrivateDirty
	 * @return
	 */
	public static long getDalvikPrivateDirty() {
		return getInstance()._getDalvikPrivateDirty();
	}
	private long _getDalvikPrivateDirty() {
		// Starts at zero, so an empty result array yields 0.
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			// Fields are in kilobytes; multiplying by 1024L converts to bytes in long arithmetic,
			// so large int values cannot overflow int. For example, 2048 kB becomes 2,097,152
			// bytes.
			memSiz += (memoryInfo.dalvikPrivateDirty * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].dalvikPss
	 * @return
	 */
	public static long getDalvikPss() {
		return getInstance()._getDalvikPss();
	}
	private long _getDalvikPss() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			// Same kilobyte-to-byte summation as above, applied to the Dalvik proportional set
			// size.
			memSiz += (memoryInfo.dalvikPss * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].dalvikSharedDirty
	 * @return
	 */
	public static long getDalvikSharedDirty() {
		return getInstance()._getDalvikSharedDirty();
	}
	private long _getDalvikSharedDirty() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			// Same kilobyte-to-byte summation as above, applied to Dalvik shared dirty pages.
			memSiz += (memoryInfo.dalvikSharedDirty * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].nativePrivateDirty
	 * @return
	 */
	public static long getNativePrivateDirty() {
		return getInstance()._getNativePrivateDirty();
	}
	private long _getNativePrivateDirty() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			// Same kilobyte-to-byte summation as above, applied to native private dirty pages.
			memSiz += (memoryInfo.nativePrivateDirty * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].nativePss
	 * @return
	 */
	public static long getNativePss() {
		return getInstance()._getNativePss();
	}
	private long _getNativePss() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			memSiz += (memoryInfo.nativePss * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].nativeSharedDirty
	 * @return
	 */
	public static long getNativeSharedDirty() {
		return getInstance()._getNativeSharedDirty();
	}
	private long _getNativeSharedDirty() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			memSiz += (memoryInfo.nativeSharedDirty * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].otherPrivateDirty
	 * @return
	 */
	public static long getOtherPrivateDirty() {
		return getInstance()._getOtherPrivateDirty();
	}
	private long _getOtherPrivateDirty() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			memSiz += (memoryInfo.otherPrivateDirty * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].otherPss
	 * @return
	 */
	public static long getOtherPss() {
		return getInstance()._getOtherPss();
	}
	private long _getOtherPss() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			// The "other" category covers memory outside the Dalvik and native heaps; it uses the
			// same kB-to-byte summation.
			memSiz += (memoryInfo.otherPss * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].otherSharedDirty
	 * @return
	 */
	public static long getOtherSharedDirty() {
		return getInstance()._getOtherSharedDirty();
	}
	private long _getOtherSharedDirty() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			memSiz += (memoryInfo.otherSharedDirty * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].getTotalPrivateClean()
	 * @return
	 */
	public static long getTotalPrivateClean() {
		return getInstance()._getTotalPrivateClean();
	}
	private long _getTotalPrivateClean() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			// The getTotal* methods add all categories together in kilobytes; the result is
			// converted to bytes here like the single-category fields.
			memSiz += (memoryInfo.getTotalPrivateClean() * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].getTotalPrivateDirty()
	 * @return
	 */
	public static long getTotalPrivateDirty() {
		return getInstance()._getTotalPrivateDirty();
	}
	private long _getTotalPrivateDirty() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			memSiz += (memoryInfo.getTotalPrivateDirty() * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].getTotalPss()
	 * @return
	 */
	public static long getTotalPss() {
		return getInstance()._getTotalPss();
	}
	private long _getTotalPss() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			// Total PSS across all categories, converted to bytes; compare with getPss, which
			// stays in kilobytes.
			memSiz += (memoryInfo.getTotalPss() * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].getTotalSharedClean()
	 * @return
	 */
	public static long getTotalSharedClean() {
		return getInstance()._getTotalSharedClean();
	}
	private long _getTotalSharedClean() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			memSiz += (memoryInfo.getTotalSharedClean() * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].getTotalSharedDirty()
	 * @return
	 */
	public static long getTotalSharedDirty() {
		return getInstance()._getTotalSharedDirty();
	}
	private long _getTotalSharedDirty() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			memSiz += (memoryInfo.getTotalSharedDirty() * 1024L);
		}
		return memSiz;
	}

	/**
	 * memoryInfo[0].getTotalSwappablePss()
	 * @return
	 */
	public static long getTotalSwappablePss() {
		return getInstance()._getTotalSwappablePss();
	}
	private long _getTotalSwappablePss() {
		long memSiz = 0;
		Debug.MemoryInfo[] memoryInfos = getMemoryInfosOfMyPid();
		for (Debug.MemoryInfo memoryInfo: memoryInfos) {
			memSiz += (memoryInfo.getTotalSwappablePss() * 1024L);
		}
		return memSiz;
	}

	//以下/proc/statから算出するCPU使用率のデータ
	private long mUserTicks = 0;	// ユーザー権限プロセスのティック数
	private long mNiceTicks = 0;	// Niceプライオリティを持つユーザー権限プロセスのティック数
	private long mSysTicks = 0;		// システム権限プロセスのティック数
	private long mIdleTicks = 0;	// アイドル処理のティック数

	/**
	 * The four percentages are each in the range 0 to 100 and sum to about 100. They remain 0
	 * until updateCpuInfo has computed a nonzero tick interval.
	 */
	private double mCpuUser = 0;	// ユーザー権限プロセスのCPU使用率
	private double mCpuNice = 0;	// Niceプライオリティを持つユーザー権限プロセスのCPU使用率
	private double mCpuSys = 0;		// システム権限プロセスのCPU使用率
	private double mCpuIdle = 0;	// アイドル処理のCPU使用率

	public static void updateCpuInfo() {
		getInstance()._updateCpuInfo();
	}
	/**
	 * /proc/statの前回値との差分からCPU使用率を更新
	 */
	private void _updateCpuInfo() {
		try {
			// Only the first line is read; in /proc/stat this is the aggregate "cpu" line covering
			// all cores.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")));
			String line = br.readLine();
			br.close();
			if (line != null) {
				// The pattern " +" collapses runs of spaces, such as the double space after "cpu".
				// After splitting, index 0 is the label and indices 1 to 4 are user, nice, system
				// and idle ticks.
				String[] vals = line.split(" +");
				// At least five fields are needed to read indices 1 through 4; shorter lines leave
				// all values unchanged.
				if(5 <= vals.length) {
					long userTicks = Long.parseLong(vals[1]);
					long niceTicks = Long.parseLong(vals[2]);
					long sysTicks = Long.parseLong(vals[3]);
					long idleTicks = Long.parseLong(vals[4]);

					// On the first call the previous ticks are 0, so the first percentages average
					// everything since boot. Later calls cover the interval since the previous
					// call. Example: previous 1000/0/500/8500 and current 1300/0/600/8600 give
					// diffs 300/0/100/100, a total of 500, and 60% user, 0% nice, 20% system, 20%
					// idle.
					long userTicksDiff = userTicks - mUserTicks;
					long niceTicksDiff = niceTicks - mNiceTicks;
					long sysTicksDiff = sysTicks - mSysTicks;
					long idleTicksDiff = idleTicks - mIdleTicks;
					// Only these four columns are summed; later /proc/stat columns such as iowait
					// are ignored, so the percentages are shares of these four.
					long totalTicksDiff = userTicksDiff + niceTicksDiff + sysTicksDiff + idleTicksDiff;

					// The baseline is stored before the zero check, so the next call measures from
					// this reading even when no ticks elapsed.
					mUserTicks = userTicks;
					mNiceTicks = niceTicks;
					mSysTicks = sysTicks;
					mIdleTicks = idleTicks;

					// Two calls within the same tick give a zero total; skipping the division
					// avoids NaN results and keeps the previous percentages.
					if(totalTicksDiff != 0L) {
						mCpuUser = (100.0 * userTicksDiff) / totalTicksDiff;
						mCpuNice = (100.0 * niceTicksDiff) / totalTicksDiff;
						mCpuSys = (100.0 * sysTicksDiff) / totalTicksDiff;
						mCpuIdle = (100.0 * idleTicksDiff) / totalTicksDiff;
					}
				}
			}
		} catch(Exception e) {
		}
	}

	/**
	 * ユーザー権限プロセスのCPU使用率
	 * @return
	 */
	public static double getCpuUsr() {
		return getInstance()._getCpuUsr();
	}
	private double _getCpuUsr() {
		// Returns the value from the last updateCpuInfo; call it periodically, since one call
		// gives only the average since boot.
		return mCpuUser;
	}

	/**
	 * Niceプライオリティを持つユーザー権限プロセスのCPU使用率
	 * @return
	 */
	public static double getCpuNice() {
		return getInstance()._getCpuNice();
	}
	private double _getCpuNice() {
		return mCpuNice;
	}

	/**
	 * システム権限プロセスのCPU使用率
	 * @return
	 */
	public static double getCpuSys() {
		return getInstance()._getCpuSys();
	}
	private double _getCpuSys() {
		return mCpuSys;
	}

	/**
	 * アイドル処理のCPU使用率
	 * @return
	 */
	public static double getCpuIdle() {
		return getInstance()._getCpuIdle();
	}
	private double _getCpuIdle() {
		return mCpuIdle;
	}

	/**
	 * Raw battery extras cached by updateBatteryInfo; all three stay 0 until that call runs.
	 */
	private int mBatteryLevel;
	private int mBatteryScale;
	private int mBatteryStatus;

	/**
	 * Fixed strings handed back to the Unity side in place of BatteryManager's integer status
	 * codes.
	 */
	private static final String BATTERY_STATUS_UNKNOWN = "UNKNOWN";
	private static final String BATTERY_STATUS_CHARGING = "CHARGING";
	private static final String BATTERY_STATUS_DISCHARGING = "DISCHARGING";
	private static final String BATTERY_STATUS_NOT_CHARGING = "NOT_CHARGING";
	private static final String BATTERY_STATUS_FULL = "FULL";

	public static void updateBatteryInfo() {
		getInstance()._updateBatteryInfo();
	}
	/**
	 * バッテリー情報更新
	 */
	private void _updateBatteryInfo() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent
		// without installing a listener, so nothing needs unregistering.
		Intent batteryStatus = getContext().registerReceiver(null, ifilter);
		// Level is relative to scale; for example, level 45 with scale 100 is 45%. A missing extra
		// gives 0, so callers dividing by the scale must guard against 0.
		mBatteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		mBatteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
		mBatteryStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
	}

	public static int getBatteryLevel() {
		return getInstance()._getBatteryLevel();
	}
	private int _getBatteryLevel() {
		// Cached value from the last updateBatteryInfo, not a live reading.
		return mBatteryLevel;
	}

	public static int getBatteryScale() {
		return getInstance()._getBatteryScale();
	}
	private int _getBatteryScale() {
		return mBatteryScale;
	}

	public static String getBatteryStatusString() {
		return getInstance()._getBatteryStatusString();
	}
	private String _getBatteryStatusString() {
		// Starting from UNKNOWN means any code not matched below, including the initial 0 before
		// an update, is reported as UNKNOWN.
		String status = BATTERY_STATUS_UNKNOWN;

		switch(mBatteryStatus) {
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
			status = BATTERY_STATUS_UNKNOWN;
			break;
		case BatteryManager.BATTERY_STATUS_CHARGING:
			status = BATTERY_STATUS_CHARGING;
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			status = BATTERY_STATUS_DISCHARGING;
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			status = BATTERY_STATUS_NOT_CHARGING;
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			status = BATTERY_STATUS_FULL;
			break;
		}

		return status;
	}

}
