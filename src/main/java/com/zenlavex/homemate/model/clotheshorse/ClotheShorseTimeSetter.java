/*
 * Sends a set-time command (hour, minute, second, week) to a clothes-horse device and handles the
 * cmd 101 reply. One shared instance is built when the class loads and uses the inherited mContext
 * to build and send the request. A reply whose serial is still awaited stops that serial,
 * unregisters this object and is passed to the listener; send errors are posted as cmd 101 events
 * so they follow the same path.
 */
package com.zenlavex.homemate.model.clotheshorse;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 晾衣架时间设置
 */
public class ClotheShorseTimeSetter extends BaseRequest {
    private final static String TAG = "d";

    private static ClotheShorseTimeSetter instance = new ClotheShorseTimeSetter();

    public static ClotheShorseTimeSetter getInstance() {
        return instance;
    }

    private ClotheShorseTimeSetter() {
    }

    public void setTime(String familyId, String uid, String deviceId, int hour, int minute, int second, int week) {
        CommandRequest commandRequest = ServerRequestBuilder.createClotheShorseTimeSetRequest(mContext, familyId, uid, deviceId, hour, minute, second, week);
        // Uses the inherited mContext because this class holds no context of its own.
        doRequestAsync(mContext, this, commandRequest);
    }

    /**
     * 处理晾衣架时间设置结果(cmd:101)
     */
    public final void onEventMainThread(ClotheshorseTimeSetEvent baseEvent) {
        long reSerial = baseEvent.getSerial();
        if (needProcess(reSerial) && baseEvent.getCmd() == 101) {
            // Stops only the serial that answered; other pending set-time requests stay active.
            stopRequest(reSerial);
            unregisterEvent(this);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(baseEvent);
            }
        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ClotheshorseTimeSetEvent(uid, 101, serial, errorCode));
    }
}
