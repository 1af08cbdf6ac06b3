/*
 * Shows whether one external account type, given by the register_type extra, is linked to the
 * current user, and lets the single button link or unlink it. Linking starts a flow that depends
 * on the type: ThirdLoginManager for types 1 to 3, TaobaoAuthHelper for 8, and CzyOauthManager for
 * 9, whose OAuthResult event leads to an OAuthClient token request. A successful flow reports to
 * onAuthSuccess or onAccountLoaded, which sends bindRequest; its result reloads the stored account
 * and redraws the view. Unlinking goes through unbindAccount and, on success, also logs out of the
 * platform.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.colourlife.oauthlogin.utils.CzyOauthManager;

import com.ali.auth.third.ui.context.CallbackContext;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.ThirdBindRequest;
import com.zenlavex.homemate.model.ThirdUnbindRequest;
import com.zenlavex.homemate.user.thirduser.codes.OAuthClient;
import com.zenlavex.homemate.user.thirduser.codes.OAuthResult;
import com.zenlavex.homemate.user.thirduser.taobao.TaobaoAuthHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;
import com.smarthome.gynoid.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;

/**
 * Function:绑定第三方登录信息
 */
public class UserThirdInfoActivity extends BaseActivity implements ThirdLoginManager.AuthListener, OAuthClient.AccountListener {
    /**
     * Set from the intent in onCreate and changed only by onEventMainThread, which sets it to 9.
     * It selects the texts, the icons and the authorization flow.
     */
    private int registerType;
    /**
     * Null means unbound. The intent sets it, a successful authorization replaces it before
     * binding, and the bind and unbind results reload or clear it.
     */
    private ThirdAccount thirdAccount;
    private ImageView iconImageView;
    private TextView infoTextView;
    private Button changeButton;
    private NavigationBar navigationBar;
    private ThirdBindRequest bindRequest;
    private ThirdUnbindRequest unbindRequest;
    private ThirdAccountDao thirdAccountDao;
    private ThirdLoginManager thirdLoginManager;
    private UMShareAPI shareApi;
    private RelativeLayout bindLayout;
    /**
     * Set in onClick only for types 1 to 3, and read by logoutThirdPlatform to choose which
     * session to end.
     */
    private SHARE_MEDIA shareMedia;
    private OAuthClient colourLifeLogin;
    private TaobaoAuthHelper taobaoAuthHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras give type 1 and a null account, which draws the unbound view.
        registerType = intent.getIntExtra("register_type", 1);
        Serializable serializable = intent.getSerializableExtra("third_account");
        if (serializable != null) {
            thirdAccount = (ThirdAccount) serializable;
        }
        thirdAccountDao = new ThirdAccountDao();

