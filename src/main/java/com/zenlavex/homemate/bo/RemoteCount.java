/*
 * Serializable tally of remotes in four groups: tv, stb, ac and self-defined. Each group is a
 * separate int count with its own getter and setter, and toString prints all four.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The number of remotes of each kind.
 */
public class RemoteCount implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The counts start at 0 and the setters store any value, negative ones included; nothing keeps
     * them consistent with a total.
     */
    private int tvCount;
    private int stbCount;
    private int acCount;
    private int selfDefineCount;

    public int getTvCount() {
        return tvCount;
    }

    public void setTvCount(int tvCount) {
        this.tvCount = tvCount;
    }

    public int getStbCount() {
        return stbCount;
    }

    public void setStbCount(int stbCount) {
        this.stbCount = stbCount;
    }

    public int getAcCount() {
        return acCount;
    }

    public void setAcCount(int acCount) {
        this.acCount = acCount;
    }

    public int getSelfDefineCount() {
        return selfDefineCount;
    }

    public void setSelfDefineCount(int selfDefineCount) {
        this.selfDefineCount = selfDefineCount;
    }

    @Override
    public String toString() {
        return "RemoteCount{" +
                "tvCount=" + tvCount +
                ", stbCount=" + stbCount +
                ", acCount=" + acCount +
                ", selfDefineCount=" + selfDefineCount +
                '}';
    }
}
