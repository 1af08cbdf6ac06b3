/*
 * Shows a one-button dialog for a pushed family-deleted message and, once it is dismissed, deletes
 * that family locally and moves the user on. If the deleted family was not the current one, the
 * home view is refreshed and the activity closes. If it was, the user goes to the join page when
 * no family remains, or else is logged in again with the first remaining family, and onResult
 * opens the main screen when that login reports back. The dialog field always holds the latest
 * dialog, which finishIfCurrent checks before closing.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 家庭被删除Push信息处理类。
 */

public class FamilyDeletedDialogActivity extends BaseActivity implements LoginListener {
    /**
     * The dialog for the most recent message; finishIfCurrent compares dismissed dialogs against
     * it.
     */
    private CustomizeDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDeletedDialog(getIntent());
        StatusBarHelper.setTransparentStatusBar(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dismissing the old dialog runs its dismiss listener for the old message after the new
        // one is shown, so that listener does not finish the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        showDeletedDialog(intent);
    }

    private void showDeletedDialog(Intent intent) {
        // The message comes as a serializable extra under infoPushMsg; without it there is nothing
        // to show, so the activity closes.
        final FamilyDeletedPushMsg familyDeletedPushMsg = (FamilyDeletedPushMsg) intent.getSerializableExtra("infoPushMsg");
        Logger2.getCommLogger().logDebug("infoPushMsg:" + familyDeletedPushMsg);
        if (familyDeletedPushMsg == null) {
            Logger2.getCommLogger().logError("InnfoPushMsg is null");
            finish();
            return;
        }

        dialog = new CustomizeDialog(this);
        //提示内容居中
        dialog.setContentInCenter(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Context context = ViHomeApplication.getContext();
                // The current family and user are read before the local delete below, so the
                // comparison uses the ids as they were when the message arrived.
                String curFamilyId = FamilyManager.getCurrentFamilyId();
                String curUserId = UserAccountStore.getCurrentUserId(context);
                Logger2.getCommLogger().logDebug("curFamilyId:" + curFamilyId + ",curUserId:" + curUserId + ",familyDeletedPushMsg:" + familyDeletedPushMsg);
                FamilyManager.deleteFamily(context, familyDeletedPushMsg.getDelFamilyId());
                if (StringUtil.isEqual(curFamilyId, familyDeletedPushMsg.getDelFamilyId())) {
                    List<Family> families = FamilyDao.getInstance().listByUserId(curUserId);
                    // With no stored family left for this user, the join page opens instead of a
                    // login.
                    if (CollectionUtils.isEmpty(families)) {
                        FamilyManager.openFamilyJoinPage(FamilyDeletedDialogActivity.this);
                        finishIfCurrent(dialog);
                    } else {
                        StatusBarHelper.setTransparentStatusBar(FamilyDeletedDialogActivity.this);
                        // The dialog opened here stays until onResult calls dismissDialog after
                        // the login.
                        showDialogNow();
                        // The first family in the stored list becomes the login target; the
                        // activity stays open until onResult.
                        Family family = families.get(0);
                        Logger2.getCommLogger().logDebug("Switch family to " + family);
                        LoginManager loginManager = LoginManager.getInstance(context);
                        LoginParam currentLoginParam = LoginParam.getCurrentLoginServerParam(context);
                        currentLoginParam.familyId = family.getFamilyId();
                        // Registered before login so the result reaches onResult; onResult and
                        // onDestroy both remove it.
                        loginManager.addLoginListener(FamilyDeletedDialogActivity.this);
                        loginManager.login(currentLoginParam);//切换家庭，重新登录一次
                    }
                    EventBus.getDefault().post(new HomeViewRefreshEvent(11));
                } else {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                    // Only the dismissal of the dialog still held in the field closes the
                    // activity.
                    finishIfCurrent(dialog);
                }
            }
        });
        // The button only dismisses the current dialog; all handling is in the dismiss listener,
        // which runs however the dialog is dismissed.
        dialog.showSingleBtnDialog(familyDeletedPushMsg.getText(), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    private void finishIfCurrent(DialogInterface shown) {
        // Identity check, so a dialog replaced by a newer intent cannot close the activity.
        if (dialog == shown) {
            finish();
        }
    }

    @Override
    public void onResult(int result) {
        // Any login result, success or error, leads to the main screen.
        dismissDialog();
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed here as well, in case the activity is destroyed before the login reports back.
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
    }

    @Override
    public void onBackPressed() {
        //禁止按返回键
        Logger2.getCommLogger().logDebugHeader();
    }
}
