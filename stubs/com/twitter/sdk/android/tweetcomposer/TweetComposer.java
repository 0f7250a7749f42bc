// Stand-in for Twitter Kit's TweetComposer (post service): show() starts an ACTION_SEND activity with
// the text and the image.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {
	public static class Builder {
		private final Context mContext;
		private String mText = "";
		private Uri mImageUri = null;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder text(String text) {
			mText = text;
			return this;
		}

		public Builder image(Uri imageUri) {
			mImageUri = imageUri;
			return this;
		}

		public void show() {
			Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, mText);
			if (mImageUri != null) {
				intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, mImageUri);
			} else {
				intent.setType("text/plain");
			}
			// Any app taking ACTION_SEND may answer; Twitter Kit opens the Twitter app or else a
			// web page.
			mContext.startActivity(intent);
		}
	}
}
