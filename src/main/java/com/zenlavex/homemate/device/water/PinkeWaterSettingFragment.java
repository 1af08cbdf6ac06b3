/*
 * Settings page for a water device, taken from the "device" argument, with rows for filter state,
 * a manual, a timing reminder switch and a store entry. Views are bound with ButterKnife in
 * onCreateView and released in onDestroyView. The three tappable rows open screens that each
 * receive the same device, and the reminder switch hands control to the inherited control().
 */
package com.zenlavex.homemate.device.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.manage.DeviceFAQActivity;
import com.zenlavex.homemate.device.setting.BaseTimingRemindFragment;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

public class PinkeWaterSettingFragment extends BaseTimingRemindFragment {
    @BindView(R.id.civ_water_filter_state)
    CustomItemView civWaterFilterState;
    @BindView(R.id.civ_water_manual)
    CustomItemView civWaterManual;
    @BindView(R.id.civ_timing_remind)
    CustomItemView civTimingRemind;
    @BindView(R.id.civ_water_mall)
    CustomItemView civWaterMall;
    Unbinder binder;
    private Device device3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments Bundle must hold a Serializable under "device"; if no arguments were set,
        // getArguments() returns null and this line throws.
        device3 = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinke_water_setting, container, false);
        binder = ButterKnife.bind(this, view);
        // The store row label follows the same DeviceTypeHelper.isDevice847 test that
        // PinkeMallActivity uses to pick its link, so the label matches the page that opens.
        civWaterMall.setLeftText(getString(DeviceTypeHelper.isDevice847(device3) ?
                R.string.water_mall : R.string.water_mall_q7));
        civTimingRemind.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton swbt, View view, boolean on) {
                // Any toggle, on or off, calls the inherited control(); the new state in on is not
                // passed along.
                PinkeWaterSettingFragment.this.control();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void updateSwitch(boolean power) {
        // Shows on the reminder switch the power state that the base class supplies.
        civTimingRemind.setRightCheck(power);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding once the view is gone clears the bound row fields. A second call would throw,
        // because the binder refuses to run after its target is cleared.
        binder.unbind();
    }

    @OnClick({R.id.civ_water_filter_state, R.id.civ_water_mall, R.id.civ_water_manual})
    public void onViewClicked(View view) {
        // Every branch passes device3 under the "device" key, the key PinkeMallActivity reads it
        // back from.
        switch (view.getId()) {
            case R.id.civ_water_filter_state:
                Intent intent = new Intent(getActivity(), WaterFilterStateActivity.class);
                intent.putExtra("device", device3);
                startActivity(intent);
                break;
            case R.id.civ_water_mall:
                Intent intent1 = new Intent(getActivity(), PinkeMallActivity.class);
                intent1.putExtra("device", device3);
                startActivity(intent1);
                break;
            case R.id.civ_water_manual:
                Intent intent2 = new Intent(getActivity(), DeviceFAQActivity.class);
                intent2.putExtra("device", device3);
                startActivity(intent2);
                break;
        }
    }
}
