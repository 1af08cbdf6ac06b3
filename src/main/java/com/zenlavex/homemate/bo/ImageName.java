package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class ImageName implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String imgResId;
    private String nameResId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgResId() {
        return imgResId;
    }

    public void setImgResId(String imgResId) {
        this.imgResId = imgResId;
    }

    public String getNameResId() {
        return nameResId;
    }

    public void setNameResId(String nameResId) {
        this.nameResId = nameResId;
    }

    @Override
    public String toString() {
        return "ImageName{" +
                "id='" + id + '\'' +
                ", imgResId='" + imgResId + '\'' +
                ", nameResId='" + nameResId + '\'' +
                '}';
    }
}
