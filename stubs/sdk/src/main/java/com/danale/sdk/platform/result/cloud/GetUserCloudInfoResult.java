// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the cloud services of an account's cameras.
package com.danale.sdk.platform.result.cloud;

import com.danale.sdk.platform.entity.cloud.UserCloudInfo;
import java.util.ArrayList;
import java.util.List;

public class GetUserCloudInfoResult {
    private List<UserCloudInfo> userCloudInfoList = new ArrayList<>();

    public List<UserCloudInfo> getUserCloudInfoList() {
        return userCloudInfoList;
    }
}
