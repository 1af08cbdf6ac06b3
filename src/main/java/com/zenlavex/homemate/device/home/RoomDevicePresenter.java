/*
 * Shows one room's devices and groups on the home screen, and turns taps, long presses and device
 * reports into view updates and control commands. refreshDevices reads devices and groups from the
 * local database and drops one drift-marked device. It then loads their statuses and hands the
 * lists to the view, either directly or through the Handler. Taps open screens or send on/off
 * commands, and the ids being controlled are kept in a shared set until a status report clears
 * them. Most reports from the managers and the event bus redraw one tile by its index in
 * deviceIds, some of them delayed and coalesced on the Handler. registerListeners,
 * setDeviceController and setGroupController must run before use; unregisterListeners detaches
 * everything and nulls the state.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.control.listener.StringPairListener;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.danale.CameraModelHelper;
import com.zenlavex.homemate.device.danale.DanaleSettingActivity;
import com.zenlavex.homemate.device.danale.DanaleSettingFragment;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity;
import com.zenlavex.homemate.device.home.otherdevice.OtherDeviceActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.trigger.TriggerManager;
import com.zenlavex.homemate.device.trigger.TriggerStatistics;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.prefs.HomeDriftPrefs;
import com.zenlavex.homemate.prefs.RoomCache;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.ReportEventManager;
import com.zenlavex.homemate.model.control.CtrlCmdFactory;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.device.DeviceDeletedManager;
import com.zenlavex.homemate.model.device.group.DeviceGroupController;
import com.zenlavex.homemate.model.device.status.DevicePropertyStatusListener;
import com.zenlavex.homemate.model.device.status.DevicePropertyStatusManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceManager;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicUtils;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceSorter;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.DialogManager;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 功能:处理设备相关事件。
 */
public class RoomDevicePresenter implements Handler.Callback, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StringPairListener, DeviceStatusListener, HomeContract.Presenter, DeviceChangeListener, MainAnimator.AnimationListener, ReportEventManager.ReportListener, DevicePropertyStatusListener {
    /**
     * arg1 value of MSG_SHOW_DEVICES meaning a forced refresh; any other value means a normal one.
     */
    private static final int ACTION_NONE = 0;
    public static final int MODE_DEFAULT = 0;
    /**
     * Delayed message that refreshes the device related to the reporting one, posted by
     * onDeviceStatusChanged 200 ms after the report.
     */
    private static final int MSG_DEVICE_STATUS = 1;
    private static final int MSG_UPDATE_DEVICE = 1;
    /**
     * Sensor refresh; at most one of these is queued at a time.
     */
    private static final int MSG_REFRESH_DEVICE = 2;
    /**
     * Opens the setting screen 200 ms after a long press.
     */
    private static final int MSG_OPEN_SETTING = 3;
    /**
     * Carries the result of a load that ran on the executor back to the handler's thread.
     */
    public static final int MSG_SHOW_DEVICES = 4;
    /**
     * Debounced group refresh; handling one drops every other copy still queued.
     */
    public static final int MSG_REFRESH_GROUP_STATUS = 5;
    /**
     * Posted from the executor once for each group affected by a device's change.
     */
    public static final int MSG_UPDATE_GROUP = 6;
    /**
     * Delay before the group refresh; the sensor refresh uses half of it, 500 ms.
     */
    public static final int DELAY_REFRESH_MS = 1000;

    private String roomName;
    private Handler handler;
    /**
     * Indexes in this list are the positions passed to the view, with -1 for a missing id. Each
     * load clears it and hands it to the status query together with deviceList.
     */
    private List<String> deviceIds = new ArrayList<>();
    public static final String REFRESH_TIME_TAG = "RefreshRoomTimeCost ";
    private DeviceController deviceController;
    private Activity activity;
    /**
     * volatile because loadDevices may write these lists on the executor while the handler's
     * thread reads them.
     */
    private volatile List<Device> deviceList;
    /**
     * Panel devices with separators when the user is in a family, an empty list otherwise.
     */
    private volatile List<Device> sharedDeviceList;
    private String homeId;
    /**
     * Status per device or group id; status reports overwrite single entries, while each load
     * replaces the whole map.
     */
    private Map<String, DeviceStatus> deviceStatusMap;
    private Room room;
    /**
     * Ids with a command in flight. The set is shared with the caller of setDeviceController, and
     * controlDevice ignores taps on an id while it is in here.
     */
    private Set<String> controllingDevices;
    private DeviceGroupController groupController;
    private volatile boolean loading = false;
    private Context context;
    private HomeContract.HomeView view;

