// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera found while adding one.
package com.danale.entity;

import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;
import java.io.Serializable;

public class DeviceInfoEntity implements Serializable {
    private String deviceId;
    private String model;
    private String ownerAccount;
    private OnlineType onlineType = OnlineType.OFFLINE;
    private AddedState addedState = AddedState.NOT_ADDED;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public void setAddedState(AddedState addedState) {
        this.addedState = addedState;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public AddedState getAddedState() {
        return addedState;
    }
}
