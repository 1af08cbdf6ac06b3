/*
 * Serializable infrared device record on top of BaseBo, holding an id, a company and a model
 * string read and written through plain accessors.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A standard infrared device (table "standardIrDevice").
 */
public class StandardIrDevice extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String irDeviceId;
    private String company;
    private String model;

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }


    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }


    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }


    /**
     * Prints the three fields, then a space and the inherited toString, so both levels of state
     * appear on one line.
     */
    @Override
    public String toString() {
        return "StandardIrDevice{" +
                "irDeviceId='" + irDeviceId + '\'' +
                ", company='" + company + '\'' +
                ", model='" + model + '\'' +
                '}' + " " + super.toString();
    }
}
