/*
 * A plain bean with two string fields, each with a getter and a setter and no checks. A field that
 * the parsed entry lacks stays null, so callers should expect null identifier or phoneName.
 */
package com.zenlavex.homemate.model.user;

import java.io.Serializable;

/**
 * 家庭成员的一台终端（手机），由UserTerminalRequest从服务器返回的data数组解析
 */
public class TerminalInfo implements Serializable {

    /**
     * 终端标识
     */
    private String identifier;

    /**
     * 手机名称
     */
    private String phoneName;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }
}
