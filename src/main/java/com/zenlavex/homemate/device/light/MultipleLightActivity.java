package com.zenlavex.homemate.device.light;

import com.zenlavex.homemate.device.control.SocketStatusActivity;

/**
 * Screen of an RGBW light (see PageTitleResolver). The device comes under "device". Like the
 * socket's status screen, it shows the device's name, whether it is online and its stored status
 * values.
 */
public class MultipleLightActivity extends SocketStatusActivity {
}
