// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the cloud state of cameras.
package com.danale.sdk.platform.result.cloud;

import com.danale.sdk.platform.entity.cloud.CloudStateInfo;
import java.util.ArrayList;
import java.util.List;

public class GetCloudStateResult {
    private List<CloudStateInfo> cloudStates = new ArrayList<>();

    public List<CloudStateInfo> getCloudStates() {
        return cloudStates;
    }
}
