package com.zenlavex.homemate.bo.link;

import java.io.Serializable;

/**
 * TODO
 */
public class LinkInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String imageUrl;
    private String linkUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "LinkInfo{" +
                "title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
