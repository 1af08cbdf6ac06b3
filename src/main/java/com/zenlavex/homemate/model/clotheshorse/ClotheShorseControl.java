/*
 * Sends a clothes-horse control command and matches its outcome back to the request that sent it.
 * sendControl builds the request, picks one value from the arguments and stores it and the device
 * id under the request serial, then either sends the request or posts an error event at once.
 * Results come back through EventBus to onEventMainThread: a cmd 98 result ends its serial, and a
 * cmd 99 report is matched by device id to a pending serial and handled as a successful cmd 98.
 * Both maps are shared between sending and result handling, keyed by serial.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 晾衣架控制
 */
public class ClotheShorseControl extends BaseRequest {
    private final static String TAG = "a";

    private Context context;

    private ClotheShorseStatusDao dao;
    /**
     * key:serial,value:value
     */
    private ConcurrentHashMap<Long, String> values = new ConcurrentHashMap<>();
    /**
     * Serial to device id for each command sent; an entry is removed when its cmd 98 result is
     * handled, and the cmd 99 branch searches the values to find a pending serial.
     */
    private ConcurrentHashMap<Long, String> deviceIds = new ConcurrentHashMap<>();

    public ClotheShorseControl(Context context) {
        super();
        this.context = context;
        dao = new ClotheShorseStatusDao();
    }

    /**
     * 发送控制命令，记录第一个非空的状态值；全部为空时直接回调错误
     */
    public void sendControl(String familyId, String uid, String deviceId, String status,
                            String i6, String i7, String i8, String k1, String k2, String oldStatus) {
        CommandRequest commandRequest =
                ServerRequestBuilder.createClotheShorseControlRequest(context, uid, familyId, deviceId, status,
                        i6, i7, i8, k1, k2, oldStatus);
        long serial = commandRequest.getSerial();
        // Takes the first non-empty argument in this order; for example status "", i6 "", i7 "2"
        // gives value "2". If all seven are empty, value stays "" and no request is sent.
        String value = "";
        if (!StringUtil.isEmpty(status)) {
            value = status;
        } else if (!StringUtil.isEmpty(i6)) {
            value = i6;
        } else if (!StringUtil.isEmpty(i7)) {
            value = i7;
        } else if (!StringUtil.isEmpty(i8)) {
            value = i8;
        } else if (!StringUtil.isEmpty(k1)) {
            value = k1;
        } else if (!StringUtil.isEmpty(k2)) {
            value = k2;
        } else if (!StringUtil.isEmpty(oldStatus)) {
            value = oldStatus;
        }
        // Recorded before the branch, so the device id is stored on the error path as well.
        deviceIds.put(serial, deviceId);
        if (!StringUtil.isEmpty(value)) {
            values.put(serial, value);
            doRequestAsync(context, this, commandRequest);
        } else {
            // Registers and records the serial before posting, so the error event posted below can
            // come back to this object's own handler as a cmd 98 result.
            registerEvent(this);
            mSerials.add(serial);
            onAsyncException(uid, serial, 10260);
        }
    }

    /**
     * 停止控制
     */
    public final void stopControl2() {
        Logger2.getCommDebugLogger().d("stopControl()");
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 处理控制结果（cmd:98）
     * <p>
     * 以及按设备ID匹配的状态返回（cmd:99）
     */
    public final void onEventMainThread(ClotheShorseControlEvent baseEvent) {
        long reSerial = baseEvent.getSerial();
        if (needProcess(reSerial) && baseEvent.getCmd() == 98) {
            stopRequest(reSerial);
            unregisterEvent(this);
            // Locks the same monitor that the cmd 99 scan holds.
            synchronized (this) {
                values.remove(reSerial);
            }
            baseEvent.getUid();

            String deviceId = deviceIds.remove(reSerial);
            int result = baseEvent.getResult();
            // The stored status flag is set to 1 only when the result is 0 and not a special code;
            // failures leave the stored status as it was.
            if (!DeviceUtils.isSpecialCode(result) && result == 0) {
                dao.updateStatusFlag(deviceId, 1);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(baseEvent);
            }
        } else if (baseEvent.getCmd() == 99) {
            // 用上报的设备ID找回对应的控制请求序号
            long serial = -1;
            synchronized (this) {
                if (deviceIds != null && !deviceIds.isEmpty()) {
                    String reId = baseEvent.getDeviceId();
                    // Stops at the first match; ConcurrentHashMap has no fixed iteration order, so
                    // if two pending serials share a device, which one is chosen is not defined.
                    for (Map.Entry<Long, String> entry : deviceIds.entrySet()) {
                        String id = entry.getValue();
                        if (id.equals(reId)) {
                            serial = entry.getKey();
                            break;
                        }
                    }
                }
            }
            if (serial != -1) {
                // Rewrites the report as a successful cmd 98 for the found serial and handles it
                // again, so the success path above runs, provided needProcess accepts that serial.
                baseEvent.setCmd(98);
                baseEvent.setSerial(serial);
                baseEvent.setResult(0);
                onEventMainThread(baseEvent);
            } else {
                Logger2.getCommDebugLogger().d("onEventMainThread()-ClotheShorseControlEvent:Has been process ");
            }
        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Uses cmd 98 so that the error event goes through the same result path as a real reply.
        EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 98, serial, errorCode));
    }

    public void onControlResult(String uid, String deviceId, int result) {
    }
}
