package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's core: holds the session manager, in memory. Like the kit, it is there
 * only after Twitter.initialize.
 */
public class TwitterCore {
    private static TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    static synchronized void start() {
        if (instance == null) {
            instance = new TwitterCore();
        }
    }

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
