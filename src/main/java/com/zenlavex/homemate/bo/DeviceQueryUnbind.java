/*
 * Adds only a model string to the inherited fields, read and written through its getter and
 * setter, and prints it before the superclass text in toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A device that is not bound yet.
 */
public class DeviceQueryUnbind extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "DeviceQueryUnbind{" +
                "model='" + model + '\'' +
                '}' + " " + super.toString();
    }
}
