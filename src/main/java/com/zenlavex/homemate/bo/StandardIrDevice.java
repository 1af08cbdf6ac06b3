package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * TODO
 */
public class StandardIrDevice extends BaseBo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String irDeviceId;
    private int company;
    private String model;

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "StandardIrDevice{" +
                "irDeviceId='" + irDeviceId + '\'' +
                ", company=" + company +
                ", model='" + model + '\'' +
                '}' + " " + super.toString();
    }
}
