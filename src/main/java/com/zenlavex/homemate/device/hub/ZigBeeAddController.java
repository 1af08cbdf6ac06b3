/*
 * Opens device search on a target through a DeviceSearchRequest that is created on first use and
 * reused. When opening succeeds, it starts AddZigBeeActivity for result from the given activity. A
 * search error dismisses the dialog and shows the error code. The static
 * AddZigBeeActivity.searching flag is set on success and cleared on close or error.
 */
package com.zenlavex.homemate.device.hub;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

/**
 * 打开允入，成功后进入添加ZigBee设备页面
 */

public class ZigBeeAddController {

    private Context appContext;
    private BaseActivity activity;
    private String targetId;
    private Device selectedDevice;
    private DeviceSearchRequest addProcess;

    public ZigBeeAddController(BaseActivity activity, String targetId) {
        this.activity = activity;
        // The request and the intent use the application context rather than the activity.
        appContext = activity.getApplicationContext();
        this.targetId = targetId;
    }

    /**
     * selectedDevice is replaced on every call, including with null, so an earlier selection does
     * not carry over. A non-empty address list opens a filtered search; otherwise the plain search
     * is opened.
     */
    public void startWithDevices(List<String> extAddr, Device mixPad) {
        selectedDevice = mixPad;
        if (addProcess == null) {
            createProcess();
        }
        if (CollectionUtils.isNotEmpty(extAddr)) {
            addProcess.openSearchFiltered(targetId, extAddr);
        } else {
            addProcess.openSearch(targetId, true);
        }
    }

    public void startAddZigBee() {
        startWithDevices(null, null);
    }

    /**
     * Both stop methods do nothing before the first start. This one only stops result processing,
     * while cancelProcessing also closes the search.
     */
    public void stopProcessing() {
        if (addProcess != null) {
            addProcess.stopProcessResult();
        }
    }

    public void cancelProcessing() {
        if (addProcess != null) {
            addProcess.stopProcessResult();
            addProcess.closeSearch();
        }
    }

    private void createProcess() {
        addProcess = new DeviceSearchRequest(appContext, targetId) {

            @Override
            public void onOpenSuccess() {
                // Runs only while the activity is neither finishing nor destroyed. Otherwise the
                // searching flag is left unchanged and nothing is started.
                if (isActivityAlive()) {//打开允入成功
                    AddZigBeeActivity.searching = true;
                    activity.dismissDialog();
                    Intent addZigBee = new Intent(appContext, AddZigBeeActivity.class);
                    addZigBee.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                    // These extras are added only when a device was passed in.
                    if (selectedDevice != null) {
                        addZigBee.putExtra("selected_mixpad", selectedDevice);
                        addZigBee.putExtra("is_from_add_mixpad", false);
                    }
                    activity.startActivityForResult(addZigBee, 1);
                }

            }

            @Override
            public void onCloseSuccess() {
                // Clears the flag whether or not the activity is still alive.
                AddZigBeeActivity.searching = false;
            }

            @Override
            public void onSearchError(int errorCode) {
                if (isActivityAlive()) {
                    AddZigBeeActivity.searching = false;
                    activity.dismissDialog();
                    ToastUtil.showErrorCode(errorCode);
                }
            }
        };
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishingOrDestroyed();
    }
}
