/*
 * Shows sensor settings: the sensor's sub-type, its mounting position, and an option to clear its
 * alarm records. onCreate keeps the device id from the arguments, and each onResume and
 * onActivityResult reloads the device from DeviceDao by that id, so the texts reflect edits made
 * in SensorModifyTypeActivity or SensorDevicePositionActivity. For type 93 the sub-type takes the
 * place of the device type when choosing the position text and visibility. Clearing records asks
 * for confirmation first.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.manage.edit.SensorDevicePositionActivity;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.security.SecurityUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

public class SensorModuleSettingFragment extends BaseFragment {

    /**
     * Key used to reload the device; onResume and both child-screen clicks look the device up by
     * it.
     */
    private String deviceId;
    private CustomItemView deviceTypeItem;
    private CustomItemView positionItem;
    private CustomItemView clearMessageItem;
    /**
     * Set from "first_edit_device"; true hides the clear-records row.
     */
    private boolean firstEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
        // When the argument holds no device the id keeps its prior value, which is null on a fresh
        // fragment.
        deviceId = device != null ? device.getDeviceId() : deviceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor_module_setting, container, false);
        deviceTypeItem = (CustomItemView) view.findViewById(R.id.deviceType);
        positionItem = (CustomItemView) view.findViewById(R.id.position);
        clearMessageItem = (CustomItemView) view.findViewById(R.id.clearMessag);
        clearMessageItem.setOnClickListener(this);
        positionItem.setOnClickListener(this);
        deviceTypeItem.setOnClickListener(this);
        // Visibility is decided once at view creation; onResume doesn't recompute it.
        clearMessageItem.setVisibility(isClearMessageVisible() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * False during a first edit; otherwise the row shows unless the sub-type is -2, and it also
     * shows when the device is null.
     */
    private boolean isClearMessageVisible() {
        if (firstEdit) {
            return false;
        }
        // 子类型为-2（未使用）时不显示
        return device == null || device.getSubDeviceType() != -2;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so the sub-type and position set in the child screens appear;
        // the lookup may return null, which the code below handles.
        device = DeviceDao.getInstance().getDeviceById(deviceId);

        deviceTypeItem.setRightText(describeSubDeviceType(device));
        positionItem.setVisibility(isPositionVisible() ? View.VISIBLE : View.GONE);

        // Position text for types 46 to 49 is door, window, drawer and other; type 93 applies the
        // same map to its sub-type, so type 93 with sub-type 48 shows drawer. Any other value
        // leaves the text unchanged.
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType != 93) {
                switch (deviceType) {
                    case 46:
                        positionItem.setRightText(getResources().getString(R.string.device_position_door));
                        break;
                    case 47:
                        positionItem.setRightText(getResources().getString(R.string.device_position_window));
                        break;
                    case 48:
                        positionItem.setRightText(getResources().getString(R.string.device_position_drawer));
                        break;
                    case 49:
                        positionItem.setRightText(getResources().getString(R.string.device_position_other));
                        break;
                }
            } else {
                switch (device.getSubDeviceType()) {
                    case 46:
                        positionItem.setRightText(getResources().getString(R.string.device_position_door));
                        break;
                    case 47:
                        positionItem.setRightText(getResources().getString(R.string.device_position_window));
                        break;
                    case 48:
                        positionItem.setRightText(getResources().getString(R.string.device_position_drawer));
                        break;
                    case 49:
                        positionItem.setRightText(getResources().getString(R.string.device_position_other));
                        break;
                }
            }
        }
    }


    /**
     * A null device counts as type 0; type 93 is replaced by its sub-type before DeviceTypeHelper
     * is asked whether it falls in 46 to 49.
     */
    private boolean isPositionVisible() {
        int deviceType = device != null ? device.getDeviceType() : 0;
        // 类型93时按子设备类型判断
        deviceType = deviceType == 93 ? device.getSubDeviceType() : deviceType;
        return DeviceTypeHelper.isType46To49(deviceType);
    }

    /**
     * Sub-type -2 gives no_use, -1 and 0 give other_use, 95 and 96 have their own strings, and any
     * other value is mapped to a sensor group whose add tip is returned; a null device yields an
     * empty string.
     */
    private String describeSubDeviceType(Device device) {
        if (device != null) {
            switch (device.getSubDeviceType()) {
                case -2:
                    return getString(R.string.no_use);
                case -1:
                case 0:
                    return getString(R.string.other_use);
                default:
                    if (device.getSubDeviceType() == 95) {
                        return getString(R.string.infrared_fence);
                    } else if (device.getSubDeviceType() == 96) {
                        return getString(R.string.electric_use);
                    }
                    int sensorGroupType = SecurityUtils.mapDeviceTypeToGroup(device.getSubDeviceType());
                    return SecurityUtils.getSensorAddTip(getActivity(), sensorGroupType);
            }
        }
        return "";
    }


    @Override
    public void onClick(View v) {
        // The type and position rows fetch a fresh device from the DAO and start their screens
        // only while the fragment is added and the device exists; request code 1 is for the type
        // screen and 0 for the position screen.
        switch (v.getId()) {
            case R.id.deviceType://传感器类型
                if (isAdded()) {
                    Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                    if (device != null) {
                        Intent deviceType = new Intent(getActivity(), SensorModifyTypeActivity.class);
                        deviceType.putExtra("device", device);
                        startActivityForResult(deviceType, 1);
                    }
                }
                break;
            case R.id.position://设备位置
                if (isAdded()) {
                    Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                    if (device != null) {
                        Intent devicePosition = new Intent(getActivity(), SensorDevicePositionActivity.class);
                        devicePosition.putExtra("device", device);
                        startActivityForResult(devicePosition, 0);
                    }
                }
                break;
            case R.id.clearMessag://清除警报纪录
                showClearRecordDialog();
                break;
        }
    }

    /**
     * Only the right button has a listener: it toasts success, dismisses the dialog, then clears
     * the records of the current device in this family.
     */
    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        final String btn2 = getString(R.string.message_clear);
        OnBtnClickL btnLeft = null;
        OnBtnClickL btn2Right = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                ToastUtil.showToastResId(R.string.tips_clear_lock_record_success);
                dialog.dismiss();
                DeviceIconUtil.clearDeviceRecords(familyId, device);
            }
        };
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), btn2, btnLeft, btn2Right);
    }


    /**
     * Ignores the request and result codes and simply reloads the device by its current id when
     * one is loaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (device != null) {
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
    }

}
