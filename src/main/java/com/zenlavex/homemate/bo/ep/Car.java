package com.zenlavex.homemate.bo.ep;

import java.io.Serializable;

/**
 * A car.
 */
public class Car implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The car's plate number; EPParkActivity shows it and returns it as the condition's deviceId.
     */
    private String plateNo;

    public String getPlateNo() {
        return plateNo;
    }

    @Override
    public String toString() {
        return "Car{" +
                "plateNo='" + plateNo + '\'' +
                '}';
    }
}