        setContentView(R.layout.activity_user_third_bind_info);
        // Views must exist before refreshBindInfo at the end, and both request callbacks are built
        // before any click can use them.
        initViews();
        shareApi = UMShareAPI.get(mAppContext);
        thirdLoginManager = new ThirdLoginManager(this, shareApi);
        thirdLoginManager.setAuthListener(this);
        initBindCallback();
        initUnbindCallback();
        refreshBindInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both SDK handlers, so whichever one launched its own screen gets the
        // reply.
        shareApi.onActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        iconImageView = (ImageView) findViewById(R.id.bindIconImageView);
        infoTextView = (TextView) findViewById(R.id.bindInfoTextView);
        changeButton = (Button) findViewById(R.id.bindChangeButton);
        changeButton.setOnClickListener(this);
    }

    /**
     * 刷新绑定信息视图
     */
    private void refreshBindInfo() {
        // Each branch sets the title. When bound, it shows the bound icon and the bind-info text
        // followed by the external user name, with an unbind label. When unbound, it shows tips
        // naming the platform and the app, with a bind label naming the platform. A type outside
        // 1, 2, 3, 8 and 9 changes none of these views.
        if (registerType == 1) {
            navigationBar.setCenterTitleText(getString(R.string.auth_login_wechat_account));
            if (thirdAccount != null) {
                iconImageView.setImageResource(R.drawable.bg_wechat_binging);
                String bindInfo = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_login_wechat2))
                        + thirdAccount.getThirdUserName();
                infoTextView.setText(bindInfo);
                changeButton.setText(R.string.auth_unbind);
            } else {
                iconImageView.setImageResource(R.drawable.bg_wechat_unbinging);
                String bindTips = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_login_wechat2), getString(com.danale.cloud.R.string.app_name));
                infoTextView.setText(bindTips);
                changeButton.setText(String.format(getString(R.string.auth_bind_target), getString(R.string.auth_login_wechat2)));
            }
        } else if (registerType == 2) {
            navigationBar.setCenterTitleText(getString(R.string.auth_login_qq_account));
            if (thirdAccount != null) {
                iconImageView.setImageResource(R.drawable.bg_qq_binging);
                String bindInfo = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_login_qq2))
                        + thirdAccount.getThirdUserName();
                infoTextView.setText(bindInfo);
                changeButton.setText(R.string.auth_unbind);
            } else {
                iconImageView.setImageResource(R.drawable.bg_qq_unbinging);
                String bindTips = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_login_qq2), getString(com.danale.cloud.R.string.app_name));
                infoTextView.setText(bindTips);
                changeButton.setText(String.format(getString(R.string.auth_bind_target), getString(R.string.auth_login_qq2)));
            }
        } else if (registerType == 3) {
            navigationBar.setCenterTitleText(getString(R.string.auth_login_sina_account));
            if (thirdAccount != null) {
                iconImageView.setImageResource(R.drawable.btn_bg_microblog_binging);
                String bindInfo = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_login_sina2))
                        + thirdAccount.getThirdUserName();
                infoTextView.setText(bindInfo);
                changeButton.setText(R.string.auth_unbind);
            } else {
                iconImageView.setImageResource(R.drawable.btn_bg_microblog_unbinging);
                String bindTips = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_login_sina2), getString(com.danale.cloud.R.string.app_name));
                infoTextView.setText(bindTips);
                changeButton.setText(String.format(getString(R.string.auth_bind_target), getString(R.string.auth_login_sina2)));
            }
        } else if (registerType == 8) {
            navigationBar.setCenterTitleText(getString(R.string.auth_taobao_nick_name_tip));
            if (thirdAccount != null) {
                iconImageView.setImageResource(R.drawable.btn_bg_taobao_binging);
                String unbindInfo = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_taobao_name))
                        + thirdAccount.getThirdUserName();
                infoTextView.setText(unbindInfo);
                changeButton.setText(R.string.auth_unbind);
            } else {
                iconImageView.setImageResource(R.drawable.btn_bg_taobao_unbinging);
                // Type 8 uses its own tip string with three arguments: platform name, app name,
                // then platform name again.
                String bindTips = String.format(getString(R.string.auth_taobao_bind_tip), getString(R.string.auth_taobao_name),
                        getString(com.danale.cloud.R.string.app_name), getString(R.string.auth_taobao_name));
                infoTextView.setText(bindTips);
                changeButton.setText(String.format(getString(R.string.auth_bind_target), getString(R.string.auth_taobao_name)));
            }
        } else if (registerType == 9) {
            navigationBar.setCenterTitleText(getString(R.string.auth_colourlife_bind_tiel));
            if (thirdAccount != null) {
                iconImageView.setImageResource(R.drawable.btn_bg_caizhiyun_binging);
                String bindInfo = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_colourlife))
                        + thirdAccount.getThirdUserName();
                infoTextView.setText(bindInfo);
                changeButton.setText(R.string.auth_unbind);
            } else {
                iconImageView.setImageResource(R.drawable.btn_bg_caizhiyun_unbinging);
                String bindTips = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_colourlife), getString(com.danale.cloud.R.string.app_name));
                infoTextView.setText(bindTips);
                changeButton.setText(String.format(getString(R.string.auth_bind_target), getString(R.string.auth_colourlife)));
            }
        }
        // Runs after the branches. So for any SOURCE other than "ZhiJia365" with a non-empty font
        // colour setting, the logo replaces whichever icon was chosen above.
        if (!StringUtil.isEqual(AppConstants.SOURCE, "ZhiJia365")
                && !TextUtils.isEmpty(AppSettingUtil.getFontColor()))
            iconImageView.setImageResource(R.drawable.about_logo);
    }

    private void initBindCallback() {
        bindRequest = new ThirdBindRequest(mAppContext) {
            @Override
            public void onBindResult(int code) {
                // Closes the progress dialog opened in onAuthSuccess or onAccountLoaded.
                dismissDialog();
                if (code == 0) {
                    // Takes the third id of the account stored just before startBind and swaps
                    // that account for the active stored record with the same id. unbindAccount
                    // later sends that record's thirdAccountId.
                    thirdAccount = thirdAccountDao.findActiveByThirdId(thirdAccount.getThirdId());
                    refreshBindInfo();
                } else {
                    // Clearing the account makes the next click start authorization again instead
                    // of unbinding.
                    thirdAccount = null;
                    ToastUtil.showErrorCode(code);
                }
            }
        };
    }

    private void initUnbindCallback() {
        unbindRequest = new ThirdUnbindRequest() {
            @Override
            public void onUnbindResult(int code) {
                dismissDialog();
                if (code == 0) {
                    // Cleared first so refreshBindInfo below draws the unbound view.
                    // logoutThirdPlatform does not read it.
                    thirdAccount = null;
                    // logout sns
                    logoutThirdPlatform();
                    refreshBindInfo();
                    // 成功弹出框
                    CustomizeDialog customizeDialog = new CustomizeDialog(UserThirdInfoActivity.this);
                    customizeDialog.setDialogTitleText(getString(R.string.auth_unbind_success));
                    customizeDialog.showSingleKnowBtnDialog(getString(R.string.auth_unbind_success_content));
                } else {
                    ToastUtil.showErrorCode(code);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every action needs the network, so offline it only shows error code 10319 and stops.
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            ToastUtil.showErrorCode(10319);
            return;
        }
        if (registerType == 1) {
            // Set even when unbinding, because a successful unbind passes it to
            // thirdLoginManager.logout.
            shareMedia = SHARE_MEDIA.WEIXIN;
            if (thirdAccount == null) {
                // Login starts only if AppUtils reports the matching app as installed; otherwise a
                // toast is shown and nothing else happens.
                if (AppUtils.isWeChatInstalled(mAppContext)) {
                    thirdLoginManager.login(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtil.showToastResId(R.string.auth_login_not_install_wechat);
                }
            } else {
                unbindAccount();
            }
        } else if (registerType == 2) {
            shareMedia = SHARE_MEDIA.QQ;
            if (thirdAccount == null) {
                if (AppUtils.isQqInstalled(mAppContext)) {
                    thirdLoginManager.login(SHARE_MEDIA.QQ);
                } else {
                    ToastUtil.showToastResId(R.string.auth_login_not_install_qq);
                }
            } else {
                unbindAccount();
            }
        } else if (registerType == 3) {
            shareMedia = SHARE_MEDIA.SINA;
            if (thirdAccount == null) {
                if (AppUtils.isWeiboInstalled(mAppContext)) {
                    thirdLoginManager.login(SHARE_MEDIA.SINA);
                } else {
                    ToastUtil.showToastResId(R.string.auth_login_not_install_sina);
                }
            } else {
                unbindAccount();
            }
        } else if (registerType == 8) {
            if (thirdAccount == null) {
                // Creates the helper on first use, then starts authorization with the Application
                // object.
                initTaobaoAuth();
                taobaoAuthHelper.authorize(getApplication());
            } else {
                unbindAccount();
            }
        } else if (registerType == 9) {
            if (thirdAccount == null) {
                if (AppUtils.isCyberwayInstalled(mAppContext)) {
                    // Only registers with CzyOauthManager; an OAuthResult is handled later in
                    // onEventMainThread.
                    CzyOauthManager.registerCzy(mAppContext, "COLOURLIFE_APP_ID_PLACEHOLDER");
                } else {
                    ToastUtil.showToastResId(R.string.auth_login_not_install_colourlife);
                }
            } else {
                unbindAccount();
            }
        }
    }

    private void unbindAccount() {
        Account account = AccountDao.getInstance().findByUserId(userId);
        // Refuses when the user has at most one active linked account and the account has neither
        // phone nor email, so unlinking cannot leave none of the three. With one linked account
        // and a phone set, or with two linked accounts and neither, the unbind request is sent.
        if (thirdAccountDao.countActiveByUserId(userId) <= 1
                && TextUtils.isEmpty(account.getPhone())
                && TextUtils.isEmpty(account.getEmail())) {
            //不允许解绑,弹出提示框
            showCannotUnbindDialog();
        } else {
            unbindRequest.startUnbind(thirdAccount.getThirdAccountId());
        }
    }

    private void logoutThirdPlatform() {
        // A non-null shareMedia means the type is 1, 2 or 3. Type 8 falls through to the helper,
        // and type 9 does nothing here.
        if (shareMedia != null) {
            // 注销友盟的第三方授权信息
            thirdLoginManager.logout(shareMedia);
        } else if (registerType == 8) {
            // 注销淘宝的第三方授权信息
            initTaobaoAuth();
            taobaoAuthHelper.logoutTaobao(getApplication());
        }
    }

    private void initTaobaoAuth() {
        // Built once and reused for both authorize and logoutTaobao, with this activity as its
        // listener.
        if (taobaoAuthHelper == null) {
            taobaoAuthHelper = new TaobaoAuthHelper(mAppContext);
            taobaoAuthHelper.setListener(this);
        }
    }

    /**
     * Cancels the OAuthClient's pending requests when the progress dialog is closed.
     * colourLifeLogin is created only in onEventMainThread.
     */
    public CustomizecProgress.ProgressCloseCallBack progressCloseCallBack = new CustomizecProgress.ProgressCloseCallBack() {
        @Override
        public void callBack() {
            Logger2.getCommLogger().logError("User has been canceled login.");
            colourLifeLogin.cancelRequests();
        }
    };

    private void showCannotUnbindDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.setDialogTitleText(getString(R.string.auth_cannot_unbind));
        customizeDialog.showSingleKnowBtnDialog(getString(R.string.auth_cannot_unbind_content));
    }

    @Override
    public void onAuthSuccess(ThirdAccount thirdAccount) {
        // A result that arrives while the screen is finishing or destroyed is logged and dropped,
        // so no dialog or request starts.
        if (isFinishingOrDestroyed()) {
            Logger2.getCommLogger().logWarn("isFinishingOrDestroyed");
            return;
        }
        showDialog(null, getString(R.string.binding_progress));
        // Stored before startBind because onBindResult looks the account up again by this third
        // id.
        this.thirdAccount = thirdAccount;
        // The bind carries this screen's registerType along with the external name, id, token,
        // file and phone from the authorization result.
        bindRequest.startBind(userId, thirdAccount.getThirdUserName(), thirdAccount.getThirdId(), thirdAccount.getToken(), registerType, thirdAccount.getFile(), thirdAccount.getPhone());
    }

    @Override
    public void onAuthFailed() {
        // Shows error code 1 for any failure, since no detail is passed in.
        ToastUtil.showErrorCode(1);
    }

    @Override
    public void onAuthCancelled() {
        // Cancelling only logs; the view stays as it was.
        Logger2.getCommLogger().logWarn("Auth canceled.");
    }

    // 第三方账号登录返回信息
    @Override
    public void onAccountLoaded(ThirdAccount thirdAccount) {
        // Same path as onAuthSuccess, but for accounts loaded by OAuthClient and with no log line.
        if (isFinishingOrDestroyed()) {
            return;
        }
        showDialog(null, getString(R.string.binding_progress));
        this.thirdAccount = thirdAccount;
        bindRequest.startBind(userId, thirdAccount.getThirdUserName(), thirdAccount.getThirdId(), thirdAccount.getToken(), registerType, thirdAccount.getFile(), thirdAccount.getPhone());
    }

    @Override
    public void onError(int code) {
        ToastUtil.showErrorCode(1);
    }

    /**
     * 处理彩之云授权返回的结果
     */
    public void onEventMainThread(OAuthResult result) {
        // Unregisters first, so each registration handles a single OAuthResult.
        unregisterEvent(this);
        int code = result.getCode();
        String message = result.getMessage();
        if (code == 0) {
            // Forces type 9 so the following bind refers to this platform.
            registerType = 9;
            if (colourLifeLogin == null) {
                colourLifeLogin = new OAuthClient(mAppContext);
                colourLifeLogin.setListener(this);
            }
            // On success, the result message becomes the input of the access-token request. The
            // account that request loads then reaches onAccountLoaded.
            colourLifeLogin.requestAccessToken(message);
        } else {
            // Any non-zero code is shown as that error code.
            ToastUtil.showErrorCode(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taobaoAuthHelper != null) {
            // Drops the helper's reference back to this activity so a late callback cannot reach
            // it after destruction. The cast gives the null argument the AuthListener type.
            taobaoAuthHelper.setListener((ThirdLoginManager.AuthListener) null);
            taobaoAuthHelper = null;
        }
    }
}
