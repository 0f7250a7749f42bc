// Stand-in for the Facebook SDK's AccessToken (sign-in service): the token a login gave, its user and
// its granted permissions.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	/**
	 * The current token lives only in this static field and is lost when the process ends; the SDK
	 * caches it on the device and restores it.
	 */
	private static AccessToken sCurrent = null;

	private final String mToken;
	private final String mUserId;
	private final String mUserName;
	private final Set<String> mPermissions;

	public AccessToken(String token, String userId, String userName, Collection<String> permissions) {
		mToken = token;
		mUserId = userId;
		mUserName = userName;
		mPermissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public Set<String> getPermissions() {
		return mPermissions;
	}
}
