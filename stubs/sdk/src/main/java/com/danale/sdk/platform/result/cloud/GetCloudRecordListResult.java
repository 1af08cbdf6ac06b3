// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's cloud recordings.
package com.danale.sdk.platform.result.cloud;

import com.danale.sdk.platform.entity.cloud.CloudRecord;
import java.util.ArrayList;
import java.util.List;

public class GetCloudRecordListResult {
    private List<CloudRecord> cloudRecordList = new ArrayList<>();

    public List<CloudRecord> getCloudRecordList() {
        return cloudRecordList;
    }
}
