package com.zenlavex.homemate.model.firmwareupgrade;

import java.io.Serializable;

/**
 * One firmware that a device can upgrade to, as returned by the firmware version query and
 * upgrade requests (a JSON array of these). uid and deviceId are filled in from the request.
 */
public class FirmwareUpGrateInfo implements Serializable {

    private String uid;
    private String deviceId;
    /**
     * 固件类型，例如"softwareVersion"
     */
    private String type;
    private String newVersion;
    /**
     * 升级说明
     */
    private String description;
    private String downloadUrl;
    private String md5;
    /**
     * 是否强制升级，1为强制
     */
    private int isForce;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int isForce() {
        return isForce;
    }

    public void setForce(int isForce) {
        this.isForce = isForce;
    }
}
