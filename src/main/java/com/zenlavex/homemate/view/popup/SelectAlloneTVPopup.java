package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the remotes of one type (for example the TVs, type 6) of the device's hub so that the
 * user picks the one whose key a set-top box remote drives; the pick goes to bindTV.
 */
public abstract class SelectAlloneTVPopup extends CommonPopup {

    /**
     * The user picked bindDevice.
     */
    public abstract void bindTV(Device bindDevice);

    /**
     * @param device      the remote the key belongs to
     * @param deviceType  type of the devices offered
     * @param controlType type of the remote the popup is opened from
     */
    public void showPopup(Activity activity, Device device, int deviceType, int controlType) {
        final List<Device> devices = DeviceDao.getInstance().queryDevicesByDeviceType(device, deviceType);
        if (devices == null || devices.isEmpty()) {
            ToastUtil.showToastResId(R.string.allone_error_tip1);
            return;
        }
        List<String> names = new ArrayList<>();
        for (Device candidate : devices) {
            names.add(candidate.getDeviceName());
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                bindTV(devices.get(position));
            }
        });
        show(activity, listView, true, true, 0);
    }
}
