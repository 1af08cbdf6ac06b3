/*
 * Sends one of three add-device commands and reports the reply to subclasses as a result code and
 * a device type. The basic overload uses command 17. The extension overload and the overload
 * taking subType and token both use 115. Each overload stores the uid and the command before
 * starting the async request. onEventMainThread accepts either command for a serial that passes
 * needProcess; on result 0 it saves the returned device, filling in the user name for bridged
 * devices, and posts a view event. Failures are reported through an AddDeviceEvent that reuses the
 * stored command.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

public abstract class AddDeviceModel extends BaseRequest {

    private Context context;

    public AddDeviceModel(Context context) {
        this.context = context;
    }

    /**
     * 添加普通设备
     *
     * @param uid
     * @param username
     * @param familyId
     * @param relatedId 关联的设备id
     * @param extAddr
     */
    public void addDevice(String uid, String username, String familyId, int relatedId, String extAddr, String threeExtAddr, String model) {
        this.uid = uid;
        // cmd records which command was sent, so onAsyncException can post a failure event with
        // the matching command number. A later call overwrites it.
        this.cmd = 17;
        // The last builder argument is the fixed string "zenlavex".
        CommandRequest cr = ServerRequestBuilder.buildAddDeviceBasic(context, uid, username, familyId, relatedId, extAddr, threeExtAddr, model, "zenlavex");
        doRequestAsync(context, this, cr);
    }

    /**
     * 添加扩展设备
     *
     * @param uid
     * @param username
     * @param familyId
     * @param relatedId 关联的设备id
     * @param extAddr
     * @param model
     */
    public void addDevice(String uid, String username, String familyId, int relatedId, String extAddr, String threeExtAddr, String model, String serialId) {
        this.uid = uid;
        // The extension and remote adds share command 115, so the handler cannot tell them apart
        // by command.
        this.cmd = 115;
        CommandRequest cr = ServerRequestBuilder.buildAddDeviceExt(context, uid, username, familyId, relatedId, extAddr, threeExtAddr,
                model, serialId);
        doRequestAsync(context, this, cr);
    }


    /**
     * 添加设备（带subType与token）
     *
     * @param uid
     * @param username
     * @param relatedId
     * @param extAddr
     * @param subType
     * @param model
     * @param token
     */
    public void addDevice(String uid, String username, int relatedId, String extAddr, int subType, String model, String token, String threeExtAddr, String serialId) {
        this.uid = uid;
        this.cmd = 115;
        CommandRequest cr = ServerRequestBuilder.buildAddDeviceRemote(context, uid, username, relatedId, extAddr, subType, model, token, threeExtAddr, serialId);
        doRequestAsync(context, this, cr);
    }


    private String uid;
    private int cmd;

    public final void onEventMainThread(AddDeviceEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && (event.getCmd() == 17||event.getCmd() == 115)) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            Device device = event.getDevice();
            if (event.getResult() == 0) {
                // Only bridged devices get the last logged-in user name before saving. Other
                // devices are stored as they arrive in the event.
                if (DeviceTypeHelper.isBridgedDevice(device)) {
                    device.setUserName(UserAccountStore.getLastLoginUserName(context));
                }
                DeviceDao deviceDao = DeviceDao.getInstance();
                deviceDao.saveDevice(device);
                // The "device" view event is posted only after a successful save.
                ViewEvent.postViewEvent("device");
            }
            // deviceType is -1 when the event has no device, as with the failure event posted by
            // onAsyncException.
            onAddDeviceResult(uid, serial, event.getResult(), device == null ? -1 : device.getDeviceType());
            if (eventDataListener != null){
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int result) {
        // Code 10322 is reported as 10274 for device adds.
        if (result == 10322) {
            result = 10274;
        }
        // Uses the cmd stored by the last addDevice call, 17 or 115, so the posted event passes
        // the command check in onEventMainThread.
        EventBus.getDefault().post(new AddDeviceEvent(cmd, serial, result, null));
    }

    /**
     * 添加设备结果
     *
     * @param uid
     * @param serial
     * @param result
     * @param deviceType
     */
    public abstract void onAddDeviceResult(String uid, long serial, int result, int deviceType);
}
