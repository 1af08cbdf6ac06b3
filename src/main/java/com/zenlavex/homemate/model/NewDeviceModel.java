/*
 * Receives gateway reports of newly joined devices or cameras from the EventBus, acknowledges each
 * report to the gateway with command 37, and hands the device or camera to a DeviceInfoListener.
 * init registers and empties the pending set; release unregisters and empties it again.
 * pendingKeys holds the "extAddr_deviceId" or "cameraUid_" keys seen since init, and a camera
 * already in it is dropped before being saved again. The handler locks on the LOCK_KEY literal,
 * while the pending-set helpers lock on the instance.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceInfoListener;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.base.CommandHandler;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * 新设备Model。<br />
 */
public class NewDeviceModel extends CommandHandler {

    private static final String TAG = NewDeviceModel.class.getSimpleName();

    /**
     * String literals are interned, so this lock is shared by every NewDeviceModel instance and by
     * any other code that locks the same literal.
     */
    private static final String LOCK_KEY = "NEWDEVICE_LOCK";

    private DeviceDao deviceDao;
    private LinkageConditionDao linkageConditionDao;

    private Set<String> pendingKeys;

    private DeviceInfoListener deviceListener;

    public NewDeviceModel() {
        pendingKeys = new HashSet<>();
        deviceDao = DeviceDao.getInstance();
        linkageConditionDao = LinkageConditionDao.getInstance();
    }

    /**
     * Must run before reports can arrive; the isRegistered check lets it be called again without
     * registering twice, and each call forgets earlier keys.
     */
    public void init(Context context) {
        this.mContext = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        clearPending();
    }

    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        synchronized (this) {
            if (null != pendingKeys) {
                pendingKeys.clear();
            }
        }
    }

    public final void onEventMainThread(NewDeviceEvent event) {
        synchronized (LOCK_KEY) {
            String uid = event.getUid();
            // A report without a uid is dropped without an acknowledgement.
            if (StringUtil.isEmpty(uid)) {
                return;
            }
            Device device = event.getDevice();
            boolean isCamera = false;
            String key = "";
            // With neither a device nor camera info, key stays empty, the report is still
            // acknowledged, and onCameraAdded receives null.
            if (device == null) {
                CameraInfo cameraInfo = event.getCameraInfo();
                if (cameraInfo != null) {
                    key = joinKey(cameraInfo.getCameraUid(), "");
                    // Only cameras are checked for repeats; a repeated device report is
                    // acknowledged and notified again.
                    if (isPending(key)) {//防止重复添加设备
                        Logger2.getCommDebugLogger().logError("onEventMainThread()-This camera(" + key + ") has been join in.");
                        return;
                    }
                    new CameraInfoDao().save(cameraInfo);
                }
                isCamera = true;
            } else {
                // For example, extAddr "A1" with deviceId "5" gives the key "A1_5".
                key = joinKey(device.getExtAddr(), device.getDeviceId());
            }
            // The acknowledgement goes out before the device id check below, so a device with an
            // empty id is acknowledged but never notified.
            returnResult(uid, 37, event.getSerial(), 0);//通知网关已收到设备添加的数据包
            if (!isPending(key)) {
                addPending(key);
            }
            if (isCamera) {
                notifyCameraAdded(event.getCameraInfo());
            } else {
                if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
                    Logger2.getCommLogger().logWarn("device is error.");
                    return;
                }
                notifyDeviceAdded(device);
                Logger2.getCommDebugLogger().logInfo("callBack-device" + device);
            }
        }
    }

    private void addPending(String key) {
        synchronized (this) {
            pendingKeys.add(key);
        }
    }

    private void clearPending() {
        synchronized (this) {
            pendingKeys.clear();
        }
    }

    private boolean isPending(String key) {
        synchronized (this) {
            return pendingKeys.contains(key);
        }
    }

    private String joinKey(String extAddr, String deviceId) {
        return extAddr + "_" + deviceId;
    }

    /**
     * 回调通知设备已添加。
     *
     * @param device 设备
     */
    private void notifyDeviceAdded(Device device) {
        // The "device" view event is posted before the listener runs, and it is posted even when
        // no listener is set.
        ViewEvent.postViewEvent("device");
        if (deviceListener != null) {
            deviceListener.onDeviceAdded(device);
        }
    }

    /**
     * 回调通知摄像头已添加。
     *
     * @param cameraInfo 摄像头
     */
    private void notifyCameraAdded(CameraInfo cameraInfo) {
        if (deviceListener != null) {
            deviceListener.onCameraAdded(cameraInfo);
        }
    }

    public void setDeviceListener(DeviceInfoListener deviceListener) {
        this.deviceListener = deviceListener;
    }
}
