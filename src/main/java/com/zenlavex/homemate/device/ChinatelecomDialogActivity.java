/*
 * Activity whose only job is to show a notice dialog built from the NOT_CHINATELECOM_NET string.
 * The status bar color is set to the R.color.tran resource. The single button posts a
 * FastControlHelper event on the default EventBus. It then asks ActivityStackManager to finish
 * every activity except the main activity and three dialog activities, and finally dismisses the
 * dialog.
 */
package com.zenlavex.homemate.device;

import android.content.DialogInterface;
import android.os.Bundle;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.infopush.PushDialogActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.home.fastcontrol.FastControlHelper;
import com.zenlavex.homemate.user.family.FamilyDeletedDialogActivity;
import com.zenlavex.homemate.user.family.FamilyInviteDialogActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

public class ChinatelecomDialogActivity extends BaseActivity {
    private CustomizeDialog dialog;
    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.applyStatusBarColor(this, getResources().getColor(R.color.tran), true);
        showNoticeDialog();

    }
    private void showNoticeDialog(){
        String message = getResources().getString(R.string.NOT_CHINATELECOM_NET);
        dialog = new CustomizeDialog(this);
        dialog.setContentInCenter(true);
        // The dialog can't be cancelled by back or an outside touch, so the button is the only way
        // to close it.
        dialog.setCancelable(false);
        // The dismiss listener does nothing, so dismissing the dialog by itself leaves this
        // activity open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.showSingleBtnDialog(message, ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // EventBus delivers by event type, so subscribers registered for FastControlHelper
                // receive this new instance.
                EventBus.getDefault().post(new FastControlHelper());
                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName(),
                        FamilyInviteDialogActivity.class.getName(),
                        FamilyDeletedDialogActivity.class.getName(),
                        PushDialogActivity.class.getName()
                        );
                // This refers to the field, since the button listener has no parameter named
                // dialog.
                dialog.dismiss();
            }
        });
    }
}
