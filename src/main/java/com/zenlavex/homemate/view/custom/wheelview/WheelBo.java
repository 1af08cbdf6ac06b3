package com.zenlavex.homemate.view.custom.wheelview;

/**
 * One item of a wheel: its id (the value the caller reads back) and its shown name.
 */
public class WheelBo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WheelBo{id=" + id + ", name=" + name + "}";
    }
}
