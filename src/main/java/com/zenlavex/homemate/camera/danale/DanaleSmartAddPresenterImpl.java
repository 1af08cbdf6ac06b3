package com.zenlavex.homemate.camera.danale;

import com.danale.entity.WifiInfoEntity;
import com.danale.smartlink.DanaleSmartLink;

/**
 * Sends the Wi-Fi name and password to cameras that wait for set-up (smart link), until stopped.
 * The cameras that join then show up in the search of DanaleSearchDevPresenterImpl.
 */
public class DanaleSmartAddPresenterImpl {
    private final DanaleSmartLink smartLink = new DanaleSmartLink();
    private boolean running;

    public void startSmartAdd(WifiInfoEntity wifiInfo) {
        if (running) {
            smartLink.stop();
        }
        smartLink.start(wifiInfo);
        running = true;
    }

    public void stopSmartAdd() {
        if (running) {
            smartLink.stop();
            running = false;
        }
    }
}
