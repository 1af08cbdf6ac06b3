/*
 * An immutable event that only carries the InfoPushMsg whose view is to be closed, as a final
 * reference.
 */
package com.zenlavex.homemate.model.push;

/**
 * 关闭显示某条推送消息的界面。
 */
public class CloseMsgViewEvent {

    private final InfoPushMsg infoPushMsg;

    public CloseMsgViewEvent(InfoPushMsg infoPushMsg) {
        this.infoPushMsg = infoPushMsg;
    }

    public InfoPushMsg getInfoPushMsg() {
        return infoPushMsg;
    }
}
