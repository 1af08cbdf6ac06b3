package com.zenlavex.homemate.event;

/**
 * Result of cancel collect channel (cmd 140), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class CancelCollectChannelEvent extends BaseEvent {
    private String channelCollectionId;

    public CancelCollectChannelEvent(int cmd, long serial, int result, String channelCollectionId) {
        super(cmd, serial, result);
        this.channelCollectionId = channelCollectionId;
    }

    public String getChannelCollectionId() {
        return channelCollectionId;
    }

    @Override
    public String toString() {
        return "CancelCollectChannelEvent{" +
                "channelCollectionId=" + channelCollectionId +
                "} " + super.toString();
    }
}
