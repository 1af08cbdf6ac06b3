/*
 * Fragment that inflates fragment_fast once, keeps it in rootView, and passes it through
 * setupRootView on every onCreateView call.
 */
package com.zenlavex.homemate.device.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

public class FastDeviceFragment extends BaseFragment {
    /**
     * Kept across view recreation, so the same view instance is returned each time; the warning
     * below is logged only on reuse.
     */
    public View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once and reuses the same view when the fragment's view is recreated.
        // setupRootView runs in both cases.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fast, container, false);
            setupRootView(rootView);
        } else {
            Logger2.getCommLogger().logWarn("Don't refresh again.");
            setupRootView(rootView);
        }
        return rootView;
    }
}
