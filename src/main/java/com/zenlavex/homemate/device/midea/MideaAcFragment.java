package com.zenlavex.homemate.device.midea;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.smarthome.gynoid.R;

/**
 * Quick view of a Midea air conditioner: its mode and set temperature from the stored status,
 * refreshed by status reports, with buttons to the full control screen and to its timers.
 */
public class MideaAcFragment extends BaseFastControlFragment implements DeviceStatusListener {

    private TextView statusView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setId(R.id.fl_parent);
        root.setOrientation(LinearLayout.VERTICAL);
        deviceNameView = new TextView(getActivity());
        deviceNameView.setGravity(Gravity.CENTER);
        root.addView(deviceNameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        statusView = new TextView(getActivity());
        statusView.setGravity(Gravity.CENTER);
        root.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(getActivity());
        Button moreButton = new Button(getActivity());
        moreButton.setId(R.id.ivMore);
        moreButton.setText("...");
        moreButton.setOnClickListener(this);
        buttons.addView(moreButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button timerView = new Button(getActivity());
        timerView.setId(R.id.iv_bottom_timer);
        timerView.setText(R.string.device_timing);
        timerView.setOnClickListener(this);
        buttons.addView(timerView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).addDeviceStatusListener(this);
        showStatus(DeviceStatusDao.getInstance().getStatusById(deviceId));
        return createDialog(root);
    }

    private void showStatus(DeviceStatus status) {
        if (status == null || statusView == null) {
            return;
        }
        // Bit 0 of value1 is the power, 1 on (as MideaAirControlActivity reads it).
        if ((status.getValue1() & 1) == 0) {
            statusView.setText(R.string.closed);
            return;
        }
        StringBuilder text = new StringBuilder();
        int modeTextResId = MideaValueConverter.getModeTextResId(status.getValue2());
        if (modeTextResId != 0) {
            text.append(getString(modeTextResId));
        }
        if (MideaValueConverter.isTempControllable(MideaValueConverter.getMode(status.getValue2()))) {
            text.append(' ').append(MideaValueConverter.getTemperature(status.getValue2(), status.getValue4()))
                    .append(getString(R.string.conditioner_temperature_unit));
        }
        statusView.setText(text.toString());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        intent.putExtra("device", device);
        if (view.getId() == R.id.ivMore) {
            intent.setClass(getActivity(), MideaAirControlActivity.class);
            intent.putExtra("is_home_click", true);
        } else if (view.getId() == R.id.iv_bottom_timer) {
            intent.setClass(getActivity(), DeviceTimingListActivity.class);
        } else {
            return;
        }
        startActivity(intent);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        if (device != null && device.getDeviceId().equals(deviceId)) {
            showStatus(deviceStatus);
        }
    }

    @Override
    public void onDestroy() {
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).removeDeviceStatusListener(this);
        super.onDestroy();
    }
}
