/*
 * Shows and edits the settings of one RF sub-device: the device it belongs to, its device-type row
 * and a push-notification switch. onCreate takes the Device from the "device" argument.
 * onViewCreated then calls setupPushSwitch, which fills the rows and loads or builds the
 * MessagePush record that the switch and its server callback share. onResume refreshes only the
 * type row, so a type picked in SelectDeviceTypeActivity shows on return. The switch is inverted
 * against isPush: it is checked when isPush is 0.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.bind.SelectDeviceTypeActivity;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

/**
 * 433子设备设置界面.
 */
public class RfSonDeviceSettingFragment extends BaseFragment {

    /**
     * Set once in onCreate; updateDeviceType may replace it with the copy reloaded by id, and the
     * type-picker intent sends whatever this holds at click time.
     */
    private Device subDevice;

    private CustomItemView remindView;
    private CustomItemView belongDeviceView;
    private CustomItemView deviceTypeView;
    /**
     * Shared by setupPushSwitch, applyPushState and the switch callback; on a successful server
     * reply the callback swaps in the returned record.
     */
    private MessagePush messagePush;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires arguments holding a serialized Device under "device"; every later method
        // dereferences subDevice without a null check.
        subDevice = (Device) arguments.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rf_son_setting, container, false);
        remindView = (CustomItemView) view.findViewById(R.id.remindView);
        belongDeviceView = (CustomItemView) view.findViewById(R.id.belongDeviceView);
        deviceTypeView = (CustomItemView) view.findViewById(R.id.deviceTypeView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPushSwitch();
    }

    private void setupPushSwitch() {
        // The owning device is looked up from this device's model and uid, passing 67; if none is
        // found the row keeps its layout text.
        Device relayDevice = DeviceDao.getInstance().findDeviceByModel(subDevice.getModel(), 67, subDevice.getUid());
        if (relayDevice != null) {
            belongDeviceView.setRightNoArrowText(relayDevice.getDeviceName());
        }
        updateDeviceType();
        // Looks up the stored push record for this user, family and device id; the device id
        // serves as the record's task id.
        MessagePushDao messagePushDao = new MessagePushDao();
        messagePush = messagePushDao.findByUserFamilyTask(userId, familyId,
                subDevice.getDeviceId());
        // With no stored record the default has isPush 0 and both times "00:00:00", so the switch
        // starts checked.
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(subDevice.getUid());
            messagePush.setTaskId(subDevice.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        // Type 1 is applied to stored and new records alike, so every record sent from this screen
        // carries it.
        messagePush.setType(1);

        //查询全局推送设置，若为不推送，则当前设备也设置为不推送
        applyPushState();
        // Checked means pushing is on (isPush 0); after applyPushState a family-wide off forces
        // this unchecked.
        remindView.setRightCheck(messagePush.getIsPush() == 0);
        remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

            @Override
            public void onSwitchButtonOnOff(SwitchButton buttonView, View v,
                                            boolean isChecked) {
                // The progress dialog opened here is closed in onMessagePushResult on both success
                // and failure.
                showDialog();
                MessagePushModel model = new MessagePushModel() {

                    @Override
                    public void onMessagePushResult(int result, MessagePush messagePush) {
                        dismissDialog();
                        if (result == 0) {
                            if (messagePush != null) {
                                // The server's record replaces the field only on result 0 with a
                                // non-null record. Any other result shows an error toast and
                                // restores the isPush flipped below, along with the switch.
                                RfSonDeviceSettingFragment.this.messagePush = messagePush;
                                // Re-applying the family setting means a server reply with isPush
                                // 0 still shows unchecked while the family-wide record has isPush
                                // 1.
                                applyPushState();
                                remindView.setRightCheck(RfSonDeviceSettingFragment.this.messagePush.getIsPush() == 0);
                            }
                        } else {
                            // The flip made before sending is undone. Example: isPush 0 becomes 1
                            // and is sent; an error sets it back to 0 and re-checks the switch.
                            MessagePush current = RfSonDeviceSettingFragment.this.messagePush;
                            current.setIsPush(current.getIsPush() == 1 ? 0 : 1);
                            remindView.setRightCheck(current.getIsPush() == 0);
                            ToastUtil.showErrorCode(result);
                        }
                        // Runs after either branch, so the model's result handling ends whether or
                        // not the request succeeded.
                        stopProcessResult();
                    }
                };

                //开关显示与isPush相反，这里直接切换isPush
                if (messagePush.getIsPush() == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                // isPush is flipped before sending, so the request carries the new state and a
                // failure must revert it in the callback.
                model.sendMessagePush(messagePush);
            }
        });
    }

    /**
     * Reads the family-wide record (type 0); when its isPush is 1 it forces this record to 1. It
     * never sets 0, so it can only turn pushing off.
     */
    private void applyPushState() {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush messagePushOwner = messagePushDao.findByUserFamilyType(userId,
                familyId, 0);
        if (messagePushOwner != null && messagePushOwner.getIsPush() == 1) {
            messagePush.setIsPush(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. setupPushSwitch has already called it once, so the first display
        // runs it twice.
        updateDeviceType();
    }

    private void updateDeviceType() {
        // OEM_Alpha maps four type codes (34, 42, 106, 105) to fixed labels and hides the row for
        // any other type; the row is not clickable in this branch.
        if (AppConstants.CURRENT_OEM.equals("OEM_Alpha")) {
            int deviceType = subDevice.getDeviceType();
            String rightText = "";
            if (deviceType == 34 || deviceType == 42
                    || deviceType == 106 || deviceType == 105) {
                if (deviceType == 34) {
                    rightText = getActivity().getResources().getString(R.string.oem_vti_rf_curtain);
                } else if (deviceType == 42) {
                    rightText = getActivity().getResources().getString(R.string.oem_vti_rf_roller);
                } else if (deviceType == 106) {
                    rightText = getActivity().getResources().getString(R.string.oem_vti_rf_sliding);
                } else if (deviceType == 105) {
                    rightText = getActivity().getResources().getString(R.string.oem_vti_rf_vertical_blinds);
                }
                deviceTypeView.setVisibility(View.VISIBLE);
                deviceTypeView.setRightNoArrowText(rightText);
            } else {
                deviceTypeView.setVisibility(View.GONE);
            }
        } else {
            // Whether the device supports switching types
            boolean isSpecialSubDevice = DeviceTypeHelper.isSpecialSubDevice(subDevice);
            if (isSpecialSubDevice) {
                deviceTypeView.setVisibility(View.VISIBLE);
                // Reloads by device id so a type changed in SelectDeviceTypeActivity is picked up;
                // if the lookup fails, subDevice and the row text stay unchanged.
                Device device = DeviceDao.getInstance().getDeviceById(subDevice.getDeviceId());
                if (device != null) {
                    subDevice = device;
                    deviceTypeView.setRightText(getString(DeviceIconUtil.getDeviceTypeNameRes(device.getDeviceType())));
                }
                // Attached on each refresh, replacing the previous listener. It sends the
                // subDevice current at click time.
                deviceTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SelectDeviceTypeActivity.class);
                        intent.putExtra("device", subDevice);
                        startActivity(intent);
                    }
                });
            } else {
                deviceTypeView.setVisibility(View.GONE);
            }
        }
    }
}
