/*
 * Contract to read a camera channel's record plans and write one back.
 */
package com.zenlavex.homemate.device.danale.command;

import com.danale.sdk.device.bean.RecordPlan;

public interface RecordPlanController {

	void queryRecordPlan(String cameraId, int ch_no);

	void setRecordPlan(String cameraId, RecordPlan recordPlan, int ch_no);
}
