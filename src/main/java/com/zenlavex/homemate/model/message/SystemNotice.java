/*
 * Plain holder for a system notice: title, content, type and a read flag, each reached through a
 * getter and setter with no checks. A new instance starts unread with null strings.
 */
package com.zenlavex.homemate.model.message;

/**
 * 系统通知信息
 */
public class SystemNotice {

    public static final String EVENT_NAME = "SystemNoticEvent";
    private String title;
    private String content;
    private boolean read;
    private String type;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
