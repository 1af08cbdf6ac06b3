/*
 * Shows a one-screen guide that is built in code; its single button saves the guide version and
 * then moves on to login, closing the guide.
 */
package com.zenlavex.homemate.common.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.prefs.GuidePrefs;
import com.zenlavex.homemate.user.LoginActivity;
import com.smarthome.gynoid.R;

/**
 * The new-user guide of this app version: the start button records the version as shown
 * (GuidePrefs) and opens the login screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView titleView = new TextView(this);
        titleView.setText(R.string.app_name);
        titleView.setTextSize(24);
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView);
        Button startButton = new Button(this);
        startButton.setText(R.string.confirm);
        // The activity itself is the listener, so a tap lands in onClick below.
        startButton.setOnClickListener(this);
        layout.addView(startButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // The version is saved before login opens. login_entry always names GuideActivity, while
        // toMainSource uses the runtime class, so it reads GuidePageActivity when the guide is
        // opened as that subclass.
        GuidePrefs.saveGuideVersion(mAppContext);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login_entry", GuideActivity.class.getSimpleName());
        intent.putExtra("toMainSource", getClass().getSimpleName());
        startActivity(intent);
        // finish() takes the guide off the back stack, so pressing back from login does not return
        // to it.
        finish();
    }
}
