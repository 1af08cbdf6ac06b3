/*
 * Model name strings; the letter case in each value, such as Hub001 against VIH001, is part of the
 * name under String.equals.
 */
package com.zenlavex.homemate.data;

/**
 * Description:设备型号
 **/
public class DeviceModelNames {

    /**
     * S20
     */
    public static final String s20Model = "S20";
    /**
     * VIH001
     */
    public static final String vih001Model = "VIH001";
    /**
     * Kepler
     */
    public static final String keplerModel = "Kepler";
    /**
     * Allone
     */
    public static final String alloneModel = "Allone";
    /**
     * E10
     */
    public static final String e10Model = "E10";
    /**
     * Hub001
     */
    public static final String hub001Model = "Hub001";
    /**
     * VIH002
     */
    public static final String vih002Model = "VIH002";
    /**
     * Holds null: calling a method on it throws NullPointerException, while
     * s20Model.equals(nullModel) is false; Objects.equals handles both sides.
     */
    public static final String nullModel = null;
}
