// Stand-in for Twitter Kit's StatusesService (post service): update posts the status for the session
// it was made with, as a finished retrofit2 call (retrofit-mock's Calls) that gives the Tweet, or
// fails without a session.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.mock.Calls;

public class StatusesService {
	private final TwitterSession mSession;

	public StatusesService(TwitterSession session) {
		mSession = session;
	}

	public Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
			Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser, String mediaIds) {
		if (mSession == null) {
			return Calls.failure(new IOException("No active session: authorize first."));
		}
		// All arguments but status are ignored and nothing is posted; the Tweet just echoes the
		// text.
		return Calls.response(new Tweet(status));
	}
}
