/*
 * Provides static entry points that show toasts through one shared DRToast built on
 * UnityPlayer.currentActivity. initialize must run first; until it does, showMessage silently does
 * nothing.
 */
package jp.co.zenledex.lib.Unagi;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class DRToastManager {

	private static DRToastManager m_instance = null;	/**< 自分自身のインスタンス */
	private DRToast m_toast = null;	/**< DRToast */
	
	
	/**
	 * 初期化処理、DRToastのシングルトンを生成
	 */
	public static void initialize() {
		// Repeated calls are ignored, so the DRToast stays bound to the Activity that was current
		// at the first call.
		if (m_instance == null) {
			m_instance = new DRToastManager();	// インスタンスの初期化
			Activity activity = UnityPlayer.currentActivity;
			m_instance.m_toast = new DRToast(activity);	// DRToastの初期化
		}
	}
	
	/**
	 * メッセージを表示する
	 * @param message - メッセージ
	 * @param anchor - 表示位置
	 * @param showTime - メッセージの表示時間
	 */
	public static void showMessage(String message, int anchor, int showTime) {
		if (m_instance != null) {
			final String messageValue = message;
			// Int codes are converted before posting to the UI thread; unknown codes become TOP
			// and SHORT.
			final DRToast.ANCHOR_POS anchorValue = DRToast.ANCHOR_POS.toEnum(anchor);
			final DRToast.SHOW_TIME showTimeValue = DRToast.SHOW_TIME.toEnum(showTime);
			Activity activity = UnityPlayer.currentActivity;
			activity.runOnUiThread (new Runnable(){	// UIを扱うため、UIスレッドに乗せる
	            @Override
	            public void run() {
	            	m_instance.m_toast.showMessage(messageValue, anchorValue, showTimeValue);
	            }
			});
		}
	}
	

}
