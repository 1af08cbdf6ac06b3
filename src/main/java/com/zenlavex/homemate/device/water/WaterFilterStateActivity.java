package com.zenlavex.homemate.device.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.smarthome.gynoid.R;

/**
 * Filter state of a water purifier ("device" extra): the life left of each of its filters, in
 * percent, as value3 of its status holds it (one byte per filter, filter 1 in the lowest byte;
 * 0 for a filter the purifier does not have). The button opens the filter shop
 * (PinkeFilterBuyActivity).
 */
public class WaterFilterStateActivity extends BaseControlActivity {

    private static final int FILTER_COUNT = 4;

    private LinearLayout content;
    private LinearLayout filterRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        filterRows = new LinearLayout(this);
        filterRows.setOrientation(LinearLayout.VERTICAL);
        content.addView(filterRows);
        Button buyButton = new Button(this);
        buyButton.setText(R.string.water_mall);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterFilterStateActivity.this, PinkeFilterBuyActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
        content.addView(buyButton);
        setContentView(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        filterRows.removeAllViews();
        DeviceStatus status = device == null ? null : DeviceStatusDao.getInstance().getStatus(device);
        int value3 = status == null ? 0 : status.getValue3();
        for (int i = 0; i < FILTER_COUNT; i++) {
            int percent = (value3 >> (8 * i)) & 0xFF;
            if (percent > 0) {
                TextView row = new TextView(this);
                row.setText((i + 1) + ": " + Math.min(percent, 100) + "%");
                filterRows.addView(row);
            }
        }
    }
}
