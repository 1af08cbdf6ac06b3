// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the recordings on a camera's SD card.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.bean.RecordInfo;
import com.danale.sdk.device.service.BaseCmdResponse;
import java.util.ArrayList;
import java.util.List;

public class RecordListResponse extends BaseCmdResponse {
    private List<RecordInfo> rec_lists = new ArrayList<>();

    public List<RecordInfo> getRec_lists() {
        return rec_lists;
    }
}
