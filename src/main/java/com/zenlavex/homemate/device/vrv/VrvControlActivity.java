package com.zenlavex.homemate.device.vrv;

import com.zenlavex.homemate.device.control.SocketStatusActivity;

/**
 * Control screen of a VRV air conditioner. The device comes under "device" ("is_home_click" tells that it was
 * opened from the home page). Like the socket's status screen, it shows the device's name, whether
 * it is online and its stored status values; the quick control of the home page sends the commands.
 */
public class VrvControlActivity extends SocketStatusActivity {
}
