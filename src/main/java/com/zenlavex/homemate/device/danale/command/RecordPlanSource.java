/*
 * Supplies RecordPlanControllerImpl with the cached device for a camera and an observable that
 * fetches its plans.
 */
package com.zenlavex.homemate.device.danale.command;

import com.danale.sdk.device.service.response.GetRecordPlanResponse;
import com.danale.sdk.platform.entity.device.Device;

import rx.Observable;

public interface RecordPlanSource {

	Observable<GetRecordPlanResponse> getRecordPlan(String cameraId, int ch_no);

	Device getDevice(String cameraId);
}
