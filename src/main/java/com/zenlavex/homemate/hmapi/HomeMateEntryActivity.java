/*
 * Handles entry from the partner host app. It parses a JSON parameter extra and then does one of
 * three things: shows the bind page, goes straight into the app when the partner openid is already
 * bound to the logged-in user, or falls back to the launch screen. On the bind page it is the view
 * for ThirdAuthPresenter: it forwards clicks to the presenter and renders what the presenter
 * reports through the AuthViewContract callbacks. Switching to login logs the current user out on
 * a background executor while the login screen opens with the original extras. A successful bind
 * reopens a page in the host app and asks ActivityStackManager to finish all activities.
 */
package com.zenlavex.homemate.hmapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danale.account.DanaleLogoutBiz;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.load.LoadStateTracker;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.push.PushNotificationManager;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.NumberTextConverter;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

public class HomeMateEntryActivity extends BaseActivity implements AdapterView.OnItemClickListener, ThirdAuthContract.AuthViewContract {
    /**
     * Value of homemate_view in the parameter JSON that selects the bind page; any other value
     * takes the openid path or the launch path in onCreate.
     */
    public static final String VIEW_BIND = "bind";// 绑定页
    /**
     * The only source accepted for the bind page; any other source logs a warning and leaves for
     * the launch screen.
     */
    public static final String PARTNER_SOURCE = "colour_life";
    /**
     * Intent extra keys; PARAMETER_KEY and ACCESS_TOKEN_KEY are also copied onto the login intent,
     * so LoginActivity receives the same entry data.
     */
    public static final String PARAMETER_KEY = "parameter";
    public static final String ACCOUNT_OBJECT_KEY = "accountObject";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    /**
     * Package and activity class of the host app, combined into an explicit component by
     * jumpToPartnerApp, which passes WEB_URL as the weburl extra.
     */
    public static final String HOST_APP_PACKAGE = "cn.net.cyberway";
    public static final String WEB_VIEW_ACTIVITY = "com.BeeFramework.activity.WebViewActivity";// 返回合作方App时打开的页面
    public static final String WEB_URL = "http://portal.vendor.example/oem/partner/index.html";
    public static final String FAMILY_ID_KEY = "family_id";

