/*
 * Reads and writes a camera channel's record plans and drives a RecordPlanView through loading,
 * result and error states. Reading goes through the injected RecordPlanSource, while writing takes
 * only the device from the source and sends the set command through the Danale SDK itself. Both
 * paths show loading first, handle the reply on the Android main thread, and call startTime for
 * the camera right after subscribing.
 */
package com.zenlavex.homemate.device.danale.command;

import com.danale.lowpower.SuspendManager;
import com.danale.sdk.Danale;
import com.danale.sdk.device.bean.RecordPlan;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.SetRecordPlanRequest;
import com.danale.sdk.device.service.response.GetRecordPlanResponse;
import com.danale.sdk.platform.entity.device.Device;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecordPlanControllerImpl implements SuspendManager.TimeCount, RecordPlanController {

	RecordPlanSource source;
	RecordPlanView view;

	public RecordPlanControllerImpl(RecordPlanSource source, RecordPlanView view) {
		this.source = source;
		this.view = view;
	}

	@Override
	public void queryRecordPlan(String cameraId, int ch_no) {
		// Loading is shown before any device check; RecordPlanSourceImpl returns an error
		// observable for an unknown camera, so onError clears loading and shows the message.
		view.showLoading();
		Observable<GetRecordPlanResponse> responseObservable = source.getRecordPlan(cameraId, ch_no);
		responseObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if (view != null) {
					view.hideLoading();
					view.showError(e.getMessage());
				}
			}

			@Override
			public void onNext(Object o) {
				onRecordPlanLoaded((GetRecordPlanResponse) o);
			}

			public void onRecordPlanLoaded(GetRecordPlanResponse getRecordPlanResponse) {
				if (view != null) {
					view.hideLoading();
					// A null response only clears loading; neither the plans nor the empty state
					// is shown.
					if (getRecordPlanResponse != null) {
						// The choice uses the reported plan count, not the list size: a count of 0
						// shows the empty state, a count of 3 passes the list to showRecordPlans.
						int count = getRecordPlanResponse.getRec_plans_count();
						if (count > 0) {
							view.showRecordPlans(getRecordPlanResponse.getRec_plans());
						} else {
							view.showEmptyPlans();
						}
					}
				}
			}
		});
		startTime(cameraId);
	}

	@Override
	public void setRecordPlan(String cameraId, RecordPlan recordPlan, int ch_no) {
		Device device = source.getDevice(cameraId);
		// Unlike a query, an unknown camera here returns before showLoading, with no error shown
		// and no startTime call.
		if (device == null) {
			return;
		}
		view.showLoading();

		SetRecordPlanRequest setRecordPlanRequest = new SetRecordPlanRequest();
		setRecordPlanRequest.setCh_no(ch_no);
		setRecordPlanRequest.setRecordPlan(recordPlan);

		Danale.get().getDeviceSdk().command().setRecordPlan(device.getCmdDeviceInfo(), setRecordPlanRequest).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if (view != null) {
							view.hideLoading();
							view.showError(e.getMessage());
						}
					}

					@Override
					public void onNext(Object o) {
						onSetResponse((BaseCmdResponse) o);
					}

					// The reply body is ignored; any emitted response counts as a successful save.
					public void onSetResponse(BaseCmdResponse setRecordPlanResponse) {
						if (view != null) {
							view.hideLoading();
							view.onSetSuccess();
						}
					}
				});
		startTime(cameraId);
	}

	@Override
	public void startTime(String cameraId) {
		SuspendManager.getInstance(cameraId).startTime();
	}
}
