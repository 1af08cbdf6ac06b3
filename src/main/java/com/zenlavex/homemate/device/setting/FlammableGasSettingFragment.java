package com.zenlavex.homemate.device.setting;

/**
 * Settings page of a flammable gas sensor (the "device" argument): the same clear-record and FAQ rows as the
 * smoke sensor's page.
 */
public class FlammableGasSettingFragment extends SmokeSettingFragment {
}
