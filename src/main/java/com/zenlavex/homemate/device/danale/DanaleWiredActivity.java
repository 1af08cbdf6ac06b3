/*
 * A step in adding a wired camera. It titles the screen and picks the product image from the add
 * scheme in the launch intent, and asks for location permissions on start. Next checks Wi-Fi, then
 * login, then that the user has a phone or email. Only then does it open
 * ScanAndLinkDanaleCameraActivity with the device id it received.
 */
package com.zenlavex.homemate.device.danale;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.io.Serializable;

public class DanaleWiredActivity extends BaseActivity {
    /**
     * Both are read from the launch intent: addScheme picks the title, image and manual link, and
     * deviceId is passed on to the scan screen.
     */
    private String deviceId;
    private String addScheme;

    private NavigationBar navigationBar;
    private ImageView productImage;
    /**
     * 下一步
     */
    private Button nextButton;

    private TextView matchTipText;

    private LocationPermissionListener permissionListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_wired);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("danale_camera_deviceid_key");
        addScheme = intent.getStringExtra("add_device_scheme");

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        String cameraName=CameraModelHelper.getCameraName(this,addScheme);
        navigationBar.setCenterTitleText(getString(R.string.add) + " " + cameraName);


        productImage = (ImageView) findViewById(R.id.productImageView);
        int imageId=CameraModelHelper.getMainBgResource(addScheme);
        productImage.setImageResource(imageId);

        nextButton = (Button) findViewById(R.id.nextButton);
        matchTipText = (TextView) findViewById(R.id.matchTipTv);
        matchTipText.setText(R.string.camera_connect_network_tips);
        matchTipText.setTextSize(14);

        nextButton.setOnClickListener(this);
        // Location permission is asked as soon as the screen opens, before Next is pressed.
        requestLocationPermission();

        // Stays null when the extra is missing or is not an AppProductType, and is passed to
        // showManualLink either way.
        AppProductType appProductType = null;
        if (intent.hasExtra("productType")) {
            Serializable serializable = intent.getSerializableExtra("productType");
            if (serializable != null && serializable instanceof AppProductType) {
                appProductType = (AppProductType) serializable;
            }
        }
        DeviceModelHelper.showManualLink(this, appProductType, addScheme);
    }

    private void requestLocationPermission() {
        permissionListener = new LocationPermissionListener(this, getString(R.string.location_permission_no_get_tips), "");
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(permissionListener).withErrorListener(new PermissionErrorListener()).check();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                proceedToNext();
                break;
        }
    }

    /**
     * 检测wifi连上后进入下一步
     */
    private void proceedToNext() {
        // Without Wi-Fi only a toast is shown; the login and binding checks come next, and the
        // scan screen opens only when they return true.
        if (!NetworkUtil.isWifiConnected(this)) {
            ToastUtil.showToastResId(R.string.camera_connect_tip);
            return;
        }
        if (checkLoginAndBind()) {
            startScanActivity();
        }
    }

    /**
     * 验证用户是否登录及是否绑定手机或邮箱
     */
    private boolean checkLoginAndBind() {
        // When isDeviceNotBindable returns false for userName, the login dialog is shown and the
        // step stops.
        if (!DanaleAccountUtils.isDeviceNotBindable(this, userName)) {
            showLoginDialog();
            return false;
        }
        //是否有手机、邮箱
        String userId = UserAccountStore.getCurrentUserId(mContext);
        // A user with no phone or email sees a single-button notice and cannot continue.
        boolean hasPhoneOrEmail = DanaleAccountUtils.hasPhoneOrEmail(userId);
        if (hasPhoneOrEmail) {
            return true;
        }
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showSingleKnowBtnDialog(getString(R.string.need_bind_phone_or_email));
        return false;
    }

    private void startScanActivity() {
        Intent intent = new Intent(this, ScanAndLinkDanaleCameraActivity.class);
        intent.putExtra("ssid_key", "");
        intent.putExtra("password_key", "");
        // The device id goes on under the same key this activity read it from.
        intent.putExtra("danale_camera_deviceid_key", deviceId);
        startActivity(intent);
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        super.showPermissionGranted(permissionName);
        Logger2.getInfoLogger().logInfo("同意获取定位权限");
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        super.showPermissionDenied(permissionName, permanentlyDenied);
        Logger2.getInfoLogger().logInfo("拒绝获取定位权限");
    }
}
