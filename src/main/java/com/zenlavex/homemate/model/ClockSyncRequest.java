/*
 * Synchronises a gateway's clock and, on success, saves the time zone and daylight-saving value to
 * the local gateway record. syncClock records the uid, time zone and dst under the request's
 * serial before sending. onAsyncException posts a ClockSyncEvent with command 47, so errors share
 * the handler. onEventMainThread stops the serial and notifies the overridable onClockSyncResult
 * and the eventDataListener. It then takes the time zone and dst stored for that serial, falling
 * back to the latest call's values, and writes them to the gateway only when the result is 0.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 时钟同步的请求
 */
public class ClockSyncRequest extends BaseRequest {
    private static final String TAG = "z";
    private Context context;
    /**
     * Uids of requests sent by syncClock, keyed by serial. An entry is removed only when an event
     * for it arrives with a non-empty uid.
     */
    private Map<Long, String> pendingUidBySerial = new HashMap<>();
    private String timeZone;
    private int dst;
    /**
     * Per-serial copies of the values sent, so overlapping calls each save what they sent. The
     * handler removes the entry for every matched event.
     */
    private Map<Long, String> timeZoneBySerial = new HashMap<>();
    private Map<Long, Integer> dstBySerial = new HashMap<>();

    public ClockSyncRequest(Context context) {
        this.context = context;
        pendingUidBySerial.clear();
    }

    /**
     * 时钟同步
     *
     * @param uid         用户uid
     * @param token       用户标识
     * @param timeZone    时区
     * @param dst         夏令时
     * @param invalidTime 失效时间
     */
    public void syncClock(String uid, String token, String timeZone, int dst, int invalidTime) {
        // Overwritten on each call; a successful result saves the values sent with its own serial.
        this.timeZone = timeZone;
        this.dst = dst;
        CommandRequest request = ServerRequestBuilder.createClockSyncRequest(context, uid, token, timeZone, dst, invalidTime);
        // The serial is read before sending so that all three maps are filled before any reply can
        // be handled.
        long serial = request.getSerial();
        pendingUidBySerial.put(serial, uid);
        timeZoneBySerial.put(serial, timeZone);
        dstBySerial.put(serial, dst);
        doRequestAsync(context, this, request);
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ClockSyncEvent(47, serial, errorCode, uid));
    }

    /**
     * 时钟同步结果回调，子类按需重写。
     *
     * @param uid    用户的uid
     * @param serial 请求序列号
     * @param result 服务器请求的结果
     */
    public void onClockSyncResult(String uid, long serial, int result) {
    }


    /**
     * 处理时钟同步结果
     */
    public final void onEventMainThread(ClockSyncEvent event) {
        long serial = event.getSerial();
        String uid=event.getUid();
        if (needProcess(serial) && event.getCmd() == 47) {
            stopRequest(serial);
            // 1.兼容接口的一致性通知。
            if (pendingUidBySerial.containsKey(serial)) {// 事件触发来源接口syncClock
                if (!StringUtil.isEmpty(uid)) {
                    onClockSyncResult(uid, serial, event.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(event);
                    }
                    pendingUidBySerial.remove(serial);
                }
            } else {
                onClockSyncResult(uid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }

            // Example: calls A then B with zones X and Y. A's reply finds X under its own serial,
            // while a serial missing from the map falls back to the latest zone, Y.
            String serialTimeZone = timeZoneBySerial.containsKey(serial) ? timeZoneBySerial.remove(serial) : timeZone;
            Integer serialDst = dstBySerial.remove(serial);
            if (event.getResult() == 0) {
                // 更新网关的时区和夏令时。
                Gateway gateway = GatewayDao.getInstance().getGateway(uid);
                gateway.setTimeZone(serialTimeZone);
                gateway.setDst(serialDst != null ? serialDst : dst);
                GatewayDao.getInstance().saveGateway(gateway);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + "," +
                    "serial:" + mSerials);
        }
    }
}
