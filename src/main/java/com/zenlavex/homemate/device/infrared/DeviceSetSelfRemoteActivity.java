/*
 * Shows the IR keys of one self-defined remote in a grid and lets the user open screens to name or
 * edit them. Each resume reloads the key list for the inherited deviceId from DeviceIrDao and
 * builds a fresh adapter, so changes made in those other screens appear on return. Refresh events
 * for the deviceIr table reload the list into the existing adapter. Both the navigation bar's
 * right button and an item selection in the adapter start another activity with the inherited
 * device as the "device" extra.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteButtonNameActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceSetSelfRemoteEditActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * <p>自定义遥控器设置
 */
public class DeviceSetSelfRemoteActivity extends BaseControlActivity implements DeviceIrAdapter.OnItemSelectListener {

    /**
     * 全部按键名称列表。
     */
    private List<DeviceIr> deviceIrList;
    private GridView gridView;

    private DeviceIrAdapter adapter;

    private DeviceIrDao deviceIrManager;
    private View emptyView;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote);
        initViews();
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        emptyView = findViewById(R.id.emptyView);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        //事件刷新，刷新表deviceIr
        if (deviceIrManager != null && !TextUtils.isEmpty(deviceId)
                && adapter != null && isLoadedTables(event, "deviceIr")) {
            // The guard skips events that arrive before the first onResume has created the DAO and
            // adapter, and events about other tables. A matching event reloads the data into the
            // same adapter instead of rebuilding it.
            deviceIrList = deviceIrManager.listByDeviceId(deviceId);
            adapter.setData(deviceIrList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupAdapter();
    }

    private void setupAdapter() {
        deviceIrManager = DeviceIrDao.getInstance();
        deviceIrList = deviceIrManager.listByDeviceId(deviceId);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        adapter = new DeviceIrAdapter(this, deviceIrList, 2);
        adapter.setOnItemSelectListener(this);
        adapter.setNavigationBar(navigationBar);
        gridView.setAdapter(adapter);
        // The grid shows emptyView whenever the adapter has no items, for example when the device
        // has no keys yet.
        gridView.setEmptyView(emptyView);
        // The bar is looked up again on each resume and given to the adapter before this block. If
        // the layout has no nbTitle, only this styling is skipped.
        if (navigationBar != null) {
            navigationBar.setViewCircleVisibility(View.VISIBLE);
            navigationBar.setRightImage(R.drawable.btn_navbar_more_black);
            navigationBar.setCenterTitleText(deviceName);
        }
    }

    /**
     * The more button opens the editor of the remote's keys (names and order).
     */
    @Override
    public void onBarRightClick(View v) {
        Intent intent = new Intent(this, DeviceSetSelfRemoteEditActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onItemSelect() {
        Intent intent = new Intent(this, DeviceSetSelfRemoteButtonNameActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
