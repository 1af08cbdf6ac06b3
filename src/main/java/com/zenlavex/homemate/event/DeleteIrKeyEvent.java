package com.zenlavex.homemate.event;

/**
 * Result of delete ir key (cmd 65), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeleteIrKeyEvent extends BaseEvent {
    private String deviceIrId;
    private String kkIrId;
    private int type;

    public DeleteIrKeyEvent(int cmd, long serial, int result, String deviceIrId, String uid, String kkIrId, int type) {
        super(cmd, serial, uid, result);
        this.deviceIrId = deviceIrId;
        this.kkIrId = kkIrId;
        this.type = type;
    }

    public String getDeviceIrId() {
        return deviceIrId;
    }

    @Override
    public String toString() {
        return "DeleteIrKeyEvent{" +
                "deviceIrId=" + deviceIrId +
                ", kkIrId=" + kkIrId +
                ", type=" + type +
                "} " + super.toString();
    }
}
