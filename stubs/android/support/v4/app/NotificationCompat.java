// Stand-in for the Android support library's NotificationCompat (not served by any reachable registry):
// the builder and styles hand on to the framework's android.app.Notification.Builder and its styles.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
	public static class Builder {
		private final Notification.Builder mBuilder;

		public Builder(Context context) {
			// Every call goes straight to the framework Notification.Builder, so this stub only
			// runs where that class and its styles exist; the support library's builder also runs
			// on older platform versions.
			mBuilder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			mBuilder.setContentText(text);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			mBuilder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			mBuilder.setLargeIcon(icon);
			return this;
		}

		public Builder setStyle(Style style) {
			mBuilder.setStyle(style.mStyle);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			mBuilder.setContentIntent(intent);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}

	public abstract static class Style {
		final Notification.Style mStyle;

		Style(Notification.Style style) {
			mStyle = style;
		}
	}

	public static class BigPictureStyle extends Style {
		private final Notification.BigPictureStyle mBigPicture;

		public BigPictureStyle() {
			this(new Notification.BigPictureStyle());
		}

		private BigPictureStyle(Notification.BigPictureStyle style) {
			super(style);
			mBigPicture = style;
		}

		public BigPictureStyle bigPicture(Bitmap picture) {
			mBigPicture.bigPicture(picture);
			return this;
		}

		public BigPictureStyle setBigContentTitle(CharSequence title) {
			mBigPicture.setBigContentTitle(title);
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text) {
			mBigPicture.setSummaryText(text);
			return this;
		}
	}

	public static class BigTextStyle extends Style {
		private final Notification.BigTextStyle mBigText;

		public BigTextStyle() {
			this(new Notification.BigTextStyle());
		}

		private BigTextStyle(Notification.BigTextStyle style) {
			super(style);
			mBigText = style;
		}

		public BigTextStyle bigText(CharSequence text) {
			mBigText.bigText(text);
			return this;
		}

		public BigTextStyle setBigContentTitle(CharSequence title) {
			mBigText.setBigContentTitle(title);
			return this;
		}

		public BigTextStyle setSummaryText(CharSequence text) {
			mBigText.setSummaryText(text);
			return this;
		}
	}
}
