package com.zenlavex.homemate.home;

import android.Manifest;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 * Tells the user why the music rhythm of a colourful light cannot start: the "permission" extra
 * names what is missing, the microphone (RECORD_AUDIO) or the light on the local network
 * (ACCESS_WIFI_STATE, the light was not found). A tap closes the tip.
 */
public class NoPermissionTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra("permission");
        TextView tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            tipView.setText(R.string.get_record_perssiom_fail);
        } else {
            tipView.setText(R.string.no_permission_tip);
        }
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(tipView);
    }
}
