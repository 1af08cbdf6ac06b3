/*
 * Reads the device and, when a group is being edited, that group's timings from the local table.
 * It builds a name field, two time pickers and a save button in code, and fills the pickers from
 * the stored times or from the current time. Save builds the two timings, start first and end
 * second, and passes the group and both timings to the add or the modify request. A progress
 * dialog stays up until onSaveResult closes the screen or shows the error.
 */
package com.zenlavex.homemate.device.timing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ControlCommands;
import com.zenlavex.homemate.model.AddModifyTimingGroupRequest;
import com.zenlavex.homemate.model.TimingGroupModel;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Creates or edits a mode of a device ("device" extra; "timing_group" to edit one): a
 * TimingGroup with a name and two timings, the start (turns the device on) and the end (turns it
 * off), as ModeTimingListActivity shows them. A new mode repeats every day (0xFF); an edited one
 * keeps the week of its first timing. Saving sends command 133 (new) or 134 (edit); both store
 * the server's answer, and the list reads it again on resume.
 * The on/off actions are inferred: the code names no other action for a mode.
 */
public class ModeTimingCreateActivity extends BaseActivity {

    /**
     * Week value for a new mode: all eight bits set.
     */
    private static final int EVERY_DAY = 0xFF;

    private Device device;
    private TimingGroup timingGroup;
    /**
     * The edited group's timings as the table returns them; index 0 is read as the start and index
     * 1 as the end.
     */
    private List<Timing> timings;

    private EditText nameView;
    private MyTimePicker startPicker;
    private MyTimePicker endPicker;

    /**
     * Used when the screen was opened without a group.
     */
    private AddModifyTimingGroupRequest addRequest;
    /**
     * Used when a group was given, even if fewer than two of its timings were found.
     */
    private TimingGroupModel modifyRequest;

    /**
     * A missing device is logged and the screen closes before any view exists, so no other method
     * runs without a device.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            Logger2.getDeviceLogger().logError("device is null");
            finish();
            return;
        }
        timingGroup = (TimingGroup) getIntent().getSerializableExtra("timing_group");
        timings = new ArrayList<Timing>();
        // Without a group the list stays empty, which makes initViews and save treat the mode as
        // new.
        if (timingGroup != null) {
            timings.addAll(new TimingDao().findByGroupId(timingGroup.getUid(), timingGroup.getTimingGroupId()));
        }
        initViews();
        initRequests();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameView = new EditText(this);
        startPicker = new MyTimePicker(this);
        endPicker = new MyTimePicker(this);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        for (View view : new View[]{nameView, startPicker, endPicker, saveButton}) {
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);

        // Stored values are used only when both timings exist. A group with zero or one timing
        // shows empty name text and the current time in both pickers.
        if (timingGroup != null && timings.size() >= 2) {
            nameView.setText(timingGroup.getName());
            startPicker.setCurretHourAndMinute(timings.get(0).getHour(), timings.get(0).getMinute());
            endPicker.setCurretHourAndMinute(timings.get(1).getHour(), timings.get(1).getMinute());
        } else {
            // Both pickers start at the same current time, for example 08:30 for start and end,
            // until the user moves them.
            Calendar now = Calendar.getInstance();
            startPicker.setCurretHourAndMinute(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            endPicker.setCurretHourAndMinute(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        }
    }

    /**
     * Both callbacks pass only the result code to onSaveResult, so add and modify end the same
     * way.
     */
    private void initRequests() {
        addRequest = new AddModifyTimingGroupRequest(mAppContext) {
            @Override
            public void onTimingGroupResult(long serial, int error) {
                onSaveResult(error);
            }
        };
        modifyRequest = new TimingGroupModel(mAppContext) {
            @Override
            public void onTimingGroupResult(long serial, int result) {
                onSaveResult(result);
            }
        };
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        // A blank or whitespace-only name makes the tap do nothing, and no message is shown.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // New unless a group was given and its two timings were found; this decides the week and
        // whether stored timings are reused.
        boolean isNew = timingGroup == null || timings.size() < 2;
        // An edited group is changed in place, so its name, device and uid are overwritten before
        // the request is sent.
        TimingGroup group = timingGroup != null ? timingGroup : new TimingGroup();
        group.setName(name);
        group.setDeviceId(device.getDeviceId());
        group.setUid(device.getUid());
        // For example, a new mode gets 0xFF, and an edited one takes the first timing's week for
        // both timings.
        int week = isNew ? EVERY_DAY : timings.get(0).getWeek();
        List<Timing> saved = new ArrayList<Timing>();
        // Start is built first with on and value1 0, end second with off and value1 1; the list
        // order matches the order initViews reads.
        saved.add(buildTiming(isNew ? null : timings.get(0), group, startPicker, ControlCommands.on, 0, week));
        saved.add(buildTiming(isNew ? null : timings.get(1), group, endPicker, ControlCommands.off, 1, week));
        showDialog();
        // The request is chosen by whether a group was passed in, not by isNew.
        if (timingGroup == null) {
            addRequest.addModifyTimingGroup(group, saved);
        } else {
            modifyRequest.modifyTimingGroup(group, saved);
        }
    }

    /**
     * Reuses the given timing when there is one, keeping its command and value1; only a fresh
     * timing gets the passed command and value1.
     */
    private Timing buildTiming(Timing timing, TimingGroup group, MyTimePicker picker, String command,
                               int value1, int week) {
        if (timing == null) {
            timing = new Timing();
            timing.setCommand(command);
            timing.setValue1(value1);
        }
        // Both timings take uid, device and group id from the group, so they point to the same
        // group as the request.
        timing.setUid(group.getUid());
        timing.setDeviceId(group.getDeviceId());
        timing.setTimingGroupId(group.getTimingGroupId());
        // The hour and minute are read from the picker when save runs.
        timing.setHour(picker.getHour());
        timing.setMinute(picker.getMinute());
        timing.setWeek(week);
        return timing;
    }

    /**
     * Called by both requests with 0 for success.
     */
    private void onSaveResult(int result) {
        // Skipped when the answer arrives after the screen is closing or gone, so the dialog and
        // toast are not touched then.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        // Success only closes the screen; the list reads the stored result again on its own
        // resume.
        if (result == 0) {
            finish();
        } else if (result == 38) {
            ToastUtil.showToastResId(R.string.MODE_EXIST);
        } else {
            ToastUtil.showErrorCode(result);
        }
    }

    /**
     * Cancels both requests so neither answer reaches onSaveResult after destruction.
     */
    @Override
    protected void onDestroy() {
        // The requests are null when onCreate finished early for lack of a device.
        if (addRequest != null) {
            addRequest.cancel();
        }
        if (modifyRequest != null) {
            modifyRequest.cancel();
        }
        super.onDestroy();
    }
}
