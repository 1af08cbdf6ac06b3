/*
 * Lists up to four stored preset positions for a window-shade device and opens
 * PercentCurtainSetPercentActivity to edit the tapped one. The device is read from the arguments
 * in onCreate, the rows are bound in onCreateView, and onResume reloads the presets from
 * FrequentlyModeDao each time the screen returns. The preset fields filled by refreshModes are
 * what onClick attaches to the intent.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.device.manage.PercentCurtainSetPercentActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class SceneWindowShadesSettingFragment extends BaseFragment {

    private Device device;
    private FrequentlyMode modeOne;
    private FrequentlyMode modeTwo;
    private FrequentlyMode modeThree;
    private FrequentlyMode modeFour;
    private FrequentlyModeDao frequentlyModeDao;
    /**
     * Replaced by the DAO result on each refresh, which may be null; the null check in
     * refreshModes covers that case.
     */
    private List<FrequentlyMode> frequentlyModes = new ArrayList<FrequentlyMode>();
    private CustomItemView modeOneItem;
    private CustomItemView modeTwoItem;
    private CustomItemView modeThreeItem;
    private CustomItemView modeFourItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        frequentlyModeDao = new FrequentlyModeDao();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_window_shades_setting, container, false);
        modeFourItem = (CustomItemView) view.findViewById(R.id.modeFour);
        modeThreeItem = (CustomItemView) view.findViewById(R.id.modeThree);
        modeTwoItem = (CustomItemView) view.findViewById(R.id.modeTwo);
        modeOneItem = (CustomItemView) view.findViewById(R.id.modeOne);
        // All four rows route to onClick, which picks the preset by view id.
        modeOneItem.setOnClickListener(this);
        modeTwoItem.setOnClickListener(this);
        modeThreeItem.setOnClickListener(this);
        modeFourItem.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here shows changes made in the edit screen after it closes.
        refreshModes();
    }

    /**
     * The intent always carries the device; a view id outside the four rows adds no
     * "frequentlyMode" extra.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), PercentCurtainSetPercentActivity.class);
        switch (v.getId()) {
            case R.id.modeOne:
                intent.putExtra("frequentlyMode", modeOne);
                break;
            case R.id.modeTwo:
                intent.putExtra("frequentlyMode", modeTwo);
                break;
            case R.id.modeThree:
                intent.putExtra("frequentlyMode", modeThree);
                break;
            case R.id.modeFour:
                intent.putExtra("frequentlyMode", modeFour);
                break;
        }
        startActivity(intent);
    }


    /**
     * Presets are fetched only when the device has exactly four; then each non-null slot's row is
     * shown with its name and formatted value, while a null slot's row keeps whatever visibility
     * it already had. With any other count all rows are hidden and the preset fields keep their
     * earlier values.
     */
    private void refreshModes() {
        frequentlyModes = frequentlyModeDao.getModes(device.getDeviceId());
        if (frequentlyModes != null && frequentlyModes.size() == 4) {
            modeOne = frequentlyModeDao.getMode(device.getDeviceId(), 1);
            modeTwo = frequentlyModeDao.getMode(device.getDeviceId(), 2);
            modeThree = frequentlyModeDao.getMode(device.getDeviceId(), 3);
            modeFour = frequentlyModeDao.getMode(device.getDeviceId(), 4);
            if (modeOne != null) {
                modeOneItem.setVisibility(View.VISIBLE);
                modeOneItem.setLeftText(modeOne.getName());
                modeOneItem.setRightText(formatModeValue(modeOne.getValue1()));
            }
            if (modeTwo != null) {
                modeTwoItem.setVisibility(View.VISIBLE);
                modeTwoItem.setLeftText(modeTwo.getName());
                modeTwoItem.setRightText(formatModeValue(modeTwo.getValue1()));
            }
            if (modeThree != null) {
                modeThreeItem.setVisibility(View.VISIBLE);
                modeThreeItem.setLeftText(modeThree.getName());
                modeThreeItem.setRightText(formatModeValue(modeThree.getValue1()));
            }
            if (modeFour != null) {
                modeFourItem.setVisibility(View.VISIBLE);
                modeFourItem.setLeftText(modeFour.getName());
                modeFourItem.setRightText(formatModeValue(modeFour.getValue1()));
            }
        } else {
            modeOneItem.setVisibility(View.GONE);
            modeTwoItem.setVisibility(View.GONE);
            modeThreeItem.setVisibility(View.GONE);
            modeFourItem.setVisibility(View.GONE);
        }

    }

    /**
     * 0 maps to the all-off string, 100 to the all-on string, and anything else to a percent, so
     * 60 becomes "60%".
     */
    private String formatModeValue(int value) {
        String text;
        if (value == 0)
            text = getString(R.string.all_off);
        else if (value == 100)
            text = getString(R.string.all_on);
        else
            text = value + "%";
        return text;
    }

}
