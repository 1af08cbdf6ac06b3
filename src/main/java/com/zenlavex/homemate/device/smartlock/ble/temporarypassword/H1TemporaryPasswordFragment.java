package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

/**
 * The temporary password list of an H1 (type 130) lock. Its passwords are kept and listed the same
 * way as a BLE lock's, so it is that page under the name the H1 screens open.
 */
public class H1TemporaryPasswordFragment extends BleTemporaryPasswordFragment {
}
