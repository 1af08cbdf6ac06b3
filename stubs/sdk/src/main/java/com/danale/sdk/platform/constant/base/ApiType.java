// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): which Danale API line to use.
package com.danale.sdk.platform.constant.base;

public enum ApiType {
    VIDEO;

    public static ApiType getApiType(String name) {
        return VIDEO;
    }
}
