/*
 * Edits an on/off Action with a SwitchView. Camera child devices use the "rf control" command with
 * device-specific codes from DeviceUtils in value1; other devices use "on" or "off" with 0 or 1.
 * bindAction maps those codes back to the switch's 0 and 1 before refreshing it, and each change
 * is passed to the ActionCallback.
 */
package com.zenlavex.homemate.device.timing.item;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.view.custom.SwitchView;
import com.smarthome.gynoid.R;

public class SwitchActionItem implements TimingItem, SwitchView.OnSwitchCheckedListener {
    private Context context;
    private SwitchView switchView;
    private ActionCallback listener;
    private Action action;
    private Device device;

    public SwitchActionItem(Context context) {
        this.context = context;
    }

    @Override
    public void bindView(ViewGroup viewGroup) {
        switchView = new SwitchView(context);
        switchView.setOpenCheckBoxText(context.getResources().getString(R.string.action_open));
        switchView.setCloseCheckBoxText(context.getResources().getString(R.string.action_close));
        switchView.setOnSwitchCheckedListener(this);
        viewGroup.removeAllViews();
        viewGroup.addView(switchView);
    }

    @Override
    public void setActionListener(ActionCallback cb) {
        this.listener = cb;
    }

    @Override
    public void bindAction(Action action) {
        this.action = action;
        // The mapping below changes only a local copy of value1, so the listener receives the
        // action exactly as it was bound.
        notifyActionChanged(action);
        int value1 = action.getValue1();
        // This local device is looked up by the action's device id and shadows the field. Display
        // uses the action's device, while taps use the device from setDevice.
        Device device= DeviceDao.getInstance().getDeviceById(action.getDeviceId());
        // The smart code shows 0 (open) and the alt code shows 1 (closed); any other value is
        // passed through unchanged. If both codes are equal, the smart code wins because it is
        // checked first.
        if (value1 == DeviceUtils.getSmartCode(device)) {
            value1 = 0;
        } else if (value1 == DeviceUtils.getAltCode(device)) {
            value1 = 1;
        }
        switchView.refresh(value1, true);
    }

    @Override
    public void setTiming(Timing timing) {

    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public void setActionType(int type) {

    }

    @Override
    public void setContainer(LinearLayout linearLayout) {

    }

    @Override
    public void setExtraLayout(LinearLayout linearLayout) {

    }

    @Override
    public void onSwitchOpened() {
        action.setCommand(DeviceTypeHelper.isCameraChildDevice(device) ? "rf control" : "on");
        // Camera child devices store the smart code for open and the alt code for close. Every
        // other device stores 0 and 1.
        action.setValue1(DeviceTypeHelper.isCameraChildDevice(device) ?
                DeviceUtils.getSmartCode(device) : 0);
        notifyActionChanged(action);
    }

    @Override
    public void onSwitchClosed() {
        action.setCommand(DeviceTypeHelper.isCameraChildDevice(device) ? "rf control" : "off");
        action.setValue1(DeviceTypeHelper.isCameraChildDevice(device) ?
                DeviceUtils.getAltCode(device) : 1);
        notifyActionChanged(action);
    }

    private void notifyActionChanged(Action action) {
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }
}
