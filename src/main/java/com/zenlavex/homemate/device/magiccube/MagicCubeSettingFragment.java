package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page of a magic cube (the "device" argument), as the IR repeater's: a row that adds a
 * remote to it (RemoteAddActivity) with the count of its remotes, and the remotes made on it (the
 * other devices of its uid, DeviceBindAdapter). A remote's row opens its keys for learning
 * (RemoteLearnActivity), where keys are added, learned and edited. The list is read again on
 * every resume.
 */
public class MagicCubeSettingFragment extends BaseFragment {

    private Device device;
    private CustomItemView addRemoteItem;
    private DeviceBindAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magic_cube_setting, container, false);
        addRemoteItem = (CustomItemView) view.findViewById(R.id.viewAddRemote);
        addRemoteItem.setLeftText(getString(R.string.device_set_add_remote));
        addRemoteItem.setOnClickListener(this);
        ListView remoteList = (ListView) view.findViewById(R.id.lv_remote);
        adapter = new DeviceBindAdapter(new ArrayList<Device>());
        remoteList.setAdapter(adapter);
        remoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RemoteLearnActivity.class);
                intent.putExtra("device", (Device) adapter.getItem(position));
                intent.putExtra("is_start_learn", true);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<Device> remotes = new ArrayList<Device>();
        if (device != null) {
            for (Device remote : DeviceDao.getInstance().queryDevicesByUid(device.getUid())) {
                if (!remote.getDeviceId().equals(device.getDeviceId())) {
                    remotes.add(remote);
                }
            }
        }
        adapter.setDevices(remotes);
        addRemoteItem.setRightText(remotes.isEmpty() ? getString(R.string.device_set_add_remote_default)
                : getString(R.string.device_set_add_remote_count, String.valueOf(remotes.size())));
    }

    @Override
    public void onClick(View v) {
        if (v == addRemoteItem && device != null) {
            Intent intent = new Intent(getActivity(), RemoteAddActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }
}
