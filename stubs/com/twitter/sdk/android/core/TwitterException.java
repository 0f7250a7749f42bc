// Stand-in for Twitter Kit's TwitterException (sign-in and post service).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
	public TwitterException(String message) {
		super(message);
	}
}
