package com.zenlavex.homemate.event;

/**
 * Posted by the feedback service with the number of unread feedback replies.
 */
public class FeedBackEvent {
    private int unreadCount;

    public FeedBackEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String toString() {
        return "FeedBackEvent{" +
                "unreadCount=" + unreadCount +
                '}';
    }
}
