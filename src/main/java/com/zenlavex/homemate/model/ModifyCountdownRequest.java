/*
 * Updates an existing countdown on the server and, on success, stores the countdown returned in
 * the reply. modifyCountdown unpacks a Countdown object and delegates to requestModifyCountdown,
 * which records the request values in fields and sends the command. onEventMainThread accepts
 * command 110 for a pending serial and unregisters. It then either returns early through
 * isUpdateData, or stops the request, saves and calls the subclass with the uid recorded at
 * request time. Send failures post a ModifyCountdownEvent with no countdown, after one error code
 * is rewritten.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.ModifyCountdownEvent;

import de.greenrobot.event.EventBus;

public abstract class ModifyCountdownRequest extends BaseRequest {

    private static final String TAG = ModifyCountdownRequest.class.getSimpleName();
    private Context context;
    private String countdownName;
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int time;
    private String countdownId;
    private String uid;
    private int freq;
    private int pluseNum;
    private String pluseData;
    /**
     * pluseData的缓存
     */
    private String pluseDataCache;

    public ModifyCountdownRequest(Context context) {
        this.context = context;
    }

    /**
     * 修改定时
     *
     * @param countdown 旧的定时对象
     */
    public void modifyCountdown(String uid, Countdown countdown) {
        // A null countdown sends nothing and produces no callback.
        if(null != countdown) {
            // The countdown's own uid becomes the request uid, and the uid argument is passed on
            // as the user id.
            requestModifyCountdown(countdown.getUid(), uid, countdown.getCountdownId(),
                    countdown.getOrder(), countdown.getValue1(), countdown.getValue2(),
                    countdown.getValue3(), countdown.getValue4(), countdown.getTime(),
                    countdown.getName(), countdown.getFreq(),countdown.getPluseNum(),
                    countdown.getPluseData(),countdown.getThemeId());
        }
    }

    /**
     * 请求修改定时.
     *
     * @param uid           被修改定时对象的uid
     * @param userId        服务端的用户ID
     * @param countdownId   定时id
     * @param order         命令
     * @param value1        设备状态1
     * @param value2        设备状态2
     * @param value3        设备状态3
     * @param value4        设备状态4
     * @param time          倒计时时间
     * @param countdownName 定时名称
     * @param freq          频率
     * @param pluseNum 调整流水号
     * @param pluseData    调整数据
     * @param themeId      情景Id.
     */
    public void requestModifyCountdown(String uid,String userId, String countdownId,
                                        String order, int value1, int value2, int value3, int value4, int time,
                                        String countdownName, int freq, int pluseNum, String pluseData,
                                        String themeId) {
        // Set before sending so the later handler can report the same uid; each call overwrites
        // them, so one instance follows one modification at a time.
        this.uid = uid;
        this.countdownId = countdownId;
        this.countdownName = countdownName;
        this.order = order;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.time = time;
        this.freq = freq;
        this.pluseNum = pluseNum;
        this.pluseData = pluseData;
        this.pluseDataCache = pluseData;
        CommandRequest commandRequest = ServerRequestBuilder.buildModifyCountdown(context, uid, userId, countdownId,
                order, value1, value2, value3, value4, time, countdownName, freq, pluseNum, pluseData,themeId);
        doRequestAsync(context, this, commandRequest);
    }


    /**
     * 停止修改定时
     */
    public void stopModifyCountdown(){
        // Unregisters first, so ModifyCountdownEvents posted after this no longer reach this
        // instance's handler.
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(ModifyCountdownEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 110) {
            unregisterEvent(this);
            if(isUpdateData(serial, event.getResult())){
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                // 更新定时
                Countdown countdown = event.getCountdown();
                // The saved countdown is the one carried by the event, not one rebuilt from the
                // fields stored at request time.
                new CountdownDao().saveCountdown(countdown);
            }
            // The callback uses the uid stored by requestModifyCountdown, not one taken from the
            // event.
            onModifyCountdownResult(uid, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Only 10322 is rewritten; every other error code reaches the handler unchanged as the
        // event result.
        if(errorCode == 10322) {//错误码10322转换为10356
            errorCode = 10356;
        }
        EventBus.getDefault().post(new ModifyCountdownEvent(110, serial, errorCode, null));
    }

    /**
     * 更新定时结果回调
     *
     * @param uid     设备的uid
     * @param serial  流水号
     * @param result  命令执行结果,result=0 请求成功
     */
    public abstract void onModifyCountdownResult(String uid, long serial, int result);
}
