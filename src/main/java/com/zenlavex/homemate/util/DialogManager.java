/*
 * Shows app-wide dialogs: one progress dialog owned by the DialogManager singleton, plus static
 * helpers that build one-off CustomizeDialog prompts for confirmations, offline devices and
 * missing Bluetooth LE support. The progress dialog is not shown at once. showProgressDialog posts
 * a message that progressHandler handles one second later, and dismissProgressDialog removes that
 * pending message, so work that finishes within a second never shows the dialog. The handler shows
 * the dialog into the FragmentManager that showLoadingDialog stored last.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.CocoDeviceOfflineTipsActivity;
import com.zenlavex.homemate.prefs.DistributionPrefs;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

public class DialogManager {
    /**
     * Captured from ViHomeProApp once, when the class loads, and used for strings and colors in
     * the methods that take no context of their own.
     */
    private static Context appContext = ViHomeProApp.getSharedContext();
    private static DialogManager instance = new DialogManager();

    FragmentManager fragmentManager;
    private static final int MSG_SHOW_PROGRESS = 1;

    private ProgressDialogFragment progressDialog;
    /**
     * A Handler built without a Looper binds to the thread that constructs it; the singleton is
     * created during class loading, so the delayed show runs on that thread.
     */
    protected Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    try {
                        // Showing after the host's state has been saved throws
                        // IllegalStateException; the exception is logged and the dialog stays
                        // hidden.
                        progressDialog.show(fragmentManager, null);
                    } catch (IllegalStateException e) {
                        Logger2.getCommDebugLogger().logException(e);
                    }
                    break;
            }
        }
    };


    public static DialogManager getInstance() {
        return instance;
    }

    private DialogManager() {
    }

    public static void showHowToFixDialog(final Activity activity) {
        CustomizeDialog customizeDialog = new CustomizeDialog(activity);
        customizeDialog.setDialogTitleText(activity.getString(R.string.how_to_fix_title));
        customizeDialog.showSingleKnowBtnDialog(activity.getString(R.string.how_to_fix_content));
    }


    public void showLoadingDialog(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        showProgressDialog(null, appContext.getString(R.string.loading));
    }

    public void showProgressDialog(ProgressDialogFragment.OnCancelClickListener onCancelClickListener, String content) {
        // Any previous dialog and any pending show are cleared first, so only the newest dialog is
        // kept in progressDialog.
        dismissProgressDialog();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setOnCancelClickListener(onCancelClickListener);
        progressDialog.setContent(content);

        if (progressHandler.hasMessages(MSG_SHOW_PROGRESS)) {
            progressHandler.removeMessages(MSG_SHOW_PROGRESS);
        }
        // A second call within that second removes the pending message above, so the one-second
        // delay restarts from the second call.
        progressHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000);
    }

    public void dismissProgressDialog() {
        if (progressHandler.hasMessages(MSG_SHOW_PROGRESS)) {
            progressHandler.removeMessages(MSG_SHOW_PROGRESS);
        }
        if (progressDialog != null) {
            try {
                // dismissAllowingStateLoss avoids the exception that a plain dismiss throws after
                // state has been saved.
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }


    public static void showConfirmDialog(Context context, String content,
                                         String cancel, String confirm, final String deviceId) {
        // Null or empty button texts fall back to the cancel and confirm string resources.
        if (TextUtils.isEmpty(cancel)) {
            cancel = context.getString(R.string.cancel);
        }
        if (TextUtils.isEmpty(confirm)) {
            confirm = context.getString(R.string.confirm);
        }

        final CustomizeDialog dialog = new CustomizeDialog(context);
        dialog.setMultipleBtnText(cancel, confirm);
        // The listener passed here closes the dialog and records deviceId through
        // DistributionPrefs.markDeviceFound; the last argument passed is null.
        dialog.showMultipleBtnCustomDialog(content, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                DistributionPrefs.markDeviceFound(deviceId);
            }

        }, null);
    }





    public static void showDeviceOfflineDialog(final Activity activity, final boolean isShowHowToFix) {

        final CustomizeDialog customizeDialog = new CustomizeDialog(activity);
        customizeDialog.setMultipleBtnText(activity.getResources().getString(R.string.how_to_fix), activity.getResources().getString(R.string.confirm));
        customizeDialog.showMultipleBtnCustomDialog(ResourceHelper.getString4(R.string.device_offline_content), 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                // isShowHowToFix chooses between opening the how-to-fix dialog on the same
                // activity and starting CocoDeviceOfflineTipsActivity.
                if (isShowHowToFix) {
                    showHowToFixDialog(activity);
                } else {
                    Intent intent = new Intent(activity, CocoDeviceOfflineTipsActivity.class);
                    activity.startActivity(intent);
                }
            }

        }, null);
    }

    public static void showMagicCubeOfflineDialog(final CustomizeDialog customizeDialog) {
        if (customizeDialog != null) {
            try {
                customizeDialog.title(appContext.getString(R.string.dialog_title_magiccube_offline));
                customizeDialog.content(appContext.getString(R.string.dialog_content_magiccube_offline));
                customizeDialog.btnText(appContext.getString(R.string.confirm));
                customizeDialog.btnNum(1);
                // A non-empty configured color is parsed with Color.parseColor, and an exception
                // anywhere in this block reaches the catch below. An empty value uses the green
                // color resource instead.
                String fontColor = AppSettingUtil.getFontColor();
                if (!TextUtils.isEmpty(fontColor)) {
                    customizeDialog.btnTextColor(Color.parseColor(fontColor));
                } else {
                    customizeDialog.btnTextColor(appContext.getResources().getColor(R.color.green));
                }
                customizeDialog.setOnBtnClickL(null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                    }
                });
                // Because show is skipped when the dialog is already visible, this method can be
                // called repeatedly on the same dialog.
                if (!customizeDialog.isShowing()) {
                    customizeDialog.show();
                }
            } catch (Exception e) {
                //FIXME need handle this crash
            }
        }
    }

    public static void showBleNotSupportedDialog(Activity activity) {
        // Any exception while building or showing the dialog is swallowed without logging.
        try {
            CustomizeDialog dialog = new CustomizeDialog(activity);
            dialog.setDialogTitleText(ResourceHelper.getString4(R.string.dialog_title_ble_not_suport));
            dialog.showSingleKnowBtnDialog(ResourceHelper.getString4(R.string.dialog_content_ble_not_suport));
        } catch (Exception e) {
            //FIXME need handle this crash
        }
    }
}
