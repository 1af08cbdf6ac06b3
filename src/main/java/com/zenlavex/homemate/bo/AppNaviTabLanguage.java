package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class AppNaviTabLanguage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String naviName;

    public String getNaviName() {
        return naviName;
    }

    public void setNaviName(String naviName) {
        this.naviName = naviName;
    }

    @Override
    public String toString() {
        return "AppNaviTabLanguage{" +
                "naviName='" + naviName + '\'' +
                '}';
    }
}
