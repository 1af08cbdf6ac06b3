/*
 * Lets the user choose between wired and wireless setup while adding a camera, and forwards the
 * add-flow extras to the next screen. onCreate reads the device id, scheme, product type and type
 * name from the launching intent and shows the title and connection prompt. A tap on the wired
 * option always opens DanaleWiredActivity and tags the source as "from_wired". A tap on the
 * wireless option opens YsAdd1Activity when a camera device id was passed in, and
 * DanaleAddFirstLevelPageActivity otherwise.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.danale.secondstage.DanaleAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class DanaleMatchActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private TextView wiredButton;
    private TextView wirelessButton;
    private TextView connectWifiTips;
    private Drawable wiredIcon;
    private Drawable wirelessIcon;
    private String deviceTypeName;
    /**
     * Decides which wireless screen opens: non-empty goes to YsAdd1Activity, empty or null to
     * DanaleAddFirstLevelPageActivity.
     */
    private String cameraDeviceId;
    private String addScheme;
    private AppProductType productType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_select);
        cameraDeviceId = getIntent().getStringExtra("danale_camera_deviceid_key");
        addScheme = getIntent().getStringExtra("add_device_scheme");
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        wiredButton = (TextView) findViewById(R.id.wire_select_tv);
        wirelessButton = (TextView) findViewById(R.id.wireless_selct_tv);
        connectWifiTips = (TextView) findViewById(R.id.tvConnectWifiTips);
        productType = (AppProductType) getIntent().getSerializableExtra("productType");
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        // Without this, concatenating a null name would put the literal text "null" into the
        // title.
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }

        String prefix = getString(R.string.add);
        // The title is the localized "add" word, one space, then the type name, for example "Add "
        // followed by an empty name when none was given.
        navigationBar.setCenterTitleText(prefix + " " + deviceTypeName);
        // The prompt under the options depends only on the add scheme passed in.
        connectWifiTips.setText(CameraModelHelper.getConnectTypePrompt(ViHomeProApp.getSharedContext(), addScheme));

        // onClick overrides a BaseActivity method, so the activity itself serves as the listener
        // for both options.
        wiredButton.setOnClickListener(this);
        wirelessButton.setOnClickListener(this);

        wiredIcon = getResources().getDrawable(R.drawable.icon_wired);
        wirelessIcon = getResources().getDrawable(R.drawable.icon_wireless);

        int left = 0, top = 0;
        // setBounds is given each icon's minimum width and height, starting at the origin.
        wiredIcon.setBounds(left, top, wiredIcon.getMinimumWidth(), wiredIcon.getMinimumHeight());
        wirelessIcon.setBounds(left, top, wirelessIcon.getMinimumWidth(), wirelessIcon.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wire_select_tv) {
            Intent intent = new Intent(this, DanaleWiredActivity.class);
            intent.putExtra("danale_camera_deviceid_key", cameraDeviceId);
            intent.putExtra("danale_from_key", "from_wired");
            intent.putExtra("add_device_scheme", addScheme);
            intent.putExtra("productType", productType);
            startActivity(intent);
        } else if (v.getId() == R.id.wireless_selct_tv) {
            if (!StringUtil.isEmpty(cameraDeviceId)) {
                // Reusing the launching intent carries every original extra forward and overwrites
                // only the four put below.
                Intent intent = getIntent();
                intent.setClass(this, YsAdd1Activity.class);
                intent.putExtra("danale_camera_deviceid_key", cameraDeviceId);
                intent.putExtra("deviceTypeName", deviceTypeName);
                intent.putExtra("add_device_scheme", addScheme);
                intent.putExtra("productType", productType);
                startActivity(intent);
            } else {
                // A fresh intent carries only the extras put below; cameraDeviceId is empty or
                // null on this path.
                Intent intent = new Intent(this, DanaleAddFirstLevelPageActivity.class);
                intent.putExtra("deviceTypeName", getString(R.string.cradle_xiao_ou_camera));
                intent.putExtra("danale_camera_deviceid_key", cameraDeviceId);
                intent.putExtra("deviceTypeName", deviceTypeName);
                intent.putExtra("add_device_scheme", addScheme);
                intent.putExtra("productType", productType);
                startActivity(intent);
            }
        }
    }
}
