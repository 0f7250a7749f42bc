// Stand-in for Twitter Kit's TwitterSession (sign-in service): a signed-in user and its token.
package com.twitter.sdk.android.core;

public class TwitterSession {
	private final TwitterAuthToken mAuthToken;
	private final long mUserId;
	private final String mUserName;

	public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
		mAuthToken = authToken;
		mUserId = userId;
		mUserName = userName;
	}

	public TwitterAuthToken getAuthToken() {
		return mAuthToken;
	}

	public long getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}
}
