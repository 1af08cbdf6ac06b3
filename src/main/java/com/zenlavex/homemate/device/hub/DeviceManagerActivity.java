/*
 * Builds the host list from DeviceListUtils for the current family: once for the adapter in
 * onCreate, and again on every resume, where an empty list shows the empty page. The activity
 * stays registered with VersionManager for its whole life. Each resume shows the firmware count
 * already held and then asks the server again, and the answer comes back through onCountChanged. A
 * tap hands the host to ActivityUtil.openDeviceSetting.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.EmptyDeviceManageFragment;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.DeviceListUtils;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * My hosts: the hosts of the current family (its MixPads, then its hubs and alarm hosts, each under
 * its title, as DeviceListUtils lists them) with their online state; a tap opens the host's
 * settings. Without hosts it shows the empty page, whose button opens the add-device list. When
 * the server has newer firmware for the family's hosts or devices (VersionManager), the firmware
 * row shows their count and opens the upgrade list (DeviceUpdateActivity).
 */
public class DeviceManagerActivity extends BaseActivity implements DeviceListAdapter.OnDeviceClickListener,
        EmptyDeviceManageFragment.AddDeviceListener, VersionManager.VersionListener {

    private DeviceListAdapter adapter;
    private View emptyView;
    private TextView firmwareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        emptyView = findViewById(R.id.emptyView);
        firmwareView = (TextView) findViewById(R.id.firmwareUpgrade);
        firmwareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceManagerActivity.this, DeviceUpdateActivity.class));
            }
        });
        // Registered here and removed in onDestroy, so the count follows server answers while the
        // activity exists, also while it is paused.
        VersionManager.getInstance().addListener(this);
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
        // Shows the count known so far at once (0 when the manager holds no list yet), before
        // checkNewVersions asks for a fresh one.
        List<DeviceNewVersionInfo> versions = VersionManager.getInstance().getNewVersionInfos();
        onCountChanged(versions == null ? 0 : versions.size());
        VersionManager.getInstance().checkNewVersions();
    }

    /**
     * Only the count is used on this screen; the list and failures leave it unchanged.
     */
    @Override
    public void onVersionsLoaded(List<DeviceNewVersionInfo> versionInfos) {
    }

    @Override
    public void onError(int result) {
    }

    @Override
    public void onCountChanged(int count) {
        // The label followed by the count in brackets, e.g. " (3)"; a count of 0 hides the row.
        firmwareView.setText(getString(R.string.firmware_upgrade) + " (" + count + ")");
        firmwareView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private static List<Device> loadHosts() {
        List<Device> hosts = DeviceListUtils.getDeviceList(FamilyManager.getCurrentFamilyId(), true);
        // A null result becomes an empty list, so callers can test isEmpty and hand it to the
        // adapter.
        return hosts == null ? new ArrayList<Device>() : hosts;
    }

    @Override
    public void onAddDeviceClick() {
        startActivity(new Intent(this, DeviceAddListActivity.class));
    }

    @Override
    public void onDeviceClick(int position, Device device) {
        // A null host at that position is ignored.
        if (device != null) {
            ActivityUtil.openDeviceSetting(this, device);
        }
    }

    @Override
    protected void onDestroy() {
        VersionManager.getInstance().removeListener(this);
        super.onDestroy();
        adapter.release();
    }
}
