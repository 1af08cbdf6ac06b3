/*
 * Bundles what is known about a device that has just joined: the device record, its join record,
 * camera details and linkage conditions. These are set once and exposed through getters. The base
 * event is built with command 0 and result 0, so only the uid and serial vary there.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.LinkageCondition;

import java.util.List;

/**
 * Result of new device, posted by ServerResponseHandler from the server's reply.
 */
public class NewDeviceEvent extends BaseEvent {
    private Device device;
    private DeviceJoinIn deviceJoinIn;
    /**
     * The constructor stores these references without checking or copying them. A null argument
     * reaches subscribers as null, and the list stays shared with the caller.
     */
    private CameraInfo cameraInfo;
    private List<LinkageCondition> linkageConditions;

    public NewDeviceEvent(String uid, long serial, Device device, DeviceJoinIn deviceJoinIn, CameraInfo cameraInfo, List<LinkageCondition> linkageConditions) {
        super(0, serial, uid, 0);
        this.device = device;
        this.deviceJoinIn = deviceJoinIn;
        this.cameraInfo = cameraInfo;
        this.linkageConditions = linkageConditions;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceJoinIn getDeviceJoinIn() {
        return deviceJoinIn;
    }

    public List<LinkageCondition> getLinkageConditions() {
        return linkageConditions;
    }

    @Override
    public String toString() {
        return "NewDeviceEvent{" +
                "device=" + device +
                ", deviceJoinIn=" + deviceJoinIn +
                ", cameraInfo=" + cameraInfo +
                ", linkageConditions=" + linkageConditions +
                "} " + super.toString();
    }
}
