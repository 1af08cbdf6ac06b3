/*
 * Shows a refuse-or-accept dialog for a pushed family invite or join message and sends the answer.
 * Info type 31 is answered through a FamilyMemberRequest with the invite id, other types through a
 * JoinFamilyResponseModel with the join id; both callbacks end in handleResult. An accepted type
 * 31 leads to a new login, at once or after a family list query, and onResult then opens the main
 * screen. An accepted type 35 reloads the family's members and opens one member's details. Other
 * outcomes close the activity, as does a CloseMsgViewEvent for another message with the same key.
 */
package com.zenlavex.homemate.user.family;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.FamilyMemberRequest;
import com.zenlavex.homemate.model.family.FamilyInvitePushMsg;
import com.zenlavex.homemate.model.family.FamilyListQuery;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyUserQuery;
import com.zenlavex.homemate.model.family.JoinFamilyResponseModel;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.CloseMsgViewEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FamilyInviteDialogActivity extends BaseActivity implements DialogInterface.OnCancelListener, LoginListener {
    private CustomizeDialog dialog;
    /**
     * Request and query objects are kept in fields so onDestroy can stop them.
     */
    private FamilyUserQuery queryUsersListener;
    private FamilyListQuery queryFamilyListener;
    private FamilyMemberRequest familyInviteRequest;
    private JoinFamilyResponseModel familyJoinRequest;
    // 1：同意，2：拒绝
    private int responseType = 2;
    private InfoPushMsg pushMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoPushMsg infoPushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
        showInvite(infoPushMsg);
        // Registers for onEventMainThread below; unregistered in onDestroy.
        registerEvent(this);
        StatusBarHelper.setTransparentStatusBar(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // dismiss does not trigger onCancel, so this only replaces the dialog and the activity
        // stays open.
        if (dialog != null) {
            dialog.dismiss();
        }
        InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        showInvite(infoPushMsg);
    }

    private void showInvite(InfoPushMsg infoPushMsg) {
        // Notifications are cleared first, even when the intent has no message and the activity
        // just closes.
        PushNotificationManager.getInstance(mAppContext).cancelAllNotifications();
        if (infoPushMsg == null) {
            finish();
            return;
        }
        pushMsg = infoPushMsg;
        // Every message routed here is cast to FamilyInvitePushMsg.
        final FamilyInvitePushMsg familyInvitePushMsg = (FamilyInvitePushMsg) infoPushMsg;
        familyInvitePushMsg.closeSameMessageView();
        Logger2.getCommDebugLogger().logDebug("familyInvitePushMsg:" + familyInvitePushMsg);
        if (familyInvitePushMsg.getInfoType() == 31) {
            // The request objects are built once and reused on later intents. The invite callback
            // keeps the message it was created with; the join callback reads the current message.
            if (familyInviteRequest == null) {
                familyInviteRequest = new FamilyMemberRequest(mAppContext) {
                    @Override
                    public void onFamilyMemberResult(long serialNo, int result) {
                        FamilyInviteDialogActivity.this.handleResult(familyInvitePushMsg, result);
                    }
                };
            }
        } else {
            if (familyJoinRequest == null) {
                familyJoinRequest = new JoinFamilyResponseModel() {
                    @Override
                    public void handleResult(BaseEvent baseEvent) {
                        FamilyInviteDialogActivity.this.handleResult(
                                (FamilyInvitePushMsg) FamilyInviteDialogActivity.this.pushMsg,
                                baseEvent.getResult());
                    }
                };
            }
        }
        dialog = new CustomizeDialog(this);
        // Refuse is drawn red and the positive button green; only the positive label changes, for
        // info type 35.
        dialog.setMultipleBtnTextColor(ContextCompat.getColor(this, R.color.red),
                ContextCompat.getColor(this, R.color.green));
        if (familyInvitePushMsg.getInfoType() == 35) {
            dialog.setMultipleBtnText(getString(R.string.family_invite_refus), getString(R
                    .string.family_invite_agree));
        } else {
            dialog.setMultipleBtnText(getString(R.string.family_invite_refus), getString(R
                    .string.family_invite_accept));
        }
        dialog.setOnCancelListener(this);
        // With cancelling off, back and outside taps leave the dialog up, so the user has to
        // choose a button.
        dialog.setCancelable(false);
        dialog.showMultipleBtnCustomDialog(infoPushMsg.getText(), 2,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The left button refuses with 2 and the right one accepts with 1, the
                        // values responseType expects.
                        respondInvite(familyInvitePushMsg, 2);
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        respondInvite(familyInvitePushMsg, 1);
                    }
                });
    }

    private void respondInvite(FamilyInvitePushMsg familyInvitePushMsg, int type) {
        // The question dialog closes and showDialogNow runs; dismissDialog in handleResult, the
        // family query or onResult undoes it.
        dismissInviteDialog();
        showDialogNow();
        // Stored before sending, so handleResult knows which answer the server confirmed.
        responseType = type;
        if (familyInvitePushMsg.getInfoType() == 31) {
            familyInviteRequest.requestFamilyMember(familyInvitePushMsg.getFamilyInviteId(), type);
        } else {
            familyJoinRequest.respondJoinFamily(familyInvitePushMsg.getFamilyJoinId(), type);
        }
    }

    private void handleResult(FamilyInvitePushMsg familyInvitePushMsg, int result) {
        // Result 0 is success; any other code is shown as an error toast and then the activity
        // closes below.
        if (result == 0) {
            if (responseType == 1 && familyInvitePushMsg != null
                    && familyInvitePushMsg.getInfoType() == 31) {
                FamilyDao familyDao = FamilyDao.getInstance();
                List<Family> families = familyDao.listByUserId(userId);
                // With no stored family for the user, log in again with the current parameters;
                // otherwise query the family list first.
                if (CollectionUtils.isEmpty(families)) {
                    joinCurrentFamily();
                } else {
                    switchToOtherFamily();
                }
                // Returns without finishing, because the login or the family query closes the
                // activity later.
                return;
            } else if (responseType == 1 && familyInvitePushMsg != null
                    && familyInvitePushMsg.getInfoType() == 35) {
                String curFamilyId = FamilyManager.getCurrentFamilyId();
                // The members query closes the activity when it answers, so only the wait dialog
                // is closed here.
                loadFamilyUsers(curFamilyId, familyInvitePushMsg);
                dismissDialog();
                return;
            }
        } else {
            ToastUtil.showErrorCode(result);
        }
        // Reached on a refusal, on an acceptance of an info type other than 31 or 35, on a null
        // message, or after an error code.
        dismissDialog();
        finish();
    }

    private void joinCurrentFamily() {
        LoginManager loginManager = LoginManager.getInstance(mAppContext);
        loginManager.addLoginListener(this);
        loginManager.login(LoginParam.getCurrentLoginServerParam(mAppContext));
    }

    private void switchToOtherFamily() {
        queryFamilyListener = new FamilyListQuery() {
            @Override
            public void onFamilyQueryResult(BaseEvent baseEvent) {
                stopProcessResult();
                String familyId = "";
                boolean otherFamily = false;
                if (baseEvent != null) {
                    List<Family> mFamilyList = ((QueryFamilyEvent) baseEvent).getFamilyList();
                    if (mFamilyList != null && mFamilyList.size() > 0) {
                        String curFamilyId = FamilyManager.getCurrentFamilyId();
                        // A family switch happens only when there is no current family id; if one
                        // exists, the activity just closes. For example, an empty current id and a
                        // returned list of two families logs in with the first.
                        if (StringUtil.isEmpty(curFamilyId)) {
                            familyId = mFamilyList.get(0).getFamilyId();
                            otherFamily = true;
                        }
                    }
                }
                ViewEvent.postViewEvent("family");
                if (otherFamily) {
                    LoginManager loginManager = LoginManager.getInstance(FamilyInviteDialogActivity.this.mAppContext);
                    loginManager.addLoginListener(FamilyInviteDialogActivity.this);
                    // The activity stays open until this login reports to onResult.
                    loginManager.login(LoginParam.switchOtherFamilyLoginServerParam(FamilyInviteDialogActivity.this.mAppContext, familyId));//切换家庭，重新登录一次
                    EventBus.getDefault().post(new HomeViewRefreshEvent(11));
                } else {
                    FamilyInviteDialogActivity.this.dismissDialog();
                    FamilyInviteDialogActivity.this.finish();
                }
            }
        };
        FamilyListQuery familyListQuery = queryFamilyListener;
        String loginUserId = UserAccountStore.getCurrentUserId(mAppContext);
        // The answer arrives asynchronously in onFamilyQueryResult above.
        familyListQuery.queryFamilies(loginUserId, 0);//查询家庭列表
    }

    public void fetchFamilyUsers(final String familyId, final FamilyInvitePushMsg
            familyInvitePushMsg) {
        // Only builds the listener; loadFamilyUsers sends the query. The familyId and message
        // captured here stay fixed for every query sent through this listener.
        queryUsersListener = new FamilyUserQuery() {
            @Override
            public void onFamilyUsersResult(BaseEvent baseEvent) {
                Logger2.getSmagretLogger().logDebug("baseEvent:" + baseEvent);
                // On success the stored members of this family are replaced by the server's list
                // before the details screen opens.
                if (baseEvent != null && baseEvent.isSuccess()) {
                    QueryFamilyUsersEvent usersEvent = (QueryFamilyUsersEvent) baseEvent;
                    List<FamilyMember> familyMemberList = usersEvent.getFamilyUsersList();
                    FamilyMemberDao memberDao = FamilyMemberDao.getInstance();
                    memberDao.deleteByFamilyId(familyId);
                    memberDao.insertAll(familyMemberList);
                    FamilyInviteDialogActivity.this.openMemberDetails(familyInvitePushMsg);
                }
                // Closes whether or not the query succeeded.
                FamilyInviteDialogActivity.this.finish();
            }
        };
    }

    private void openMemberDetails(FamilyInvitePushMsg familyInvitePushMsg) {
        String curFamilyId = FamilyManager.getCurrentFamilyId();
        FamilyDao familyDao = FamilyDao.getInstance();
        Family family = familyDao.findById(curFamilyId);

        FamilyMemberDao memberDao = FamilyMemberDao.getInstance();
        // The member shown is the active member whose id matches the message's invite user id.
        FamilyMember familyMemberInfo = memberDao.findActiveMember(familyId, familyInvitePushMsg.getInviteUserId());
        Logger2.getSmagretLogger().logDebug("familyMemberInfo:" + familyMemberInfo);

        Intent intent = new Intent(this, FamilyMemberDetailsActivity.class);
        intent.putExtra("family_id_key", family.getFamilyId());
        intent.putExtra("family_creator_id_key", family.getCreator());
        intent.putExtra("family_usertype", family.getUserType());
        intent.putExtra("family_member_key", familyMemberInfo);
        startActivity(intent);

        // Posted after the details screen is started.
        EventBus.getDefault().post(new HomeViewRefreshEvent(11));
    }

    public void loadFamilyUsers(String familyId, FamilyInvitePushMsg familyInvitePushMsg) {
        // Built on first use and reused for later queries.
        if (queryUsersListener == null) {
            fetchFamilyUsers(familyId, familyInvitePushMsg);
        }
        queryUsersListener.queryFamilyUsers(UserAccountStore.getCurrentUserId(ViHomeApplication.getContext()), familyId);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    public void onResult(int result) {
        // Removed before anything else so this activity gets no more login results.
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        dismissDialog();
        // A failed login shows its error and closes this screen, as a failed answer does.
        if (result != 0) {
            ToastUtil.showErrorCode(result);
            finish();
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Opens the main screen with the is_switch_family flag set.
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        finish();
    }

    private void dismissInviteDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    public final void onEventMainThread(CloseMsgViewEvent event) {
        // Only a message with a non-empty key can be closed by this event.
        if (pushMsg != null && !TextUtils.isEmpty(pushMsg.getMsgKey())) {
            // Same key but a different message id closes this screen; an event carrying this very
            // message is ignored.
            if (pushMsg.getMsgKey().equals(event.getInfoPushMsg().getMsgKey())
                    && !StringUtil.isSame(event.getInfoPushMsg().getMessageId(), pushMsg.getMessageId())) {
                Logger2.getCommLogger().logDebug("Receive off activity event.");
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        // Any of these may still be null if its path never ran.
        BaseRequest.stopRequests(queryFamilyListener, queryUsersListener, familyInviteRequest);
        unregisterEvent(this);
    }
}
