/*
 * Connects the clock page to TimeSettingModelImpl. Each call shows loading, subscribes once to the
 * model's Observable, and handles the answer on the main thread. The success and error handlers
 * both start with hideLoading, so each request is paired with exactly one hideLoading. The
 * Subscription is not kept.
 */
package com.zenlavex.homemate.camera.danale.setting;

import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.response.GetTimeResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Asks the model and hands the answers to the result on the main thread. Every request is
 * framed by showLoading and hideLoading; a failure gives showError with the error's message.
 */
public class TimeSettingPresenterImpl implements TimeSettingPresenter {
    private final TimeSettingModelImpl model;
    private final TimeSettingResult result;

    public TimeSettingPresenterImpl(TimeSettingModelImpl model, TimeSettingResult result) {
        this.model = model;
        this.result = result;
    }

    @Override
    public void loadData(String deviceId) {
        // Runs before subscribing, on the caller's thread. Even the unknown-camera error is
        // delivered through observeOn, so it is later matched by a hideLoading.
        result.showLoading();
        model.getTime(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetTimeResponse>() {
                    @Override
                    public void call(GetTimeResponse response) {
                        result.hideLoading();
                        // onGetTime is called before onGetTimeZone, so the zone is not yet set on
                        // the page when the time arrives.
                        result.onGetTime(response.getNow_time());
                        result.onGetTimeZone(response.getTime_zone());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        result.hideLoading();
                        // Also covers the unknown-camera case, where the message reads "unknown
                        // camera <id>".
                        result.showError(throwable.getMessage());
                    }
                });
    }

    @Override
    public void setTime(String deviceId, long time, String timezone) {
        result.showLoading();
        model.setTime(deviceId, time, timezone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        result.hideLoading();
                        // No time is returned on success; to show the camera's new clock, the page
                        // has to call loadData again.
                        result.onSetTimeSucc();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        result.hideLoading();
                        // Same error path as loadData, with hideLoading first so the page's
                        // loading state is cleared before the error is shown.
                        result.showError(throwable.getMessage());
                    }
                });
    }
}
