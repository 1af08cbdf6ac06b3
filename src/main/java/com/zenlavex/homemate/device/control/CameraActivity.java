package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.device.danale.CameraModelHelper;
import com.zenlavex.homemate.device.danale.DanaleDeviceVideoActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Screen of a camera (type 14), the device's screen for the home, device and security lists (the
 * "device" extra, handed on with "is_home_click"). As SecurityModelImp.openDeviceView chooses, it
 * opens the live view of the camera's kind (its CameraInfo by uid): a Danale camera's
 * (DanaleDeviceVideoActivity), an Ezviz camera's (YsCameraActivity), and closes. A P2P camera,
 * the default, stays here: its video needs the P2P library, which this build does not carry, so
 * the screen names the camera and shows that its video does not load; the right bar item opens
 * its settings.
 */
public class CameraActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraInfo cameraInfo = device == null ? null : new CameraInfoDao().getCameraInfo(device.getUid());
        Class<?> liveView = null;
        if (cameraInfo != null && CameraModelHelper.isSecurityAlertType(cameraInfo.getType())) {
            liveView = DanaleDeviceVideoActivity.class;
        } else if (cameraInfo != null && (cameraInfo.getType() == 1 || cameraInfo.getType() == 2)) {
            liveView = YsCameraActivity.class;
        }
        if (liveView != null) {
            Intent intent = new Intent(this, liveView);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_camera);
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(deviceName);
    }
}
