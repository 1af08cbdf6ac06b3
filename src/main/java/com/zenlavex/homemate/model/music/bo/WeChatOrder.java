package com.zenlavex.homemate.model.music.bo;

import java.io.Serializable;

/**
 * The WeChat pre-order that the music server creates for a pack (the JSON of its answer), handed
 * to the WeChat pay screen: the fields of a WeChat pay request.
 */
public class WeChatOrder implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
}
