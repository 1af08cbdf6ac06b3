package com.zenlavex.homemate.common.ad;

import java.io.Serializable;

/**
 * The launch advertisement as the server's JSON gives it (parsed by AdManager with Gson):
 * the image, the page it opens, whether to show it, whether the user is targeted, and the time it
 * was last changed.
 */
public class ADInfo implements Serializable {
    private int errorCode;
    private String image;
    private String url;
    private boolean showAdv;
    private boolean target;
    private long updateTime;

    public int getErrorCode() {
        return errorCode;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShowAdv() {
        return showAdv;
    }

    public boolean isTarget() {
        return target;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "ADInfo{errorCode=" + errorCode + ", image=" + image + ", url=" + url + ", showAdv="
                + showAdv + ", target=" + target + ", updateTime=" + updateTime + "}";
    }
}
