/*
 * Lets the user choose a 50 Hz or 60 Hz power frequency for a camera. The value the screen opens
 * with arrives in the arguments under "danale_alarminfo_key" and is checked before the change
 * listener is attached. A check change shows loading and asks PowerFreqPresenter to set the value.
 * The presenter answers through PowerFreqResult: success returns the new value to the host
 * activity and finishes it, while showError puts back the selection the screen opened with.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.danale.sdk.device.constant.PowerFrequency;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqModelImpl;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqPresenter;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqPresenterImpl;
import com.zenlavex.homemate.camera.danale.setting.PowerFreqResult;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

public class DanalePowerFrequencyFragment extends DanaleBaseFragment implements RadioGroup.OnCheckedChangeListener, PowerFreqResult {


    private RadioGroup frequencyGroup;
    private RadioButton freq50Button;
    private RadioButton freq60Button;
    /**
     * The value the screen was opened with; it is never updated here, so a failed change always
     * rolls back to it.
     */
    private PowerFrequency frequency;
    private PowerFreqPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_danale_power_frequency, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        frequencyGroup = (RadioGroup) view.findViewById(R.id.rg_power_frequency);
        freq50Button = (RadioButton) view.findViewById(R.id.rb_power_frequency_50);
        freq60Button = (RadioButton) view.findViewById(R.id.rb_power_frequency_60);
        initDrawables();

        presenter = new PowerFreqPresenterImpl(new PowerFreqModelImpl(), this);
        // Any non-null value other than _50HZ is shown as 60 Hz.
        frequency = (PowerFrequency) getArguments().getSerializable("danale_alarminfo_key");
        if (frequency != null) {
            if (frequency == PowerFrequency._50HZ) {
                freq50Button.setChecked(true);
            } else {
                freq60Button.setChecked(true);
            }
        }

        // The listener is attached after the initial setChecked, so showing the starting value
        // does not send a set request.
        frequencyGroup.setOnCheckedChangeListener(this);
    }


    /**
     * Two separate drawable instances are built, one per button, because a StateListDrawable
     * tracks state and bounds for a single host view.
     */
    private void initDrawables() {
        StateListDrawable frequencyDrawable = ThemeDrawableFactory.getInstance().
                createTopicStateDrawable(getResources().
                        getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable frequencyDrawable2 = ThemeDrawableFactory.getInstance().
                createTopicStateDrawable(getResources().
                        getDrawable(R.drawable.detect_radio_button_selector));
        freq50Button.setCompoundDrawablesWithIntrinsicBounds(null, null, frequencyDrawable, null);
        freq60Button.setCompoundDrawablesWithIntrinsicBounds(null, null, frequencyDrawable2, null);

    }

    private void setPowerFrequency(PowerFrequency type) {
        presenter.setPowerFreq(device.getDeviceId(), type);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Loading shown here is hidden only by showError or onSetPowerfreqSucc.
        showLoading2();
        switch (checkedId) {
            case R.id.rb_power_frequency_50:
                setPowerFrequency(PowerFrequency._50HZ);
                break;
            case R.id.rb_power_frequency_60:
                setPowerFrequency(PowerFrequency._60HZ);
                break;
        }


    }

    @Override
    public void showError(String s) {
        if (getActivity() == null) {
            return;
        }
        hideLoading2();
        // The listener is removed during the rollback so that re-checking the old button does not
        // fire another request. For example, if the screen opened at 50 Hz, the user taps 60 Hz
        // and the request fails, 50 Hz is re-checked silently and the listener is attached again.
        frequencyGroup.setOnCheckedChangeListener(null);
        if (frequency == PowerFrequency._50HZ) {
            freq50Button.setChecked(true);
        } else if (frequency != null) {
            freq60Button.setChecked(true);
        } else {
            // With no starting value, the rollback leaves neither button checked.
            frequencyGroup.clearCheck();
        }
        frequencyGroup.setOnCheckedChangeListener(this);
        ToastUtil.showToastResId(R.string.set_fail);
    }

    @Override
    public void onSetPowerfreqSucc(PowerFrequency value) {
        if (getActivity() == null) {
            return;
        }
        hideLoading2();
        Intent intent = new Intent();
        // The confirmed value is returned under the same key as the input argument, so the caller
        // can reopen the screen with it.
        intent.putExtra("danale_alarminfo_key", value);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * The screen takes its starting value from the arguments, so a read result is ignored.
     */
    @Override
    public void onGetPowerFreq(PowerFrequency value) {

    }
}
