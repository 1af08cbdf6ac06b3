/*
 * Opens one step of the bind-action flow: the "select_bind_action" string extra picks one of three
 * fragments, the "device" and "action" extras are handed to it as arguments, and it is added to
 * the container returned by getContainerId. An empty, null or unknown selection string logs an
 * error and finishes the activity without showing anything.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

public class ApplicationAndServiceActivity extends BaseFragmentActivity {
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null or empty value skips straight to the else branch at the bottom and finishes the
        // activity.
        String selectBindAction = intent.getStringExtra("select_bind_action");
        Device device = (Device) intent.getSerializableExtra("device");
        Action action = (Action) intent.getSerializableExtra("action");

        if (!TextUtils.isEmpty(selectBindAction)) {
            // The matches are exact and case-sensitive, so any other spelling leaves fragment null
            // and is caught by the check below.
            if (selectBindAction.equals("select application and services")) {
                fragment = new ApplicationAndServiceFragment();
            } else if (selectBindAction.equals("select music")) {
                fragment = new SelectMusicActionFragment();
            } else if (selectBindAction.equals("select voice call")) {
                fragment = new SelectVoiceCallActionFragment();
            }
            if (fragment == null) {
                Logger2.getLogger().e("no fragment for selectBindAction " + selectBindAction + ";finish ApplicationAndServiceActivity");
                finish();
                return;
            }

            // Device and action may be null when the extras are missing; they are passed on under
            // the same keys, which the fragments read back (ApplicationAndServiceFragment reads
            // "action").
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            bundle.putSerializable("action", action);
            fragment.setArguments(bundle);

            // The simple class name serves as both the fragment tag and the back stack entry name,
            // so the fragment can be found later with findFragmentByTag.
            getFragmentManager().beginTransaction()
                    .add(getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        } else {
            Logger2.getLogger().e("selectBindAction is null;finish ApplicationAndServiceActivity");
            finish();
        }
    }


    @Override
    protected int getContainerId() {
        return R.id.hm_activity_application_and_service;
    }
}
