/*
 * Shows the upgrade prompt dialog and records that it was shown. A forced upgrade gets no title
 * and no "not now" button, and the dialog is not cancelable. Otherwise the left button's handler
 * does nothing. The right button hands the info to UpdateManager to check and download.
 */
package com.zenlavex.homemate.update;

import android.app.Activity;
import android.view.View;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.BackgroundTimeStore;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.smarthome.gynoid.R;

public class UpdateDialogHelper {

    /**
     * 显示升级提醒对话框
     */
    public static void show(Activity activity, UpdateInfo info) {
        DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
        if (UpdateChecker.isForceUpdate(info)) {
            dialogFragmentTwoButton.setContent(info.getContent());
            dialogFragmentTwoButton.setCancelable(false);
        } else {
            dialogFragmentTwoButton.setTitle(activity.getString(R.string.about_update_tip));
            dialogFragmentTwoButton.setContent(info.getContent());
            dialogFragmentTwoButton.setLeftButtonText(activity.getString(R.string.about_update_not_now));
        }
        dialogFragmentTwoButton.setRightButtonText(activity.getString(R.string.about_update_now));
        dialogFragmentTwoButton.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {

            }

            @Override
            public void onRightButtonClick(View view) {
                // The application context is used so that the download is not tied to this
                // activity.
                UpdateManager.getInstance(activity.getApplicationContext()).checkAndDownload(info);
            }
        });
        try {
            // The remind time is saved before the dialog shows, so shouldRemindAgain counts the
            // next reminder from this display. If show throws, the time is already stored and the
            // exception is only logged.
            UpgradeInfoStore.saveRemindTime(info); // 保存提醒时间
            BackgroundTimeStore.saveVersionTime(activity.getApplicationContext());
            dialogFragmentTwoButton.show(activity.getFragmentManager(), "");
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger2.getCommDebugLogger().logException(exception);
        }
    }
}
