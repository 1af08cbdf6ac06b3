/*
 * Changes a device's name, type, room, infrared id or preset flag on the server, then applies the
 * same changes to the local device table and spreads the room to related devices.
 * requestModifyDevice keeps the requested values in fields and sends the command;
 * onEventMainThread later compares them with the stored device and writes only what differs.
 * Related devices are those under the same extAddr (for type 11, app device id 10, gateways, E1
 * and special remotes) or those of the same old type (30 or 67). Results 26 and 30 make the
 * handler delete local device data instead. Send failures post a ModifyDeviceEvent with command
 * 73.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils2;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 修改设备.
 */
public class ModifyDeviceRequest extends BaseRequest {

    private String deviceId;
    private String deviceName;
    private int deviceType;
    private String roomId;
    private String irDeviceId;
    private int isPreset;
    private Context context;

    public ModifyDeviceRequest(Context context) {
        this.context = context;
    }

    /**
     * 快速修改设备,直接发送修改指令.
     */
    public static void modifyDeviceQuickly(String uid, String userId, String deviceId, int isPreset) {
        ((ModifyDeviceRequest) new ModifyDeviceRequest(ViHomeApplication.getContext()) {
            // The anonymous subclass overrides the callback only to log the result; with name "",
            // type -1, null room and empty IR id, the success branch locally changes nothing but
            // the preset flag.
            @Override
            public void onModifyDeviceResult(String uid, long serial, int result) {
                super.onModifyDeviceResult(uid, serial, result);
                Logger2.getDeviceLogger().logDebug((Object) ("the modify result is:" + uid + "," + result));
            }
        }).requestModifyDevice(uid, userId, "", -1, null, "", deviceId, "", isPreset);
    }

    public void modifyDevice(String uid, String userId, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId, String FwVersion) {
        // Passes -1 for isPreset, which the success branch never applies because it only takes
        // values of 0 or more; FwVersion travels as the extra field.
        requestModifyDevice(uid, userId, deviceName, deviceType, roomId, irDeviceId, deviceId, FwVersion, -1);
    }

    /**
     * 请求修改设备.
     *
     * @param uid         设备id
     * @param userId      用户id
     * @param deviceName  设备名称
     * @param deviceType  设备类型
     * @param roomId      房间id
     * @param irDeviceId  红外设备id
     * @param deviceId    设备id
     * @param extra       Extra字段内容或者其他字段
     * @param isPreset    是否是预置键.
     */
    private void requestModifyDevice(String uid, String userId, String deviceName, int deviceType,
                                     String roomId, String irDeviceId, String deviceId, String extra, int isPreset) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.irDeviceId = irDeviceId;
        this.deviceId = deviceId;
        this.roomId = roomId;
        this.isPreset = isPreset;

