package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.control.listener.PayloadListener;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.magiccube.ActivityFinishEvent;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * Base of the screens that control one device. The device comes in the intent under "device";
 * its id, uid, type, name and room are kept in fields for the subclasses. controlDevice sends the
 * commands; each result goes to handleControlResult, then (unless dropped) to onControlResult.
 * The right bar button opens the device's settings. On each resume the device is read again from
 * the database (unless isShouldInit is false); a screen with isShouldFinish closes once its device
 * is gone, and on an ActivityFinishEvent (as the remote-add screens do once the remote is added).
 * While the screen lives, the devices' property reports come in through onDeviceStatusChanged;
 * message 10 on handler reads this device's stored status again and hands it to
 * updateDeviceStatus.
 */
public class BaseControlActivity extends BaseActivity {

    private static final int MSG_REFRESH_STATUS = 10;

    protected Device device;
    protected String deviceId;
    protected String uid;
    protected String deviceName;
    protected int deviceType = -1;
    protected Room room;
    protected boolean isShouldInit = true;
    protected boolean isShouldFinish = false;

    protected DeviceController controlDevice;

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_STATUS && !isFinishingOrDestroyed()) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
                if (deviceStatus != null) {
                    updateDeviceStatus(deviceStatus);
                }
            }
        }
    };

    private final PayloadListener reportListener = new PayloadListener() {
        @Override
        public void onPayload(String uid, String deviceId, int deviceType, int appDeviceId, int statusType, int value1,
                              int value2, int value3, int value4, int alarmType, PayloadData payloadData) {
            onDeviceStatusChanged(uid, deviceId, deviceType, appDeviceId, statusType, value1, value2, value3, value4,
                    alarmType, payloadData);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initDevice(getIntent());
        super.onCreate(savedInstanceState);
        controlDevice = new DeviceController(mAppContext) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                if (!isFinishingOrDestroyed() && handleControlResult(uid, deviceId, result)) {
                    onControlResult(uid, deviceId, result);
                }
            }
        };
        PropertyReportManager.getInstance(mAppContext).addPayloadListener(reportListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initDevice(intent);
    }

    private void initDevice(Intent intent) {
        if (intent == null) {
            return;
        }
        Device extraDevice = (Device) intent.getSerializableExtra("device");
        if (extraDevice != null) {
            setDevice(extraDevice);
            deviceId = extraDevice.getDeviceId();
            uid = extraDevice.getUid();
            deviceType = extraDevice.getDeviceType();
        }
    }

    private void setDevice(Device newDevice) {
        device = newDevice;
        deviceName = newDevice.getDeviceName();
        room = RoomDao.getInstance().findRoomById(newDevice.getRoomId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShouldFinish) {
            registerEvent(this);
        }
        if (isShouldInit && deviceId != null) {
            Device savedDevice = DeviceDao.getInstance().getDeviceById(deviceId);
            if (savedDevice != null) {
                setDevice(savedDevice);
            } else if (isShouldFinish) {
                finish();
            }
        } else if (isShouldFinish && deviceId != null && DeviceDao.getInstance().getDeviceById(deviceId) == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterEvent(this);
        PropertyReportManager.getInstance(mAppContext).removePayloadListener(reportListener);
        if (controlDevice != null) {
            controlDevice.stopControl();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onEventMainThread(ActivityFinishEvent event) {
        if (isShouldFinish) {
            finish();
        }
    }

    public Device getDevice() {
        return device;
    }

    /**
     * First look at a result of controlDevice: a subclass returns false to drop the result before
     * onControlResult. All results are handled by default.
     */
    protected boolean handleControlResult(String uid, String deviceId, int result) {
        return true;
    }

    /**
     * Result of a command sent through controlDevice; 0 is success, any other result shows its
     * error.
     */
    protected void onControlResult(String uid, String deviceId, int result) {
        if (result != 0) {
            ToastUtil.showErrorCode(result);
        }
    }

    /**
     * A property report of any device, with all its fields; by default handed on with the
     * device id and the status values only.
     */
    public void onDeviceStatusChanged(String uid, String deviceId, int deviceType, int appDeviceId, int statusType,
                                      int value1, int value2, int value3, int value4, int alarmType,
                                      PayloadData payloadData) {
        onDeviceStatusChanged(deviceId, statusType, value1, value2, value3, value4, alarmType, payloadData);
    }

    /**
     * A property report of any device: its id, the status type, value1 to value4 and the alarm
     * type.
     */
    public void onDeviceStatusChanged(String deviceId, int statusType, int value1, int value2, int value3,
                                      int value4, int alarmType, PayloadData payloadData) {
    }

    /**
     * This device's stored status, read again on message 10 of handler.
     */
    protected void updateDeviceStatus(DeviceStatus deviceStatus) {
    }

    @Override
    public void onBarRightClick(View v) {
        if (device != null) {
            Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }
}
