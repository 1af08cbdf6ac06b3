/*
 * The screen is built in code: a navigation bar titled with the mode's name, a name box, a label
 * and a seek bar for the percentage, and an OK button. The seek bar holds the percentage being
 * edited, and the label follows it as it moves. save copies the trimmed name and the bar's
 * progress into the FrequentlyMode from the intent and passes it to FrequentlyModeRequest. The
 * request's listener closes the progress dialog and finishes the screen on result 0.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.FrequentlyModeRequest;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * Edits one stored mode of a curtain (the FrequentlyMode under "frequentlyMode" of the device
 * under "device"): its name and the open percentage it moves to (value1, 0 to 100). Saving sends
 * the mode to the server and closes the screen once it is stored.
 */
public class PercentCurtainSetPercentActivity extends BaseActivity {

    /**
     * Top of the seek bar; the bar starts at 0, so its progress is the percentage itself.
     */
    private static final int MAX_PERCENT = 100;
    private Device device;
    private FrequentlyMode frequentlyMode;
    private EditText nameEdit;
    private SeekBar percentBar;
    private TextView percentText;
    private FrequentlyModeRequest modeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        frequentlyMode = (FrequentlyMode) getIntent().getSerializableExtra("frequentlyMode");
        // Both are needed: the device gives the uid the request is sent to, and the mode is what
        // is edited.
        if (device == null || frequentlyMode == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        NavigationBar navigationBar = new NavigationBar(this);
        navigationBar.setCenterTitleText(frequentlyMode.getName());
        root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        nameEdit.setText(frequentlyMode.getName());
        root.addView(nameEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        percentText = new TextView(this);
        root.addView(percentText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        percentBar = new SeekBar(this);
        percentBar.setMax(MAX_PERCENT);
        // A stored value outside 0 to 100 is clamped before it is shown, so 120 shows as 100 and
        // -5 as 0; saving then writes the clamped value back.
        percentBar.setProgress(Math.max(0, Math.min(MAX_PERCENT, frequentlyMode.getValue1())));
        // The listener is attached only after the progress is set, so the label is filled here
        // once for the starting value.
        percentText.setText(percentBar.getProgress() + "%");
        percentBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percentText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(percentBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button saveButton = new Button(this);
        saveButton.setText(android.R.string.ok);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        modeRequest = new FrequentlyModeRequest();
        modeRequest.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                dismissDialog();
                // A non-zero result shows its error code and leaves the screen open; a null event
                // only closes the dialog, with no message.
                if (baseEvent != null && baseEvent.getResult() == 0) {
                    finish();
                } else if (baseEvent != null) {
                    ToastUtil.showErrorCode(baseEvent.getResult());
                }
            }
        });
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        // An empty name stops the save with a toast, before anything on the mode has been changed.
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToastResId(R.string.frequently_mode_name_null_error);
            return;
        }
        // The mode object from the intent is changed in place before the request, so after a
        // failed request it already holds the new name and percentage.
        frequentlyMode.setName(name);
        frequentlyMode.setValue1(percentBar.getProgress());
        showDialog();
        // The mode's own id is passed along with it; the answer comes back in the listener set in
        // onCreate.
        modeRequest.setFrequentlyMode(userName, device.getUid(), frequentlyMode, frequentlyMode.getModeId());
    }
}
