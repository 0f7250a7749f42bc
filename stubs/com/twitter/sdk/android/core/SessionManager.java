// Stand-in for Twitter Kit's SessionManager (sign-in service): holds the active session.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
	/**
	 * Kept in memory only; Twitter Kit's session manager keeps the session across restarts.
	 */
	private T mActiveSession = null;

	public T getActiveSession() {
		return mActiveSession;
	}

	public void setActiveSession(T session) {
		mActiveSession = session;
	}

	public void clearActiveSession() {
		mActiveSession = null;
	}
}
