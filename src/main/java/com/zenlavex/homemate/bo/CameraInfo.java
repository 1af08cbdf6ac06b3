/*
 * Data holder for one camera row with eight fields. Each setter stores its value unchecked and
 * each getter returns it unchanged. The class extends BaseBo, is Serializable, and has a toString
 * that lists every field before BaseBo's output.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The address and login of a camera (table "cameraInfo").
 */
public class CameraInfo extends BaseBo implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps accepting stored instances after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private int type;
    private String cameraUid;
    private String cameraInfoId;
    private String deviceId;
    private String url;
    /**
     * An int field, so it reads 0 until setPort is called.
     */
    private int port;
    private String user;
    private String password;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCameraUid() {
        return cameraUid;
    }

    public void setCameraUid(String cameraUid) {
        this.cameraUid = cameraUid;
    }

    public String getCameraInfoId() {
        return cameraInfoId;
    }

    public void setCameraInfoId(String cameraInfoId) {
        this.cameraInfoId = cameraInfoId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Fields appear in declaration order. Strings are quoted and print as null when unset, while
     * type and port print as bare numbers such as port=0.
     */
    @Override
    public String toString() {
        return "CameraInfo{" +
                "type=" + type +
                ", cameraUid='" + cameraUid + '\'' +
                ", cameraInfoId='" + cameraInfoId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", url='" + url + '\'' +
                ", port=" + port +
                ", user='" + user + '\'' +
                ", password='" + password + '\'' +
                '}' + " " + super.toString();
    }
}
