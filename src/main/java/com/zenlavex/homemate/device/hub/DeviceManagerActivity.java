package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.EmptyDeviceManageFragment;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.DeviceListUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My hosts: the hosts of the current family (its MixPads, then its hubs and alarm hosts, each under
 * its title, as DeviceListUtils lists them) with their online state; a tap opens the host's
 * settings. Without hosts it shows the empty page, whose button opens the add-device list.
 */
public class DeviceManagerActivity extends BaseActivity implements DeviceListAdapter.OnDeviceClickListener,
        EmptyDeviceManageFragment.AddDeviceListener {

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
        List<Device> hosts = DeviceListUtils.getDeviceList(FamilyManager2.getCurrentFamilyId(), true);
        return hosts == null ? new ArrayList<Device>() : hosts;
    }

    @Override
    public void onAddDeviceClick() {
        startActivity(new Intent(this, DeviceAddListActivity.class));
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
