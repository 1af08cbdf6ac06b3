package com.zenlavex.homemate.device.setting;

/**
 * Settings page of a door and window (magnetic) sensor (the "device" argument): the same clear-record and FAQ rows as the
 * smoke sensor's page.
 */
public class MagneticSettingFragment extends SmokeSettingFragment {
}
