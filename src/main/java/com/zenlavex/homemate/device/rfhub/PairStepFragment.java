/*
 * Shows the pairing instructions page of the RF add wizard. loadArguments gives it the hub device
 * and the chosen DeviceBrand. Next asks HomeApi to add a device built from the brand and a
 * generated display name, and on success passes the new device to the activity's next page. Back
 * returns one page, or two for the OEM_AoKe brand type 1 case, through MatchBrandActivity.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class PairStepFragment extends BaseFragment {
    private View rootView;
    private Button nextButton;
    private NavigationBar navigationBar;
    /**
     * Kept so the same bundle, which includes "brand", is passed on when moving forward or back.
     */
    private Bundle args;
    private DeviceBrand deviceBrand;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so returning to this page does not inflate the
        // layout again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rf_init_tip, container, false);
        }
        navigationBar = (NavigationBar) rootView.findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.pairing_model));
        navigationBar.setBarLeftListener(this);
        nextButton = (Button) rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        setupRootView(rootView);
        return rootView;
    }

    /**
     * Reached from the title bar and from the activity's Back handling. For OEM_AoKe with brand
     * type 1 it goes back two pages to type selection, otherwise one page to brand selection.
     * deviceBrand must already be loaded.
     */
    @Override
    public void onLeftClick(View view) {
        if (isAdded()) {
            if (AppConstants.oemCode.equals("OEM_AoKe") && deviceBrand.getBrandType() == 1) {
                ((MatchBrandActivity) getActivity()).goBackSteps(args, device, 2);
            } else {
                ((MatchBrandActivity) getActivity()).goBack(args, device);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (isAdded()) {
            int id = view.getId();
            if (id == R.id.next) {
                addDevice(args);
            } else if (id == R.id.left_iv) {
                // The left icon gets the same back logic as onLeftClick.
                if (AppConstants.oemCode.equals("OEM_AoKe") && deviceBrand.getBrandType() == 1) {
                    ((MatchBrandActivity) getActivity()).goBackSteps(args, device, 2);
                } else {
                    ((MatchBrandActivity) getActivity()).goBack(args, device);
                }
            }
        }
    }

    /**
     * device and the familyId used later are inherited from BaseFragment. A null bundle keeps the
     * earlier device and brand but clears args.
     */
    @Override
    public void loadArguments(Bundle bundle) {
        args = bundle;
        if (args != null) {
            // 设备对象
            device = (Device) args.getSerializable("device");
            deviceBrand = (DeviceBrand) args.getSerializable("brand");
        }
    }

    /**
     * 配对时添加设备
     */
    private void addDevice(final Bundle args) {
        // Does nothing without a bundle and brand. If device is null, the progress dialog opens
        // but no request is sent.
        if (args != null && deviceBrand != null) {
            showProgressDialog(null, "");
            int tempDeviceType = deviceBrand.getDeviceType();
            String tempProduct = "";
            // For OEM_idemo the brand's device type is replaced with 42 before the name is chosen
            // and the request is sent.
            if (AppConstants.oemCode.equals("OEM_idemo")) {
                tempDeviceType = 42;
            }
            int brandType = deviceBrand.getBrandType();
            String typeName = deviceBrand.getBrandName();
            //适配窗帘的显示名称
            if ((AppConstants.oemCode.equals("OEM_ChuangMing") || AppConstants.oemCode.equals("OEM_AoKe")) && !StringUtil.isEmpty(typeName)) {
                // Only an exact match with the curtain_ruixiang string is renamed to the
                // rf_curtain string; other brand names pass through unchanged.
                if (typeName.equals(getActivity().getResources().getString(R.string.curtain_ruixiang))) {
                    typeName = getActivity().getResources().getString(R.string.rf_curtain);
                }
            }

            String deviceName = getDeviceTypeName(tempDeviceType);
            if (device != null) {
                // brandType is sent as a decimal string and the product as an empty string.
                HomeApi.addDeviceWithType(familyId,
                        device.getUid(), device.getAppDeviceId(),
                        tempDeviceType, deviceName,
                        device.getRoomId(), brandType + "", tempProduct, typeName,
                        new ExtendedResultListener.ObjectResultListener() {
                            @Override
                            public void onResult(BaseEvent event, Object object) {
                                dismissDialog();
                                // Result 0 is success. The wizard advances only if the fragment is
                                // still attached and a Device came back, and any other code is
                                // shown as an error toast.
                                if (event.getResult() == 0) {
                                    Device tempDevice = (Device) object;
                                    if (isAdded()) {
                                        if (tempDevice != null) {
                                            ((MatchBrandActivity) getActivity()).goToNextStep(args, tempDevice);
                                        }
                                    }
                                } else {
                                    ToastUtil.showErrorCode(event.getResult());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Adds a running number for OEM_Vti only. The number is the count of matching devices in the
     * family for this device type and model, plus one. For example, two existing devices give
     * baseName followed by 3, and none leaves baseName unchanged.
     */
    private String appendIndexSuffix(String baseName, int deviceType) {
        if (AppConstants.oemCode.equals("OEM_Vti")) {
            int nextIndex = 1;

            if (device != null) {
                nextIndex = DeviceDao.getInstance().countMatchingDevices(deviceType, familyId, device.getModel()) + 1;
            }
            if (nextIndex > 1) {
                return baseName + nextIndex;
            } else {
                return baseName;
            }
        } else {
            return baseName;
        }
    }

    /**
     * Types 34, 42, 105 and 106 get a fixed string with the OEM_Vti suffix, while types 52, 77 and
     * 78 get a fixed string with no number.
     */
    private String getDeviceTypeName(int deviceType) {
        if (deviceType == 34) {
            return appendIndexSuffix(getString(R.string.rf_curtain_name),deviceType);
        } else if (deviceType == 52) {
            return getString(R.string.rf_clothe_shorse);
        } else if (deviceType == 78 || deviceType == 77) {
            return getString(R.string.rf_lamp);
        } else if (deviceType == 42) {
            return appendIndexSuffix(getString(R.string.oem_vti_rf_roller), deviceType);
        } else if (deviceType == 106) {
            return appendIndexSuffix(getString(R.string.oem_vti_rf_sliding), deviceType);
        } else if (deviceType == 105) {
            return appendIndexSuffix(getString(R.string.oem_vti_rf_vertical_blinds), deviceType);
        }else {
            // For any other type the number is added for every OEM. One matching device gives
            // count 2, so the name ends in 2.
            int countDevice = 1;
            if (device != null) {
                countDevice = DeviceDao.getInstance().countMatchingDevices(deviceType, familyId, device.getModel()) + 1;
            }
            // Falls back to the lowercased REMOTE_16 type string when DeviceTypeUtil has no name
            // for the type.
            String name = StringUtil.defaultIfEmpty(DeviceTypeUtil.getDeviceTypeName(deviceType), getString(R.string.device_type_REMOTE_16).toLowerCase());
            if (countDevice > 1) {
                name = name + countDevice;
            }
            return name;
        }
    }
}
