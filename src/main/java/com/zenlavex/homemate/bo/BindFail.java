/*
 * Serializable record of a failed bind. Unlike the BaseBo classes, it has no parent, so toString
 * prints only its own four fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A bind item that the server failed to bind.
 */
public class BindFail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bindId;
    private int result;
    /**
     * Serializing a BindFail also serializes this reference, so a non-null SceneBind must itself
     * be serializable.
     */
    private SceneBind sceneBind;
    private int itemId;

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public SceneBind getSceneBind() {
        return sceneBind;
    }

    public void setSceneBind(SceneBind sceneBind) {
        this.sceneBind = sceneBind;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * sceneBind is printed through its own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "BindFail{" +
                "bindId='" + bindId + '\'' +
                ", result=" + result +
                ", sceneBind=" + sceneBind +
                ", itemId=" + itemId +
                '}';
    }
}
