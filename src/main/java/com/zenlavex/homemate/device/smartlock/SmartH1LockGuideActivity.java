/*
 * Displays the H1 lock user-setup guide as a static layout. onCreate sets the content view and
 * calls initViews, whose body is empty, so all content comes from the layout and onResume only
 * calls the superclass.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 * @ClassName: SmartH1LockGuideActivity
 * @Description: H1指导设置界面
 */
public class SmartH1LockGuideActivity extends BaseActivity {

    private TextView stepOneText;
    private TextView stepThirdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_h1_set_user_guide);

        initViews();
    }


    private void initViews(){
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
