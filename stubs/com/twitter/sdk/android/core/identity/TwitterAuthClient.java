// Stand-in for Twitter Kit's TwitterAuthClient (sign-in service): authorize starts the login screen
// for result; onActivityResult makes the active session from the user, name, token and secret the
// screen returned, or fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
	public static final String ACTION_LOGIN = "com.twitter.sdk.android.LOGIN";
	public static final int REQUEST_CODE = 140;
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_USER_NAME = "user_name";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_SECRET = "secret";

	private final SessionManager<TwitterSession> mSessionManager;
	private Callback<TwitterSession> mPendingCallback = null;

	public TwitterAuthClient() {
		mSessionManager = Twitter.getSessionManager();
	}

	public void authorize(Activity activity, Callback<TwitterSession> callback) {
		mPendingCallback = callback;
		// Only starts an activity for the custom ACTION_LOGIN action, unlike the real client,
		// which signs in through the installed Twitter app or a web OAuth page.
		activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || mPendingCallback == null) {
			return;
		}
		Callback<TwitterSession> callback = mPendingCallback;
		mPendingCallback = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)
				&& data.getStringExtra(EXTRA_TOKEN) != null && data.getStringExtra(EXTRA_SECRET) != null) {
			TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_SECRET));
			TwitterSession session = new TwitterSession(token, data.getLongExtra(EXTRA_USER_ID, 0L), data.getStringExtra(EXTRA_USER_NAME));
			mSessionManager.setActiveSession(session);
			callback.success(new Result<TwitterSession>(session));
		} else {
			callback.failure(new TwitterException("Authorize failed."));
		}
	}
}
