package com.zenlavex.homemate.bo.ep;

import java.io.Serializable;

/**
 * TODO
 */
public class Community implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String uuid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "Community{" +
                "name='" + name + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
