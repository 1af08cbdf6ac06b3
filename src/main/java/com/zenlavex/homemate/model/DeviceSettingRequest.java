/*
 * Builds device parameter settings and sends them asynchronously, then handles the reply on the
 * main thread. Some send methods pack values into a JSONArray of param objects. Others fill a
 * DeviceSetting and pass it to sendSetting. Every path ends in sendRequest, which builds a
 * CommandRequest with ServerRequestBuilder and calls doRequestAsync. A matching cmd-185 success
 * saves the returned settings through DeviceSettingDao, and then the listener set by
 * setEventDataListener is called. Async failures come back as a DeviceSettingEvent, so they take
 * the same handler path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.prefs.BleKeyPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置T1的参数:设置媒体源类型等。
 */

public class DeviceSettingRequest extends BaseRequest {
    private static final String TAG = "an";
    /**
     * Used both to build and to send each request; the static helper passes the application
     * context.
     */
    private Context mContext;

    public DeviceSettingRequest(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 设置BLE钥匙的更新时间。
     */
    public static void setUserUpdateTime(String extAddr,final long userUpdateTime) {
        // A zero or negative time is logged and dropped, so no command is sent and BleKeyPrefs is
        // not touched.
        if (userUpdateTime <= 0) {
            Logger2.getDeviceLogger().logWarn("时间小于0，不发命令设置时间:" + userUpdateTime);
            return;
        }
        // Uses the newest device whose extAddr matches; with no match nothing is sent.
        final Device device = DeviceDao.getInstance().findLatestDevice("extAddr",extAddr);
        if (device != null) {
            // 更新时间
            Logger2.getDeviceLogger().logInfo("更新T1设备设置表userUpdateTime到:" + userUpdateTime);
            final Context context = ViHomeApplication.getContext();
            DeviceSettingRequest deviceSettingRequest = new DeviceSettingRequest(ViHomeApplication.getContext());
            // The time is saved in BleKeyPrefs, keyed by the device's blueExtAddr rather than the
            // extAddr passed in, and only after the server reports success. A failed send leaves
            // the stored time as it was.
            deviceSettingRequest.setEventDataListener(new ResultListener() {

                @Override
                public void onResultReturn(BaseEvent event) {
                    if (event != null && event.isSuccess()) {
                        BleKeyPrefs.saveUpdateTime(device.getBlueExtAddr(), userUpdateTime);
                    }
                }
            });
            // The last logged-in user name is sent as the request's userName.
            deviceSettingRequest.sendUserUpdateTime(device.getUid(),
                    UserAccountStore.getLastLoginUserName(context), device.getDeviceId(), userUpdateTime);
        }
    }

    /**
     * 发送设备参数设置
     *
     * @param paramMap key:参数id, value:参数值
     */
    public void sendParamSettings(final String uid, final String userName, final String deviceId,
                                  Map<String, Integer> paramMap) {
        // An empty map sends no request at all.
        if (!CollectionUtils.isEmpty(paramMap)) {
            JSONArray paramJsonArray = new JSONArray();
            try {
                // Each entry becomes one INT-typed param object. For example, the entry volume=5
                // gives deviceId, paramId "volume", the INT ordinal as paramType, and paramValue
                // 5.
                for (Map.Entry<String, Integer> entry : paramMap.entrySet()) {
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("deviceId", deviceId);
                    paramJson.put("paramId", entry.getKey());
                    paramJson.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                    paramJson.put("paramValue", entry.getValue());
                    paramJsonArray.put(paramJson);
                }
            } catch (JSONException e) {
                // On a JSON error only the stack trace is printed, and the entries built so far
                // are still sent.
                e.printStackTrace();
            }
            // The single-setting fields are passed empty or zero because the array carries every
            // value.
            sendRequest(uid, userName, deviceId, "", 0, "", paramJsonArray);
        }
    }

    public void sendWakeup(final String uid, final String userName, final String deviceId,final String wakeup){
        JSONArray paramJsonArray = new JSONArray();
        try {
                JSONObject paramJson = new JSONObject();
                paramJson.put("deviceId", deviceId);
                paramJson.put("paramId", "wakeup");
                // The wakeup value is a string, so the param is typed TEXT.
                paramJson.put("paramType", DeviceSetting.ParmType.TEXT.ordinal());
                paramJson.put("paramValue", wakeup);
                paramJsonArray.put(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(uid, userName, deviceId, "", 0, "", paramJsonArray);
    }

    public void sendContinuousDialogue(final String uid, final String userName, final String deviceId,final int status){
        JSONArray paramJsonArray = new JSONArray();
        try {
                JSONObject paramJson = new JSONObject();
                paramJson.put("deviceId", deviceId);
                paramJson.put("paramId", "continuous_dialogue");
                paramJson.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                // The status goes out as its decimal string while paramType stays INT.
                paramJson.put("paramValue", String.valueOf(status));
                paramJsonArray.put(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(uid, userName, deviceId, "", 0, "", paramJsonArray);
    }

   public void sendWakeupNearby(final String uid, final String userName, final String deviceId,final int status){
        JSONArray paramJsonArray = new JSONArray();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("deviceId", deviceId);
            paramJson.put("paramId", "wakeup_nearby");
            paramJson.put("paramType", DeviceSetting.ParmType.INT.ordinal());
            // As with continuous dialogue, the status is sent as a decimal string under an INT
            // type.
            paramJson.put("paramValue", String.valueOf(status));
            paramJsonArray.put(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(uid, userName, deviceId, "", 0, "", paramJsonArray);
    }

    /**
     * Holds the most recent media-type setting; each sendMediaType call replaces it.
     */
    private DeviceSetting mediaSetting;

    public void sendMediaType(final String uid, final String userName, final String deviceId, String value) {
        mediaSetting = new DeviceSetting();
        mediaSetting.setUid(uid);
        mediaSetting.setUserName(userName);
        mediaSetting.setDeviceId(deviceId);
        mediaSetting.setParamId("media_type");
        mediaSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        mediaSetting.setParamValue(String.valueOf(value));
        sendSetting(mediaSetting);
    }

    /**
     * Holds the most recent keep-time setting; each sendKeepTime call replaces it.
     */
    private DeviceSetting keepTimeSetting;

    public void sendKeepTime(final String uid, final String userName, final String deviceId, String value) {
        keepTimeSetting = new DeviceSetting();
        keepTimeSetting.setUid(uid);
        keepTimeSetting.setUserName(userName);
        keepTimeSetting.setDeviceId(deviceId);
        keepTimeSetting.setParamId("keep_time");
        keepTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        keepTimeSetting.setParamValue(String.valueOf(value));
        sendSetting(keepTimeSetting);
    }

    /**
     * Holds the most recent volume setting; each sendVolume call replaces it.
     */
    private DeviceSetting volumeSetting;

    public void sendVolume(final String uid, final String userName, final String deviceId, String value) {
        volumeSetting = new DeviceSetting();
        volumeSetting.setUid(uid);
        volumeSetting.setUserName(userName);
        volumeSetting.setDeviceId(deviceId);
        volumeSetting.setParamId("volume");
        volumeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        volumeSetting.setParamValue(String.valueOf(value));
        sendSetting(volumeSetting);
    }

    /**
     * Unlike the methods above, this setting is built in a local variable and not kept in a field.
     * The long time is sent as its decimal string under paramId userUpdateTime.
     */
    public void sendUserUpdateTime(final String uid, final String userName, final String deviceId, long userUpdateTime) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setUserName(userName);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setParamId("userUpdateTime");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(userUpdateTime));
        sendSetting(deviceSetting);
    }

    public void sendSetting(DeviceSetting deviceSetting) {
        // Passing null for params means the single paramId, type and value fields carry the
        // setting.
        sendRequest(deviceSetting.getUid(), deviceSetting.getUserName(), deviceSetting.getDeviceId(), deviceSetting.getParamId(), deviceSetting.getParamType(), deviceSetting.getParamValue(), null);
    }

    public void sendRequest(final String uid, final String userName, final String deviceId, String paramId, int paramType,
                            String paramValue, JSONArray params) {
        CommandRequest request = ServerRequestBuilder.buildRequest(mContext, userName, uid, deviceId, paramId, paramType,
                paramValue, params);
        doRequestAsync(mContext, this, request);
    }

    /**
     * Only a reply whose serial is pending and whose cmd is 185 is handled; any other event is
     * logged together with the pending serials.
     */
    public final void onEventMainThread(DeviceSettingEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial)
                && event.getCmd() == 185) {
            // Unregisters first, so this object reacts to only one matching reply.
            unregisterEvent(this);
            // If isUpdateData claims the event, the method returns here: nothing is saved, the
            // request is not stopped and the listener is not called.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);

            if (event.getResult() == 0) {
                // A reply that carries a settings list saves the whole list. Otherwise the single
                // deviceSetting is wrapped in a one-item list and saved.
                if (!CollectionUtils.isEmpty(event.getDeviceSettings())) {
                    DeviceSettingDao.getInstance().saveAll(event.getDeviceSettings(), new String[0]);
                } else {
                    DeviceSetting deviceSetting = event.getDeviceSetting();
                    List<DeviceSetting> deviceSettings = new ArrayList<>();
                    deviceSettings.add(deviceSetting);
                    DeviceSettingDao.getInstance().saveAll(deviceSettings, new String[0]);
                }
            }
            // The listener hears about both success and failure, after any save.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError(
                    "onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials
            );
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // An async failure is posted as a cmd-185 event with the error code as its result, so it
        // is checked by onEventMainThread like a server reply.
        EventBus.getDefault().post(new DeviceSettingEvent(185, serial, errorCode));
    }
}
