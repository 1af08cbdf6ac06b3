// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the camera product kinds, each with its type name.
package com.danale.sdk.platform.constant.device;

public enum ProductType {
    IPC("IPC"), DVR("DVR"), NVR("NVR"), DOORBELL("DOORBELL"), VISUAL_GARAGE_DOOR("VISUAL_GARAGE_DOOR");

    private final String type;

    ProductType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
