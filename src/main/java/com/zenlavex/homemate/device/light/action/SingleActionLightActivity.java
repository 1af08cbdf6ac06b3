/*
 * Builds a light-action editor by hosting one action fragment chosen by the device's type and
 * giving it the intent's device, action and bind type plus an "is_action" flag as arguments. The
 * bar-button and back handlers share the actionFragment field, and both call applyStatusPreview
 * before leaving. Only the bar button reads getAction first and returns its result. A missing
 * device ends the screen before any fragment is made.
 */
package com.zenlavex.homemate.device.light.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Sets the action of one light (dimming, colour temperature or a light group) for a scene,
 * a linkage or a light mode. Extras: "device", "action" (the action to edit), "bindActionType".
 * The right bar button returns the action under "action" with RESULT_OK; leaving otherwise puts
 * the light back to its status from before the preview.
 */
public class SingleActionLightActivity extends BaseActivity {

    private BaseActionFragment actionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_light);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setRightImageViewVisibility(View.GONE);
            navigationBar.setRightText(getResources().getString(R.string.finish));
        }
        // Without a device there is no fragment to host, so the screen closes and actionFragment
        // stays null.
        Device device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            finish();
            return;
        }
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(device.getDeviceName());
        }
        // After recreation the framework restores the fragment already added to the container;
        // reusing it keeps a second fragment from being stacked on top.
        if (savedInstanceState != null) {
            actionFragment = (BaseActionFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
            if (actionFragment != null) {
                return;
            }
        }
        // Type 0 gets the dimming fragment and every other type gets the colour fragment.
        actionFragment = device.getDeviceType() == 0 ? new ActionDimmingLightFragment() : new ActionColorLightFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("action", getIntent().getSerializableExtra("action"));
        bundle.putBoolean("is_action", true);
        // Callers that pass no bind type get 2.
        bundle.putInt("bindActionType", getIntent().getIntExtra("bindActionType", 2));
        actionFragment.setArguments(bundle);
        // commitAllowingStateLoss does not throw if the activity's state was already saved.
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, actionFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBarRightClick(View v) {
        // The field is null only when onCreate finished early for lack of a device.
        if (actionFragment == null) {
            return;
        }
        // The action is read before applyStatusPreview runs, so the result holds what was set on
        // the page.
        Action action = actionFragment.getAction();
        actionFragment.applyStatusPreview();
        Intent intent = new Intent();
        intent.putExtra("action", action);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (actionFragment != null) {
            actionFragment.applyStatusPreview();
        }
        super.onBackPressed();
    }
}
