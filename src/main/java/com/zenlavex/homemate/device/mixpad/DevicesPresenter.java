/*
 * Drives a device list scoped to one device's uid. After loadAuthorities succeeds, obtainDevices
 * builds sorted, grouped items on a background executor and posts them through a main-looper
 * Handler to view.showDevices. setDeviceRoom moves a device with DeviceGroupRequest when
 * DeviceTypeHelper.isType_2Device accepts it, and with ModifyDeviceRequest otherwise.
 * addDeviceAuthority sends a single revoke through AuthorityRequest. Each request object is
 * created on first use and reused, and its callback hides loading and reloads the list on success.
 * release stops all of them.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.authority.AuthorityRequest;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.authority.HomeMateAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.bo.item.RoomItem;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.authority.AuthorityDao;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.model.DeviceGroupRequest;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.model.device.authority.DeviceAuthorityQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.ResultProcessUtils;
import com.zenlavex.homemate.util.RoomUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimestampTracker;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DevicesPresenter implements Handler.Callback, MixpadContract.Presenter {

    /**
     * Keys for TimestampTracker: one times the hop to the worker thread, the other times the view
     * update.
     */
    private static final String TAG_THREAD_WORK = "ObtainDevicesThreadWork";
    private static final String TAG_REFRESH = "ObtainDevicesRefresh";
    private static final int MSG_REFRESH_DEVICES = 1;
    private Handler handler;
    private Context context;
    private MixpadContract.View2 view;
    /**
     * Its uid scopes the device query, the revoke request and the no-authority check;
     * obtainDevices does nothing while it is null.
     */
    private Device device;//当前设备

    private DeviceAuthorityQuery obtainDevicesTask;
    /**
     * Overwritten by each setDeviceRoom call, so a late callback for an earlier request sees the
     * most recent device.
     */
    private Device pendingDevice;
    private ModifyDeviceRequest deviceTask;
    private DeviceGroupRequest groupTask;
    private AuthorityRequest authorityTask;

    public DevicesPresenter(Context context, MixpadContract.View2 view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
        // Bound to the main looper, so handleMessage and view.showDevices run on the UI thread
        // whatever thread sent the message.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void obtainDevices() {
        TimestampTracker.mark(TAG_THREAD_WORK);
        if (device != null) {
            ExecutorManager.getInstance().submitRunningTask(new Runnable() {
                @Override
                public void run() {
                    // 使用ObtainDevicesThreadWork追踪线程切换的耗时
                    TimestampTracker.logElapsed(TAG_THREAD_WORK);
                    // The DAO reads in buildDeviceItems run here, off the main thread.
                    List<DeviceItem> data = buildDeviceItems();
                    Message msg = handler.obtainMessage(MSG_REFRESH_DEVICES);
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    private List<DeviceItem> buildDeviceItems() {
        TimestampTracker.mark("getDeviceItems()");
        List<Device> devices = DeviceDao.getInstance().queryAuthorizedDevices(device.getUid(), true);
        devices = DeviceGroupUtil.sortDevicesByGroup(devices);
        Map<String, RoomItem> roomItemMap = RoomDao.getInstance().getRoomItems(FamilyManager.getCurrentFamilyId());
        RoomItem defaultRoomItem = null;
        // The first visible room met while iterating becomes the fallback for devices whose room
        // id is not a key; if none is visible, those devices get no room name.
        Set<Map.Entry<String, RoomItem>> entries = roomItemMap.entrySet();
        for (Map.Entry<String, RoomItem> entry : entries) {
            RoomItem roomItem = entry.getValue();
            Room room = roomItem.getRoom();
            if (room != null && RoomUtils.isRoomVisible(room, FamilyManager.getCurrentFamilyId())) {
                defaultRoomItem = roomItem;
                break;
            }
        }
        List<DeviceItem> deviceItems = DeviceGroupUtil.buildItemsWithGroupDividers(devices, roomItemMap, defaultRoomItem);
        TimestampTracker.logElapsed("getDeviceItems()");
        return deviceItems;
    }

    @Override
    public void loadAuthorities() {
        view.showLoading(true);
        // Created once and reused on later calls. Loading is hidden for any result, but only
        // result 0 reloads the list.
        if (obtainDevicesTask == null) {
            obtainDevicesTask = new DeviceAuthorityQuery(device) {
                @Override
                public void onAuthorityResult(List<HomeMateAuthority> authorities, int result) {
                    super.onAuthorityResult(authorities, result);
                    view.showLoading(false);
                    if (result == 0) {
                        obtainDevices();
                    }
                }
            };
        }
        obtainDevicesTask.queryAuthority();
    }

    @Override
    public void setDeviceRoom(Device device, String roomId) {
        pendingDevice = device;
        if (DeviceTypeHelper.isType_2Device(device)) {//二路设备
            if (groupTask == null) {
                // On an error that DeviceUtils.isSpecialLight matches, local group records keyed
                // by the pending device id are deleted and the list is reloaded. A toast shows the
                // code for every failure.
                groupTask = new DeviceGroupRequest(context) {
                    @Override
                    public void onResult(String deviceId, int resultCode, SetGroupEvent event) {
                        view.showLoading(false);
                        if (resultCode == 0) {
                            obtainDevices();
                        } else {
                            if (DeviceUtils.isSpecialLight(resultCode) && pendingDevice != null) {
                                DeviceGroupDao.getInstance().deleteByGroupId(pendingDevice.getDeviceId());
                                obtainDevices();
                            }
                            ToastUtil.showErrorCode(resultCode);
                        }
                    }
                };
            }
            groupTask.createGroup(device.getDeviceId(), roomId);
        } else {
            //移动绑定设备房间
            if (deviceTask == null) {
                deviceTask = new ModifyDeviceRequest(context) {
                    @Override
                    public void onModifyDeviceResult(String uid, long timestamp, int result) {
                        super.onModifyDeviceResult(uid, timestamp, result);
                        Logger2.getCommLogger().logDebug(pendingDevice);
                        view.showLoading(false);
                        if (result == 0) {
                            obtainDevices();
                        } else {
                            if (DeviceUtils.isSpecialLight(result) && pendingDevice != null) {
                                // Drops the local device record before reloading, so the list no
                                // longer shows it.
                                DeviceDao.getInstance().deleteDevice(pendingDevice.getDeviceId());
                                obtainDevices();
                            }
                            ToastUtil.showErrorCode(result);
                            // 无权访问设备时，关闭除首页外的所有页面
                            if (AuthErrorHelper.isNoAuthorityError(result)
                                    && DevicesPresenter.this.device != null
                                    && StringUtil.isEqual(uid, DevicesPresenter.this.device.getUid())) {
                                // Runs only when the failure concerns the same uid as this
                                // presenter's device.
                                ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                            }
                        }
                    }
                };
            }
            // Sends both the new roomId and the device's current room id.
            deviceTask.modifyDevice(device.getUid(), device.getUserName(), roomId, device.getDeviceType()
                    , device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), device.getExtAddr());
        }
    }

    @Override
    public void addDeviceAuthority(Device device) {
        if (authorityTask == null) {
            authorityTask = new AuthorityRequest() {
                @Override
                public void onAuthorityResult(BaseEvent event, List<BaseAuthority> authorities) {
                    view.showLoading(false);
                    if (event.isSuccess()) {
                        if (DevicesPresenter.this.device != null) {
                            if (CollectionUtils.isNotEmpty(authorities)) {
                                // Removes the local authorities for the first returned object
                                // under this uid, then reloads the list.
                                AuthorityDao.getInstance().deleteObjAuthorities(DevicesPresenter.this.device.getUid(), authorities.get(0).objId);
                                List<HomeMateAuthority> authorityList = AuthorityDao.getInstance().getUserAuthorities(DevicesPresenter.this.device.getUid());
                                Logger2.getCommLogger().logDebug(authorityList);
                            }
                            obtainDevices();
                        }
                    } else {
                        ToastUtil.showErrorCode(event.getResult());
                        // 无权访问设备时，关闭除首页外的所有页面
                        if (AuthErrorHelper.isNoAuthorityError(event.getResult())) {
                            ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                        }
                    }
                }
            };
        }
        List<BaseAuthority> authorities = new ArrayList<>();
        BaseAuthority cancelAuthority = new BaseAuthority();
        cancelAuthority.isAuthorized = 0;//撤销权限
        cancelAuthority.objId = device.getDeviceId();
        // Type -2 is revoked with authority type 6 and all other types with 1.
        if (device.getDeviceType() == -2) {
            cancelAuthority.AuthorityType = 6;
        } else {
            cancelAuthority.AuthorityType = 1;
        }

        authorities.add(cancelAuthority);
        // The revoke is scoped to this presenter's device uid and the current family, not to the
        // uid of the device argument.
        authorityTask.requestRevoke(this.device.getUid(), FamilyManager.getCurrentFamilyId(),
                1, authorities);
    }

    @Override
    public void release() {
        ResultProcessUtils.stopProcessResults(deviceTask, authorityTask, groupTask);
        if (obtainDevicesTask != null) {
            obtainDevicesTask.stopQuery();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_DEVICES:
                TimestampTracker.mark(TAG_REFRESH);
                // The cast holds because obtainDevices always puts the built list in obj.
                List<DeviceItem> data = (List<DeviceItem>) msg.obj;
                if (view != null) {
                    view.showDevices(data);
                }
                TimestampTracker.logElapsed(TAG_REFRESH);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

}
