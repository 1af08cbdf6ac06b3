/*
 * Writes one record plan to a camera channel through the Danale SDK and reports success or error
 * to a RecordPlanWriterView on the Android main thread. Unlike RecordPlanControllerImpl it shows
 * no loading state and does not call SuspendManager's startTime.
 */
package com.zenlavex.homemate.device.danale.command;

import com.danale.sdk.Danale;
import com.danale.sdk.device.bean.RecordPlan;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.SetRecordPlanRequest;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecordPlanWriterImpl implements RecordPlanWriter {

	RecordPlanWriterView view;

	public RecordPlanWriterImpl(RecordPlanWriterView view) {
		this.view = view;
	}

	@Override
	public void setRecordPlan(String cameraId, int ch_no, RecordPlan recordPlan) {
		Device device = DeviceCache.getInstance().getDevice(cameraId);
		// An uncached camera returns silently, with no callback to the view.
		if (device == null) {
			return;
		}
		SetRecordPlanRequest setRecordPlanRequest = new SetRecordPlanRequest();
		setRecordPlanRequest.setRecordPlan(recordPlan);
		setRecordPlanRequest.setCh_no(ch_no);
		Danale.get().getDeviceSdk().command().setRecordPlan(device.getCmdDeviceInfo(), setRecordPlanRequest).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if (view != null) {
							view.showError(e.getMessage());
						}
					}

					@Override
					public void onNext(Object o) {
						onSetSuccess((BaseCmdResponse) o);
					}

					// The response content is not inspected; any emitted response is reported as
					// success.
					public void onSetSuccess(BaseCmdResponse setRecordPlanResponse) {
						if (view != null) {
							view.onSetSuccess();
						}
					}
				});
	}
}
