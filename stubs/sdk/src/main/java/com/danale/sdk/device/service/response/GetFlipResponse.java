// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's picture orientation.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.constant.FlipType;
import com.danale.sdk.device.service.BaseCmdResponse;

public class GetFlipResponse extends BaseCmdResponse {
    private FlipType flip_type = FlipType.UPRIGHT;

    public FlipType getFlip_type() {
        return flip_type;
    }

    public void setFlip_type(FlipType flip_type) {
        this.flip_type = flip_type;
    }
}
