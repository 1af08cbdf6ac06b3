/*
 * Sends an add-countdown command and reports the reply for command 109 to subclasses. The
 * Countdown overload unpacks the object into the flat overload, which stores the family id and
 * starts the async request. On result 0, onEventMainThread saves the returned countdown, then
 * calls onAddCountdownResult and the event listener. Async failures are posted as an
 * AddCountdownEvent so the same handler reports them. cancelRequest unregisters the model and
 * stops the pending request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.AddCountdownEvent;

import de.greenrobot.event.EventBus;

/**
 * 添加 倒计时
 */
public abstract class AddCountdownModel extends BaseRequest {

    private static final String TAG = "f";
    private Context context;

    public AddCountdownModel(Context context) {
        this.context = context;
    }

    public void addCountdown(String uid, Countdown countdown) {
        // A null countdown is ignored: no request is sent and no callback fires.
        if (countdown != null) {
            // The argument order matters here. countdown.getUid() becomes familyId, and the uid
            // parameter becomes countdownId in the flat overload.
            addCountdown(countdown.getUid(), uid, countdown.getDeviceId(), countdown.getOrder(), countdown.getValue1(), countdown
                    .getValue2(), countdown.getValue3(), countdown.getValue4(), countdown.getTime(), countdown.getName(), countdown
                    .getFreq(), countdown.getPluseNum(), countdown.getPluseData(), countdown.getThemeId());
        }
    }

    public void addCountdown(String familyId, String countdownId, String deviceId, String order, int value1, int value2,
                             int value3, int value4, int time, String name, int freq, int pluseNum, String pluseData, String infrared) {
        // Stored so the handler can pass it to onAddCountdownResult as familyId. A later call
        // overwrites it.
        this.uid = familyId;
        CommandRequest commandRequest = ServerRequestBuilder.buildAddCountdown(context, familyId, countdownId, deviceId, order,
                value1, value2, value3, value4, time, name, freq, pluseNum, pluseData, infrared);
        doRequestAsync(context, this, commandRequest);
    }

    public void cancelRequest(){
        unregisterEvent(this);
        stopRequest();
    }

    private String uid;

    public final void onEventMainThread(AddCountdownEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 109) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                Countdown countdown = event.getCountdown();
                CountdownDao countdownDao = new CountdownDao();
                countdownDao.saveCountdown(countdown);
            }
            // The countdown id is an empty string when the event carries no countdown, as with the
            // failure event posted by onAsyncException.
            onAddCountdownResult(uid, serial, event.getResult(), event.getCountdown() == null ? "" : event.getCountdown().getCountdownId());
            if (eventDataListener != null){
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int result) {
        // Code 10322 is reported as 10355 for this command. The posted event has a null countdown.
        if (result == 10322) {
            result = 10355;
        }
        EventBus.getDefault().post(new AddCountdownEvent(109, serial, result, null));
    }

    public abstract void onAddCountdownResult(String familyId, long serial, int result, String countdownId);

}
