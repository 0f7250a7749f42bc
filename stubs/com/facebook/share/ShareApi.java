// Stand-in for the Facebook SDK's ShareApi (share service): posts without a dialog, only for a user
// with a current access token; else onError.
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.UUID;

public class ShareApi {
	private final ShareContent mContent;

	public ShareApi(ShareContent content) {
		mContent = content;
	}

	public void share(FacebookCallback<Sharer.Result> callback) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			callback.onError(new FacebookException("Sharing without a dialog requires a logged-in user."));
			return;
		}
		// Posts nothing, and the post id is made up here.
		callback.onSuccess(new Sharer.Result(token.getUserId() + "_" + UUID.randomUUID()));
	}
}
