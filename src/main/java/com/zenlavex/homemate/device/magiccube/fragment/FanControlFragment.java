package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smarthome.gynoid.R;

/**
 * Fan remote (device type 58): power, speed, swing, timer and mode keys. Each key of the layout
 * (an IrKeyButton whose tag is its fid) gets its code from the remote's IrData.
 */
public class FanControlFragment extends BaseStbControlFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fan_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Keys are collected before super.onViewCreated, which matches them with the IrData.
        addKeyButtons(view);
        super.onViewCreated(view, savedInstanceState);
    }
}
