// Stand-in for Twitter Kit's TwitterApiClient (post service): the API services of one session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {
	private final TwitterSession mSession;

	public TwitterApiClient(TwitterSession session) {
		mSession = session;
	}

	public StatusesService getStatusesService() {
		return new StatusesService(mSession);
	}
}