    /**
     * Text colour of the bind button, read by ThirdAccountAdapter for the new-account row; it is
     * static, so the most recently created instance sets it.
     */
    public static int BIND_TEXT_COLOR;
    @BindView(R.id.tv_current_user)
    TextView tv_current_user;
    @BindView(R.id.dropdownImageView)
    ImageView dropdownImageView;
    @BindView(R.id.ll_current_user)
    LinearLayout ll_current_user;
    @BindView(R.id.btn_bind)
    Button btn_bind;
    @BindView(R.id.lv_usernames)
    ListView lv_usernames;
    private ThirdAuthPresenter presenter;
    private ThirdAccountAdapter adapter;
    private ThirdAccount thirdAccount;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homemate_entry);
        ButterKnife.bind(this);

        // Captured before presenter.start runs below, because start at once asks the view for the
        // list and the adapter colours rows with this value.
        BIND_TEXT_COLOR = btn_bind.getCurrentTextColor();
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // The activity itself handles the bar's left action; onClick recognises it by the left_tv
        // id and returns to the partner app.
        navigationBar.setBarLeftListener(this);
        Logger2.getTraceLogger().logDebug("进来绑定页面了");
        Intent intent = getIntent();
        String thirdAuthParameterStr = intent.getStringExtra(PARAMETER_KEY);

        // Created before any branch, so onNewIntent and onDestroy find a presenter even when the
        // bind page is not shown.
        presenter = new ThirdAuthPresenter(mAppContext, this);
        String access_token = intent.getStringExtra(ACCESS_TOKEN_KEY);
        if (!StringUtil.isEmpty(thirdAuthParameterStr)) {
            Gson gson = new Gson();
            // A JSON null literal yields null here, which the checks below route to the launch
            // screen.
            ThirdAuthParameter thirdAuthParameter = gson.fromJson(thirdAuthParameterStr, ThirdAuthParameter.class);
            if (thirdAuthParameter != null && VIEW_BIND.equals(thirdAuthParameter.getHomemate_view())) {
                String source = thirdAuthParameter.getSource();
                String applicationId;
                String openid;
                String headImgUrl;
                String nickName;
                // Only the partner source fills the third-party fields used for binding; an
                // unknown source logs a warning and leaves for the launch screen.
                if (NumberTextConverter.equalsNonNull(PARTNER_SOURCE, source) || NumberTextConverter.equalsNonNull(PARTNER_SOURCE, source)) {
                    applicationId = thirdAuthParameter.getApplication_id();
                    openid = thirdAuthParameter.getOpenid();
                    headImgUrl = thirdAuthParameter.getHead_img_url();
                    nickName = thirdAuthParameter.getNickname();
                    // Later forwarded to LoginActivity under FAMILY_ID_KEY by switchToLogin.
                    familyId = thirdAuthParameter.getFamily_id();
                    Logger2.getCommLogger().logInfo(String.format("scheme:%s,source:%s,application_id:%s,openid:%s"
                            , thirdAuthParameterStr, source, applicationId, openid));
                } else {
                    Logger2.getCommLogger().logWarn(String.format("Unkonw app source:%s", source));
                    gotoLaunch();
                    return;
                }
                // 绑定页
                ll_current_user.setOnClickListener(this);
                // Listeners are set only on the bind path, so the other paths never route clicks
                // to the presenter.
                btn_bind.setOnClickListener(this);
                lv_usernames.setOnItemClickListener(this);
                if (thirdAuthParameter.getHomemate_view() != null) {
                    // Packs the partner identity and access token into a ThirdAccount whose fields
                    // the presenter copies; the same object is kept in a field for onNewIntent.
                    thirdAccount = new ThirdAccount();
                    thirdAccount.setToken(access_token);
                    thirdAccount.setThirdId(openid);
                    thirdAccount.setThirdUserName(nickName);
                    thirdAccount.setFile(headImgUrl);
                    presenter.start(intent, thirdAccount);
                }
            } else if (thirdAuthParameter != null && thirdAuthParameter.getOpenid() != null) {
                // 跳转页面，检测绑定账号和登录账号是否一致
                ThirdAccount thirdAccount = new ThirdAccountDao().findActiveByThirdId(thirdAuthParameter.getOpenid());
                // The user bound locally to the partner openid must be non-null and equal to the
                // saved current user id; only then does the user skip logout.
                String accountUserId = UserAccountStore.getCurrentUserId(this);
                // 如果登录的账号和跳转连接传过来的账号一致不退出登录，直接进入首页，否则的话，退出登录再进入登录页面
                if (thirdAccount != null && thirdAccount.getUserId() != null && accountUserId != null
                        && thirdAccount.getUserId().equals(accountUserId)) {
                    Logger2.getTraceLogger().logDebug("示例家居已登录的账号和示例云传递过来的一致");
                    // With no family the user goes to FamilyJoinActivity, tagged with this class
                    // name as toMainSource; otherwise straight to MainActivity. Either way this
                    // activity then finishes.
                    if (FamilyManager.hasNoFamily(mAppContext)) {
                        String userId = UserAccountStore.getCurrentUserId(mAppContext);
                        Logger2.getTraceLogger().logDebug(userId + " has none family,go to empty family view.");
                        // 没有家庭时进入空家庭页面
                        Intent intentJoin = new Intent(this, FamilyJoinActivity.class);
                        intentJoin.putExtra("toMainSource", getClass().getName());
                        startActivity(intentJoin);
                    } else {
                        Intent intent1 = new Intent();
                        intent1.setClass(this, MainActivity.class);
                        startActivity(intent1);
                    }
                    finish();
                } else {
                    Logger2.getTraceLogger().logDebug("示例家居已登录的账号和示例云传递过来的不一致");
                    // Mismatch or no local binding: log out and open login, prefilled with the
                    // Account bound to this openid when one is found.
                    switchToLogin(true, thirdAuthParameter.getOpenid());
                }
            } else {
                Logger2.getCommLogger().logWarn(String.format("thirdAuthParameter is null or Homemate_view is null"));
                gotoLaunch();
            }

        } else {
            // No parameter extra at all; like every other unusable input here, this leaves for the
            // launch screen.
            Logger2.getCommLogger().logWarn(String.format("thirdAuthParameter is null"));
            gotoLaunch();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns the presenter with the new intent but with the ThirdAccount saved in onCreate;
        // thirdAccount is set only on the bind path, so on the other paths new intents are
        // ignored.
        if (presenter != null && thirdAccount != null) {
            presenter.start(intent, thirdAccount);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ll_current_user) {
            // The state is read before toggling, so the arrow animates towards the new state:
            // collapsed plays rotate180_anim, expanded plays rotate_back_180_anim.
            boolean expanded = presenter.isAccountListExpanded();
            toggleDropdownArrow(!expanded);
            presenter.toggleAccountList();
        } else if (v == btn_bind) {
            // Shows the progress dialog first; onBindSuccess and onBindFailed dismiss it.
            showDialogNow();
            presenter.bindAccount();
        } else if (v.getId() == R.id.left_tv) {
            jumpToPartnerApp();// 跳转回合作方App
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row carries its ThirdAccount under tag_thirdAccount, set in
        // ThirdAccountAdapter.getView.
        ThirdAccount account = (ThirdAccount) view.getTag(R.id.tag_thirdAccount);
        // -2 marks the new-account row the presenter appends. For that row, the arrow is reset if
        // the list is open and the user goes to login; other rows only reset the arrow.
        // selectAccount still runs afterwards in both cases.
        if (account.getRegisterType() == -2) {
            if (this.presenter.isAccountListExpanded()) {
                toggleDropdownArrow(false);
            }
            gotoLogin();
        } else {
            toggleDropdownArrow(false);
        }
        this.presenter.selectAccount(account);
    }

    private void toggleDropdownArrow(boolean toggle) {
        // true plays the opening rotation and false the rotation back; only the arrow image
        // animates, the expanded state lives in the presenter.
        int animId = toggle ? R.anim.rotate180_anim : R.anim.rotate_back_180_anim;
        ImageView imageView = this.dropdownImageView;
        imageView.startAnimation(AnimationUtils.loadAnimation(this, animId));
    }

    @Override
    public void onBindSuccess(ThirdAccount thirdAccount) {
        dismissDialog();
        // ToastUtil gets 0 on success, while onBindFailed passes the failure code.
        ToastUtil.showErrorCode(0);
        Logger2.getCommLogger().logInfo("Success thirdAccount:" + thirdAccount);
        jumpToPartnerApp();// 跳转回合作方App
    }

    private void jumpToPartnerApp() {
        // Opens the host app's web page through an explicit component; if that activity cannot be
        // found, the error is only logged.
        try {
            Intent intent2 = new Intent();
            intent2.setComponent(new ComponentName(HOST_APP_PACKAGE, WEB_VIEW_ACTIVITY));
            intent2.putExtra("weburl", WEB_URL);
            startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            Logger2.getTraceLogger().logError("跳转回示例云app异常");
        }
        // Runs whether or not the host app opened, so this app's activities are closed in both
        // cases.
        ActivityStackManager.getInstance().finishAllActivities();
    }

    @Override
    public void onBindFailed(int errorCode) {
        dismissDialog();
        ToastUtil.showErrorCode(errorCode);
        // Error 12 also sends the user to login, which logs them out; other codes leave the bind
        // page open for another attempt.
        if (errorCode == 12) {
            gotoLogin();
        }
    }

    @Override
    public void showAccountList(List<ThirdAccount> accounts) {
        // The adapter is created on the first list report and then reused, so later refreshes
        // update the same ListView adapter in place.
        if (adapter == null) {
            adapter = new ThirdAccountAdapter(mContext, accounts, this.presenter.getThirdId(), this.presenter.getCurrentUserName());
            lv_usernames.setAdapter(this.adapter);
        } else {
            this.adapter.updateAccounts(accounts, this.presenter.getThirdId(), this.presenter.getCurrentUserName());
        }
    }

    @Override
    public void showCurrentAccount(ThirdAccount account, boolean isBound) {
        // An account bound to a different partner id cannot be bound again. The button is disabled
        // and the name is shown grey with the bound hint; otherwise the plain user name is shown
        // in black.
        this.btn_bind.setEnabled(!isBound);
        String text = isBound ? ThirdAuthHelper.getBoundHintText(mContext, account) : account.getUserName();
        int res = isBound ? R.color.font_white_gray : R.color.font_black;
        tv_current_user.setText(text);
        tv_current_user.setTextColor(getResources().getColor(res));
    }

    @Override
    public void gotoLogin() {
        switchToLogin(false, null);
    }

    /**
     * isAutoInputAccountInfo is true only on the openid-mismatch path, where the Account bound to
     * openId is attached so LoginActivity can prefill it; gotoLogin passes false.
     */
    private void switchToLogin(boolean isAutoInputAccountInfo, String openId) {
        dismissDialog();
        // The logout steps run on the executor while the login screen starts at once on this
        // thread. Inside the task the order is socket, background services, session,
        // notifications, load counts, then logoutDanale3.
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                SocketManager.getInstance().close();
                AppUtils.stopBackgroundServices(mContext);
                UserSession.getInstance(mContext).logout(UserAccountStore.getCurrentUserId(mContext));
                PushNotificationManager.getInstance(mContext).cancelAllNotifications();
                LoadStateTracker.getInstance().clearLoadCounts();
                logoutDanale3();
            }
        });
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("toMainSource", HomeMateEntryActivity.class.getSimpleName());
        // The original parameter and token extras are forwarded so the entry data survives the
        // trip through login.
        intent.putExtra(PARAMETER_KEY, getIntent().getStringExtra(PARAMETER_KEY));
        intent.putExtra(ACCESS_TOKEN_KEY, getIntent().getStringExtra(ACCESS_TOKEN_KEY));
        intent.putExtra(FAMILY_ID_KEY, familyId);
        if (isAutoInputAccountInfo) {
            Account account = findAccount(openId);
            intent.putExtra(ACCOUNT_OBJECT_KEY, account);
        }
        startActivity(intent);
        finish();
    }

    private Account findAccount(String openId) {
        // Returns null when openId is null, when no active binding exists for it, or when the
        // binding has no user id.
        if (openId != null) {
            ThirdAccount thirdAccount = new ThirdAccountDao().findActiveByThirdId(openId);
            if (thirdAccount != null && thirdAccount.getUserId() != null) {
                Account account = AccountDao.getInstance().findByUserId(thirdAccount.getUserId());
                Logger2.getTraceLogger().logDebug("示例云绑定账号account=" + account);
                return account;
            }
        }
        return null;
    }

    @Override
    public void gotoLaunch() {
        // Finishes after starting LaunchActivity, so Back does not return to this entry screen.
        Logger2.getCommLogger().logDebugHeader();
        Intent intent = new Intent(this, LaunchActivity.class);
        startActivity(intent);
        finish();
    }

    private void logoutDanale3() {
        // Exceptions from this logout are logged and swallowed, so they do not escape the
        // background task.
        try {
            new DanaleLogoutBiz().logoutDanale();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release stops the presenter's query from processing results and cancels its login helper
        // when one was created.
        dismissDialog();
        if (this.presenter != null) {
            this.presenter.release();
        }
    }
}
