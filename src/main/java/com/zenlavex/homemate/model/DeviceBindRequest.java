/*
 * Sends the bind request for gateways, devices, cameras, BLE devices and HopeMusic, each as a type
 * string plus optional JSON. The server's reply arrives as a DeviceBindEvent with command 48. On
 * success, onEventMainThread saves each object in the reply to its table and then reloads all
 * server data. The outcome goes to onBindResult, which does nothing unless a subclass overrides
 * it.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.prefs.OnlineStatusStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备绑定请求事件类
 */
public class DeviceBindRequest extends BaseRequest {
    /**
     * There is no constructor; context and uid are set by each bind method before its request is
     * sent.
     */
    private Context context;
    private String uid;

    /**
     * 绑定设备
     *
     * @param context
     * @param uid
     */
    public void bind(Context context, String uid) {
        // The empty type string is passed on as the type argument.
        bind(context, uid, "");
    }

    public void bind(Context context, String uid, String type) {
        this.context = context;
        this.uid = uid;
        // This overload has no JSON body, so null is passed cast to JSONObject.
        CommandRequest commandRequest = ServerRequestBuilder.buildRequest(context, uid, type, (JSONObject) null);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 绑定设备
     *
     * @param context
     * @param uid
     * @param ssid
     * @param keys
     */
    public void bindWithSsid(Context context, String uid, String ssid, String keys) {
        this.context = context;
        this.uid = uid;
        CommandRequest commandRequest = ServerRequestBuilder.buildRequest(context, uid, ssid, keys, (JSONObject) null);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 绑定摄像头
     *
     * @param context
     * @param uid
     * @param userName
     * @param password
     * @param cameraType
     */
    public void bindCamera(Context context, String uid, String userName, String password, int cameraType) {
        this.context = context;
        // A JSONException is logged and the request is still sent with whatever keys were added
        // before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", cameraType);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        CommandRequest commandRequest = ServerRequestBuilder.buildRequest(context, uid,
                "14", jsonObject);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * HopeMusic绑定红外转发器
     *
     * @param context
     * @param uid
     * @param irGatewayId
     */
    public void bindHopeMusic(Context context, String uid, String irGatewayId) {
        this.context = context;
        this.uid = uid;
        // The gateway id is sent under the key "irDeviceId".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("irDeviceId", irGatewayId);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        CommandRequest commandRequest = ServerRequestBuilder.buildRequest(context, uid,
                "57", jsonObject);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 绑定摄像头
     *
     * @param context
     * @param uid
     * @param userName
     * @param password
     * @param cameraType
     * @param accessToken
     */
    public void bindCamera(Context context, String uid, String userName, String password, int cameraType, String modelId, String accessToken) {
        this.context = context;
        this.uid = uid;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", cameraType);
            // modelId and accessToken are optional and are left out of the JSON when null.
            if(modelId!=null) jsonObject.put("modelId", modelId);
            if(accessToken!=null) jsonObject.put("accessToken", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        CommandRequest commandRequest = ServerRequestBuilder.buildRequest(context, uid,
                "14", jsonObject);
        doRequestAsync(context, this, commandRequest);
    }

    //绑定BLE设备
    public void bindBleDevice(Context context, String uid, JSONObject jsonObject) {
        this.context = context;
        this.uid = uid;
        CommandRequest commandRequest = ServerRequestBuilder.buildRequest(context, uid,
                "107", jsonObject);
        doRequestAsync(context, this, commandRequest);
    }

    /**
     * 处理数据回调
     *
     * @param event
     */
    public final void onEventMainThread(DeviceBindEvent event) {
        long reSerial = event.getSerial();
        // This handler does not call unregisterEvent; stopBind does both the stop and the
        // unregister.
        if (needProcess(reSerial) && event.getCmd() == 48) {
            stopRequest(reSerial);
            UserGatewayBind userGatewayBind = null;
            if (event.getResult() == 0) {
                // The device is marked online with the uid carried by the event, before anything
                // from the reply is stored.
                OnlineStatusStore.setOnline2(mContext, event.getUid());

                Gateway gateway = event.getGateway();
                if (gateway != null) {
                    List<Gateway> gatewayList = new ArrayList<>();
                    gatewayList.add(gateway);
                    GatewayDao gatewayDao = GatewayDao.getInstance();
                    // Each single object is wrapped in a one-element list because saveAll takes a
                    // list. The same pattern follows for the device, status, bind and camera.
                    gatewayDao.saveAll(gatewayList, new String[0]);
                }

                Device device = event.getDevice();
                if (device != null) {
                    List<Device> deviceList = new ArrayList<>();
                    deviceList.add(device);
                    DeviceDao deviceDao = DeviceDao.getInstance();
                    deviceDao.saveAll(deviceList, new String[0]);
                }

                DeviceStatus deviceStatus = event.getDeviceStatus();
                if (deviceStatus != null) {
                    List<DeviceStatus> deviceStatuses = new ArrayList<>();
                    deviceStatuses.add(deviceStatus);
                    DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
                    deviceStatusDao.saveAll(deviceStatuses, new String[0]);
                }

                userGatewayBind = event.getUserGatewayBind();
                if (userGatewayBind != null) {
                    List<UserGatewayBind> userGatewayBinds = new ArrayList<>();
                    userGatewayBinds.add(userGatewayBind);
                    UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();
                    userGatewayBindDao.saveAll(userGatewayBinds, new String[0]);
                }

                CameraInfo cameraInfo = event.getCameraInfo();
                if (cameraInfo != null) {
                    List<CameraInfo> cameraInfos = new ArrayList<>();
                    cameraInfos.add(cameraInfo);
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    cameraInfoDao.saveAll(cameraInfos, new String[0]);
                }

                List<Timing> timingList = event.getTimingList();
                if (timingList != null) {
                    TimingDao timingDao = new TimingDao();
                    timingDao.saveAll(timingList, new String[0]);
                }
                List<TimingGroup> timingGroups = event.getTimingGroupList();
                if (timingGroups != null) {
                    TimingGroupDao timingGroupDao = new TimingGroupDao();
                    timingGroupDao.saveAll(timingGroups, new String[0]);
                }

                List<FrequentlyMode> frequentlyModeList = event.getFrequentlyModeList();
                if (frequentlyModeList != null) {
                    FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();
                    frequentlyModeDao.saveAll(frequentlyModeList, new String[0]);
                }

                // All server data is reloaded only when the reply included a device.
                if (device != null)
                    loadServerData(device.getUid());
            } else {
                // On failure nothing is stored, but any bind record in the event is still handed
                // to onBindResult.
                userGatewayBind = event.getUserGatewayBind();
            }
            onBindResult(event.getUid(), reSerial, event.getResult(), userGatewayBind);
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }

    private void loadServerData(String uid) {
        // Reloads all data through ServerDataLoader with mContext.
        ServerDataLoader.getInstance(mContext).loadAll();
    }

    public void stopBind() {
        // Stops the request before unregistering from events.
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 绑定设备事件，一般在{@link #onEventMainThread}方法后回调，用于数据返回结果通知调用方
     */
    public void onBindResult(String uid, long serial, int result, UserGatewayBind userGatewayBind) {

    }


    @Override
    protected final void onAsyncException(String uid, long serial, int exceptionCode) {
        // The failure is posted as a command-48 event, so onEventMainThread reports it through
        // onBindResult with the exception code as the result.
        DeviceBindEvent event = new DeviceBindEvent(uid, 48, serial, exceptionCode);
        EventBus.getDefault().post(event);
    }
}
