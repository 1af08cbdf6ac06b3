/*
 * Presenter for the MixPad scan-result screen. The constructor reads the "uid", "family_key" and
 * "QRCode" extras, the same keys MixPadQrScanPresenter puts on its intent. It then pushes the QR
 * code and either the family or a no-family signal straight to the view, so the view must be ready
 * to render during construction. requestDevices starts a gateway bind for that uid in the current
 * family. Its callbacks report errors, the family and the resulting devices back to the view.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.GatewayBindRequest;

import java.util.List;

public class MixPadScanPresenter implements MixPadScanContract.Presenter {

    private String uid;
    private Family family;
    private Context context;
    private GatewayBindRequest gatewayListener;
    private MixPadScanContract.View2 view;


    public MixPadScanPresenter(Context context, Intent intent, MixPadScanContract.View2 view) {
        this.context = context;
        this.view = view;
        uid = intent.getStringExtra("uid");
        family = (Family) intent.getSerializableExtra("family_key");
        view.showQrCode((QRCode) intent.getSerializableExtra("QRCode"), uid);
        if (family == null) {
            view.onNoFamily();
        } else {
            view.showFamily(family);
        }
    }

    @Override
    public void requestDevices() {
        // The bind request object is created on the first call and reused, so repeated calls
        // restart binding with the same callbacks.
        if (gatewayListener == null) {
            gatewayListener = new GatewayBindRequest(context){
                @Override
                public void onBindResult(String uid, long gatewayId, int result) {
                    // A zero result is not reported here; on success, device data arrives through
                    // onBindSuccess.
                    if (result != 0){
                        view.onError(result);
                    }
                }

                @Override
                public void onFamilyResult(Family family, int result) {
                    Logger2.getCommLogger().logDebug(family);
                    // The family is forwarded without checking the result code.
                    view.showFamily(family);
                }

                @Override
                public void onBindSuccess(Gateway gateway, UserGatewayBind userGatewayBind, Device bleDevice, List<Device> devices, List<DeviceStatus> deviceStatuses) {
                    view.showDevices(bleDevice, devices, deviceStatuses);
                }
            };
        }
        gatewayListener.startBind(uid, FamilyManager.getCurrentFamilyId());
    }
}
