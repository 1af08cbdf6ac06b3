/*
 * Pairs a linkage id with the int result the server gave when it failed to delete it. Both fields
 * are plain, with a getter and setter.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A linkage condition or output that the server failed to delete.
 */
public class LinkageFail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String linkageId;
    /**
     * An int code, 0 until a value is set. Nothing here limits its range.
     */
    private int result;

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "LinkageFail{" +
                "linkageId='" + linkageId + '\'' +
                ", result=" + result +
                '}';
    }
}
