package com.zenlavex.homemate.device.ys;

import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.device.control.BaseControlActivity;

/**
 * Screen of an Ezviz camera (camera info type 1 or 2), opened from the device and security lists
 * with the "device" extra. Shows the camera by name; video goes through the Ezviz SDK, which is a
 * stand-in here.
 */
public class YsCameraActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nameText = new TextView(this);
        nameText.setText(deviceName);
        setContentView(nameText);
    }
}
