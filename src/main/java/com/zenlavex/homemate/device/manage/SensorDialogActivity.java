/*
 * The activity shows no layout of its own: it keeps the status bar transparent and opens a
 * single-button CustomizeDialog with the message text. Tapping the button dismisses the dialog,
 * and any dismissal finishes the activity, so the screen lasts only as long as the dialog.
 */
package com.zenlavex.homemate.device.manage;

import android.content.DialogInterface;
import android.os.Bundle;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

/**
 * Shows a sensor's pushed message (the "infoPushMsg" extra) as a dialog over a transparent
 * screen; the screen closes with the dialog.
 */
public class SensorDialogActivity extends BaseActivity {

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTransparentStatusBar(this);
        InfoPushMsg infoPushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
        // Without a message there is nothing to show, so the screen closes before any dialog is
        // made.
        if (infoPushMsg == null) {
            finish();
            return;
        }
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // Finishing on dismiss rather than on the button click covers every way the dialog can
        // close, so no empty screen is left behind.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.showSingleBtnDialog(infoPushMsg.getText(), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }
}
