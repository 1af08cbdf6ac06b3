/*
 * Sends an add-infrared-key command for a device and reports the reply for command 63 to
 * subclasses. addIrKey stores the family id and starts the async request. On result 0,
 * onEventMainThread saves whichever of the returned DeviceIr and KKIr records are present, then
 * calls onAddIrKeyResult and the listener. Async failures post an AddIrKeyEvent with both records
 * null, and the same handler reports them.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.event.AddIrKeyEvent;

import de.greenrobot.event.EventBus;

/**
 * 功能：添加红外key
 *
 */
public abstract class AddIrKeyModel extends BaseRequest {
    private static final String TAG = "j";
    private Context context;

    public AddIrKeyModel(Context context) {
        this.context = context;
    }

    /**
     * 添加红外按键
     */
    public void addIrKey(String familyId, String uid, String deviceId, String keyName, int type, String infrared, int key, int model) {
        // The familyId argument, not uid, is stored here and later passed to onAddIrKeyResult as
        // familyId.
        this.uid = familyId;
        CommandRequest cr = ServerRequestBuilder.buildAddIrKey(context, familyId, uid, deviceId, keyName, type, infrared, key, model);
        doRequestAsync(context, this, cr);
    }

    private String uid;

    public final void onEventMainThread(AddIrKeyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 63) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                DeviceIr deviceIr = event.getDeviceIr();
                KKIr kkIr = event.getKkIr();
                // Each record is saved on its own, so a reply may carry one, both or neither.
                if (deviceIr != null) {
                    DeviceIrDao.getInstance().insert2(deviceIr);
                }
                if (kkIr != null) {
                    IrDao.getInstance().saveIr(kkIr);
                }
            }
            onAddIrKeyResult(uid, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int result) {
        // Code 10322 is reported as 10299 for this command.
        if (result == 10322) {
            result = 10299;
        }
        EventBus.getDefault().post(new AddIrKeyEvent(63, serial, result, null, null));
    }

    /**
     * 添加红外按键结果
     *
     * @param result 请求结果
     */
    public abstract void onAddIrKeyResult(String familyId, long serial, int result);
}
