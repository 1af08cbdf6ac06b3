package com.zenlavex.homemate.model.message;

/**
 * The system notice the server returns: its id, text and expiry time in milliseconds (0 for
 * none).
 */
public class NoticeMessage {
    private String id;
    private String content;
    private long expireTime;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
