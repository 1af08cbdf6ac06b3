/*
 * Joins a Wi-Fi network on a new thread for each call. connect checks its inputs, then doConnect
 * turns Wi-Fi on, waits for it, removes saved entries for the SSID, adds a fresh configuration and
 * enables it. removeExisting and createConfig both use quote, since Android keeps SSIDs in double
 * quotes.
 */
package com.zenlavex.homemate.ap;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.List;

/**
 * Joins a Wi-Fi network by SSID and password: turns Wi-Fi on if needed, drops any saved
 * configuration of that SSID, adds a new one for the cipher type (and the BSSID, when one is
 * given) and enables it. The work runs on its own thread, since turning Wi-Fi on takes a while.
 */
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_WPA2, WIFICIPHER_NOPASS
    }

    /**
     * How long connect waits for Wi-Fi to come on: 20 tries of 500 ms.
     */
    private static final int ENABLE_TRIES = 20;
    private static final long ENABLE_WAIT_MS = 500;

    private final WifiManager wifiManager;

    public WifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * @param bssid optional; the first one, if any, pins the configuration to that access point
     */
    public void connect(final String ssid, final String password, final WifiCipherType type, final String... bssid) {
        // Nothing runs without a WifiManager or an SSID; the call only logs a warning and returns.
        if (wifiManager == null || TextUtils.isEmpty(ssid)) {
            Logger2.getConnectLogger().logWarn("connect() no wifiManager or empty ssid");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any BSSIDs past the first are ignored.
                doConnect(ssid, password, type, bssid != null && bssid.length > 0 ? bssid[0] : null);
            }
        }, "WifiAutoConnect").start();
    }

    private void doConnect(String ssid, String password, WifiCipherType type, String bssid) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // Waits at most 20 × 500 ms = 10 s, then carries on even if Wi-Fi is still not enabled.
        for (int i = 0; i < ENABLE_TRIES && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED; i++) {
            try {
                Thread.sleep(ENABLE_WAIT_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up before touching any configuration.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Dropping the old entries first leaves only the new configuration for this SSID.
        removeExisting(ssid);
        WifiConfiguration config = createConfig(ssid, password, type, bssid);
        int netId = wifiManager.addNetwork(config);
        Logger2.getConnectLogger().logInfo("connect() ssid=" + ssid + " type=" + type + " netId=" + netId);
        // addNetwork returns -1 when the configuration is refused, and then nothing is enabled.
        if (netId != -1) {
            // Passing true disables the other saved networks, so the device tries this one.
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
        }
    }

    private void removeExisting(String ssid) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (configuration.SSID != null && configuration.SSID.equals(quote(ssid))) {
                    wifiManager.removeNetwork(configuration.networkId);
                }
            }
        }
    }

    private WifiConfiguration createConfig(String ssid, String password, WifiCipherType type, String bssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        if (!TextUtils.isEmpty(bssid)) {
            config.BSSID = bssid;
        }
        // A null password is quoted as an empty key rather than as the text null.
        if (password == null) {
            password = "";
        }
        // A null type throws NullPointerException here, on the worker thread.
        switch (type) {
            case WIFICIPHER_WEP:
                // WEP also marks the SSID hidden and allows both open and shared authentication,
                // using key slot 0.
                config.hiddenSSID = true;
                config.wepKeys[0] = quote(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.wepTxKeyIndex = 0;
                break;
            case WIFICIPHER_WPA:
            case WIFICIPHER_WPA2:
                config.preSharedKey = quote(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                // WPA and WPA2 share keys and ciphers and differ only here: RSN for WPA2, WPA for
                // WPA.
                config.allowedProtocols.set(type == WifiCipherType.WIFICIPHER_WPA2
                        ? WifiConfiguration.Protocol.RSN : WifiConfiguration.Protocol.WPA);
                break;
            case WIFICIPHER_NOPASS:
            default:
                // No key management, which means an open network.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    private static String quote(String value) {
        // Example: MyNet becomes "MyNet" with the quotes included.
        return "\"" + value + "\"";
    }
}
