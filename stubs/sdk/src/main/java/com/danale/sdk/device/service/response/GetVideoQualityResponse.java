// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's video quality.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.service.BaseCmdResponse;

public class GetVideoQualityResponse extends BaseCmdResponse {
    private int video_quality;

    public int getVideo_quality() {
        return video_quality;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }
}
