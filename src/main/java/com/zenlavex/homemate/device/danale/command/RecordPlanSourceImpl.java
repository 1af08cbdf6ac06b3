/*
 * Looks up cached devices and builds the observable that fetches a channel's record plans through
 * the Danale SDK.
 */
package com.zenlavex.homemate.device.danale.command;

import com.danale.sdk.Danale;
import com.danale.sdk.device.service.request.GetRecordPlanRequest;
import com.danale.sdk.device.service.response.GetRecordPlanResponse;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;

import rx.Observable;

public class RecordPlanSourceImpl implements RecordPlanSource {

	@Override
	public Device getDevice(String cameraId) {
		return DeviceCache.getInstance().getDevice(cameraId);
	}

	@Override
	public Observable<GetRecordPlanResponse> getRecordPlan(String cameraId, int ch_no) {
		Device device = getDevice(cameraId);
		// A missing device becomes an error observable rather than null, so subscribers get an
		// IllegalArgumentException naming the camera id in onError.
		if (device == null) {
			return Observable.error(new IllegalArgumentException("Device not found in cache: " + cameraId));
		}
		GetRecordPlanRequest getRecordPlanRequest = new GetRecordPlanRequest();
		getRecordPlanRequest.setCh_no(ch_no);
		return Danale.get().getDeviceSdk().command().getRecordPlan(device.getCmdDeviceInfo(), getRecordPlanRequest);
	}
}
