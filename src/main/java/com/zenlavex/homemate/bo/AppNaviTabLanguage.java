/*
 * Data holder for one translated tab name row. The setters store values unchecked and the getters
 * return them unchanged, and toString prints all four fields plus BaseBo's toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A translated name of a navigation tab (table "appNaviTabLanguage").
 */
public class AppNaviTabLanguage extends BaseBo implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String naviName;
    private String id;
    private String naviTabId;
    private String language;

    public String getNaviName() {
        return naviName;
    }

    public void setNaviName(String naviName) {
        this.naviName = naviName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNaviTabId() {
        return naviTabId;
    }

    public void setNaviTabId(String naviTabId) {
        this.naviTabId = naviTabId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Each string is quoted, and an unset one prints as null, for example naviName='null'.
     */
    @Override
    public String toString() {
        return "AppNaviTabLanguage{" +
                "naviName='" + naviName + '\'' +
                ", id='" + id + '\'' +
                ", naviTabId='" + naviTabId + '\'' +
                ", language='" + language + '\'' +
                '}' + " " + super.toString();
    }
}
