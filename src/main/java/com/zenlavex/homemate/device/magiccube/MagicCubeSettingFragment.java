package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.smarthome.gynoid.R;

/**
 * Settings page of a magic cube (the "device" argument): a row that adds a remote to it.
 */
public class MagicCubeSettingFragment extends BaseFragment {

    private Device device;
    private TextView addRemoteView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        addRemoteView = new TextView(getActivity());
        addRemoteView.setText(R.string.device_add);
        addRemoteView.setOnClickListener(this);
        root.addView(addRemoteView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == addRemoteView && device != null) {
            Intent intent = new Intent(getActivity(), RemoteAddActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }
}
