/*
 * Bundles everything a device bind reply can carry (gateway, device and its status, user-gateway
 * bind, camera info, timings, timing groups and frequently used modes) on top of the command,
 * serial, uid and result held by BaseEvent. Subscribers read the payload through the getters. The
 * full constructor fills every field, while the short one fills only the BaseEvent part.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.List;

/**
 * Result of device bind (cmd 48), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class DeviceBindEvent extends BaseEvent {
    /**
     * password and model have no getters; only toString reads them.
     */
    private String password;
    private String model;
    private Gateway gateway;
    private Device device;
    private DeviceStatus deviceStatus;
    private UserGatewayBind userGatewayBind;
    private CameraInfo cameraInfo;
    private List<Timing> timingList;
    private List<TimingGroup> timingGroupList;
    private List<FrequentlyMode> frequentlyModeList;

    /**
     * The arguments start with uid and put cmd, serial and result after the payload objects, and
     * they are reordered for BaseEvent. Each payload reference, lists included, is stored as
     * given, so later changes to a caller's list show through the getters.
     */
    public DeviceBindEvent(String uid, String password, String model, Gateway gateway, Device device, DeviceStatus deviceStatus, UserGatewayBind userGatewayBind, CameraInfo cameraInfo, int cmd, long serial, int result, List<Timing> timingList, List<TimingGroup> timingGroupList, List<FrequentlyMode> frequentlyModeList) {
        super(cmd, serial, uid, result);
        this.password = password;
        this.model = model;
        this.gateway = gateway;
        this.device = device;
        this.deviceStatus = deviceStatus;
        this.userGatewayBind = userGatewayBind;
        this.cameraInfo = cameraInfo;
        this.timingList = timingList;
        this.timingGroupList = timingGroupList;
        this.frequentlyModeList = frequentlyModeList;
    }

    /**
     * Leaves every payload field null, so each getter on an event built this way returns null.
     */
    public DeviceBindEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public List<FrequentlyMode> getFrequentlyModeList() {
        return frequentlyModeList;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public List<TimingGroup> getTimingGroupList() {
        return timingGroupList;
    }

    public List<Timing> getTimingList() {
        return timingList;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    /**
     * Prints each payload field in declaration order, with the BaseEvent text appended after the
     * closing brace.
     */
    @Override
    public String toString() {
        return "DeviceBindEvent{" +
                "password=" + password +
                ", model=" + model +
                ", gateway=" + gateway +
                ", device=" + device +
                ", deviceStatus=" + deviceStatus +
                ", userGatewayBind=" + userGatewayBind +
                ", cameraInfo=" + cameraInfo +
                ", timingList=" + timingList +
                ", timingGroupList=" + timingGroupList +
                ", frequentlyModeList=" + frequentlyModeList +
                "} " + super.toString();
    }
}
