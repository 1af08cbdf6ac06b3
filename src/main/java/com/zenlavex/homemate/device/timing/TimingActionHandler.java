/*
 * Chooses an editor item for a timed action according to the device's type and fills in the action
 * it edits. setDevice creates the editor, applyAction completes or defaults the action for the
 * current actionType and binds it, and setViews attaches the editor to its layouts. Timing, scene,
 * action type and listener are held here and copied into the editor. So setActionListener must
 * come before setDevice, and setDevice before setViews and applyAction.
 */
package com.zenlavex.homemate.device.timing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.group.GroupDevices;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.timing.item.AcPanelItem;
import com.zenlavex.homemate.device.timing.item.ActionCallback;
import com.zenlavex.homemate.device.timing.item.ActionViewItem;
import com.zenlavex.homemate.device.timing.item.StatusTextItem;
import com.zenlavex.homemate.device.timing.item.SwitchActionItem;
import com.zenlavex.homemate.device.timing.item.TimingItem;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.DeviceIconUtil;

public class TimingActionHandler {

    private Activity activity;
    private TimingItem actionController;
    private Device device;
    private Timing timing;
    private Scene scene;
    private int actionType;
    /**
     * Passed to the editor only when it is created in setDevice; setting it later does not reach
     * an existing editor.
     */
    private ActionCallback actionHandlerListener;

    public TimingActionHandler(Activity activity) {
        this.activity = activity;
    }

    public void setTiming(Timing timing) {
        this.timing = timing;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public void setDevice(Device device) {
        this.device = device;
        // Replaces any previous editor, so each new device starts with a fresh one.
        createController(device);
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void applyAction(Action action) {
        // Without an editor nothing happens and the action is dropped.
        if (actionController != null) {
            if (actionType == 0) {
                // Type 0 falls back to a default action derived from the device and its stored
                // status, which may still be null; a non-null action gets a display name if it has
                // none, and its uid and device ID are always overwritten from the device.
                if (action == null) {
                    action = BindTool.getDefaultAction3(device,
                            DeviceStatusDao.getInstance().getStatusById(device.getDeviceId()), 0);
                }
                if (action != null) {
                    if (TextUtils.isEmpty(action.getActionName())) {
                        String ationName = DeviceIconUtil.getActionDisplayName(activity, action);
                        action.setActionName(ationName);
                    }
                    action.setUid(device.getUid());
                    action.setDeviceId(device.getDeviceId());
                }
            } else if (actionType == 3) {
                if (action == null) {
                    action = new Action();
                }
                action.setUid(scene.getFamilyId());
                action.setDeviceId(scene.getSceneNo());
                action.setCommand("scene control");
            } else if (actionType == 4) {
                // Type 4 only guarantees a non-null action; any type not handled here passes the
                // given action through unchanged, null included.
                if (action == null) {
                    action = new Action();
                }
            } else if (actionType == 6) {
                if (action == null) {
                    action = new Action();
                    // Default to the opposite of the group's current state
                    if (GroupDevices.buildGroupStatus(device.getDeviceId()).getValue1() == 0) {
                        action.setCommand("off");
                        action.setValue1(1);
                    } else {
                        action.setCommand("on");
                        action.setValue1(0);
                    }
                }
                action.setUid(device.getUid());
                action.setDeviceId(device.getDeviceId());
            }
            // The editor gets the timing and type before the action, so bindAction sees both.
            actionController.setTiming(timing);
            actionController.setActionType(actionType);
            actionController.bindAction(action);
        }
    }

    public void setViews(LinearLayout container, LinearLayout extraView, ViewGroup actionLayout) {
        // Dereferences the editor directly, so it fails if setDevice has not run.
        actionController.setContainer(container);
        actionController.setExtraLayout(extraView);
        actionController.bindView(actionLayout);
    }

    public void setActionListener(ActionCallback actionHandlerListener) {
        this.actionHandlerListener = actionHandlerListener;
    }

    private void createController(Device device) {
        // Checks run in this order and the first match wins; a null device matches none and gets
        // ActionViewItem.
        if (isTimingSwitchDevice(device)) {
            actionController = new AcPanelItem(activity);
        } else if (isSpecialDevice(device)) {
            actionController = new SwitchActionItem(activity);
        } else if (isType78Device(device)) {
            actionController = new StatusTextItem(activity);
        } else {
            actionController = new ActionViewItem(activity);
        }

        actionController.setDevice(device);
        actionController.setActionListener(actionHandlerListener);
    }

    // Device types whose timing action is edited with AcPanelItem
    private boolean isTimingSwitchDevice(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        // Type 36 qualifies only when DeviceTypeHelper does not flag it; the other ten types match
        // on type alone.
        return (deviceType == 36
                && !DeviceTypeHelper.isFlaggedDevice(device))
                || deviceType == 43
                || deviceType == 29
                || deviceType == 64
                || deviceType == 104
                || deviceType == 2
                || deviceType == 1
                || deviceType == 102
                || deviceType == 10
                || deviceType == 77
                || deviceType == 112;
    }

    /**
     * Type 78 gets StatusTextItem.
     */
    private boolean isType78Device(Device device) {
        if (device == null)
            return false;
        int deviceType = device.getDeviceType();
        return deviceType == 78;
    }

    private boolean isType108Device(Device device) {
        if (device == null)
            return false;
        int deviceType = device.getDeviceType();
        return deviceType == 108;

    }


    // Device types whose timing action is edited with SwitchActionItem
    private boolean isSpecialDevice(Device device) {
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        // Both conditions are needed: a camera child device whose type is one of these ten.
        return (DeviceTypeHelper.isCameraChildDevice(device)
                && (deviceType == 34
                || deviceType == 42
                || deviceType == 106
                || deviceType == 105
                || deviceType == 73
                || deviceType == 74
                || deviceType == 75
                || deviceType == 76
                || deviceType == 126
                || deviceType == 127));

    }


}
