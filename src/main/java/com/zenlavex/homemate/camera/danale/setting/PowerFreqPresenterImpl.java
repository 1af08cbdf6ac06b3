/*
 * Connects the mains-frequency page to PowerFreqModelImpl. Each call subscribes once to the
 * model's Observable, moves the answer to the main thread, and turns it into exactly one
 * PowerFreqResult callback: the value on success, showError on failure. The Subscription is not
 * kept, so a request always runs until it ends.
 */
package com.zenlavex.homemate.camera.danale.setting;

import com.danale.sdk.device.constant.PowerFrequency;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.response.GetPowerFrequencyResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Asks the model and hands the answers to the result on the main thread; a failure gives
 * showError with the error's message. A successful set reports the frequency that was sent.
 */
public class PowerFreqPresenterImpl implements PowerFreqPresenter {
    private final PowerFreqModelImpl model;
    private final PowerFreqResult result;

    public PowerFreqPresenterImpl(PowerFreqModelImpl model, PowerFreqResult result) {
        this.model = model;
        this.result = result;
    }

    @Override
    public void loadData(String deviceId) {
        model.getPowerFreq(deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetPowerFrequencyResponse>() {
                    @Override
                    public void call(GetPowerFrequencyResponse response) {
                        // The page gets the frequency read back from the camera's response.
                        result.onGetPowerFreq(response.getFreq());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // getMessage can be null for exceptions that carry no message; for a
                        // camera missing from the cache it reads "unknown camera <id>".
                        result.showError(throwable.getMessage());
                    }
                });
    }

    @Override
    public void setPowerFreq(String deviceId, final PowerFrequency frequency) {
        model.setPowerFreq(deviceId, frequency)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse response) {
                        // The response body is not read. The page is told the frequency it asked
                        // for, which equals what was sent, not a value read back from the camera.
                        result.onSetPowerfreqSucc(frequency);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Same error path as loadData, including the unknown-camera failure from
                        // the model.
                        result.showError(throwable.getMessage());
                    }
                });
    }
}
