/*
 * Renames infrared remote keys with command 64, either one key (optionally with its remote) or a
 * batch, and copies the new names into local storage when the reply succeeds. The request methods
 * record ids and names in fields that onEventMainThread reads later. A non-empty deviceIrs list
 * selects the batch update; otherwise the single-key fields are used. Results reach subclasses
 * through onModifyResult with the uid stored at request time.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 关联:红外-修改遥控按键名称
 */
public abstract class IrKeyModel extends BaseRequest {
    private Context context;
    private String uid;
    private String deviceIrId;
    private String remoteId;
    private String keyName;
    private List<DeviceIr> deviceIrs;

    public IrKeyModel(Context context) {
        this.context = context;
    }

    /**
     * 修改按键名称
     *
     * @param userName   登录账号
     * @param uid        Wi-Fi模块Mac地址
     * @param deviceIrId 按键id
     * @param remoteId   遥控id
     * @param keyName    按键名称
     */
    public void requestModifyKeyName(String userName, String uid, String deviceIrId, String remoteId, String keyName) {
        this.uid = uid;
        this.keyName = keyName;
        this.deviceIrId = deviceIrId;
        this.remoteId = remoteId;
        // Clearing the list is what steers the reply to the single-key branch; a list left from an
        // earlier batch call would otherwise be applied instead.
        this.deviceIrs = null;
        CommandRequest request = ServerRequestBuilder.buildModifyKeyName(context, uid, userName, deviceIrId, remoteId, keyName);
        doRequestAsync(context, this, request);
    }

    /**
     * 批量修改按键名称
     *
     * @param userName   登录账号
     * @param uid        Wi-Fi模块Mac地址
     * @param deviceIrs deviceIr集合，包含了遥控id，按键id，按键名称
     */
    public void requestModifyKeyNames(String userName, String uid, List<DeviceIr> deviceIrs) {
        this.uid = uid;
        // deviceIrId, remoteId and keyName keep their previous values here; the handler reads them
        // only when this list is null or empty.
        this.deviceIrs = deviceIrs;
        CommandRequest request = ServerRequestBuilder.buildModifyKeyNames(context, uid, userName, deviceIrs);
        doRequestAsync(context, this, request);
    }

    public final void onEventMainThread(ModifyIrKeyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 64) {
            unregisterEvent(this);//注销事件
            if (isUpdateData(serial, event.getResult())) return;
            stopRequest(serial);

            if (event.getResult() == 0) {
                if (!CollectionUtils.isEmpty(deviceIrs)) {
                    for (DeviceIr deviceIr : deviceIrs) {
                        // Each key is reloaded by its id, given the new name from the request
                        // list, and written back through insert2.
                        DeviceIr deviceIr1 = DeviceIrDao.getInstance().findById(deviceIr.getDeviceIrId());
                        deviceIr1.setKeyName(deviceIr.getKeyName());
                        DeviceIrDao.getInstance().insert2(deviceIr1);
                    }
                } else {
                    if (deviceIrId != null) {
                        DeviceIr deviceIr = DeviceIrDao.getInstance().findById(deviceIrId);
                        deviceIr.setKeyName(keyName);
                        DeviceIrDao.getInstance().insert2(deviceIr);
                    }
                    // When a remote id was given, the remote's own name in IrDao is set to the
                    // same keyName as the key.
                    if (remoteId != null) {
                        IrDao.getInstance().updateName(remoteId, keyName);
                    }
                }
            }
            // Reached for success and failure alike, after any local updates.
            onModifyResult(uid, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }

    }

    public abstract void onModifyResult(String uid, long serial, int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // The exception event has no uid, command 64 and the exception code as its result, so it
        // passes the same serial and command check.
        EventBus.getDefault().post(new ModifyIrKeyEvent(64, serial, exceptionCode));
    }
}
