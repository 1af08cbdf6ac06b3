/*
 * The screen is built in code: an edit box holding the key's current name and an OK button that
 * calls save. save either closes at once or shows a progress dialog and asks IrKeyModel to rename
 * the key. The model's onModifyResult closes the dialog; on result 0 the screen finishes,
 * otherwise it stays open and shows the error code.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.IrKeyModel;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * Renames one key of a self-made remote (the DeviceIr under "deviceIr"); the new name is sent to
 * the server and the screen closes once it is stored.
 */
public class ModifySelfRemoteActivity extends BaseActivity {

    private DeviceIr deviceIr;
    private EditText nameEdit;
    private IrKeyModel keyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceIr = (DeviceIr) getIntent().getSerializableExtra("deviceIr");
        // Without the key there is nothing to rename, so the screen closes before any view or
        // model is created.
        if (deviceIr == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        nameEdit.setText(deviceIr.getKeyName());
        root.addView(nameEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
        keyModel = new IrKeyModel(mAppContext) {
            @Override
            public void onModifyResult(String uid, long serial, int result) {
                dismissDialog();
                if (result == 0) {
                    finish();
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
    }

    private void save() {
        String keyName = nameEdit.getText().toString().trim();
        // The name is trimmed first, so " TV " for a key named "TV" counts as unchanged. An empty
        // or unchanged name needs no request, so the screen just closes.
        if (TextUtils.isEmpty(keyName) || keyName.equals(deviceIr.getKeyName())) {
            finish();
            return;
        }
        showDialog();
        // Sends the key's uid, ids and new name; the answer comes back in onModifyResult set in
        // onCreate.
        keyModel.requestModifyKeyName(userName, deviceIr.getUid(), deviceIr.getDeviceIrId(), deviceIr.getDeviceId(), keyName);
    }
}
