/*
 * Keeps per-device usage statistics in step with device commands. The shared instance registers
 * itself as a command callback and as the device listener of a NewDeviceModel. Each successful
 * command whose number is in the add or trigger set goes to one handler. Add-type commands parse
 * the device from the response and give it the new-device score through TriggerStatistics. Unbind
 * and list commands delete rows from DeviceUseStatisticsDao by uid, family or device.
 */
package com.zenlavex.homemate.device.trigger;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceInfoListener;
import com.zenlavex.homemate.core.DeviceJsonParser;
import com.zenlavex.homemate.core.cmd.CommandCallback;
import com.zenlavex.homemate.core.cmd.CommandManager;
import com.zenlavex.homemate.dao.DeviceUseStatisticsDao;
import com.zenlavex.homemate.model.NewDeviceModel;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备使用统计管理类
 */

public class TriggerManager implements DeviceInfoListener, CommandCallback {
    /**
     * 首页面添加设备标识，积分为5
     */
    public static final String HOME_PAGE_TRIGGER = "homePageTrigger";
    /**
     * 快捷页面添加设备标识，积分为10
     */
    public static final String FAST_PAGE_TRIGGER = "fastPageTrigger";
    /**
     * 新添加设备标识，积分为1
     */
    public static final String NEW_ADD_DEVICE_TRIGGER = "newAddDeviceTrigger";
    /**
     * 设备管理页面标识
     */
    public static final String DEVICE_MANAGER_TRIGGER = "deviceManagerTrigger";
    /**
     * 添加成功页面点击标识
     */
    public static final String ADD_SUCCESS_CLICK_TRIGGER = "addSuccessClickTrigger";
    /**
     * 安防页面标识
     */
    public static final String SECURITY_PAGE_TRIGGER = "securityPageTrigger";
    /**
     * 语音页面标识
     */
    public static final String VOICE_PAGE_TRIGGER = "voicePageTrigger";

    /**
     * widget标识
     */
    public static final String WIDGET_PAGE_TRIGGER = "widgetPageTrigger";
    /**
     * Created lazily on the first getInstance call.
     */
    private static TriggerManager instance;

    private NewDeviceModel deviceManager;

    /**
     * Each construction registers another callback with CommandManager, so building instances
     * besides getInstance adds more handlers for the same commands.
     */
    public TriggerManager() {
        deviceManager = new NewDeviceModel();
        deviceManager.setDeviceListener(this);
        deviceManager.init(ViHomeApplication.getContext());
        CommandManager.getInstance().register(this);
    }

    public static TriggerManager getInstance() {
        if (instance == null) {
            instance = new TriggerManager();
        }
        return instance;
    }

    /**
     * Only the home, fast-page and new-device trigger names change a score; TriggerStatistics
     * ignores the others.
     */
    public void recordTrigger(String trigger, Device device) {
        TriggerStatistics.recordUseStatistics(trigger, device);
    }


    /**
     * 处理设备添加及删除相关指令的成功结果
     */
    @Override
    public void onCommandResult(int command, int result, long serial, JSONObject response) {
        // Failed commands and commands outside the seven accepted numbers are ignored.
        if (result == 0 && (isAddCommand(command) || isTriggerCommand(command))) {
            Logger2.getCommLogger().logDebug("收到统计添加设备相关接口结果，cmd:" + command);
            dispatchCommand(command, result, serial, response);
        }
    }

    /**
     * 分发指令到各自的回调处理方法中去
     */
    private void dispatchCommand(int command, int result, long serial, JSONObject response) {
        // This is only reached with result 0, so the result checks inside the handlers always pass
        // on this path. Each of the seven accepted numbers has its own case, so default is not
        // reached from onCommandResult.
        switch (command) {
            case 48:
                handleAddDevice(command, result, serial, response);
                break;
            case 17:
            case 115:
                handleDeviceAdded(result, serial, response);
                break;
            case 54:
                handleDeviceInfo(result, serial, response);
                break;
            case 72:
                handleDeviceUnbind(command, result, serial, response);
                break;
            case 175:
                handleFamilyUnbind(command, result, serial, response);
                break;
            case 18:
                handleDeviceList(result, serial, response);
                break;
            default:
                break;
        }
    }

