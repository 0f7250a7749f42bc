/*
 * Builds and posts one notification for each intent from UNNotificationHelper, whether the service
 * was started directly or by an alarm, on the IntentService worker thread. It reads the packed
 * extras and does nothing unless type, small icon, title, body and id are all present. It then
 * adds an optional large icon and at most one expanded style, and attaches a tap intent back to
 * the app's activity. That tap intent carries type, key, body and id, the extras
 * UNNotificationHelper._handleNotification needs to report the tap to Unity.
 */
package jp.co.zenledex.lib.Notification;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class UNNotificationService extends IntentService {
	private static final String TAG = "UNNotificationService";

	public UNNotificationService(String name) {
		super(name);
	}

	/**
	 * Android uses this no-argument constructor to instantiate the service declared in the
	 * manifest.
	 */
	public UNNotificationService() {
		super("UNNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intentからパラメータを取得する。
		String			type				= intent.getStringExtra(UNNotificationHelper.EXTRA_TYPE);
		// -1 marks a missing icon or id; the check below requires both.
		int				smallIconId			= intent.getIntExtra(UNNotificationHelper.EXTRA_SMALL_ICON_ID, -1);
		String			key					= intent.getStringExtra(UNNotificationHelper.EXTRA_KEY);
		String			style				= intent.getStringExtra(UNNotificationHelper.EXTRA_STYLE);
		String			contentTitle		= intent.getStringExtra(UNNotificationHelper.EXTRA_CONTENT_TITLE);
		String			contentText			= intent.getStringExtra(UNNotificationHelper.EXTRA_CONTENT_TEXT);
		String			largeIconPathName	= intent.getStringExtra(UNNotificationHelper.EXTRA_LARGE_ICON_PATH_NAME);
		String			bigContentTitle		= intent.getStringExtra(UNNotificationHelper.EXTRA_BIG_CONTENT_TITLE);
		String			summaryText			= intent.getStringExtra(UNNotificationHelper.EXTRA_SUMMARY_TEXT);
		String			bigPicturePathName	= intent.getStringExtra(UNNotificationHelper.EXTRA_BIG_PICTURE_PATH_NAME);
		String			bigText				= intent.getStringExtra(UNNotificationHelper.EXTRA_BIG_TEXT);
		int				id					= intent.getIntExtra(UNNotificationHelper.EXTRA_ID, -1);
		String			activityName		= intent.getStringExtra(UNNotificationHelper.EXTRA_ACTIVITY_NAME);

		// パラメータが揃っている場合のみノロフィケーションを登録する。
		if ((type != null) && (smallIconId != -1) && (contentTitle != null) && (contentText != null) && (id != -1)) {
			// Mainアクティビティークラスを取得する。
			Activity activity = UnityPlayer.currentActivity;
			// The live activity's class is preferred; when none is current, the class name carried
			// in EXTRA_ACTIVITY_NAME is loaded instead.
			Class<?> klass = null;
			if (activity != null){
				klass = activity.getClass();
			} else {
				try {
					klass = Class.forName(activityName);
				} catch (ClassNotFoundException nfe) {
					// Activity名が不正
					klass = null;
				}
			}

			// ベースノロフィケーションを生成する。
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				// Status帯に表示されるAppアイコンを設定する。
				.setSmallIcon(smallIconId)

				// タイトルを設定する。
				// このタイトルは、展開されていない通知用です。
				.setContentTitle(contentTitle)

				// 本文を設定する。
				.setContentText(contentText)

				// アラートをタップした時に自動的に消えるようにする。
				.setAutoCancel(true);

			// 大アイコンが設定されている場合は設定する。
			if (largeIconPathName.length() > 0) {
				// decodeFile returns null for a missing or unreadable file, and then the
				// notification simply has no large icon.
				Bitmap largeIcon = BitmapFactory.decodeFile(largeIconPathName);
				if (largeIcon != null) {
					builder.setLargeIcon(largeIcon);
				}
			}

			// 展開通知を設定する
			if (style.equals(UNNotificationHelper.BIG_PICTURE_STYLE) && (bigPicturePathName.length() > 0)) {
				// A picture that fails to decode leaves the notification without an expanded
				// style.
				Bitmap bigPicture = BitmapFactory.decodeFile(bigPicturePathName);
				if (bigPicture != null) {
					NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
					bigPictureStyle.bigPicture(bigPicture);
					// Empty optional strings, such as those UNFcmHelper sends, leave the style's
					// default title and summary.
					if (bigContentTitle.length() > 0) {
						bigPictureStyle.setBigContentTitle(bigContentTitle);
					}
					if (summaryText.length() > 0) {
						bigPictureStyle.setSummaryText(summaryText);
					}
					builder.setStyle(bigPictureStyle);
				}
			} else if (style.equals(UNNotificationHelper.BIG_TEXT_STYLE) && (bigText.length() > 0)) {
				// BigPictureStyle is tested first; NotApply or any other style value gets no
				// expanded style.
				NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
				bigTextStyle.bigText(bigText);
				if (bigContentTitle.length() > 0) {
					bigTextStyle.setBigContentTitle(bigContentTitle);
				}
				if (summaryText.length() > 0) {
					bigTextStyle.setSummaryText(summaryText);
				}
				builder.setStyle(bigTextStyle);
			}

			// 通知をタップされたときに立ち上げるPendingIntentのrequestCodeを決定する。
			int requestCode = 0;
			// The request code and the intent's type, which embeds the key, decide which
			// PendingIntent is reused. With FLAG_UPDATE_CURRENT, a second notification for the
			// same key updates the extras of the earlier tap intent.
			if (type.startsWith(UNNotificationHelper.EXTRA_TYPE)) {
				requestCode = -1;
			}

			// Intentを組み立て
			Intent activityIntent = new Intent(this, klass)
				.setType(type)
				.putExtra(UNNotificationHelper.EXTRA_TYPE, type)
				.putExtra(UNNotificationHelper.EXTRA_KEY, key)
				.putExtra(UNNotificationHelper.EXTRA_CONTENT_TEXT, contentText)
				.putExtra(UNNotificationHelper.EXTRA_ID, id);

			// 作成したIntentをNotificationに設定
			PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);

			// notificationバーに登録する
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// With a key, the notification is tagged. Because every notification shares the
			// app_name id, a new one for the same key replaces the old one, while different keys
			// coexist.
			if (key == null) {
				notificationManager.notify(id, builder.build());
			} else {
				notificationManager.notify(key, id, builder.build());
			}
		}
	}
}
