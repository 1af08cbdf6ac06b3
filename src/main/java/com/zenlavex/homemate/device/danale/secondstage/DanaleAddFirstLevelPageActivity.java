/*
 * Shows the first step of adding a camera: it checks coarse and fine location permission, reads
 * the add scheme and type name from the launching intent, and sets the guide image, title and
 * manual-guide link for that scheme. The next button opens the QR scanner with a key derived from
 * the scheme. The scan comes back through onActivityResult, which passes the trimmed code and the
 * same key to DanaleScanResultActivity. The by-hand link instead forwards the type name and scheme
 * to YsAdd1Activity. onNewIntent only checks that a delivered device id is 32 characters long and
 * shows a dialog otherwise.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.CameraModelHelper;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.io.Serializable;

/**
 * 添加设备一级页面：扫码或手动添加
 */
public class DanaleAddFirstLevelPageActivity extends BaseActivity {
    private ImageView blueGrayImageView;
    private TextView tipTextView1;
    private TextView tipTextView2;
    private TextView addByHandTextView;
    private Button nextButton;
    private NavigationBar navigationBar;

    /**
     * Read from the add_device_scheme extra and never null after initData, which falls back to an
     * empty string; it selects the guide image, the scan key and the manual link, and is forwarded
     * to both next screens.
     */
    private String addDeviceScheme;
    /**
     * Shown in the title after the R.string.add text and forwarded to the by-hand screen; empty
     * when the extra is missing.
     */
    private String deviceTypeName;

    /**
     * Receives the Dexter result of the location check started in initData.
     */
    private LocationPermissionListener permissionListener;
    /**
     * Matched in onActivityResult so that only results from the scanner started in onClick are
     * handled.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);

        // Views must be bound before initData, which writes text, visibility and images into them;
        // the click listeners are attached last, once the views exist.
        initViews();
        initData();

        nextButton.setOnClickListener(this);
        addByHandTextView.setOnClickListener(this);
    }

    //widget初始化
    private void initViews() {
        blueGrayImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        tipTextView1 = (TextView) findViewById(R.id.tipTextView1);
        tipTextView2 = (TextView) findViewById(R.id.tipTextView2);
        addByHandTextView = (TextView) findViewById(R.id.tv_add_by_hand);
        nextButton = (Button) findViewById(R.id.nextButton);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    //数据初始化
    private void initData() {
        // The listener gets the no-location tip text and an empty second string; Dexter then
        // checks both location permissions in one request.
        permissionListener = new LocationPermissionListener(this, getString(R.string.location_permission_no_get_tips), "");
        //检测定位权限
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(permissionListener).withErrorListener(new PermissionErrorListener()).check();

        Intent intent = getIntent();
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }

        tipTextView1.setText(R.string.danale_scan_buttom_qrcode);
        // Replaces the first tip's layout params with wrap-content ones centered horizontally, so
        // any rules it had from the layout file no longer apply.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipTextView1.setLayoutParams(params);

        tipTextView2.setVisibility(View.GONE);
        addByHandTextView.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.qr_scanning_title);
        blueGrayImageView.setImageResource(CameraModelHelper.getCameraGuideBgResource(addDeviceScheme));

        String add = getString(R.string.add);
        // Example: with type name Camera the title is the add string, a space, then Camera; with
        // no extra it ends in a trailing space.
        navigationBar.setCenterTitleText(add + " " + deviceTypeName);

        //获取当前产品类型
        AppProductType productType = null;
        // productType stays null unless the extra is present and really is an AppProductType; a
        // Serializable of any other type is ignored, and showManualLink then receives null.
        if (intent.hasExtra("productType")) {
            Serializable serializable = intent.getSerializableExtra("productType");
            //空检测
            if (serializable != null) {
                //子类父类转换
                if (serializable instanceof AppProductType) {
                    productType = (AppProductType) serializable;
                }
            }
        }
        //显示手动指引链接
        DeviceModelHelper.showManualLink(this, productType, addDeviceScheme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton://下一步(立即扫码)
                //跳转至扫描页面
                Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                // The scanner gets a key derived from the scheme; onActivityResult sends the same
                // value again to the result screen.
                intent.putExtra("danale_qrcode_scan_key", CameraModelHelper.modelToQrcodeValue(addDeviceScheme));
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;

            case R.id.tv_add_by_hand://手动添加
                // Manual add skips scanning and hands over the type name and scheme under the same
                // extra keys this screen read them from.
                Intent intent2 = new Intent(this, YsAdd1Activity.class);
                intent2.putExtra("deviceTypeName", deviceTypeName);
                intent2.putExtra("add_device_scheme", addDeviceScheme);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A delivered device id passes only at exactly 32 characters; any other length shows a
        // single-button dialog asking to scan the camera's code, and nothing else is done in
        // either case.
        String danaleCameraDeviceId = intent.getStringExtra("danale_camera_deviceid_key");
        if (danaleCameraDeviceId.length() != 32) {
            CustomizeDialog customizeDialog = new CustomizeDialog(this);
            customizeDialog.showSingleKnowBtnDialog(getString(R.string.danale_please_scan_camera_qrcode));
        }
    }

    /**
     * Callback method to be invoked when the dynamic permission is granted to the requested permission.
     */
    @Override
    public void showPermissionGranted(String permissionName) {
        // Beyond the base class handling, this callback and the denial callback below only write a
        // log line; neither blocks scanning or manual add.
        super.showPermissionGranted(permissionName);
        //成功

        Logger2.getCameraLogger().logInfo("同意获取定位权限");

    }

    /**
     * Callback method to be invoked when the dynamic permission is denied to the requested permission.
     *
     * @param isPermanentlyDenied 是否永久拒绝
     */
    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        super.showPermissionDenied(permissionName, isPermanentlyDenied);

        Logger2.getCameraLogger().logInfo("拒绝获取定位权限");
    }



    /**
     * The scanned code is the camera's device id: the scan result screen shows that camera of this
     * model and adds it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancelled scan or a missing result intent are all ignored.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, DanaleScanResultActivity.class);
            intent.putExtra("danale_qrcode_scan_key", CameraModelHelper.modelToQrcodeValue(addDeviceScheme));
            // The scan text is trimmed so surrounding whitespace does not end up in the id passed
            // on.
            intent.putExtra("danale_camera_deviceid_key", data.getStringExtra(CaptureActivity.EXTRA_RESULT).trim());
            startActivity(intent);
        }
    }
}
