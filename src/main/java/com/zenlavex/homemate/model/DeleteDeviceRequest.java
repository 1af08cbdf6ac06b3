package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Deletes a device.
 */
public class DeleteDeviceRequest extends BaseRequest {

    private Context context;
    private String uid;
    private String blueExtAddr;
    private String deviceId;
    private String extAddr;
    private int deviceType;

    public DeleteDeviceRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除zigbee设备。
     *
     * @param uid        设备uid。
     * @param familyId   家ID。
     * @param deviceId   设备ID。
     * @param extAddr    设备extAddr。
     * @param deviceType 设备类型。
     */
    public void deleteZigbeeDevice(String uid, String familyId, String deviceId, String extAddr, int deviceType) {
        Logger2.getDeviceLogger().logDebug("删除zigbee设备 ---- uid:" + uid + ",extAddr:" + extAddr + ",deviceId:" + deviceId + ",deviceType:" + deviceType);
        sendDeleteRequest(uid, familyId, deviceId, extAddr, deviceType);
    }

    /**
     * Deletes a device.
     *
     * @param uid      Which device will be deleted by uid.
     * @param familyId Family id.
     */
    public void deleteDevice(String uid, String familyId) {
        // With no deviceId, a successful reply takes the uid-wide cleanup branch in
        // onEventMainThread.
        deleteDeviceById(uid, familyId, null);
    }

