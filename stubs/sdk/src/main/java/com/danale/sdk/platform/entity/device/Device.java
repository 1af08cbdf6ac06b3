// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera of the signed-in Danale account. None is listed unless DanaleCloudStandIn holds it.
package com.danale.sdk.platform.entity.device;

import com.danale.sdk.device.bean.CmdDeviceInfo;
import com.danale.sdk.device.constant.DeviceType;
import com.danale.sdk.platform.constant.device.Feature;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.device.ProductType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String deviceName;
    private String alias;
    private String ip;
    private String hubDeviceId;
    private DeviceType deviceType = DeviceType.IPC;
    private OnlineType onlineType = OnlineType.OFFLINE;
    private List<ProductType> productTypes = new ArrayList<>();
    private List<Feature> features = new ArrayList<>();

    public Device() {
    }

    /** An online IPC camera, as DanaleCloudStandIn lists it. */
    public Device(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.alias = deviceName;
        this.onlineType = OnlineType.ONLINE;
        this.productTypes.add(ProductType.IPC);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The device id, as the camera's uid. */
    public String getUid() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAlias() {
        return alias;
    }

    public String getIp() {
        return ip;
    }

    public String getHubDeviceId() {
        return hubDeviceId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public List<ProductType> getProductTypes() {
        return productTypes;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    /** Where commands for this camera go. */
    public CmdDeviceInfo getCmdDeviceInfo() {
        CmdDeviceInfo info = new CmdDeviceInfo();
        info.setDevice_id(deviceId);
        info.setDevice_type(deviceType);
        return info;
    }
}
