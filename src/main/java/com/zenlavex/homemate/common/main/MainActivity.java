/*
 * Hosts the app's main screen, a bottom tab bar of fragments. The tabs come from a navigation-tab
 * table filtered by locale and by whether a fragment class exists, and fall back to four built-in
 * tabs. onCreate builds the tabs, then creates MainPresenter, which drives the screen through the
 * MainContract.View callbacks here: refreshes, tab selection, badges, family switching, and update
 * and new-device dialogs. Delayed family switches and bottom-bar visibility changes go through a
 * Handler whose callback is this activity. isResumed gates most refreshes, so events arriving
 * after onStop are dropped. onDestroy unregisters listeners, clears pending messages and nulls the
 * tab arrays.
 */
package com.zenlavex.homemate.common.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.HubUpgradeChecker;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ad.AdManager;
import com.zenlavex.homemate.common.ad.AdScreenType;
import com.zenlavex.homemate.common.location.LocationContract;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.danale.DanaleLogoutHelper;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateManager;
import com.zenlavex.homemate.device.trigger.TriggerManager;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.message.LatestMessageManager;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.prefs.AppSettingsStore;
import com.zenlavex.homemate.prefs.LanguagePrefs;
import com.zenlavex.homemate.push.huawei.HuaweiPushHelper;
import com.zenlavex.homemate.security.CompanyContacts;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.security.manager.SecurityPresenter;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.update.UpdateDialogHelper;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.GuideManager;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiNetworkUtil;
import com.zenlavex.homemate.view.custom.CountdownTextView;
import com.zenlavex.homemate.view.custom.FragmentTabHost;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.com.salsoft.sqlitestudioremote.SQLiteStudioService;

/**
 * Title: MainActivity
 * description:APP主界面
 */
public class MainActivity extends BaseActivity implements Handler.Callback, LocationContract.View2, MainContract.View, NetChangeHelper.NetChangeListener {

    /**
     * Static, so shared by every instance; set from the Wi-Fi connection state in onCreate and
     * again on each network change.
     */
    public static boolean needsRefresh;
    /**
     * preLoad fragment
     */
    private static final int MSG_PRELOAD_TAB = 0x1;
    /**
     * Carries the Family in msg.obj; queued by handleSwitchFamilyIntent with
     * SWITCH_FAMILY_DELAY_MS and handled by calling onSwitchFamily.
     */
    private static final int MSG_SWITCH_FAMILY = 0x2;
    private static final int MSG_RESERVED_3 = 0x3;
    /**
     * Posted once from onCreate, INIT_DELAY_MS after creation.
     */
    private static final int MSG_CHECK_USER = 0x4;
    /**
     * Handled by running resumeTab again on the handler's thread.
     */
    private static final int MSG_RESUME_TAB = 0x5;//恢复tab
    /**
     * arg1 holds a View visibility constant; see setBottomBarVisibility and handleMessage.
     */
    private static final int MSG_BOTTOM_BAR = 0x6;//底部导航条

    /**
     * 切换家庭延时,单位：毫秒
     */
    private static final int SWITCH_FAMILY_DELAY_MS = 2000;
    private static final int RESERVED_DELAY_MS = 600;
    /**
     * 延时检查用户的时间,单位：毫秒
     */
    private static final int INIT_DELAY_MS = 500;
    /**
     * 动态权限请求
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * 主要的tab个数
     */
    private static final int TAB_COUNT = 5;
    /**
     * 主要的tab
     */
    private FragmentTabHost tabHost;
    /**
     * tab名称
     */
    private String[] tabNames;
    /**
     * tab对应的图标
     */
    private Drawable[] tabIcons;
    /**
     * Text colour selectors, indexed like tabNames and tabClasses.
     */
    private ColorStateList[] tabTextColors;
    /**
     * tab图标的背景
     */
    private View[] tabViews;
    /**
     * 需要显示小红点的控件
     */
    private ImageView[] tabHintViews;

    /**
     * Created in onCreate right after initTabs and released and nulled in onDestroy.
     */
    private MainPresenter presenter;
    /**
     * Bound to the thread that creates it in onCreate, the main thread, so posted messages touch
     * views on that thread even when sent from elsewhere.
     */
    private Handler handler;
    /**
     * tab对应的页面
     */
    private Class[] tabClasses;
    /**
     * 是否在前台
     */
    private boolean isResumed = true;
    /**
     * 网络变化检测
     */
    private NetChangeHelper netChangeHelper;
    /**
     * 底部导航tab
     */
    private List<AppNaviTab> naviTabs;
    private List<Integer> tabPositions;
    /**
     * Set when starting the voice screen by name returns false; while set, tab changes skip
     * postViewState and the feedback service. resumeTab clears it.
     */
    private boolean voiceRequested = false;
    /**
     * 退出app时按钮的时间
     */
    private long lastBackPressTime = 0L;
    /**
     * 安防接口
     */
    private SecurityPresenter securityManager;
    private FrameLayout tabContainer;

    /**
     * Holds the last listener built by createCountdownListener; each call replaces it.
     */
    public CountdownTextView.OnCountdownFinishedListener countdownFinishedListener;
    /**
     * 电话权限回调
     */
    private MultiplePermissionsListener phonePermissionListener;
    /**
     * Rebuilt on each requestVoicePermission call and handed to Dexter.
     */
    private MultiplePermissionsListener voicePermissionListener;
    /**
     * 语音tab
     */
    private ImageView voiceTabView;
    /**
     * Ensures the voice screen requested by the is_voice_control extra starts at most once per
     * activity instance; it is never reset.
     */
    private boolean voiceStarted = false;

