/*
 * Shows the alarm host's keep time, alarm media and owning gateway as setting rows. The keep time
 * and media rows open separate selection screens. refreshItems rereads the values from
 * DeviceSettingDao at view creation, on every resume after reloading the device from DeviceDao,
 * and on payload reports for this device. The payload listener is added in onResume and removed in
 * onPause, so reports only refresh the rows while the fragment is in the foreground.
 */
package com.zenlavex.homemate.device.alarmhost;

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
import com.zenlavex.homemate.control.listener.PayloadListener;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

public class AlarmHostSettingFragment extends BaseFragment implements PayloadListener {

    private CustomItemView keepTimeItemView;
    private CustomItemView mediaTypeItemView;
    private CustomItemView belongingItemView;

    private Device device;
    private int keepTimeSec;
    private int mediaType;
    private DeviceStatus deviceStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device comes from the fragment arguments under the key "device".
        device = (Device) getArguments().getSerializable("device");
        if (device == null) {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_host_setting, container, false);
        mediaTypeItemView = (CustomItemView) view.findViewById(R.id.civ_alarm_media_type);
        mediaTypeItemView.setOnClickListener(this);
        keepTimeItemView = (CustomItemView) view.findViewById(R.id.civ_alarm_keep_time);
        keepTimeItemView.setOnClickListener(this);
        belongingItemView = (CustomItemView) view.findViewById(R.id.civ_belonging_to);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshItems();
    }

    private void refreshItems() {
        mediaType = DeviceSettingDao.getInstance().getMediaType(device.getDeviceId());
        keepTimeSec = DeviceSettingDao.getInstance().getKeepTime(device.getDeviceId());

        // For example, 30 shows as 30 followed by the seconds string, and 0 shows the
        // continuous-alarm string.
        keepTimeItemView.setRightText(getKeepTimeText());
        mediaTypeItemView.setRightText(getMediaTypeText());
        // The gateway is found by the device uid. Its row shows no arrow and gets no click
        // listener.
        Device gatewayUid = DeviceIconUtil.getGatewayByUid(device.getUid());
        belongingItemView.setRightNoArrowText(gatewayUid.getDeviceName());
    }

    private String getKeepTimeText() {
        return keepTimeSec == 0 ? getResources().getString(R.string.alarm_host_continuous_alarm) : (keepTimeSec + getResources().getString(R.string.time_second));
    }

    private String getMediaTypeText() {
        // The media row shows a label followed by the raw number, so media type 3 shows the label
        // then 3.
        return getResources().getString(R.string.alarm_host_alarm_media) + mediaType;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            // A fresh database copy replaces the held device; when no row is found, the old object
            // and the old rows are kept.
            Device deviceInDb = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (deviceInDb != null) {
                device = deviceInDb;
                refreshItems();
            }
        }
        PropertyReportManager
                .getInstance(ViHomeProApp.getSharedContext())
                .addPayloadListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PropertyReportManager
                .getInstance(ViHomeProApp.getSharedContext())
                .removePayloadListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.civ_alarm_keep_time:
                openKeepTimeSelector();
                break;

            case R.id.civ_alarm_media_type:
                openMediaTypeSelector();
                break;
        }
    }

    private void openKeepTimeSelector() {
        // Opened with startActivity and no result is collected; onResume rereads the settings when
        // this fragment returns.
        Intent intent = new Intent(context, SelectAlarmKeepTimeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private void openMediaTypeSelector() {
        Intent intent = new Intent(context, SelectAlarmMediaTypeActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onPayload(String uid, String deviceId, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, PayloadData payloadData) {
        // Only a non-empty id equal to this device's id refreshes the rows.
        if (device != null) {
            if (!StringUtil.isEmpty(deviceId)) {
                if (deviceId.equals(device.getDeviceId())) {
                    refreshItems();
                }
            }
        }
    }

}
