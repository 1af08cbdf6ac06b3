package com.zenlavex.homemate.device.manage.add;

import android.os.Bundle;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.util.DeviceIconUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the unbound devices found on the local network (the ArrayList of DeviceQueryUnbind under
 * "device"): shows the first one's product name, and the next button binds them one after the
 * other to the current family. The first failure stops the run and is shown; when all are bound
 * the main screen opens.
 */
public class AddUnbindDeviceActivity extends BaseAddUnbindDeviceActivity {

    private final List<DeviceQueryUnbind> unbindList = new ArrayList<>();
    private DeviceBindRequest bindRequest;
    private int bindIndex;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object extra = getIntent().getSerializableExtra("device");
        if (extra instanceof List) {
            unbindList.addAll((List<DeviceQueryUnbind>) extra);
        }
        if (unbindList.isEmpty()) {
            finish();
            return;
        }
        String productName = DeviceIconUtil.getDeviceDesc(unbindList.get(0));
        setProductInfo(productName == null ? unbindList.get(0).getModel() : productName, "");
        bindRequest = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long serial, int result, UserGatewayBind userGatewayBind) {
                if (result != 0) {
                    dismissDialog();
                    onAddDeviceResult(result);
                    return;
                }
                bindIndex++;
                bindNext();
            }
        };
    }

    @Override
    protected void addDevice() {
        bindIndex = 0;
        bindNext();
    }

    private void bindNext() {
        if (bindIndex >= unbindList.size()) {
            dismissDialog();
            onAddDeviceResult(0);
            return;
        }
        bindRequest.bind(mAppContext, unbindList.get(bindIndex).getUid());
    }

    @Override
    protected void onDestroy() {
        if (bindRequest != null) {
            bindRequest.stopBind();
        }
        super.onDestroy();
    }
}
