/*
 * Shows the wake-up sensitivity guide as a static layout. onCreate sets the content view and calls
 * initViews, whose body is empty, and onResume only calls the superclass.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 *
 * @Description: 唤醒灵敏度调整页面
 */
public class WakeUpSensitivityGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wake_up_sensitivity_guide);

        initViews();
    }


    private void initViews(){
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
