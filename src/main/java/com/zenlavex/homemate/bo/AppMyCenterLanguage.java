/*
 * Data holder for one translated name row. The setters store values unchecked and the getters
 * return them as given, and toString prints all four fields plus BaseBo's toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A translated name of a "my center" item (table "appMyCenterLanguage").
 */
public class AppMyCenterLanguage extends BaseBo implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String id;
    private String myCenterId;
    private String language;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMyCenterId() {
        return myCenterId;
    }

    public void setMyCenterId(String myCenterId) {
        this.myCenterId = myCenterId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Each string is quoted, and an unset one prints as null, for example language='null'.
     */
    @Override
    public String toString() {
        return "AppMyCenterLanguage{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", myCenterId='" + myCenterId + '\'' +
                ", language='" + language + '\'' +
                '}' + " " + super.toString();
    }
}
