/*
 * Declares a one-method callback interface whose implementors supply a no-argument refresh.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

public interface FastControlListener {
    public void refresh();
}
