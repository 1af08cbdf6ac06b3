// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera command request.
package com.danale.sdk.device.service.request;

public class SetVideoRequest {
    private int ch_no;
    private int video_quality;

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }

    public int getVideo_quality() {
        return video_quality;
    }
}
