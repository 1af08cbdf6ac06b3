// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera's recording plans.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.bean.RecordPlan;
import com.danale.sdk.device.service.BaseCmdResponse;
import java.util.ArrayList;
import java.util.List;

public class GetRecordPlanResponse extends BaseCmdResponse {
    private List<RecordPlan> rec_plans = new ArrayList<>();

    public int getRec_plans_count() {
        return rec_plans.size();
    }

    public List<RecordPlan> getRec_plans() {
        return rec_plans;
    }
}
