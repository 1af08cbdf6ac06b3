/*
 * Sends an alarm prompt mute setting to the server and passes the reply to the inherited
 * eventDataListener. setAlarmMute stores the target and levels, builds the command through
 * ServerRequestBuilder and sends it asynchronously. A matching reply comes back through
 * onEventMainThread. A failed send is turned into a synthetic event in onAsyncException, so the
 * listener gets a result either way.
 */
package com.zenlavex.homemate.model.alarm;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.model.BaseRequest;

/**
 * 报警提示音静音模式设置
 */
public class AlarmMuteSetRequest extends BaseRequest {

    private static final String ALARM_LEVEL_SET_NAME = "AlarmLevelSet";

    private Context context;

    private String targetId;
    private int levelValue, levelMode;

    public AlarmMuteSetRequest(Context context) {
        this.context = context;
    }

    /**
     * The fields are stored first so onAsyncException can fill the synthetic event if sending
     * fails.
     */
    public void setAlarmMute(String userId, String familyId, String targetId, int levelValue, int levelMode) {
        this.targetId = targetId;
        this.levelValue = levelValue;
        this.levelMode = levelMode;
        CommandRequest request = ServerRequestBuilder.createAlarmMuteSetRequest(context, userId, familyId, targetId, levelValue, levelMode);
        doRequestAsync(context, this, request);
    }


    /**
     * Stops the tracked request without unregistering this object from event delivery.
     */
    public void cancelRequest() {
        stopRequest();
    }

    public final void onEventMainThread(AlarmMuteSetEvent event) {
        long reSerial = event.getSerial();
        // Handles only replies whose serial is still tracked and whose command code is 152;
        // anything else is logged with the tracked serials.
        if (needProcess(reSerial) && (event.getCmd() == 152)) {
            // If isUpdateData returns true, the method returns before stopping the request or
            // calling the listener.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            // 进行回调返回给调用者。
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String serial, long curSerial, int result) {
        // On a failed send the listener receives an event built with command code 152, the stored
        // target and levels, and the failure result.
        AlarmLevelSetEvent event = new AlarmLevelSetEvent(152, curSerial, serial, targetId, levelValue, levelMode, result);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

}
