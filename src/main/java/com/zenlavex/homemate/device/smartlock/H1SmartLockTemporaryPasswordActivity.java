package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.H1TemporaryPasswordFragment;
import com.smarthome.gynoid.R;

/**
 * The temporary passwords of an H1 (type 130) lock, opened from its record screen. The intent's
 * extras ("device") are the fragment's arguments.
 */
public class H1SmartLockTemporaryPasswordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startFragment(H1TemporaryPasswordFragment.class);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
