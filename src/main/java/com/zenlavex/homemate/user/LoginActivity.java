/*
 * Runs the sign-in screen. It restores the last account and its stored MD5 password, filters a
 * drop-down of saved accounts as the name is typed, and starts either a password login through
 * LoginManager or a provider authorization that ThirdVerifyRequest checks and, when asked,
 * ThirdRegisterRequest registers. Each attempt shows a progress dialog and starts one shared
 * countdown that cancels the login if no result arrives. Results reach onResult and onLoginResult,
 * which report the error or save the account and open the bind page, the family join page or the
 * main screen. The shared fields userName, password, isNameTyped and passwordNeedsInput decide
 * whether typed text or the stored hash is sent.
 */
package com.zenlavex.homemate.user;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.colourlife.oauthlogin.utils.CzyOauthManager;

import com.ali.auth.third.ui.context.CallbackContext;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.log.LogWriter;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainPresenter;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.keeplive.KeepLiveScheduler;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.data.UserHostRegistry;
import com.zenlavex.homemate.hmapi.HomeMateEntryActivity;
import com.zenlavex.homemate.hmapi.ThirdAuthHelper;
import com.zenlavex.homemate.hmapi.ThirdAuthParameter;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.model.GetAppInfo;
import com.zenlavex.homemate.model.ThirdRegisterRequest;
import com.zenlavex.homemate.model.ThirdVerifyRequest;
import com.zenlavex.homemate.model.account.RegisterTypeStore;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.heartbeat.HeartbeatHelper;
import com.zenlavex.homemate.model.linkage.LocationAutomationHelper;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushManager;
import com.zenlavex.homemate.prefs.BackgroundTimeStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.push.InfoPushService;
import com.zenlavex.homemate.push.huawei.HuaweiPushHelper;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.user.account.AccountListAdapter;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.password.PasswordForgotActivity;
import com.zenlavex.homemate.user.thirduser.codes.OAuthClient;
import com.zenlavex.homemate.user.thirduser.codes.OAuthResult;
import com.zenlavex.homemate.user.thirduser.taobao.TaobaoAuthHelper;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.NumberTextConverter;
import com.zenlavex.homemate.util.SceneConfigHelper;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.ViCenterNotifier;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.MyListView;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.videogo.openapi.EZOpenSDK;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance receives every callback the screen needs: account-list taps, LoginManager results,
 * provider authorization outcomes, OAuth account loads and the progress dialog's cancel tap. All
 * of them read and write the same fields below, so a change to one callback's handling of
 * userName, password or the timer affects the others.
 */
public class LoginActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        LoginListener, ThirdLoginManager.AuthListener, OAuthClient.AccountListener, ProgressDialogFragment.OnCancelClickListener {

    /**
     * Login mode
     * 0:Password login mode
     * 1:Wechat login mode
     * 2:QQ login mode
     * 3:Sina login mode.
     */
    private int loginType = 0;

    /**
     * Fixed placeholder written into the password box when a stored MD5 password will be sent
     * instead of typed text. The focus listener and updatePasswordEyeVisibility compare the box
     * content with it to tell the placeholder from real input.
     */
    private static final String PASSWORD_MASK = "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7";

    /**
     * Read only once, when loginTimeoutTimer is initialized below: 120 gives 120 * 1000 + 1000 =
     * 121000 ms with a tick every 1000 ms. Changing this field afterwards does not change the
     * countdown of the existing timer.
     */
    public int loginTimeoutSeconds = 120;
    /**
     * Static flag set at the start of onCreate and cleared in onStop and onDestroy, so other code
     * can check whether this screen is active without holding a reference to it.
     */
    public static volatile boolean isActive;
    private ImageView wechatLoginView;
    private ImageView qqLoginView;
    private ImageView sinaLoginView;
    private ImageView colourlifeLoginView;
    private EditTextWithCompound userNameEdit;
    private EditTextWithCompound passwordEdit;
    private ImageView eyeImage;
    private ImageView dropdownImage;
    private Button loginButton;
    private TextView forgetPasswordText;
    private TextView registerText, cancelView;
    private RelativeLayout thirdAuthTipsLayout;
    private LinearLayout thirdAuthButtons;
    private TextView privacyText;
    private MyListView accountListView;
    private LinearLayout activityView;

