/*
 * Drives a device-selection screen: it loads devices into a MixPadSelectionState on a background
 * task, then pushes the items of the current classification to the view on the main thread.
 * Picking a classification or toggling a device through selectDevice updates that state and sends
 * a fresh list to the view. updateDevice toggles a device without redrawing. classification starts
 * at -1 and is kept, so each later refresh reuses the last choice.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.common.support.ExecutorManager;

import java.util.List;

public class BoundDevicePresenter implements Handler.Callback, SelectDeviceContract.Presenter {
    private static final int MSG_REFRESH = 1;
    private Context context;
    private SelectDeviceContract.SelectDeviceView view;
    private MixPadSelectionState presenter;
    private Handler handler;
    //选中的分类
    private int classification = -1;
    private Device device;

    public BoundDevicePresenter(Context context, SelectDeviceContract.SelectDeviceView view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
        // Bound to the main looper with this object as callback, so the refresh posted from the
        // worker thread runs handleMessage on the UI thread, where view.showDevices can touch
        // views.
        handler = new Handler(Looper.getMainLooper(), this);
        //选中的已绑定的设备
        presenter = new MixPadSelectionState(context, device);
        presenter.setKeyword(MixPadSelectBoundDeviceListFragment.class.getName());
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                // The refresh message is sent only after loadDevices(true) returns, so the first
                // showDevices call sees the loaded data.
                presenter.loadDevices(true);
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
    }

    @Override
    public void selectClassification(int classification) {
        this.classification = classification;
        loadDevices(classification);
    }

    @Override
    public void selectDevice(Device device) {
        //选中或取消设备
        presenter.selectDevice(device);
        //加载设备
        loadDevices(classification);
    }

    /**
     * Unlike selectDevice, this does not reload the list; the caller must redraw the view if the
     * change should show.
     */
    public void updateDevice(Device device) {
        //选中或取消设备
        presenter.selectDevice(device);
    }

    @Override
    public void save() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                loadDevices(classification);
                break;
        }
        // Returning false lets Handler fall through to its own handleMessage; the refresh has
        // already been done here.
        return false;
    }


    /**
     * Recomputes the items for the given classification from the shared state and replaces the
     * view's whole list.
     */
    private void loadDevices(int classification) {
        List<DeviceItem> items = presenter.getItemsByType(classification);
        view.showDevices(items);
    }

    public MixPadSelectionState getPresenter() {
        return presenter;
    }

    public int getClassification() {
        return classification;
    }
}
