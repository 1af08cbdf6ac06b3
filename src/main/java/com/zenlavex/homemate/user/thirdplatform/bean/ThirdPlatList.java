package com.zenlavex.homemate.user.thirdplatform.bean;

import java.io.Serializable;

/**
 * A third-party platform (skill) the account can bind: its client id, name, logo, and flag
 * (0 not bound).
 */
public class ThirdPlatList implements Serializable {
    private String clientId;
    private String skillName;
    private String logoUrl;
    private int flag;

    public String getClientId() {
        return clientId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getFlag() {
        return flag;
    }
}
