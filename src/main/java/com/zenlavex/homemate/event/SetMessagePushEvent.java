package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessagePush;

/**
 * Result of set message push (cmd 97), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class SetMessagePushEvent extends BaseEvent {
    private int type;
    private MessagePush messagePush;

    public SetMessagePushEvent(int cmd, long serial, int result, int type, MessagePush messagePush) {
        super(cmd, serial, result);
        this.type = type;
        this.messagePush = messagePush;
    }

    public MessagePush getMessagePush() {
        return messagePush;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SetMessagePushEvent{" +
                "type=" + type +
                ", messagePush=" + messagePush +
                "} " + super.toString();
    }
}
