/*
 * A quick-control dialog for a floor heating device: creating it inflates the layout, wires the
 * clicks, fills a horizontal picker with setpoints 10 to 30, builds a DeviceController and
 * registers for device status pushes. Stored status from DeviceStatusDao is mapped onto the
 * picker, the on/off button and the current-temperature text by refreshStatus, both on resume and
 * on each matching push. User actions (on/off, picking a setpoint) go out through the controller.
 * The userAdjusting flag is set when a command goes out and cleared in the control result
 * callback, and while it is set refreshes leave the picker alone. The status listener is removed
 * on dismiss, and the controller's requests are stopped on destroy.
 */
package com.zenlavex.homemate.device.home.fastcontrol.floorheat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TemperatureUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.XinFengButton;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class FloorHeatFastControlFragment extends BaseFastControlFragment implements DeviceStatusListener, HorizontalView.OnItemSelectListener {
    /**
     * True from sending an on/off or setpoint command until onControlDeviceResult arrives. While
     * it is true, refreshStatus does not reposition the picker, so a status push that still
     * carries the old setpoint cannot snap the wheel back.
     */
    private boolean userAdjusting;
    private HorizontalView tempPicker;
    private TextView tempText;
    private ImageView settingIcon;
    private ImageView timingIcon;

    private DeviceController controller;
    /**
     * Holds the strings "10".."30", so list index i stands for i + 10 degrees. The picker and
     * onItemSelect both rely on this mapping.
     */
    private List<String> temperatures = new ArrayList<>();
    private XinFengButton onOffButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.activity_floor_heat_fast_control, null);
        initViews(rootView);
        initController();
        //添加设备状态变化监听
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).addDeviceStatusListener(this);
        Dialog dialog = createDialog(rootView);
        return dialog;
    }

    private void initViews(View rootView) {
        tempPicker = (HorizontalView) rootView.findViewById(R.id.pickViewTemp);
        onOffButton = (XinFengButton) rootView.findViewById(R.id.btnOnOff);
        deviceNameView = (TextView) rootView.findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) rootView.findViewById(R.id.iv_device_icon);
        tempText = (TextView) rootView.findViewById(R.id.tv_temp);
        timingIcon = (ImageView) rootView.findViewById(R.id.iv_timing);
        settingIcon = (ImageView) rootView.findViewById(R.id.iv_setting);

        rootView.findViewById(R.id.ivMore).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_top).setOnClickListener(this);
        rootView.findViewById(R.id.view_bottom).setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        timingIcon.setOnClickListener(this);
        onOffButton.setOnClickListener(this);

        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
        // Arguments are evaluated left to right, so buildTemperatures fills the list before
        // indexOf searches it. For example, a stored setpoint of 22 gives indexOf("22") = 12, and
        // a value outside 10..30 gives -1.
        tempPicker.setDataLimit(2, 2, 5);
        tempPicker.setTextWidth(DeviceUtils3.dpToPxInt(ViHomeProApp.getSharedContext(), 60.0F));
        tempPicker.setVoice(true, 4);
        tempPicker.setData(buildTemperatures(), temperatures.indexOf("" + TemperatureUtils.getTemperatureFromStatus(deviceStatus)));
        tempPicker.setOnItemSelectListener(this);
    }

    private List<String> buildTemperatures() {
        if (this.temperatures == null) {
            return null;
        }
        // Clearing first means repeated calls rebuild the same 21 entries instead of appending
        // duplicates.
        this.temperatures.clear();
        for (int i = 10; i <= 30; i++) {
            this.temperatures.add("" + i);
        }
        return temperatures;
    }

    public void initController() {
        controller = new DeviceController(getActivity()) {
            @Override
            public void onControlDeviceResult(String orderId, String cmd,
                                              int result) {
                // The flag is cleared whatever the result, and only a non-zero result is shown as
                // an error code.
                userAdjusting = false;
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the dialog shows fresh stored status each time it comes back to
        // the foreground.
        updateViews();
    }

    /**
     * 更新视图
     */
    private void updateViews() {
        if (!FamilyManager.isCurrentUserInFamily()) {
            settingIcon.setVisibility(View.GONE);
        }
        refreshStatus();
    }

    /**
     * 刷新状态
     */
    private void refreshStatus() {
        if (device != null) {
            deviceNameView.setText(device.getDeviceName());//更新设备名
        } else {
            ToastUtil.showToastResId(R.string.DATA_NOT_EXIST);
            dismissAllowingStateLoss();
        }

        if (!StringUtil.isEmpty(deviceId)) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
            if (deviceStatus != null) {
                // The device counts as on only when the action flag equals 8. Any other value
                // disables the picker, unselects the button and greys the temperature text.
                boolean onOff = TemperatureUtils.getFlagFromAction(deviceStatus) == 8;
                tempText.setText(String.format(getString(R.string.floorheat_temp), "" + TemperatureUtils.getCurrentTempFromStatus(deviceStatus)));
                Logger2.getModuleLogger().logDebug("current tem=" + TemperatureUtils.getTemperatureFromStatus(deviceStatus));
                if (!userAdjusting) {
                    // Setpoint minus 10 gives the picker index, matching the list built from 10.
                    // For example, 24 selects index 14.
                    tempPicker.setIndexSelect(TemperatureUtils.getTemperatureFromStatus(deviceStatus) - 10);//(10-30)  选择到10开始
                }
                tempPicker.setEnable(onOff);
                onOffButton.setSelected(onOff);
                tempText.setTextColor(ContextCompat.getColor(getActivity(), onOff ? R.color.black : R.color.gray_white));
            } else {
                // With no stored status, the picker falls back to index 15, which is "25" in the
                // list.
                tempPicker.setIndexSelect(15);
                tempText.setText(getString(R.string.unknown));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOnOff: //开关
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                // Toggles against the stored flag: 8 sends off, anything else sends on. With no
                // stored status it sends off without setting userAdjusting.
                if (controller != null && device != null) {
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
                    if (deviceStatus != null) {
                        userAdjusting = true;
                        if (TemperatureUtils.getFlagFromAction(deviceStatus) == 8) {
                            controller.off(device.getUid(), device.getDeviceId());
                        } else {
                            controller.on(device.getUid(), device.getDeviceId());
                        }
                    } else {
                        controller.off(device.getUid(), device.getDeviceId());
                    }
                }
                break;
            case R.id.iv_timing://定时
                Intent deviceTimerIntent = new Intent();
                // The device travels as the "device" extra, and the dialog closes after the
                // activity is started.
                deviceTimerIntent.putExtra("device", device);
                deviceTimerIntent.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(deviceTimerIntent);
                dismissAllowingStateLoss();
                break;
            case R.id.iv_setting://设置
                Intent airBoxSettingIntent = new Intent();
                airBoxSettingIntent.putExtra("device", device);
                airBoxSettingIntent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(airBoxSettingIntent);
                dismissAllowingStateLoss();
                break;
            // Reached for the top and bottom backdrop views. The dialog is dismissed before the
            // click is passed to the base class.
            default:
                dismissAllowingStateLoss();
                super.onClick(v);
                break;
        }

    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (device != null) {
            // Only pushes for this dialog's device id trigger a refresh. Others are ignored.
            if (device.getDeviceId().equals(deviceId)) {
                refreshStatus();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Pairs with the registration in onCreateDialog, so pushes stop reaching a dismissed
        // dialog.
        super.onDismiss(dialog);
        //移除设备状态变化监听
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).removeDeviceStatusListener(this);
    }

    @Override
    public void onItemSelect(int index) {
        try {
            // The bounds check keeps a picker index outside the 21 entries from sending anything.
            if (index < temperatures.size() && index >= 0) {
                String tem = temperatures.get(index);
                // A NumberFormatException from parseInt is a subclass of IllegalArgumentException,
                // so the catch below logs it instead of crashing.
                int param = Integer.parseInt(tem);
                Logger2.getModuleLogger().logDebug("set tem=" + tem);
                userAdjusting = true;
                controller.setFloorHeatTemp(device.getUid(), device.getDeviceId(), param);
            }
        } catch (IllegalArgumentException e) {
            Logger2.getCommLogger().logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any requests still tied to this controller once the fragment is destroyed.
        BaseRequest.stopRequests(controller);
    }
}
