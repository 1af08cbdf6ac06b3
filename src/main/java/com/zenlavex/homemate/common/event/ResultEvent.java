package com.zenlavex.homemate.common.event;

/**
 * Posted on EventBus when a lock step ends: 0 or 1 when a lock operation is done (the lock screen
 * goes back to its status page), 3 when the lock password has been set.
 */
public class ResultEvent {

    private final int code;

    public ResultEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResultEvent{" +
                "code=" + code +
                '}';
    }
}
