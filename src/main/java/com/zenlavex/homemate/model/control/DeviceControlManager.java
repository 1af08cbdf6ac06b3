/*
 * Sends control commands to devices, device groups and scenes, and processes the results that come
 * back. The many startControlDevice overloads fill in defaults and funnel into a few builders,
 * which use ServerRequestBuilder to make a CommandRequest. Each builder records the Action and the
 * current eventDataListener under the request's serial, then calls control(), which adjusts the
 * config, caches the command and sends it asynchronously. Results arrive as ControlDeviceEvent on
 * the main thread. There the pending entry is removed, local device data is updated or deleted
 * according to the result code, some codes are remapped, and the subclass hooks, the stored
 * listener and the command callback are told. mActions and mListeners are shared state and stay in
 * step under synchronized(this); the forAllDevice flag must be set before a send to take effect.
 */
package com.zenlavex.homemate.model.control;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.GroupPrefs;
import com.zenlavex.homemate.prefs.MixPadPrefs;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 设备控制管理类
 */
public abstract class DeviceControlManager extends BaseRequest {

    public static final int CTRL_AUTH_NEED = 0;
    public static final int CTRL_AUTH_NOT_NEED = 1;


    public DeviceControlManager() {
    }

    /**
     * 控制设备
     *
     * @param familyId  设备所在的家庭id
     * @param uid       控制的设备uid
     * @param deviceId  控制的设备id
     * @param order     命令
     * @param value1    命令的值1
     * @param value2    命令的值2
     * @param value3    命令的值3
     * @param value4    命令的值4
     * @param dirId     命令的方向id
     * @param isSendKey 是否发送key
     * @param autoId    命令的autoId
     * @param delay     这条命令的延迟时间
     */
    public void startControlDevice(String familyId, String uid, String deviceId, String order,
                                   int value1, int value2, int value3, int value4, int dirId,
                                   boolean isSendKey, int autoId, int delay) {
        // config stays null unless the uid is a Wi-Fi device, so other devices get their config
        // built later from server defaults.
        RequestConfig config = null;
        if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
            config = RequestConfig.getHubConfig(mContext, uid);
            if (isSendKey) {
                config.type = 1;
                // The key request's state follows the hub config's target: a target of 0 gives
                // state 1, and any other target gives state 2.
                config.state = config.target == 0 ? 1 : 2;
                // A single attempt with a 5000 ms interval and last timeout is set for key sends;
                // control() later rewrites totalCount and the timeouts on the request's
                // RequestConf.
                RequestConf requestConf = new RequestConf();
                requestConf.totalCount = 1;
                requestConf.intervalTime = 5000;
                requestConf.lastTimeoutTime = requestConf.intervalTime;
                config.requestConf = requestConf;
            }
        }
        // This routes through the RequestConfig overload, which fills startTime with 0 and
        // originalCommandInfo with null before reaching the group-aware builder with an empty
        // groupId.
        startControlDevice(familyId, uid, deviceId, order, value1, value2, value3, value4, dirId, isSendKey,
                autoId, delay, config);
    }


    /**
     * 发送控制组的命令
     *
     * @param familyId            设备所在的家庭id
     * @param uid                 控制的设备uid
     * @param groupId             组id
     * @param order               命令
     * @param value1              命令的值1
     * @param value2              命令的值2
     * @param value3              命令的值3
     * @param value4              命令的值4
     * @param dirId               命令的方向id
     * @param isSendKey           是否发送key
     * @param autoId              命令的autoId
     * @param delay               这条命令的延迟时间
     * @param startTime           组定时开始时间
     * @param requestConfig       请求参数配置
     * @param originalCommandInfo 稍后控制的命令信息
     */
    public void startControlGroup(String familyId, String uid, String groupId, String order,
                                  int value1, int value2, int value3, int value4, int dirId,
                                  boolean isSendKey, int autoId, int delay, int startTime,
                                  RequestConfig requestConfig, JSONObject originalCommandInfo) {

        // Group control reuses the device builder with an empty deviceId and a real groupId; the
        // result handler later turns the group back into a Device through groupToDevice.
        startControlDevice(familyId, uid, "", groupId, order, value1, value2, value3, value4, dirId,
                isSendKey, autoId, delay, startTime, requestConfig, originalCommandInfo);

    }

    /**
     * 控制设备
     *
     * @param familyId  设备所在的家庭id
     * @param uid       控制的设备uid
     * @param deviceId  控制的设备id
     * @param order     命令
     * @param value1    命令的值1
     * @param value2    命令的值2
     * @param value3    命令的值3
     * @param value4    命令的值4
     * @param dirId     命令的方向id
     * @param isSendKey 是否发送key
     * @param autoId    命令的autoId
     * @param delay     这条命令的延迟时间
     * @param startTime 开始时间
     */
    public void startControlDevice(String familyId, String uid, String deviceId, String order,
                                   int value1, int value2, int value3, int value4, int dirId,
                                   boolean isSendKey, int autoId, int delay, int startTime) {
        // Passing a null RequestConfig lets buildControlRequest choose the config, and the builder
        // then sets its type from isSendKey.
        startControlDevice(familyId, uid, deviceId, order, value1, value2, value3, value4, dirId,
                isSendKey, autoId, delay, startTime, null, null);
    }


    /**
     * 控制设备
     *
     * @param familyId            设备所在的家庭id
     * @param uid                 控制的设备uid
     * @param deviceId            控制的设备id
     * @param order               命令
     * @param value1              命令的值1
     * @param value2              命令的值2
     * @param value3              命令的值3
     * @param value4              命令的值4
     * @param dirId               命令的方向id
     * @param isSendKey           是否发送key
     * @param autoId              命令的autoId
     * @param delay               这条命令的延迟时间
     * @param startTime           开始时间
     * @param originalCommandInfo 稍后控制的命令信息
     */
    public void startControlDevice(String familyId, String uid, String deviceId, String order,
                                   int value1, int value2, int value3, int value4, int dirId,
                                   boolean isSendKey, int autoId, int delay, int startTime, JSONObject originalCommandInfo) {
        startControlDevice(familyId, uid, deviceId, order, value1, value2, value3, value4, dirId,
                isSendKey, autoId, delay, startTime, null, originalCommandInfo);
    }

    /**
     * 控制设备
     *
     * @param familyId  设备所在的家庭id
     * @param uid       控制的设备uid
     * @param deviceId  控制的设备id
     * @param order     命令
     * @param value1    命令的值1
     * @param value2    命令的值2
     * @param value3    命令的值3
     * @param value4    命令的值4
     * @param dirId     命令的方向id
     * @param isSendKey 是否发送key
     * @param autoId    命令的autoId
     * @param delay     这条命令的延迟时间
     * @param config    请求参数配置
     */
    public void startControlDevice(String familyId, String uid, String deviceId, String order,
                                   int value1, int value2, int value3, int value4, int dirId,
                                   boolean isSendKey, int autoId, int delay, RequestConfig config) {
        startControlDevice(familyId, uid, deviceId, order, value1, value2, value3, value4, dirId,
                isSendKey, autoId, delay, 0, config, null);
    }

    /**
     * 控制设备
     *
     * @param familyId            设备所在的家庭id
     * @param uid                 控制的设备uid
     * @param deviceId            控制的设备id
     * @param order               命令
     * @param value1              命令的值1
     * @param value2              命令的值2
     * @param value3              命令的值3
     * @param value4              命令的值4
     * @param dirId               命令的方向id
     * @param isSendKey           是否发送key
     * @param autoId              命令的autoId
     * @param delay               这条命令的延迟时间
     * @param startTime           开始时间
     * @param requestConfig       请求参数配置
     * @param originalCommandInfo 稍后控制的命令信息
     */
    public void startControlDevice(String familyId, String uid, String deviceId, String order,
                                   int value1, int value2, int value3, int value4, int dirId,
                                   boolean isSendKey, int autoId, int delay, int startTime,
                                   RequestConfig requestConfig, JSONObject originalCommandInfo) {
        // An empty groupId marks this as a single-device command, which lets the "off" branch of
        // the builder look up the stored device status.
        startControlDevice(familyId, uid, deviceId, "", order, value1, value2, value3, value4, dirId,
                isSendKey, autoId, delay, startTime, requestConfig, originalCommandInfo);
    }

    /**
     * 根据控制参数控制设备
     *
     * @param param  控制参数
     * @param config 请求参数配置
     */
    public void startControlDevice(CtrlCmdParam param, RequestConfig config) {
        String uid = param.getUid();
        String deviceId = param.getDeviceId();
        String order = param.getOrder();
        int value1 = param.getValue1();
        int value2 = param.getValue2();
        int value3 = param.getValue3();
        int value4 = param.getValue4();
        // noProcess becomes the config type, but only when the caller passed no config of its own.
        int noProcess = param.isNoProcess() ? 1 : 0;
        int alarmType;
        // For "off", value2 to value4 are taken from the stored status so the recorded Action
        // keeps the previous levels. Here only the local copies change; the param sent keeps the
        // caller's values.
        if ("off".equals(order)) {
            DeviceStatus deviceStatus = mDeviceStatusDao.getStatusById(deviceId);
            if (deviceStatus != null) {
                value2 = deviceStatus.getValue2();
                value3 = deviceStatus.getValue3();
                value4 = deviceStatus.getValue4();
            }
            alarmType = 0;
        } else if (!"alarm".equals(order) && "disalarm".equals(order)) {
            alarmType = 1;
        } else {
            alarmType = 0;
        }
        // Here the raw forAllDevice flag is copied to the param, while the other builders first
        // combine it with an E1 check on the deviceId.
        param.setForAllDevice(forAllDevice);
        // serverConfig is true when the caller supplied no config, so the type below is written
        // only onto a config that buildControlRequest created.
        boolean serverConfig = config == null;
        CommandRequest request = ServerRequestBuilder.buildControlRequest(mContext, param, config);
        if (serverConfig && request.getConfig() != null) {
            request.getConfig().type = noProcess;
        }
        // A MixPad hub uid marks the request as not needing the network; the config built for the
        // request is written directly here.
        if (DeviceTypeHelper.isMixpadHubUid(uid)) {
            Logger2.getCommLogger().logDebug("Control mixpad device,set no need network");
            request.getConfig().isNoNeedNetwork = true;
        }
        // With no uid, both target and originalTarget become 1. Target is set to 0 only when a
        // socket to the uid is connected and state is still 0.
        if (TextUtils.isEmpty(uid)) {
            request.getConfig().target = 1;
            request.getConfig().originalTarget = 1;
        } else if (SocketManager.getInstance().isUidConnected(uid) && request.getConfig().state == 0) {
            request.getConfig().target = 0;
        }
        long serial = request.getSerial();
        Action action = new Action(deviceId, order, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);
        action.setGroupId(param.getGroupId());
        // The Action and the listener are stored together under one lock because mListeners is a
        // plain HashMap. The listener captured now is the one given the result, even if
        // eventDataListener changes before the reply.
        synchronized (this) {
            mActions.put(serial, action);
            mListeners.put(serial, eventDataListener);
        }
        // control() may still force the request to local-only delivery and always resets its retry
        // timing before sending.
        control(request);
    }


    /**
     * 组控制设备
     *
     * @param familyId            设备所在的家庭id
     * @param uid                 控制的设备uid
     * @param deviceId            控制的设备id
     * @param groupId             组id
     * @param order               命令
     * @param value1              命令的值1
     * @param value2              命令的值2
     * @param value3              命令的值3
     * @param value4              命令的值4
     * @param dirId               命令的方向id
     * @param isSendKey           是否发送key
     * @param autoId              命令的autoId
     * @param delay               这条命令的延迟时间
     * @param startTime           组定时开始时间
     * @param requestConfig       请求参数配置
     * @param originalCommandInfo 稍后控制的命令信息
     */
    public void startControlDevice(String familyId, String uid, String deviceId, String groupId, String order,
                                   int value1, int value2, int value3, int value4, int dirId,
                                   boolean isSendKey, int autoId, int delay, int startTime, RequestConfig requestConfig,
                                   JSONObject originalCommandInfo) {
        // The param is built from the raw values first; the "off" branch below then patches value2
        // to value4 into it.
        CtrlCmdParam param = new CtrlCmdParam(familyId, uid, deviceId, groupId, order, value1, value2,
                value3, value4, dirId, isSendKey, autoId, delay, startTime, originalCommandInfo);
        int alarmType;
        if ("off".equals(order)) {
            //要把之前状态保存下来
            if (StringUtil.isEmpty(groupId)) {
                DeviceStatus deviceStatus = mDeviceStatusDao.getStatusById(deviceId);
                if (deviceStatus != null) {
                    value2 = deviceStatus.getValue2();
                    value3 = deviceStatus.getValue3();
                    value4 = deviceStatus.getValue4();
                    param.setValue2(value2);
                    param.setValue3(value3);
                    param.setValue4(value4);
                }
            }
            alarmType = 0;
        } else if (!"alarm".equals(order) && "disalarm".equals(order)) {
            alarmType = 1;
        } else {
            alarmType = 0;
        }
        param.setAlarmType(alarmType);

        // When the uid matches the saved MixPad uid, any caller config is replaced by a local one
        // with target 0, state 1 and the hub default RequestConf. Only the caller's type survives,
        // defaulting to 0.
        if (StringUtil.isSameId(uid, MixPadPrefs.getMixPadUid())) {
            Logger2.getCommLogger().logDebug("直接与MixPad主机通信，不走服务器");
            RequestConfig mixPadConfig = new RequestConfig();
            mixPadConfig.isNoNeedNetwork = true;
            mixPadConfig.target = 0;
            mixPadConfig.state = 1;
            mixPadConfig.originalTarget = 0;
            RequestConf requestConf = RequestConf.getHubDefaultRequestConf();
            mixPadConfig.requestConf = requestConf;
            if (requestConfig == null) {
                mixPadConfig.type = 0;
            } else {
                mixPadConfig.type = requestConfig.type;
            }
            requestConfig = mixPadConfig;
        }
        // The for-all flag reaches the request only when it is set and the deviceId is an E1
        // device; otherwise it is cleared on the param.
        boolean isE1 = forAllDevice && DeviceTypeHelper.isE1DeviceByUid(deviceId);
        param.setForAllDevice(isE1);

        // After the MixPad replacement requestConfig is non-null, so in that case isSendKey does
        // not set the type.
        boolean serverConfig = true;
        if (requestConfig != null) {
            serverConfig = false;
        }
        CommandRequest request = ServerRequestBuilder.buildControlRequest(mContext, param, requestConfig);
        if (serverConfig && request.getConfig() != null) {
            // isSendKey maps to type 1 and false to 0; this overrides whatever type
            // buildControlRequest put on its own config.
            request.getConfig().type = isSendKey ? 1 : 0;
        }
        //流水号
        long serial = request.getSerial();
        Action action = new Action(deviceId, order, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);
        action.setGroupId(groupId);

        synchronized (this) {
            mActions.put(serial, action);
            mListeners.put(serial, eventDataListener);
        }

        control(request);
    }


    /**
     * 局域网控制设备
     *
     * @param familyId            设备所在的家庭id
     * @param uid                 控制的设备uid
     * @param deviceId            控制的设备id
     * @param order               命令
     * @param value1              命令的值1
     * @param value2              命令的值2
     * @param value3              命令的值3
     * @param value4              命令的值4
     * @param dirId               命令的方向id
     * @param isSendKey           是否发送key
     * @param autoId              命令的autoId
     * @param delay               这条命令的延迟时间
     * @param startTime           组定时开始时间
     * @param requestConfig       请求参数配置
     * @param originalCommandInfo 稍后控制的命令信息
     */
    public void startControlDeviceLan(String familyId, String uid, String deviceId, String order,
                                      int value1, int value2, int value3, int value4, int dirId,
                                      boolean isSendKey, int autoId, int delay, int startTime, RequestConfig requestConfig,
                                      JSONObject originalCommandInfo) {
        // The LAN path always uses an empty groupId, so the "off" status lookup below applies to
        // every call.
        CtrlCmdParam param = new CtrlCmdParam(familyId, uid, deviceId, "", order, value1, value2,
                value3, value4, dirId, isSendKey, autoId, delay, startTime, originalCommandInfo);
        if ("off".equals(order)) {
            //要把之前状态保存下来
            DeviceStatus deviceStatus = mDeviceStatusDao.getStatusById(deviceId);
            if (deviceStatus != null) {
                value2 = deviceStatus.getValue2();
                value3 = deviceStatus.getValue3();
                value4 = deviceStatus.getValue4();
                param.setValue2(value2);
                param.setValue3(value3);
                param.setValue4(value4);
            }
        }

        boolean isE1 = forAllDevice && DeviceTypeHelper.isE1DeviceByUid(deviceId);
        param.setForAllDevice(isE1);
        // setUDP(true) asks the builder for a LAN request. Unlike the other builders, no Action or
        // listener is stored for this serial.
        param.setUDP(true);//直接指定走局域网操作
        boolean serverConfig = true;
        if (requestConfig != null) {
            serverConfig = false;
        }
        CommandRequest request = ServerRequestBuilder.buildControlRequest(mContext, param, requestConfig);
        if (serverConfig && request.getConfig() != null) {
            request.getConfig().type = isSendKey ? 1 : 0;
        }

        // controlLan neither caches the command nor changes its retry timing, unlike control().
        controlLan(request);
    }

    /**
     * 控制设备
     *
     * @param familyId  设备所在的家庭id
     * @param uid       控制的设备uid
     * @param deviceId  控制的设备id
     * @param order     命令
     * @param value1    命令的值1
     * @param value2    命令的值2
     * @param value3    命令的值3
     * @param value4    命令的值4
     * @param dirId     命令的方向id
     * @param isSendKey 是否发送key
     * @param autoId    命令的autoId
     * @param delay     这条命令的延迟时间
     * @param bindType  绑定类型
     * @param shortType 小小类型
     * @param tag       命令的标记
     */
    public void startControlDevice(String familyId, String uid, String deviceId, String order,
                                   int value1, int value2, int value3, int value4, int dirId,
                                   boolean isSendKey, int autoId, int delay,
                                   int bindType, int shortType, String tag) {
        // This builder takes bind and short-type fields and has no RequestConfig parameter. It
        // does not read stored status for "off".
        CommandRequest request = ServerRequestBuilder.buildControlRequest(mContext, uid, familyId,
                deviceId, order, value1, value2, value3, value4, dirId,
                autoId, delay, bindType, shortType, tag);
        // Here the type is set unconditionally, so isSendKey always decides it.
        request.getConfig().type = isSendKey ? 1 : 0;
        int alarmType;
        // As in the other builders, only "disalarm" gives alarmType 1.
        if ("alarm".equals(order)) {//开启防区报警
            alarmType = 0;
        } else if ("disalarm".equals(order)) {//关闭防区
            alarmType = 1;
        } else {
            alarmType = 0;
        }

        // The request carries no groupId, so the result handler looks the device up by deviceId.
        long serial = request.getSerial();
        Action action = new Action(deviceId, order, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);
        synchronized (this) {
            mActions.put(serial, action);
            mListeners.put(serial, eventDataListener);
        }
        control(request);
    }

    /**
     * 控制设备
     *
     * @param familyId   家庭id
     * @param uid        设备uid
     * @param deviceId   deviceId
     * @param sceneId    场景Id
     * @param sceneIndex 场景指令索引
     * @param command    指令
     * @param value1     命令的值1
     * @param value2     命令的值2
     * @param value3     命令的值3
     * @param value4     命令的值4
     * @param dirId      命令的方向id
     * @param isSendKey  是否发送key
     * @param autoId     命令的autoId
     * @param delay      这条命令的延迟时间
     */
    public void startControlDevice(String familyId, String uid, String deviceId, int sceneId,
                                   int sceneIndex, String command, int value1, int value2,
                                   int value3, int value4, int dirId, boolean isSendKey, int autoId,
                                   int delay) {
        int alarmType;
        // For "off", the stored value2 to value4 are passed both to the scene request and to the
        // recorded Action.
        if ("off".equals(command)) {
            DeviceStatus deviceStatus = mDeviceStatusDao.getStatusById(deviceId);
            if (deviceStatus != null) {
                value2 = deviceStatus.getValue2();
                value3 = deviceStatus.getValue3();
                value4 = deviceStatus.getValue4();
            }
            alarmType = 0;
        } else if (!"alarm".equals(command) && "disalarm".equals(command)) {
            alarmType = 1;
        } else {
            alarmType = 0;
        }
        // The scene request is built with the same for-all condition as the other builders: the
        // flag is used only for an E1 deviceId.
        CommandRequest request = ServerRequestBuilder.buildControlRequest(mContext, uid, familyId,
                deviceId, sceneId, sceneIndex, command, value1, value2, value3, value4, dirId, autoId, delay,
                forAllDevice && DeviceTypeHelper.isE1DeviceByUid(deviceId), null);
        request.getConfig().type = isSendKey ? 1 : 0;

        long serial = request.getSerial();
        Action action = new Action(deviceId, command, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);
        synchronized (this) {
            mActions.put(serial, action);
            mListeners.put(serial, eventDataListener);
        }
        control(request);
    }

    private void control(CommandRequest commandRequest) {
        RequestConfig config;
        // When DeviceUtil allows local control, the request is restricted to the LAN:
        // isNoNeedNetwork is set, state becomes 1 and target becomes 0.
        if (DeviceUtil.canControlMessage(mContext, commandRequest)) {
            config = commandRequest.getConfig();
            if (config != null) {
                //仅局域网
                config.isNoNeedNetwork = true;
                config.state = 1;
                config.target = 0;
                commandRequest.setConfig(config);
            }
        }
        config = commandRequest.getConfig();
        // A request without a config skips this block and is sent with no retry settings applied
        // here.
        if (config != null) {
            RequestConf requestConf = config.requestConf;
            if (requestConf == null) {
                requestConf = new RequestConf();
            }
            // Every controlled request is sent once, with a 10 × 1000 = 10000 ms timeout and
            // interval. This overrides any values from the caller or from the Wi-Fi key setup.
            requestConf.totalCount = 1;
            requestConf.lastTimeoutTime = 10 * 1000;
            requestConf.intervalTime = requestConf.lastTimeoutTime;
            config.requestConf = requestConf;
        }

        // The command is cached by serial so the result handler can remove it and give it to
        // mIRequestCommandCallback.
        CommandCache.getInstance().cacheCommand(commandRequest);

        doRequestAsync(mContext, this, commandRequest);
    }

    private void controlLan(CommandRequest commandRequest) {
        RequestConfig config;
        // This applies the same LAN-only restriction as control(), but keeps the request's
        // existing RequestConf untouched.
        if (DeviceUtil.canControlMessage(mContext, commandRequest)) {
            config = commandRequest.getConfig();
            if (config != null) {
                //仅局域网
                config.isNoNeedNetwork = true;
                config.state = 1;
                config.target = 0;
                commandRequest.setConfig(config);
            }
        }

        doLanRequestAsync(commandRequest);
    }

    /**
     * The flag stays set until it is changed again and is read by every builder at send time.
     */
    private boolean forAllDevice = false;

    public void setForAllDevice(boolean forAllDevice) {
        this.forAllDevice = forAllDevice;
    }

    /**
     * Action map
     * <serial,Action>
     */
    private ConcurrentHashMap<Long, Action> mActions = new ConcurrentHashMap<>();

    /**
     * Listener map
     * <serial,listener set when the command was sent>, kept with mActions under the same lock
     */
    private Map<Long, ResultListener> mListeners = new HashMap<>();

    /**
     * Both DAOs are protected and shared with subclasses; the result handler uses them for status
     * updates and lookups.
     */
    protected DeviceStatusDao mDeviceStatusDao = DeviceStatusDao.getInstance();
    protected DeviceDao mDeviceDao = DeviceDao.getInstance();

    @Override
    public void stopRequest() {
        // Clearing the maps after stopping drops every pending Action and listener, so later
        // replies for those serials find no action.
        super.stopRequest();
        synchronized (this) {
            mActions.clear();
            mListeners.clear();
        }
    }

    @Override
    public void stopProcessResult() {
        // Pending entries are discarded here as well, so results already in flight are logged as
        // "action == null" and reach no listener.
        super.stopProcessResult();
        synchronized (this) {
            mActions.clear();
            mListeners.clear();
        }
    }

    /**
     * 停止所有控制请求
     */
    public final void stopControl() {
        Logger2.getCommDebugLogger().logWarn("stopControl()");
        // Unregistering first stops new events from reaching this instance while the maps are
        // being cleared. stopRequest() then clears them again, which is harmless.
        unregisterEvent(this);
        synchronized (this) {
            mActions.clear();
            mListeners.clear();
        }
        stopRequest();
    }

    public final void onEventMainThread(ControlDeviceEvent event) {
        // Three cases are handled: a serial accepted by needProcess, a resend notice with cmd 42,
        // and anything else, which is only logged and stopped.
        long serial = event.getSerial();
        if (needProcess(serial)) {
            // The pending request for the serial is stopped before processing so it cannot time
            // out and report a second time.
            stopRequest(serial);
            int result = event.getResult();
            Action action;
            ResultListener listener;
            synchronized (this) {
                // Removing both entries under the lock means each serial is processed at most
                // once; a repeated event finds a null action and returns early.
                action = mActions.remove(serial);
                listener = mListeners.remove(serial);
            }
            if (action == null) {
                Logger2.getCommDebugLogger().logWarn("ControlDeviceEvent:action == null,"
                        + "the serial is " + serial);
                return;
            }

            String uid = event.getUid();
            String deviceId = action.getDeviceId();
            Device d = null;
            String groupId = action.getGroupId();
            // For a group, the Device comes from the group record and deviceId is replaced with
            // its id, so later status writes and callbacks use the group's device id.
            if (StringUtil.isEmpty(groupId)) {
                d = mDeviceDao.getDeviceById(deviceId);
            } else {
                d = GroupDevices.groupToDevice(DeviceGroupDao.getInstance().getGroup(groupId));
                if (d != null) {
                    deviceId = d.getDeviceId();
                    // A successful colour-temperature or level command on a group saves its value2
                    // and value3 in GroupPrefs, keyed by the group's device id.
                    if (result == 0 && ("color temperature".equals(action.getCommand()) ||
                            "fast move to level".equals(action.getCommand()) ||
                            "fast color temperature".equals(action.getCommand()))) {
                        GroupPrefs.setValue2(mContext, deviceId, action.getValue2());
                        GroupPrefs.setValue3(mContext, deviceId, action.getValue3());
                    }
                }
            }

            // A result of 8 marks a LAN-capable device offline, and for a bridged device every
            // device under the uid. A Wi-Fi hub is instead marked offline in OnlineStatusStore and
            // the result is remapped to 10373.
            if (result == 8) {
                if (DeviceTypeHelper.getInstance().isLanSupported(d)) {
                    mDeviceStatusDao.setOnlineStatus(deviceId, 0);
                    if (DeviceTypeHelper.isBridgedDevice(d)) {//更新所有的子设备为离线
                        mDeviceStatusDao.setOnlineByUid(uid, 0);
                    }
                } else if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
                    Logger2.getCommLogger().logWarn("Hub(" + uid + ") is offline.");
                    OnlineStatusStore.setOffline(mContext, uid);
                    result = 10373;
                }
            } else if (result == 0) {
                if (DeviceTypeHelper.isBridgedDevice(d)) {
                    mDeviceStatusDao.setOnlineByUid(uid, 1);
                } else if (DeviceTypeHelper.getInstance().isWifiUidFlagOne(uid)) {
                    mDeviceStatusDao.setOnlineByDeviceId(deviceId, 1);
                }
                //控制信息传到具体页面
                onControlAction(uid, deviceId, action);
            } else if (result == 10322
                    || result == 10286
                    || result == 141) {
                // For these three codes, when the device is stored as offline (scene control
                // excepted), the result becomes 10372 for a Wi-Fi uid and 8 otherwise. For
                // example, 141 on an offline Wi-Fi device becomes 10372.
                if (!"scene control".equals(action.getCommand())) {
                    if (!mDeviceStatusDao.isDeviceOnline(deviceId)) {
                        if (DeviceTypeHelper.getInstance().isWifiDeviceUid(uid)) {
                            result = 10372;
                        } else {
                            result = 8;
                        }
                    }
                }
            } else if (result == 26
                    || result == 30
                    || result == 504) {
                // The uid-wide data delete uses event.getResult(), the unmapped code, so it runs
                // only for 30 with a non-empty uid; 26 and 504 remove only the single device.
                if (!TextUtils.isEmpty(uid) && event.getResult() == 30) {
                    DeviceUtils2.deleteDeviceData(mContext, FamilyManager.getCurrentFamilyId(), uid);
                }
                // The device row, its linkages and its IR bindings are deleted by deviceId, then a
                // "device" view event asks screens to refresh.
                if (!TextUtils.isEmpty(deviceId)) {
                    Logger2.getCommLogger().logWarn("Start to delete device.deviceId:" + deviceId);
                    LinkageDao linkageDao = new LinkageDao();
                    linkageDao.deleteByDeviceId(deviceId);
                    DeviceDao.getInstance().deleteDevice(deviceId);
                    IrDao.getInstance().deleteByBindDeviceId(deviceId);
                }
                ViewEvent.postViewEvent("device");
            } else if (result == 6) {
                // Result 6 removes everything tied to the uid in the current family: linkage
                // outputs, conditions and scene binds, remote binds, then the device data.
                String familyId = FamilyManager.getCurrentFamilyId();
                Logger2.getCommLogger().logDebug("Delete " + uid + " from family " + familyId);
                deleteLinkageByUid(mContext, uid);
                // This runs before deleteDeviceData because it looks up the uid's devices in
                // DeviceDao, so those rows need to be present when it runs.
                delRemoteBindByUid(uid);
                DeviceUtils2.deleteDeviceData(mContext, familyId, uid);
                ViewEvent.postViewEvent("device");
            } else if (result == 60) {
                // Result 60 for a logged-in uid drops the socket to it and saves a login status of
                // -1 for that uid.
                if (UserSession.isUserLoggedIn(mContext, uid)) {
                    SocketManager.getInstance().disconnect(uid);
                    UserAccountStore.saveLoginStatus(mContext, uid, -1);
                    Logger2.getCommLogger().logWarn("No permission to control device,set to server next time.");
                }
            }
            // Both callbacks and the listener that was set when this command was sent receive the
            // possibly remapped result. The listener's event has its result overwritten with it.
            onControlDeviceResult(uid, deviceId, result);
            onControlDeviceResult(event.getSerial(), uid, deviceId, result);
            if (listener != null) {
                event.setResult(result);
                listener.onResultReturn(event);
            }

            // The cached command is removed even when no callback is set, so the cache does not
            // keep finished serials.
            CommandRequest commandRequest = CommandCache.getInstance().removeCommand(serial);
            if (commandRequest != null && mIRequestCommandCallback != null) {
                mIRequestCommandCallback.onResult(result, commandRequest);
            }

        } else if (event.getCmd() == 42) {
            // A cmd 42 event carries an Action instead of a serial it can use. The pending map is
            // searched for an entry with equal values to find the serial it belongs to.
            Action action = event.getAction();
            long resendSerial = -1;
            Action resendAction = null;
            synchronized (this) {
                if (mActions != null && !mActions.isEmpty()) {
                    // The scan and the choice of serial happen under the lock, so the entry cannot
                    // be removed by another result while it is being matched.
                    for (Map.Entry<Long, Action> entry : mActions.entrySet()) {
                        Action val = entry.getValue();
                        if (Action.isValueEqual(val, action)) {
                            resendAction = val;
                            resendSerial = entry.getKey();
                            break;
                        }
                    }
                }
            }
            // A matched resend is rewritten as cmd 15 with the found serial and result 0, then fed
            // back into this handler. The first branch then treats it as a success for that
            // pending command.
            if (resendAction != null && resendSerial != -1) {
                event.setCmd(15);
                event.setSerial(resendSerial);
                event.setResult(0);
                onEventMainThread(event);
            } else {
                // With no match, the Action is assumed to have been handled already and is only
                // logged.
                Logger2.getCommDebugLogger().logWarn("ControlDeviceEvent:Has been process " + action);
            }
        } else {
            Logger2.getCommDebugLogger().logWarn("Serial not equal." + "reSerial:" + serial
                    + ",serial:" + mSerials + "," + this);
            // Serials not accepted by needProcess are still stopped so their timeouts cannot fire
            // later.
            stopRequest(serial);
        }
    }

    /**
     * 请求结果的返回
     *
     * @param uid      Hub uid
     * @param deviceId 终端设备
     * @param result   返回的结果
     */
    public abstract void onControlDeviceResult(String uid, String deviceId, int result);

    /**
     * 请求结果的返回
     *
     * @param serial   流水号
     * @param uid      Hub uid
     * @param deviceId 终端设备
     * @param result   返回的结果
     */
    public void onControlDeviceResult(long serial, String uid, String deviceId, int result) {

    }

    /**
     * 控制行为执行结束
     *
     * @param uid      Hub uid
     * @param deviceId 终端设备
     * @param action   控制时执行的action
     */
    public void onControlAction(String uid, String deviceId, Action action) {

    }


    public void deleteLinkageByUid(Context context, String uid) {
        // Rows whose "uid" column equals the given uid are deleted from the linkage output,
        // linkage condition and scene bind tables. The context parameter is not used in this
        // method.
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.deleteByColumn("uid", uid);
        LinkageConditionDao conditionDao = LinkageConditionDao.getInstance();
        conditionDao.deleteByColumn("uid", uid);
        SceneBindDao dao = new SceneBindDao();
        dao.deleteByColumn("uid", uid);
    }

    /**
     * 删除Bind信息
     *
     * @param uid 网关uid
     */
    private void delRemoteBindByUid(String uid) {
        // An empty uid returns early, so no DeviceDao query is made with it.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Logger2.getDataLogger().logInfo("删除wifi设备,同时删除对应的遥控器绑定 ；" + " delete device uid = " + uid);
        // Each device under the uid has its remote bindings deleted by its own deviceId; an empty
        // or null list deletes nothing.
        List<Device> devices = DeviceDao.getInstance().queryDevicesByUid(uid);
        if (CollectionUtils.isNotEmpty(devices)) {
            RemoteBindDao remoteBindDao = new RemoteBindDao();
            for (Device device : devices) {
                remoteBindDao.deleteByBindedDeviceId(device.getDeviceId());
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // Async failures are posted as a cmd 15 ControlDeviceEvent with the error code as the
        // result. When this manager is registered, they go through onEventMainThread like a normal
        // reply.
        ControlDeviceEvent event = new ControlDeviceEvent(uid, 15, serial, errorCode);
        EventBus.getDefault().post(event);
    }

}
