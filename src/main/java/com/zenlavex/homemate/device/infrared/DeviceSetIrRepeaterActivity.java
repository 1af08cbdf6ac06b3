/*
 * Builds its whole layout in code: four label-and-picker rows, then a save button. A missing
 * "remoteCount" extra starts every picker from a fresh RemoteCount. Saving copies the four picker
 * values into a new RemoteCount rather than the incoming one, so any other fields of the incoming
 * object are not returned. Leaving without saving sets no result in this class.
 */
package com.zenlavex.homemate.device.infrared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenlavex.homemate.bo.RemoteCount;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.smarthome.gynoid.R;

/**
 * Sets how many remotes of each kind (TV, set-top box, air conditioner, self-defined) an infrared
 * repeater ("device") drives, starting from "remoteCount"; the save button returns the counts
 * under "remoteCount" with RESULT_OK.
 */
public class DeviceSetIrRepeaterActivity extends BaseControlActivity {

    /**
     * Upper bound of every picker; the lower bound is 0.
     */
    private static final int MAX_COUNT = 10;

    private NumberPicker tvPicker;
    private NumberPicker stbPicker;
    private NumberPicker acPicker;
    private NumberPicker selfDefinePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteCount remoteCount = (RemoteCount) getIntent().getSerializableExtra("remoteCount");
        // Without the extra, each row starts from the defaults of a new RemoteCount.
        if (remoteCount == null) {
            remoteCount = new RemoteCount();
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        tvPicker = addRow(content, "TV", remoteCount.getTvCount());
        stbPicker = addRow(content, "STB", remoteCount.getStbCount());
        acPicker = addRow(content, "AC", remoteCount.getAcCount());
        selfDefinePicker = addRow(content, getString(R.string.magiccube_custom_remote), remoteCount.getSelfDefineCount());
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new object, so the result holds only the four counts read from the pickers.
                RemoteCount result = new RemoteCount();
                result.setTvCount(tvPicker.getValue());
                result.setStbCount(stbPicker.getValue());
                result.setAcCount(acPicker.getValue());
                result.setSelfDefineCount(selfDefinePicker.getValue());
                Intent data = new Intent();
                data.putExtra("remoteCount", result);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        content.addView(saveButton);
        setContentView(content);
    }

    private NumberPicker addRow(LinearLayout content, String label, int value) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView labelView = new TextView(this);
        labelView.setText(label);
        // Width 0 with weight 1 lets the label take all space left over, pushing the picker to the
        // row's end.
        row.addView(labelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(0);
        picker.setMaxValue(MAX_COUNT);
        // Clamps the stored count into 0..MAX_COUNT before showing it; a stored 12 shows as 10,
        // and -1 shows as 0.
        picker.setValue(Math.max(0, Math.min(MAX_COUNT, value)));
        row.addView(picker);
        content.addView(row);
        return picker;
    }
}
