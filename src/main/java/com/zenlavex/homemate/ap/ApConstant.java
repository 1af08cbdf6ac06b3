package com.zenlavex.homemate.ap;

/**
 * 设备 AP 配网常量。
 */
public class ApConstant {

    /**
     * SSID of the access point a device opens for set-up.
     */
    public static final String HOMEMATE_AP_SSID = "HomeMate_AP";
}
