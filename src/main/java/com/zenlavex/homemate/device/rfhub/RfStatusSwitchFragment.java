/*
 * A device status screen with on and off buttons, taken from fragment_rf_switch_status and
 * registered in the inherited clickableViews list before the superclass's onViewCreated runs.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.smarthome.gynoid.R;

/**
 * RF开关状态界面，提供开、关按钮.
 */
public class RfStatusSwitchFragment extends RfBaseFragment {
    protected Button onButton;
    protected Button offButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rf_switch_status, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes before super.onViewCreated, so both buttons are already in clickableViews
        // when the superclass handles the view.
        bindButtons(view);
        super.onViewCreated(view,savedInstanceState);
    }

    private void bindButtons(View view){
        onButton = (Button) view.findViewById(R.id.on);
        offButton = (Button) view.findViewById(R.id.off);
        // Order of insertion is on, then off.
        clickableViews.add(onButton);
        clickableViews.add(offButton);
    }

}
