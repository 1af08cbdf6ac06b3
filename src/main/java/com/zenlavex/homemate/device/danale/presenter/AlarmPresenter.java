/*
 * Reads and writes a camera channel's alarm detection levels through the Danale device SDK and
 * reports them to an AlarmSettingView. fetchAlarm reads the levels, keeps the response in
 * cachedAlarm and shows the motion and open-sound levels. The two setters both go through
 * updateAlarm, which changes one level in a copy of the known levels and sends all six back in a
 * single SetAlarmRequest. If nothing is cached yet, updateAlarm first reads the levels through the
 * model and then writes. Results are delivered on the Android main thread, and each callback
 * checks view for null before using it.
 */
package com.zenlavex.homemate.device.danale.presenter;

import com.danale.sdk.Danale;
import com.danale.sdk.device.constant.AlarmLevel;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.GetAlarmRequest;
import com.danale.sdk.device.service.request.SetAlarmRequest;
import com.danale.sdk.device.service.response.GetAlarmResponse;
import com.danale.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.device.danale.model.DanaleAlarmModel;
import com.zenlavex.homemate.device.danale.contract.AlarmListener;
import com.zenlavex.homemate.device.danale.view.AlarmSettingView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Danale alarm setting presenter
 */
public class AlarmPresenter implements AlarmListener {

    /**
     * Model that looks up devices by id and, when nothing is cached, reads the alarm levels before
     * a write.
     */
    DanaleAlarmModel repository;

    AlarmSettingView view;

    /**
     * Last alarm levels known to the presenter, set by a successful read and updated after each
     * accepted write. It is one field for the whole presenter, whatever device or channel it was
     * read from, and nothing in this class sets it back to null.
     */
    GetAlarmResponse cachedAlarm;

    public AlarmPresenter(DanaleAlarmModel repository, AlarmSettingView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void fetchAlarm(String deviceId,int channel) {
        // An unknown device id ends the call with no progress shown and no message.
        Device device = repository.getDevice(deviceId);
        if (device == null) {
            return;
        }
        view.showProgress();

        GetAlarmRequest getAlarmRequest = new GetAlarmRequest();
        // The channel number chooses which channel of the device is read.
        getAlarmRequest.setCh_no(channel);
        // observeOn moves the callbacks onto the main thread so they can update the view.
        Danale.get().getDeviceSdk().command().getAlarm(device.getCmdDeviceInfo(),getAlarmRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetAlarmResponse>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideProgress();
                            view.showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(GetAlarmResponse getAlarmResponse) {
                        handleAlarm(getAlarmResponse);
                    }

                    private void handleAlarm(GetAlarmResponse getAlarmResponse) {
                        if (view != null) {
                            // The response object itself becomes the cache, and it is stored only
                            // while a view is attached.
                            cachedAlarm = getAlarmResponse;
                            view.hideProgress();
                            // The motion level goes to showAlarmLevel and the open-sound level to
                            // updateAlarmLevel; the setters below report to the same two methods.
                            AlarmLevel mdLevel = getAlarmResponse.getMotion_detection();
                            view.showAlarmLevel(mdLevel);
                            AlarmLevel odLevel = getAlarmResponse.getOpensound_detection();
                            view.updateAlarmLevel(odLevel);
                        }
                    }
                });
    }

    @Override
    public void setMotionDetection(String deviceId, final AlarmLevel level, int channel) {
        // Type 0 selects the motion-detection field in updateAlarm.
        updateAlarm(deviceId, level, 0,channel);
    }

    @Override
    public void setOpenSoundDetection(String deviceId, final AlarmLevel level, int channel) {
        // Type 1 selects the open-sound field in updateAlarm.
        updateAlarm(deviceId, level, 1,channel);
    }

