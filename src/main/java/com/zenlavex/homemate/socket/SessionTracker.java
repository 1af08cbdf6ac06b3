/*
 * Holds the current session id and a connection flag as process-wide volatile values that any
 * thread can read.
 */
package com.zenlavex.homemate.socket;

public class SessionTracker {
    private static SessionTracker INSTANCE = new SessionTracker();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    private volatile long sessionId = -1;
    private volatile boolean connected = false;

    /**
     * A negative id means no session, so isSessionId(-1) is false even right after
     * setSessionId(-1).
     */
    public boolean isSessionId(long sid) {
        return this.sessionId >= 0 && this.sessionId == sid;
    }

    public void setSessionId(long sessionID) {
        this.sessionId = sessionID;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
