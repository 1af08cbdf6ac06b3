/*
 * Sends SD-card format, reset and reboot commands to a camera through the Danale device SDK and
 * reports each outcome to a DeviceOperatorView. Every command follows the same path: look the
 * device up in DeviceCache, show loading, send the request for the given channel, handle the reply
 * on the Android main thread, then call startTime for the camera. Loading is cleared in both the
 * success and the error callbacks.
 */
package com.zenlavex.homemate.device.danale.command;

import com.danale.lowpower.SuspendManager;
import com.danale.sdk.Danale;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.DeviceRebootRequest;
import com.danale.sdk.device.service.request.DeviceResetRequest;
import com.danale.sdk.device.service.request.SdFormatRequest;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.device.Device;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DeviceOperatorImpl implements SuspendManager.TimeCount, DeviceOperator {

	/**
	 * Receives all progress and result callbacks; the reply callbacks check it for null before
	 * using it.
	 */
	DeviceOperatorView view;

	public DeviceOperatorImpl(DeviceOperatorView view) {
		this.view = view;
	}

	@Override
	public void formatSdCard(String cameraId, int ch_no) {
		// An unknown camera id ends the call silently, with no loading indicator, no error, no
		// command and no startTime.
		Device device = findDevice(cameraId);
		if (device == null) {
			return;
		}
		SdFormatRequest sdFormatRequest = new SdFormatRequest();
		sdFormatRequest.setCh_no(ch_no);
		view.showLoading();
		// observeOn moves the reply callbacks onto the main thread so they can update the view.
		Danale.get().getDeviceSdk().command().sdFormat(device.getCmdDeviceInfo(), sdFormatRequest).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					// Completion needs no work, since the view is already updated in onNext or
					// onError.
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
						// The raw Subscriber hands over Object, so the reply is cast to
						// BaseCmdResponse; its content is never read and any emitted reply counts
						// as success.
						onFormatSuccess((BaseCmdResponse) o);
					}

					public void onFormatSuccess(BaseCmdResponse baseCmdResponse) {
						if (view != null) {
							view.hideLoading();
							view.onFormatSuccess();
						}
					}
				});
		// Runs right after subscribing, not after the reply arrives, so SuspendManager's startTime
		// for this camera is called while the command is still pending.
		startTime(cameraId);
	}

	@Override
	public void resetDevice(String cameraId, int ch_no) {
		Device device = findDevice(cameraId);
		if (device == null) {
			return;
		}
		DeviceResetRequest deviceResetRequest = new DeviceResetRequest();
		deviceResetRequest.setCh_no(ch_no);
		view.showLoading();
		Danale.get().getDeviceSdk().command().deviceReset(device.getCmdDeviceInfo(), deviceResetRequest).observeOn(AndroidSchedulers.mainThread())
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
						onResetSuccess((BaseCmdResponse) o);
					}

					public void onResetSuccess(BaseCmdResponse baseCmdResponse) {
						if (view != null) {
							view.hideLoading();
							view.onResetSuccess();
						}
					}
				});
		startTime(cameraId);
	}

	@Override
	public void reboot(String cameraId, int ch_no) {
		Device device = findDevice(cameraId);
		if (device == null) {
			return;
		}
		DeviceRebootRequest deviceRebootRequest = new DeviceRebootRequest();
		deviceRebootRequest.setCh_no(ch_no);
		view.showLoading();
		// Unlike the other two commands, reboot subscribes with separate success and error actions
		// and has no completion handler.
		Danale.get().getDeviceSdk().command().deviceReboot(device.getCmdDeviceInfo(), deviceRebootRequest).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						onRebootSuccess((BaseCmdResponse) o);
					}

					public void onRebootSuccess(BaseCmdResponse baseCmdResponse) {
						if (view != null) {
							view.hideLoading();
							view.onRebootSuccess();
						}
					}
				}, new Action1() {
					@Override
					public void call(Object o) {
						// The error action also receives Object, so it is cast to Throwable before
						// its message goes to the view.
						handleError((Throwable) o);
					}

					public void handleError(Throwable e) {
						if (view != null) {
							view.hideLoading();
							view.showError(e.getMessage());
						}
					}
				});
		startTime(cameraId);
	}

	/**
	 * Shared lookup for all three commands; returns null when the camera is not in DeviceCache,
	 * which each caller treats as a silent no-op.
	 */
	private Device findDevice(String cameraId) {
		return DeviceCache.getInstance().getDevice(cameraId);
	}

	/**
	 * Required by SuspendManager.TimeCount; forwards to the SuspendManager instance returned for
	 * this camera id.
	 */
	@Override
	public void startTime(String cameraId) {
		SuspendManager.getInstance(cameraId).startTime();
	}
}
