/*
 * Settings page for the same device type with two entries: a filter replacement alarm time chosen
 * from 1500 to 6000 hours in steps of 500, and a usage page opened in a web view. The device comes
 * from the fragment arguments and is refreshed from DeviceDao on resume. The shown time is re-read
 * on view creation, on resume and on each payload report for this device, which the fragment
 * receives only between onResume and onPause. Choosing a new time reads the stored status,
 * re-packs value2 with the time in hundreds of hours and sends an "alarm time" command; the label
 * changes only once the result arrives.
 */
package com.zenlavex.homemate.device.xinfeng;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.PayloadListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.SignalLevelUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.popup.SinglePopup;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class XinFengSettingFragment extends BaseFragment implements PayloadListener {

    /**
     * 最小报警时间为1500小时。
     */
    private static final int MIN_ALARM_TIME = 1500;

    /**
     * 最大报警时间为6000小时。
     */
    private static final int MAX_ALARM_TIME = 6000;
    private CustomItemView alarmTimeItem;
    private CustomItemView instructionItem;
    private SinglePopup timePopup;
    private Device device;
    /**
     * Last accepted alarm time in hours; a value outside 1500–6000 is kept, but it is never
     * displayed or preselected.
     */
    private int alarmTime;
    /**
     * Fields decoded from the stored status in setAlarmTime and sent back in the command. They
     * start at 0 and keep their last values when no status row is found.
     */
    private int alarmStatusValue, operateModeValue, cycleModeValue, exchangeValue,
            emptinessValue, fanValue, powerValue;
    private DeviceStatus deviceStatus;
    /**
     * When true, both entries are hidden.
     */
    private boolean firstEditDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle is dereferenced without a null check, so the fragment must be
        // created with arguments.
        device = (Device) bundle.getSerializable("device");
        firstEditDevice = bundle.getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xinfeng_setting, container, false);
        alarmTimeItem = (CustomItemView) view.findViewById(R.id.civ_alarm_time);
        alarmTimeItem.setOnClickListener(this);
        // Both entries are hidden when first_edit_device is true, and again below for Flag2 and
        // Flag3 devices whatever that flag says.
        alarmTimeItem.setVisibility(firstEditDevice ? View.GONE : View.VISIBLE);
        instructionItem = (CustomItemView) view.findViewById(R.id.civ_instruction);
        instructionItem.setOnClickListener(this);
        instructionItem.setVisibility(firstEditDevice ? View.GONE : View.VISIBLE);

        if (DeviceTypeHelper.getInstance().isType108Flag2(device) || DeviceTypeHelper.getInstance().isType108Flag3(device)) {
            alarmTimeItem.setVisibility(View.GONE);
            instructionItem.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showAlarmTime();
    }

    private void showAlarmTime() {
        // Only a value within 1500–6000 updates the label; otherwise the previous text stays, for
        // example when the value is 0.
        alarmTime = SignalLevelUtil.getDeviceStatusValue(device);
        if (alarmTime >= MIN_ALARM_TIME && alarmTime <= MAX_ALARM_TIME) {
            alarmTimeItem.setRightText(alarmTime + " " + getString(R.string.xinfeng_alarm_time_unit));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.device != null) {
            // Swaps in the stored copy of the device so the alarm time reflects changes made while
            // paused; if the store has none, the old object is kept.
            Device device = DeviceDao.getInstance().getDeviceById(this.device.getDeviceId());
            if (device != null) {
                this.device = device;
                showAlarmTime();
            }
        }
        // Listens only while resumed; onPause removes the listener.
        PropertyReportManager.getInstance(ViHomeProApp.getSharedContext()).addPayloadListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PropertyReportManager.getInstance(ViHomeProApp.getSharedContext()).removePayloadListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.civ_alarm_time:
                // A popup still open from an earlier click is closed before a new one is created.
                if (timePopup != null && timePopup.isShowing()) {
                    timePopup.dismiss();
                }
                timePopup = new SinglePopup(getActivity(), new SinglePopup.ITimeListener() {

                    @Override
                    public void onTempSelect(String text) {
                        setAlarmTime(text);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                timePopup.showView(getActivity().getResources().getString(R.string.xinfeng_filter_replacement_time), buildTimeOptions());
                // The current time is preselected only when it lies in range.
                if (alarmTime >= MIN_ALARM_TIME && alarmTime <= MAX_ALARM_TIME) {
                    timePopup.setSelectText(alarmTime + " " + getString(R.string.countDown_hour));
                }
                break;

            case R.id.civ_instruction:
                openInstruction();
                break;
        }
    }

    private List<String> buildTimeOptions() {
        String hour;
        List<String> timeList = new ArrayList<>();
        hour = getString(R.string.time_hours);
        timeList.clear();
        // Ten options, 1500 + 500·i for i = 0..9: 1500, 2000, … 6000, each followed by the hour
        // unit.
        for (int i = 0; i <= 9; i++) {
            timeList.add((MIN_ALARM_TIME + 500 * i) + " " + hour);
        }
        return timeList;
    }

    private void setAlarmTime(String text) {
        String hours = getActivity().getResources().getString(R.string.time_hours);
        if (!StringUtil.isEmpty(text) && text.contains(hours)) {
            // Every option begins with a four-digit number, so the first four characters are the
            // hours; the option built for i = 2 parses to 2000.
            final int alarmTime = Integer.parseInt(text.substring(0, 4));
            // Picking the current value sends nothing.
            if (alarmTime != this.alarmTime) {
                // Reads the current status so the other fields in value2 are sent back as stored.
                deviceStatus = DeviceStatusDao.getInstance().getStatusById(device != null ? device.getDeviceId() : "");
                if (deviceStatus != null) {
                    alarmStatusValue = SignalLevelUtil.passThrough(deviceStatus.getValue1());
                    operateModeValue = SignalLevelUtil.getBit31(deviceStatus.getValue2());
                    cycleModeValue = SignalLevelUtil.getBit30(deviceStatus.getValue2());
                    exchangeValue = SignalLevelUtil.getBits26To27(deviceStatus.getValue2());
                    emptinessValue = SignalLevelUtil.getBits28To29(deviceStatus.getValue2());
                    fanValue = deviceStatus.getValue3();
                    powerValue = deviceStatus.getValue4();
                }
                // Same layout as the panel's command: the alarm time divided by 100 goes in the
                // 8-bit slot (2500 becomes 25), followed by the unchanged mode fields.
                int value2 = ValueConverter.packBits((alarmTime / 100), 8, 0, 2,
                        exchangeValue, 2,
                        emptinessValue, 2,
                        cycleModeValue, 1,
                        operateModeValue, 1);

                // value3 and value4 of the stored status fill the two trailing integer slots of
                // the command.
                DeviceControlApi.controlAirConditioner(userName, device.getUid(), device.getDeviceId(), "alarm time", alarmStatusValue, value2, fanValue, powerValue, new ExtendedResultListener() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        // On failure the label reverts to the previous time; on success both label
                        // and field take the new value. The local alarmTime shadows the field, so
                        // the field is reached through XinFengSettingFragment.this.
                        if (!event.isSuccess()) {
                            ToastUtil.showErrorCode(event.getResult());
                            alarmTimeItem.setRightText(XinFengSettingFragment.this.alarmTime + " " + context.getString(R.string.xinfeng_alarm_time_unit));
                        } else {
                            alarmTimeItem.setRightText(alarmTime + " " + context.getString(R.string.xinfeng_alarm_time_unit));
                            XinFengSettingFragment.this.alarmTime = alarmTime;
                        }
                    }
                });
            }
        }
    }

    /**
     * 使用说明
     */
    private void openInstruction() {
        Intent intent = new Intent(context, AppWebViewActivity.class);
        intent.putExtra("webTitle", context.getString(R.string.xinfeng_civ_instruction));
        intent.putExtra("webURL", context.getString(R.string.xinfeng_instruction_url));
        startActivity(intent);
    }


    @Override
    public void onPayload(String uid, String deviceId, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, PayloadData payloadData) {
        // Payloads for other devices or without an id are ignored. The carried values are not
        // read; showAlarmTime works from the cached device.
        if (device == null || StringUtil.isEmpty(deviceId) || !deviceId.equals(device.getDeviceId())) {
            return;
        }
        showAlarmTime();
    }
}
