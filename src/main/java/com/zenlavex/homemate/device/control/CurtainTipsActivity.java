package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 * First-use tip of a curtain screen ("type" extra: the curtain's category): how the curtain is
 * set up before it is used. A tap closes it.
 */
public class CurtainTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.curtain_init_tips);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(tipView);
    }
}
