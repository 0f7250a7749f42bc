/*
 * Shows an Android toast on a held Activity, turning an anchor choice into a toast gravity and a
 * display-time choice into a toast length. The nested enums carry int codes, and their toEnum
 * methods map a code back to a constant, which lets callers that only have plain ints reach
 * showMessage.
 */
package jp.co.zenledex.lib.Unagi;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class DRToast {
	private Activity m_context = null;
	
	public DRToast(Activity context) {
		m_context = context;
	}
	
	/**
	 * メッセージを表示する
	 * @param message - メッセージ
	 * @param anchor - 表示位置
	 * @param showTime - メッセージの表示時間
	 */
	public void showMessage(String message, ANCHOR_POS anchor, SHOW_TIME showTime) {
		int time = Toast.LENGTH_SHORT;
		// Any value other than LONG, including null, keeps the short duration.
		if (showTime == SHOW_TIME.LONG) {
			time = Toast.LENGTH_LONG;
		}
		Toast toast = Toast.makeText(m_context, message, time);
		
		// anchor must not be null, because switching on a null enum reference throws
		// NullPointerException.
		switch(anchor) {
			case TOP:
				toast.setGravity(Gravity.TOP, 0, 0);
				break;
			case CENTER:
				toast.setGravity(Gravity.CENTER, 0, 0);
				break;
			case BOTTOM:
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				break;
			default:
				toast.setGravity(Gravity.TOP, 0, 0);
				break;
		}
		
		toast.show();
	}
	
	public enum ANCHOR_POS {
		/**
		 * スクリーン上に設定
		 */
		TOP(0),
		/**
		 * スクリーン中央に設定
		 */
		CENTER(1),
		/**
		 * スクリーン下に設定
		 */
		BOTTOM(2),
		;
		
		private int m_value = 0;
		private ANCHOR_POS(int value) {
			this.m_value = value;
		}
	
		public int getValue() {
			return m_value;
		}
		
		/**
		 * intからenumへ変換する
		 * @param value - 値
		 * @return 変換済みのenum値
		 */
		public static ANCHOR_POS toEnum(int value) {
			ANCHOR_POS[] enumObj = ANCHOR_POS.values();
			for (ANCHOR_POS anchorPos : enumObj) {
				if (anchorPos.getValue() == value) {
					return anchorPos;
				}
			}
			return ANCHOR_POS.TOP;
		}
		
	}
	
	public enum SHOW_TIME {
		SHORT(0),
		LONG(1),;
		
		private int m_value = 0;
		private SHOW_TIME(int value) {
			this.m_value = value;
		}
	
		public int getValue() {
			return m_value;
		}
		
		/**
		 * intからenumへ変換する
		 * @param value - 値
		 * @return 変換済みのenum値
		 */
		public static SHOW_TIME toEnum(int value) {
			SHOW_TIME[] enumObj = SHOW_TIME.values();
			for (SHOW_TIME showTime : enumObj) {
				if (showTime.getValue() == value) {
					return showTime;
				}
			}
			return SHOW_TIME.SHORT;
		}
	}
}
