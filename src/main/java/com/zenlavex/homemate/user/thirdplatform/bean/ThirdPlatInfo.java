package com.zenlavex.homemate.user.thirdplatform.bean;

import java.io.Serializable;

/**
 * A third-party platform (skill) as the server describes it to its user: name, company, profile
 * text, logo, the page that authorises a binding (loginArgUrl), and flag (0 bound).
 */
public class ThirdPlatInfo implements Serializable {
    private String skillName;
    private String company;
    private String skillProfile;
    private String logoUrl;
    private String loginArgUrl;
    private int flag;

    public String getSkillName() {
        return skillName;
    }

    public String getCompany() {
        return company;
    }

    public String getSkillProfile() {
        return skillProfile;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLoginArgUrl() {
        return loginArgUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
