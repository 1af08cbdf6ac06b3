package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class CameraInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String cameraUid;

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

    @Override
    public String toString() {
        return "CameraInfo{" +
                "type=" + type +
                ", cameraUid='" + cameraUid + '\'' +
                '}';
    }
}
