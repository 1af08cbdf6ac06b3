/*
 * Failure guide shown after a gas sensor fails to join. Each of its two buttons opens
 * DeviceAddGasFailTryActivity with condition 1 or 2. Leaving by back or by the bar's left button
 * returns 1, and a 666 from the try screen is passed on as 666, which AddZigBeeActivity treats as
 * search again.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

public class DeviceAddGasFailActivity extends BaseActivity {

    private TextView firstButton;
    private TextView secondButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gas_device_fail);
        initViews();
    }

    private void initViews() {
        firstButton = (TextView) findViewById(R.id.button1);
        firstButton.setOnClickListener(this);
        secondButton = (TextView) findViewById(R.id.button2);
        secondButton.setOnClickListener(this);
    }

    @Override
    public void onBarLeftClick(View v) {
        // Set before the base handling runs, since a result set after the activity finishes is not
        // delivered.
        setResult(1);
        super.onBarLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.button1:
                intent = new Intent(this, DeviceAddGasFailTryActivity.class);
                intent.putExtra("condition", 1);
                startActivityForResult(intent, 0);
                break;
            case R.id.button2:
                intent = new Intent(this, DeviceAddGasFailTryActivity.class);
                intent.putExtra("condition", 2);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is used, so the result code alone decides; other results keep this
        // screen open.
        if (resultCode == 666) {
            setResult(666);
            finish();
        }
    }
}