    public RoomDevicePresenter(HomeContract.HomeView view, Activity activity, Room room, String homeId, String name) {
        this.view = view;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.room = room;
        this.homeId = homeId;
        // Handler(Callback) binds to the constructing thread's looper, so handleMessage and
        // everything it calls run there.
        handler = new Handler(this);
        // The guard avoids a second registration; registerListeners tries again and catches what
        // that throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (room != null) {
            roomName = room.getRoomName();
        } else {
            // Without a room, the object's default string stands in as the name in log lines.
            roomName = toString();
        }
        Logger2.getCommLogger().logDebug(this + "\nroom:" + room);
        MainAnimator.getInstance().addListener(this);
    }

    public void registerListeners() {
        // Status, deletion, report, property and change listeners are added here and removed in
        // unregisterListeners; until this runs, no reports reach the presenter.
        PropertyReportManager.getInstance(context).addDeviceStatusListener(this);
        DeviceDeletedManager.getInstance().addListener(this);
        ReportEventManager.getInstance2(context).addReportListener(this);
        DevicePropertyStatusManager.getInstance().addListener(this);
        DeviceChangeManager.getInstance().addListener(this);
        // Registering an already registered subscriber throws in this event bus; the catch
        // swallows that, since the constructor may already have registered.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }


    @Override
    public void refresh() {
        refreshDevices(false);
    }


    /**
     * Reloads everything for the room; forceRefresh goes through to the view as its default-mode
     * flag.
     */
    public void refreshDevices(final boolean forceRefresh) {
        String currentUserId = UserAccountStore.getCurrentUserId(context);
        String currentRoomId = RoomCache.getRoomStore(context, currentUserId, homeId);
        Logger2.getCommLogger().logDebug("Start to init devices.roomId：" + currentRoomId + "\nroom:" + room);
        // A room equal to the stored current room loads on the calling thread and updates the view
        // at once. A null room or any other room loads on the executor and posts MSG_SHOW_DEVICES
        // back to the handler.
        if (room != null && StringUtil.isEqual(room.getRoomId(), currentRoomId)) {
            loadDevices(forceRefresh, true);
        } else {
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    loadDevices(forceRefresh, false);
                }
            });
        }
    }

    private void loadDevices(final boolean forceRefresh, boolean matchRoom) {
        long curTime = System.currentTimeMillis();
        Logger2.getPerformanceLogger().logDebug("roomName:" + roomName + ",Start to init devices.");
        DeviceDao deviceDao = DeviceDao.getInstance();
        String roomId = room.getRoomId();
        // Devices come sorted from the query; the room's groups, turned into Device entries, are
        // appended, and the whole list is sorted again.
        List<Device> devices = deviceDao.queryDevicesBySort(homeId, roomId, 1);
        devices.addAll(GroupDevices.groupsToDevices(DeviceGroupDao.getInstance().getGroupsByRoom(homeId, roomId, 4, true)));
        devices = DeviceSorter.sortDevices(devices);
        Device driftDevice = null;
        // If several devices match, the last one found is taken; only that one is removed and
        // passed on to the view.
        for (Device device : devices) {
            if (DeviceTypeHelper.isRDevice(device) && HomeDriftPrefs.isHomeDriftShown(device.getDeviceId())) {
                Logger2.getCommLogger().logDebug(device.getDeviceName() + " drift false");
                driftDevice = device;
            }
        }
        if (driftDevice != null) {
            devices.remove(driftDevice);
        }
        Logger2.getCommLogger().logDebug(devices);
        this.deviceList = devices;
        List<Device> topDeviceList = new ArrayList<>();
        // Every entry that is not a sub-device is written back to the database.
        for (Device device : deviceList) {
            if (!DeviceTypeHelper.getInstance().isSubDevice4(device)) {
                topDeviceList.add(device);
            }
        }
        DeviceDao.getInstance().saveAll(topDeviceList);
        // Shared panel devices are loaded only for family members.
        if (FamilyManager.isCurrentUserInFamily()) {
            this.sharedDeviceList = deviceDao.queryPanelDevices(homeId, roomId);
            this.sharedDeviceList = DeviceSorter.groupDevicesWithSeparators(sharedDeviceList, true);
        } else {
            sharedDeviceList = new ArrayList<>();
        }
        // Statuses are read for the list just stored in deviceList, so this must follow that
        // assignment.
        loadDeviceStatus();
        if (matchRoom) {
            updateViews(driftDevice, forceRefresh);
        } else {
            Message msg = handler.obtainMessage(MSG_SHOW_DEVICES);
            // Example: forceRefresh true gives arg1 = ACTION_NONE (0), and the handler passes true
            // on, the same as the direct updateViews call.
            msg.arg1 = forceRefresh ? ACTION_NONE : 1;
            msg.obj = driftDevice;
            handler.sendMessage(msg);
        }
        Logger2.getPerformanceLogger().logDebug("roomName:" + roomName + ",Finish to init device. cost " + (System.currentTimeMillis() - curTime) + "ms");
    }

    private void loadDeviceStatus() {
        // The status query receives the cleared deviceIds along with deviceList.
        // GroupDevices.fillDeviceStatus then adds entries for the group items.
        deviceStatusMap = new HashMap<>();
        deviceIds.clear();
        long curTime = System.currentTimeMillis();
        deviceStatusMap = DeviceStatusDao.getInstance().getStatusMap(deviceList, deviceIds);
        deviceStatusMap = GroupDevices.fillDeviceStatus(deviceStatusMap, deviceList);
        Logger2.getPerformanceLogger().logDebug("roomName:" + roomName + ",Done optimize query device status cost:" + (System.currentTimeMillis() - curTime) + " ms\ndeviceStatusMap " + deviceStatusMap);
    }

    public void setDeviceIds(List<String> homeDeviceIds) {
        // The list is kept by reference, so the next loadDeviceStatus clears the caller's own
        // list.
        this.deviceIds = homeDeviceIds;
    }

    /**
     * 刷新界面。
     */
    private void refreshView() {
        view.refresh2();
    }


    /**
     * 设备开关
     */
    public void controlDevice(Device device, View v) {
        // Taps are dropped until setDeviceController has supplied both values, and while the
        // device's id is still pending in controllingDevices.
        if (device == null || deviceController == null || controllingDevices == null || controllingDevices.contains(device.getDeviceId())) {
            return;
        }
        String uid = device.getUid();
        String deviceId = device.getDeviceId();
        DeviceStatus status = deviceStatusMap.get(deviceId);
        // A missing status counts as offline.
        boolean isOnline = status != null && status.isOnline();
        // Only LAN-supported devices are stopped when offline, with a dialog or a toast depending
        // on the model; other devices get the command anyway.
        if (!isOnline && DeviceTypeHelper.getInstance().isLanSupported(device)) {
            if (DeviceTypeHelper.getInstance().isModelGDevice(device)) {
                DialogManager.showDeviceOfflineDialog(activity, false);
            } else if (DeviceTypeHelper.getInstance().isModel2a9Device(device)) {
                DialogManager.showDeviceOfflineDialog(activity, true);
            } else {
                ToastUtil.showToast(activity.getString(R.string.device_offline));
            }
            return;
        }
        SoundEffectPlayer.getInstance().playSwitchSound(3);
        MainAnimator.getInstance().play(v, device);

        if (view != null) {
            // The tile's index in deviceIds goes to view.setSortMode before the command is sent.
            view.setSortMode(getDevicePosition(device));
        }

        // value1 为 0 表示当前为开，点击后关闭
        boolean lastOn = (status != null && status.getValue1() == 0);
        // Example: value1 0 sends off, while value1 1 or no status at all sends on. Groups go
        // through groupController, which setGroupController must have supplied.
        boolean group = DeviceTypeHelper.getInstance().isGroupDevice(device);
        if (group) {
            // 群组
            if (lastOn) {
                groupController.controlDeviceGroup(CtrlCmdFactory.buildOffParam(deviceId, 0));
                Logger2.getCommLogger().logDebug("roomName:" + roomName + ",Close group." + device);
            } else {
                Logger2.getCommLogger().logDebug("roomName:" + roomName + ",Open group." + device);
                groupController.controlDeviceGroup(CtrlCmdFactory.buildOnParam(deviceId, 0));
            }
        } else {
            if (lastOn) {
                Logger2.getCommLogger().logDebug("roomName:" + roomName + ",Close device." + device);
                deviceController.off(uid, deviceId);
            } else {
                Logger2.getCommLogger().logDebug("roomName:" + roomName + ",Open device." + device);
                deviceController.on(uid, deviceId);
            }
        }
        // The id stays in the set until onDeviceStatusChanged or MSG_UPDATE_GROUP removes it,
        // which blocks repeat taps meanwhile.
        controllingDevices.add(deviceId);
        Logger2.getControlLogger().logDebug("roomName:" + roomName + ",controllingDevices size=" + controllingDevices.size());

        view.showDevice(device);// 点到刷新
    }

    @Override
    public void onClick(View v) {
        // The view carries its Device under R.id.device and its tile kind under
        // R.id.home_item_type. Three branches follow: the energy reminder, the gear button, and
        // any other tile, which has its own fast-click filter.
        int id = v.getId();
        Object tag = v.getTag(R.id.device);
        Device device = null;
        if (tag instanceof Device) {
            device = (Device) tag;
        }
        Logger2.getCommLogger().logDebug("roomName:" + roomName + ",Click " + device + "\nv:" + v);
        if (id == R.id.energyRemindTextView) {
            Intent intent = new Intent(activity, EnergySavingRemindActivity.class);//节能设置
            activity.startActivity(intent);
        } else if (id == R.id.iv_home_setting) {
            if (ClickUtil.isFastClick()) {
                Logger2.getCommLogger().logDebug("Click so fast,don't handle click event.");
                return;
            }
            if (TriggerStatistics.isSupportedDeviceType(device)) {
                TriggerManager.getInstance().recordTrigger(
                        "homePageTrigger", device);//联动次数
            }
            if (device != null) {
                if (DeviceIconUtil.isChinaTelecomDevice(device)) {
                    MainEvent.noticeShowChinatelecomDialog();//显示不能操作电信设备
                    return;
                }
                // Groups are left out of this check because they live in DeviceGroupDao, not
                // DeviceDao.
                if (DeviceDao.getInstance().getDeviceById(device.getDeviceId()) == null && (!DeviceTypeHelper.getInstance().isGroupDevice(device))) {
                    ToastUtil.showErrorCode(26);//未找到设备
                    ViewEvent.postViewEvent("device");//刷新房间
                    return;
                }
                // For type 128, an active cached music status opens the music page at once;
                // otherwise the service status is queried first.
                if (device.getDeviceType() == 128) {
                    if (LowSystemVersionUtil.isLowSystemVersion(device)) {
                        LowSystemVersionUtil.showLowSystemVersionDialog(activity);
                        return;
                    }
                    MusicStatus status = MusicStatusCache.getStatus(device.getUid());
                    if (MusicStatusCache.isStatusActive(status)) {//开启了播放中
                        Device mixpad = DeviceDao.getInstance().findLatestDeviceByType(device.getUid(), 114);
                        Logger2.getCommLogger().logInfo("Music service is enable." + status + ",mixpadDevice:" + mixpad);
                        MusicUtils.openMusicPage(activity, mixpad, status);
                    } else {
                        handleMusicDevice(device, false);
                    }
                    return;
                }
            }
            // This is also reached with a null device when the gear view carries no Device tag.
            ActivityUtil.openDeviceSetting((Context) activity, device);
        } else if (!ClickUtil.isFastClick()) {
            // Tile kind 5 has no device behind it, so the existence and device checks below pass
            // it by.
            int tag1 = (Integer) v.getTag(R.id.home_item_type);
            // A device or group deleted since the list loaded shows error 26 and posts a room
            // refresh instead of opening.
            if (device != null && tag1 != 5) {
                if (DeviceTypeHelper.getInstance().isGroupDevice(device)) {
                    if (DeviceGroupDao.getInstance().getGroup(device.getDeviceId()) == null) {
                        ToastUtil.showErrorCode(26);
                        ViewEvent.postViewEvent("device");
                        return;
                    }
                } else if (DeviceDao.getInstance().getDeviceById(device.getDeviceId()) == null) {
                    ToastUtil.showErrorCode(26);
                    ViewEvent.postViewEvent("device");
                    return;
                }
            }
            if (tag1 != 5 && device != null && DeviceIconUtil.isChinaTelecomDevice(device)) {
                MainEvent.noticeShowChinatelecomDialog();//显示不能操作电信设备
                return;
            }
            if (TriggerStatistics.isSupportedDeviceType(device)) {
                TriggerManager.getInstance().recordTrigger(
                        "homePageTrigger", device);//联动次数
            }
            // Worked cases: kind 2 on a type-107 device opens settings instead of switching it;
            // kind 6 on a sub-device whose group has no members opens settings. Otherwise both
            // kinds call controlDevice.
            switch (tag1) {
                case 1:
                    // Bridged or unsupported devices, except those isCompanyMinusOneDevice
                    // accepts, go through the IR remote path.
                    if (DeviceTypeHelper.isBridgeOrNotSupported(device) && !DeviceTypeHelper.isCompanyMinusOneDevice(device)) {
                        openIrControl(device);
                    } else {
                        // Types listed in isRemoteDevice open the detail view, with type 128 going
                        // through the music checks first.
                        if (isRemoteDevice(device)) {
                            if (device.getDeviceType() == 128) {
                                if (LowSystemVersionUtil.isLowSystemVersion(device)) {
                                    LowSystemVersionUtil.showLowSystemVersionDialog(activity);
                                    return;
                                }
                                MusicStatus status = MusicStatusCache.getStatus(device.getUid());
                                if (MusicStatusCache.isStatusActive(status)) {
                                    Logger2.getCommLogger().logInfo("Music service is enable." + status);
                                    showDeviceDetail(device);
                                } else {
                                    handleMusicDevice(device, true);
                                }
                            } else {
                                showDeviceDetail(device);
                            }
                        } else {
                            // The device's own screen (a camera's video, a sensor's readings),
                            // else its settings; the long press and the gear open the settings.
                            ActivityUtil.handleDeviceClick(activity, device);
                        }
                    }
                    break;
                case 2:
                    if (DeviceTypeHelper.isType107Device(device)) {
                        ActivityUtil.openDeviceSetting((Context) activity, device);
                    } else {
                        controlDevice(device, v);
                    }
                    break;
                case 3:
                    showDeviceDetail(device);
                    break;
                case 4:
                    openInfraredDevice(device);
                    break;
                case 5: {
                    // The extras are this room and a "uset_type" of 0.
                    Intent intent = new Intent(activity, OtherDeviceActivity.class);
                    intent.putExtra("room", room);
                    intent.putExtra("uset_type", 0);
                    activity.startActivity(intent);
                    break;
                }
                case 6:
                    if (DeviceTypeHelper.getInstance().isSubDevice4(device) && GroupMemberDao.getInstance().isGroupEmpty(device.getDeviceId())) {
                        ActivityUtil.openDeviceSetting((Context) activity, device);
                        break;
                    }
                    controlDevice(device, v);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * isOpenDetail true: an active service shows the device detail, otherwise the music page
     * opens. isOpenDetail false: the music page always opens. A service never activated goes to
     * MusicServiceManager either way. A null result, a non-zero error code or an empty list all
     * end in error code 1.
     */
    private void handleMusicDevice(final Device device, final boolean isOpenDetail) {
        new MusicServiceStatusQueryRequest(device.getUid()).setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
            @Override
            public void onSuccess(HttpResult<List<MusicStatus>> httpResult) {
                boolean valid = false;
                if (httpResult != null) {
                    // The list is wrapped in MusicServiceStatus and the error code is read from
                    // that wrapper; only the first list entry is used.
                    MusicServiceStatus serviceStatus = new MusicServiceStatus();
                    serviceStatus.setData(httpResult.getData());
                    if (serviceStatus.getErrorCode() == 0) {
                        List<MusicStatus> musicStatusList = serviceStatus.getData();
                        if (CollectionUtils.isNotEmpty(musicStatusList)) {
                            valid = true;
                            MusicStatus musicStatus = musicStatusList.get(0);
                            Device mixpad = DeviceDao.getInstance().findLatestDeviceByType(device.getUid(), 114);
                            if (musicStatus.getStatus() == MusicServiceManager.STATUS_NOT_ACTIVATED) {
                                // A service never activated: MusicServiceManager offers its free
                                // activation where the MixPad may have it, else the service page.
                                new MusicServiceManager().start(activity, activity.getFragmentManager(), mixpad);
                            } else if (isOpenDetail) {
                                if (MusicStatusCache.isStatusActive(musicStatus)) {
                                    showDeviceDetail(device);
                                } else {
                                    MusicUtils.openMusicPage(activity, mixpad, musicStatus);
                                }
                            } else {
                                MusicUtils.openMusicPage(activity, mixpad, musicStatus);
                            }
                        }
                    } else {
                        Logger2.getHttpLogger().logError("errorMessage:" + serviceStatus.getErrorMessage());
                    }
                } else {
                    Logger2.getHttpLogger().logWarn("httpResult is null");
                }
                if (!valid) {
                    ToastUtil.showErrorCode(1);
                }
            }

            @Override
            public void onFail(int resultCode, String msg) {
                Logger2.getHttpLogger().logWarn("查询MixPad音乐服务状态失败，errorCode = " + resultCode + ";msg = " + msg);
                // A failed request shows its own result code, not error 1.
                ToastUtil.showErrorCode(resultCode);
            }
        }).request();
    }

    /**
     * Nine device types count here. isSupportedDevice lists seven of them, without 112 and 108.
     */
    private boolean isRemoteDevice(Device device) {
        if (device != null) {
            if (device.getDeviceType() == 52
                    || device.getDeviceType() == 36
                    || device.getDeviceType() == 128
                    || device.getDeviceType() == 57
                    || device.getDeviceType() == 120
                    || device.getDeviceType() == 112
                    || device.getDeviceType() == 108
                    || device.getDeviceType() == 19999002
                    || device.getDeviceType() == 19999001
                    ) {
                return true;
            }
        }
        return false;
    }

    private void openInfraredDevice(Device device) {
        // Without stored IR data, the data is fetched, its first entry stored and the detail
        // shown; a failure shows the data error tip instead.
        if (device == null) return;
        IrData irData = AllOneStore.loadIrData(device.getDeviceId());
        if (irData == null) {
            requestIrData(device, new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String tag, IrDataList irDataList) {
                    view.showErrorMessage(8);
                    // Only the first entry of the returned list is kept, and it is stored under
                    // the device's id.
                    AllOneStore.saveIrData(irDataList.getIrDataList().get(0), device.getDeviceId());
                    showDeviceDetail(device);
                }

                @Override
                public void onFail(Integer errCode, String msg) {
                    view.showErrorMessage(8);
                    view.showMessage(activity.getString(R.string.allone_error_data_tip));
                }
            });
        } else {
            // With stored data, a type-5 device whose data has type 1 opens settings, and every
            // other device shows the detail.
            if (device.getDeviceType() == 5 && irData.type == 1) {
                ActivityUtil.openDeviceSetting((Context) activity, device);
            } else {
                showDeviceDetail(device);
            }
        }
    }

    /**
     * A bridged IR device (a TV of the IR blaster) opens its remote once its IR data is stored.
     */
    private void openIrControl(Device device) {
        IrData irData = AllOneStore.loadIrData(device.getDeviceId());
        if (irData == null) {
            requestIrData(device, new IRequestResult<IrDataList>() {
                @Override
                public void onSuccess(String tag, IrDataList irDataList) {
                    view.showErrorMessage(8);
                    // Once stored, later taps on this device take the else branch without a new
                    // request.
                    AllOneStore.saveIrData(irDataList.getIrDataList().get(0), device.getDeviceId());
                    ActivityUtil.handleDeviceClick(activity, device);
                }

                @Override
                public void onFail(Integer errCode, String msg) {
                    view.showErrorMessage(8);
                    view.showMessage(activity.getString(R.string.allone_error_data_tip));
                }
            });
        } else {
            ActivityUtil.handleDeviceClick(activity, device);
        }
    }

    private void showDeviceDetail(Device device) {
        // Opening the detail is left to the view, through removeDevice.
        view.removeDevice(device);
    }

    @Override
    public boolean onLongClick(View v) {
        Logger2.getControlLogger().logDebug("roomName:" + roomName + ",onLongClick");
        Object tag = v.getTag(R.id.device);
        // Only family members get the long press. For others false is returned, so the platform
        // still delivers the normal click.
        if (tag instanceof Device && FamilyManager.isCurrentUserInFamily()) {
            Device device = (Device) tag;
            Logger2.getControlLogger().logDebug("roomName:" + roomName + ",device=" + device + "  onLongClick");
            // The tile turns grey at alpha 225 of 255, and the setting screen opens 200 ms later
            // through MSG_OPEN_SETTING.
            v.setBackgroundResource(R.drawable.btn_rectangle_gray);//灰
            v.getBackground().setAlpha(225);

            Message msg = handler.obtainMessage();
            msg.obj = device;
            msg.what = MSG_OPEN_SETTING;
            handler.sendMessageDelayed(msg, 200);
            // The long press is consumed, so no click (which would control the device) follows
            // when the finger lifts.
            return true;
        }
        return false;
    }

    @Override
    public void onDeviceDeleted(String uid, String deviceId) {
        // Only the progress indicator is dismissed here; the list is not reloaded.
        view.dismissProgress();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are never consumed, so click and long-click handling still run.
        return false;
    }


    public void setDeviceController(DeviceController deviceController, Set<String> controllingDevices) {
        // controlDevice does nothing until both values are set. The set is kept by reference, so
        // its owner sees every id added here.
        this.deviceController = deviceController;
        this.controllingDevices = controllingDevices;
    }

    public void setGroupController(DeviceGroupController controller) {
        this.groupController = controller;
    }


    public void requestIrData(Device device, IRequestResult<IrDataList> callBack) {
        // view.showErrorMessage(0) is called before the request, and each callback in this class
        // answers with showErrorMessage(8). The lookup uses the device's IR id, a category id
        // derived from its type and the app's language.
        view.showErrorMessage(0);
        KookongSDK.getIRDataById(device.getIrDeviceId(), DeviceTypeUtil.getDeviceCategoryId(device.getDeviceType()), DeviceUtils3.getLanguage(ViHomeApplication.getContext()), callBack);
    }

    /**
     * 动画结束后刷新该设备所在位置。
     * @param device
     */
    @Override
    public void onAnimationEnd(final Device device) {
        if (view != null) {
            view.setSortMode(getDevicePosition(device));
        }
    }


    /**
     * 设备状态变化。
     *
     * @param device Device.
     * @param status 结构体状态.
     */
    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus status, PayloadData payloadData) {
        // Any report for a device ends its pending-control block, whatever the new value is.
        if (status != null && controllingDevices != null) {
            controllingDevices.remove(status.getDeviceId());
        }

        // handler is null after unregisterListeners, so reports that arrive late stop here.
        if (handler == null) {
            Logger2.getCommLogger().logWarn("handler is null.");
            return;
        }
        // For these devices the related device is refreshed 200 ms later, instead of the reporting
        // one.
        if (DeviceTypeHelper.isE1NonType19Device(device)) {
            Message msg = handler.obtainMessage();
            msg.obj = device;
            msg.what = MSG_DEVICE_STATUS;
            handler.sendMessageDelayed(msg, 200);
        } else {
            if (payloadData != null && DeviceTypeHelper.isType107Device(device)) {
                Logger2.getCommLogger().logDebug("带payloadData的门锁状态，不处理");
                return;
            }
            // The new status is stored before any redraw, so the view reads the fresh value from
            // the shared map.
            if (deviceStatusMap != null) {
                deviceStatusMap.put(device.getDeviceId(), status);
            }
            if (DeviceUtils.isSensorType(device.getDeviceType())) {
                // Sensor reports coalesce: while a refresh is queued, later reports only update
                // the map. Example: reports at 0 and 300 ms give one refresh at 500 ms, carrying
                // the first device only.
                if (!handler.hasMessages(MSG_REFRESH_DEVICE)) {
                    Message msg = handler.obtainMessage();
                    msg.obj = device;
                    msg.what = MSG_REFRESH_DEVICE;
                    handler.sendMessageDelayed(msg, DELAY_REFRESH_MS / 2);//传感器走这里!
                }
            } else {
                if (view != null) {
                    view.setSortMode(getDevicePosition(device));
                }
                // Every non-sensor report also queues a group refresh one second later.
                scheduleGroupRefresh(device);

                // Types accepted by isType0Or1 also refresh the whole view.
                if (DeviceTypeHelper.getInstance().isType0Or1(device.getDeviceType())) {
                    refreshView();
                }
            }
        }
    }

    private void scheduleGroupRefresh(Device device) {
        // Each call queues its own message; handleMessage keeps the first one delivered and
        // removes the rest.
        Message msg = handler.obtainMessage(MSG_REFRESH_GROUP_STATUS);
        msg.obj = device;
        handler.sendMessageDelayed(msg, DELAY_REFRESH_MS);
    }

    /**
     * 处理延时消息。
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DEVICE_STATUS: {
                Device device = (Device) msg.obj;
                DeviceDao deviceDao = DeviceDao.getInstance();
                // The related device's id is looked up first, then that device's gateway status,
                // which is stored under the related device's id.
                Device relatedDevice = deviceDao.getDeviceById(deviceDao.getRelatedDeviceId(device.getDeviceId()));
                DeviceStatus connStatus = DeviceStatusDao.getInstance().findGatewayStatus(relatedDevice);
                deviceStatusMap.put(relatedDevice.getDeviceId(), connStatus);
                view.setSortMode(getDevicePosition(relatedDevice));
                if (DeviceTypeHelper.getInstance().isType0Or1(relatedDevice.getDeviceType())) {
                    refreshView();
                }
                return true;
            }
            case MSG_REFRESH_DEVICE: {
                Device device = (Device) msg.obj;
                view.setSortMode(getDevicePosition(device));
                return true;
            }
            case MSG_OPEN_SETTING: {
                Device device = (Device) msg.obj;
                // A type-14 security-alert camera gets its own setting screen; every other device
                // gets the base settings.
                Intent intent = createSettingIntent(device);
                intent.putExtra("device", device);
                activity.startActivity(intent);
                break;
            }
            case MSG_SHOW_DEVICES: {
                // The drift device may be absent, and then null is passed on.
                Device device = msg.obj != null && msg.obj instanceof Device ? (Device) msg.obj : null;
                updateViews(device, msg.arg1 == ACTION_NONE);
                break;
            }
            case MSG_REFRESH_GROUP_STATUS:
                // Example: three devices report within one second. The first message fires at 1000
                // ms and removes the other two, so only the first device's groups are checked.
                if (handler.hasMessages(MSG_REFRESH_GROUP_STATUS)) {
                    handler.removeMessages(MSG_REFRESH_GROUP_STATUS);
                }
                if (msg.obj != null && (msg.obj instanceof Device)) {
                    final Device target = (Device) msg.obj;
                    // Group lookup runs on the executor and reads a copy of deviceStatusMap there.
                    // Each affected group is posted back as MSG_UPDATE_GROUP so view calls happen on
                    // the handler's thread.
                    final Handler taskHandler = handler;
                    final Map<String, DeviceStatus> statusMap = deviceStatusMap != null ? new HashMap<>(deviceStatusMap) : null;
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            // Groups are looked up only for type-38 devices: those accepted by
                            // isType38Flag2, or any type 38 when the user is not in a family.
                            if (DeviceTypeHelper.getInstance().isType38Flag2(target)
                                    || (!FamilyManager.isCurrentUserInFamily() && target.getDeviceType() == 38)) {
                                for (DeviceGroup group : GroupDevices.getGroupsForDevice(statusMap, target)) {
                                    Message message = taskHandler.obtainMessage(MSG_UPDATE_GROUP);
                                    message.obj = group;
                                    taskHandler.sendMessage(message);
                                }
                            }
                        }
                    };
                    ExecutorManager.getInstance().submitRunningTask(task);
                }
                break;
            case MSG_UPDATE_GROUP:
                if (msg.obj != null && msg.obj instanceof DeviceGroup) {
                    DeviceGroup group = (DeviceGroup) msg.obj;
                    if (controllingDevices != null) {
                        // A group's id leaves the pending-control set here, just as a device's id
                        // does in onDeviceStatusChanged.
                        controllingDevices.remove(group.getGroupId());
                    }
                    if (view != null) view.setSortMode(getDeviceIdPosition(group.getGroupId()));
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void updateViews(Device device, boolean modeDefault) {
        // All three collections go to the view first; then the drift device, which may be null, is
        // updated and the view refreshed.
        view.showDevices(deviceList, sharedDeviceList, deviceStatusMap, modeDefault);//绑定device
        view.updateDevice(device, false);//显示设备update
        refreshView();
    }

    private Intent createSettingIntent(Device device) {
        // A type-14 device whose camera info has a security-alert type gets the camera setting
        // activity, opened on its setting fragment with a long-click flag. Every other case, a
        // null device included, gets BaseDeviceSettingActivity.
        Intent intent = null;
        if (device != null
                && device.getDeviceType() == 14) {
            CameraInfo cameraInfo = new CameraInfoDao().getCameraInfo(device.getUid());
            if (cameraInfo != null && CameraModelHelper.isSecurityAlertType(cameraInfo.getType())) {
                intent = new Intent(activity, DanaleSettingActivity.class);
                intent.putExtra("start_danaleSettingActivity_longclick",
                        true);
                intent.putExtra("fragment_name",
                        DanaleSettingFragment.class.getSimpleName());
            }
        }
        if (intent == null) {
            intent = new Intent(activity, BaseDeviceSettingActivity.class);
        }
        return intent;
    }

    public int getDevicePosition(Device device) {
        // Gives -1 for a null device, an empty id or an id missing from deviceIds.
        if (device != null) {
            return getDeviceIdPosition(device.getDeviceId());
        }
        return -1;
    }

    public int getDeviceIdPosition(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        return deviceIds.indexOf(deviceId);
    }

    public Room getRoom() {
        return room;
    }

    public Map<String, DeviceStatus> getDeviceStatusMap() {
        return deviceStatusMap;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public List<Device> getSharedDeviceList() {
        return sharedDeviceList;
    }

    public void unregisterListeners() {
        PropertyReportManager.getInstance(context).removeDeviceStatusListener(this);
        DevicePropertyStatusManager.getInstance().removeListener(this);
        DeviceDeletedManager.getInstance().removeListener(this);
        ReportEventManager.getInstance2(context).removeReportListener(this);
        DeviceDeletedManager.getInstance().removeListener(this);
        DeviceChangeManager.getInstance().removeListener(this);
        MainAnimator.getInstance().removeListener(this);
        if (handler != null) {
            // Queued and delayed messages are dropped before the handler is nulled, so none of
            // them runs after this.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        // With view and handler null, the null checks in the callbacks end any late calls early.
        view = null;
        if (deviceStatusMap != null) {
            deviceStatusMap.clear();
            deviceStatusMap = null;
        }
        if (deviceList != null) {
            this.deviceList.clear();
            this.deviceList = null;
        }
        if (sharedDeviceList != null) {
            this.sharedDeviceList.clear();
            this.sharedDeviceList = null;
        }
        if (deviceIds != null) {
            deviceIds.clear();
            deviceIds = null;
        }
    }

    @Override
    public void onReport(OOReportEvent event) {
        Logger2.getCommLogger().logDebug(event);
        String deviceId = event.getDeviceId();
        // A report without a device id only dismisses progress. With an id, its tile is redrawn,
        // and indexOf gives -1 for ids outside this room.
        if (TextUtils.isEmpty(deviceId)) {
            if (view != null) {
                view.dismissProgress();
            }
        } else {
            if (view != null) {
                view.setSortMode(deviceIds.indexOf(deviceId));
            }
        }
    }

    public void onEventMainThread(SensorDataReportEvent event) {
        // The event bus calls this on the main thread because of the method's name; the device is
        // found by the sensor data's uid.
        SensorData sensorData = event.getSensorData();
        if (sensorData != null) {
            Device device = DeviceDao.getInstance().queryDeviceByUid(sensorData.getUid());
            if (device != null) {
                view.setSortMode(getDevicePosition(device));
            }
        }
    }

    public Set<String> getControllingDevices() {
        return controllingDevices;
    }


    public boolean isSupportedDevice(Device device) {
        // True for the seven listed types; a null device gives false.
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 36
                    || deviceType == 52
                    || deviceType == 57
                    || deviceType == 120
                    || deviceType == 128
                    || deviceType == 19999001
                    || deviceType == 19999002
                    ) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDevicePropertyStatusReport(String uid, String deviceId,
                                             List<DevicePropertyStatus> devicePropertyStatusList) {
        if (view != null) {
            if (!TextUtils.isEmpty(deviceId)) {
                Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                if (device != null) {
                    // A type-114 report is redirected to the latest type-128 device under the same
                    // uid.
                    if (device.getDeviceType() == 114) {
                        device = DeviceDao.getInstance().findLatestDeviceByType(uid, 128);
                        Logger2.getCommLogger().logDebug("MixPad music status report." + device);
                    }
                    view.setSortMode(getDevicePosition(device));
                }
            } else {
                // Without a device id, only the first music_play_status entry in the list is
                // handled.
                if (CollectionUtils.isNotEmpty(devicePropertyStatusList)) {
                    for (DevicePropertyStatus propertyStatus : devicePropertyStatusList) {
                        if (StringUtil.isEqual("music_play_status", propertyStatus.getProperty())) {
                            final String modelDeviceId = propertyStatus.getDeviceId();
                            // StringCache maps the property's device id to the type-128 device's
                            // id, so the database is queried only on the first such report.
                            final String relatedDeviceId = StringCache.get(modelDeviceId);
                            if (relatedDeviceId != null) {
                                view.setSortMode(getDeviceIdPosition(relatedDeviceId));
                            } else {
                                Device device = DeviceDao.getInstance().findLatestDeviceByType(uid, 128);
                                Logger2.getCommLogger().logDebug("MixPad music status report." + device);
                                if (device != null) {
                                    StringCache.put(modelDeviceId, device.getDeviceId());
                                    view.setSortMode(getDevicePosition(device));
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDeviceChanged(Device device) {
        // The changed device's tile is redrawn by its index in deviceIds.
        if (view != null) {
            view.setSortMode(getDevicePosition(device));
        }
    }
}
