/*
 * Carries a community's name and uuid, read-only through getters.
 */
package com.zenlavex.homemate.bo.ep;

import java.io.Serializable;

/**
 * A community.
 */
public class Community implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Has no setter, like name, so it stays null unless filled from outside these methods.
     */
    private String uuid;

    public String getName() {
        return name;
    }


    public String getUuid() {
        return uuid;
    }


    @Override
    public String toString() {
        return "Community{" +
                "name='" + name + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
