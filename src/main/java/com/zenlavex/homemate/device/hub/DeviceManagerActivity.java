package com.zenlavex.homemate.device.hub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.ActivityUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My hosts: the main devices (hubs and gateways) of the current family with their online state;
 * a tap opens the host's settings.
 */
public class DeviceManagerActivity extends BaseActivity implements DeviceListAdapter.OnDeviceClickListener {

    private DeviceListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        emptyView = findViewById(R.id.emptyView);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.host_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceListAdapter(this, loadHosts());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Device> hosts = loadHosts();
        adapter.setDevices(hosts);
        emptyView.setVisibility(hosts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static List<Device> loadHosts() {
        List<Device> hosts = DeviceDao.getInstance().queryMainDevices(FamilyManager2.getCurrentFamilyId());
        return hosts == null ? new ArrayList<Device>() : hosts;
    }

    @Override
    public void onDeviceClick(int position, Device device) {
        if (device != null) {
            ActivityUtil.openDeviceSetting(this, device);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
    }
}
