/*
 * Contract to write one record plan to a camera channel.
 */
package com.zenlavex.homemate.device.danale.command;

import com.danale.sdk.device.bean.RecordPlan;

public interface RecordPlanWriter {

	void setRecordPlan(String cameraId, int ch_no, RecordPlan recordPlan);
}
