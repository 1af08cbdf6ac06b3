/*
 * Shows a dialog when a push message says a family was removed, and cleans up once the dialog
 * closes. onCreate and onNewIntent read the InfoPushMsg extra and build the dialog. Its dismiss
 * listener deletes the family locally. If that was the current family, the listener either opens
 * the join page or logs in to another family. In the login case the activity registers itself as a
 * LoginListener and finishes in onResult. The dialog's single button and the back key both only
 * dismiss the dialog, so all handling runs in the dismiss listener.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class QuitFamilyDialogActivity extends BaseActivity implements LoginListener {

    private CustomizeDialog quitDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoPushMsg infoPushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
        // The status bar is made transparent by hand, which matches userDefaultStatusBar returning
        // false.
        showQuitDialog(infoPushMsg);
        StatusBarHelper.setTransparentStatusBar(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dismissing the old dialog fires its dismiss listener, so the earlier message's family is
        // handled before the new dialog is built.
        if (quitDialog != null) {
            quitDialog.dismiss();
        }
        InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        showQuitDialog(infoPushMsg);
    }

    private void showQuitDialog(InfoPushMsg infoPushMsg) {
        Logger2.getCommLogger().logDebug("infoPushMsg:" + infoPushMsg);
        // A missing message closes the activity at once, without showing a dialog.
        if (infoPushMsg == null) {
            Logger2.getCommLogger().logError("InnfoPushMsg is null");
            finish();
            return;
        }
        // The message is used as a FamilyDeletedPushMsg, which supplies the deleted family id read
        // in the dismiss listener.
        FamilyDeletedPushMsg familyDeletedPushMsg = (FamilyDeletedPushMsg)infoPushMsg;

        quitDialog = new CustomizeDialog(this);
        quitDialog.setContentInCenter(true);
        String text = infoPushMsg.getText();
        // Text from the push is shown as it is; only an empty text needs the local fallback below.
        if (TextUtils.isEmpty(text)) {
            // 推送未带提示文本时，用本地家庭名称生成提示
            Family family = FamilyDao.getInstance().findById(familyId);
            Family oldFamily =infoPushMsg.getOldFamily();
            if (family == null || oldFamily == null) {//如果找不到当前家庭
                Logger2.getFamilyLogger().logError("family " + family + ", oldFamily " + oldFamily);
                finish();
                return;
            }

            String familyName = family.getFamilyName();
            text = String.format(getString(R.string.family_quit), familyName);
        }
        quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.getCommLogger().logDebug("对话框消失");
                Context context = ViHomeApplication.getContext();
                String curFamilyId = FamilyManager.getCurrentFamilyId();
                String curUserId = UserAccountStore.getCurrentUserId(context);
                Logger2.getCommLogger().logDebug("curFamilyId:" + curFamilyId + ",curUserId:" + curUserId + ",familyDeletedPushMsg:" + familyDeletedPushMsg);
                // The local delete runs before the current-family check. curFamilyId was read
                // beforehand, so the comparison still sees the old current id.
                FamilyManager.deleteFamily(context, familyDeletedPushMsg.getDelFamilyId());
                if (StringUtil.isSameId(curFamilyId, familyDeletedPushMsg.getDelFamilyId())) {
                    // The remaining families are read after the delete, so an empty list means the
                    // user has none left.
                    List<Family> familyList = FamilyDao.getInstance().listByUserId(curUserId);
                    //如果当前没有家庭，跳转到家庭邀请界面
                    if (CollectionUtils.isEmpty(familyList)) {
                        FamilyManager.openFamilyJoinPage(QuitFamilyDialogActivity.this);
                        QuitFamilyDialogActivity.this.finish();

                    } else {//如果有家庭，切换到其它家庭
                        StatusBarHelper.setTransparentStatusBar(QuitFamilyDialogActivity.this);
                        showDialogNow();
                        // The first remaining family becomes the login target, and the loading
                        // dialog stays up until onResult.
                        Family newFamily = familyList.get(0);
                        Logger2.getCommLogger().logDebug("Switch family to " + newFamily);
                        LoginManager manager = LoginManager.getInstance(context);
                        LoginParam loginParam = LoginParam.getCurrentLoginServerParam(context);
                        loginParam.familyId = newFamily.getFamilyId();
                        manager.addLoginListener(QuitFamilyDialogActivity.this);
                        manager.login(loginParam);
                    }
                    EventBus.getDefault().post(new HomeViewRefreshEvent(11));
                } else {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                    QuitFamilyDialogActivity.this.finish();
                }
            }
        });
        quitDialog.showSingleBtnDialog(text, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (quitDialog != null) {
                    quitDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back logs the call stack and then dismisses the dialog, so the same cleanup runs as for
        // the dialog button.
        Logger2.getCommLogger().logStackTrace();
        if (quitDialog != null) {
            quitDialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public void onResult(int result) {
        // The listener is removed before the finishing check, so it never stays registered on a
        // closing activity.
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Whatever the login result, the home view is refreshed and the activity closes.
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        dismissDialog();
        finish();
    }

}
