// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's SD card size and free space (bytes).
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.service.BaseCmdResponse;

public class GetBaseInfoResponse extends BaseCmdResponse {
    private long sdc_size;
    private long sdc_free;

    public long getSdc_size() {
        return sdc_size;
    }

    public long getSdc_free() {
        return sdc_free;
    }
}
