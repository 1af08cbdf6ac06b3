/*
 * Placeholder screen for when there are no devices to manage. Its add button forwards the click to
 * the host activity through AddDeviceListener.
 */
package com.zenlavex.homemate.device.manage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.BaseFragment;
import com.smarthome.gynoid.R;

/**
 * 没有相关设备管理fragment
 */

public class EmptyDeviceManageFragment extends BaseFragment {

    AddDeviceListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement AddDeviceListener, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = (AddDeviceListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_device_manage, container, false);
        view.findViewById(R.id.addDevice_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Every click handled here is forwarded, whichever view sent it.
        if (listener != null) listener.onAddDeviceClick();
    }

    public interface AddDeviceListener {
        void onAddDeviceClick();
    }
}
