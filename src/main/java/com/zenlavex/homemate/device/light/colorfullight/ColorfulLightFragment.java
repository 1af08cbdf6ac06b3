/*
 * Keeps the light's last known state in power, level, value3 and value4. onColorChanged refreshes
 * these fields from the presenter's reports, and the controls change them locally. Each control
 * sends through the presenter and passes these fields as the values it does not change. The
 * presenter is registered with PropertyReportManager in onCreate and is removed and released in
 * onDestroy. controlDevice runs once the views exist, and getAction builds its result from the
 * same fields.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

/**
 * Page of a colourful light (type 116): a power button, a brightness bar and a colour (hue, 0 to
 * 240) bar, drawn from the light's status as ColorfulLightPresenter reports it (value1 power, 0
 * on; value2 brightness; value3 saturation or colour temperature; value4 hue) and from its
 * reports. Shown by SingleLightActivity to control the light, and by ColorfulLightActionActivity
 * ("is_action" argument) to set the action of a scene or linkage, which getAction returns.
 */
public class ColorfulLightFragment extends Fragment implements ColorfulLightContract.ColorfulLightView {

    /**
     * Upper clamp for the brightness bar; MAX_HUE below is the clamp for the colour bar.
     */
    private static final int MAX_LEVEL = 100;
    private static final int MAX_HUE = 240;

    private ColorfulLightPresenter presenter;
    private Device device;
    private Action action;
    private boolean isAction;

    private Button powerButton;
    private SeekBar levelBar;
    private SeekBar colorBar;

    /**
     * 0 means on, the same meaning as the reported value1.
     */
    private int power;
    private int level;
    private int value3;
    private int value4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, device stays null: the presenter never gets controlDevice or
        // onResume, and getAction leaves the device id unset.
        if (arguments != null) {
            device = (Device) arguments.getSerializable("device");
            action = (Action) arguments.getSerializable("action");
            isAction = arguments.getBoolean("is_action", false);
        }
        presenter = new ColorfulLightPresenter(this, getActivity());
        // Must be balanced by the removal in onDestroy, which uses the same manager and presenter.
        PropertyReportManager.getInstance(getActivity().getApplicationContext()).addDeviceStatusListener(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_colorful_light, container, false);
        powerButton = (Button) root.findViewById(R.id.btn_power);
        levelBar = (SeekBar) root.findViewById(R.id.levelBar);
        colorBar = (SeekBar) root.findViewById(R.id.sb_color);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is on: a tap sends the other state.
                presenter.sendCommandWithValue(power == 0 ? "off" : "on", value4, value3, 0);
                // The page flips at once instead of waiting for a report, and a later
                // onColorChanged overwrites it. Example: power 0 sends "off", becomes 1, and the
                // button shows device_off.
                power = power == 0 ? 1 : 0;
                showPower();
            }
        });
        levelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Commands go out only when the finger lifts, because onProgressChanged is empty, so a
            // drag sends one command.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The previous level is kept so the presenter gets both the new and the old value.
                int lastValue = level;
                level = seekBar.getProgress();
                presenter.setLevel(level, lastValue);
            }
        });
        colorBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same pattern as the level bar, for hue, sent with the "color control" command.
                int lastValue = value4;
                value4 = seekBar.getProgress();
                presenter.queryState("color control", value4, lastValue);
            }
        });
        if (device != null) {
            // The value argument is 0, and isAction tells the presenter whether this page edits an
            // action.
            presenter.controlDevice(device, action, 0, isAction);
        }
        // Before any report, power is 0, so the button first shows device_on.
        showPower();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed before release, so no report reaches a released presenter.
        PropertyReportManager.getInstance(getActivity().getApplicationContext()).removeDeviceStatusListener(presenter);
        presenter.release();
        super.onDestroy();
    }

    private void showPower() {
        if (powerButton != null) {
            powerButton.setText(power == 0 ? R.string.device_on : R.string.device_off);
        }
    }

    @Override
    public void onColorChanged(int value1, int value2, int value3, int value4, int alarmType, boolean isInside) {
        this.power = value1;
        this.level = value2;
        this.value3 = value3;
        this.value4 = value4;
        if (levelBar != null) {
            // Reports are clamped only for display. Example: value2 150 shows 100 and -5 shows 0,
            // while the level field keeps the raw value.
            levelBar.setProgress(Math.max(0, Math.min(MAX_LEVEL, value2)));
        }
        if (colorBar != null) {
            colorBar.setProgress(Math.max(0, Math.min(MAX_HUE, value4)));
        }
        showPower();
    }

    /**
     * The result of a command: the loading ends, an error is shown.
     */
    @Override
    public void onStatus(int result) {
        Activity activity = getActivity();
        // Only the two known hosts have their loading hidden; any other host still gets the error
        // toast.
        if (activity instanceof SingleLightActivity) {
            ((SingleLightActivity) activity).hideLoading();
        } else if (activity instanceof ColorfulLightActionActivity) {
            ((ColorfulLightActionActivity) activity).hideLoading();
        }
        // 0 means success; any other code is shown through ToastUtil.
        if (result != 0) {
            ToastUtil.showErrorCode(result);
        }
    }

    @Override
    public void onFlagChanged(boolean flag) {
    }

    @Override
    public void onMessage(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * The brightness the page shows.
     */
    public int getCurrentValue() {
        // This is the last level from a report or from a released drag.
        return level;
    }

    /**
     * The action as set on the page: the light on in its colour at the shown brightness.
     */
    public Action getAction() {
        // The action passed as an argument is edited in place and returned; a new Action is made
        // only when none was passed.
        Action result = action != null ? action : new Action();
        if (device != null) {
            result.setDeviceId(device.getDeviceId());
        }
        result.setCommand("color control");
        // value1 is always 0 (on), whatever power the page shows.
        result.setValue1(0);
        result.setValue2(level);
        result.setValue3(value3);
        result.setValue4(value4);
        return result;
    }
}
