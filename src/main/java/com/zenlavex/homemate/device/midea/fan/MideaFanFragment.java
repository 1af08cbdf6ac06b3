/*
 * Shows a fan quick-control dialog with a wheel of values 10 to 30, starting at the value
 * TemperatureUtils reads from the stored status. onCreate builds a FanController for the
 * fragment's device with this fragment as its listener. onCreateDialog inflates the layout, binds
 * it and also registers the fragment itself for reports. The top and bottom areas close the
 * dialog, and onDestroy removes both registrations.
 */
package com.zenlavex.homemate.device.midea.fan;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.TemperatureUtils;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 美的的风扇，可以旋转角度及控制风速
 */

public class MideaFanFragment extends BaseFastControlFragment implements
        DeviceStatusListener ,FanStateListener, HorizontalView.OnItemSelectListener{

    private FanController controller;
    private HorizontalView temperatureWheel;

    /**
     * A reused list of wheel strings; buildTemperatures clears and refills it.
     */
    private List<String> temperatures = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller registers itself for reports in its constructor; the device is whatever
        // the base fragment holds at this point, and a null one filters out every report.
        controller = new FanController();
        controller.setListener(this);
        controller.setDevice(this.device);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_fan_fast_control, null);
        bindViews(view);
        // Registered here and removed in onDestroy.
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).addDeviceStatusListener(this);
        return createDialog(view);
    }

    private void bindViews(View view) {
        temperatureWheel = (HorizontalView) view.findViewById(R.id.pickViewTemp);
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) view.findViewById(R.id.iv_device_icon);
        view.findViewById(R.id.ivMore).setVisibility(View.GONE);
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);

        // Read once, only to choose the wheel's starting entry.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);

        temperatureWheel.setDataLimit(2, 2, 5);
        temperatureWheel.setTextWidth(LanguageUtil.dpToPxInt(ViHomeProApp.getSharedContext(), 60f));
        temperatureWheel.setVoice(true, 4);
        // Arguments are evaluated left to right, so buildTemperatures fills the list before
        // indexOf searches it; a stored value outside 10 to 30 gives index -1.
        temperatureWheel.setData(buildTemperatures(), temperatures.indexOf("" + TemperatureUtils.getTemperatureFromStatus(deviceStatus)));
        temperatureWheel.setOnItemSelectListener(this);

    }

    private List<String> buildTemperatures() {
        if (temperatures != null) {
            temperatures.clear();
            // 10 to 30 inclusive is 21 entries, index 0 being "10"; clearing first keeps repeated
            // calls from doubling the list.
            for (int temperature = 10; temperature <= 30; temperature++) {
                temperatures.add("" + temperature);
            }
            return temperatures;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first.
        super.onClick(view);
        // The Cancel buttons above and below the panel close it.
        if (view.getId() == R.id.view_top || view.getId() == R.id.view_bottom) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onFanStatusChanged(int windSpeed, int mode, boolean isShakeWind, int windAngle) {

    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus state, PayloadData data) {

    }

    @Override
    public void onControlResult(String uid, String deviceId, int result) {
        // 控制结果
    }

    @Override
    public void onPowerChanged(boolean isPowerOn) {
        // 风扇电源状态改变
    }

    @Override
    public void onItemSelect(int selectIndex) {

    }

    @Override
    public void onDestroy() {
        // Both registrations, the controller's and this fragment's, end with the panel.
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).removeDeviceStatusListener(controller);
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).removeDeviceStatusListener(this);
        super.onDestroy();
    }


}