    /**
     * Writes one changed level together with the other five current levels, because
     * SetAlarmRequest carries all six. alarmType 0 changes motion detection and 1 changes
     * open-sound detection. For example, if the cache holds open-sound level S, setting motion to
     * level M sends M for motion and S unchanged for open sound.
     */
    private void updateAlarm(String deviceId, final AlarmLevel level, final int alarmType,final int channel) {
        final Device device = repository.getDevice(deviceId);
        if (device == null) {
            return;
        }
        // A null level returns before any progress is shown, so nothing is sent.
        if (level == null) {
            return;
        }
        view.showProgress();
        // Without cached levels the current ones have to be read first, or there would be no
        // values to send for the untouched fields.
        if (cachedAlarm == null) {
            repository.getAlarm(deviceId,channel).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                view.hideProgress();
                                view.showMessage(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            handleFetched((GetAlarmResponse) o);
                        }

                        private void handleFetched(GetAlarmResponse data) {
                            // The levels read from the device are cached as a copy; the new level
                            // reaches the cache only after the device accepts the write.
                            cachedAlarm = copyAlarmResponse(data);
                            // Only the field that matches alarmType is replaced; the other five
                            // stay as they were read.
                            if (alarmType == 0) {
                                data.setMotion_detection(level);
                            } else if (alarmType == 1) {
                                data.setOpensound_detection(level);
                            }
                            // buildSetAlarm returns a stream that already delivers on the main
                            // thread.
                            buildSetAlarm(device, data,channel).subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {
                                    if (view != null) {
                                        view.hideProgress();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (view != null) {
                                        view.hideProgress();
                                        view.showMessage(e.getMessage());
                                    }
                                }

                                @Override
                                public void onNext(Object o) {
                                    handleSetResult((BaseCmdResponse) o);
                                }

                                // The cache is updated only here, after the device answers, so a
                                // failed write leaves it at the levels last read.
                                private void handleSetResult(BaseCmdResponse setAlarmResponse) {
                                    if (view != null) {
                                        view.hideProgress();
                                        if (alarmType == 0) {
                                            if (cachedAlarm != null) {
                                                cachedAlarm.setMotion_detection(level);
                                            }
                                            view.showAlarmLevel(level);
                                        } else if (alarmType == 1) {
                                            if (cachedAlarm != null) {
                                                cachedAlarm.setOpensound_detection(level);
                                            }
                                            view.updateAlarmLevel(level);
                                        }
                                    }
                                }
                            });
                        }
                    });
        } else {
            // Changing a copy keeps the cache as it is until the write succeeds, so after a
            // failure the next attempt starts from the old levels.
            GetAlarmResponse data = copyAlarmResponse(cachedAlarm);
            if (alarmType == 0) {
                data.setMotion_detection(level);
            } else if (alarmType == 1) {
                data.setOpensound_detection(level);
            }
            view.showProgress();
            buildSetAlarm(device, data,channel).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    if (view != null) {
                        view.hideProgress();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view != null) {
                        view.hideProgress();
                        view.showMessage(e.getMessage());
                    }
                }

                @Override
                public void onNext(Object o) {
                    handleSetResult((BaseCmdResponse) o);
                }

                private void handleSetResult(BaseCmdResponse setAlarmResponse) {
                    if (view != null) {
                        view.hideProgress();
                        if (alarmType == 0) {
                            cachedAlarm.setMotion_detection(level);
                            view.showAlarmLevel(level);
                        } else if (alarmType == 1) {
                            cachedAlarm.setOpensound_detection(level);
                            view.updateAlarmLevel(level);
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the six detection levels that buildSetAlarm sends into a new response, so changes to
     * the copy do not affect origin.
     */
    private GetAlarmResponse copyAlarmResponse(GetAlarmResponse origin) {
        GetAlarmResponse data = new GetAlarmResponse();
        data.setOpensound_detection(origin.getOpensound_detection());
        data.setMotion_detection(origin.getMotion_detection());
        data.setOpeni2o_detection(origin.getOpeni2o_detection());
        data.setShadow_detection(origin.getShadow_detection());
        data.setSmoke_detection(origin.getSmoke_detection());
        data.setOther_detection(origin.getOther_detection());
        return data;
    }

    /**
     * Builds a request with the channel and all six levels taken from source and sends it;
     * callbacks arrive on the main thread.
     */
    private Observable<BaseCmdResponse> buildSetAlarm(Device device, GetAlarmResponse source,int channel) {

        SetAlarmRequest setAlarmRequest = new SetAlarmRequest();
        setAlarmRequest.setMotion_detection(source.getMotion_detection());
        setAlarmRequest.setCh_no(channel);
        setAlarmRequest.setOpeni2o_detection(source.getOpeni2o_detection());
        setAlarmRequest.setOpensound_detection(source.getOpensound_detection());
        setAlarmRequest.setShadow_detection(source.getShadow_detection());
        setAlarmRequest.setSmoke_detection(source.getSmoke_detection());
        setAlarmRequest.setOther_detection(source.getOther_detection());

        return Danale.get().getDeviceSdk().command().setAlarm(device.getCmdDeviceInfo(),setAlarmRequest)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
