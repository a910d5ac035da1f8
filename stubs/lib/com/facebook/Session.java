// Stand-in for the Facebook SDK 3.x (not served): a local sign-in session. Opening it signs in
// at once with a token made here; no Facebook server is asked.
package com.facebook;

import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActiveSession;

	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;

	public static Session getActiveSession() {
		return sActiveSession;
	}

	/** Signs in and makes the new session the active one. */
	public static Session openActiveSession() {
		Session session = new Session();
		session.mAccessToken = UUID.randomUUID().toString();
		session.mState = SessionState.OPENED;
		sActiveSession = session;
		return session;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
