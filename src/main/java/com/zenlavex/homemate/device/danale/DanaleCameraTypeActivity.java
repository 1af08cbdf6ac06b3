/*
 * Lets the user pick a camera model from a list of labels, then opens the QR scan result screen
 * with a scan value naming that choice. Each label's view id maps to one value string, and the
 * device id from the starting intent is passed through unchanged.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.danale.secondstage.DanaleScanResultActivity;
import com.smarthome.gynoid.R;

public class DanaleCameraTypeActivity extends BaseActivity {
    private Drawable xiaoouIcon;
    private Drawable yuntaiIcon;
    private Drawable sc30ptIcon;
    private TextView xiaoouTv;
    private TextView cradleTv;
    private TextView cradleSc30Tv;
    private TextView sc11Tv;
    private TextView cradleSc31Tv;
    private TextView sc12Tv;
    private TextView sc32ptTv;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_select);
        // May be null when the starting intent carries no id; it is forwarded as-is either way.
        deviceId = getIntent().getStringExtra("danale_camera_deviceid_key");
        xiaoouTv = (TextView) findViewById(R.id.xiaoou_select_tv);
        cradleTv = (TextView) findViewById(R.id.cracle_selct_tv);
        cradleSc30Tv = (TextView) findViewById(R.id.cracle_sc30_selct_tv);
        sc11Tv = (TextView) findViewById(R.id.sc11_selct_tv);
        cradleSc31Tv = (TextView) findViewById(R.id.cracle_sc31_selct_tv);
        sc12Tv = (TextView) findViewById(R.id.sc12_select_tv);
        sc32ptTv = (TextView) findViewById(R.id.sc32pt_select_tv);
        // The activity itself listens to all seven labels, and onClick tells them apart by view
        // id.
        xiaoouTv.setOnClickListener(this);
        cradleTv.setOnClickListener(this);
        cradleSc30Tv.setOnClickListener(this);
        sc11Tv.setOnClickListener(this);
        cradleSc31Tv.setOnClickListener(this);
        sc12Tv.setOnClickListener(this);
        sc32ptTv.setOnClickListener(this);
        xiaoouIcon = getResources().getDrawable(R.drawable.icon_xiaoou);
        yuntaiIcon = getResources().getDrawable(R.drawable.icon_yuntai);
        sc30ptIcon = getResources().getDrawable(R.drawable.icon_sc30pt1);
        // A drawable has empty bounds until setBounds is called. These lines size each icon to its
        // minimum width and height.
        xiaoouIcon.setBounds(0, 0, xiaoouIcon.getMinimumWidth(), xiaoouIcon.getMinimumHeight());
        yuntaiIcon.setBounds(0, 0, yuntaiIcon.getMinimumWidth(), yuntaiIcon.getMinimumHeight());
        sc30ptIcon.setBounds(0, 0, sc30ptIcon.getMinimumWidth(), sc30ptIcon.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
        String to = null;
        switch (v.getId()) {
            case R.id.xiaoou_select_tv:
                to = "danale_qrcode_scan_value";
                break;
            case R.id.cracle_selct_tv:
                to = "danale_qrcode_scan_cradle_value";
                break;
            case R.id.cracle_sc30_selct_tv:
                to = "danale_qrcode_scan_sc30pt_value";
                break;
            case R.id.sc11_selct_tv:
                to = "danale_qrcode_scan_sc11_value";
                break;
            case R.id.cracle_sc31_selct_tv:
                to = "danale_qrcode_scan_sc31pt_value";
                break;
            case R.id.sc12_select_tv:
                to = "danale_qrcode_scan_sc12_value";
                break;
            case R.id.sc32pt_select_tv:
                to = "danale_qrcode_scan_sc32pt_value";
                break;
            // Any unlisted view id falls back to the same value as the first label.
            default:
                to = "danale_qrcode_scan_value";
        }
        startScanResult(to);
    }

    /**
     * Builds the intent with three extras: the chosen scan value, a fixed origin tag and the
     * device id. This activity is not finished, so Back from the scan screen returns to this list.
     */
    private void startScanResult(String to) {
        Intent i = new Intent(this, DanaleScanResultActivity.class);
        i.putExtra("danale_qrcode_scan_key", to);
        i.putExtra("danale_from_key", "from_orvr_all");
        i.putExtra("danale_camera_deviceid_key", deviceId);
        startActivity(i);
    }
}
