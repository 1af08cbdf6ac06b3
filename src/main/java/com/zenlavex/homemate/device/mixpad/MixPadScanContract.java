/*
 * Pairs the MixPad scan screen with its presenter: the view accepts the family, the QR code with
 * its uid, a no-family signal, error codes and the device lists, while the presenter only starts
 * the device request.
 */
package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;

import java.util.List;

public interface MixPadScanContract {

    interface View2 {

        void showFamily(Family family);

        void showQrCode(QRCode qrCode, String uid);

        void onNoFamily();

        void onError(int error);

        void showDevices(Device bleDevice, List<Device> devices, List<DeviceStatus> deviceStatuses);
    }

    interface Presenter {

        void requestDevices();
    }
}
