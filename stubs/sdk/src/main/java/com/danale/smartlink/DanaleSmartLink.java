// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): sends the Wi-Fi name and password to cameras waiting for set-up. No radio here: nothing is sent.
package com.danale.smartlink;

import com.danale.entity.WifiInfoEntity;

public class DanaleSmartLink {

    public void start(WifiInfoEntity wifiInfo) {
    }

    public void stop() {
    }
}
