/*
 * Inflates activity_base_light, titles the bar with the device name and adds the chosen page into
 * fragment_container only on first creation. Progress has two paths: showControlProgress shows the
 * bar at once, while showLoading schedules it after LOADING_DELAY_MS through loadingHandler.
 * hideLoading and hideControlProgress cancel any pending show and hide the bar. onDestroy clears
 * the handler so nothing fires afterwards.
 */
package com.zenlavex.homemate.device.light;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulLightFragment;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Control screen of one light. The "device" extra picks the page: a dimming light (type 0) gets
 * DimmingLightFragment, a colour temperature light (type 38) or a light group gets
 * ColorLightFragment, a colourful light (type 116) gets ColorfulLightFragment. The pages show
 * progress in the title bar through showControlProgress / showLoading.
 */
public class SingleLightActivity extends BaseControlActivity {

    /**
     * What code the delayed message uses; the handler shows progress for any message it receives.
     */
    private static final int MSG_SHOW_LOADING = 1;
    /**
     * An answer after 400 ms lets hideLoading cancel the message before the bar appears; an answer
     * after 1500 ms leaves the bar visible for about 500 ms.
     */
    private static final int LOADING_DELAY_MS = 1000;

    private NavigationBar navigationBar;
    private Fragment lightFragment;

    /**
     * Shows the progress bar only after a delay, so a hideLoading call within that time keeps it
     * from appearing.
     */
    private final Handler loadingHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showControlProgress();
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_light);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null && deviceName != null) {
            navigationBar.setCenterTitleText(deviceName);
        }
        // After recreation the fragment manager restores the page itself, so adding one again
        // would stack a second page; lightFragment then stays null.
        if (savedInstanceState == null && device != null) {
            lightFragment = createFragment();
            if (lightFragment != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                // Passed through as is; it is null when the intent lacks this extra.
                bundle.putString("key_rgb_device_id", getIntent().getStringExtra("key_rgb_device_id"));
                lightFragment.setArguments(bundle);
                // Unlike commit, this does not throw if the state was already saved; the add may
                // then be lost.
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, lightFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    private Fragment createFragment() {
        // Checked before the switch, so such a device gets the colourful page whatever its type
        // value.
        if (DeviceTypeHelper.getInstance().isType116Device(device)) {
            return new ColorfulLightFragment();
        }
        switch (device.getDeviceType()) {
            case 0:
                return new DimmingLightFragment();
            case 38:
            case -2:
                return new ColorLightFragment();
            // No page is added, and the screen shows only its title bar.
            default:
                return null;
        }
    }

    public void showControlProgress() {
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
    }

    public void hideControlProgress() {
        // Drops a pending delayed show, so a showLoading just before this cannot bring the bar
        // back afterwards.
        loadingHandler.removeMessages(MSG_SHOW_LOADING);
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar(true);
        }
    }

    public void showLoading() {
        // Removing first restarts the delay, so repeated calls leave only one pending show, timed
        // from the last call.
        loadingHandler.removeMessages(MSG_SHOW_LOADING);
        loadingHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, LOADING_DELAY_MS);
    }

    public void hideLoading() {
        hideControlProgress();
    }

    @Override
    protected void onDestroy() {
        // Clears pending messages so a delayed show cannot reach the navigation bar after the
        // screen is gone.
        loadingHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
