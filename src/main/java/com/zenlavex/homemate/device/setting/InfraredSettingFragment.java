package com.zenlavex.homemate.device.setting;

/**
 * Settings page of an infrared (motion) sensor (the "device" argument): the same clear-record and FAQ rows as the
 * smoke sensor's page.
 */
public class InfraredSettingFragment extends SmokeSettingFragment {
}
