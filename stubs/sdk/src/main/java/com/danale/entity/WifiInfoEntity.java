// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the Wi-Fi a camera is to join.
package com.danale.entity;

public class WifiInfoEntity {
    private String ssid;
    private String password;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
