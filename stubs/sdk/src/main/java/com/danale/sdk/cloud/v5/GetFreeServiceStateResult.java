// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): whether the free cloud service is on (0).
package com.danale.sdk.cloud.v5;

public class GetFreeServiceStateResult {
    private int state;

    public int getState() {
        return state;
    }
}
