/*
 * Panel that RfControlActivity shows for device type 78. It holds a single onOff button, added to
 * clickableViews so the base class forwards its clicks to the host activity.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.smarthome.gynoid.R;

public class RfNoStatusSwitchFragment extends RfBaseFragment {
    protected Button switchButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rf_switch_no_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before super.onViewCreated, so the button is in clickableViews when listeners
        // are bound.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }




    private void initViews(View view) {
        switchButton = (Button)view.findViewById(R.id.onOff);
        clickableViews.add(switchButton);

    }

}
