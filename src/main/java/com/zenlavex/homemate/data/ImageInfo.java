package com.zenlavex.homemate.data;

/**
 * The "imageInfo" JSON that the server answers to a custom image upload: where the stored image
 * is (imageURL).
 */
public class ImageInfo {
    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }
}
