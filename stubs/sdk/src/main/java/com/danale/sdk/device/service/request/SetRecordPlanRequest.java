// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): a camera command request.
package com.danale.sdk.device.service.request;

import com.danale.sdk.device.bean.RecordPlan;

public class SetRecordPlanRequest {
    private int ch_no;
    private RecordPlan recordPlan;

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public void setRecordPlan(RecordPlan recordPlan) {
        this.recordPlan = recordPlan;
    }
}
