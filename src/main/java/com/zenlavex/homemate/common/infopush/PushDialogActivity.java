/*
 * Shows one push message as a non-cancelable dialog over a transparent status bar and reports
 * button presses to an InfoPushPresenter2. onCreate reads the message from the "infoPushMsg"
 * extra, hands it to the presenter through onShow, and registers for events. The View2 methods are
 * how the presenter drives this screen: it picks a one- or two-button dialog and later closes the
 * screen or switches family. dismissDialogs is the common exit: it closes both dialogs, cancels
 * the matching system notification and finishes. A CloseMsgViewEvent carrying the same message key
 * closes the screen from outside.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.push.CloseMsgViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

public class PushDialogActivity extends BaseActivity implements DialogInterface.OnCancelListener, PushDialogContract.View2 {
    private CustomizeDialog singleDialog;
    private CustomizeDialog multipleDialog;
    private InfoPushMsg pushMsg;
    private InfoPushPresenter2 presenter;

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message travels as a Serializable extra under "infoPushMsg", the same key
        // InfoPushPresenter uses when it starts dialog screens.
        pushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
        if (pushMsg == null) {
            finish();
        }

        StatusBarHelper.setTransparentStatusBar(this);

        presenter = new InfoPushPresenter2(this, this);
        presenter.onShow(pushMsg);

        registerEvent(this);
    }

    @Override
    public void showSingleButtonDialog(InfoPushMsg pushMsg, String confirm) {
        singleDialog = new CustomizeDialog(this);
        singleDialog.setContentInCenter(true);
        singleDialog.setOnCancelListener(this);
        singleDialog.setCancelable(false);
        // The click handler passes the activity's field, not the parameter, so it reports the
        // message read in onCreate.
        singleDialog.showSingleBtnDialog(pushMsg.getText(), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                singleDialog.dismiss();
                presenter.onConfirmClick(PushDialogActivity.this.pushMsg);
            }
        });
    }

    @Override
    public void showTwoButtonDialog(InfoPushMsg pushMsg, String negative, String positive) {
        multipleDialog = new CustomizeDialog(this);
        multipleDialog.setMultipleBtnTextColor(ContextCompat.getColor(this, R.color.red), ContextCompat.getColor(this, R.color.green));
        multipleDialog.setMultipleBtnText(negative, positive);
        multipleDialog.setOnCancelListener(this);
        multipleDialog.setCancelable(false);
        // The first listener reports a positive click and the second a negative one. Unlike the
        // single dialog, both pass the parameter message.
        multipleDialog.showMultipleBtnCustomDialog(pushMsg.getText(), 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                presenter.onPositiveClick(pushMsg);
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                presenter.onNegativeClick(pushMsg);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Both dialogs are non-cancelable, so back presses and outside touches do not reach here;
        // the presenter decides what a cancel means.
        presenter.onCancel(pushMsg);
    }

    @Override
    public void dismissDialogs() {
        if (singleDialog != null) {
            singleDialog.dismiss();
        }
        if (multipleDialog != null) {
            multipleDialog.dismiss();
        }

        if (pushMsg != null) {
            int notifyId = pushMsg.getNotifyId();
            // Ids of 0 or less are skipped, so only a positive notification id is cancelled.
            if (notifyId > 0) {
                PushNotificationManager.getInstance(mAppContext).cancelNotification(notifyId);
            }
        }

        finish();
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    /**
     * 关闭Activity事件。
     */
    public final void onEventMainThread(CloseMsgViewEvent event) {
        // Only the screen showing the same non-empty message key reacts, so several open dialog
        // screens can be closed one by one.
        if (pushMsg != null && !TextUtils.isEmpty(pushMsg.getMsgKey()) && pushMsg.getMsgKey().equals(event.getInfoPushMsg().getMsgKey())) {
            Logger2.getCommLogger().logDebug((Object) "Receive off activity event.");
            dismissDialogs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent(this);
        // Unregistering the presenter's login listener here keeps a later login result from
        // reaching a destroyed screen.
        presenter.unregisterLoginListener();
    }

    @Override
    public void switchFamilyAndOpen() {
        // The loading indicator is hidden before MainActivity starts with is_switch_family set.
        // The screen then closes through dismissDialogs, so the notification is cleared too.
        showLoading(false);
        Intent intent = new Intent(PushDialogActivity.this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        dismissDialogs();
    }

    @Override
    public void closeWithoutAction() {
        showLoading(false);
        dismissDialogs();
    }
}
