/*
 * Sends a device's sub-device type to the server. On a zero result it writes the same Device to
 * the local DeviceDao, and the reply reaches only eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;

import de.greenrobot.event.EventBus;

public class SubDeviceTypeModel extends BaseRequest {

    private static final String logTag = "cu";
    private Context context;

    private Device device;

    public SubDeviceTypeModel(Context ctx) {
        context = ctx;
    }

    /**
     * 设置子设备类型
     *
     * @param uid
     * @param device
     */
    public void setSubDeviceType(String uid, Device device) {

        // A null device sends nothing. The device is kept so that the success path saves exactly
        // what was sent.
        if (device != null) {
            this.device = device;
            CommandRequest request = ServerRequestBuilder.buildSetSubDeviceTypeRequest(context, uid, device.getUid(), device
                    .getDeviceId(), device.getSubDeviceType());
            doRequestAsync(context, this, request);
        }
    }

    public final void onEventMainThread(SetSubDeviceTypeEvent event) {
        long serial = event.getSerial();
        // Needs command 218 and a serial that needProcess accepts. The instance unregisters before
        // isUpdateData; if that returns true, handling ends without stopping the request.
        if (needProcess(serial) && event.getCmd() == 218) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                DeviceDao.getInstance().updateDevice(device);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // A local failure is posted as command 218 so it follows the reply path.
        EventBus.getDefault().post(new SetSubDeviceTypeEvent(218, serial,
                result));
    }
}
