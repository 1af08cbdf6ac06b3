package com.zenlavex.homemate.device.magiccube.add;

/**
 * Set-top box brands for a hub in China ("device" extra, "deviceType" 32): the brand list of the
 * IR code library for set-top boxes.
 */
public class StbBrandListActivity extends DeviceBrandListActivity {
}
