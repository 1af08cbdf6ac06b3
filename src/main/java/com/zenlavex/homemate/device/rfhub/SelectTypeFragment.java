/*
 * The first step of adding an RF device, where the user picks a category. The curtain,
 * clothes-horse and socket rows put a list of type codes into a new bundle under "deviceType" and
 * advance MatchBrandActivity. Any other clicked view goes to the activity's getToRfMatchActivity.
 * Under OEM_Gamma, the curtain row skips the brand step: it adds the device directly with the
 * first matching brand through HomeApi and then jumps to step 3 with the new device. setData
 * provides the gateway device these calls use.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceBrandDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Select the type of RfDevice
 */
public class SelectTypeFragment extends BaseFragment {

    private View rootView;
    private TextView curtainTextView;
    private TextView clothesHorseTextView;
    private TextView socketTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is inflated once and reused, but views are looked up and listeners set again on
        // every call.
        if (rootView == null) {
            AppSettingUtil.getXiaoFAuthority();
            rootView = inflater.inflate(R.layout.fragment_rf_select_type_cn, container, false);
        }
        curtainTextView = (TextView) rootView.findViewById(R.id.add_curtain_tv);
        clothesHorseTextView = (TextView) rootView.findViewById(R.id.add_clotheshorse_tv);
        socketTextView = (TextView) rootView.findViewById(R.id.add_socket_tv);
        curtainTextView.setOnClickListener(this);
        clothesHorseTextView.setOnClickListener(this);
        socketTextView.setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_stb).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_ac).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_tv).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_fan).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_tv_box).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_projection).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_audio).setOnClickListener(this);
        rootView.findViewById(R.id.ll_add_device_light).setOnClickListener(this);
        initStatusBar(rootView);
        // Runs after curtainTextView is found, because under OEM_Alpha it changes that view's text
        // and hides the clothes-horse row.
        applyOemTitle(rootView);
        return rootView;
    }

    @Override
    public void onBarLeftClick(View view) {
        if (isAdded()) {
            ((MatchBrandActivity) getActivity()).goBack(null, null);
        }
    }

    private void applyOemTitle(View view) {
        if (AppConstants.CURRENT_OEM.equals("OEM_Alpha")) {
            NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
            navigationBar.setCenterTitleText(getString(R.string.oem_vti_rf_title));
            View rlClothes = view.findViewById(R.id.clothesRl);
            rlClothes.setVisibility(View.GONE);
            curtainTextView.setText(R.string.oem_vti_rf_shades);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isAdded()) {
            // A fresh list is built per click, so codes never carry over between taps.
            ArrayList<Integer> deviceTypes = new ArrayList<>();
            switch (v.getId()) {
                case R.id.add_curtain_tv:
                    if (AppConstants.CURRENT_OEM.equals("OEM_Alpha")) {
                        // OEM_Alpha sends four curtain codes (34, 42, 105, 106); all other OEMs
                        // send only 34.
                        deviceTypes = new ArrayList<>();
                        deviceTypes.add(34);//铝导轨type
                        deviceTypes.add(42);//遮阳帘电机
                        deviceTypes.add(105);//百叶卷帘
                        deviceTypes.add(106);//推拉窗
                    } else {
                        deviceTypes.add(34);
                    }
                    // OEM_Gamma checks the list built above. If no brand matches, the tap does
                    // nothing and shows no message.
                    if (AppConstants.CURRENT_OEM.equals("OEM_Gamma")) {
                        DeviceBrandDao deviceBrandDao = new DeviceBrandDao();
                        List<DeviceBrand> deviceBrands = deviceBrandDao.getByDeviceTypes(deviceTypes);
                        if (deviceBrands != null && deviceBrands.size() > 0) {
                            addDevice(device, buildDeviceTypeBundle(deviceTypes), deviceBrands.get(0));
                        }
                    } else {
                        ((MatchBrandActivity) getActivity()).goToNextStep(buildDeviceTypeBundle(deviceTypes), device);
                    }
                    break;
                case R.id.add_clotheshorse_tv:
                    // The clothes-horse row sends 52 and the socket row sends 77 and 78.
                    deviceTypes.add(52);
                    ((MatchBrandActivity) getActivity()).goToNextStep(buildDeviceTypeBundle(deviceTypes), device);
                    break;
                case R.id.add_socket_tv:
                    deviceTypes.add(77);
                    deviceTypes.add(78);
                    ((MatchBrandActivity) getActivity()).goToNextStep(buildDeviceTypeBundle(deviceTypes), device);
                    break;
                // Any other view routed here, including the eight ll_add_device_* rows, is handed
                // to the activity unchanged.
                default:
                    ((MatchBrandActivity) getActivity()).getToRfMatchActivity(v);
            }
        }
    }

    private Bundle buildDeviceTypeBundle(ArrayList<Integer> deviceTypes) {
        Bundle bundle = new Bundle();
        // "deviceType" is the key SelectBrandFragment.setData reads back as an integer list.
        bundle.putIntegerArrayList("deviceType", deviceTypes);
        return bundle;
    }

    @Override
    public void setData(Bundle bundle) {
        if (bundle != null) {
            // A null bundle leaves device as it was; without a device, addDevice does nothing.
            device = (Device) bundle.getSerializable("device");
        }
    }

    /**
     * 直接添加设备.
     */
    private void addDevice(Device gatewayDevice, Bundle bundle, DeviceBrand deviceBrand) {
        // The request is sent only when the bundle, gateway and brand are all present; otherwise
        // nothing happens and no dialog opens.
        if (bundle != null && gatewayDevice != null && deviceBrand != null) {
            showProgressDialog(null, "");
            int deviceType = deviceBrand.getDeviceType();
            int brandType = deviceBrand.getBrandType();
            String deviceBrandName = deviceBrand.getBrandName();
            String deviceName = gatewayDevice.getDeviceName();
            // Under OEM_Gamma the brand object's name becomes "Motor", the device name and brand
            // label become the roller string, and the type becomes 42. brandType still comes from
            // the chosen brand.
            if (AppConstants.CURRENT_OEM.equals("OEM_Gamma")) {
                deviceBrand.setBrandName("Motor");
                deviceBrandName = getString(R.string.oem_vti_rf_roller);
                deviceName = getString(R.string.oem_vti_rf_roller);
                deviceType = 42;
            }
            // The brand goes into the bundle before the request, so step 3 receives it with the
            // new device.
            bundle.putSerializable("brand", deviceBrand);
            if (gatewayDevice != null) {
                HomeApi.addDeviceWithType(familyId, gatewayDevice.getUid(), gatewayDevice.getAppDeviceId(),
                        deviceType, deviceName, gatewayDevice.getRoomId(), "" + brandType,
                        "", deviceBrandName, new ExtendedResultListener.ObjectResultListener() {
                            @Override
                            public void onResult(BaseEvent event, Object object) {
                                dismissDialog();
                                // Result 0 means success. The flow jumps to step 3 only if the
                                // fragment is still attached and a device came back; any other
                                // result shows the error code.
                                if (event.getResult() == 0) {
                                    Device device = (Device) object;
                                    if (isAdded() && device != null) {
                                        ((MatchBrandActivity) getActivity()).goToStep(bundle, device, 3);
                                    }
                                } else {
                                    ToastUtil.showErrorCode(event.getResult());
                                }
                            }

                        });
            }
        }
    }

}
