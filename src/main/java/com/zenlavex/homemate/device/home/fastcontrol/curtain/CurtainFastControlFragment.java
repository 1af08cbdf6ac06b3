/*
 * Dialog for curtain quick control that reads its device from the "device" argument, listens for
 * payload pushes and turns them into delayed, merged progress refreshes. initControl loads the
 * progress and passes it to the empty onProgressLoaded hook. It then builds a DeviceController
 * that shows failure codes as toasts, except results 30 and 26, which send the user back to
 * MainActivity. onDestroy unregisters the listener, drops any pending refresh and stops the
 * controller.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.control.listener.PayloadListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.Serializable;

public class CurtainFastControlFragment extends BaseFastControlFragment implements PayloadListener {

    public static final int MSG_REFRESH = 1;

    protected DeviceStatusDao deviceStatusManager;
    public DeviceStatus status;
    protected DeviceController controller;
    protected String uid;
    protected int deviceType;
    protected String deviceId;
    protected String deviceName;
    protected Device device;
    protected int progress;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH) {
                // Refreshes triggered by messages pass false, so onProgressLoaded is told not to
                // show a timeout.
                refreshProgress(false);
            }
        }
    };

    /**
     * At most one refresh is pending at a time, so payloads at 0, 100 and 300 ms produce a single
     * refresh at 500 ms.
     */
    public void startDelayedRefresh() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
        }
    }

    /**
     * A pending refresh is replaced by an immediate one; with nothing pending, this does nothing.
     */
    public void cancelDelayedRefresh() {
        if (handler.hasMessages(MSG_REFRESH)) {
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 0);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger2.getDebugLogger().logDebug("000000:" + DateUtil.formatTimeWithMillis(System.currentTimeMillis()));
        PropertyReportManager.getInstance(getActivity()).addPayloadListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle
                    .getSerializable("device");
            // Only a Device value fills the fields; any other or missing argument leaves device,
            // deviceId and uid null.
            if (serializable != null && serializable instanceof Device) {
                device = (Device) serializable;
                deviceId = device.getDeviceId();
                uid = device.getUid();
                deviceName = device.getDeviceName();
                deviceType = device.getDeviceType();
            }
        }
        return super.onCreateDialog(savedInstanceState);
    }


    /**
     * Sets deviceStatusManager before the first refreshProgress reads it. Refreshes posted by the
     * handler also depend on this field, which only this method sets. Each call replaces the
     * controller with a new one.
     */
    public void initControl(boolean refresh) {
        deviceStatusManager = DeviceStatusDao.getInstance();
        refreshProgress(refresh);
        controller = new DeviceController(getActivity()) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId,
                                              final int result) {
                // isResultHandled lets a subclass drop results for a given uid, device or code.
                if (!isResultHandled(uid, deviceId, result)) {
                    return;
                }
                if (result != 0) {
                    // The code logs these two results as the device being deleted, opens
                    // MainActivity, dismisses the dialog and shows no toast.
                    if (result == 30 || result == 26) {
                        // CurtainFastControlFragment.super.device reads the base class field, not
                        // the device field declared here.
                        Logger2.getCommLogger().logError(String.valueOf(CurtainFastControlFragment.super.device) + " is deleted,go to mainactivity");
                        Intent intent = new Intent(CurtainFastControlFragment.this.getActivity(), MainActivity.class);
                        CurtainFastControlFragment.this.startActivity(intent);
                        CurtainFastControlFragment.this.dismissAllowingStateLoss();
                        return;
                    }
                    ToastUtil.showErrorCode(result);
                }
            }

        };
    }


    /**
     * 用于是否需要对回调的操作结果进行处理, 如果不想处理该回调, 可重写该方法返回false. 默认都需要进行处理
     *
     * @param uid      用户id
     * @param deviceId 设备id
     * @return true:需要处理, false:不需要处理
     */
    protected boolean isResultHandled(String uid, String deviceId, int cmd) {
        return true;
    }

    public void reload() {
        // Passes true so onProgressLoaded may show a timeout, and rebuilds the controller.
        initControl(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).removePayloadListener(this);
        // Removes any pending refresh so none runs after the fragment is destroyed.
        handler.removeMessages(MSG_REFRESH);
        if (controller != null) {
            controller.stopControl();
        }
    }


    @Override
    public void onPayload(String uid, String deviceId, int cmd, int value1, int value2, int value3, int value4, int value5, int value6, int value7, PayloadData payload) {
        // Payload contents are ignored, and every payload schedules a refresh whatever its device
        // id.
        startDelayedRefresh();
    }


    private void refreshProgress(boolean showTimeOut) {
        // Gateway or camera devices always report 50. Otherwise value1 of the stored status is
        // used, and without a status the previous progress is kept, starting at 0.
        if (DeviceTypeHelper.isGatewayOrCamera(device)) {
            progress = 50;
        } else {
            status = deviceStatusManager.getStatusById(deviceId);
            if (status != null) {
                progress = status.getValue1();
            }
        }
        onProgressLoaded(progress, showTimeOut);
    }

    /**
     * Empty hook that receives each loaded progress value and the timeout flag.
     */
    public void onProgressLoaded(int progress, boolean showTimeOut) {

    }

}
