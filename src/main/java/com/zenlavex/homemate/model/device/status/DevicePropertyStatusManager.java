/*
 * Receives reports for command 286, turns the payload's statusList into DevicePropertyStatus
 * objects, fills in any missing uid and deviceId, saves them, then passes them to every registered
 * listener. Parsing, lookup and saving run in onBackgroundThreadReport. The result reaches
 * onUIThreadCallback through the callback message, which carries the list plus the reporting uid
 * and the payload deviceId. One shared instance is created lazily; release unregisters and drops
 * it, so the next getInstance builds a new one.
 */
package com.zenlavex.homemate.model.device.status;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.CommandHandler;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备属性状态上报管理器。
 */
public class DevicePropertyStatusManager extends CommandHandler {

    public static final String KEY_STATUS_LIST = "statusList";
    private static DevicePropertyStatusManager instance;
    private Context context;
    /**
     * Being a set, adding the same listener twice keeps one entry, and iteration works on a
     * snapshot, so listeners may add or remove themselves during a callback.
     */
    private CopyOnWriteArraySet<DevicePropertyStatusListener> listeners = new CopyOnWriteArraySet<>();
    // uid对应的deviceId缓存
    private ConcurrentHashMap<String, String> deviceIdByUid = new ConcurrentHashMap<>(20);

    private DevicePropertyStatusManager() {
        this.cmd = 286;
        registerEvent(this);
    }

    public static DevicePropertyStatusManager getInstance() {
        if (instance == null) {
            instance = new DevicePropertyStatusManager();
        }
        return instance;
    }

    /**
     * Returns instance rather than this, which is the same object once getInstance has run.
     */
    public DevicePropertyStatusManager init(Context context) {
        this.context = context;
        return instance;
    }

    @Override
    protected void onBackgroundThreadReport(BaseEvent event) {
        JSONObject jsonObject = event.getPayloadJson();
        if (jsonObject != null) {
            String uid = event.getUid();
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_STATUS_LIST);
            // Reports without a statusList array are dropped; an empty parsed list also leads to
            // no save and no callback.
            if (jsonArray == null) {
                return;
            }
            List<DevicePropertyStatus> statusList = GsonProvider.getInstance().getGson().fromJson(jsonArray.toString(), new TypeToken<List<DevicePropertyStatus>>() {
            }.getType());
            if (CollectionUtils.isNotEmpty(statusList)) {
                // optString gives an empty string when the payload has no deviceId.
                String deviceId = jsonObject.optString("deviceId");

                // 不管payload中是否有deviceId，或者status中是否已经有deviceId，都进行如下判断并进一步赋值。
                for (DevicePropertyStatus status : statusList) {
                    // status中deviceId为空，jsonObject的deviceId不为空，则将jsonObject的deviceId赋值给status的deviceId。
                    if (isEmptyDeviceId(status.getDeviceId())
                            && !isEmptyDeviceId(deviceId)) {
                        status.setDeviceId(deviceId);
                    }
                    if (TextUtils.isEmpty(status.getUid())) {
                        // status中uid为空时，使用上报的uid。
                        status.setUid(uid);
                    }
                    // deviceId仍为空时，根据uid从缓存或数据库中查找。
                    if (isEmptyDeviceId(status.getDeviceId())) {
                        String tempUid = status.getUid();
                        // The uid-to-deviceId cache also stores an empty string for uids with zero
                        // or several devices, so those uids are not queried again and stay without
                        // a deviceId. Example: a uid with devices [a] caches and assigns a, while
                        // one with [a, b] caches an empty string and leaves the status unassigned.
                        if (deviceIdByUid.containsKey(tempUid)) {
                            String tempDeviceId = deviceIdByUid.get(tempUid);
                            if (!TextUtils.isEmpty(tempDeviceId)) {
                                status.setDeviceId(tempDeviceId);
                            }
                        } else {
                            // 查询结果缓存到deviceIdByUid中，仅当uid下只有一个设备时取其deviceId。
                            // 根据uid获取设备列表
                            List<String> deviceIds = DeviceDao.getInstance().queryDeviceIdsByUid(tempUid);
                            String tempDeviceId = deviceIds.size() == 1 ? deviceIds.get(0) : "";
                            deviceIdByUid.put(tempUid, tempDeviceId);
                            if (!TextUtils.isEmpty(tempDeviceId)) {
                                status.setDeviceId(tempDeviceId);
                            }
                        }
                    }
                }
                // 存入数据库
                DevicePropertyStatusDao.getInstance().saveAllByDeviceId(statusList);
                Message msg = getCallbackMessage();
                msg.obj = statusList;
                Bundle bundle = msg.getData();
                // 这里为主机的uid
                bundle.putString("uid", uid);
                bundle.putString("deviceId", deviceId);
                msg.setData(bundle);
                callbackOnUIThread(msg);
            }
        }
    }

    @Override
    protected void onUIThreadCallback(Message callbackMsg) {
        // Runs on the UI thread and gives every listener the same list instance.
        List<DevicePropertyStatus> statusList = (List<DevicePropertyStatus>) callbackMsg.obj;
        Bundle bundle = callbackMsg.getData();
        String uid = bundle.getString("uid");
        String deviceId = bundle.getString("deviceId");
        if (CollectionUtils.isNotEmpty(listeners)) {
            for (DevicePropertyStatusListener listener : listeners) {
                if (listener != null) {
                    listener.onDevicePropertyStatusReport(uid, deviceId, statusList);
                }
            }
        }
    }

    private boolean isEmptyDeviceId(String deviceId) {
        // A value of "0" counts as missing just like null or empty, so such a deviceId gets
        // replaced.
        return TextUtils.isEmpty(deviceId) || "0".equals(deviceId);
    }

    /**
     * 添加设备属性状态上报监听器
     */
    public void addListener(DevicePropertyStatusListener listener) {
        // Calls registerEvent again, the same call the constructor makes, before adding the
        // listener.
        registerEvent(this);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移除设备属性状态上报监听器
     */
    public void removeListener(DevicePropertyStatusListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Clears the listeners and the shared reference; a caller still holding the old object keeps
     * it, but a later getInstance returns a new one with no listeners.
     */
    public void release() {
        unregisterEvent(this);
        listeners.clear();
        instance = null;
    }
}
