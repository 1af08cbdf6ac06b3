/*
 * Pairs an id with an image resource id and a name resource id, all set once by the constructor;
 * there are no setters, though the fields are not final.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A type id with the image and name resources that show it.
 */
public class ImageName implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int imgResId;
    private int nameResId;

    /**
     * No check is made, so 0 or any other int is stored as given.
     */
    public ImageName(int id, int imgResId, int nameResId) {
        this.id = id;
        this.imgResId = imgResId;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public int getImgResId() {
        return imgResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    @Override
    public String toString() {
        return "ImageName{" +
                "id=" + id +
                ", imgResId=" + imgResId +
                ", nameResId=" + nameResId +
                '}';
    }
}
