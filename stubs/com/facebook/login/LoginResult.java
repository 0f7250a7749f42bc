// Stand-in for the Facebook SDK's LoginResult (sign-in service): what a successful login gave.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	/**
	 * This stub has no getAccessToken(), unlike the SDK's LoginResult.
	 */
	private final AccessToken mAccessToken;

	LoginResult(AccessToken accessToken) {
		mAccessToken = accessToken;
	}
}
