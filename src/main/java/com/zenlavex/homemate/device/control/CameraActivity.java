package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Screen of a P2P camera (type 14 without a Danale or Ezviz model), opened from the device and
 * security lists with the "device" extra. Shows the camera by name; video needs the camera's own
 * SDK, which this build does not carry.
 */
public class CameraActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nameText = new TextView(this);
        nameText.setText(deviceName);
        setContentView(nameText);
    }
}
