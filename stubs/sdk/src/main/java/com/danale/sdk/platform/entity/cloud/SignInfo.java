// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): one signed part of a cloud play URL.
package com.danale.sdk.platform.entity.cloud;

public class SignInfo {
    private String name;
    private String sign;
    private long size;

    public String getName() {
        return name;
    }

    public String getSign() {
        return sign;
    }

    public long getSize() {
        return size;
    }
}
