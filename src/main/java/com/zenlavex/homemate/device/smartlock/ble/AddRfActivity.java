/*
 * Shows the activity_lock_connect layout and nothing else; no views are bound and no input is
 * handled.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.os.Bundle;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

public class AddRfActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_connect);
    }
}
