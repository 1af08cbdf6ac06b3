/*
 * Holds the payload of a gateway binding reply: the gateway, the user-gateway bind, a single
 * device, and lists of linkage outputs, devices and device statuses, next to the command, serial,
 * uid and result in BaseEvent. Each field is set once in the only constructor and read back
 * through the getters. No field has a setter.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.List;

/**
 * Result of gateway binding (cmd 215), posted by ServerResponseHandler from the server's reply;
 * the request posts it too, with its error code, when it fails to send.
 */
public class GatewayBindingEvent extends BaseEvent {
    private Gateway gateway;
    private UserGatewayBind userGatewayBind;
    private Device device;
    private List<LinkageOutput> linkageOutputs;
    private List<Device> deviceList;
    private List<DeviceStatus> deviceStatusList;

    /**
     * Order matters here: result comes before uid in this signature but after it in the super
     * call. Each list is kept as the caller's own reference.
     */
    public GatewayBindingEvent(int cmd, long serial, int result, String uid, Gateway gateway, UserGatewayBind userGatewayBind, Device device, List<LinkageOutput> linkageOutputs, List<Device> deviceList, List<DeviceStatus> deviceStatusList) {
        super(cmd, serial, uid, result);
        this.gateway = gateway;
        this.userGatewayBind = userGatewayBind;
        this.device = device;
        this.linkageOutputs = linkageOutputs;
        this.deviceList = deviceList;
        this.deviceStatusList = deviceStatusList;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * deviceList and deviceStatusList are separate lists, and nothing here pairs an entry of one
     * with an entry of the other.
     */
    public List<Device> getDeviceList() {
        return deviceList;
    }

    public List<DeviceStatus> getDeviceStatusList() {
        return deviceStatusList;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public List<LinkageOutput> getLinkageOutputs() {
        return linkageOutputs;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    /**
     * Lists the six payload fields, then appends super.toString() after the closing brace so the
     * base fields follow.
     */
    @Override
    public String toString() {
        return "GatewayBindingEvent{" +
                "gateway=" + gateway +
                ", userGatewayBind=" + userGatewayBind +
                ", device=" + device +
                ", linkageOutputs=" + linkageOutputs +
                ", deviceList=" + deviceList +
                ", deviceStatusList=" + deviceStatusList +
                "} " + super.toString();
    }
}
