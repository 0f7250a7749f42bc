// Stand-in for Twitter Kit's Twitter kit (sign-in and post service): once Fabric.with has set it up,
// it holds the session manager and makes API clients.
package com.twitter.sdk.android;

import android.content.Context;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
	private static Twitter sInstance = null;

	private final TwitterAuthConfig mAuthConfig;
	private SessionManager<TwitterSession> mSessionManager;

	public Twitter(TwitterAuthConfig authConfig) {
		mAuthConfig = authConfig;
	}

	@Override
	protected void onSetUp(Context applicationContext) {
		mSessionManager = new SessionManager<TwitterSession>();
		sInstance = this;
	}

	private static Twitter getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("Must start Twitter Kit with Fabric.with() first");
		}
		return sInstance;
	}

	public static SessionManager<TwitterSession> getSessionManager() {
		return getInstance().mSessionManager;
	}

	public static TwitterApiClient getApiClient(TwitterSession session) {
		getInstance();
		// Gives a new client on each call; Twitter Kit keeps one client per session.
		return new TwitterApiClient(session);
	}
}
