package com.zenlavex.homemate.device.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicUtils;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

/**
 * Settings page of a MixPad music device (the "device" argument): one row that opens the music
 * page, or the music service page while the service is not active (MusicUtils.openMusicPage).
 */
public class MixPadMusicSettingFragment extends BaseFragment {

    private Device device;
    private CustomItemView setButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene_setting, container, false);
        setButton = (CustomItemView) view.findViewById(R.id.btnSetView);
        setButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSetView && isAdded() && device != null) {
            MusicUtils.openMusicPage(getActivity(), device, MusicStatusCache.getStatus(device.getUid()));
        }
    }
}
