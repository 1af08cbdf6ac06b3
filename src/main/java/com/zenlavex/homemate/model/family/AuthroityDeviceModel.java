package com.zenlavex.homemate.model.family;

/**
 * A product entry of the device authority filter: its id (of the language record), the name
 * shown, and the device types (as the app product type language keeps them) that it covers.
 */
public class AuthroityDeviceModel {
    private String id;
    private String productName;
    private String deviceType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
