package com.zenlavex.homemate.model.danale;

import java.io.Serializable;

/**
 * One entry of the "userNameList" answer to command 137 (searchDanaleUserNames): the user name
 * that owns an access token.
 */
public class DanaleAccessTokenUserNameBean implements Serializable {
    private String accessToken;
    private String userName;

    public String getUserName() {
        return userName;
    }
}
