package com.zenlavex.homemate.model.device.queryDeviceVersion;

import java.io.Serializable;

/**
 * One entry of the server's answer to a version query ("deviceNewVersionArray"): the target and
 * firmware type it is for, the new version with its download url, md5, size in bytes, description
 * and upgrade time, and whether the upgrade is forced (isForce 1). uid is filled in from the
 * request for ext address targets; linkDeviceNewVersionInfo pairs a hub's two firmwares.
 */
public class DeviceNewVersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private int targetType;
    private String target;
    private int type;
    private String newVersion;
    private String downloadUrl;
    private String md5;
    private int size;
    private String description;
    private int isForce;
    private int upgradeTime;
    private DeviceNewVersionInfo linkDeviceNewVersionInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public int getIsForce() {
        return isForce;
    }

    public int getUpgradeTime() {
        return upgradeTime;
    }

    public DeviceNewVersionInfo getLinkDeviceNewVersionInfo() {
        return linkDeviceNewVersionInfo;
    }

    public void setLinkDeviceNewVersionInfo(DeviceNewVersionInfo linkDeviceNewVersionInfo) {
        this.linkDeviceNewVersionInfo = linkDeviceNewVersionInfo;
    }
}
