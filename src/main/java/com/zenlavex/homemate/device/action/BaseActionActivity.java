package com.zenlavex.homemate.device.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.DeviceIconUtil;

/**
 * Base of the screens that choose what a device does in a scene, linkage, timer or binding. The
 * caller passes the device under "device", the action being edited (if any) under "action" and
 * the binding type under "bindActionType". The subclass shows and edits command, keyName, value1
 * and value2; going back writes them into the action, names it after them and returns it under
 * "action" with RESULT_OK. Until a command is chosen, back returns nothing.
 */
public class BaseActionActivity extends BaseActivity {

    protected Device device;
    protected String deviceId;
    protected String uid;
    /**
     * The action being edited; created from the device when the caller passed none and a command
     * is chosen.
     */
    protected Action action;
    /**
     * The action passed in by the caller, for screens that pick one from a list.
     */
    protected Action selectedAction;
    protected int actionType;
    protected String command;
    protected String keyName;
    protected int value1;
    protected int value2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        device = (Device) intent.getSerializableExtra("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
        }
        action = (Action) intent.getSerializableExtra("action");
        selectedAction = action;
        actionType = intent.getIntExtra("bindActionType", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViews();
    }

    /**
     * Sets the action type and shows the action passed in, or else the device's current status.
     */
    protected void initActionType(int actionType) {
        this.actionType = actionType;
        if (action != null) {
            loadAction(action);
        } else if (deviceId != null) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
            if (deviceStatus != null) {
                loadDeviceStatus(deviceStatus);
            }
        }
    }

    /**
     * Shows the action passed in. Subclasses read its command and values.
     */
    protected void loadAction(Action action) {
        this.action = action;
    }

    /**
     * Shows the device's current status when no action was passed in.
     */
    protected void loadDeviceStatus(DeviceStatus deviceStatus) {
    }

    /**
     * Takes the device's status as the starting command: value1 0 is "on", anything else "off".
     * Only the fields change; the views follow in updateViews.
     */
    protected void applyDeviceStatus(DeviceStatus deviceStatus) {
        if (deviceStatus == null) {
            return;
        }
        value1 = deviceStatus.getValue1();
        value2 = deviceStatus.getValue2();
        command = value1 == 0 ? "on" : "off";
    }

    /**
     * Shows the action again after it was changed.
     */
    protected void refreshAction(Action action) {
    }

    protected void refreshAction() {
        if (action != null) {
            refreshAction(action);
        }
    }

    /**
     * Updates the views from command and the values; called on every resume.
     */
    protected void updateViews() {
    }

    @Override
    public void onBackPressed() {
        if (command != null) {
            if (action == null) {
                action = new Action();
                action.setUid(uid);
                action.setDeviceId(deviceId);
            }
            action.setCommand(command);
            action.setKeyName(keyName);
            action.setValue1(value1);
            action.setValue2(value2);
            action.setActionName(DeviceIconUtil.getActionDisplayName(this, action));
            // a stored action carries its name twice (SceneBindDao), and the name goes out first
            action.setName(action.getActionName());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            intent.putExtra("device", device);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
