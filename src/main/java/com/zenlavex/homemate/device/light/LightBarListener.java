package com.zenlavex.homemate.device.light;

/**
 * Callbacks of a light bar (DimerLightBar, ColorLightBar). onProgressChanged follows the thumb
 * while it moves; onSendProgress asks the listener to send the progress to the device:
 * the bar calls it while a group bar is dragged (blockSending false, nocache true) and once when
 * the thumb is released (blockSending true, nocache false).
 */
public abstract class LightBarListener {

    public abstract void onProgressChanged(int progress);

    public abstract void onSendProgress(int progress, boolean blockSending, boolean nocache);

    public void onStartTracking() {
    }

    public void onTouchChanged(boolean showTouch) {
    }
}
