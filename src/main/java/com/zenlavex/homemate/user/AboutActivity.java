package com.zenlavex.homemate.user;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.DebugActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.core.load.server.LoadServerListener;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.prefs.VersionPrefs;
import com.zenlavex.homemate.update.UpdateChecker;
import com.zenlavex.homemate.update.UpdateDialogHelper;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.update.UpdateManager;
import com.zenlavex.homemate.update.UpdateTask;
import com.zenlavex.homemate.update.UpgradeApi;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.LineView;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.util.List;

/**
 * @Description:关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, LoadServerListener, LoadTableManager.LoadTableListener, UpdateManager.UpgradeListener {

    /**
     * Upgrade-check state shared by the click handler and the result callback: 0 before any check,
     * 1 while a request is outstanding (set in checkAppUpdate), 2 once onResult has run. The click
     * handler starts a new check only in states 0 and 2, so taps during a request do nothing.
     * Volatile makes each write visible to other threads at once.
     */
    private volatile int updateState = 0;
    private CustomItemView appVersionItem;
    /**
     * Target of the version-history item. initViews replaces it with the setting row's
     * updateHistoryUrl when that is non-empty.
     */
    private String updateHistoryUrl = "http://www.vendor.example/";
    private RelativeLayout feedbackLayout;
    private View feedbackLine;
    private TextView unreadView;
    private TextView versionTextView;
    private TextView oemGuardianView;
    private TextView licenseView;
    private UpdateManager updateManager;
    //升级
    private RelativeLayout upgradeLayout;
    private TextView upgradeStatusView;
    private View redPointView;
    private LineView upgradeLine;
    /**
     * Last upgrade info from onResult. It is null until a check completes, and is passed to
     * UpdateChecker and the update dialog when the upgrade row is tapped.
     */
    private UpdateInfo updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Resets to the no-check state before initUpdateManager may move it to 1.
        updateState = 0;
        // Views must be bound before initUpdateManager, because a check result repaints the
        // upgrade row, and refreshFeedbackUnread below uses the badge views.
        initViews();
        // 初始化应用升级管理器
        initUpdateManager();

        // Logs the current time in seconds with the zone and DST offsets for debugging; the values
        // are not used further.
        long curT = System.currentTimeMillis() / 1000;
        int t1 = DateUtil.getZoneOffsetSeconds();
        int t2 = DateUtil.getDstOffsetSeconds();
        Logger2.getCommDebugLogger().logDebug("onCreate()-t1:" + t1 + ",t2:" + t2 + ",curT:" + curT);

        // Shows the badge from the stored unread count right away; FeedBackEvent deliveries
        // refresh it later.
        refreshFeedbackUnread();

        FeedBackService.start();

        // Long-pressing the view with id nb opens DebugActivity; returning false leaves the long
        // press unconsumed.
        findViewById(R.id.nb).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(AboutActivity.this, DebugActivity.class));
                return false;
            }
        });
        findViewById(R.id.tv_copyright).setVisibility(AppUtils.isShowCopyright() ? View.VISIBLE : View.GONE);

        // licenseView is bound here rather than in initViews, and initLicenseText needs it
        // non-null.
        licenseView = (TextView) findViewById(R.id.tv_agree_lincese);
        initLicenseText();
    }

    private void initLicenseText() {
        String text = getLicenseText();
        SpannableString spannableString = buildLicenseSpan(text);
        licenseView.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans in the text react to taps.
        licenseView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private String getLicenseText() {
        // Without a privacy URL, only the user-licence title is shown. Otherwise the
        // user_lincense_about template is filled with the licence title, a second string resource
        // and the privacy title, in that order, and buildLicenseSpan then locates both titles in
        // the result.
        return !AgreementHelper.hasPrivacyUrl(mAppContext)
                ? getResources().getString(R.string.localizable_userlicense)
                : String.format(getResources().getString(R.string.user_lincense_about),
                getString(R.string.localizable_userlicense),
                getString(R.string.device_set_remote_bind_suiyitie_tips2),
                getString(R.string.Localizable_Privacy));
    }

    /**
     * Finds each title in the text with indexOf, then covers it with a tap span and a colour span.
     * When a title is absent its start is -1 and setSpan throws IndexOutOfBoundsException, which
     * the catches log. For example, with the licence-only text the licence title gets its click
     * and colour spans, the privacy spans throw and are logged, and the string is returned with
     * the licence spans only.
     */
    private SpannableString buildLicenseSpan(String licenseText) {
        String userAgreement = getString(R.string.localizable_userlicense);
        String privacy = getString(R.string.Localizable_Privacy);
        int userAgreementStart = licenseText.indexOf(userAgreement);
        int userAgreementLength = userAgreement.length();
        int userAgreementEnd = userAgreementStart + userAgreementLength;
        int privacyStart = licenseText.indexOf(privacy);
        int privacyLength = privacy.length();
        int privacyEnd = privacyStart + privacyLength;
        SpannableString spannableString = new SpannableString(licenseText);
        try {
            // Tapping the licence title opens the user agreement through AgreementHelper.
            // updateDrawState turns off the underline that ClickableSpan draws by default.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementHelper.showUserAgreement(AboutActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//设置无下划线
                }
            }, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Same as above for the privacy title, which opens the privacy policy.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AgreementHelper.showPrivacyPolicy(AboutActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//设置无下划线
                }
            }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        try {
            // Uses fontColor, parsed by Color.parseColor (for example "#RRGGBB"), when it is set;
            // otherwise R.color.green colours both titles.
            if (!TextUtils.isEmpty(fontColor)) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), userAgreementStart, userAgreementEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字颜色
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), privacyStart, privacyEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), userAgreementStart, userAgreementEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字颜色
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), privacyStart, privacyEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            Logger2.getCommDebugLogger().logException(e);
        } catch (Resources.NotFoundException e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        return spannableString;
    }

    /**
     * 初始化更新管理器
     */
    private void initUpdateManager() {
        // 加入到当前观察者注册表
        updateManager = UpdateManager.getInstance(mAppContext);
        // Registers this activity for onResult callbacks; the matching removeListener is in
        // onDestroy.
        updateManager.addListener(this);
        // 设置工作实现类
        UpdateManager.setDownloadListener(new UpdateTask(mAppContext));
        // Upgrade info is requested only when a network is connected. Otherwise the row keeps the
        // cached flag until the user taps it.
        if (NetworkUtil.isNetworkConnected(mAppContext)) {
            checkAppUpdate();
        }

    }

    /**
     * Refreshes the unread badge whenever a FeedBackEvent is delivered.
     */
    public final void onEventMainThread(FeedBackEvent event) {
        refreshFeedbackUnread();
    }

    /**
     * The OEM_Guardian label is set before the locale check, so it applies in every locale, while
     * the unread count is shown only for a Chinese locale.
     */
    public void refreshFeedbackUnread() {
        //OEM不区分国家环境
        if (AppConstants.CURRENT_FACTORY.equals("OEM_Guardian")) {
            oemGuardianView.setVisibility(View.VISIBLE);
        } else {
            oemGuardianView.setVisibility(View.GONE);
        }
        //非中国环境
        if (!DeviceUtils3.isZhLocale()) {
            Logger2.getFeedbackLogger().logDebug("this phone's language is not CN");
            return;
        }
        int count = 0;
        try {
            // The stored value is cast to Integer; if the read or cast fails, count stays 0. For
            // example, a stored 3 shows "3", while 0 or a negative value hides the badge with
            // INVISIBLE, which keeps its layout space.
            count = (Integer) SPUtils.get(ViHomeProApp.getSharedContext(), "key_feed_unread", 0);
        } catch (Exception e) {
            Logger2.getFeedbackLogger().logError("feedback未读数转换格式错误");
        }
        if (count > 0) {
            unreadView.setText(count + "");
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检查app升级信息
     */
    private void checkAppUpdate() {
        // Does nothing until initUpdateManager has set updateManager. It marks the check as in
        // flight (state 1) before requesting, so a tap during the request starts no second one.
        if (updateManager != null) {
            updateState = 1;
            updateManager.requestUpgradeInfo();
        }
    }

    /**
     * Binds views and sets their starting visibility. The feedback row, its divider, the
     * version-history item and the upgrade divider start hidden. They are shown only when app
     * settings are loaded and the setting row for this factory and the device language, falling
     * back to English, has the matching URL.
     */
    private void initViews() {
        versionTextView = (TextView) findViewById(R.id.versionTextView);
        versionTextView.setText(CommonUtil.getVersion(this, true));
        versionTextView.setOnClickListener(this);
        unreadView = (TextView) findViewById(R.id.tv_unread);
        unreadView.setVisibility(View.INVISIBLE);

        oemGuardianView = (TextView) findViewById(R.id.tv_oem_guardian);
        feedbackLayout = (RelativeLayout) findViewById(R.id.user_feedback);
        feedbackLayout.setOnClickListener(this);
        feedbackLayout.setVisibility(View.GONE);
        feedbackLine = findViewById(R.id.feedbackLine);
        feedbackLine.setVisibility(View.GONE);
        //app升级
        upgradeLayout = (RelativeLayout) findViewById(R.id.rl_check_app_upgrade);
        upgradeLayout.setOnClickListener(this);
        upgradeStatusView = (TextView) findViewById(R.id.tv_app_upgrade_status);
        redPointView = findViewById(R.id.view_red_point);
        upgradeLine = (LineView) findViewById(R.id.line_upgrade);
        // Paints the no-update state first; the call at the end of this method overwrites it with
        // the persisted flag.
        updateUpgradeStatus(false);

        appVersionItem = (CustomItemView) findViewById(R.id.itemView_about_appVersioInfo);
        appVersionItem.setOnClickListener(this);
        appVersionItem.setVisibility(View.GONE);
        upgradeLine.setVisibility(View.GONE);
        // Setting rows are looked up only when ViHomeApplication.sAppSetting is loaded; otherwise
        // the optional rows stay hidden.
        if (ViHomeApplication.sAppSetting != null) {
            AppSettingLanguageDao mAppSettingLanguageDao = new AppSettingLanguageDao();
            AppSettingLanguage appSettingLanguage = mAppSettingLanguageDao.findByFactoryAndLanguage(AppConstants.CURRENT_FACTORY, DeviceUtils3.getLanguage(mAppContext));
            if (appSettingLanguage == null) {
                appSettingLanguage = mAppSettingLanguageDao.findByFactoryAndLanguage(AppConstants.CURRENT_FACTORY, DeviceUtils3.getEnglishCode());
            }
            if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getUpdateHistoryUrl())) {
                updateHistoryUrl = appSettingLanguage.getUpdateHistoryUrl();
                // The version-history item and its divider appear only for the ZhiJia365 factory,
                // and only when a history URL was found.
                if (AppConstants.CURRENT_FACTORY.equals("ZhiJia365")) {
                    appVersionItem.setVisibility(View.VISIBLE);
                    upgradeLine.setVisibility(View.VISIBLE);
                } else {
                    appVersionItem.setVisibility(View.GONE);

                }
            }
            // The feedback row appears only when the setting row has an advice URL.
            if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getAdviceUrl())) {
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackLine.setVisibility(View.VISIBLE);
            }
        }

        // Shows the red point from the flag VersionPrefs kept from an earlier onResult, so the row
        // is right before a new result arrives.
        updateUpgradeStatus(VersionPrefs.isNewVersion(mAppContext));

    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Records the back tap with StatService before leaving; onBarLeftClick also passes through
        // here.
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_About_Back), null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // For ZhiJia365, feedback opens UserFeedBackActivity only outside a Chinese locale; in
            // a Chinese locale the only action is a toast when offline. Other factories re-read
            // the setting row and open the screen only when it has an advice URL.
            case R.id.user_feedback:
                if (AppConstants.CURRENT_FACTORY.equals("ZhiJia365")) {
                    if (!DeviceUtils3.isZhLocale()) {
                        startActivity(new Intent(AboutActivity.this, UserFeedBackActivity.class));
                    } else {
                        if (!NetworkUtil.isNetworkConnected(ViHomeProApp.getSharedContext())) {
                            Logger2.getFeedbackLogger().logDebug("the net is disconnect");
                            ToastUtil.showToastResId(R.string.NET_DISCONNECT);
                        }
                    }
                } else {
                    if (ViHomeApplication.sAppSetting != null) {
                        AppSettingLanguageDao mAppSettingLanguageDao = new AppSettingLanguageDao();
                        AppSettingLanguage appSettingLanguage = mAppSettingLanguageDao.findByFactoryAndLanguage(AppConstants.CURRENT_FACTORY, DeviceUtils3.getLanguage(mAppContext));
                        if (appSettingLanguage == null) {
                            appSettingLanguage = mAppSettingLanguageDao.findByFactoryAndLanguage(AppConstants.CURRENT_FACTORY, DeviceUtils3.getEnglishCode());
                        }
                        if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getAdviceUrl())) {
                            feedbackLayout.setVisibility(View.VISIBLE);
                            feedbackLine.setVisibility(View.VISIBLE);
                        }
                        if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getAdviceUrl())) {
                            startActivity(new Intent(AboutActivity.this, UserFeedBackActivity.class));
                        }
                    }
                }

                break;
            case R.id.versionTextView:
                String versionName = CommonUtil.getVersion(this, true);
                ToastUtil.showToast(versionName);
                break;
            case R.id.rl_check_app_upgrade:
                // With a network, stored info that already shows an update opens the dialog
                // without a new request. Otherwise a check starts unless one is in flight (state
                // 1). Offline, error 10319 is shown instead.
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_About_CheckForUpdates), null);
                if (NetworkUtil.isNetworkConnected(mAppContext)) {
                    if (UpdateChecker.isUpdateAvailable(mAppContext, updateInfo)) {
                        //显示升级弹框
                        UpdateDialogHelper.show(this, updateInfo);
                    } else if (updateState == 0 || updateState == 2) {
                        Logger2.getCommLogger().logWarn("检查app升级checkAppUpdateState:" + updateState);
                        checkAppUpdate();
                    } else {
                        Logger2.getCommLogger().logWarn("正在检查app升级，不做任何操作");
                    }
                } else {
                    ToastUtil.showErrorCode(10319);
                }

                break;
            case R.id.itemView_about_appVersioInfo:
                // Opens the version history in AppWebViewActivity through the webTitle and webURL
                // extras that activity reads.
                Intent intent = new Intent(AboutActivity.this, AppWebViewActivity.class);
                intent.putExtra("webTitle", getResources().getString(R.string.personal_version_info));
                intent.putExtra("webURL", updateHistoryUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadServerFinish(String factory, List<String> tableNames, int result) {
        // Logging-only load callbacks; nothing on screen changes.
        Logger2.getCommLogger().logDebug("tableNames:" + tableNames + ",result:" + result);
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean isFinished, int result) {
        Logger2.getCommLogger().logDebug("loadTarget:" + loadTarget + ",hasData:"
                + isFinished + ",result:" + result);
    }

    @Override
    public void onResult(int code, UpdateInfo info) {
        // Result of requestUpgradeInfo. It is ignored if the activity is finishing or destroyed.
        // Otherwise it stores info for later taps and moves to state 2, so a tap may check again.
        // It also persists the availability flag so the next About screen shows it at once.
        Logger2.getCommDebugLogger().logDebug("result:" + code + ",updateInfo:" + info);
        if (isFinishingOrDestroyed()) {
            Logger2.getCommLogger().logError("isFinishingOrDestroyed");
            return;
        }
        updateState = 2;
        updateInfo = info;
        if (UpdateChecker.isUpdateAvailable(mAppContext, info)) {
            VersionPrefs.setNewVersion(mAppContext, true);
            updateUpgradeStatus(true);
        } else {
            updateUpgradeStatus(false);
            VersionPrefs.setNewVersion(mAppContext, false);
        }

    }

    /**
     * @param hasNew true-有新版本；false-已是最新版本
     */
    private void updateUpgradeStatus(boolean hasNew) {
        // A new version shows the red point and red "has update" text; otherwise the point is GONE
        // and the text is gray.
        if (hasNew) {
            redPointView.setVisibility(View.VISIBLE);
            upgradeStatusView.setText(R.string.about_update_has);
            upgradeStatusView.setTextColor(getResources().getColor(R.color.red));
        } else {
            redPointView.setVisibility(View.GONE);
            upgradeStatusView.setText(R.string.about_update_no);
            upgradeStatusView.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the update manager stops delivering onResult to this destroyed activity.
        if (updateManager != null) {
            updateManager.removeListener(this);
        }
    }

}
