package com.zenlavex.homemate.device.music;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" of an add-favorites answer: how many songs were added and how many not, with the
 * details of each.
 */
public class FavoriteData implements Serializable {
    private int successNum;
    private int failNum;
    private List<FavoriteDetail> successDetails;
    private List<FavoriteDetail> failDetails;

    public int getSuccessNum() {
        return successNum;
    }

    public int getFailNum() {
        return failNum;
    }

    public List<FavoriteDetail> getSuccessDetails() {
        return successDetails;
    }

    public List<FavoriteDetail> getFailDetails() {
        return failDetails;
    }
}
