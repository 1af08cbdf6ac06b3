/*
 * Notified with a chosen SSID; WifiListPresenter implements it.
 */
package com.zenlavex.homemate.device.danale;

public interface SsidSelectionListener {
    void onSsidSelected(String ssid);
}
