/*
 * Drives a device-selection screen whose result is sent as authorities. It loads devices into a
 * MixPadSelectionState on a background task, then on the main thread pushes the items of the
 * current classification to the view. It sends a fresh list after each classification pick or
 * device toggle. save turns each selected device into a BaseAuthority and sends the list through
 * requestRevoke with the device's uid and the current family id. The reply arrives in
 * onAuthorityResult, which passes event.getResult() to view.showClassification.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.authority.AuthorityRequest;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.List;

public class DevicePresenter implements Handler.Callback, SelectDeviceContract.Presenter {
    private static final int MSG_REFRESH = 1;
    private Context context;
    private SelectDeviceContract.SelectDeviceView view;
    /**
     * Holds the loaded devices and the current selection; exposed to other classes through
     * getAdapter.
     */
    private MixPadSelectionState adapter;
    private Handler handler;
    //选中的分类
    private int classification = -1;
    private Device device;
    private AuthorityRequest authorityCallback;

    public DevicePresenter(Context context, SelectDeviceContract.SelectDeviceView view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
        // Bound to the main looper so the refresh sent from the worker thread reaches
        // handleMessage on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        adapter = new MixPadSelectionState(context, device);
        adapter.setKeyword(MixPadSelectDeviceListFragment.class.getName());
        // Forwards the event's result code to the view as the showClassification argument.
        authorityCallback = new AuthorityRequest() {
            @Override
            public void onAuthorityResult(BaseEvent event, List<BaseAuthority> list) {
                DevicePresenter.this.view.showClassification(event.getResult());
            }
        };
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                adapter.loadDevices(false);
                // Sent only after loadDevices(false) returns, so the first list the view gets
                // already holds the loaded devices.
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
    }

    @Override
    public void save() {
        List<BaseAuthority> baseAuthorityList = buildAuthorities();
        // An empty selection still sends a request, with an empty list.
        authorityCallback.requestRevoke(device.getUid(), FamilyManager.getCurrentFamilyId(), 1, baseAuthorityList);
    }

    private List<BaseAuthority> buildAuthorities() {
        List<BaseAuthority> baseAuthorityList = new ArrayList<>();
        // The loop variable shadows the field device, so inside the loop device means each
        // selected device, not the one the screen was opened for.
        for (Device device : adapter.getSelectedDevices()) {
            BaseAuthority baseAuthority = new BaseAuthority();
            // objId uses getDeviceId of the selected device, while the request itself uses the
            // screen device's getUid.
            baseAuthority.objId = device.getDeviceId();
            baseAuthority.isAuthorized = 1;
            // For example, a device of type -2 gets AuthorityType 6; any other type gets 1.
            if (device.getDeviceType() == -2) {
                baseAuthority.AuthorityType = 6;
            } else {
                baseAuthority.AuthorityType = 1;
            }
            baseAuthorityList.add(baseAuthority);
        }
        return baseAuthorityList;
    }

    @Override
    public void selectClassification(int classification) {
        this.classification = classification;
        loadDevices(classification);
    }

    @Override
    public void selectDevice(Device device) {
        //选中或取消设备
        adapter.selectDevice(device);
        //加载设备
        loadDevices(classification);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                loadDevices(classification);
                break;
        }
        // Returning false lets Handler fall through to its own handleMessage after the refresh.
        return false;
    }


    /**
     * Recomputes the items for the given classification from the shared state and replaces the
     * view's list.
     */
    private void loadDevices(int classification) {
        List<DeviceItem> items = adapter.getItemsByType(classification);
        view.showDevices(items);
    }

    public MixPadSelectionState getAdapter() {
        return adapter;
    }

    public int getClassification() {
        return classification;
    }
}
