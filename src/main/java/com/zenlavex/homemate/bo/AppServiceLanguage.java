/*
 * Data holder for one translated service name row. The setters store values unchecked and the
 * getters return them as given, and toString prints all four fields plus BaseBo's toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A translated service name (table "appServiceLanguage").
 */
public class AppServiceLanguage extends BaseBo implements Serializable {
    /**
     * Fixed at 1, so serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String serviceId;
    private String language;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Each string is quoted, and an unset one prints as null, for example name='null'.
     */
    @Override
    public String toString() {
        return "AppServiceLanguage{" +
                "id='" + id + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", language='" + language + '\'' +
                ", name='" + name + '\'' +
                '}' + " " + super.toString();
    }
}
