/*
 * Holds the three inputs of one diagnosis run, the room devices, gateway binds and controller
 * devices, that DiagnosisHelper fills through setters and reads back in buildDiagnosisList. The
 * lists are stored as given, and any of them may be null.
 */
package com.zenlavex.homemate.device.manage;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

public class DiagnosisResult {

    private List<Device> devices;

    private List<UserGatewayBind> gatewayBinds;

    private List<Device> mixPadDevices;

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public List<UserGatewayBind> getGatewayBinds() {
        return gatewayBinds;
    }

    public void setGatewayBinds(List<UserGatewayBind> gatewayBinds) {
        this.gatewayBinds = gatewayBinds;
    }

    public List<Device> getMixPadDevices() {
        return mixPadDevices;
    }

    public void setMixPadDevices(List<Device> mixPadDevices) {
        this.mixPadDevices = mixPadDevices;
    }

    /**
     * Null and empty lists count as empty.
     */
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(devices) && CollectionUtils.isEmpty(gatewayBinds) && CollectionUtils.isEmpty(mixPadDevices);
    }
}
