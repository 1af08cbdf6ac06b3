/*
 * Plain holder for a user name, UID, access token and token secret, with a getter and setter for
 * each. No value is checked or changed on set, so any of them may be null.
 */
package com.zenlavex.homemate.model.danale;

import java.io.Serializable;

/**
 * 大拿云账号的 token。
 */
public class DanaleGetTokenBean implements Serializable {

    private String danaUserName;
    private String danaUID;
    private String accessToken;
    private String tokenSecret;

    public String getDanaUserName() {
        return danaUserName;
    }

    public void setDanaUserName(String danaUserName) {
        this.danaUserName = danaUserName;
    }

    public String getDanaUID() {
        return danaUID;
    }

    public void setDanaUID(String danaUID) {
        this.danaUID = danaUID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    @Override
    public String toString() {
        // Lists all four fields in declaration order; null values print as "null".
        return "DanaleGetTokenBean{" + "danaUserName=" + danaUserName + ", danaUID=" + danaUID + ", accessToken=" + accessToken + ", tokenSecret=" + tokenSecret + "}";
    }
}