        CommandRequest commandRequest = ServerRequestBuilder.buildModifyDevice(context, uid, userId, deviceId,
                deviceName, deviceType, roomId, irDeviceId, extra, isPreset);
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(ModifyDeviceEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        // Only the serial is checked here; the command number in the event is not compared.
        if (needProcess(serial)) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            DeviceDao store = DeviceDao.getInstance();
            // Looked up before branching, so the result-26 path deletes the existing record or, if
            // there is none, a minimal Device built from the requested id and type.
            Device device = store.getDeviceById(deviceId);
            if (event.getResult() == 0) {
                if (device != null) {
                    // The type before any change decides the same-type room sync below: a type-30
                    // device changed to another type still moves the other type-30 devices.
                    int oldDeviceType = device.getDeviceType();
                    // deviceName must not be null here, since equals is called on it; an empty
                    // name leaves the stored name as is.
                    if (!deviceName.equals("") && !deviceName.equals(device.getDeviceName())) {
                        device.setDeviceName(deviceName);
                    }
                    // Type -1, a null room and a null or empty IR id mean the field is left unchanged.
                    if (deviceType != -1 && deviceType != device.getDeviceType()) {
                        device.setDeviceType(deviceType);
                    }
                    if (roomId != null && !roomId.equals(device.getRoomId())) {
                        device.setRoomId(roomId);
                    }
                    if (!TextUtils.isEmpty(irDeviceId) && !irDeviceId.equals(device.getIrDeviceId())) {
                        device.setIrDeviceId(irDeviceId);
                    }

                    // The preset flag is applied only to type-107 devices and only for values 0 or
                    // above.
                    if (DeviceTypeHelper.isType107Device(device) && isPreset >= 0) {
                        //是否是预置键.
                        device.setIsPreset(isPreset);
                    }

                    // Type 11 or app device id 10 pushes its room to every non-remote device with
                    // the same uid and extAddr.
                    if (device.getDeviceType() == 11 || device.getAppDeviceId() == 10) {
                        //同一extAddr下的设备房间也同步修改.
                        store.updateDevice(device);
                        List<Device> devices = store.queryDevicesByExtAddrNonRemote(device.getUid(), device.getExtAddr());
                        for (Device temp : devices) {
                            temp.setRoomId(device.getRoomId());
                            store.updateDevice(temp);
                        }
                    } else if (oldDeviceType == 30 || oldDeviceType == 67) {
                        //同类型设备的房间跟随修改
                        store.updateDevice(device);
                        // Devices of the old type under the same uid take the new room only when
                        // isSupportedDevice rejects them; supported ones keep their own room.
                        List<Device> devices = store.queryDevicesByUidAndType(device.getUid(), oldDeviceType);
                        for (Device temp : devices) {
                            if (!DeviceTypeHelper.isSupportedDevice(temp)){
                                temp.setRoomId(device.getRoomId());
                                store.updateDevice(temp);
                            }
                        }
                    } else {
                        // Gateways, E1 devices and special remotes pass their room to all devices
                        // under the same extAddr, queried with the flag array {true}.
                        if (DeviceUtils.isGatewayType(device.getDeviceType()) || DeviceTypeHelper.isE1Device(device)
                                || DeviceUtils.isSpecialRemote(device)) {
                            // 修改网关的话,底下所有的子设备房间都做相应修改.
                            store.updateDevice(device);
                            List<Device> devices = store.queryDevicesByExtAddr(device.getUid(), device.getExtAddr(), new boolean[]{true});
                            for (Device temp : devices) {
                                temp.setRoomId(device.getRoomId());
                                store.updateDevice(temp);
                            }
                        } else {
                            store.updateDevice(device);
                        }
                    }


                    // Posted only after a local write in the success branch; if the device is
                    // missing locally, no view event follows.
                    ViewEvent.postViewEvent("device");
                }
            } else if (event.getResult() == 26) {
                // With result 26 the local device is removed; a placeholder is built from the
                // stored id and type so deleteDevice has something to act on.
                if (device == null) {
                    device = new Device();
                    device.setDeviceId(deviceId);
                    device.setDeviceType(deviceType);
                }
                DeviceUtils.deleteDevice(context, device);
                ViewEvent.postViewEvent("device");
            } else if (!TextUtils.isEmpty(uid) && event.getResult() == 30) {
                //删除当前家庭中该uid的设备数据
                DeviceUtils2.deleteDeviceData(context, FamilyManager.getCurrentFamilyId(), uid);
                // The uid here comes from the event; an empty uid skips this deletion even when
                // the result is 30.
                ViewEvent.postViewEvent("device");
            }
            // The subclass and listener are told the result on every path that passes
            // isUpdateData, with the uid from the event.
            onModifyDeviceResult(uid, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The error code becomes the event result, so the handler's branches for 0, 26 and 30
        // apply to it just as to a server result.
        EventBus.getDefault().post(new ModifyDeviceEvent(73, serial, errorCode, uid, ""));
    }

    /**
     * 修改设备返回接口
     *
     * @param uid    设备id
     * @param serial 流水号
     * @param result 结果,0为操作成功
     */
    public void onModifyDeviceResult(String uid, long serial, int result) {

    }

}
