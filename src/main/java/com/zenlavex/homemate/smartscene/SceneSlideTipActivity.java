/*
 * Shows a full-screen guide layout over a transparent status bar and closes as soon as the user
 * taps anywhere on its root view. It pushes itself onto ActivityStackManager when created and pops
 * itself when destroyed, keeping the two calls paired.
 */
package com.zenlavex.homemate.smartscene;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.smarthome.gynoid.R;

public class SceneSlideTipActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_guide);
        StatusBarHelper.setTransparentStatusBar(this);
        View rootView = findViewById(R.id.rootView);
        ActivityStackManager.getInstance().pushActivity(this);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().popActivity(this);
    }
}
