/*
 * Keeps the Unity object and method names that receive Firebase messaging events, and forwards
 * tokens, errors and data messages to them through UnitySendMessage. The listener services call
 * receiveToken and receiveMessage on the lazily created singleton. obtainRegistrationToken stores
 * the callback names and then replays the last cached token, so a token received earlier is sent
 * again to the new names. A data message that came without a notification block is also posted as
 * an immediate local notification through UNNotificationHelper, using the icon options from
 * setRemoteNotificationOptions.
 */
package jp.co.zenledex.lib.Notification;

import com.unity3d.player.UnityPlayer;

public class UNFcmHelper {
	//-------------------------//
	// --- internal関数 start --- //
	//-------------------------//
	/**
	 * singleton instance
	 */
	private static UNFcmHelper mInstance = null;

	/**
	 * プライベートコンストラクタ.
	 */
	private UNFcmHelper() {
		this.mToken = null;

		// These stay empty strings until the setters run. An empty small icon name makes
		// UNNotificationHelper fall back to the notification_icon mipmap, and an empty large icon
		// path makes UNNotificationService skip the large icon.
		this.mRemoteNotificationKey = "";
		this.mCallbackClass         = "";
		this.mReceiveToken          = "";
		this.mReceiveTokenError     = "";
		this.mReceiveMessage        = "";
		this.mReceiveMessageError   = "";
		this.mSmallIconResName      = "";
		this.mLargeIconPathName     = "";
	}

	/**
	 * singleton instance getter.
	 */
	public static UNFcmHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UNFcmHelper();
		}
		return mInstance;
	}
	//-----------------------//
	// --- internal関数 end --- //
	//-----------------------//


	//------------------//
	// --- インターフェース関数 start --- //
	//------------------//
	/**
	 * リモート通知のコールバック先を設定し、取得済みのトークンがあればunity側に通知する
	 * @param remoteNotificationKey リモート通知を識別するKey
	 * @param callbackClass コールバックを受け取るobject名
	 * @param receiveToken トークン受信時のコールバックMethod名
	 * @param receiveTokenError トークン取得エラー時のコールバックMethod名
	 * @param receiveMessage メッセージ受信時のコールバックMethod名
	 * @param receiveMessageError メッセージ受信エラー時のコールバックMethod名
	 */
	public static void obtainRegistrationToken(String remoteNotificationKey, String callbackClass, String receiveToken, String receiveTokenError, String receiveMessage, String receiveMessageError) {
		getInstance().mRemoteNotificationKey = remoteNotificationKey;
		getInstance().mCallbackClass         = callbackClass;
		getInstance().mReceiveToken          = receiveToken;
		getInstance().mReceiveTokenError     = receiveTokenError;
		getInstance().mReceiveMessage        = receiveMessage;
		getInstance().mReceiveMessageError   = receiveMessageError;
		// This runs only after all six names are stored, so a replayed token goes to the new
		// callback.
		getInstance()._obtainRegistrationToken();
	}

	/**
	 * リモート通知のオプションを設定する。
	 * @param smallIconResName Notificationバーのstatus帯に表示されるアイコンのResourceName。
	 * @param largeIconPathName Notificationバーのstatus帯に表示される大アイコンのFullPathName。
	 */
	public static void setRemoteNotificationOptions(String smallIconResName, String largeIconPathName) {
		getInstance().mSmallIconResName  = smallIconResName;
		getInstance().mLargeIconPathName = largeIconPathName;
	}
	//----------------------//
	// --- インターフェース関数 end --- //
	//----------------------//


	//----------------------//
	// --- 関数実装 start --- //
	//----------------------//
	// 登録トークン
	private String mToken;

	// ---UnityCallbackインターフェース用--- //
	private String mRemoteNotificationKey;
	private String mCallbackClass;
	private String mReceiveToken;
	private String mReceiveTokenError;
	private String mReceiveMessage;
	private String mReceiveMessageError;
	private String mSmallIconResName;
	private String mLargeIconPathName;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * 取得済みのトークンがあればunity側に通知する
	 */
	private void _obtainRegistrationToken() {
		// mToken is null until receiveToken has run once, so nothing is sent here until a token
		// has arrived.
		if (mToken != null) {
			receiveToken(mToken);
		}
	}

	public void receiveToken(String token) {
		UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveToken, token);
		// The token is cached after sending so that a later obtainRegistrationToken can resend it.
		mToken = token;
	}

	public void receiveTokenError(String errorMessage) {
		UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveTokenError, errorMessage);
	}

	public void receiveMessage(String message, Boolean includedNotificationToPayload) {
		UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveMessage, message);
		// A push that carried a notification block posts nothing here. Otherwise the message text
		// becomes the body of an immediate (-1) local notification keyed by
		// mRemoteNotificationKey, titled with the app name because contentTitle is empty.
		if (!includedNotificationToPayload) {
			// payloadにnotificationが含まれていない時だけnotifyを作成する
			UNNotificationHelper.getInstance().registNotification(
				mRemoteNotificationKey,
				UNNotificationHelper.NOT_APPLY,
				"",
				message,
				mSmallIconResName,
				mLargeIconPathName,
				"",
				"",
				"",
				"",
				-1
				);
		}
	}

	public void receiveMessageError(String errorMessage) {
		UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveMessageError, errorMessage);
	}
	//-------------------//
	// --- 関数実装 end --- //
	//-------------------//
}
