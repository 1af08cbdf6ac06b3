package com.zenlavex.homemate.camera.danale;

/**
 * State shared between the camera screens.
 */
public class DanaleConstant {
    /**
     * Set when the SD card was formatted from the record plan page; the SD card recording page
     * reloads its list once and clears it.
     */
    public static boolean hadFormatSDCard = false;
}
