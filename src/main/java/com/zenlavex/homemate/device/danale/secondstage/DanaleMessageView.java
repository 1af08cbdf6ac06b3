/*
 * Receives one message string for the implementing view to show.
 */
package com.zenlavex.homemate.device.danale.secondstage;

public interface DanaleMessageView {
    void showMessage(String message);
}
