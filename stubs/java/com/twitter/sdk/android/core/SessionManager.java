package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's session manager, kept in memory. Nothing signs in by itself: the
 * active session is null until a caller (a test) hands one in with setActiveSession.
 */
public class SessionManager<T> {
    private T activeSession;

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void setActiveSession(T session) {
        activeSession = session;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
