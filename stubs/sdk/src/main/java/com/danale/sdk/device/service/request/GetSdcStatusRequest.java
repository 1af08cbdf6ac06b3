// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera command request.
package com.danale.sdk.device.service.request;

public class GetSdcStatusRequest {
    private int channelNo;

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
