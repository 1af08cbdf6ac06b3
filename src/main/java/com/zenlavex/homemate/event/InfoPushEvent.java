/*
 * Wraps one InfoPushMsg so that subscribers receive it as an event; the message reference is set
 * once in the constructor and is only read afterwards.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.model.push.InfoPushMsg;

/**
 * Posted for each information push that the server sends.
 */
public class InfoPushEvent {
    private InfoPushMsg pushMsg;

    public InfoPushEvent(InfoPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public InfoPushMsg getPushMsg() {
        return pushMsg;
    }

    @Override
    public String toString() {
        return "InfoPushEvent{" +
                "pushMsg=" + pushMsg +
                '}';
    }
}
