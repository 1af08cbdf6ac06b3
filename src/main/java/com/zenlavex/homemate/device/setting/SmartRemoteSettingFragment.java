package com.zenlavex.homemate.device.setting;

/**
 * Settings page of a smart remote (the "device" argument): the same clear-record and FAQ rows as the
 * smoke sensor's page.
 */
public class SmartRemoteSettingFragment extends SmokeSettingFragment {
}
