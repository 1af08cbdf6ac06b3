package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class AppMyCenterLanguage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "AppMyCenterLanguage{" +
                "name='" + name + '\'' +
                '}';
    }
}
