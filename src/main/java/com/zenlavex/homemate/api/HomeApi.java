/*
 * Static entry points that turn app calls into home-automation requests: gateway binding and
 * search, device add, delete and control, remote bind relations, lock authorization and door
 * users, ClotheShorse commands, light timing, camera services, hub upgrade and data loading. Most
 * methods follow one pattern: build or fetch a request object, attach the caller's listener, then
 * start the request, so results come back through a callback and never as a return value. Several
 * methods wrap the caller's listener so a typed event is unpacked into one object or a two-slot
 * array first. Two static fields carry state between calls, the running gateway searcher and the
 * new-device model, so a stop or release has to go through the same method that started it. The
 * context and current uid are inherited from AppBootstrap.
 */
package com.zenlavex.homemate.api;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.control.listener.BatchBindListener;
import com.zenlavex.homemate.control.listener.ClotheShorseStatusListener;
import com.zenlavex.homemate.control.listener.DeviceInfoListener;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.RemoteBindListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.control.listener.StringPairListener;
import com.zenlavex.homemate.model.ClockSyncRequest;
import com.zenlavex.homemate.model.DataLoadModel;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.FrequentlyModeRequest;
import com.zenlavex.homemate.model.LevelDelayTimeRequest;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.model.HomeNameModel;
import com.zenlavex.homemate.model.NewDeviceModel;
import com.zenlavex.homemate.model.SecurityModel;
import com.zenlavex.homemate.model.OffDelayTimeModel;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.WifiSocketUnbindQuery;
import com.zenlavex.homemate.model.DeviceResetModel;
import com.zenlavex.homemate.model.AddCameraModel;
import com.zenlavex.homemate.model.AddDeviceModel;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseControl;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusQuery;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusReporter;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseTimeSetter;
import com.zenlavex.homemate.model.control.DeviceControlManager;
import com.zenlavex.homemate.model.danale.DanaleApplyServiceController;
import com.zenlavex.homemate.model.danale.DanaleGetTokenController;
import com.zenlavex.homemate.model.danale.DanaleQueryShareUsersController;
import com.zenlavex.homemate.model.danale.DanaleSearchUserNameController;
import com.zenlavex.homemate.model.device.DeviceDeletedManager;
import com.zenlavex.homemate.model.devicecontrol.ControllerDataQuery;
import com.zenlavex.homemate.model.devicecontrol.DistributionBoxDataQuery;
import com.zenlavex.homemate.model.bind.remote.AddRemoteBindTask;
import com.zenlavex.homemate.model.bind.remote.AddSingleRemoteBindTask;
import com.zenlavex.homemate.model.bind.remote.DeleteRemoteBindByIdTask;
import com.zenlavex.homemate.model.bind.remote.DeleteRemoteBindReport;
import com.zenlavex.homemate.model.bind.remote.DeleteRemoteBindTask;
import com.zenlavex.homemate.model.bind.remote.ModifyRemoteBindTask;
import com.zenlavex.homemate.model.bind.remote.ModifySingleRemoteBindTask;
import com.zenlavex.homemate.model.bind.remote.RemoteBindReportListener;
import com.zenlavex.homemate.model.gateway.GatewayBindRequest;
import com.zenlavex.homemate.model.gateway.upgrade.HubUpgradeRequest;
import com.zenlavex.homemate.model.lock.AuthClearRecordModel;
import com.zenlavex.homemate.model.lock.AuthResendUnlockModel;
import com.zenlavex.homemate.model.lock.AuthSetNameModel;
import com.zenlavex.homemate.model.lock.CancelUnlockAuthModel;
import com.zenlavex.homemate.model.lock.AuthUnlockModel;
import com.zenlavex.homemate.model.lock.keys.AddDoorUserModel;
import com.zenlavex.homemate.model.lock.keys.AuthUnlockResultModel;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindModel;
import com.zenlavex.homemate.model.lock.keys.KeyUnlockModel;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindUpdateModel;
import com.zenlavex.homemate.model.power.QueryPowerModel;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.GatewayCachePrefs;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods; the context and getCurrentUid() used throughout are inherited from
 * AppBootstrap, so the app bootstrap must have set them up before any of these calls run.
 */
public class HomeApi extends AppBootstrap {


    /**
     * The gateway searcher most recently started by searchGateways(true); it is null when no
     * search was started or after a stop has cleared it.
     */
    private static GatewaySearcher sGatewaySearcher;
    /**
     * Created on the first setPushEnabled call and reused after that, so the release on an off
     * call reaches the same model whose init was called on an on call.
     */
    private static NewDeviceModel sNewDeviceModel;

    /**
     * Private so the class is never instantiated; every member is used statically.
     */
    private HomeApi() {
    }