    private UMShareAPI shareApi;
    private ThirdLoginManager shareLogin;
    /**
     * 淘宝授权登录
     */
    private TaobaoAuthHelper taobaoLogin;
    private ThirdAccount thirdAccount;
    private LoginManager loginTask;
    /**
     * 是否输入帐号
     */
    private boolean isNameTyped = true;
    /**
     * 是否需要输入密码
     */
    private boolean passwordNeedsInput = true;
    /**
     * Name used for the next login. It is set from storage, the drop-down, an intent extra or the
     * typed text, and lowercased just before a password login.
     */
    private String userName;
    /**
     * Always holds an MD5 hex string or is empty, never the plain text: the typed password is
     * hashed in onClick before it is stored here.
     */
    private String password;
    /**
     * Saved names that start with the current input, rebuilt on every name change and handed to
     * the adapter.
     */
    private List<String> filteredAccounts;
    private AccountListAdapter accountAdapter;
    /**
     * Saved account names from UserAccountStore. The drop-down arrow opens this list, findAccount
     * searches it, and AccountRemoveListener edits and persists it.
     */
    private List<String> accounts;
    private ThirdRegisterRequest thirdRegister;
    private ThirdVerifyRequest thirdVerifier;
    /**
     * Whether the drop-down is open. The arrow click toggles it; any other click, focus on either
     * box, or an emptied name box closes it.
     */
    private boolean dropdownShown;
    /**
     * Set by onNewIntent before it fills the name box, so the text watcher skips filtering for
     * that programmatic change. The name box's input callbacks clear it again.
     */
    private boolean suppressAccountDropdown;
    private ImageView taobaoLoginView;
    private OAuthClient thirdUserLogin;
    /**
     * 彩之云进入{@link HomeMateEntryActivity}传递的参数
     */
    private String toMainSource;
    /**
     * Shared by every login path: started before each attempt and cancelled by onResult, the
     * verify and register failures, auth cancel or failure, and onError. If it runs out (121 s
     * with the default), onFinish closes the dialog, shows the failure toast, detaches this
     * listener and cancels the pending LoginManager login.
     */
    public CountDownTimer loginTimeoutTimer = new CountDownTimer(loginTimeoutSeconds * 1000 + 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Logger2.login().error("login timeout cancelLogin.");
            cancelProgressDialog();
            ToastUtil.showToastResId(R.string.LOGIN_FAIL);
            if (loginTask != null) {
                loginTask.removeLoginListener(LoginActivity.this);
                loginTask.cancelLogin();
            }
        }
    };

    /**
     * Reset to false by login(). onCancelClick sends the cancel notice and logs out only while it
     * is false.
     */
    private volatile boolean loginFinished = false;

    /**
     * Set when a saved account is tapped in the drop-down. onLoginResult consumes it to decide
     * whether a rejected password also clears the stored hash; the progress cancel callback resets
     * it.
     */
    private boolean accountSelected = false;

    TranslateAnimation slideInAnimation;

    TranslateAnimation slideOutAnimation;

    /**
     * 蒙板取消
     */
    public CustomizecProgress.ProgressCloseCallBack progressCloseCallBack = new CustomizecProgress.ProgressCloseCallBack() {
        @Override
        public void callBack() {
            Logger2.login().error("User has been canceled login.");
            if (loginTask != null) {
                loginTask.removeLoginListener(LoginActivity.this);
                loginTask.cancelLogin();
            }
            accountSelected = false;
            if (loginTimeoutTimer != null) {
                loginTimeoutTimer.cancel();
            }
        }
    };
    private LocationPermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The current user and family ids are cleared before super.onCreate runs, so base-class
        // setup already starts with no active user or family.
        isActive = true;
        long start = System.currentTimeMillis();
        UserHostRegistry.clearCurrentUser();
        FamilyManager.clearCurrentFamilyId();
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);
        StatusBarHelper.applyStatusBarColor(this, getResources().getColor(R.color.tran), true);
        initViews();
        // The status bar is coloured with R.color.tran above. When light status-bar mode is
        // supported, the root view is padded by the bar height so the content starts below the
        // bar.
        if (StatusBarHelper.supportsStatusBarLightMode()) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            activityView.setPadding(0, statusBarHeight, 0, 0);
        }
        Intent intent = getIntent();
        boolean isLaunched = false;
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("toMainSource"))) {
            toMainSource = intent.getStringExtra("toMainSource");
            Logger2.third().debug("activitySource" + toMainSource);
            // isLaunched is true only when the extra equals LaunchActivity's simple name. In that
            // case the service start and the clearing of stored session data below are skipped.
            isLaunched = LaunchActivity.class.getSimpleName().equals(toMainSource);
        }
        // handleToMainSource reads the extra again and assigns it, so toMainSource becomes null
        // when the extra is absent.
        handleToMainSource(getIntent());
        if (!isLaunched) {
            // When this screen was not opened from the launch screen, the central service is
            // started, pending reconnects are cancelled, and the stored current user id, last
            // login user name and background time are removed.
            startCenterService();
            ReconnectManager instance = ReconnectManager.getInstance();
            instance.cancel();
            UserAccountStore.removeCurrentUserId(mAppContext);
            UserAccountStore.removeLastLoginUserName(mAppContext);
            BackgroundTimeStore.clearBackgroundTime(mAppContext);
        }
        // The EZOpenSDK access token is cleared whenever the SDK instance exists, whatever path
        // opened the screen.
        EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
        if (ezOpenSDK != null) {
            ezOpenSDK.setAccessToken(null);
        }
        // The last login key name is read after the clearing above, which removes the last login
        // user name but not this key. When the key is present, it prefills the name and, if a hash
        // is stored for it, the password placeholder.
        String lastLoginName = UserAccountStore.getLastLoginKeyName(mContext);
        if (lastLoginName != null) {
            userName = lastLoginName;
            fillLastAccount();
        }
        Logger2.login().info("Cost " + (System.currentTimeMillis() - start) + "ms-4");
        setupInputListeners();
        MainPresenter.hasCheckedUnbind = false;
        Logger2.login().info("Cost " + (System.currentTimeMillis() - start) + "ms-5");
        // handleIntentResult runs only after the views and listeners exist, because it may empty
        // the password box or press the login button.
        handleIntentResult(intent);
        Logger2.login().info("Cost " + (System.currentTimeMillis() - start) + "ms-6");
        //退出多余的Activity
        ActivityStackManager.getInstance().popOtherActivities(this);
        InfoPushManager.getInstance(mAppContext).clearHandledMessages();
        LocationAutomationHelper.releaseLocationAutomation();
    }

    /**
     * Only for the entry-activity source, the bind parameter, account object, token and family id
     * are copied onto getIntent(). In onNewIntent the incoming intent is not getIntent(), and
     * autoLoginFromThirdApp and redirectToBindIfNeeded read these extras from getIntent(); without
     * the copy they would see the older values. The cancel text is also shown in this case.
     */
    private void handleToMainSource(Intent intent) {
        toMainSource = intent.getStringExtra("toMainSource");
        if (NumberTextConverter.equalsNonNull(HomeMateEntryActivity.class.getSimpleName(), toMainSource)) {
            getIntent().putExtra("parameter", intent.getStringExtra("parameter"));
            getIntent().putExtra("accountObject", intent.getSerializableExtra("accountObject"));
            getIntent().putExtra("access_token", intent.getStringExtra("access_token"));
            getIntent().putExtra("family_id", intent.getStringExtra("family_id"));
            cancelView = (TextView) findViewById(R.id.tv_cancel);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
            if (StatusBarHelper.supportsStatusBarLightMode()) {
                int statusHeight = StatusBarHelper.getStatusBarHeight(this);
                // Left padding of margin_x3 and top padding equal to the status bar height keep
                // the cancel text clear of the status bar.
                cancelView.setPadding((int) getResources().getDimension(R.dimen.margin_x3), statusHeight, 0, 0);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. Code 0 means the message carries the access
     * token: the progress dialog opens, loginType becomes 9, and OAuthClient, created once with
     * this activity as listener, requests the account for that token. Any other code is shown as
     * an error toast.
     */
    public void onEventMainThread(OAuthResult result) {
        int code = result.getCode();
        String accessToken = result.getMessage();
        if (code == 0) {
            // The dialog is opened here rather than in onAccountLoaded, which only starts the
            // countdown and the verification.
            showProgressDialog(getString(R.string.login_progress), false, progressCloseCallBack, false);
            loginType = 9;
            if (thirdUserLogin == null) {
                thirdUserLogin = new OAuthClient(mAppContext);
                thirdUserLogin.setListener(this);
            }
            thirdUserLogin.requestAccessToken(accessToken);
        } else {
            ToastUtil.showErrorCode(code);
        }
    }

    private void startCenterService() {
        Logger2.login().printCaller();
        // The intent carries this class's simple name under the key "intentSourcce", and
        // ServiceStarter starts it.
        Intent centerService = new Intent(this, ViCenterService.class);
        centerService.putExtra("intentSourcce", getClass().getSimpleName());
        ServiceStarter.start(this, centerService);
    }

    /**
     * 填充上一个登陆的用户
     */
    private void fillLastAccount() {
        // Marks the name as not typed, so a login uses userName as it is set here. If a hash is
        // stored for the name, the placeholder replaces the password text, the eye icon is hidden
        // and the hash is sent unchanged. Example: a stored hash for "alice" makes the login
        // button send that hash without re-hashing anything.
        isNameTyped = false;
        //填充上一个登陆的用户
        userNameEdit.setText(userName);
        //根据user填充密码
        password = UserAccountStore.getMd5Password(mContext, userName);
        if (!TextUtils.isEmpty(password)) {//填充上一个密码
            passwordEdit.setIntactText(PASSWORD_MASK);
            eyeImage.setVisibility(View.GONE);
            passwordNeedsInput = false;
            // In password mode with an empty saved list, the name is lowercased and saved as the
            // first entry, so the drop-down arrow has something to open. Any exception is logged
            // instead of thrown.
            if (loginType == 0 && CollectionUtils.isEmpty(accounts)) {
                try {
                    accounts.add(0, userName.toLowerCase());
                    UserAccountStore.saveUserList(this, accounts);
                    showAccountDropdownArrow();
                } catch (Exception e) {
                    Logger2.common().exception(e);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The central service is restarted only if it is not already running.
        if (!AppUtils.isServiceRunning2(mAppContext, ViCenterService.class.getName())) {
            startCenterService();
        }
        // Error and auto-login extras are handled before the source extras are copied.
        handleIntentResult(intent);
        handleToMainSource(intent);
        String account = intent.getStringExtra("account");
        Logger2.common().debug("onNewIntent()-account:" + account);
        // A non-empty "account" extra takes priority over the stored last login key.
        if (!TextUtils.isEmpty(account)) {
            userName = account;
        } else {
            String userName = UserAccountStore.getLastLoginKeyName(mContext);
            if (userName != null) {
                this.userName = userName;
            }
        }
        // Only a non-empty "account" extra makes the screen mask the password, reload the saved
        // list and refill both fields; filtering is suppressed so the refill does not open the
        // drop-down.
        if (!TextUtils.isEmpty(account)) {
            setPasswordVisible(false);
            accounts = UserAccountStore.getUserList(this);
            accountAdapter.notifyDataSetChanged();
            suppressAccountDropdown = true;
            fillLastAccount();
        }
    }


    /**
     * The default -1 means there is no error extra. Any other code is toasted and closes the
     * dialog; code 12 also clears the stored hash for the current userName and empties the box.
     * Without an error, isAutoLogin true runs the same path as tapping the login button, using
     * whatever name and hash were prefilled.
     */
    private void handleIntentResult(Intent intent) {
        if (intent != null) {
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode != -1) {
                Logger2.login().warn("errorCode:" + errorCode);
                ToastUtil.showErrorCode(errorCode);
                cancelProgressDialog();
                // clear the stored password that was rejected
                if (errorCode == 12) {
                    UserAccountStore.clearMd5Password(mAppContext, userName);
                    passwordEdit.setText("");
                    password = "";
                }
            } else {
                boolean isAutoLogin = intent.getBooleanExtra("isAutoLogin", false);
                if (isAutoLogin) {
                    Logger2.login().debug("Auto login");
                    onClick(loginButton);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.login().debug("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Results are forwarded to CallbackContext and, when present, to the share API so that
        // provider authorization flows can finish. shareApi exists only after initShareLogin has
        // run for a social login.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger2.login().error("shareAPI is null.");
        }
    }

    private void initViews() {
        // Views are bound before click listeners are set because setClickListeners dereferences
        // the bound fields.
        bindViews();
        setClickListeners();
    }


    private void bindViews() {
        wechatLoginView = (ImageView) findViewById(R.id.wechat_login);
        qqLoginView = (ImageView) findViewById(R.id.qq_login);
        sinaLoginView = (ImageView) findViewById(R.id.sina_login);
        colourlifeLoginView = (ImageView) findViewById(R.id.colourlife_login);
        colourlifeLoginView.setOnClickListener(this);
        taobaoLoginView = (ImageView) findViewById(R.id.taobao_login);
        taobaoLoginView.setOnClickListener(this);
        userNameEdit = (EditTextWithCompound) findViewById(R.id.userName_et);
        userNameEdit.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.login_input));
        userNameEdit.setOnClickListener(this);
        userNameEdit.setType(3);
        passwordEdit = (EditTextWithCompound) findViewById(R.id.password_et);
        passwordEdit.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.login_input));
        passwordEdit.setOnClickListener(this);
        privacyText = (TextView) findViewById(R.id.tvPrivacyRights);
        // The agreement text appears only in a Chinese locale. LinkMovementMethod is needed for
        // the clickable spans to receive taps.
        if (DeviceUtils3.isChineseLocale()) {
            privacyText.setVisibility(View.VISIBLE);
            String license = buildLicenseText();
            privacyText.setText(buildLicenseSpan(license));
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            privacyText.setVisibility(View.GONE);
        }
        passwordEdit.isNeedFilter(false);
        userNameEdit.setNeedRestrict(false);
        passwordEdit.setNeedRestrict(false);
        eyeImage = (ImageView) findViewById(R.id.eyeNewPwdImageView);
        eyeImage.setOnClickListener(this);
        thirdAuthTipsLayout = (RelativeLayout) findViewById(R.id.thirdAuthTips);
        thirdAuthButtons = (LinearLayout) findViewById(R.id.thirdAuthButtons);
        // Runs before the app-setting checks below. Those checks change only the individual
        // buttons, so a container made invisible here keeps them hidden.
        hideOverseasViews();
        dropdownImage = (ImageView) findViewById(R.id.dropdownImageView);
        dropdownImage.setOnClickListener(this);
        // Default visibility based on the build source; it is replaced below whenever the app
        // setting is loaded.
        if (AppConstants.SOURCE.equals("ZhiJia365")) {
            colourlifeLoginView.setVisibility(View.VISIBLE);
        } else {
            colourlifeLoginView.setVisibility(View.GONE);
        }

        loginButton = (Button) findViewById(R.id.login_btn);
        forgetPasswordText = (TextView) findViewById(R.id.forget_password_tv);
        registerText = (TextView) findViewById(R.id.register_tv);
        forgetPasswordText.setText(getString(R.string.forget_password) + "?");

        // 判断是显示第三方登录还是注册入口
        if (ViHomeProApp.sAppSetting != null) {
            // Each provider button needs both the server app setting and the local authorization
            // check for its code. The codes 1, 2, 3, 8 and 9 are the same values loginType takes
            // for these buttons.
            if (ThirdAuthHelper.hasAppSettingAuth(1) && ThirdAuthHelper.hasLocalAuth(mContext, 1)) {
                wechatLoginView.setVisibility(View.VISIBLE);
            } else {
                wechatLoginView.setVisibility(View.GONE);
            }
            if (ThirdAuthHelper.hasAppSettingAuth(2) && ThirdAuthHelper.hasLocalAuth(mContext, 2)) {
                qqLoginView.setVisibility(View.VISIBLE);
            } else {
                qqLoginView.setVisibility(View.GONE);
            }
            if (ThirdAuthHelper.hasAppSettingAuth(3) && ThirdAuthHelper.hasLocalAuth(mContext, 3)) {
                sinaLoginView.setVisibility(View.VISIBLE);
            } else {
                sinaLoginView.setVisibility(View.GONE);
            }

            if (ThirdAuthHelper.hasAppSettingAuth(8) && ThirdAuthHelper.hasLocalAuth(mContext, 8)) {
                taobaoLoginView.setVisibility(View.VISIBLE);
            } else {
                taobaoLoginView.setVisibility(View.GONE);
            }
            if (ThirdAuthHelper.hasAppSettingAuth(9) && ThirdAuthHelper.hasLocalAuth(mContext, 9)) {
                colourlifeLoginView.setVisibility(View.VISIBLE);
            } else {
                colourlifeLoginView.setVisibility(View.GONE);
            }
            // When every provider button is gone, the tips row is made INVISIBLE rather than GONE,
            // so it keeps its place in the layout.
            if (wechatLoginView.getVisibility() == View.GONE && qqLoginView.getVisibility() == View.GONE && sinaLoginView.getVisibility() == View.GONE && taobaoLoginView.getVisibility() == View.GONE
                    && colourlifeLoginView.getVisibility() == View.GONE) {
                thirdAuthTipsLayout.setVisibility(View.INVISIBLE);
            }
            // Registration is offered when email or SMS registration is enabled, meaning either
            // value equals 1.
            if (AppSettingUtil.getEmailRegisterEnable() == 1 || AppSettingUtil.getSmsRegisterEnable() == 1) {
                registerText.setVisibility(View.VISIBLE);
            } else {
                registerText.setVisibility(View.GONE);
            }
            // && binds tighter than ||: an email hint is used when email is on and SMS is off, or
            // when the locale is not Chinese; two build sources use the bare label instead. A
            // phone hint is used only when email is off and SMS is on in a Chinese locale.
            // Otherwise the hint is left unchanged.
            if (AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0 || !DeviceUtils3.isZhLocale()) {
                String hint = String.format(getString(R.string.common_enter), mContext.getResources().getString(R.string.user_email));
                if (AppConstants.SOURCE.equals("OEM_Mumbi") || AppConstants.SOURCE.equals("YDHome2")) {
                    hint = mContext.getResources().getString(R.string.user_email);
                }
                userNameEdit.setHint(hint);
            } else if (AppSettingUtil.getEmailRegisterEnable() == 0 && AppSettingUtil.getSmsRegisterEnable() == 1) {
                String hint = String.format(getString(R.string.common_enter), mContext.getResources().getString(R.string.user_phone));

                userNameEdit.setHint(hint);
            }
        }

        // The password starts masked.
        setPasswordVisible(false);
        // The saved list is loaded before the adapter exists. An empty or null list hides the
        // arrow.
        accounts = UserAccountStore.getUserList(this);
        if (accounts == null || accounts.isEmpty()) {
            hideAccountDropdownArrow();
            Logger2.common().debug(" initView:***********************************accounts is null");
        } else {
            Logger2.common().debug(" initView:***********************************" + accounts.toString());
        }
        accountListView = (MyListView) findViewById(R.id.accountListView);
        // The adapter starts without data and receives a list only when the drop-down opens or
        // filtering runs.
        accountAdapter = new AccountListAdapter(this);
        accountAdapter.setDeleteListener(new AccountRemoveListener());
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(this);
        activityView = (LinearLayout) findViewById(R.id.activity_view);
        activityView.setOnClickListener(this);
    }

    /**
     * Without a privacy URL, the simple template is filled with two arguments. With one, the full
     * template gets four, including the privacy title that buildLicenseSpan searches for.
     */
    private String buildLicenseText() {
        String text;
        if (!AgreementHelper.hasPrivacyUrl(mAppContext)) {
            text = String.format(getResources().getString(R.string.user_lincense_simple),
                    getString(R.string.login_agress),
                    getString(R.string.localizable_userlicense));
        } else {
            text = String.format(getResources().getString(R.string.user_lincense),
                    getString(R.string.login_agress),
                    getString(R.string.localizable_userlicense),
                    getString(R.string.device_set_remote_bind_suiyitie_tips2),
                    getString(R.string.Localizable_Privacy));
        }
        return text;
    }

    /**
     * Both titles are located in the built text with indexOf and spans are attached around them.
     * Example: in "Agree User Agreement and Privacy", the user span covers "User Agreement" and
     * the privacy span covers "Privacy". If a title is not found, its start is -1, setSpan throws,
     * and the catch logs it, so only the spans set before that point are kept.
     */
    private SpannableString buildLicenseSpan(String license) {
        String userAgreement = getString(R.string.localizable_userlicense);
        String privacy = getString(R.string.Localizable_Privacy);
        int userStart = license.indexOf(userAgreement);
        int userEnd = userStart + userAgreement.length();
        int privacyStart = license.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        SpannableString span = new SpannableString(license);
        try {
            // The lead-in before the user agreement gets a no-op clickable span with no underline
            // and a transparent background, so tapping it opens nothing.
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, 0, userStart, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new BackgroundColorSpan(Color.parseColor("#00000000")), 0, userStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementHelper.showUserAgreement(LoginActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); //去掉下划线
                }
            }, userStart, userEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementHelper.showPrivacyPolicy(LoginActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); //去掉下划线
                }
            }, privacyStart, privacyEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Logger2.common().exception(e);
        }

        // Link colours come from fontColor when it is set, otherwise from the green resource. They
        // are applied in a separate try so a colouring error cannot undo the clickable spans
        // above.
        try {
            if (!TextUtils.isEmpty(fontColor)) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            Logger2.common().exception(e);
        } catch (Resources.NotFoundException e) {
            Logger2.common().exception(e);
        }
        return span;
    }

    /**
     * 海外隐藏部分第三方登录View
     */
    private void hideOverseasViews() {
        // When isOverseasVersion is set, the provider buttons and their tips are hidden with
        // INVISIBLE.
        if (isOverseasVersion) {
            thirdAuthButtons.setVisibility(View.INVISIBLE);
            thirdAuthTipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setupInputListeners() {
        // Connects the name box's validity, text and focus events and the password box's validity
        // and focus events to the shared login state.
        userNameEdit.setOnInputListener(new EditTextWithCompound.OnInputListener() {
            @Override
            public void onRightful(EditTextWithCompound editText) {
                Logger2.common().debug("onRightful()");
                // Any validity report from the name box marks the name as typed and turns
                // filtering back on. A stored hash in use is dropped because it belonged to the
                // previous name.
                isNameTyped = true;
                suppressAccountDropdown = false;
                if (!passwordNeedsInput) {
                    passwordEdit.setText("");
                    password = "";
                }
            }

            @Override
            public void onUnlawful(EditTextWithCompound editText) {
                Logger2.common().debug("onUnlawful()");
                isNameTyped = true;
                suppressAccountDropdown = false;
                if (!passwordNeedsInput) {
                    passwordEdit.setText("");
                    password = "";
                }
            }

            @Override
            public void onClearText(EditTextWithCompound editText) {
            }
        });
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set while suppressAccountDropdown is on is not filtered.
                if (suppressAccountDropdown) {
                    return;
                }
                dropdownShown = false;
                String input = userNameEdit.getText().toString().trim();
                // Empty input does nothing here; afterTextChanged closes the list. Only saved
                // names that start with the input are kept, each once. Example: input "ab" with
                // ["abc", "xab", "abd"] gives ["abc", "abd"], because the contains test also
                // passes whenever startsWith does.
                if (!input.isEmpty()) {
                    filteredAccounts = new ArrayList<>();
                    List<String> userList = UserAccountStore.getUserList(LoginActivity.this);
                    if (userList != null && !userList.isEmpty()) {
                        showAccountDropdownArrow();
                        // 过滤本地缓存的符合输入的帐号列表
                        for (String account : userList) {
                            if (account.contains(input)) {
                                if (!filteredAccounts.contains(account)) {
                                    if (account.startsWith(input)) {
                                        filteredAccounts.add(account);
                                    }
                                }
                            }
                        }
                    } else {
                        hideAccountDropdownArrow();
                    }
                    // With matches, the list opens and the arrow rotates only if the list was
                    // gone, so a repeat match does not rotate it twice. Without matches, the
                    // adapter gets the empty list, an open list closes with the reverse rotation,
                    // and the arrow is hidden if nothing is saved.
                    if (filteredAccounts != null && filteredAccounts.size() > 0) {
                        // 显示匹配输入的帐号列表
                        if (accountListView.getVisibility() == View.GONE) {
                            dropdownShown = true;
                            accountListView.setVisibility(View.VISIBLE);
                            dropdownImage.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.rotate180_anim));
                        }
                        if (accountAdapter != null) {
                            accountAdapter.setAccounts(filteredAccounts);
                        }
                    } else {
                        if (accountAdapter != null) {
                            accountAdapter.setAccounts(filteredAccounts);
                        }
                        if (accountListView.getVisibility() == View.VISIBLE) {
                            dropdownShown = false;
                            accountListView.setVisibility(View.GONE);
                            dropdownImage.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.rotate_back_180_anim));
                        }
                        accounts = UserAccountStore.getUserList(LoginActivity.this);
                        if (accounts == null || accounts.isEmpty()) {
                            hideAccountDropdownArrow();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = userNameEdit.getText().toString().trim();
                // Clearing the name box closes the drop-down.
                if (account.isEmpty()) {
                    dropdownShown = false;
                    hideAccountList();
                }
            }
        });
        userNameEdit.setOnEditFocusChangeListener(new EditTextWithCompound.OnEditFocusChangeListener() {
            @Override
            public void onEditFocusChange(View view, boolean isFocused) {
                // Focus on the name box closes an open list.
                if (isFocused) {
                    dropdownShown = false;
                    if (accountListView.getVisibility() == View.VISIBLE) {
                        hideAccountList();
                    }
                }
            }
        });
        passwordEdit.setOnInputListener(new EditTextWithCompound.OnInputListener() {
            @Override
            public void onRightful(EditTextWithCompound editText) {
                Logger2.common().debug("onRightful()");
                resetPasswordState();
            }

            @Override
            public void onUnlawful(EditTextWithCompound editText) {
                Logger2.common().debug("onUnlawful()");
                resetPasswordState();
            }

            @Override
            public void onClearText(EditTextWithCompound editText) {
                Logger2.common().debug("onClearText()");
                resetPasswordState();
            }
        });
        passwordEdit.setOnEditFocusChangeListener(new EditTextWithCompound.OnEditFocusChangeListener() {
            @Override
            public void onEditFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    dropdownShown = false;
                    if (accountListView.getVisibility() == View.VISIBLE) {
                        hideAccountList();
                    }
                    // clear the placeholder mask shown for a saved password
                    if (PASSWORD_MASK.equals(passwordEdit.getText().toString())) {
                        // Focusing the box while the placeholder shows empties both the box and
                        // password, and hides the delete icon because there is nothing left to
                        // delete.
                        passwordEdit.setText("");
                        password = "";
                        passwordEdit.hideDeleteDrawable();
                    }
                }
            }
        });
    }

    /**
     * Switches to typed-password mode: the hash is discarded and the eye icon is shown unless the
     * box still holds the placeholder.
     */
    private void resetPasswordState() {
        passwordNeedsInput = true;
        password = "";
        updatePasswordEyeVisibility();
    }

    private void showAccountDropdownArrow() {
        Logger2.login().debug("Show drop down view");
        // Padding changes only when the arrow's visibility actually changes: padding_x12 leaves
        // room for the arrow, and padding_x4 in hideAccountDropdownArrow restores the narrow
        // padding.
        if (dropdownImage.getVisibility() != View.VISIBLE) {
            dropdownImage.setVisibility(View.VISIBLE);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_x12);
            userNameEdit.setPaddingRight(padding);
        }
    }

    private void hideAccountDropdownArrow() {
        Logger2.login().debug("Hide drop down view");
        if (dropdownImage.getVisibility() == View.VISIBLE) {
            dropdownImage.setVisibility(View.GONE);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_x4);
            userNameEdit.setPaddingRight(padding);
        }
    }

    private void setClickListeners() {
        loginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        sinaLoginView.setOnClickListener(this);
    }

    @Override
    protected void onCancelDialog() {
        cancelProgressDialog();
    }

    @Override
    public void onClick(View v) {
        Logger2.common().debug("click " + v);
        if (v.getId() == R.id.dropdownImageView) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                Logger2.common().exception(e);
            }
            dropdownShown = !dropdownShown;
            if (dropdownShown) {
                showAccountList(accounts);
            } else {
                hideAccountList();
            }
        } else {
            if (dropdownShown) {
                dropdownShown = false;
                hideAccountList();
            }
        }

        switch (v.getId()) {
            case R.id.eyeNewPwdImageView:

                // Passes true while the text is masked, so each tap flips between masked and plain
                // text.
                setPasswordVisible(passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
                break;
            case R.id.login_btn:
                // A missing app setting only starts a background fetch; the login continues
                // without waiting for it.
                if (ViHomeApplication.sAppSetting == null) {
                    fetchAppSetting();
                }
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Login_login), null);
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    ToastUtil.showErrorCode(10319);
                } else {
                    if (isNameTyped) {
                        userName = userNameEdit.getText().toString();
                    }
                    if (passwordNeedsInput) {
                        String passwordInput = passwordEdit.getText().toString();
                        if (!TextUtils.isEmpty(passwordInput)) {
                            // Length check on the typed text, 6 to 16 inclusive: "abc12" (5) is
                            // rejected with a toast, while "abc123" is hashed to MD5 hex and
                            // stored in password. An empty box leaves password as it was.
                            if (passwordInput.length() < 6 || passwordInput.length() > 16) {
                                ToastUtil.showToastResId(R.string.user_password_chang_tip2_error);
                                return;
                            }
                            password = Md5Util.md5Hex(passwordInput);
                        }
                    }
                    // An empty name or hash shows a toast and breaks out of the switch without
                    // starting a login.
                    if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password)) {
                        ToastUtil.showToastWithType(getResources().getString(R.string.login_empty_error), 3, 0);
                        break;
                    } else {
                        // findAccount returns the saved entry equal to the name, or null, in which
                        // case the typed name is kept. The name is then lowercased, e.g. "Alice@x"
                        // becomes "alice@x", the same form saveLastAccount stores.
                        String inputName = findAccount(userName);
                        if (!StringUtil.isEmpty(inputName)) {
                            userName = inputName;
                        }
                        try {
                            userName = userName.toLowerCase();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.common().exception(e);
                        }
                        // Order: open the dialog, start the countdown, log the family caches,
                        // clear the current user, then build the parameters with the family id
                        // stored for this name and ask for the last login name to be saved.
                        showProgressDialog(getString(R.string.login_progress), false, progressCloseCallBack, false);
                        loginTimeoutTimer.start();
                        FamilyCache.logFamilyCaches(userName);
                        UserHostRegistry.clearCurrentUser();
                        LoginParam param = LoginParam.getLoginServerParam(userName, password, FamilyManager
                                .getFamilyId(userName), false);
                        param.needSaveLastLoginUserName = true;
                        login(param);
                    }
                }
                return;
            case R.id.register_tv:
                // Clearing toMainSource stops onResume from repeating the entry-source auto login.
                // With the app setting loaded, SMS registration opens the phone page in a Chinese
                // locale and the email page elsewhere; otherwise email registration opens the
                // email page; when both are disabled, nothing opens. Without the setting, the
                // locale alone decides.
                toMainSource = null;
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Login_Register), null);
                if (ViHomeProApp.sAppSetting != null) {
                    if (1 == AppSettingUtil.getSmsRegisterEnable()) {
                        if (DeviceUtils3.isZhLocale()) {
                            Intent intent = new Intent(mContext, RegisterActivity.class);
                            startActivityForResult(intent, 0);
                        } else {
                            openEmailRegister();
                        }
                    } else if (AppSettingUtil.getEmailRegisterEnable() == 1) {
                        openEmailRegister();
                    }
                } else {
                    if (DeviceUtils3.isZhLocale()) {
                        Intent intent = new Intent(mContext, RegisterActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        openEmailRegister();
                    }
                }
                return;
            case R.id.forget_password_tv:
                toMainSource = null;
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Login_ForgotPsd), null);
                Intent intent = new Intent(mContext, PasswordForgotActivity.class);
                intent.putExtra("activity_start", LoginActivity.class.getSimpleName());
                startActivity(intent);
                return;
            case R.id.wechat_login:
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    ToastUtil.showErrorCode(10319);
                } else {
                    // Each social provider button checks the network, then that the provider's app
                    // is installed. It then clears toMainSource, prepares the share login and sets
                    // loginType before calling login, so the verify and register callbacks use the
                    // right type.
                    if (AppUtils.isWeChatInstalled(mAppContext)) {
                        toMainSource = null;
                        initShareLogin();
                        loginType = 1;
                        shareLogin.login(SHARE_MEDIA.WEIXIN);
                    } else {
                        ToastUtil.showToastResId(R.string.auth_login_not_install_wechat);
                    }
                }
                break;
            case R.id.qq_login:
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    ToastUtil.showErrorCode(10319);
                } else {
                    if (AppUtils.isQqInstalled(mAppContext)) {
                        toMainSource = null;
                        initShareLogin();
                        loginType = 2;
                        shareLogin.login(SHARE_MEDIA.QQ);
                    } else {
                        ToastUtil.showToastResId(R.string.auth_login_not_install_qq);
                    }
                }
                break;
            case R.id.sina_login:
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    ToastUtil.showErrorCode(10319);
                } else {
                    if (AppUtils.isWeiboInstalled(mAppContext)) {
                        toMainSource = null;
                        initShareLogin();
                        loginType = 3;
                        shareLogin.login(SHARE_MEDIA.SINA);
                    } else {
                        ToastUtil.showToastResId(R.string.auth_login_not_install_sina);
                    }
                }
                break;
            case R.id.taobao_login:
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    ToastUtil.showErrorCode(10319);
                } else {
                    toMainSource = null;
                    loginType = 8;
                    // The code-8 helper is created once with this activity as listener and starts
                    // without an installed-app check.
                    if (taobaoLogin == null) {
                        taobaoLogin = new TaobaoAuthHelper(mContext);
                        taobaoLogin.setListener(this);
                    }
                    taobaoLogin.authorize(getApplication());
                }
                break;
            case R.id.colourlife_login:
                if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    ToastUtil.showErrorCode(10319);
                } else {
                    if (AppUtils.isCyberwayInstalled(mAppContext)) {
                        toMainSource = null;
                        // ActivityNotFoundException from launching the other app is caught and
                        // logged instead of crashing the screen.
                        try {
                            CzyOauthManager.registerCzy(mAppContext, "YOUR_COLOURLIFE_APP_KEY");
                        } catch (ActivityNotFoundException exception) {
                            Logger2.third().info("可能彩之云启动异常，这里捕获下");
                        }
                    } else {
                        ToastUtil.showToastResId(R.string.auth_login_not_install_colourlife);
                    }
                }
                break;
            case R.id.tv_cancel:
                // Logs out, stops the services and finishes all activities, but unlike the back
                // key it leaves the process running.
                logoutAndStopServices();
                break;
        }
    }

    private void openEmailRegister() {
        // One build source opens the verification-first email page; every other source opens the
        // plain email page. Both are started with request code 0.
        if (AppConstants.SOURCE.equals("OEM_Korea")) {
            Intent intent = new Intent(mContext, RegisterEmailVerficationfActivity.class);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(mContext, RegisterEmailActivity.class);
            startActivityForResult(intent, 0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the entry-source auto login repeats until toMainSource is
        // cleared.
        autoLoginFromThirdApp();
    }

    public void autoLoginFromThirdApp() {
        // For the entry source, the login name is the account's phone, falling back to its email.
        // The account's password goes to LoginParam without the hashing the login button applies,
        // and a non-empty family_id extra takes priority over the stored family id. With no usable
        // name or no account, both boxes are emptied. For any other source, the cancel text is
        // hidden.
        if (NumberTextConverter.equalsNonNull(HomeMateEntryActivity.class.getSimpleName(), toMainSource)) {
            Account account = (Account) getIntent().getSerializableExtra("accountObject");
            if (account != null) {
                String loginUserName = account.getPhone();
                if (StringUtil.isEmpty(loginUserName)) {
                    loginUserName = account.getEmail();
                }
                Logger2.third().debug("彩之云自动登录userName:" + loginUserName);
                if (!StringUtil.isEmpty(loginUserName)) {
                    showProgressDialog(getString(R.string.login_progress), false, progressCloseCallBack, false);
                    loginTimeoutTimer.start();
                    FamilyCache.logFamilyCaches(loginUserName);
                    UserHostRegistry.clearCurrentUser();
                    String familyId = getIntent().getStringExtra("family_id");
                    LoginParam param = LoginParam.getLoginServerParam(loginUserName, account.getPassword(), StringUtil.isEmpty(familyId) ? FamilyManager
                            .getFamilyId(loginUserName) : familyId, false);
                    param.needSaveLastLoginUserName = true;
                    login(param);
                } else {
                    userNameEdit.setText("");
                    passwordEdit.setText("");
                    Logger2.third().debug("彩之云账号本地账号无手机号码和邮箱");
                }
            } else {
                userNameEdit.setText("");
                passwordEdit.setText("");
                Logger2.third().debug("无彩之云账号");
            }
        } else {
            if (cancelView != null) {
                cancelView.setVisibility(View.GONE);
            }
        }
    }


    public void fetchAppSetting() {
        GetAppInfo getApp = new GetAppInfo();
        getApp.setOnGetAppInfoListener(new GetAppInfo.OnGetAppInfoListener() {

            @Override
            public void onResult(int result, String desc) {
                // On result 0, the setting is reloaded from AppSettingDao for this build source
                // and the Android platform, and an "init_appsetting" broadcast tells listeners it
                // is available. The request sends the app name and the last update time stored by
                // the DAO.
                if (result == 0) {
                    ViHomeApplication.sAppSetting = new AppSettingDao().findByFactoryAndPlatform(AppConstants.SOURCE, "Android");
                    Logger2.setting().debug("Get AppSetting is " + ViHomeApplication.sAppSetting);
                    Intent intent = new Intent("init_appsetting");
                    BroadcastUtil.sendBroadcast(mAppContext, intent);

                }
            }
        });
        String appName = AppUtils.getAppName(ViHomeApplication.getAppContext());
        AppSettingDao appSettingDao = new AppSettingDao();
        long date = appSettingDao.queryLastUpdateTime();
        getApp.startGetAppInfos(appName, date);
    }

    private void initShareLogin() {
        // The share API and its manager are created only once; the listener is set again on every
        // call.
        if (shareLogin == null) {
            shareApi = UMShareAPI.get(mAppContext);
            shareLogin = new ThirdLoginManager(this, shareApi);
        }
        shareLogin.setAuthListener(this);
    }

    private void login(LoginParam param) {
        // The listener is registered before login(param) so that a result delivered during that
        // call still reaches onResult.
        loginFinished = false;
        loginTask = LoginManager.getInstance(mAppContext);
        loginTask.addLoginListener(this);
        loginTask.login(param);
    }

    private void hideAccountList() {
        // clearAnimation stops any rotation still running. The reverse rotation plays only when
        // both the arrow and the list are visible, so an already closed list does not turn the
        // arrow again.
        dropdownImage.clearAnimation();
        if (dropdownImage.getVisibility() == View.VISIBLE && accountListView.getVisibility() == View.VISIBLE) {
            dropdownImage.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.rotate_back_180_anim));
        }
        if (accountListView != null) {
            accountListView.setVisibility(View.GONE);
        }
    }

    private void showAccountList(List<String> accounts) {
        // The list opens only when dropdownShown is set and the given list is non-empty. The arrow
        // rotates whenever dropdownShown is set and the arrow is visible, even if the list stayed
        // closed.
        if (!dropdownShown) {
            accountListView.setVisibility(View.GONE);
        } else {
            if (accounts == null || accounts.size() == 0) {
                accountListView.setVisibility(View.GONE);
            } else {
                if (accountAdapter != null) {
                    accountListView.setVisibility(View.VISIBLE);
                    accountAdapter.setAccounts(accounts);
                }
            }
            if (dropdownImage.getVisibility() == View.VISIBLE) {
                dropdownImage.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.rotate180_anim));
            }
        }
    }

    /**
     * A null transformation shows plain text, and PasswordTransformationMethod masks it. The caret
     * position is read before the swap and put back afterwards; a caret at 0 is not restored.
     */
    private void setPasswordVisible(boolean isVisible) {
        // 获取EditText的光标位置
        int index = passwordEdit.getSelectionStart();
        if (isVisible) {
            passwordEdit.setTransformationMethod(null);
            eyeImage.setImageResource(R.drawable.login_invisible);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeImage.setImageResource(R.drawable.login_visible);
        }
        if (index > 0) {
            try {
                passwordEdit.setSelection(index);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.common().exception(e);
            }
        }
    }

    public String findAccount(String userName) {
        String account = null;
        // Returns null for a missing or empty list and when no saved entry equals the name. The
        // comparison is case-sensitive.
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        for (String s : accounts) {
            if (s != null && s.equals(userName)) {
                account = s;
                break;
            }
        }
        if (account != null) {
            Logger2.common().debug("getContainUserName userName = " + userName);
        }
        return account;
    }

    @Override
    public void onResult(int result) {
        // The listener is removed and the countdown stopped before anything else. Every result
        // except 0 and 10366 also drops all pending requests, and then onLoginResult handles it.
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        if (loginTimeoutTimer != null) {
            loginTimeoutTimer.cancel();
        }
        if (result != 0 && result != 10366) {
            RequestKeyManager.getInstance(mAppContext).cancelAllRequests();
        }
        onLoginResult(result);
    }

    private void saveLastAccount() {
        // Reads the saved last login key and, in password mode, moves that name to the front in
        // lowercase. Example: list ["a", "Bob"] with key "bob" removes "Bob" (equalsIgnoreCase)
        // and inserts "bob" first, giving ["bob", "a"].
        userName = UserAccountStore.getLastLoginKeyName(mContext);
        if (loginType == 0) {
            List<String> list = UserAccountStore.getUserList(this);
            for (String user : list) {
                if (user.equalsIgnoreCase(userName)) {
                    list.remove(user);
                    break;
                }
            }
            try {
                list.add(0, userName.toLowerCase());
                UserAccountStore.saveUserList(this, list);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.common().exception(e);
            }
        }
        Logger2.common().debug(UserAccountStore.getUserList(this).toString());
    }

    public void onLoginResult(int result) {
        Logger2.common().info("result:" + result);
        cancelProgressDialog();
        boolean accountEmpty = false;
        // accountEmpty becomes true when the name was not typed or an account was tapped, and the
        // tap flag is consumed here.
        if (!accountSelected && isNameTyped) {
            accountEmpty = false;
        } else {
            accountSelected = false;
            accountEmpty = true;
        }
        String failureUserId = UserAccountStore.getCurrentUserId(mContext);
        // The network is checked before the result code, so a result that arrives while offline is
        // reported as 10319, the same code shown when there is no network, and the session is
        // logged out.
        if (!NetworkUtil.isNetworkConnected(mAppContext) || result == 10319) {
            ToastUtil.showErrorCode(10319);
            UserSession.getInstance(mAppContext).logout(failureUserId);
            return;
        } else if (result == 12) {
            Logger2.common().error("UserName or password error.");
            ToastUtil.showErrorCode(12);
            UserSession.getInstance(mAppContext).logout(failureUserId);
            if (accountEmpty) {
                UserAccountStore.clearMd5Password(mAppContext, userName);
                passwordEdit.setText("");
                password = "";
            }
            passwordNeedsInput = true;
            updatePasswordEyeVisibility();
            return;
        } else if (result == 0) {
            saveLastAccount();
            HeartbeatHelper.requestHeartbeat(mAppContext, false);
        } else if (result == 10366) {
            SceneConfigHelper.resetAndSaveConfig(mAppContext, userName, password);
        } else {
            // For any other code, the toast depends on whether the current Wi-Fi SSID contains one
            // of the device access-point names; the session is then logged out.
            String ssid = WifiUtil.getWifiSsid(mContext);
            if (!StringUtil.isEmpty(ssid) && (ssid.indexOf("alink_ZENLAVEX") >= 0 || ssid.indexOf(ApConstants.HOMEMATE_AP_SSID) >= 0)) {
                Logger2.common().error("User connected coco's ap.");
                ToastUtil.showToastResId(R.string.CONNECT_COCO_AP);
            } else {
                ToastUtil.showToastResId(R.string.LOGIN_FAIL);
            }
            UserSession.getInstance(mAppContext).logout(failureUserId);
            return;
        }
        String curUserName = UserAccountStore.getLastLoginUserName(mContext);
        Logger2.login().debug("curUserName:" + curUserName);
        Logger2.login().debug("activitySource:" + toMainSource);
        // The bind redirect leaves this screen open. Otherwise the family join page opens when
        // there is no family, or the main screen, and this screen finishes. The widget update
        // event is posted on every path that reaches here.
        boolean redirected = redirectToBindIfNeeded();
        if (!redirected) {
            // 没有家庭时需要跳到输入 ID 页面。
            if (FamilyManager.hasNoFamily(this)) {
                FamilyManager.openFamilyJoinPage(this);
            } else {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("toMainSource", LoginActivity.class.getSimpleName());
                startActivity(intent);
            }
            finish();
        }
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
    }

    private boolean redirectToBindIfNeeded() {
        // Applies only to the entry source. The parameter JSON is parsed with Gson and must have
        // homemate_view equal to "bind"; for example {"homemate_view":"bind"} opens the entry
        // activity with the parameter and token and returns true. The entry activity receives this
        // class's full name, not its simple name.
        if (NumberTextConverter.equalsNonNull(HomeMateEntryActivity.class.getSimpleName(), toMainSource)) {
            String parameter = getIntent().getStringExtra("parameter");
            if (parameter == null) {
                return false;
            }
            ThirdAuthParameter authParameter = new Gson().fromJson(parameter, ThirdAuthParameter.class);
            if (authParameter == null || !"bind".equals(authParameter.getHomemate_view())) {
                return false;
            }
            Intent intent = new Intent(LoginActivity.this, HomeMateEntryActivity.class);
            intent.putExtra("toMainSource", this.getClass().getName());
            intent.putExtra("parameter", parameter);
            intent.putExtra("access_token", getIntent().getStringExtra("access_token"));
            startActivity(intent);
            return true;
        }
        return false;
    }

    public void updatePasswordEyeVisibility() {
        // The eye icon is hidden while the placeholder is shown, since there is no real text to
        // reveal.
        if (PASSWORD_MASK.equals(passwordEdit.getText().toString())) {
            eyeImage.setVisibility(View.GONE);
        } else {
            eyeImage.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCancelClick(View view) {
        Logger2.common().warn("onLeftButtonClick()");
        // Only while loginFinished is false does a cancel tap send the cancel notice, unregister
        // events and log the current user out.
        if (!loginFinished) {
            ViCenterNotifier.sendCancelLoginNotice(mAppContext);
            try {
                unregisterEvent(this);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.common().exception(e);
            }
            String cancelledUserId = UserAccountStore.getCurrentUserId(mAppContext);
            UserSession.getInstance(mAppContext).logout(cancelledUserId);
        } else {
            Logger2.login().warn("已经登录结束，不处理取消登录操作。");
        }
    }

    @Override
    public void onBackPressed() {
        Logger2.common().debug("onBackPressed()");
        exitApp();
    }

    private void exitApp() {
        // Logs out, turns push notifications back on, stops both services and the keep-alive jobs,
        // lets the base class finish the screen, closes the log, and then kills this process.
        ViCenterNotifier.sendCancelLoginNotice(getApplicationContext());
        String userId = UserAccountStore.getCurrentUserId(mAppContext);
        UserSession.getInstance(mAppContext).logout(userId);
        HuaweiPushHelper.setReceiveNotifyEnabled(true);
        stopService(new Intent(this, ViCenterService.class));
        stopService(new Intent(this, InfoPushService.class));
        KeepLiveScheduler.cancelJobs(mAppContext);
        super.onBackPressed();
        LogWriter.getInstance(mAppContext).closeLog();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void logoutAndStopServices() {
        // Same logout and service stop as exitApp, but every activity is finished and the process
        // is left running.
        ViCenterNotifier.sendCancelLoginNotice(getApplicationContext());
        String userId = UserAccountStore.getCurrentUserId(mAppContext);
        UserSession.getInstance(mAppContext).logout(userId);
        stopService(new Intent(this, ViCenterService.class));
        stopService(new Intent(this, InfoPushService.class));
        ActivityStackManager.getInstance().finishAllActivities();
        KeepLiveScheduler.cancelJobs(mAppContext);
        LogWriter.getInstance(mAppContext).closeLog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A non-null item marks the account as tapped, so a rejected password clears its stored
        // hash, and then fills the fields and logs in.
        Object usernameObj = accountAdapter.getItem(position);
        if (usernameObj != null) {
            accountSelected = true;
            userName = String.valueOf(usernameObj);
            Logger2.common().debug("onItemClick()-accounts:" + accounts + ",userName:" + userName);
            fillAccountAndLogin();
        }
    }

    private void fillAccountAndLogin() {
        // Writes the name with the caret at its end and closes the list. With a stored hash, the
        // placeholder is shown and performClick runs the same login path as a manual tap. Without
        // one, the box is emptied and the user must type a password.
        isNameTyped = false;
        userNameEdit.setText(userName);
        // 使焦点跳到EditText的后面
        userNameEdit.requestFocus();
        userNameEdit.setSelection(userName.length());
        hideAccountList();
        password = UserAccountStore.getMd5Password(this, userName);
        //如果密码没有就不自动登录了
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setIntactText(PASSWORD_MASK);
            setPasswordVisible(false);
            passwordNeedsInput = false;
            password = UserAccountStore.getMd5Password(this, userName);
            eyeImage.setVisibility(View.GONE);
            loginButton.performClick();
        } else {
            passwordEdit.setText("");
            password = "";
            updatePasswordEyeVisibility();
            passwordNeedsInput = true;
        }
    }

    @Override
    protected void onStop() {
        // Clears the active flag whenever the screen leaves the foreground.
        isActive = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, detaches from LoginManager and stops any verify or register request
        // still running, before the base class tears down.
        isActive = false;
        if (loginTimeoutTimer != null) {
            loginTimeoutTimer.cancel();
        }
        LoginManager.getInstance(mAppContext).removeLoginListener(this);
        if (thirdRegister != null) {
            thirdRegister.stopRequest();
        }
        if (thirdVerifier != null) {
            thirdVerifier.stopRequest();
        }
        super.onDestroy();
    }

    public void onAccountSelected(View accountItemView, int position) {
        // Same as onItemClick, but the name comes from the row's tag and the tap flag is not set.
        hideAccountList();
        userName = (String) accountItemView.getTag(R.id.accountTextView);
        fillAccountAndLogin();
    }

    /**
     * 第三方登录结果校验相关回调
     */

    private void initThirdRegister() {
        // Created only once. The callback's code, 0 included, goes to onThirdRegisterResult.
        if (thirdRegister != null) {
            Logger2.login().debug("已经初始化thirdRegister");
            return;
        }
        thirdRegister = new ThirdRegisterRequest(mAppContext) {

            @Override
            public void onRegisterFailure(int errorCode) {
                onThirdRegisterResult(errorCode);
            }

        };
    }

    private void initThirdVerify() {
        // Created only once. Results that arrive after the activity is finishing or destroyed are
        // ignored.
        if (thirdVerifier != null) {
            Logger2.login().debug("已经初始化thirdVerify");
            return;
        }
        thirdVerifier = new ThirdVerifyRequest(mAppContext) {

            @Override
            public void onVerifyResult(int result, String userName, String md5Password) {
                if (LoginActivity.this.isFinishingOrDestroyed()) {
                    return;
                }
                Logger2.login().debug("授权结果：" + result);
                // 58 starts registration. If the country, state or city is missing, location
                // permissions are requested first, and the outcome returns through
                // showPermissionGranted or showPermissionDenied; otherwise registration starts at
                // once.
                if (result == 58) {
                    initThirdRegister();
                    if (TextUtils.isEmpty(thirdRegister.getLocationCountry()) || TextUtils.isEmpty(thirdRegister.getLocationState()) || TextUtils
                            .isEmpty(thirdRegister.getLocationCity())) {
                        permissionListener = new LocationPermissionListener(LoginActivity.this, "", "");
                        Dexter.withActivity(LoginActivity.this)
                                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener
                                (permissionListener)
                                .withErrorListener(new PermissionErrorListener())
                                .check();
                    } else {
                        registerThirdAccount();
                    }
                } else if (result == 0) {
                    // 0 saves the register type and logs in with the returned name and hash,
                    // without saving the last login name. Any other code stops the countdown,
                    // closes the dialog and shows the code.
                    Logger2.login().debug("授权登录");
                    //保存用户的注册类型
                    RegisterTypeStore.saveRegisterType(userName, loginType);
                    LoginParam param = LoginParam.getLoginServerParam(userName, md5Password, FamilyManager
                            .getFamilyId(userName), false);
                    param.needSaveLastLoginUserName = false;
                    login(param);
                } else {
                    if (loginTimeoutTimer != null) {
                        loginTimeoutTimer.cancel();
                    }
                    LoginActivity.this.cancelProgressDialog();
                    ToastUtil.showErrorCode(result);
                }
            }

        };
    }

    /**
     * Requires thirdRegister and thirdAccount to be set already; the 58 branch and
     * showPermissionGranted call it only after initThirdRegister.
     */
    public void registerThirdAccount() {
        thirdRegister.startLogin(thirdAccount.getThirdUserName(), thirdAccount.getThirdId(),
                thirdAccount.getToken(), loginType, thirdAccount.getFile(), thirdAccount.getPhone());
    }

    private void onThirdRegisterResult(int errorCode) {
        // The dialog closes in both cases. Success saves the register type for the current user
        // id, opens the family join page and finishes; failure stops the countdown and shows the
        // code.
        cancelProgressDialog();
        if (errorCode == 0) {
            String userId = UserAccountStore.getCurrentUserId(mContext);
            //保存用户的注册类型
            RegisterTypeStore.saveRegisterType(userId, loginType);
            Intent intent = new Intent(this, FamilyJoinActivity.class);
            intent.putExtra("toMainSource", getClass().getName());
            startActivity(intent);
            finish();
        } else {
            if (loginTimeoutTimer != null) {
                loginTimeoutTimer.cancel();
            }
            ToastUtil.showErrorCode(errorCode);
        }
    }


    @Override
    public void onAuthSuccess(ThirdAccount thirdAccount) {
        Logger2.common().debug("onComplete-thirdAccount:" + thirdAccount);
        this.thirdAccount = thirdAccount;
        String accessToken = thirdAccount.getThirdId();
        if (!TextUtils.isEmpty(accessToken)) {
            showProgressDialog(getString(R.string.login_progress), false,
                    progressCloseCallBack, false);
            loginTimeoutTimer.start();
            initThirdVerify();
            thirdVerifier.startVerify(accessToken, loginType);
        } else {
            ToastUtil.showToastResId(R.string.auth_fail);
        }
    }

    @Override
    public void onAuthCancelled() {
        // Cancel and failure only stop the countdown; no dialog was opened for them.
        if (loginTimeoutTimer != null) {
            loginTimeoutTimer.cancel();
        }
    }

    @Override
    public void onAuthFailed() {
        if (loginTimeoutTimer != null) {
            loginTimeoutTimer.cancel();
        }
    }

    @Override
    public void onAccountLoaded(ThirdAccount thirdAccount) {
        //授权成功,请求接入方后台比对授权码
        Logger2.login().info("thirdAccount:" + thirdAccount);
        this.thirdAccount = thirdAccount;
        String accessToken = thirdAccount.getThirdId();
        if (!TextUtils.isEmpty(accessToken)) {
            loginTimeoutTimer.start();
            initThirdVerify();
            thirdVerifier.startVerify(accessToken, loginType);
        } else {
            ToastUtil.showToastResId(R.string.auth_fail);
        }
    }

    @Override
    public void onError(int errCode) {
        Logger2.login().warn("errorCode:" + errCode);
        if (loginTimeoutTimer != null) {
            loginTimeoutTimer.cancel();
        }
        dismissDialog();
        ToastUtil.showErrorCode(errCode);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * Deletes a saved account: it is removed from the list, its families are deleted when the
     * account record exists, and the list is saved again. If the removed name is the one in use,
     * the name box is cleared, and if it is also the last login key, that key is reset to null.
     */
    public class AccountRemoveListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String account = (String) v.getTag();
            String currentAccount = UserAccountStore.getLastLoginKeyName(mContext);
            Logger2.login().warn("Remove " + account);
            accounts.remove(account);
            Account info = AccountDao.getInstance().findByAccount(account);
            if (info != null) {
                UserSession.deleteFamilies(mAppContext, info);
            } else {
                Logger2.login().warn("Could not found account info by " + account);
            }
            // An emptied list hides both the arrow and the drop-down; otherwise the adapter
            // receives the shortened list.
            if (!accounts.isEmpty()) {
                if (accountAdapter != null) {
                    accountAdapter.setAccounts(accounts);
                }
            } else {
                hideAccountDropdownArrow();
                hideAccountList();
            }
            UserAccountStore.saveUserList(LoginActivity.this, accounts);
            if (account.equals(userName)) {
                if (userName.equals(currentAccount)) {
                    UserAccountStore.saveLastLoginUserNameKey(LoginActivity.this, null);
                }
                userNameEdit.setText("");
            }
        }
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // An empty permission name is ignored. Otherwise the register request is created if needed
        // and started.
        if (!StringUtil.isEmpty(permissionName)) {
            initThirdRegister();
            registerThirdAccount();
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        // A denied permission only shows a tip; registration is not started.
        ToastUtil.showToast(getResources().getString(R.string.location_permission_no_get_tips));
    }
}
