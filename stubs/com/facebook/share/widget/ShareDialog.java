// Stand-in for the Facebook SDK's ShareDialog (share service): starts the share screen for result with
// the link or the pictures; its result (through CallbackManager.onActivityResult) gives onSuccess for
// RESULT_OK, onCancel for RESULT_CANCELED, else onError.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
	public static final String ACTION_SHARE = "com.facebook.sdk.SHARE";
	public static final int REQUEST_CODE_SHARE = 64207;
	public static final String EXTRA_LINK = "link";
	public static final String EXTRA_PHOTOS = "photos";
	public static final String EXTRA_POST_ID = "post_id";

	private final Activity mActivity;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	/** The dialog shows links and pictures. */
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		// Decides by content type alone; the SDK also checks the device, so it can answer false
		// for these types, for example pictures without the Facebook app installed.
		return ShareLinkContent.class.equals(contentType) || SharePhotoContent.class.equals(contentType);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE_SHARE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
				} else if (resultCode == Activity.RESULT_CANCELED) {
					callback.onCancel();
				} else {
					callback.onError(new FacebookException("Share failed with result code " + resultCode));
				}
			}
		});
	}

	public void show(ShareContent content) {
		Intent intent = new Intent(ACTION_SHARE);
		if (content instanceof ShareLinkContent) {
			intent.putExtra(EXTRA_LINK, ((ShareLinkContent) content).getContentUrl().toString());
		} else if (content instanceof SharePhotoContent) {
			ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
			for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
				bitmaps.add(photo.getBitmap());
			}
			intent.putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps);
		}
		mActivity.startActivityForResult(intent, REQUEST_CODE_SHARE);
	}
}
