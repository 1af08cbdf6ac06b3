package com.zenlavex.homemate.device.light.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceStatusDao;

/**
 * Base of the pages that set the action of one device (scene, linkage or light mode). The
 * arguments hold "device", "action" (the action being edited, may be null) and "bindActionType".
 * The chosen action is kept in command and value1..value4; getAction returns it. Once the view
 * exists the page is drawn from the action, or from the device's status when there is no action.
 */
public class BaseActionFragment extends BaseFragment {

    protected Action action;
    protected String uid;
    protected String deviceId;
    /**
     * Id under which the device's settings (level delay) are stored.
     */
    protected String paramId;
    protected int bindActionType;

    protected String command;
    protected int value1;
    protected int value2;
    protected int value3;
    protected int value4;

    @Override
    public void initData(Bundle arguments) {
        super.initData(arguments);
        device = (com.zenlavex.homemate.bo.Device) arguments.getSerializable("device");
        action = (Action) arguments.getSerializable("action");
        bindActionType = arguments.getInt("bindActionType", 0);
        if (device != null) {
            uid = device.getUid();
            deviceId = device.getDeviceId();
            paramId = device.getDeviceId();
        }
        if (action != null) {
            command = action.getCommand();
            value1 = action.getValue1();
            value2 = action.getValue2();
            value3 = action.getValue3();
            value4 = action.getValue4();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Draws the page from the action being edited, or from the device's status without one.
     */
    protected void initViews() {
        if (action != null && action.getCommand() != null && action.getCommand().length() > 0) {
            refreshAction(action);
        } else if (device != null) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
            if (deviceStatus != null) {
                refreshDeviceStatus(deviceStatus);
            }
        }
    }

    protected void refreshDeviceStatus(DeviceStatus deviceStatus) {
    }

    protected void refreshAction(Action action) {
    }

    /**
     * Takes the values of the device's status as the action (the status is an Action).
     */
    protected void applyDeviceStatus(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            refreshAction(deviceStatus);
        }
    }

    /**
     * Shows the action on the device while it is being set.
     */
    protected void previewAction(Action action) {
        Logger2.getCommDebugLogger().logDebug("previewAction()-action:" + action);
    }

    public void resetPreview() {
    }

    /**
     * Puts the device back as it was before the preview.
     */
    public void applyStatusPreview() {
    }

    /**
     * The action as set on the page: the given action (keeping its other fields) with the page's
     * command and values; an edited action is named from them, as a new one is, and an unchanged
     * one keeps its name.
     */
    public Action getAction() {
        Action result = action != null ? action : new Action();
        if (action != null && (!TextUtils.equals(command, action.getCommand()) || value1 != action.getValue1()
                || value2 != action.getValue2() || value3 != action.getValue3() || value4 != action.getValue4())) {
            // the editor names it from its values (applyAction); a stored action carries its name twice
            result.setActionName(null);
            result.setName("");
        }
        result.setDeviceId(deviceId);
        result.setCommand(command);
        result.setValue1(value1);
        result.setValue2(value2);
        result.setValue3(value3);
        result.setValue4(value4);
        return result;
    }
}
