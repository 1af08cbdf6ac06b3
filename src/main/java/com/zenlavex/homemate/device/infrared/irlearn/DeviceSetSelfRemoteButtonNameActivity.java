/*
 * Builds its layout in code: a name field and a next button. A tap trims the input; a blank name
 * shows a toast and sends nothing. Otherwise a dialog covers the wait while RemoteLearner is
 * called with the inherited uid and deviceId, the current family id and the name. On success the
 * screen closes; on failure the error code is shown and the screen stays open, so the user can
 * retry with the same name.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlavex.homemate.api.RemoteLearner;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

/**
 * Names a new key of a device that sends infrared itself ("device" extra) and has the device
 * learn it: the key is added under the typed name and the device waits for the remote's signal.
 * The screen closes once the device has taken the key.
 */
public class DeviceSetSelfRemoteButtonNameActivity extends BaseControlActivity {

    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        nameEditText = new EditText(this);
        nameEditText.setHint(R.string.DEVICE_NAME_IR_NULL);
        content.addView(nameEditText);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.next);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty and drops leading and
                // trailing spaces from a saved name.
                learnKey(nameEditText.getText().toString().trim());
            }
        });
        content.addView(saveButton);
        setContentView(content);
    }

    private void learnKey(String keyName) {
        // True for the empty string, which is what a blank or all-space entry becomes after trim.
        if (TextUtils.isEmpty(keyName)) {
            ToastUtil.showToastResId(R.string.device_set_input_devicename_hint);
            return;
        }
        // The dialog stays up until the callback, which dismisses it first on both success and
        // failure.
        showDialog();
        RemoteLearner.startIrKeyLearningSimple(uid, FamilyManager.getCurrentFamilyId(), deviceId, keyName,
                new ExtendedResultListener.ObjectResultListener() {
                    @Override
                    public void onResult(BaseEvent event, Object object) {
                        dismissDialog();
                        if (event.isSuccess()) {
                            finish();
                        } else {
                            // The screen stays open with the typed name, so the request can be
                            // sent again.
                            ToastUtil.showErrorCode(event.getResult());
                        }
                    }
                });
    }
}