    private void handleAddDevice(int command, int result, long serial, JSONObject response) {
        String uid;
        // A missing or null uid skips the record. The device is parsed from the nested "device"
        // object.
        if (!response.isNull("uid")) {
            uid = response.optString("uid");
            if (result == 0) {
                try {
                    TriggerStatistics.recordUseStatistics(NEW_ADD_DEVICE_TRIGGER, DeviceJsonParser.parseDevice(uid, response.optJSONObject("device")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleDeviceAdded(int result, long serial, JSONObject response) {
        // Unlike command 48, the whole response is parsed as the device info and no uid check is
        // made.
        String uid = response.optString("uid");
        if (result == 0) {
            try {
                TriggerStatistics.recordUseStatistics(NEW_ADD_DEVICE_TRIGGER, DeviceJsonParser.parseDeviceInfo(uid, response));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void handleDeviceInfo(int result, long serial, JSONObject response) {
        String uid = response.optString("uid");
        if (result == 0) {
            try {
                JSONObject deviceJson;
                // Records only when a non-null "device" object exists; a parse error is logged,
                // not thrown.
                if (!response.isNull("device") && (deviceJson = response.getJSONObject("device")) != null) {
                    TriggerStatistics.recordUseStatistics(NEW_ADD_DEVICE_TRIGGER, DeviceJsonParser.parseDevice(uid, deviceJson));
                }
            } catch (JSONException e) {
                Logger2.getDeviceLogger().logException(e);
            }
        }
    }

    private void handleFamilyUnbind(int command, int result, long serial, JSONObject response) {
        Logger2.getCommDebugLogger().logDebug("deviceUnbind cmd:" + command);
        // Removes the statistics of the family named by familyId; nothing happens when it is
        // absent or null.
        if (!response.isNull("familyId")) {
            final String familyId = response.optString("familyId");
            DeviceUseStatisticsDao.getInstance().deleteByFamily(familyId);
        }
    }

    private void handleDeviceUnbind(int command, int result, long serial, JSONObject response) {
        Logger2.getCommDebugLogger().logDebug("deviceUnbind cmd:" + command);
        // Removes every statistics row for the uid; nothing happens when uid is absent or null.
        if (!response.isNull("uid")) {
            final String uid = response.optString("uid");
            DeviceUseStatisticsDao.getInstance().deleteByUid(uid);
        }
    }

    /**
     * Runs in two passes: it first deletes by the top-level deviceId, or by the whole uid when
     * there is none, then deletes every device listed in "devices".
     */
    private void handleDeviceList(int result, long serial, JSONObject response) {
        final String uid = response.optString("uid");
        final List<Device> deviceList = new ArrayList<>();
        final String deviceId = response.optString("deviceId");
        // The literal text "null" counts as no deviceId, like an empty value. For example,
        // deviceId "" with uid "abc" removes all rows for "abc", while deviceId "d1" removes only
        // the abc/d1 row.
        if (StringUtil.isEmpty(deviceId) || "null".equals(deviceId)) {
            DeviceUseStatisticsDao.getInstance().deleteByUid(uid);
        } else {
            final Device device = new Device();
            device.setUid(uid);
            device.setDeviceId(deviceId);
            deviceList.add(device);
            DeviceUseStatisticsDao.getInstance().deleteDevices(deviceList);
        }

        final JSONArray deviceArray = response.optJSONArray("devices");
        if (deviceArray != null) {
            // The list is reused for the second pass, so the first pass's device is cleared first.
            deviceList.clear();
            try {
                final int length = deviceArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject deviceJson = deviceArray.optJSONObject(i);
                    // Entries are parsed with an empty uid, and any device still without one takes
                    // the entry's gatewayUID instead.
                    final Device device = DeviceJsonParser.parseDevice("", deviceJson);
                    if (device != null) {
                        if (StringUtil.isEmpty(device.getUid())) {
                            device.setUid(deviceJson.optString("gatewayUID"));
                        }
                        deviceList.add(device);
                    }
                }
            } catch (JSONException e) {
                Logger2.getMainLogger().logException(e);
                e.printStackTrace();
            }
            if(!CollectionUtils.isEmpty(deviceList)){
                DeviceUseStatisticsDao.getInstance().deleteDevices(deviceList);
            }
        }
    }

    /**
     * Undoes both registrations made in the constructor.
     */
    private void release() {
        CommandManager.getInstance().unregister(this);
        if (deviceManager != null) {
            deviceManager.release();
        }
    }

    @Override
    public void onCameraAdded(CameraInfo cameraInfo) {
    }

    @Override
    public void onDeviceAdded(Device device) {
        // Devices reported by NewDeviceModel get the new-device score of 1.
        TriggerStatistics.recordUseStatistics(NEW_ADD_DEVICE_TRIGGER, device);
    }

    private boolean isAddCommand(int command) {
        return command == 54 ||
                command == 17 ||
                command == 48
                || command == 115;
    }

    private boolean isTriggerCommand(int command) {
        return command == 18 ||
                command == 72 ||
                command == 175;
    }
}
