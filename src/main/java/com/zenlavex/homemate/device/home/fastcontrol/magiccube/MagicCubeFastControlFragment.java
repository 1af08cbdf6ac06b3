/*
 * Base for these quick-control dialogs: on creation it uses the device id as remoteId and loads
 * the stored IR data for it. It closes straight away for a gateway or camera device that has no
 * stored IR data.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.os.Bundle;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.DeviceTypeUtil;

public class MagicCubeFastControlFragment extends BaseFastControlFragment {

    protected IrData irData;
    /**
     * Id of the remote whose IR data the dialog uses: the device's own id.
     */
    protected String remoteId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteId = deviceId;
        // 魔方的信息。
        irData = AllOneStore.loadIrData(remoteId);
        if (DeviceTypeHelper.isGatewayOrCamera(device) && irData == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * For gateway or camera devices, a result reaches the base class only when
     * DeviceTypeUtil.handleResultEvent() returns true; for every other device it is always passed
     * on.
     */
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        if (DeviceTypeHelper.isGatewayOrCamera(device)) {
            if (DeviceTypeUtil.handleResultEvent(baseEvent)){
                super.onResultReturn(baseEvent);
            }
        } else {
            super.onResultReturn(baseEvent);
        }
    }
}
