// Stand-in for Firebase's FirebaseInstanceId (push server): one registration token, made for this
// install the first time it is asked for.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
	private String mToken;

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	/**
	 * The token is a random local UUID and is never null; Firebase's getToken can return null
	 * until a token is fetched.
	 */
	public synchronized String getToken() {
		if (mToken == null) {
			mToken = UUID.randomUUID().toString();
		}
		return mToken;
	}
}
