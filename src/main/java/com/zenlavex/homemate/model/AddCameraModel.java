/*
 * Sends an add-camera command and turns the matching AddCameraEvent into a callback for
 * subclasses. addCamera builds the request with a remote-only config, records the camera uid and
 * starts the request asynchronously. The reply reaches onEventMainThread, which on result 0 saves
 * the camera info and the device locally, then notifies the listener and onAddCameraResult. When
 * the async request fails, onAsyncException posts an AddCameraEvent with the same command and
 * serial, so the same handler reports the failure.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.model.base.RequestConfig;

import de.greenrobot.event.EventBus;

/**
 * 添加摄像头
 */
public abstract class AddCameraModel extends BaseRequest {

    private static final String TAG = "e";
    private Context context;

    public AddCameraModel(Context context) {
        this.context = context;
    }

    /**
     * 添加摄像头
     *
     * @param uid
     * @param username
     * @param model
     */
    public void addCamera(String uid, String username, int model, String deviceName) {
        CommandRequest commandRequest = ServerRequestBuilder.buildAddCamera
                (context, uid, username, model, deviceName);
        // Replaces the config the builder attached with the remote-only config before the request
        // is sent.
        commandRequest.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
        // Saved so the handler can pass it to onAddCameraResult. A later addCamera call on the
        // same instance overwrites it.
        this.cameraUid = uid;
        doRequestAsync(context, this, commandRequest);
    }

    private String cameraUid;

    public final void onEventMainThread(AddCameraEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 54) {
            unregisterEvent(this);
            // If isUpdateData returns true, the event is dropped here. The event is already
            // unregistered at this point, but stopRequest and the callbacks never run.
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                CameraInfoDao cameraInfoDao = new CameraInfoDao();
                cameraInfoDao.save(event.getCameraInfo());
                DeviceDao.getInstance().saveDevice(event.getDevice());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            int result = event.getResult();
            Device device = event.getDevice();
            // cameraUid comes from the last addCamera call, not from the event.
            onAddCameraResult(cameraUid, serial, result, device);
        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int result) {
        // Code 10322 is reported as 10302 for this command, and other codes pass through
        // unchanged. The posted event carries null camera info and a null device.
        if (result == 10322) {
            result = 10302;
        }
        EventBus.getDefault().post(new AddCameraEvent(54, serial, result, null, null));
    }

    public abstract void onAddCameraResult(String qeid, long serial, int result, Device device);

}
