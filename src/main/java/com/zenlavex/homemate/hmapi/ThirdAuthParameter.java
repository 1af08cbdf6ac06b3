package com.zenlavex.homemate.hmapi;

import java.io.Serializable;

/**
 * The "parameter" JSON that a partner app hands to {@link HomeMateEntryActivity}: which page to
 * show (homemate_view, "bind" for the binding page), the partner (source, application_id), and
 * the partner's user (openid, nickname, head_img_url) and family (family_id).
 */
public class ThirdAuthParameter implements Serializable {
    private String homemate_view;
    private String source;
    private String application_id;
    private String openid;
    private String head_img_url;
    private String nickname;
    private String family_id;

    public String getHomemate_view() {
        return homemate_view;
    }

    public String getSource() {
        return source;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getOpenid() {
        return openid;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFamily_id() {
        return family_id;
    }
}
