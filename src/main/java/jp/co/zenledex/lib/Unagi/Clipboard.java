/*
 * Writes text to and reads text from the Android system clipboard through static methods that
 * fetch the ClipboardManager from the passed Context on every call.
 */
package jp.co.zenledex.lib.Unagi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard {
	/**
	 * プレーンメッセージの識別子
	 */
	private final static String PLAIN_TEXT_IDENTIFIER = "UN_CLIPBOARD_PLAIN_TEXT";
	
	/**
	 * プレーンメッセージを書き込み
	 * @param context
	 * @param message
	 */
	public static void WritePlainText(Context context, String message) {
		// A null message returns early, so the clipboard keeps whatever clip it already holds.
		if (message == null) {
			return;
		}
        ClipData clipData = ClipData.newPlainText(PLAIN_TEXT_IDENTIFIER, message);
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(clipData); 
	}
	
	/**
	 * プレーンメッセージを取得
	 * @param context
	 * @return プレーンメッセージ、nullの場合はテキストが存在しない
	 */
	public static String ReadPlainText(Context context) {
		String message = null;
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData =clipboardManager.getPrimaryClip();
            // Only the first item is read; if it carries no text, message stays null, the same
            // result as when there is no primary clip at all.
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.getText();
            if (text != null) {
                message = text.toString();
            }
        }
	
        return message;
	}
	
}
