// Stand-in for the Facebook SDK's ShareLinkContent (share service): a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
	private final Uri mContentUrl;

	private ShareLinkContent(Uri contentUrl) {
		mContentUrl = contentUrl;
	}

	public Uri getContentUrl() {
		return mContentUrl;
	}

	public static final class Builder {
		private Uri mContentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(mContentUrl);
		}
	}
}
