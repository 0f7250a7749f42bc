/*
 * Schedules, cancels and reports local notifications for Unity. registNotification packs every
 * field into an intent for UNNotificationService, with an intent type that embeds the key, and
 * either starts the service at once or sets an AlarmManager alarm that starts it later. Posted
 * notifications are tagged with the key and share one numeric id, the app_name resource id, which
 * is how cancelNotification finds them again. handleNotification reads tap extras, either saved by
 * UNNotificationData or found in the current activity's intent, cancels that notification and
 * sends key plus body to the callback set by setCallback.
 */
package jp.co.zenledex.lib.Notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UNNotificationHelper {
    private static UNNotificationHelper mInstance = null;
	public static UNNotificationHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UNNotificationHelper();
		}
		return mInstance;
	}

	private UNNotificationHelper()
    {
    }

	// Intentに定義するタイプPrefix.
	public static final String EXTRA_TYPE_PREFIX = "application/vnd.jp.co.zenledex.lib.Notification.key-";

	// Intentに定義するタイプ.
	public static final String EXTRA_TYPE = "jp.co.zenledex.lib.Notification.TYPE";

	// Intentに定義するKey.
	public static final String EXTRA_KEY = "jp.co.zenledex.lib.Notification.KEY";

	// Intentに定義するStyle.
	public static final String EXTRA_STYLE = "jp.co.zenledex.lib.Notification.STYLE";

	// Intentに定義する小アイコンID.
	public static final String EXTRA_SMALL_ICON_ID = "jp.co.zenledex.lib.Notification.SMALL_ICON_ID";

	// Intentに定義するID.
	public static final String EXTRA_ID = "jp.co.zenledex.lib.Notification.ID";

	// Intentに定義するタイトル.
	public static final String EXTRA_CONTENT_TITLE = "jp.co.zenledex.lib.Notification.CONTENT_TITLE";

	// Intentに定義する本文.
	public static final String EXTRA_CONTENT_TEXT = "jp.co.zenledex.lib.Notification.CONTENT_TEXT";

	// Intentに定義する大アイコン.
	public static final String EXTRA_LARGE_ICON_PATH_NAME = "jp.co.zenledex.lib.Notification.LARGE_ICON_PATH_NAME";

	// Intentに定義する大タイトル.
	public static final String EXTRA_BIG_CONTENT_TITLE = "jp.co.zenledex.lib.Notification.BIG_CONTENT_TITLE";

	// Intentに定義する本文サマリ.
	public static final String EXTRA_SUMMARY_TEXT = "jp.co.zenledex.lib.Notification.SUMMARY_TEXT";

	// Intentに定義する大画像.
	public static final String EXTRA_BIG_PICTURE_PATH_NAME = "jp.co.zenledex.lib.Notification.BIG_PICTURE_PATH_NAME";

	// Intentに定義する大ロングテキスト.
	public static final String EXTRA_BIG_TEXT = "jp.co.zenledex.lib.Notification.BIG_TEXT";

	// Intentに定義するアプリClass名.
	public static final String EXTRA_ACTIVITY_NAME = "jp.co.zenledex.lib.Notification.ACTIVITY_NAME";

	// HiddenTypeEnum.None.
	public static final String NOT_APPLY = "NotApply";

	// HiddenTypeEnum.BigPictureStyle.
	public static final String BIG_PICTURE_STYLE = "BigPictureStyle";

	// HiddenTypeEnum.BigTextStyle.
	public static final String BIG_TEXT_STYLE = "BigTextStyle";

	// コールバックClass.
	private static String mCallbackClass;

	// コールバックMethod.
	private static String mReceiveNotification;

	//------------//
	//-- 公開メソッド --//
	//------------//

	/**
	 * ローカル通知のコールバックをセットする。
	 * @param callbackClass ローカル通知をハンドルするObjectName。
	 * @param receiveNotification ローカル通知でタップした後に呼ばれるMethod。
	 */
	public static void setCallback(String callbackClass, String receiveNotification) {
		// These names are stored in static fields shared by every caller; they stay unset until
		// this runs, and _receiveNotification reads them on each tap.
		getInstance().mCallbackClass = callbackClass;
		getInstance().mReceiveNotification = receiveNotification;
	}

	/**
	 * ローカル通知を登録する。
	 * @param remoteNotificationKey ローカル通知を識別するKey。
	 * @param hiddenType 展開通知のStyle（BigPictureStyle / BigTextStyle / NotApply）。
	 * @param contentTitle ローカル通知タイトル。空の場合はアプリ名。
	 * @param contentText ローカル通知本文。
	 * @param smallIconResName 小アイコン画像名。res/mipmapフォルダ内の小アイコンリソース名。空の場合はnotification_icon。
	 * @param largeIconPathName 大アイコンFullPath。
	 * @param bigContentTitle ローカル通知タイトル。ExpandedNotificationでのみ表示される。
	 * @param summaryText 本文サマリー。
	 * @param bigPicturePathName 大画像FullPath。
	 * @param bigText 大ロングテキスト。
	 * @param fireDate ローカル通知を立ち上げるタイミング（秒）。即時立ち上げる場合は-1。
	 */
	public static void registNotification(
		String remoteNotificationKey,
		String hiddenType,
		String contentTitle,
		String contentText,
		String smallIconResName,
		String largeIconPathName,
		String bigContentTitle,
		String summaryText,
		String bigPicturePathName,
		String bigText,
		long fireDate
		) {
		getInstance()._registNotification(
			remoteNotificationKey,
			hiddenType,
			contentTitle,
			contentText,
			smallIconResName,
			largeIconPathName,
			bigContentTitle,
			summaryText,
			bigPicturePathName,
			bigText,
			fireDate
		);
	}

	/**
	 * ローカル通知をキャンセルする。
	 * @param key ローカル通知時にセットしたKey。
	 */
	public static void cancelNotification(String key) {
		getInstance()._cancelNotification(key);
	}

	/**
	 * ローカル通知を全てキャンセルする。
	 */
	public static void cancelAllNotification() {
		getInstance()._cancelAllNotification();
	}

	/**
	 * IntentExtraの中にローカル通知に関する情報が含まれているかチェックし、
	 * 情報がある場合はローカル通知のコールバックイベントを発行する。
	 */
	public static boolean handleNotification() {
		Activity activity = UnityPlayer.currentActivity;
		return getInstance()._handleNotification(activity.getIntent());
	}

	/**
	 * IntentExtraの中にローカル通知に関する情報が含まれているかチェックし、
	 * 情報がある場合はローカル通知のコールバックイベントを発行する。
	 */
	private boolean _handleNotification(Intent intent) {
		// アプリ独自のIntentを取得する。
		UNNotificationData	notificationData = UNNotificationData.getInstance();
		// Extras saved by UNNotificationData.onNewIntent take priority over the intent of the
		// current activity.
		Bundle extras = notificationData.getNotifyExtras();

		// アプリ独自のIntentが取得出来ない場合、通常のIntentを解析する。
		if (extras == null) {
			// Otherwise the current activity's own intent is checked, which carries the tap extras
			// when a notification tap started that activity.
			extras = intent.getExtras();
		}
		if (extras != null) {
			String type = extras.getString(EXTRA_TYPE);
			String key  = extras.getString(EXTRA_KEY);
			// -1 is the missing-id marker, the same default UNNotificationService uses when it
			// reads EXTRA_ID.
			int    id   = extras.getInt(EXTRA_ID, -1);
			String text = extras.getString(EXTRA_CONTENT_TEXT);
			// Saved extras are dropped as soon as any extras are read, even when the fields below
			// are incomplete, so they are handled at most once.
			notificationData.disposeNotifyExtras();
			// These four are exactly the extras UNNotificationService puts on the tap intent, so
			// an intent without them, such as a plain launch, returns false.
			if ((type != null) && (key != null) && (id != -1) && (text != null)) {
				NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
				// Removes the posted entry using the same tag and id it was posted with.
				notificationManager.cancel(key, id);
				_receiveNotification(key, text);
				return true;
			}
		}
		return false;
	}

	/**
	 * ローカル通知のコールバックイベントをunityに通知する。
	 * @param key ローカル通知時にセットしたKey。
	 * @param message ローカル通知時にセットした本文。
	 */
	private void _receiveNotification(String key, String message) {
		// Key and body are joined with no separator; for example, key "daily" and text "Hello"
		// give "dailyHello".
		String msg = key + message;
		UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveNotification, msg);
	}

	/**
	 * ローカル通知を登録する。（詳細）
	 */
	private void _registNotification(
		String remoteNotificationKey,
		String hiddenType,
		String contentTitle,
		String contentText,
		String smallIconResName,
		String largeIconPathName,
		String bigContentTitle,
		String summaryText,
		String bigPicturePathName,
		String bigText,
		long fireDate
		) {
		// コンテキストを取得する。
		Context context = UnityPlayer.currentActivity;
		Resources r = null;
		if (context != null) {
			r = context.getResources();
		}
		String packageName = null;
		if (context != null) {
			packageName = context.getPackageName();
		}

		// Intentに設定するパラメータを決定する。
		String type = EXTRA_TYPE_PREFIX + remoteNotificationKey;
		int smallIconId;
		// An empty name selects the default notification_icon mipmap; UNFcmHelper passes an empty
		// name until setRemoteNotificationOptions sets one.
		if (smallIconResName.length() <= 0) {
			// res/mipmap/notification_icon.png
			// res/mipmap-mdpi/notification_icon.png
			// res/mipmap-hdpi/notification_icon.png
			// res/mipmap-xhdpi/notification_icon.png
			// res/mipmap-xxhdpi/notification_icon.png
			smallIconId = r.getIdentifier("notification_icon", "mipmap", packageName);
		} else{
			smallIconId = r.getIdentifier(smallIconResName, "mipmap", packageName);
		}
		// The app_name string resource id serves as the notification id for every key, so only the
		// key tag tells notifications apart. The same id also gives the title fallback below.
		int id = r.getIdentifier("app_name", "string", packageName);
		String titleText;
		// An empty title, such as the one UNFcmHelper sends, falls back to the app name.
		if (contentTitle.length() <= 0) {
			titleText = context.getString(id);
		} else {
			titleText = contentTitle;
		}
		// The class name is carried so that UNNotificationService can still build the tap intent
		// from it when no activity is current at fire time.
		String activityName = UnityPlayer.currentActivity.getClass().getName();

		// ノロフィケーションを登録する。
		Intent intent = new Intent(context, UNNotificationService.class)
			.setType(type)
			.putExtra(EXTRA_TYPE, type)
			.putExtra(EXTRA_KEY, remoteNotificationKey)
			.putExtra(EXTRA_STYLE, hiddenType)
			.putExtra(EXTRA_SMALL_ICON_ID, smallIconId)
			.putExtra(EXTRA_ID, id)
			.putExtra(EXTRA_CONTENT_TITLE, titleText)
			.putExtra(EXTRA_CONTENT_TEXT, contentText)
			.putExtra(EXTRA_LARGE_ICON_PATH_NAME, largeIconPathName)
			.putExtra(EXTRA_BIG_CONTENT_TITLE, bigContentTitle)
			.putExtra(EXTRA_SUMMARY_TEXT, summaryText)
			.putExtra(EXTRA_BIG_PICTURE_PATH_NAME, bigPicturePathName)
			.putExtra(EXTRA_BIG_TEXT, bigText)
			.putExtra(EXTRA_ACTIVITY_NAME, activityName);
		// Any negative fireDate posts the notification now by starting the service directly;
		// UNFcmHelper passes -1.
		if (fireDate < 0) {
			context.startService(intent);
		} else {
			// fireDate is taken as seconds since the epoch, not as a delay, because
			// AlarmManager.RTC expects wall-clock milliseconds; for example, 1,000 becomes
			// 1,000,000 ms. RTC alarms do not wake a sleeping device and are delivered on its next
			// wake.
			long millis = fireDate * 1000;
			PendingIntent pendingIntent;
			// The intent's type holds the key, so there is one alarm per key; a later schedule for
			// the same key replaces it and its extras.
			pendingIntent = PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.set(AlarmManager.RTC, millis, pendingIntent);
		}
	}

	/**
	 * ローカル通知をキャンセルする。（詳細）
	 */
	private void _cancelNotification(String key) {
		// コンテキストを取得する。
		Context context = UnityPlayer.currentActivity;
		Resources r = context.getResources();
		String packageName = context.getPackageName();

		// 対象のノロフィケーションをキャンセルする。
		int id = r.getIdentifier("app_name", "string", packageName);
		// Recomputes the same app_name id used at registration, so cancel(key, id) matches the
		// notify(key, id) done by UNNotificationService.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(key, id);
		}
		// A scheduled alarm for the key is cancelled too; its intent matches the registered one by type.
		Intent intent = new Intent(context, UNNotificationService.class).setType(EXTRA_TYPE_PREFIX + key);
		// Intent matching ignores extras, so this bare intent finds the alarm as long as the
		// class, the type and the request code -1 stay the same as in _registNotification.
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(PendingIntent.getService(context, -1, intent, 0));
	}

	/**
	 * ローカル通知を全てキャンセルする。（詳細）
	 */
	private void _cancelAllNotification() {
		// アプリに登録された全てのノロフィケーションをキャンセルする。
		NotificationManager nm = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only posted notifications are removed; alarms set by _registNotification stay scheduled
		// and still post later.
		if (nm != null) {
			nm.cancelAll();
		}
	}

}
