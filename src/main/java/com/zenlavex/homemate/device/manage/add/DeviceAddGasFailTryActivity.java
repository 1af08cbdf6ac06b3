package com.zenlavex.homemate.device.manage.add;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 * What to check before adding a flammable gas sensor again: condition 1 (the "condition" extra)
 * shows how to put the sensor into pairing, condition 2 its power supply. The retry button returns
 * 666, which DeviceAddGasFailActivity passes on to the add screen so that it starts again; back
 * returns to the failure screen.
 */
public class DeviceAddGasFailTryActivity extends BaseActivity {

    private static final int RESULT_RETRY = 666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int condition = getIntent().getIntExtra("condition", 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tipView = new TextView(this);
        tipView.setText(condition == 2 ? R.string.gas_sensor_power_tip : R.string.device_add_flammable_gas_sensor_text);
        root.addView(tipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button retryButton = new Button(this);
        retryButton.setText(android.R.string.ok);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_RETRY);
                finish();
            }
        });
        root.addView(retryButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
