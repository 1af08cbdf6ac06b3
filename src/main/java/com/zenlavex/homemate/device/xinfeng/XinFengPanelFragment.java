/*
 * Shows a quick-control dialog for an air device with PM and CO2 readings, mode buttons and three
 * fan speeds. It reads the device's stored status, decodes power, operate mode, cycle mode, fan
 * speed and an 8-bit level from the packed integers, and reflects them in the readouts and the
 * selected and enabled state of the buttons. A click edits those decoded fields and re-packs them
 * into value2. It then either sends a control command or, when sharedStatusFlag is set, writes the
 * result into action instead. The fragment registers for status reports when the dialog is created
 * and unregisters on dismiss and destroy; each report for this device re-runs refreshStatus, which
 * redraws every view. DeviceTypeHelper flags decide which rows and buttons exist and how the high
 * speed is encoded.
 */
package com.zenlavex.homemate.device.xinfeng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.SignalLevelUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.view.custom.XinFengButton;
import com.smarthome.gynoid.R;

/**
 * Implements DeviceStatusListener so PropertyReportManager can push reports here, and acts as the
 * click listener for every control bound in bindViews.
 */
public class XinFengPanelFragment extends BaseFastControlFragment implements DeviceStatusListener {

    private RelativeLayout rlPm;
    private RelativeLayout rlCo2;
    private ImageView ivPmColorLine;
    private ImageView ivCo2ColorLine;
    private XinFengButton btnPower;
    private XinFengButton btnAutoMode;
    private XinFengButton btnHeatExchange;
    private XinFengButton btnEmptiness;
    private XinFengButton btnSpeedHigh;
    private XinFengButton btnSpeedMiddle;
    private XinFengButton btnSpeedLow;
    private TextView tvPm;
    private TextView tvCo2;
    private TextView tvPmConcentration;
    private TextView tvCo2Concentration;
    private TextView tvBlank;
    private ImageView ivSetup;
    /**
     * 设备状态。
     */
    protected Action action;

    /**
     * Row read from DeviceStatusDao in refreshStatus; when action is set its four values are
     * overwritten in place, so the panel shows the action's settings rather than the live unit.
     */
    private DeviceStatus deviceStatus;

    /**
     * 设备状态
     */
    private int powerState;

    /**
     * Fields decoded from value2 by refreshStatus: operateMode is 1 for auto and 0 for manual,
     * cycleMode 1 selects the emptiness button and 0 the heat exchange button, and fanSpeed 1, 2
     * and 3 map to low, middle and high. powerState, from value1, is 0 when the unit is on and 1
     * when off; every enabled and selected test below checks powerState == 0.
     */
    private int operateMode;
    private int cycleMode;
    private int exchangeFlag;
    private int fanSpeed;
    /**
     * Decoded from bits 16–23 of value2; onClick divides it by 100 before packing it back into the
     * same 8-bit slot.
     */
    private int concentrationLevel;
    /**
     * Raw value3 and value4 of the status; 0 is shown as NA.
     */
    private int pmValue, co2Value;