    /**
     * Same key that initTabs reads and removes as "isActivityRecreate"; recreate() sets it.
     */
    private final String recreateKey = "isActivityRecreate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        isResumed = true;
        tabContainer = (FrameLayout) findViewById(R.id.flTable);
        voiceTabView = (ImageView) findViewById(R.id.iv_home_voice_tab);
        // The source value tested here picks the voice button selector; the same test later picks
        // the tab icon set and whether showVoiceTip runs.
        if (AppConstants.APP_SOURCE.equals("ZhiJia365")) {
            voiceTabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_tab_voice_selector));
        } else {
            voiceTabView.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_tab_voice_oem_selector));
        }
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments go into R.id.maincontent through the platform FragmentManager; setup has
        // to happen before initTabs adds any tab.
        tabHost.setup(this, getFragmentManager(), R.id.maincontent);
        final TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        // Built-in tab set, kept when the tab table returns no rows; initTabs replaces all these
        // arrays when it does return rows.
        tabClasses = new Class[]{HomeFragment.class, SmartSceneFragment.class, SecurityFragment.class, PersonalFragment.class};
        tabNames = new String[]{this.getString(R.string.main_bottom_tab_home), this.getString(R.string.main_bottom_tab_smart_scene), this.getString(R.string.main_bottom_tab_security), this.getString(R.string.main_bottom_tab_personal)};
        tabTextColors = new ColorStateList[]{getResources().getColorStateList(R.color.main_bottom_tab_font_selector), getResources().getColorStateList(R.color.main_bottom_tab_font_selector), getResources().getColorStateList(R.color.main_bottom_tab_font_selector), getResources().getColorStateList(R.color.main_bottom_tab_font_selector)};
        if (AppConstants.APP_SOURCE.equals("ZhiJia365")) {
            tabIcons = new Drawable[]{getResources().getDrawable(R.drawable.main_bottom_tab_home_selector), getResources().getDrawable(R.drawable.main_bottom_tab_scene_selector), getResources().getDrawable(R.drawable.main_bottom_tab_security_selector), getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector)};
        } else {
            tabIcons = new Drawable[]{getResources().getDrawable(R.drawable.oem_bottom_tab_home_selector), getResources().getDrawable(R.drawable.oem_bottom_tab_scene_selector), getResources().getDrawable(R.drawable.oem_bottom_tab_security_selector), getResources().getDrawable(R.drawable.oem_bottom_tab_personal_selector)};
        }
        // initTabs resizes these to the filtered row count when the table has rows; with the
        // built-in set, only the first tabNames.length slots get filled.
        tabHintViews = new ImageView[TAB_COUNT];
        tabViews = new View[TAB_COUNT];
        // Created before initTabs and before the delayed messages below, so those messages have a
        // target.
        handler = new Handler(this);
        // A failure while building tabs is logged and onCreate carries on with whatever tabs were
        // already added.
        try {
            initTabs();
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        // initialize gets the launch intent; later intents reach the presenter through
        // onNewIntent.
        presenter = new MainPresenter(this, this);
        presenter.initialize(getIntent());
        securityManager = SecurityPresenter.getInstance3();

        // Seeds the shared flag with the current Wi-Fi state; onNetChanged keeps it current once
        // this activity is registered as a listener just below.
        needsRefresh = NetworkUtil.isWifiConnected(mAppContext);
        netChangeHelper = NetChangeHelper.getInstance(mAppContext);
        netChangeHelper.addListener(this);

        // Passing false queues the switch for SWITCH_FAMILY_DELAY_MS (2000 ms) instead of running
        // it at once.
        handleSwitchFamilyIntent(getIntent(), false);
        if (AppConstants.APP_SOURCE.equals("ZhiJia365"))
            showVoiceTip();
        //有写入通讯录权限时同步联系人
        if (PermissionUtil.hasPermission(this, "android.permission.WRITE_CONTACTS")) {
            // Contacts are synced only when WRITE_CONTACTS is already granted; no permission is
            // requested here.
            Logger2.getSecurityLogger().logInfo("首页判断有写入通讯录权限");
            CompanyContacts.syncCompanyContacts(this);
        } else {
            Logger2.getSecurityLogger().logInfo("首页判断无写入通讯录权限");
        }
        presenter.startInfoPushService();
        if (!AppConfig.isNotTestNorOffline) {
            // The SQLiteStudio remote service starts only when AppConfig.isNotTestNorOffline is
            // false.
            SQLiteStudioService.instance().start(this);//测试数据库
        }
        // Queues MSG_CHECK_USER to run INIT_DELAY_MS (500 ms) after creation.
        handler.sendEmptyMessageDelayed(MSG_CHECK_USER, INIT_DELAY_MS);
        // Obtains the TriggerManager instance; the returned object is not kept.
        TriggerManager.getInstance();
    }


    /**
     * 处理切换家庭.
     *
     * @param isCheckUser true直接切换，false延时后切换.
     */
    protected void handleSwitchFamilyIntent(Intent intent, boolean isCheckUser) {
        // The family id is read from getIntent(), not from the argument, so onNewIntent calls
        // setIntent first to make the two the same.
        if (intent != null && intent.hasExtra("switchFamily")) {
            String familyId = getIntent().getStringExtra("switchFamily");
            Family family = FamilyDao.getInstance().findById(familyId);
            // An id with no matching family row is logged and ignored.
            if (family == null) {
                Logger2.getCommLogger().logWarn("Could not get family." + "familyId:" + familyId);
            } else {

                if (isCheckUser) {
                    onSwitchFamily(family);
                } else {
                    // handler is null only before onCreate creates it; in that case the delayed
                    // switch is skipped.
                    if (handler != null) {
                        Message msg = handler.obtainMessage(MSG_SWITCH_FAMILY);
                        msg.obj = family;
                        handler.sendMessageDelayed(msg, SWITCH_FAMILY_DELAY_MS);
                    }
                }
            }
        }
    }

    /**
     * Posts to the handler instead of acting directly, so the visibility change and its animation
     * run on the handler's thread. arg1 should be View.VISIBLE, INVISIBLE or GONE, because it goes
     * straight to setVisibility.
     */
    public void setBottomBarVisibility(int visibility) {
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_BOTTOM_BAR);
            message.arg1 = visibility;
            handler.sendMessage(message);
        }

    }

    /**
     * Lets callers block or allow tab switching; handleMessage also sets this together with the
     * bottom bar's visibility.
     */
    public void setTabClickable(boolean clickable) {
        if (tabHost != null) {
            tabHost.setTabClickable(clickable);
        }

    }


    /**
     * @return true mainland china
     */
    private boolean isMainlandChina() {
        return DeviceUtils3.isZhLocale();
    }

    /**
     * 初始化Tabs
     *
     * @throws Exception
     */
    private void initTabs() throws Exception {
        tabPositions = new ArrayList<Integer>();
        // Rows for this APP_SOURCE and the running app's version code; a null or empty result
        // keeps the built-in arrays from onCreate.
        naviTabs = new AppNaviTabDao().findByFactoryAndVersion(AppConstants.APP_SOURCE, AppUtils.getVersionCode(mAppContext));
        boolean isMainlandChina = isMainlandChina();

        if (!CollectionUtils.isEmpty(naviTabs)) {
            // The iterator's remove is used so rows can be dropped while walking the list.
            Iterator<AppNaviTab> iterator = naviTabs.iterator();
            while (iterator.hasNext()) {
                // A row is dropped if it is a voice tab, if it is a store tab and the locale is
                // not zh, or if its viewId is empty or maps to no fragment class. Example: rows
                // home, store, voice, mine on a non-zh locale leave only home and mine.
                AppNaviTab appNaviTab = iterator.next();
                //删除语音tab
                if (isVoiceTab(appNaviTab)) {
                    iterator.remove();
                } else if (isStoreTab(appNaviTab) && !isMainlandChina) {     //如果不是中国地区隐藏积分商城
                    iterator.remove();
                } else if (TextUtils.isEmpty(appNaviTab.getViewId()) || NaviTabUtil.getFragmentClass(appNaviTab.getViewId()) == null) {
                    Logger2.getCommLogger().logError("no fragment for tab.\nappNaviTab:" + appNaviTab);
                    iterator.remove();
                }
            }

            // Every array is resized to the filtered count, so from here on index i in each array
            // refers to naviTabs.get(i).
            tabClasses = new Class[naviTabs.size()];
            tabNames = new String[naviTabs.size()];
            tabTextColors = new ColorStateList[naviTabs.size()];
            tabIcons = new Drawable[naviTabs.size()];
            tabHintViews = new ImageView[naviTabs.size()];
            tabViews = new View[naviTabs.size()];

            Class fragmentClass;
            AppNaviTabLanguageDao appNaviTabLanguageDao = new AppNaviTabLanguageDao();
            for (int i = 0; i < naviTabs.size(); i++) {
                AppNaviTab appNaviTab = naviTabs.get(i);
                String viewId = appNaviTab.getViewId();
                if (!TextUtils.isEmpty(viewId)) {
                    fragmentClass = NaviTabUtil.getFragmentClass(viewId);
                    if (fragmentClass != null) {
                        tabClasses[i] = fragmentClass;
                    } else {
                        Logger2.getCommLogger().logError("fragment is null.\nappNaviTab:" + appNaviTab);
                    }
                } else {
                    Logger2.getCommLogger().logError("viewId is empty.\nappNaviTab:" + appNaviTab);
                }
                Logger2.getCommLogger().logDebug("appNaviTab:" + appNaviTab);
                // Name lookup order is the device language, then the English code, then
                // MainTabHelper's default title for the viewId; if all three fail, tabNames[i]
                // stays null.
                String local = DeviceUtils3.getLanguage(mAppContext);
                //如果有多语言,从数据库中获取。
                AppNaviTabLanguage language = appNaviTabLanguageDao.queryNaviTabLanguage(appNaviTab.getNaviTabId(), local);
                //当前语言没有时按英文获取
                if (language == null) {
                    language = appNaviTabLanguageDao.queryNaviTabLanguage(appNaviTab.getNaviTabId(), DeviceUtils3.getEnglishCode());
                }

                if (language != null) {
                    tabNames[i] = language.getNaviName();
                } else {//如果多语言表中也没有数据，则从默认配置中获取。
                    if (!TextUtils.isEmpty(viewId)) {
                        String tabTitle = MainTabHelper.getTabTitle(mAppContext, viewId);
                        if (!TextUtils.isEmpty(tabTitle)) {
                            tabNames[i] = tabTitle;
                        }
                    }

                }
                // The colour comes first from the row through NaviTabUtil, then from
                // MainTabHelper's default for the viewId.
                ColorStateList colorStateList = NaviTabUtil.getTabColorStateList(mAppContext, appNaviTab);
                if (colorStateList != null) {
                    tabTextColors[i] = colorStateList;
                } else {
                    if (!TextUtils.isEmpty(viewId)) {
                        //从default中获取颜色
                        colorStateList = MainTabHelper.getTabColor(mAppContext, viewId);
                        if (colorStateList != null) {
                            tabTextColors[i] = colorStateList;
                        }
                    }
                }
                //从default获取选项卡默认图标
                Drawable normal = MainTabHelper.getTabIcon(mAppContext, viewId);
                if (normal != null) {
                    tabIcons[i] = normal;
                }
            }
        }
        // count comes from tabNames, which covers both the table path and the built-in path.
        int count = tabNames.length;


        // Initialised here, before any tab icon is loaded in the loop below.
        ImageLoader.getInstance().init(mAppContext);
        boolean isOverseas = isOverseasVersion;
        // The recreate flag is read once and then removed, so only the first initTabs after
        // recreate() preloads HomeFragment.
        boolean isRecreate = SharedPrefsCache.getBoolean2("isActivityRecreate");
        if (isRecreate) {
            SharedPrefsCache.removeBoolKey("isActivityRecreate");
        }
        for (int i = 0; i < count; i++) {

            // With no tab table the built-in tabs from onCreate stay, and there is no table row.
            AppNaviTab naviTab = naviTabs != null && i < naviTabs.size() ? naviTabs.get(i) : null;
            Logger2.getCommLogger().logDebug(naviTab);

            boolean isVoiceTab = naviTab != null && isVoiceTab(naviTab);
            View tabView = View.inflate(MainActivity.this, R.layout.main_bottom_tab, null);
            if (isVoiceTab) {
                // Applies to a voice row only; INVISIBLE keeps the tab's slot in the bar. With
                // count 5, the middle index 2 is hidden because 5/2 == 2 and 5%2 == 1. With count
                // 4 no index matches, so the tab is hidden only in the overseas build.
                tabView.setVisibility((count / 2 == i && count % 2 == 1) || isOverseas ? View.INVISIBLE : View.VISIBLE);
            }

            TextView text = (TextView) tabView.findViewById(R.id.text);
            text.setText(tabNames[i]);
            text.setTextColor(tabTextColors[i]);
            text.setTextSize(11);
            tabViews[i] = tabView.findViewById(R.id.iconBg);
            // The length check covers an icon array shorter than count.
            Drawable icon = tabIcons.length > i ? tabIcons[i] : null;// 获取图片
            ImageView tabIcon = (ImageView) tabView.findViewById(R.id.icon);
            tabIcon.setImageDrawable(icon);
            //有存储权限时加载tab图标
            if (naviTab != null && PermissionUtil.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                NaviTabUtil.loadTabIcon(mAppContext, tabIcon, naviTab, icon);
            }

            tabHintViews[i] = (ImageView) tabView.findViewById(R.id.icon_hint);
            // The content description holds the row's viewId, and setRedTip finds a tab by
            // matching it; built-in tabs get null and never match.
            tabHintViews[i].setContentDescription(naviTab != null ? naviTab.getViewId() : null); //save view id

            // Each tab's tag is its fragment class name, which is why other methods here look up a
            // tab's fragment with findFragmentByTag(SomeFragment.class.getName()).
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabClasses[i].getName()).setIndicator(tabView);
            tabHost.addTab(tabSpec, tabClasses[i], null);

            // HomeFragment is preloaded only right after a recreate; SmartSceneFragment is
            // preloaded on every build.
            if (isRecreate && tabClasses[i].getName().equals(HomeFragment.class.getName())) {
                tabHost.preLoadTabFragment(i);
            }
            if (tabClasses[i].getName().equals(SmartSceneFragment.class.getName())) {
                tabHost.preLoadTabFragment(i);
            }
        }


        // Registered after all tabs are added, so adding them does not fire it.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                int curTab = tabHost.getCurrentTab();
                Logger2.getCommLogger().logDebug("tabId:" + tabId + ",curTab:" + curTab);
                updateTabHighlight(curTab);

                // On a normal tab change, the presenter gets view state 1; switching to the
                // personal tab also starts FeedBackService.
                if (!voiceRequested) {
                    presenter.postViewState(1);
                    if (PersonalFragment.class.getName().equals(tabId)) {
                        FeedBackService.start();
                    }
                }

            }
        });

        //设置tab选中的颜色
        updateTabHighlight(tabHost.getCurrentTab());
        // The separate voice button stays GONE; its click listener still asks for the microphone
        // permission.
        voiceTabView.setVisibility(View.GONE);
        voiceTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps close together, as judged by ClickUtil.isFastClick, are ignored.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                requestVoicePermission();
            }
        });
    }

    /**
     * 更新tab，被选择的图标背景高亮
     *
     * @param curTab
     */
    private void updateTabHighlight(int curTab) {
        // One OEM source leaves every tab background untouched.
        if (AppConstants.APP_SOURCE.equals("OEM_Aztech")) { //该OEM版本不展示颜色背景
            return;
        }
        try {
            // Out-of-range indexes, such as -1 from a host with no tabs, are only logged.
            if (tabViews.length > curTab && curTab >= 0) {
                // All backgrounds are cleared first, so only the selected tab ends up coloured.
                for (View view : tabViews) {
                    if (view != null) {
                        view.setBackgroundResource(R.color.transparent);
                    }
                }
                // For the source tested in onCreate, the selected tab stays cleared and the method
                // returns. Other sources get green, which the theme colour may then replace.
                if (!AppConstants.APP_SOURCE.equals("ZhiJia365")) {
                    tabViews[curTab].setBackgroundResource(R.color.green);
                } else {
                    return;
                }
                //替换默认的背景颜色为主题色。
                if (ViHomeApplication.sAppSetting != null) {
                    String topicColor = AppSettingUtil.getTopicColor();
                    if (!TextUtils.isEmpty(topicColor) && topicColor.startsWith("#")) {
                        // Only #RRGGBB (7 characters) or #AARRGGBB (9 characters) values reach
                        // Color.parseColor; for example, "#1E90FF" is applied, while "#FFF" leaves
                        // the green.
                        if (topicColor.length() == 7 || topicColor.length() == 9) {
                            tabViews[curTab].setBackgroundColor(Color.parseColor(topicColor));
                        }
                    }
                }
            } else {
                Logger2.getCommDebugLogger().logDebug(" MainActivity set Tab index = " + curTab);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);

        }

    }

    /**
     * 是否显示tab的红点.
     *
     * @param showRedTip false 不显示
     * @param des        本地tab缓存的desc
     */
    private void setRedTip(String des, boolean showRedTip) {
        Logger2.getSecurityLogger().logDebug("showRedTip:" + showRedTip + ",des:" + des);
        // Nothing changes when the hint views are gone or des is empty.
        if (null == tabHintViews || StringUtil.isEmpty(des)) {
            return;
        }

        int len = tabHintViews.length;
        // Stops at the first tab whose stored viewId equals des; with no match, every hint is left
        // as it was.
        for (int i = 0; i < len; i++) {
            CharSequence contentDesc = tabHintViews[i].getContentDescription();
            if (null != contentDesc) {
                String description = (String) contentDesc;
                if (!StringUtil.isEmpty(description)) {
                    if (des.equals(description)) {
                        tabHintViews[i].setVisibility(showRedTip ? View.VISIBLE : View.GONE);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.getCommDebugLogger().logDebug("onNewIntent()");
        // setIntent makes later getIntent() calls, in resumeTab and handleSwitchFamilyIntent, see
        // the new extras such as "tab" and "switchFamily".
        setIntent(intent);
        getIntent().putExtras(intent);
        presenter.onNewIntent(intent);
        handleSwitchFamilyIntent(intent, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTab();
    }

    private void resumeTab() {
        // Cleared on every resume, so tab changes are reported to the presenter again.
        voiceRequested = false;
        presenter.onResume();
        isResumed = true;
        // The "tab" extra selects a tab by index; values outside 0 to TAB_COUNT-1, such as the
        // default -1 when the extra is absent, are ignored.
        int tab = getIntent().getIntExtra("tab", -1);
        Logger2.getTabLogger().logInfo("MainActivity onResume() TAB:" + tab);
        if (tab >= 0 && tab < TAB_COUNT) {
            tabHost.setCurrentTab(tab);
            updateTabHighlight(tabHost.getCurrentTab());
            // The extra is removed after use, so a later resume does not select the same tab
            // again.
            getIntent().removeExtra("tab");

            if (tab == 0) {
                // Only when tab 0 is selected with isSwitchToDefalut set does EventBus carry
                // HomeViewRefreshEvent(4) to the home view.
                if (getIntent().getBooleanExtra("isSwitchToDefalut", false)) {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(4));
                }
            }
        }
        //语音控制
        if (getIntent().getBooleanExtra("is_voice_control", false)) {
            // The is_voice_control extra is not removed, so this flag is what stops the voice
            // screen from restarting on every resume.
            if (!voiceStarted) {
                voiceStarted = true;
                AppUtils.startActivityByName(getApplication(), "com.zenlavex.homemate.voice.VoiceActivity");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // isResumed stays true through onPause and becomes false only here, so refreshes still run
        // while the screen is partly covered.
        isResumed = false;
    }


    /**
     * 首页展示语音提示
     */
    private void showVoiceTip() {
        //只在Activity可用且未提示过时处理
        if (ActivityUtil.isActivityAlive(MainActivity.this) && !AppSettingsStore.isVoiceTipShown(mAppContext)) {
            // In a zh locale the tip is marked as shown without displaying anything; in other
            // locales the flag stays unset, so this check repeats on the next creation.
            boolean mainlandChina = DeviceUtils3.isZhLocale();
            if (mainlandChina) {
                AppSettingsStore.setVoiceTipShown(mAppContext);
                Logger2.getUiLogger().logVerbose("4.2.7版本不显示语音提示页面");
            }
        }
    }

    /**
     * Returns isResumed, which is true from onCreate and onResume until onStop.
     */
    public boolean isMainVisible() {
        return isResumed;
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        Logger2.getCommLogger().logDebug(event);
        if (isFinishingOrDestroyed()) {
            Logger2.getCommLogger().logError("isFinishingOrDestroyed");
            return;
        }

        //在主页面,才刷新;否则不刷新
        if (isMainVisible()) {
            // loadDataType 5 refreshes the current tab with type 4, 6 and 7 refresh it with type
            // 5, 8 refreshes security for the current family, and any other value goes to the
            // presenter; events arriving while the screen is stopped are dropped.
            int loadDataType = event.loadDataType;
            if (loadDataType == 5) {
                refreshCurrentFragment(4);
            } else if (loadDataType == 7
                    || loadDataType == 6) {
                refreshCurrentFragment(5);
            } else if (loadDataType == 8) {
                presenter.refreshSecurity(mContext, FamilyCache.getCurrentFamilyId());
            } else {
                presenter.onViewEvent(event);
            }
        }
    }


    /**
     * 刷新当前Fragment.
     *
     * @param mainRefreshType 刷新类型
     */
    private void refreshCurrentFragment(int mainRefreshType) {

        // The current tab's tag is also its fragment tag; the cast expects each tab fragment to be
        // a BaseFragment.
        String currentTag = tabHost.getCurrentTabTag();
        BaseFragment currentFragment = (BaseFragment) getFragmentManager().findFragmentByTag(currentTag);
        Logger2.getCommLogger().logDebug("Current tag is " + currentTag + "," + currentFragment + ",mainRefreshType:" + mainRefreshType);
        // Any open guide is dismissed unless the scene tab's fragment is showing, including when
        // no fragment is found.
        if (!(currentFragment instanceof SmartSceneFragment)) {
            //刷新界面的时候隐藏引导页
            GuideManager.getInstance().dismissGuide();
        }
        // The security fragment gets a state refresh instead of the general refresh; a missing
        // fragment is skipped.
        if (currentFragment instanceof SecurityFragment) {
            currentFragment.refreshSecurityState();
        } else if (currentFragment != null) {
            currentFragment.refresh();
        }
    }


    public void refreshSmartScene() {
        Logger2.getUiLogger().logCaller();
        String scenesTag = SmartSceneFragment.class.getName();
        // Found by its class-name tag, so it is reached whether or not the scene tab is current;
        // refreshPage runs only when the fragment exists.
        BaseFragment scenesFragment = (BaseFragment) getFragmentManager().findFragmentByTag(scenesTag);
        if (scenesFragment != null) {
            scenesFragment.refreshPage();
        }
    }

    public void refreshSecurityTab() {
        Logger2.getSecurityLogger().logDebug("切换家庭成功后刷新安防tab");
        // Does nothing once onDestroy has nulled the presenter.
        if (null != presenter) {
            presenter.refreshSecurity(mContext, FamilyCache.getCurrentFamilyId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled here; repeats from a held key go
        // straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            String tag = SmartSceneFragment.class.getName();
            Fragment smartSceneFragment = getFragmentManager().findFragmentByTag(tag);
            // While scenes are in edit mode, back only leaves edit mode.
            if (smartSceneFragment != null && smartSceneFragment instanceof SmartSceneFragment) {
                if (((SmartSceneFragment) smartSceneFragment).isEditMode()) {
                    ((SmartSceneFragment) smartSceneFragment).exitEditMode();
                    return true;
                }
            }
            // Double-press exit: a press more than 1500 ms after the last recorded one shows the
            // toast, records the time and consumes the key. Example: presses at 10000 and 11000 ms
            // differ by 1000, so the second runs the exit path; presses at 10000 and 12000 ms just
            // show the toast twice.
            if (System.currentTimeMillis() - lastBackPressTime > 1500) {
                ToastUtil.showToastResId(R.string.main_exitToast);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
            Logger2.getCommLogger().logWarn("双击退出app");
            // On the exit path, other activities are popped and an exit broadcast is sent before
            // deciding whether to end the process.
            ActivityStackManager.getInstance().popOtherActivities(MainActivity.this);
            HuaweiPushHelper.setReceiveNotifyEnabled(true);
            AppUtils.exitAppBroadcast(mAppContext);
            // When AppUtils.isExitProcess is true, the process ends here and the cleanup below
            // never runs; otherwise an ad request is made and the cleanup continues.
            if (AppUtils.isExitProcess(mAppContext)) {
                System.exit(0);
            } else {
                if (!isFinishingOrDestroyed()) {
                    AdManager adManager = new AdManager(mAppContext);
                    adManager.requestAd(AdScreenType.getScreenType(this));
                }
            }

            DanaleLogoutHelper.logoutDanaleAccount();

            // The message manager, image caches, BLE connection and firmware manager are released
            // only on the path that keeps the process.
            LatestMessageManager.getInstance(mAppContext).cancel();
            // 清除缓存
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            BleUartManager.getInstance().disconnect();
            FirmwareUpdateManager.getInstance().release();
            FragmentManager fragmentManager = getFragmentManager();
            // HomeFragment is removed by its class-name tag before super handles the back key.
            Fragment preFragment = fragmentManager.findFragmentByTag(HomeFragment.class.getName());
            if (preFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(preFragment);
                fragmentTransaction.commit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 倒计时结束的监听
     *
     * @return
     */
    public CountdownTextView.OnCountdownFinishedListener createCountdownListener() {
        countdownFinishedListener = null;
        countdownFinishedListener = new CountdownTextView.OnCountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                // The security refresh runs only while the main screen is visible; the family id
                // comes from FamilyManager here, not from the FamilyCache used elsewhere.
                if (isMainVisible()) {
                    presenter.refreshSecurity(mContext, FamilyManager.getCurrentFamilyId());
                }
            }
        };
        return countdownFinishedListener;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (handler != null) {
            // Drops pending messages, including a queued family switch, so none of them runs after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (securityManager != null) {
            // Unregisters the security presenter and releases its shared instance.
            securityManager.unregister();
            SecurityPresenter.release();
            securityManager = null;
        }


        netChangeHelper = null;
        // Removal goes through NetChangeHelper.getInstance, the same singleton this activity
        // registered with in onCreate.
        NetChangeHelper.getInstance(mAppContext).removeListener(this);

        setContentView(R.layout.view_null);

        tabClasses = null;
        tabNames = null;
        tabTextColors = null;
        tabIcons = null;
        tabHintViews = null;
        tabViews = null;

        if (tabHost != null) {
            // The tab listener is removed before release, so teardown cannot reach
            // updateTabHighlight or the presenter through it.
            tabHost.setOnTabChangedListener(null);
            tabHost.release();
            tabHost = null;
        }

        MusicStatusCache.clearAll();
    }

    @Override
    public void refreshMainView(int mainRefreshType) {
        Logger2.getCommLogger().logDebug("mainRefreshType:" + mainRefreshType);
        //在主页面，才刷新；否则不刷新
        if (isMainVisible()) {
            // Skipped while the screen is stopped.
            refreshCurrentFragment(mainRefreshType);
        }
    }

    @Override
    public void selectMainTab(String tab, boolean fromUser) {
        Logger2.getCommLogger().logDebug("tab:" + tab + ",fromUser:" + fromUser);
        // tab is a tab tag, that is, a fragment class name; an empty tag or a released host is
        // ignored.
        if (!TextUtils.isEmpty(tab) && tabHost != null) {
            tabHost.setCurrentTabByTag(tab);
            updateTabHighlight(tabHost.getCurrentTab());
        }
    }

    @Override
    public void onNetChanged() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // A null ConnectivityManager ends the method here without updating needsRefresh.
        ConnectivityManager con = WifiNetworkUtil.bindWifiToApNetwork(mAppContext);
        if (con == null) {
            Logger2.getCommLogger().logError("con is null");
            return;
        }
        NetworkInfo networkInfo = con.getActiveNetworkInfo();
        Logger2.getCommDebugLogger().logDebug("onNetChanged()-networkInfo:" + networkInfo);
        // needsRefresh follows the current Wi-Fi state on every network change.
        needsRefresh = NetworkUtil.isWifiConnected(mAppContext);

    }

    @Override
    public void setProgressVisible(boolean show) {
        Logger2.getCommLogger().logDebug("show:" + show);
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (isMainVisible()) {
            // Targets HomeFragment by its tag even when another tab is current, and only once that
            // fragment is attached.
            Fragment fragmentByTag = getFragmentManager().findFragmentByTag(HomeFragment.class.getName());
            if (fragmentByTag != null && fragmentByTag instanceof HomeFragment) {
                HomeFragment homeFragment = (HomeFragment) fragmentByTag;
                if (homeFragment.isAdded()) {
                    homeFragment.setProgressVisible(show, false);
                }
            }
        } else {
            Logger2.getCommLogger().logWarn("Main is hide,don't show progress");
        }
    }

    @Override
    public void onSwitchFamily(Family family) {
        Logger2.getCommLogger().logInfo("Switch to " + family);
        if (!isFinishingOrDestroyed()) {
            if (isMainVisible()) {
                // Unlike setProgressVisible, this uses the current tab, so the switch reaches
                // HomeFragment only when the home tab is selected and attached; otherwise it is
                // skipped without a log entry.
                Fragment fragmentByTag = getFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                if (fragmentByTag != null && fragmentByTag instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) fragmentByTag;
                    if (homeFragment.isAdded()) {
                        homeFragment.switchFamily(family.getFamilyId());
                    }
                }
            } else {
                Logger2.getCommLogger().logWarn("Main is hide,don't show progress");
            }
        }
    }

    @Override
    public void onFamilyChanged() {
        Logger2.getFamilyLogger().logDebug("onFamilyChanged");
    }

    /**
     * 当前tab是否为情景.
     *
     * @return
     */
    public boolean isSceneTabSelected() {
        // Returns false whenever the screen is stopped, even if the scene tab is selected.
        if (isMainVisible()) {
            Fragment fragmentByTag = getFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragmentByTag != null && fragmentByTag instanceof SmartSceneFragment) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showErrorMessage(String content) {
        Logger2.getCommLogger().logDebug("toast content:" + content);
        ToastUtil.showToast(content);
    }

    @Override
    public void setFeedBadgeVisible(boolean showRedTip) {
        if (!CollectionUtils.isEmpty(naviTabs)) {
            for (int i = 0; i < naviTabs.size(); i++) {
                AppNaviTab appNaviTab = naviTabs.get(i);
                String viewId = appNaviTab.getViewId();
                if (!StringUtil.isEmpty(viewId)) {
                    //展示图标背景红点
                    if (viewId.equals("id|my_default")) {
                        setRedTip(viewId, showRedTip);
                    }
                }
            }
        }
    }

    @Override
    public void setAdVisible(boolean show) {
        if (!CollectionUtils.isEmpty(naviTabs)) {
            for (int i = 0; i < naviTabs.size(); i++) {
                AppNaviTab appNaviTab = naviTabs.get(i);
                String viewId = appNaviTab.getViewId();
                if (!StringUtil.isEmpty(viewId)) {
                    //展示图标背景红点
                    if (viewId.equals("id|secure_default")) {
                        setRedTip(viewId, show);
                    }
                }
            }
        }
    }

    @Override
    public void showUpdateDialog(UpdateInfo updateInfo) {
        UpdateDialogHelper.show(this, updateInfo);
    }


    @Override
    public void onCheckHubUpgrade() {
        Logger2.getCommLogger().logDebug("检查主机是否升级");
        checkHubUpgrade();
    }

    /**
     * Asks the hubs of the current family for a firmware upgrade; HubUpgradeChecker opens the
     * upgrade screen when one is offered.
     */
    public void checkHubUpgrade() {
        new HubUpgradeChecker(this).checkHubUpgrade();
    }


    @Override
    public void goToLoginView() {
        // Notification receipt through HuaweiPushHelper is turned back on, as on the double-back
        // exit, before this screen finishes.
        HuaweiPushHelper.setReceiveNotifyEnabled(true);
        finish();
    }

    @Override
    public void onPermissionDenied() {
        Logger2.getCommLogger().logError("无定位权限");
    }

    @Override
    public void onLocationError(int errorCode) {
        Logger2.getCommLogger().logError("定位失败,errorCode:" + errorCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current language, or the device language when none is stored, so
        // onRestoreInstanceState can tell whether the language changed.
        String lastlanguage = LanguagePrefs.getLanguage(mAppContext);
        if (StringUtil.isEmpty(lastlanguage)) {
            lastlanguage = DeviceUtils3.getLanguage(mAppContext);
        }
        LanguagePrefs.saveLastLanguage(mAppContext, lastlanguage);
        Logger2.getTabLogger().logInfo("存储上次的index为" + tabHost.getCurrentTab() + "存储上次语言为curLanguage = " + lastlanguage);
        // The tab index is saved under "index" for onRestoreInstanceState.
        outState.putInt("index", tabHost.getCurrentTab());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to tab 0 when no index was saved.
        int index = savedInstanceState.getInt("index", 0);
        Logger2.getTabLogger().logInfo("记录到上次的index为" + index);
        //根据缓存的言语，找出当前的语言
        String lastlanguage = LanguagePrefs.getLastLanguage(mAppContext);//上次的语言
        String curLanguage = LanguagePrefs.getLanguage(mAppContext);//当前的语言
        // When the language changed since the save, indexes above 2 shift: leaving "zh" turns 3
        // into 2, and entering "zh" turns 3 into 4, matching a tab list one entry longer in zh, as
        // the store-tab filter in initTabs can produce; indexes 2 and below keep their value.
        if (!StringUtil.isEmpty(lastlanguage) && !StringUtil.isEmpty(curLanguage) && !lastlanguage.equals(curLanguage)) {//系统语言改变了
            if (lastlanguage.equals("zh")) {
                if (index > 2) {
                    index -= 1;
                }
            } else if (curLanguage.equals("zh")) {
                if (index > 2) {
                    index += 1;
                }
            }
        }
        tabHost.setCurrentTab(index);
        updateTabHighlight(tabHost.getCurrentTab());
    }

    @Override
    public void showNewDevice(final Device device) {
        // While AddZigBeeActivity is searching, new-device notices are not shown.
        if (AddZigBeeActivity.searching) {
            return;
        }

        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(this.getString(R.string.device_add_find_new_device_title));
        final CustomizeDialog finalDialog = dialog;
        // The click listener is the second array element; a click dismisses the dialog and
        // refreshes the current tab with type 4.
        dialog.showSingleBtnDialog(String.format(this.getString(R.string.vrv_panel_auto_add), device.getDeviceName()), ButtonTextStyle.KNOW_BTN, new OnBtnClickL[]{null, new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                finalDialog.dismiss();
                refreshCurrentFragment(4);
            }
        }});
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_PRELOAD_TAB expects the tab index in arg1.
        if (msg.what == MSG_PRELOAD_TAB) {
            int position = msg.arg1;
            Logger2.getCommLogger().logDebug("Pre init fragment " + position);
            tabHost.preLoadTabFragment(position);
        } else if (msg.what == MSG_SWITCH_FAMILY) {
            Family family = (Family) msg.obj;
            onSwitchFamily(family);
        } else if (msg.what == MSG_CHECK_USER) {
            TextUtils.isEmpty(userId);
        } else if (msg.what == MSG_RESUME_TAB) {
            resumeTab();
        } else if (msg.what == MSG_BOTTOM_BAR) {
            // Acts only when the requested visibility differs from the current one; tab clicks are
            // enabled only when the bar becomes VISIBLE, and the same value picks the slide-in or
            // slide-out animation.
            if (tabContainer != null && tabContainer.getVisibility() != msg.arg1) {
                tabHost.setTabClickable(msg.arg1 == View.VISIBLE);
                tabContainer.setVisibility(msg.arg1);
                Animation animation = AnimationUtils.loadAnimation(this,
                        msg.arg1 == View.VISIBLE ? R.anim.bottom_to_top_in : R.anim.bottom_to_top_out);
                tabContainer.setAnimation(animation);
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1 starts the phone-state permission check, whatever the
        // resultCode.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            requestPhonePermission();
        }
    }


    /**
     * 请求电话权限
     */
    private void requestPhonePermission() {
        phonePermissionListener = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // Any denied response counts as not granted; only a full grant, on a MIUI ROM,
                // registers push through MiPushClient.
                if (multiplePermissionsReport.getDeniedPermissionResponses() != null && multiplePermissionsReport.getDeniedPermissionResponses().size() > 0) {
                    Logger2.getCommLogger().logWarn("没有权限");
                } else {
                    Logger2.getCommLogger().logInfo("有权限");
                    if (RomUtils.isMiuiRom()) {
                        MiPushClient.registerPush(MainActivity.this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                        Logger2.getPushLogger().logDebug("register miui push" + MiPushClient.getRegId(mAppContext));
                    }
                }
            }


            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                Logger2.getCommLogger().logDebug(list + ",permissionToken:" + permissionToken);
                // The rationale step continues the system request at once, without showing an
                // explanation.
                if (permissionToken != null) {
                    permissionToken.continuePermissionRequest();
                }
            }
        };


        Dexter.withActivity(this).withPermissions("android.permission.READ_PHONE_STATE").withListener(phonePermissionListener).withErrorListener(new PermissionErrorListener()).check();
    }


    /**
     * 请求语音权限
     */
    private void requestVoicePermission() {
        try {
            // When the voice activity class is absent, the lookup throws ClassNotFoundException;
            // then no permission is requested and nothing starts.
            Class voiceClass = Class.forName("com.zenlavex.homemate.voice.VoiceActivity");
            voicePermissionListener = new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                    if (multiplePermissionsReport.getDeniedPermissionResponses() != null && multiplePermissionsReport.getDeniedPermissionResponses().size() > 0) {
                        Logger2.getCommLogger().logWarn("没有权限");
                    } else {
                        Logger2.getCommLogger().logInfo("有权限");
                        // A false return from startActivityByName sets voiceRequested, which stops
                        // tab-change reporting until the next resume.
                        if (!AppUtils.startActivityByName(getApplication(), "com.zenlavex.homemate.voice.VoiceActivity")) {
                            voiceRequested = true;
                        }
                    }
                }


                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    Logger2.getCommLogger().logDebug(list + ",permissionToken:" + permissionToken);
                    if (permissionToken != null) {
                        permissionToken.continuePermissionRequest();
                    }
                }
            };
            // With RECORD_AUDIO already held, the voice screen starts directly; otherwise Dexter
            // asks for it, and the listener above starts the screen after a full grant.
            if (PermissionUtil.hasPermission("android.permission.RECORD_AUDIO")) {
                if (!AppUtils.startActivityByName(getApplication(), "com.zenlavex.homemate.voice.VoiceActivity")) {
                    voiceRequested = true;
                }
            } else {
                Dexter.withActivity(this).withPermissions("android.permission.RECORD_AUDIO").withListener(voicePermissionListener).withErrorListener(new PermissionErrorListener()).check();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean userDefaultStatusBar() {
        // Returning false opts out of the default status bar handling that BaseActivity offers.
        return false;
    }


    /**
     * 是否为语音tab.
     *
     * @param appNaviTab
     * @return
     */
    private boolean isVoiceTab(AppNaviTab appNaviTab) {
        // Compares the value NaviTabUtil extracts from the viewId, ignoring case; a null row is
        // never a voice tab.
        return appNaviTab != null && "voice_default".equalsIgnoreCase(
                NaviTabUtil.getViewIdValue(appNaviTab.getViewId()));
    }


    private boolean isStoreTab(AppNaviTab appNaviTab) {
        // Same test as isVoiceTab but against "store"; initTabs drops such rows outside a zh
        // locale.
        return appNaviTab != null && "store".equalsIgnoreCase(
                NaviTabUtil.getViewIdValue(appNaviTab.getViewId()));
    }

    @Override
    public void recreate() {
        super.recreate();
        // initTabs reads and removes this flag, preloading HomeFragment once after the recreation.
        SharedPrefsCache.putBoolean(recreateKey, true);
    }
}