    /**
     * 绑定 gateway
     *
     * @param familyId 家庭ID
     * @param uid      gateway id
     * @param listener 结果回调
     */
    public static void queryGateway(final String familyId, String uid, final ExtendedResultListener listener) {
        // TextUtils.isEmpty is true for both null and "", so either kind of missing ID throws
        // here, before any request object is created or any network work begins.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(uid)) {
            throw new NullPointerException("familyId or uid is empty.");
        }
        // A new anonymous request per call, so each bind has its own callback; onBindResult is
        // overridden to hand the result on to the caller.
        GatewayBindRequest gatewayBindRequest = new GatewayBindRequest(context) {
            @Override
            public void onBindResult(String gatewayId, long time, int resultCode) {
                if (listener != null) {
                    // The result is repackaged as a plain BaseEvent of gateway ID, time and result
                    // code; with a null listener the result is simply dropped.
                    BaseEvent baseEvent = new BaseEvent(gatewayId, time, resultCode);
                    listener.onResultReturn(baseEvent);
                }
            }
        };
        // startBind takes uid first and familyId second, the reverse of this method's parameter
        // order.
        gatewayBindRequest.startBind(uid, familyId);
    }

    /**
     * 晾衣架控制命令
     *
     * @param familyId       家庭ID
     * @param uid            晾衣架设备uid
     * @param key            晾衣架设备key
     * @param controlCmd     晾衣架设备控制命令
     * @param enable         晾衣架设备立即打开/暂停
     * @param timerCmd       晾衣架设备开启定时命令
     * @param resetTimeCount 晾衣架设备定时次数
     * @param listener       晾衣架设备控制结果回调
     */
    public static void sendControlCommand(String familyId, String uid, String key, int controlCmd, int enable,
                                          int timerCmd, int resetTimeCount, ExtendedResultListener listener) {
        // Both calls go to one shared setter instance. The listener is set first and the command
        // is sent after it.
        ClotheShorseTimeSetter.getInstance().setEventDataListener(listener);
        ClotheShorseTimeSetter.getInstance().setTime(familyId, uid, key, controlCmd, enable, timerCmd, resetTimeCount);
    }

    /**
     * 门锁/蓝牙锁授权开锁
     *
     * @param lock     设备参数
     * @param listener 授权开锁结果回调
     */
    public static void authUnlockBle(BleLockAuthUnLock lock, final ExtendedResultListener.ArrayResultListener listener) {
        // AuthUnlockModel is a shared instance, so the wrapper listener is installed before sendUnlock
        // and applies to every later unlock sent through it. Overlapping calls share that one
        // listener slot.
        AuthUnlockModel.getInstance().setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only AuthUnlockEvent results are handled; an event of any other type reaches
                // neither the local store nor the caller's listener.
                if (baseEvent instanceof AuthUnlockEvent) {
                    AuthUnlockEvent authUnlockEvent = ((AuthUnlockEvent) baseEvent);
                    // The unlock data and door user data are saved locally only when the result is
                    // 0; a nonzero result is still forwarded to the caller but nothing is stored.
                    if (baseEvent.getResult() == 0) {
                        AuthUnlockDao.getInstance().save(authUnlockEvent.getAuthUnlockData());
                        DoorUserDao.getInstance().saveBo(authUnlockEvent.getDoorUserData());
                    }
                    if (listener != null) {
                        // Slot 0 carries the unlock data and slot 1 the door user data, in that
                        // order, whatever the result code.
                        Object[] objects = new Object[2];
                        objects[0] = authUnlockEvent.getAuthUnlockData();
                        objects[1] = authUnlockEvent.getDoorUserData();
                        listener.onResult(baseEvent, objects);
                    }
                }
            }
        });
        AuthUnlockModel.getInstance().sendUnlock(lock);
    }

    /**
     * 门锁/蓝牙锁 取消授权开锁
     *
     * @param uid      家庭ID
     * @param deviceId 设备ID
     * @param code     授权码
     * @param listener 取消授权开锁结果回调
     */
    public static void operateLock(String uid, String deviceId, String code, ExtendedResultListener listener) {
        // The instance is fetched once into a local, so setting the listener and sending the
        // cancel both act on the same object.
        CancelUnlockAuthModel cancelUnlockAuthModel = CancelUnlockAuthModel.getInstance();
        cancelUnlockAuthModel.setEventDataListener(listener);
        cancelUnlockAuthModel.sendCancelUnlock(uid, deviceId, code);
    }

    /**
     * 门锁 设置开锁记录有效性
     *
     * @param uid      家庭ID
     * @param deviceId 设备ID
     * @param index
     * @param code     授权码
     * @param listener 设置结果回调
     */
    public static void operateLockWithCode(String uid, String deviceId, int index, String code, ExtendedResultListener listener) {
        // Fetched once so the listener and the clear-record send go to the same object; index is
        // passed through unchanged between deviceId and code.
        AuthClearRecordModel authClearRecordModel = AuthClearRecordModel.getInstance();
        authClearRecordModel.setEventDataListener(listener);
        authClearRecordModel.sendClearRecord(uid, deviceId, index, code);
    }

    /**
     * 门锁 设置授权名称
     *
     * @param uid      家庭ID
     * @param deviceId 设备ID
     * @param userId
     * @param name     授权密码名称
     * @param listener 设置结果回调
     */
    public static void operateLockByPassword(String uid, String deviceId, String userId, String name, ExtendedResultListener listener) {
        // Same listener-then-send order as the other lock calls; userId and name go to the
        // set-name request in the order given.
        AuthSetNameModel authSetNameModel = AuthSetNameModel.getInstance();
        authSetNameModel.setEventDataListener(listener);
        authSetNameModel.sendSetName(uid, deviceId, userId, name);
    }

    /**
     * 门锁 临时密码重新发送
     *
     * @param uid      家庭ID
     * @param deviceId 设备ID
     * @param userId
     * @param code     授权码
     * @param listener 临时密码重新发送结果回调
     */
    public static void operateLockTemp(String uid, String deviceId, String userId, String code, ExtendedResultListener listener) {
        // The listener is attached before the resend is issued, so it is in place for the reply to
        // this request.
        AuthResendUnlockModel authResendUnlockModel = AuthResendUnlockModel.getInstance();
        authResendUnlockModel.setEventDataListener(listener);
        authResendUnlockModel.sendResendUnlock(uid, deviceId, userId, code);
    }

    /**
     * 重置Gateway
     *
     * @param uid      gatewayId
     * @param homeName 新的家庭名称
     * @param timeZone 时区
     * @param listener 结果回调
     */
    public static void resetGatewayBind(final String uid, String homeName, String timeZone, ExtendedResultListener listener) {
        // The onModifyResult override does nothing, so that callback is discarded here; the caller
        // hears back only through the listener attached next.
        HomeNameModel homeNameModel = new HomeNameModel(context) {
            @Override
            public void onModifyResult(String s, long l, int i) {

            }
        };
        // The listener is attached before modifyHomeName starts the request, so it is already set
        // when the result for this request arrives.
        homeNameModel.setEventDataListener(listener);
        homeNameModel.modifyHomeName(uid, homeName, timeZone);
    }

    /**
     * 加载数据
     *
     * @param familyId   家庭ID（未使用）
     * @param uid        uid
     * @param withTables true时按表加载（表列表为空），false时直接加载
     * @param listener   结果回调
     */
    public static void loadData(String familyId, String uid, boolean withTables, ExtendedResultListener listener) {
        // A fresh model for each call, built with the uid, so two concurrent loads each keep their
        // own listener.
        DataLoadModel dataLoadModel = new DataLoadModel(context, uid);
        dataLoadModel.setEventDataListener(listener);
        if (withTables) {
            // With tables requested, this overload passes null as the table list; the other
            // overload passes the caller's list.
            dataLoadModel.loadTables(uid, null);
        } else {
            dataLoadModel.load(uid);
        }
    }

    /**
     * 加载数据
     *
     * @param familyId   家庭ID（未使用）
     * @param uid        uid
     * @param withTables true时按指定表加载，false时直接加载
     * @param tableNames 要加载的表
     * @param listener   结果回调
     */
    public static void loadData(String familyId, String uid, boolean withTables, List<String> tableNames, ExtendedResultListener listener) {
        // Same flow as the overload above, except that the caller's tableNames reach loadTables
        // when withTables is true.
        DataLoadModel dataLoadModel = new DataLoadModel(context, uid);
        dataLoadModel.setEventDataListener(listener);
        if (withTables) {
            dataLoadModel.loadTables(uid, tableNames);
        } else {
            // With withTables false, tableNames is ignored and the whole load for the uid runs.
            dataLoadModel.load(uid);
        }
    }

    /**
     * 开启定时
     *
     * @param familyId 家庭ID
     * @param uid      Gateway ID
     * @param key
     * @param time     时间
     * @param range    范围
     * @param listener 结果回调
     */
    public static void addTimer(String familyId, String uid, String key, int time, int range, ExtendedResultListener listener) {
        // A clock-sync request is what carries the timer: time and range go to syncClock together
        // with key.
        ClockSyncRequest clockSyncRequest = new ClockSyncRequest(context);
        clockSyncRequest.setEventDataListener(listener);
        // syncClock takes uid before familyId, the reverse of this method's parameter order.
        clockSyncRequest.syncClock(uid, familyId, key, time, range);
    }

    /**
     * 控制设备
     *
     * @param uid      uid
     * @param deviceId 设备ID
     * @param order    控制命令
     * @param data     控制数据
     * @param listener 结果回调
     */
    public static void controlDevice(String uid, String deviceId, String order, String data, int value1, int value2,
                                     int value3, int value4, int value5, ExtendedResultListener listener) {
        // A new manager per call; its onControlDeviceResult override is empty, so results reach
        // the caller only through the attached listener.
        DeviceControlManager deviceControlManager = new DeviceControlManager() {
            @Override
            public void onControlDeviceResult(String resultUid, String resultDeviceId, int result) {

            }
        };
        deviceControlManager.setEventDataListener(listener);
        // The last three arguments are fixed at false, 1 and 1 for every call through this
        // overload.
        deviceControlManager.startControlDevice(uid, deviceId, order, data, value1, value2, value3, value4, value5, false, 1, 1);
    }

    /**
     * 控制设备
     *
     * @param uid      uid
     * @param deviceId 设备ID
     * @param order    控制命令
     * @param data     控制数据
     * @param listener 结果回调
     */
    public static void controlDevice(String uid, String deviceId, String order, int value1, int value2, String data,
                                     int value3, int value4, int value5, int value6, int value7,
                                     ExtendedResultListener listener) {
        // This overload takes value1 and value2 before data and adds value6 and value7, matching
        // the other startControlDevice signature it calls.
        DeviceControlManager deviceControlManager = new DeviceControlManager() {
            @Override
            public void onControlDeviceResult(String resultUid, String resultDeviceId, int result) {

            }
        };
        deviceControlManager.setEventDataListener(listener);
        // The same fixed trailing arguments, false, 1 and 1, are appended here as in the first
        // overload.
        deviceControlManager.startControlDevice(uid, deviceId, order, value1, value2, data, value3, value4, value5, value6, value7, false, 1, 1);
    }

    /**
     * 晾衣架控制
     *
     * @param listener   结果回调
     */
    public static void addSceneRule(String familyId, String uid, String channelCnt, String operation, String time, String range, String type, String childUid, String channel, String action, ExtendedResultListener listener) {
        // All ten string arguments go to sendControl in the same order they arrive, with no checks
        // or conversion.
        ClotheShorseControl clotheShorseControl = new ClotheShorseControl(context);
        clotheShorseControl.setEventDataListener(listener);
        clotheShorseControl.sendControl(familyId, uid, channelCnt, operation, time, range, type, childUid, channel, action);
    }

    /**
     * 查询晾衣架设备状态
     *
     * @param deviceIds 晾衣架ID
     * @param listener  结果回调
     */
    public static void queryClotheShorseStatus(List<String> deviceIds, ExtendedResultListener listener) {
        // A new query per call; the whole deviceIds list is sent in one request.
        ClotheShorseStatusQuery clotheShorseStatusQuery = new ClotheShorseStatusQuery(context);
        clotheShorseStatusQuery.setEventDataListener(listener);
        clotheShorseStatusQuery.queryStatus(deviceIds);
    }

    /**
     * 设置常用模式，仅限晾衣架设备
     *
     * @param familyId       家庭ID
     * @param uid            晾衣架设备uid
     * @param frequentlyMode 常用模式
     * @param listener       结果回调
     */
    public static void saveFrequentlyMode(String familyId, String uid, FrequentlyMode frequentlyMode, ExtendedResultListener listener) {
        // Delegates with id 0, so this is the saveFrequentlyModeAt call for slot 0.
        saveFrequentlyModeAt(familyId, uid, frequentlyMode, 0, listener);
    }

    /**
     * 设置常用模式，仅限晾衣架设备
     *
     * @param familyId        家庭ID
     * @param uid             晾衣架设备uid
     * @param frequentlyMode  常用模式
     * @param id
     * @param listener        结果回调
     */
    public static void saveFrequentlyModeAt(String familyId, String uid, FrequentlyMode frequentlyMode, int id, ExtendedResultListener listener) {
        // Unlike most requests here, this one is built without the context.
        FrequentlyModeRequest frequentlyModeRequest = new FrequentlyModeRequest();
        frequentlyModeRequest.setEventDataListener(listener);
        frequentlyModeRequest.setFrequentlyMode(familyId, uid, frequentlyMode, id);
    }

    /**
     * 修改设备信息
     *
     * @param familyId   家庭ID
     * @param uid        子设备uid
     * @param remarkName 修改子设备在APP上显示的别名
     * @param order      设备顺序编号，app做排序用
     * @param roomId     房间ID
     * @param iconId     设备图标ID
     * @param key
     * @param tag
     * @param listener   结果回调
     */
    public static void addDeviceToRoom(String familyId, String uid, String remarkName, String order, int roomId, String iconId, String key, String tag, ExtendedResultListener listener) {
        // A fresh request per call carries the caller's listener for this one modification.
        ModifyDeviceRequest modifyDeviceRequest = new ModifyDeviceRequest(context);
        modifyDeviceRequest.setEventDataListener(listener);
        // modifyDevice takes uid before familyId and puts remarkName after key, so the argument
        // order differs from this method's parameter order.
        modifyDeviceRequest.modifyDevice(uid, familyId, order, roomId, iconId, key, remarkName, tag);
    }

    /**
     * 添加 wifi 子设备
     *
     * @param familyId  家庭ID
     * @param uid       设备ID
     * @param type      设备类型
     * @param password
     * @param nonce
     * @param iconId    设备图标ID
     * @param tag
     * @param picPath
     * @param ignore    为true时不传picPath
     * @param listener  结果回调
     */
    public static void addDevice(String familyId, String uid, int type, String password, String nonce, String iconId, String tag, String picPath, boolean ignore, final ExtendedResultListener.ObjectResultListener listener) {
        // The onAddDeviceResult override is empty; the result reaches the caller through the
        // wrapping listener set next.
        AddDeviceModel addDeviceModel = new AddDeviceModel(context) {
            @Override
            public void onAddDeviceResult(String s, long l, int i, int i1) {

            }
        };
        // The wrapper pulls the Device out of an AddDeviceEvent and hands it over as the single
        // result object; events of other types, or any event when listener is null, are dropped.
        addDeviceModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof AddDeviceEvent) {
                    AddDeviceEvent addDeviceEvent = ((AddDeviceEvent) baseEvent);
                    listener.onResult(baseEvent, addDeviceEvent.getDevice());
                }
            }
        });
        // When ignore is true the overload without picPath is used, so picPath is not sent at all,
        // whatever value it holds.
        if (ignore) {
            addDeviceModel.addDevice(uid, familyId, password, type, nonce, iconId, tag);
        } else {
            addDeviceModel.addDevice(uid, familyId, password, type, nonce, iconId, tag, picPath);
        }
    }

    /**
     * 添加 wifi 子设备
     *
     * @param familyId  家庭ID
     * @param uid       设备ID
     * @param number
     * @param type      设备类型
     * @param password
     * @param address   设备地址
     * @param iconId    设备图标ID
     * @param tag
     * @param picPath
     * @param listener  结果回调
     */
    public static void addDeviceWithType(String familyId, String uid, int number, int type, String password, String address, String iconId, String tag, String picPath, final ExtendedResultListener.ObjectResultListener listener) {
        // Same wrapping as addDevice, but this path always sends picPath along with number and
        // address.
        AddDeviceModel addDeviceModel = new AddDeviceModel(context) {
            @Override
            public void onAddDeviceResult(String s, long l, int i, int i1) {

            }
        };
        addDeviceModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only AddDeviceEvent results are forwarded, with the device as the result object.
                if (listener != null && baseEvent instanceof AddDeviceEvent) {
                    AddDeviceEvent addDeviceEvent = ((AddDeviceEvent) baseEvent);
                    listener.onResult(baseEvent, addDeviceEvent.getDevice());
                }
            }
        });
        // This addDevice overload takes number before password and address after type.
        addDeviceModel.addDevice(uid, familyId, number, password, type, address, iconId, tag, picPath);
    }

    /**
     * 添加 远距离 子设备
     *
     * @param familyId   家庭ID
     * @param masterUid  主设备ID
     * @param childUids  子设备列表
     * @param remarkName 修改子设备在APP上显示的别名
     * @param roomId     房间ID
     * @param listener   结果回调
     */
    public static void addRemoteDevice(String familyId, String masterUid, String childUids, String remarkName, int roomId, ExtendedResultListener listener) {
        // The request goes through DeleteDeviceRequest's deleteZigbeeDevice, passing master uid
        // first, then family ID, the child uid string, remark name and room ID.
        DeleteDeviceRequest deleteDeviceRequest = new DeleteDeviceRequest(context);
        deleteDeviceRequest.setEventDataListener(listener);
        deleteDeviceRequest.deleteZigbeeDevice(masterUid, familyId, childUids, remarkName, roomId);
    }

    /**
     * 删除 子设备
     *
     * @param familyId  家庭ID
     * @param deviceIds 设备ID
     * @param listener  结果回调
     */
    public static void deleteRemoteDevice(String familyId, String deviceIds, ExtendedResultListener listener) {
        // deviceIds is a single string, passed as-is ahead of familyId.
        DeleteDeviceRequest deleteDeviceRequest = new DeleteDeviceRequest(context);
        deleteDeviceRequest.setEventDataListener(listener);
        deleteDeviceRequest.deleteDevice(deviceIds, familyId);
    }

    /**
     * 绑定
     *
     * @param familyId    家庭ID
     * @param deviceIds   设备ID
     * @param remoteBinds 绑定关系
     * @param listener    结果回调
     */
    public static void bindRemote(String familyId, String deviceIds, List<RemoteBind> remoteBinds, ExtendedResultListener listener) {
        // The onAddResult override is empty, so the result reaches the caller only through the
        // listener set next.
        AddRemoteBindTask addRemoteBindTask = new AddRemoteBindTask(context) {
            @Override
            public void onAddResult(String s, int i) {

            }
        };
        // The whole remoteBinds list goes out in one addRemoteBind request for deviceIds.
        addRemoteBindTask.setEventDataListener(listener);
        addRemoteBindTask.addRemoteBind(deviceIds, familyId, remoteBinds);
    }

    /**
     * 修改绑定
     *
     * @param familyId    家庭ID
     * @param deviceIds   设备ID
     * @param remoteBinds 绑定关系
     * @param listener    结果回调
     */
    public static void unbindRemote(String familyId, String deviceIds, List<RemoteBind> remoteBinds, ExtendedResultListener listener) {
        // The request sent here is a modify of the bind relations, with the full remoteBinds list.
        ModifyRemoteBindTask modifyRemoteBindTask = new ModifyRemoteBindTask(context) {
            @Override
            public void onModifyResult(String s, int i) {

            }
        };
        modifyRemoteBindTask.setEventDataListener(listener);
        modifyRemoteBindTask.modifyRemoteBind(deviceIds, familyId, remoteBinds);
    }

    /**
     * 删除绑定
     *
     * @param familyId    家庭ID
     * @param masterId    主设备ID
     * @param slaveIds    子设备列表
     * @param listener    结果回调
     */
    public static void unbindRemoteIds(String familyId, String masterId, List<String> slaveIds, ExtendedResultListener listener) {
        // deleteRemoteBindsForUser takes masterId, then familyId, then the list of slave IDs.
        DeleteRemoteBindTask deleteRemoteBindTask = new DeleteRemoteBindTask(context) {
            @Override
            public void onDeleteResult(String s, int i) {

            }
        };
        deleteRemoteBindTask.setEventDataListener(listener);
        deleteRemoteBindTask.deleteRemoteBindsForUser(masterId, familyId, slaveIds);
    }

    /**
     * 增加一个远距离 单个绑定关系
     *
     * @param familyId   家庭ID
     * @param remoteBind 绑定关系
     * @param listener   结果回调
     */
    public static void addRemoteBind(String familyId, RemoteBind remoteBind, final ExtendedResultListener.ObjectResultListener listener) {
        // The current uid from getCurrentUid() is used for the request; the caller does not supply
        // it.
        AddSingleRemoteBindTask addSingleRemoteBindTask = new AddSingleRemoteBindTask(context);
        addSingleRemoteBindTask.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only NRemoteBindEvent results are forwarded, with the event's RemoteBind as the
                // result object.
                if (listener != null && baseEvent instanceof NRemoteBindEvent) {
                    listener.onResult(baseEvent, ((NRemoteBindEvent) baseEvent).getRemoteBind());
                }
            }
        });
        addSingleRemoteBindTask.addSingleRemoteBind(familyId, getCurrentUid(), remoteBind);
    }

    /**
     * 修改一个远距离 单个绑定关系
     *
     * @param familyId   家庭ID
     * @param remoteBind 绑定关系
     * @param listener   结果回调
     */
    public static void deleteRemoteBind(String familyId, RemoteBind remoteBind, final ExtendedResultListener.ArrayResultListener listener) {
        // Runs a single-bind modify with the current uid, and the wrapper below returns two
        // values.
        ModifySingleRemoteBindTask modifySingleRemoteBindTask = new ModifySingleRemoteBindTask(context);
        modifySingleRemoteBindTask.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The array is allocated before the check, so the listener always gets a two-slot
                // array; on a nonzero result or another event type both slots stay null.
                Object[] objects = new Object[2];
                if (baseEvent.getResult() == 0 && baseEvent instanceof NRemoteBindEvent) {
                    NRemoteBindEvent event = (NRemoteBindEvent) baseEvent;
                    // Slot 0 is the ID of the bind that was removed and slot 1 the RemoteBind
                    // carried by the event.
                    objects[0] = event.getDeleteRemoteBindId();
                    objects[1] = event.getRemoteBind();
                }
                if (listener != null) {
                    listener.onResult(baseEvent, objects);
                }
            }
        });
        modifySingleRemoteBindTask.modifySingleRemoteBind(familyId, getCurrentUid(), remoteBind);
    }

    /**
     * 删除一个远距离绑定关系
     *
     * @param familyId            家庭ID
     * @param slaveRemoteBindId
     * @param listener            结果回调
     */
    public static void getRemoteBindId2(String familyId, String slaveRemoteBindId, final ExtendedResultListener.ObjectResultListener listener) {
        // Deletes one bind by its ID; the wrapper below hands back the bind ID from the event.
        DeleteRemoteBindByIdTask deleteRemoteBindByIdTask = new DeleteRemoteBindByIdTask(context);
        deleteRemoteBindByIdTask.setEventDataListener(new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof NRemoteBindEvent) {
                    // Only NRemoteBindEvent results are forwarded, with getRemoteBindId() as the
                    // result object.
                    listener.onResult(baseEvent, ((NRemoteBindEvent) baseEvent).getRemoteBindId());
                }
            }
        });
        deleteRemoteBindByIdTask.deleteRemoteBindById(familyId, slaveRemoteBindId);
    }

    /**
     * 重置设备
     *
     * @param familyId   家庭ID
     * @param deviceId   设备ID
     * @param updateType
     * @param listener   结果回调
     */
    public static void updateDeviceOrder(String familyId, String deviceId, int updateType, ExtendedResultListener listener) {
        // Issues a DeviceResetModel reset request; deviceId goes before familyId, with updateType
        // passed through.
        DeviceResetModel resetModel = new DeviceResetModel(context);
        resetModel.setEventDataListener(listener);
        resetModel.requestReset(deviceId, familyId, updateType);
    }

    /**
     * 开始或停止监听新设备
     *
     * @param on       true开始，false停止
     * @param listener 结果回调
     */
    public static void setPushEnabled(boolean on, DeviceInfoListener listener) {
        // Every call uses the one model, so release reaches the model that init registered. The
        // listener is set on it before init or release.
        if (sNewDeviceModel == null) {
            sNewDeviceModel = new NewDeviceModel();
        }
        NewDeviceModel newDeviceModel = sNewDeviceModel;
        newDeviceModel.setDeviceListener(listener);
        // The listener is replaced on every call, off calls included; an off call before any on
        // call still creates the model and calls release on it.
        if (on) {
            newDeviceModel.init(context);
        } else {
            newDeviceModel.release();
        }
    }

    /**
     * 注册或解除属性报告监听
     *
     * @param set      等于true注册,等于false解除注册
     * @param listener 结果回调
     */
    public static void registerListener(DeviceStatusListener listener, boolean set) {
        // Registration goes through the PropertyReportManager for this context; to unregister,
        // pass the same listener instance that was registered.
        if (set) {
            PropertyReportManager.getInstance(context).addDeviceStatusListener(listener);
        } else {
            PropertyReportManager.getInstance(context).removeDeviceStatusListener(listener);
        }
    }

    /**
     * 监听晾衣架的状态变化，收到一次后解除监听
     *
     * @param listener 结果回调
     */
    public static void observeClotheshorseStatus(final ClotheShorseStatusListener listener) {
        // A one-shot wrapper: it forwards the first status it receives and then unregisters
        // itself.
        final ClotheShorseStatusListener statusListener = new ClotheShorseStatusListener() {
            @Override
            public void onStatus(ClotheShorseStatus clotheShorseStatus) {
                // listener is used without a null check, so it must be non-null or the first
                // status report throws.
                listener.onStatus(clotheShorseStatus);
                // this is the wrapper itself, the object added below, so it is the one removed,
                // and only after the caller has been told.
                ClotheShorseStatusReporter.getInstance(context).removeListener(this);
            }
        };
        // Registration happens last, after the wrapper exists, so the wrapper can remove itself on
        // its first report.
        ClotheShorseStatusReporter.getInstance(context).addListener(statusListener);
    }

    /**
     * 远距离绑定成功
     *
     * @param listener 结果回调
     */
    public static void bindDevices(final RemoteBindListener listener) {
        // A new report listener per call; it forwards only a successful report, then stops, so
        // failure reports are ignored and listening goes on until a success arrives.
        final RemoteBindReportListener reportListener = new RemoteBindReportListener(context);
        reportListener.setListener(new RemoteBindListener() {
            @Override
            public void onRemoteBindResult(String masterDeviceId, boolean flag, int waitTime, List<RemoteBind> remoteBinds, List<BindFail> bindFails) {
                // Example: a report with flag false is skipped; the next report with flag true
                // reaches the caller once and ends listening.
                if (flag) {
                    listener.onRemoteBindResult(masterDeviceId, flag, waitTime, remoteBinds, bindFails);
                    reportListener.stopListening();
                }
            }
        });
    }

    /**
     * 远距离绑定失败
     *
     * @param listener 结果回调
     */
    public static void retryBindDevices(final RemoteBindListener listener) {
        // The mirror of bindDevices: only a report with flag false is forwarded, after which
        // listening stops; successful reports are ignored.
        final RemoteBindReportListener reportListener = new RemoteBindReportListener(context);
        reportListener.setListener(new RemoteBindListener() {
            @Override
            public void onRemoteBindResult(String masterDeviceId, boolean flag, int waitTime, List<RemoteBind> remoteBinds, List<BindFail> bindFails) {
                if (!flag) {
                    listener.onRemoteBindResult(masterDeviceId, flag, waitTime, remoteBinds, bindFails);
                    reportListener.stopListening();
                }
            }
        });
    }

    /**
     * 监听删除远距离绑定结果
     *
     * @param listener 结果回调
     */
    public static void queryBindList(final BatchBindListener listener) {
        // Forwards the first delete report of any result and then stops, so each call yields at
        // most one callback.
        final DeleteRemoteBindReport reportListener = new DeleteRemoteBindReport(context);
        reportListener.setListener(new BatchBindListener() {
            @Override
            public void onBatchBindResult(String deviceId, int result, List<String> remoteBindIds, List<BindFail> bindFails) {
                // listener is used without a null check, so a null listener throws on the first
                // report.
                listener.onBatchBindResult(deviceId, result, remoteBindIds, bindFails);
                reportListener.stopListening();
            }
        });
    }

    /**
     * 添加摄像头
     *
     * @param familyID      家庭ID
     * @param deviceID      设备ID
     * @param deviceType    设备类型
     * @param devicePWD     设备密码
     * @param resultListener 结果回调
     */
    public static void addCamera(final String familyID, String deviceID, int deviceType,
                                 String devicePWD, final ExtendedResultListener.ArrayResultListener resultListener) {
        // The onAddCameraResult override is empty; the wrapper below delivers the result.
        AddCameraModel addCameraModel = new AddCameraModel(context) {
            @Override
            public void onAddCameraResult(String s, long l, int i, Device device) {

            }
        };
        addCameraModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // A two-slot array is always passed on; both slots stay null unless the result is
                // 0 and the event is an AddCameraEvent.
                Object[] objects = new Object[2];
                if (baseEvent.getResult() == 0 && baseEvent instanceof AddCameraEvent) {
                    AddCameraEvent event = (AddCameraEvent) baseEvent;
                    // Slot 0 is the device and slot 1 the camera info.
                    objects[0] = event.getDevice();
                    objects[1] = event.getCameraInfo();
                }
                if (resultListener != null) {
                    resultListener.onResult(baseEvent, objects);
                }
            }
        });
        addCameraModel.addCamera(deviceID, familyID, deviceType, devicePWD);
    }

    /**
     * 扫描Gateway
     *
     * @param searching      true开始扫描，false停止扫描
     * @param resultListener 结果回调
     */
    public static void searchGateways(boolean searching, final ExtendedResultListener.ObjectResultListener resultListener) {
        // Each call creates its own searcher. A start keeps it, so a later stop acts on the
        // running one.
        GatewaySearcher mGatewaySearcher = new GatewaySearcher(context) {
            @Override
            public void onGatewaysFound(List<GatewayInfo> gatewayInfos) {
                // state starts at 1 and becomes 0 only if at least one gateway was found, and it
                // is sent back as the event's third argument.
                int state = 1;
                List<GatewayBindInfo> gatewayInfoList = new ArrayList<GatewayBindInfo>();
                if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
                    state = 0;
                    for (GatewayInfo gatewayInfo : gatewayInfos) {
                        // Each found gateway becomes one GatewayBindInfo keyed by its uid.
                        String gatewayId = gatewayInfo.uid;

                        GatewayBindInfo bindInfo = new GatewayBindInfo();
                        bindInfo.uid = gatewayId;
                        // The model comes from the cached gateway prefs for this uid and is not
                        // read from the search result.
                        bindInfo.model = GatewayCachePrefs.getGatewayModel(gatewayId);
                        // Every entry gets state 0. Example: two gateways found gives a list of
                        // two entries and an event state of 0; a null or empty result gives an
                        // empty list and state 1.
                        bindInfo.state = 0;
                        gatewayInfoList.add(bindInfo);
                    }
                }
                if (resultListener != null) {
                    // The first two event values are 0; only the state tells found from not found.
                    BaseEvent baseEvent = new BaseEvent(0, 0, state);
                    resultListener.onResult(baseEvent, gatewayInfoList);
                }
            }
        };
        // A start first stops any searcher still held, so at most one searcher is kept at a time;
        // the new one is stored before it starts.
        if (searching) {
            if (sGatewaySearcher != null) {
                sGatewaySearcher.stopSearch3();
            }
            sGatewaySearcher = mGatewaySearcher;
            mGatewaySearcher.startSearch();
        } else if (sGatewaySearcher != null) {
            sGatewaySearcher.stopSearch3();
            sGatewaySearcher = null;
        }
    }

    /**
     * 查询未绑定的设备
     *
     * @param familyId       家庭ID
     * @param resultListener 结果回调
     */
    public static void queryDeviceUnbind(String familyId, ExtendedResultListener.ObjectResultListener resultListener) {
        // A fresh query per call; the wrapper hands over the unbind list from a
        // DeviceQueryUnbindEvent.
        WifiSocketUnbindQuery wifiSocketUnbindQuery = new WifiSocketUnbindQuery(context);
        wifiSocketUnbindQuery.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (resultListener != null && baseEvent instanceof DeviceQueryUnbindEvent) {
                    DeviceQueryUnbindEvent unbindEvent = ((DeviceQueryUnbindEvent) baseEvent);
                    resultListener.onResult(baseEvent, unbindEvent.getDeviceUnbindList());
                }
            }
        });
        // The call passes the context again and a fixed false ahead of familyId.
        wifiSocketUnbindQuery.queryWifiSockets(context, false, familyId);
    }

    /**
     * 设置延时时间亮度
     *
     * @param familyId       家庭ID
     * @param deviceId       设备ID
     * @param levelOrDelay   wifi灯是亮度，Zigbee灯是时间
     * @param isZigbeeOrWifi：true zigbee灯，false wifi灯
     * @param resultListener 设置结果回调
     */
    public static void setLightLevel(String familyId, String deviceId, int levelOrDelay, boolean isZigbeeOrWifi, ExtendedResultListener resultListener) {
        // The current uid from getCurrentUid() goes first; the caller supplies only the family and
        // device.
        LevelDelayTimeRequest.getInstance().setEventDataListener(resultListener);
        LevelDelayTimeRequest.getInstance().setLevelDelayTime(getCurrentUid(), familyId, deviceId, levelOrDelay, isZigbeeOrWifi);
    }

    /**
     * 设置延时时间亮度
     *
     * @param familyId       家庭ID
     * @param deviceId       设备ID
     * @param levelOrDelay   wifi灯是亮度，Zigbee灯是时间
     * @param isZigbeeOrWifi：true zigbee灯，false wifi灯
     * @param param
     * @param resultListener 设置结果回调
     */
    public static void setLightLevelWithTag(String familyId, String deviceId, int levelOrDelay, boolean isZigbeeOrWifi, String param, ExtendedResultListener resultListener) {
        // Logs the level or delay, the light-type flag and param before sending.
        Logger2.getLogger().logInfo((Object) ("智慧光源---设置缓亮、缓灭-----> " + levelOrDelay + " === " + isZigbeeOrWifi + " === " + param));
        LevelDelayTimeRequest.getInstance().setEventDataListener(resultListener);
        // Same as setLightLevel but with param appended to the request.
        LevelDelayTimeRequest.getInstance().setLevelDelayTimeWithParam(getCurrentUid(), familyId, deviceId, levelOrDelay, isZigbeeOrWifi, param);
    }

    /**
     * 设置关灯延时
     *
     * @param familyId       家庭ID
     * @param deviceId       设备ID
     * @param levelOrDelay   wifi灯是亮度，Zigbee灯是时间
     * @param isZigbeeOrWifi：true zigbee灯，false wifi灯
     * @param resultListener 设置结果回调
     */
    public static void setColorTemperature(String familyId, String deviceId, int levelOrDelay, boolean isZigbeeOrWifi, ExtendedResultListener resultListener) {
        // The value and flag go to OffDelayTimeModel's off-delay request, with the current uid put
        // in front.
        OffDelayTimeModel.getInstance().setEventDataListener(resultListener);
        OffDelayTimeModel.getInstance().setOffDelay(getCurrentUid(), familyId, deviceId, levelOrDelay, isZigbeeOrWifi);
    }

    /**
     * 查询丹乐设备用户名
     *
     * @param deviceIds      设备ID
     * @param resultListener 结果回调
     */
    public static void queryDanaleDevices(List<String> deviceIds, ExtendedResultListener resultListener) {
        // The listener is set on the getInstance() object, then the search for the whole list is
        // sent through it.
        DanaleSearchUserNameController.getInstance().setEventDataListener(resultListener);
        DanaleSearchUserNameController.getInstance().searchUserName(deviceIds);
    }

    /**
     * 获取丹乐token
     *
     * @param uid            用户ID
     * @param deviceId       设备ID
     * @param resultListener 查询结果回调
     */
    public static void getDanaleToken(String uid, String deviceId, ExtendedResultListener resultListener) {
        // Listener first, then the token request for the uid and device.
        DanaleGetTokenController.getInstance().setEventDataListener(resultListener);
        DanaleGetTokenController.getInstance().getToken(uid, deviceId);
    }

    /**
     * 申请丹乐服务
     *
     * @param operateFlag
     * @param actionName
     * @param startTime
     * @param cameraUserName
     * @param deviceId
     * @param resultListener 结果回调
     */
    public static void setDanaleRecord(int operateFlag, String actionName, int startTime, String cameraUserName, int deviceId, ExtendedResultListener resultListener) {
        // The five service arguments go to applyService in the same order.
        DanaleApplyServiceController.getInstance().setEventDataListener(resultListener);
        DanaleApplyServiceController.getInstance().applyService(operateFlag, actionName, startTime, cameraUserName, deviceId);
    }

    /**
     * 查询丹乐设备的分享用户
     *
     * @param deviceId       设备ID
     * @param resultListener 查询结果回调
     */
    public static void unbindDanaleDevice(String deviceId, ExtendedResultListener resultListener) {
        // The query for share users of deviceId is sent after the listener is set.
        DanaleQueryShareUsersController.getInstance().setEventDataListener(resultListener);
        DanaleQueryShareUsersController.getInstance().queryShareUsers(deviceId);
    }

    /**
     * 升级
     *
     * @param familyId       家庭ID
     * @param resultListener 结果回调
     */
    public static void upgradeHub(String familyId, final ExtendedResultListener resultListener) {
        // The request object is not stored anywhere; it lives only for the callback below.
        new HubUpgradeRequest(context) {
            @Override
            protected void onUpgradeResult(List<HubUpgradeState> states, int result) {
                // The superclass handler runs first, then cancelUpgrade, and only then is the
                // caller told.
                super.onUpgradeResult(states, result);
                cancelUpgrade();
                // The event is built with null, -1 and -1 around the result; the result and the
                // state list are the only data taken from this call.
                HubUpgradeEvent event = new HubUpgradeEvent(null, -1, result, -1);
                event.setHubUpgradeStates(states);
                if (resultListener != null) {
                    resultListener.onResultReturn(event);
                }
            }
        }.startUpgrade(familyId);
    }

    /**
     * 家庭升级
     *
     * @param familyId       家庭ID
     * @param resultListener 结果回调
     */
    public static void cancelHubUpgrade(String familyId, final ExtendedResultListener resultListener) {
        // Same callback flow as upgradeHub, but the request starts with startFamilyUpgrade.
        new HubUpgradeRequest(context) {
            @Override
            protected void onUpgradeResult(List<HubUpgradeState> states, int result) {
                super.onUpgradeResult(states, result);
                cancelUpgrade();
                HubUpgradeEvent event = new HubUpgradeEvent(null, -1, result, -1);
                event.setHubUpgradeStates(states);
                if (resultListener != null) {
                    resultListener.onResultReturn(event);
                }
            }
        }.startFamilyUpgrade(familyId);
    }

    /**
     * 查询配电箱数据
     *
     * @param familyId       家庭ID
     * @param deviceId       设备ID
     * @param number
     * @param resultListener 查询结果回调
     */
    public static void queryDeviceStatus(String familyId, String deviceId, int number, ExtendedResultListener resultListener) {
        // A fresh query per call, built without the context; number is passed through unchanged.
        DistributionBoxDataQuery distributionBoxDataQuery = new DistributionBoxDataQuery();
        distributionBoxDataQuery.setEventDataListener(resultListener);
        distributionBoxDataQuery.queryDistributionBox(familyId, deviceId, number);
    }

    /**
     * 查询控制器数据
     *
     * @param familyId       家庭ID
     * @param deviceId       设备ID
     * @param resultListener 查询结果回调
     */
    public static void queryDeviceState(String familyId, String deviceId, ExtendedResultListener resultListener) {
        // Uses the getInstance() object for both the listener and the query.
        ControllerDataQuery.getInstance().setEventDataListener(resultListener);
        ControllerDataQuery.getInstance().queryData(familyId, deviceId);
    }

    /**
     * 注册设备删除
     *
     * @param listener 设备删除回调
     */
    public static void registerDeviceListener(StringPairListener listener) {
        // Adds only; nothing in this class removes a listener registered here.
        DeviceDeletedManager.getInstance().addListener(listener);
    }

    /**
     * 设置安全模式
     *
     * @param familyId       家庭ID
     * @param serialNo
     * @param securityNum
     * @param type
     * @param securitySource
     * @param listener       结果回调
     */
    public static void setSecurityMode(String familyId, String serialNo, int securityNum, int type, int securitySource, ExtendedResultListener listener) {
        // The onSecurityRequestResult override is empty; the caller's listener is attached next.
        SecurityModel securityModel = new SecurityModel(context) {
            @Override
            public void onSecurityRequestResult(String s, int i, Security security, int i1, ArrayList<String> arrayList) {
            }
        };
        securityModel.setEventDataListener(listener);
        // The current uid is placed after familyId in the security request.
        securityModel.requestSecurity(familyId, getCurrentUid(), serialNo, securityNum, type, securitySource);
    }

    /**
     * 蓝牙锁授权开锁
     *
     * @param bleLock  设备参数
     * @param listener 开锁结果回调
     */
    public static void authUnlockDevice(BleLockAuthUnLock bleLock, AuthUnlockResultModel.UnlockResultCallback listener) {
        // A new model per call, so each unlock has its own callback.
        AuthUnlockResultModel bleAuthUnlockModel = new AuthUnlockResultModel();
        bleAuthUnlockModel.setCallback(listener);
        bleAuthUnlockModel.sendBleUnlock(bleLock);
    }

    /**
     * 开锁
     *
     * @param device         设备
     * @param authUnlockData 开锁数据
     * @param listener       结果回调
     */
    public static void unlockDevice(Device device, AuthUnlockData authUnlockData, KeyUnlockModel.UnlockCallback listener) {
        // A new model per call; the device and unlock data are sent as given.
        KeyUnlockModel unlockDeviceModel = new KeyUnlockModel();
        unlockDeviceModel.setCallback(listener);
        unlockDeviceModel.sendUnlock(device, authUnlockData);
    }

    /**
     * 添加开锁用户（网关门锁）
     *
     * @param addDoorUser 开锁数据
     * @param listener    结果回调
     */
    public static void addDoorUser(DoorUserBind addDoorUser, AddDoorUserModel.AddDoorUserListener listener) {
        AddDoorUserModel addDoorUserModel = new AddDoorUserModel();
        addDoorUserModel.setListener(listener);
        // The trailing 0 is a fixed value for every call.
        addDoorUserModel.sendAddDoorUser(addDoorUser, 0);
    }

    /**
     * 保存 开锁值（门锁）
     *
     * @param doorUserSave 开锁数据
     * @param listener     结果回调
     */
    public static void saveDoorUser(DoorUserBind doorUserSave, DoorUserBindModel.ResultCallback listener) {
        DoorUserBindModel doorUserSaveModel = new DoorUserBindModel();
        doorUserSaveModel.setCallback(listener);
        // Sent with the same fixed trailing 0 as addDoorUser.
        doorUserSaveModel.sendBind(doorUserSave, 0);
    }

    /**
     * 同步开锁用户(网关门锁)
     *
     * @param updateDoorUser 开锁数据
     * @param listener       结果回调
     */
    public static void updateDoorUser(DoorUserBind updateDoorUser, String tableName, String deviceId, DoorUserBindUpdateModel.ResultCallback listener) {
        DoorUserBindUpdateModel updateDoorUserModel = new DoorUserBindUpdateModel();
        updateDoorUserModel.setCallback(listener);
        // tableName and deviceId sit between the bind data and the fixed trailing 0.
        updateDoorUserModel.sendEdit(updateDoorUser, tableName, deviceId, 0);
    }

    /**
     * 查询能量插座电量
     *
     * @param familyId       家庭ID
     * @param deviceId       设备ID
     * @param resultListener 结果回调
     */
    public static void queryPowerState(String familyId, String deviceId, ExtendedResultListener resultListener) {
        // A fresh request per call, with the listener attached before queryPower starts.
        QueryPowerModel queryPowerModel = new QueryPowerModel(context);
        queryPowerModel.setEventDataListener(resultListener);
        queryPowerModel.queryPower(familyId, deviceId);
    }

    /**
     * 空实现
     */
    public static void cancelOperation(String uid, ExtendedResultListener listener) {

    }
}
