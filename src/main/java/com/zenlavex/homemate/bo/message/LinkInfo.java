package com.zenlavex.homemate.bo.message;

import java.io.Serializable;

/**
 * A link message: its title, image and the page it opens, parsed from the message's params.
 */
public class LinkInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String imageUrl;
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

    /**
     * The page the link opens: the params' "url".
     */
    public String getLinkUrl() {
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
                ", url='" + url + '\'' +
                '}';
    }
}
