// Stand-in for Twitter Kit's Callback (sign-in and post service): a retrofit2 callback that answers
// success with the call's result or failure with a TwitterException.
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {
	public abstract void success(Result<T> result);

	public abstract void failure(TwitterException exception);

	@Override
	public final void onResponse(Call<T> call, Response<T> response) {
		if (response.isSuccessful()) {
			// Failure carries only the status code here, not Twitter's parsed API error.
			success(new Result<T>(response.body()));
		} else {
			failure(new TwitterException("HTTP " + response.code()));
		}
	}

	@Override
	public final void onFailure(Call<T> call, Throwable t) {
		failure(new TwitterException(t.getMessage()));
	}
}
