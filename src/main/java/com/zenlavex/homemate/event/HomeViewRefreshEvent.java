package com.zenlavex.homemate.event;

/**
 * Posted when rooms, families or messages changed, so that the home page redraws; changeType says what changed (1 rooms, 2 family, 3 messages, ...).
 */
public class HomeViewRefreshEvent {
    private int changeType;

    public HomeViewRefreshEvent(int changeType) {
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }

    @Override
    public String toString() {
        return "HomeViewRefreshEvent{" +
                "changeType=" + changeType +
                '}';
    }
}
