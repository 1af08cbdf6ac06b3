/*
 * Shows and edits a MixPad's voice call setting. The on-screen state and the pending changes are
 * kept by MixPadVoiceCallPresenter. Each switch sends 1 or 0 to its own presenter update method,
 * and the two time texts open a 24-hour TimePickerDialog seeded with the presenter's current start
 * or end. The presenter sends state back through showVisibility, showNotDisturb, showAutoAnswer
 * and showRoomNames. The bar's right button shows a dialog and calls saveConfig; onSaveFinished
 * closes the page, and onOperationResult only dismisses the dialog and shows an error when one
 * occurs. The views and presenter are built before the device check, so the callbacks find them in
 * place.
 */
package com.zenlavex.homemate.device.mixpad;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

/**
 * Voice call setting of a MixPad (the "device" extra): whether it can be called and from which
 * rooms' devices, do-not-disturb with its start and end, and auto answer. The setting is read
 * from the server when the page opens and saved by the bar's right button.
 */
public class MixPadVoiceCallSettingActivity extends BaseActivity implements MixPadVoiceCallView,
        SwitchButton.OnSwitchButtonOnOffListener {

    private Device device;
    private MixPadVoiceCallPresenter presenter;
    private SwitchButton visibleSwitch;
    private SwitchButton notDisturbSwitch;
    private SwitchButton autoAnswerSwitch;
    private TextView visibleRoomsText;
    private TextView notDisturbStartText;
    private TextView notDisturbEndText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_voice_call_setting);
        device = (Device) getIntent().getSerializableExtra("device");
        visibleSwitch = (SwitchButton) findViewById(R.id.visibleSwitch);
        notDisturbSwitch = (SwitchButton) findViewById(R.id.notDisturbSwitch);
        autoAnswerSwitch = (SwitchButton) findViewById(R.id.autoAnswerSwitch);
        // One listener serves all three switches; onSwitchButtonOnOff picks the presenter method
        // by comparing the switch reference.
        visibleSwitch.setOnSwitchButtonOnOffListener(this);
        notDisturbSwitch.setOnSwitchButtonOnOffListener(this);
        autoAnswerSwitch.setOnSwitchButtonOnOffListener(this);
        visibleRoomsText = (TextView) findViewById(R.id.visibleRoomsText);
        notDisturbStartText = (TextView) findViewById(R.id.notDisturbStartText);
        notDisturbEndText = (TextView) findViewById(R.id.notDisturbEndText);
        // Both time texts go to onClick, which tells them apart by view id.
        notDisturbStartText.setOnClickListener(this);
        notDisturbEndText.setOnClickListener(this);
        presenter = new MixPadVoiceCallPresenter(this);
        // Without a device the page closes before any request, so the presenter is never asked to
        // load anything.
        if (device == null) {
            finish();
            return;
        }
        // familyId is an inherited field. The visible-room names and the server copy of the
        // setting are loaded as two separate presenter calls.
        presenter.refreshVisibleDevices(device, familyId);
        presenter.syncFromServer(device);
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
        // Switch state is sent as 1 for on and 0 for off, matching the show methods, which treat
        // only 1 as on.
        int value = isOn ? 1 : 0;
        if (switchButton == visibleSwitch) {
            presenter.updateVisible(value);
        } else if (switchButton == notDisturbSwitch) {
            presenter.updateNotDisturbEnabled(value);
        } else if (switchButton == autoAnswerSwitch) {
            presenter.updateAutoAnswer(value);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notDisturbStartText) {
            pickTime(presenter.getNotDisturbStart(), true);
        } else if (v.getId() == R.id.notDisturbEndText) {
            pickTime(presenter.getNotDisturbEnd(), false);
        }
    }

    private void pickTime(int[] current, final boolean isStart) {
        // The array is read as {hour, minute}. A null array or one shorter than two starts the
        // picker at 00:00; for example, {22, 30} opens it at 22:30.
        int hour = current != null && current.length > 1 ? current[0] : 0;
        int minute = current != null && current.length > 1 ? current[1] : 0;
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // The chosen time goes to the presenter and is shown right away. It is not saved
                // until the bar's right button is pressed.
                String text = TimeUtil.formatTime(mAppContext, hourOfDay, minuteOfHour);
                if (isStart) {
                    presenter.updateNotDisturbStart(hourOfDay, minuteOfHour);
                    notDisturbStartText.setText(text);
                } else {
                    presenter.updateNotDisturbEnd(hourOfDay, minuteOfHour);
                    notDisturbEndText.setText(text);
                }
            }
        }, hour, minute, true).show();
    }

    @Override
    public void onBarRightClick(View v) {
        // The dialog is dismissed by onSaveFinished or onOperationResult.
        showDialog();
        presenter.saveConfig(device);
    }

    @Override
    public void showVisibility(int visible, String visibleRooms) {
        // Only 1 turns the switch on; any other value shows it off.
        visibleSwitch.setIsOn(visible == 1);
        visibleRoomsText.setText(visibleRooms);
    }

    @Override
    public void showNotDisturb(int enable, int[] startTimeArray, int[] endTimeArray) {
        notDisturbSwitch.setIsOn(enable == 1);
        // A time array shorter than two entries leaves the text already shown.
        if (startTimeArray != null && startTimeArray.length > 1) {
            notDisturbStartText.setText(TimeUtil.formatTime(mAppContext, startTimeArray[0], startTimeArray[1]));
        }
        if (endTimeArray != null && endTimeArray.length > 1) {
            notDisturbEndText.setText(TimeUtil.formatTime(mAppContext, endTimeArray[0], endTimeArray[1]));
        }
    }

    @Override
    public void showAutoAnswer(int autoAnswer) {
        autoAnswerSwitch.setIsOn(autoAnswer == 1);
    }

    @Override
    public void showRoomNames(String showRoomNamesByDeviceIds) {
        visibleRoomsText.setText(showRoomNamesByDeviceIds);
    }

    @Override
    public void onOperationResult(int result) {
        dismissDialog();
        // A result of 0 only dismisses the dialog; any other value is shown as an error code and
        // the page stays open.
        if (result != 0) {
            ToastUtil.showErrorCode(result);
        }
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void onSaveFinished() {
        dismissDialog();
        finish();
    }
}