    /**
     * Operation name passed to controlAirConditioner, set by each command-producing case of
     * onClick.
     */
    private String lastOperation;
    /**
     * Set in onAttach; updatePmCo2Views loads its drawables through it, so views can only be
     * refreshed after attach.
     */
    private Context appContext;
    /**
     * When true, clicks only edit action and redraw; no sound is played and no command is sent.
     */
    private boolean sharedStatusFlag;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_xinfeng_panel, null);
        PropertyReportManager.getInstance(getActivity()).addDeviceStatusListener(this);
        bindViews(view);
        refreshStatus();
        return createDialog(view);
    }

    /**
     * view_top and view_bottom are routed to onClick but match no case there, so they fall into
     * the default branch and close the dialog. After binding, the layout is adapted by device
     * flag. Flag3 hides the CO2 row and emptiness button and relabels heat exchange as manual.
     * Flag2 also hides both readout rows and relabels the auto button as period mode.
     */
    private void bindViews(View view) {
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) view.findViewById(R.id.iv_device_icon);
        tvBlank = (TextView) view.findViewById(R.id.tv_blank);
        tvPm = (TextView) view.findViewById(R.id.tv_xinfeng_pm);
        tvCo2 = (TextView) view.findViewById(R.id.tv_xinfeng_co2);
        tvPmConcentration = (TextView) view.findViewById(R.id.tv_xinfeng_pm_concentration);
        tvCo2Concentration = (TextView) view.findViewById(R.id.tv_xinfeng_co2_concentration);
        ivPmColorLine = (ImageView) view.findViewById(R.id.iv_pm_color_line);
        ivCo2ColorLine = (ImageView) view.findViewById(R.id.iv_co2_color_line);
        ivSetup = (ImageView) view.findViewById(R.id.iv_xinfeng_setup);
        btnPower = (XinFengButton) view.findViewById(R.id.btn_power);
        btnAutoMode = (XinFengButton) view.findViewById(R.id.btn_auto_mode);
        btnHeatExchange = (XinFengButton) view.findViewById(R.id.btn_heat_exchange);
        btnEmptiness = (XinFengButton) view.findViewById(R.id.btn_emptiness);
        btnSpeedHigh = (XinFengButton) view.findViewById(R.id.btn_speedHigh);
        btnSpeedMiddle = (XinFengButton) view.findViewById(R.id.btn_speedMiddle);
        btnSpeedLow = (XinFengButton) view.findViewById(R.id.btn_speedLow);
        rlPm = (RelativeLayout) view.findViewById(R.id.rl_pm);
        rlCo2 = (RelativeLayout) view.findViewById(R.id.rl_co2);
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        view.findViewById(R.id.ivMore).setVisibility(View.GONE);
        view.findViewById(R.id.iv_xinfeng_timer).setOnClickListener(this);
        ivSetup.setOnClickListener(this);
        btnSpeedHigh.setOnClickListener(this);
        btnSpeedMiddle.setOnClickListener(this);
        btnSpeedLow.setOnClickListener(this);
        btnHeatExchange.setOnClickListener(this);
        btnEmptiness.setOnClickListener(this);
        btnPower.setOnClickListener(this);
        btnAutoMode.setOnClickListener(this);

        if (DeviceTypeHelper.getInstance().isType108Flag3(device)) {
            rlCo2.setVisibility(View.GONE);
            btnEmptiness.setVisibility(View.GONE);
            btnHeatExchange.setText(getResources().getString(R.string.xinfeng_manual_mode));
            btnAutoMode.setText(getResources().getString(R.string.xinfeng_operate_mode_auto));
            btnHeatExchange.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_selected));
            btnHeatExchange.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_unselected));
        } else if (DeviceTypeHelper.getInstance().isType108Flag2(device)) {
            rlPm.setVisibility(View.GONE);
            rlCo2.setVisibility(View.GONE);
            tvBlank.setVisibility(View.GONE);

            btnEmptiness.setVisibility(View.GONE);
            btnHeatExchange.setText(getResources().getString(R.string.xinfeng_manual_mode));
            btnAutoMode.setText(getResources().getString(R.string.xinfeng_period_mode));
            btnHeatExchange.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_selected));
            btnHeatExchange.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_unselected));
        }
    }

    /**
     * If no status row exists nothing is decoded or redrawn, so the fields keep their last values;
     * the setup icon is still hidden for users outside the current family.
     */
    private void refreshStatus() {
        deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
        if (deviceStatus != null) {
            // An existing action overrides the stored values, so the decoded fields reflect what
            // the action would set.
            if (action != null) {
                deviceStatus.setValue1(action.getValue1());
                deviceStatus.setValue2(action.getValue2());
                deviceStatus.setValue3(action.getValue3());
                deviceStatus.setValue4(action.getValue4());

            }
            powerState = SignalLevelUtil.passThrough(deviceStatus.getValue1());
            operateMode = SignalLevelUtil.getBit31(deviceStatus.getValue2());
            cycleMode = SignalLevelUtil.getBit30(deviceStatus.getValue2());
            exchangeFlag = SignalLevelUtil.getBits26To27(deviceStatus.getValue2());
            fanSpeed = SignalLevelUtil.getBits28To29(deviceStatus.getValue2());
            concentrationLevel = SignalLevelUtil.getScaledBits16To23(deviceStatus.getValue2());
            pmValue = deviceStatus.getValue3();
            co2Value = deviceStatus.getValue4();

            refreshViews();
        }

        if (!FamilyManager.isCurrentUserInFamily()) {
            ivSetup.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws everything from the decoded fields; runs after each status refresh and after each
     * local edit of action.
     */
    private void refreshViews() {
        updatePmCo2Views();
        updateButtonsEnabled();
        updateButtonsSelected();
        updateFanSpeedVisibility();
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the host activity for the drawable lookups in updatePmCo2Views.
        appContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // The settings and share entries are handled by the base class and skip the command path
        // entirely.
        if (v.getId() == R.id.settingsTextView || v.getId() == R.id.shareTextView) {
            super.onClick(v);
            return;
        }

        // In local-edit mode any button other than power also switches the unit on by setting
        // powerState to 0.
        if (v.getId() != R.id.btn_power) {
            if (sharedStatusFlag) {
                powerState = 0;  //除开关键外，其余按键默认打开设备
            }
        }
        switch (v.getId()) {
            //自动模式
            case R.id.btn_auto_mode:
                operateMode = 1;
                lastOperation = "operate mode";
                break;

            //空气净化
            case R.id.btn_emptiness:
                operateMode = 0;
                cycleMode = 1;
                lastOperation = "cycle mode";
                break;

            //内换气
            case R.id.btn_heat_exchange:
                operateMode = 0;
                cycleMode = 0;
                lastOperation = "cycle mode";
                break;

            // Toggles power: 0 (on) becomes 1 and is sent as "off"; 1 becomes 0 and is sent as
            // "on".
            case R.id.btn_power:
                //开关
                if (powerState == 0) {  //开
                    powerState = 1;
                    lastOperation = "off";
                } else {  //关
                    powerState = 0;
                    lastOperation = "on";
                }
                break;

            //高档
            case R.id.btn_speedHigh:
                // Operator precedence groups this as (cycleMode 1 on a Flag0 device) or any Flag3
                // or any Flag2 device; those get 3. Everything else encodes high as 2. For
                // example, a Flag0 device in cycleMode 0 sends 2, which updateButtonsSelected and
                // getFanSpeedText still treat as high.
                if (cycleMode == 1 && DeviceTypeHelper.getInstance().isType108Flag0(device) ||
                        DeviceTypeHelper.getInstance().isType108Flag3(device) || DeviceTypeHelper.getInstance().isType108Flag2(device)) {  //空气净化模式下,如果是限定设备，风速为高档
                    fanSpeed = 3;
                } else {  //是中档
                    fanSpeed = 2;
                }
                lastOperation = "fan mode";
                break;

            //中档
            case R.id.btn_speedMiddle:
                fanSpeed = 2;
                lastOperation = "fan mode";
                break;

            //低档
            case R.id.btn_speedLow:
                fanSpeed = 1;
                lastOperation = "fan mode";
                break;

            // Opening another screen returns early, so no value2 is built and no command is sent.
            case R.id.iv_xinfeng_setup:
                Intent intentSetup = new Intent();
                intentSetup.putExtra("device", device);
                intentSetup.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intentSetup);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_xinfeng_timer:
                Intent intentTimer = new Intent();
                intentTimer.putExtra("device", device);
                intentTimer.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intentTimer);
                dismissAllowingStateLoss();
                return;
            // Any other view, including the top and bottom areas, closes the dialog and hands the
            // click to the base class.
            default:
                dismissAllowingStateLoss();
                super.onClick(v);
                return;
        }
        // Value and width pairs: the level divided by 100 in 8 bits, a 2-bit zero, then
        // exchangeFlag, fanSpeed, cycleMode and operateMode in 2, 2, 1 and 1 bits. These widths
        // line up with the bit ranges refreshStatus reads (16–23, 26–27, 28–29, 30, 31).
        int value2 = ValueConverter.packBits(
                (concentrationLevel / 100), 8, 0, 2,
                exchangeFlag, 2,
                fanSpeed, 2,
                cycleMode, 1,
                operateMode, 1);

        // Local edit: reuses or creates action, stores power and the packed value2, names it from
        // XinFengStatusHelper.getStatusDescription and redraws from the edited fields.
        if (sharedStatusFlag) {
            if (action == null) {
                action = new Action();
            }
            action.setValue1(powerState);
            action.setDeviceId(deviceId);
            action.setValue2(value2);
            action.setCommand("status control");
            action.setName(XinFengStatusHelper.getStatusDescription(action));
            refreshViews();
        } else {
            SoundEffectPlayer.getInstance().playSwitchSound(4);
            // A non-power button pressed while the unit is off (1) first sends an "on" command.
            // The chosen operation then goes out with powerState 0. Both calls are issued without
            // waiting for the first result.
            if (v.getId() != R.id.btn_power && powerState == 1) {
                powerState = 0;
                DeviceControlApi.controlAirConditioner(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), deviceId, "on", powerState,
                        value2, 0, 0, new ExtendedResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent event) {
                                // Result code 26 closes the dialog; any other result of this
                                // preliminary call is ignored.
                                if (event.getResult() == 26) {
                                    dismissAllowingStateLoss();
                                }
                            }
                        });
            }
            DeviceControlApi.controlAirConditioner(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), deviceId, lastOperation, powerState,
                    value2, 0, 0, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            // Failures show the error code; result 26 also closes the dialog.
                            if (!event.isSuccess()) {
                                ToastUtil.showErrorCode(event.getResult());
                            }
                            if (event.getResult() == 26) {
                                dismissAllowingStateLoss();
                            }
                        }
                    });
        }
    }

    /**
     * A reading of 0 shows NA, but the concentration label and tint are still computed from 0,
     * which falls in the lowest band of XinFengStatusHelper.
     */
    private void updatePmCo2Views() {
        if (pmValue == 0) {
            tvPm.setText("NA");
        } else {
            tvPm.setText("" + pmValue);
        }
        if (co2Value == 0) {
            tvCo2.setText("NA");
        } else {
            tvCo2.setText("" + co2Value);
        }
        tvPmConcentration.setText(XinFengStatusHelper.getPmConcentrationText(pmValue));
        tvCo2Concentration.setText(XinFengStatusHelper.getCo2ConcentrationText(co2Value));
        ivPmColorLine.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithColor(
                SignalLevelUtil.getLevelColorA(pmValue),
                appContext.getResources().getDrawable(R.drawable.fresh_air_pm_bg)));
        ivCo2ColorLine.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithColor(
                SignalLevelUtil.getLevelColorB(co2Value),
                appContext.getResources().getDrawable(R.drawable.fresh_air_bg)));
    }

    /**
     * Mode buttons are usable only while the unit is on (powerState 0).
     */
    private void updateButtonsEnabled() {
        btnEmptiness.setEnabled(powerState == 0);
        btnHeatExchange.setEnabled(powerState == 0);
        btnAutoMode.setEnabled(powerState == 0);
        if (DeviceTypeHelper.getInstance().isType108Flag3(device)) {
            /**
             * 此判断用在风速的可用的状态中，是手动模式的时候，低中高风都为可点击状态，自动模式的时候只有当前风速为可点击状态
             */
            btnSpeedLow.setEnabled(powerState == 0 && (fanSpeed == 1 && operateMode == 1 || operateMode == 0));
            btnSpeedMiddle.setEnabled(powerState == 0 && (fanSpeed == 2 && operateMode == 1 || operateMode == 0));
            btnSpeedHigh.setEnabled(powerState == 0 && (fanSpeed == 3 && operateMode == 1 || operateMode == 0));
        } else {
            btnSpeedLow.setEnabled(powerState == 0);
            btnSpeedMiddle.setEnabled(powerState == 0);
            btnSpeedHigh.setEnabled(powerState == 0);
        }
    }

    private void updateButtonsSelected() {
        // For Flag0 devices high is highlighted for fanSpeed 2 in cycleMode 0, or fanSpeed 3 in
        // cycleMode 1, matching how onClick encodes high. In the first case middle is also
        // selected, but updateFanSpeedVisibility hides it.
        if (DeviceTypeHelper.getInstance().isType108Flag0(device)) {
            btnSpeedHigh.setSelected(powerState == 0 && (cycleMode == 0 && fanSpeed == 2 || cycleMode == 1 && fanSpeed == 3));
        } else {
            btnSpeedHigh.setSelected(powerState == 0 && fanSpeed == 3);
        }
        btnSpeedMiddle.setSelected(powerState == 0 && fanSpeed == 2);
        btnSpeedLow.setSelected(powerState == 0 && fanSpeed == 1);
        btnHeatExchange.setSelected(powerState == 0 && operateMode == 0 && cycleMode == 0);
        btnEmptiness.setSelected(powerState == 0 && operateMode == 0 && cycleMode == 1);
        btnAutoMode.setSelected(powerState == 0 && operateMode == 1);
        // The power button shows as selected while the unit is on.
        btnPower.setSelected(powerState == 0);
    }

    private void updateFanSpeedVisibility() {
        if (DeviceTypeHelper.getInstance().isType108Flag0(device)) {
            // Flag0 devices hide the middle speed in cycleMode 0, all other types hide it for any
            // non-zero cycleMode. INVISIBLE keeps its space, so the other speed buttons keep their
            // positions.
            btnSpeedMiddle.setVisibility(cycleMode == 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            btnSpeedMiddle.setVisibility(cycleMode != 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregisters as soon as the dialog closes, through the application context; onDestroy
        // repeats the removal.
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).removeDeviceStatusListener(this);
    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports for other devices are ignored. The passed status is not used; refreshStatus
        // re-reads the store instead.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            refreshStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).removeDeviceStatusListener(this);
    }
}