    /**
     * Deletes a device.
     *
     * @param uid      Which device will be deleted by uid.
     * @param familyId Family id.
     * @param deviceId Which device will be deleted by deviceId.
     */
    public void deleteDeviceById(String uid, String familyId, String deviceId) {
        Logger2.getCommLogger().logDebug("uid:" + uid);
        // WiFi uids are sent as type 44, so the handler reloads server data or keeps its fallback
        // cleanup for them. Any other uid gets -1, which matches none of the type checks.
        if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
            deviceType = 44;
            sendDeleteRequest(uid, familyId, deviceId, null, deviceType);
        } else {
            sendDeleteRequest(uid, familyId, deviceId, null, -1);
        }
    }

    /**
     * Sends a delete request.
     *
     * @param uid        Which device will be deleted by uid.
     * @param familyId   Family id.
     * @param deviceId   Which device will be deleted by deviceId.
     * @param extAddr    Ext address.
     * @param deviceType Device type.
     */
    public void sendDeleteRequest(String uid, String familyId, String deviceId, String extAddr, int deviceType) {
        // Every argument is kept on the instance because the reply handler rebuilds the local
        // cleanup from these values, not from the event.
        this.uid = uid;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.extAddr = extAddr;
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteDevice(context, uid, familyId, deviceId, extAddr);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * Deletes a device by blue address.
     *
     * @param uid         Which device will be deleted by uid.
     * @param familyId    Family id.
     * @param deviceId    Which device will be deleted by deviceId.
     * @param extAddr     Ext address.
     * @param blueExtAddr Blue address.
     */
    public void deleteDeviceWithBlueAddr(String uid, String familyId, String deviceId, String extAddr, String blueExtAddr, int deviceType) {
        // blueExtAddr is only ever assigned here. Other entry points on the same instance keep
        // whatever value was set before.
        this.blueExtAddr = blueExtAddr;
        sendDeleteRequest(uid, familyId, deviceId, extAddr, deviceType);
    }

    /**
     * Callback when get a device deleted message.
     *
     * @param event extends {@link DeleteDeviceEvent}
     */
    @SuppressWarnings("unused")
    public final void onEventMainThread(DeleteDeviceEvent event) {
        long reSerial = event.getSerial();
        // Handled only for this request's serial and command 18. The handler unregisters so a
        // duplicate reply is ignored.
        if (needProcess(reSerial) && event.getCmd() == 18) {
            unregisterEvent(this);
            boolean isUpdate = isUpdateData(reSerial, event.getResult());
            if (isUpdate) {
                return;
            }
            stopRequest(reSerial);
            Logger2.getCommLogger().logDebug("uid:" + uid + ",extAddr:" + extAddr + ",deviceId:" + deviceId);
            int state = event.getResult();
            // State 26 counts as success. Both 0 and 26 are reported as 0 after local cleanup.
            if (state == 0 || state == 26) {
                // A known deviceId removes just that device. Without one, everything under the uid
                // is removed.
                if (!TextUtils.isEmpty(deviceId)) {
                    Device device = new Device();
                    device.setDeviceId(deviceId);
                    device.setDeviceType(deviceType);
                    device.setUid(uid);
                    device.setExtAddr(extAddr);
                    device.setBlueExtAddr(blueExtAddr);
                    DeviceUtils.deleteDevice(context, device);
                } else {
                    // This branch takes the uid from the reply rather than the stored field.
                    String uid = event.getUid();
                    String currentFamilyId = FamilyManager.getCurrentFamilyId();
                    Logger2.getCommLogger().logDebug("Delete " + uid + " from family " + currentFamilyId);
                    deleteDataByUid(context, uid);
                    // This looks up the devices still stored under the uid to drop their remote
                    // bindings, so it runs before the uid's device data is deleted below.
                    deleteRemoteBindingsByUid(uid);
                    DeviceUtils2.deleteDeviceData(context, currentFamilyId, uid);
                    // For types 44, 45 and 113, all server data is reloaded after the local
                    // delete.
                    if (deviceType == 44 || deviceType == 45 || deviceType == 113) {
                        ServerDataLoader.getInstance(context).loadAll();
                    }
                    if (deviceType == 116) {
                        ThemeDao.getInstance().deleteByDeviceId(deviceId);
                    }
                }
                state = 0;
                ViewEvent.postViewEvent("device");
            } else if ((deviceType == 44 || deviceType == 45 ||
                    deviceType == 113) &&
                    (DeviceUtils.isSpecialCode(state)
                            || state == 7
                            || state == 48)) {
                DeviceUtils2.deleteDeviceData(context, FamilyManager.getCurrentFamilyId(), uid);
                ViewEvent.postViewEvent("device");
            }
            // The uid reported is the one from the event. For an exception, that is the uid given
            // to onAsyncException.
            onDeleteResult(event.getUid(), reSerial, state);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int state) {
        // Failures are posted with the uid and serial so they go through onEventMainThread.
        EventBus.getDefault().post(new DeleteDeviceEvent(uid, 18, serial, state));
    }

    /**
     * Deletes the all data related to the device.
     */
    public void deleteDataByUid(Context context, String uid) {
        new LinkageOutputDao().deleteByColumn("uid", uid);
        LinkageConditionDao.getInstance().deleteByColumn("uid", uid);
        new SceneBindDao().deleteByColumn("uid", uid);
    }

    private void deleteDataByDeviceId(Context context, String mDeviceId) {
        Logger2.getDataLogger().logDebug("deleteLinkageByDeviceId:::mDeviceId:" + mDeviceId);
        new LinkageOutputDao().deleteByColumn("deviceId", mDeviceId);
        LinkageConditionDao.getInstance().deleteByColumn("deviceId", mDeviceId);
        new SceneBindDao().deleteByColumn("deviceId", mDeviceId);

    }

    /**
     * Callback when the device be deleted.
     *
     * @param uid      Device uid.
     * @param serial   Request serial.
     * @param state    Result state.
     */
    public void onDeleteResult(String uid, long serial, int state) {
    }

    /**
     * Zigbee设备删除成功后，删除对应的遥控类绑定
     *
     * @param deviceId 被绑定设备ID
     */
    private void deleteRemoteBinding(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        Logger2.getBindLogger().logInfo("删除Zigbee设备，同时删除对应的遥控器绑定；delete device deviceId = " + deviceId);
        RemoteBindDao remoteBindDao = new RemoteBindDao();
        remoteBindDao.deleteByBindedDeviceId(deviceId);
    }

    /**
     * wifi设备删除成功后，删除UID对应的遥控器绑定
     *
     * @param uid uid
     */
    private void deleteRemoteBindingsByUid(String uid) {
        // An empty uid is skipped.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Logger2.getBindLogger().logInfo("删除wifi设备,同时删除对应的遥控器绑定 ； delete device uid = " + uid);
        List<Device> deviceList = DeviceDao.getInstance().queryDevicesByUid(uid);
        if (CollectionUtils.isNotEmpty(deviceList)) {
            RemoteBindDao remoteBindDao = new RemoteBindDao();
            for (Device device : deviceList) {
                remoteBindDao.deleteByBindedDeviceId(device.getDeviceId());
            }
        }
    }

}
