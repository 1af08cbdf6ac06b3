// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the cloud service kinds.
package com.danale.sdk.platform.constant.cloud;

public enum ServiceType {
    ALL, IPCAM, DVR_NVR, DOORBELL, GARAGE_DOOR, PERSONAL_CLOUD_STORAGE
}
