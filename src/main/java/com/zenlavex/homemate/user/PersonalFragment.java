/*
 * Builds the personal-center tab: a header with the user's avatar and name, and a list of
 * configurable entries from MyCenterUtil whose clicks open other screens. The root view is
 * inflated once and reused; onCreateView detaches it from any earlier parent before returning it.
 * onResume registers with EventBus and refreshes the header. That refresh looks up the account,
 * shows the cached avatar, asks the server for the current one, and hands the list back to the
 * adapter. onPause unregisters from EventBus. Each list entry carries an AppMyCenter tag whose
 * viewId, split on "|", picks the target: "id|…" opens a fixed activity, "url|…" opens
 * StoreActivity with a web address, and "ad|…" parses ad info into one.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ad.AddedServiceInfo;
import com.zenlavex.homemate.common.ad.AdServiceHelper;
import com.zenlavex.homemate.common.ad.AdTimeRecorder;
import com.zenlavex.homemate.common.appwidget.WidgetSettingActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.hub.DeviceManagerActivity;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.group.GroupListActivity;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.prefs.UserPicPrefs;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.message.MessageSettingActivity;
import com.zenlavex.homemate.model.UploadAdvClick;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.user.AccountIconFetcher;
import com.zenlavex.homemate.scenelinkage.LinkageActivity;
import com.zenlavex.homemate.service.ServiceListActitvity;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.EventTracker2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.MyCenterUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心Fragment.
 */

public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated once and kept across onCreateView calls, so the views bound in initViews stay valid
     * for the fragment's whole life.
     */
    private View rootView;
    private NavigationBar navigationBar;
    private LinearLayout userLayout;
    private ImageView userIcon;
    private TextView userName;
    private ListView listView;
    private AccountIconFetcher iconLoader;
    private Account account;
    private AccountDao accountDao;
    /**
     * Last avatar URL accepted from the server. It starts empty, so the first non-empty result
     * always differs from it and triggers a reload.
     */
    private String lastIconUrl = "";
    private AppMyCenterLanguageDao myCenterDao;
    private PersonalCenterAdapter adapter;
    private Button testButton;
    /**
     * Entries for the list, read once in initViews. The delete branch in onClick removes items
     * from this same list, so a removal lasts while the fragment lives.
     */
    private List<AppMyCenter> myCenters;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        Logger2.getCommDebugLogger().logDebug("onCreateView()-view:" + rootView);
        // Only the first call inflates and binds; later calls reuse the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.personal_fragment, container, false);
            initViews(rootView);
        }
        // A View can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so the cached view is detached first.
        initRootView(rootView);
        return rootView;
    }

    /**
     * The cached root view is taken off its former container before it is returned again.
     */
    private void initRootView(View rootView) {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    protected void toLogin() {
        startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check prevents a second registration, which EventBus rejects with an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
        refreshUserInfo();//恢复显示个人信息等等
    }

    /**
     * EventBus delivers this on the main thread, and only between onResume and onPause. It hands
     * the same list back to the adapter so its rows redraw.
     */
    public final void onEventMainThread(FeedBackEvent event) {
        if (adapter != null && !CollectionUtils.isEmpty(myCenters)) {
            adapter.setMyCenters(myCenters);
        }
    }

    //根据当前语言的AppNaviTab名称刷新标题
    private void loadNavTitle() {
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        // Finds the navigation tabs for this app id and version code. The one whose viewId is
        // "id|my_default" supplies the title in the current language. With no such tab, no
        // translation or an empty name, the title stays as set by the layout; if several tabs
        // match, the last non-empty name wins.
        List<AppNaviTab> appNaviTabList = appNaviTabDao.findByFactoryAndVersion(AppConstants.APP_ID, AppUtils.getVersionCode(appContext));
        if (!CollectionUtils.isEmpty(appNaviTabList)) {
            AppNaviTabLanguageDao appNaviTabLanguageDao = new AppNaviTabLanguageDao();
            for (int i = 0; i < appNaviTabList.size(); i++) {
                final AppNaviTab appNaviTab = appNaviTabList.get(i);
                if (appNaviTab.getViewId().equals("id|my_default")) {
                    String languageCode = DeviceUtils3.getLanguage(appContext);
                    AppNaviTabLanguage appNaviTabLanguage = appNaviTabLanguageDao.queryNaviTabLanguage(appNaviTab.getNaviTabId(), languageCode);
                    if (appNaviTabLanguage != null) {
                        String str = appNaviTabLanguage.getNaviName();
                        if (!StringUtil.isEmpty(str)) {
                            navigationBar.setCenterTitleText(str);
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化各个View
     *
     * @param rootView 根View
     */
    private void initViews(View rootView) {
        navigationBar = (NavigationBar) rootView.findViewById(R.id.nb_title);
        // Adds the status bar height as top padding so the title bar sits below the status bar.
        if (StatusBarHelper.supportsStatusBarLightMode()) {
            int statusHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            navigationBar.setPadding(0, statusHeight, 0, 0);
        }
        loadNavTitle();
        accountDao = AccountDao.getInstance();
        //初始化个人信息
        userLayout = (LinearLayout) rootView.findViewById(R.id.iv_personal_user_layout);
        userLayout.setOnClickListener(this);
        userIcon = (ImageView) rootView.findViewById(R.id.iv_personal_user_icon);
        userName = (TextView) rootView.findViewById(R.id.tv_personal_userName);
        listView = (ListView) rootView.findViewById(R.id.lv_personal);
        myCenters = MyCenterUtil.getMyCenterList(appContext);
        // The adapter exists only when the list is not empty. Every later use checks adapter for
        // null, so an empty list leaves the ListView without one.
        if (!CollectionUtils.isEmpty(myCenters)) {
            // The adapter receives this fragment as its click listener. onClick handles the
            // deleteImageView id and the AppMyCenter tags, which come from these rows.
            adapter = new PersonalCenterAdapter(getActivity(), myCenters, this);
            listView.setAdapter(adapter);
        }
        applyBgColor();

        // A click on this button reaches the final branch of onClick with no AppMyCenter tag, so
        // viewId is null and nothing opens.
        testButton = (Button) rootView.findViewById(com.danale.cloud.R.id.test);
        testButton.setOnClickListener(this);
    }

    /**
     * 设置背景色.
     */
    private void applyBgColor() {
        if (ViHomeApplication.sAppSetting != null) {
            String topBgColor = AppSettingUtil.getBgColor();
            // Only "#RRGGBB" (length 7) and "#AARRGGBB" (length 9) pass. For example, "#FF8800" is
            // applied, while "#F80" is skipped; Color.parseColor would throw
            // IllegalArgumentException on a length it does not accept.
            if (!TextUtils.isEmpty(topBgColor) && topBgColor.startsWith("#") && (topBgColor.length() == 7 || topBgColor.length() == 9)) {
                rootView.setBackgroundColor(Color.parseColor(topBgColor));
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshUserInfo();// 刷新用户账号信息
    }

    /**
     * 刷新用户头像、名称和列表.
     */
    public void refreshUserInfo() {
        // The account is looked up by the current user id first, then by the last login name if
        // that fails.
        String userId = UserAccountStore.getCurrentUserId(context);
        final String appUserName = UserAccountStore.getLastLoginUserName(context);
        Logger2.getCommDebugLogger().logDebug("appUserName:" + appUserName + ",userId:" + userId);
        account = accountDao.findByUserId(userId);
        Logger2.getCommDebugLogger().logDebug("account:" + account);
        if (account == null) {
            Logger2.getCommDebugLogger().logWarn("Could not found account info by " + userId);
            if (!StringUtil.isEmpty(appUserName)) {
                account = accountDao.findByAccount(appUserName);
                Logger2.getCommDebugLogger().logDebug("account:" + account);
            }
        }
        // Shows the account's name, or the no-nickname text when there is no account or its name
        // is empty.
        if (account != null) {
            String name = account.getUserName();
            if (!TextUtils.isEmpty(name)) {
                userName.setText(name);
            } else {
                userName.setText(R.string.user_nickname_no);
            }
        } else {
            userName.setText(R.string.user_nickname_no);
        }
        // The cached avatar URL for this user is shown at once; loadUserIcon then asks the server
        // for the current one.
        String userPic = UserPicPrefs.getUserPic(appContext, userId);
        loadUserIcon(userPic);
        FeedBackService.start();
        if (adapter != null && !CollectionUtils.isEmpty(myCenters)) {
            adapter.setMyCenters(myCenters);
        }
    }

    @Override
    public void onVisible() {
        Logger2.getCommDebugLogger().logDebug("======= onVisible =======");
        if (adapter != null && !CollectionUtils.isEmpty(myCenters)) {
            adapter.setMyCenters(myCenters);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click too soon after the previous one is dropped, whichever view it comes from.
        if (ClickUtil.isFastClick()) {//防止对某个Button快速连续点击.
            return;
        }
        if (view.getId() == R.id.iv_personal_user_layout) {
            String userId = UserAccountStore.getCurrentUserId(context);
            // The account is looked up again by user id only, without the name fallback used in
            // refreshUserInfo, so the extra passed on can be null.
            account = accountDao.findByUserId(userId);
            Intent informationIntent = new Intent(context, UserActivity.class);
            informationIntent.putExtra("account", account);
            startActivity(informationIntent);
        } else if (view.getId() == R.id.deleteImageView) {
            // The tag is the row's AppMyCenter. Removing it changes only the in-memory list; the
            // lock time is then recorded for the current family.
            AppMyCenter appMyCenter = (AppMyCenter) view.getTag();
            myCenters.remove(appMyCenter);
            if (adapter != null) {
                adapter.setMyCenters(myCenters);
            }
            AdTimeRecorder.recordLockTime(context, FamilyCache.getCurrentFamilyId());
        } else {
            Intent realIntent = null;
            // String concatenation turns a missing content description into the text "null", not
            // an empty string.
            String itemText = view.getContentDescription() + "";
            AppMyCenter appMyCenter = (AppMyCenter) view.getTag();
            Logger2.getCommLogger().logDebug("itemText:" + itemText + ",appMyCenter:" + appMyCenter);
            // The split uses "\\|" because a bare | is regex alternation. Example: "id|about"
            // gives ["id","about"] and opens AboutActivity; "url|shop|<address>" opens
            // StoreActivity with that address as webURL. A viewId with fewer than two parts opens
            // nothing.
            String viewId = appMyCenter != null ? appMyCenter.getViewId() : null;
            if (!TextUtils.isEmpty(viewId)) {
                String[] arrayList = viewId.split("\\|");
                if (arrayList.length >= 2) {
                    if (arrayList[0].equals("id")) {//跳转到指定的Activity.
                        if (arrayList[1].equals("family_manage")) {//家庭管理
                            // Family management returns early once the activity is started or the
                            // missing family is logged. When the user is not logged in, toLogin
                            // runs and realIntent stays null.
                            if (UserSession.getInstance(context).isLoggedIn()) {
                                Intent familyIntent = new Intent(context, NewFamilyDetailsActivity.class);
                                String familyId = FamilyManager.getCurrentFamilyId();
                                Family family = FamilyDao.getInstance().findById(familyId);
                                if (family != null) {
                                    familyIntent.putExtra("family_key", family);
                                    startActivity(familyIntent);
                                } else {
                                    Logger2.getLongLogger().logWarn("CurrentFamily is null." + "currentFamilyId:" + familyId);
                                }
                                return;
                            } else {
                                toLogin();
                            }


                        } else if (arrayList[1].equals("device_linkage")) {//情景联动
                            realIntent = new Intent(context, LinkageActivity.class);
                        } else if (arrayList[1].equals("message_setting")) {//消息推送设置
                            // Message settings also need a login. When the item has text, it is
                            // passed on as the bar title.
                            if (!UserSession.getInstance(context).isLoggedIn()) {
                                toLogin();
                            } else {
                                realIntent = new Intent(context, MessageSettingActivity.class);
                                if (!TextUtils.isEmpty(itemText)) {
                                    realIntent.putExtra("barTitle", itemText);
                                    realIntent.putExtra("showLanguage", true);
                                }
                            }

                        } else if (arrayList[1].equals("my_host")) {//我的主机
                            realIntent = new Intent(getActivity(), DeviceManagerActivity.class);
                        } else if (arrayList[1].equals("sound")) {//音效设置
                            realIntent = new Intent(context, WidgetSettingActivity.class);
                        } else if (arrayList[1].equals("service")) {//服务
                            realIntent = new Intent(context, AppServiceActivity.class);
                        } else if (arrayList[1].equals("about")) {//关于
                            realIntent = new Intent(context, AboutActivity.class);
                        } else if (arrayList[1].equals("mixpad")) {//mixpad管理
                            realIntent = new Intent(context, MixpadManagerActivity.class);
                        } else if (arrayList[1].equals("device_group")) {//智能组
                            realIntent = new Intent(context, GroupListActivity.class);
                        } else if (arrayList[1].equals("skills")) {//技能
                            realIntent = new Intent(context, ServiceListActitvity.class);
                        }
                    } else if (arrayList[0].equals("url")) {//跳转到指定的WebView.
                        if (arrayList[1].equals("shop")) {//网上商城
                            realIntent = new Intent(context, StoreActivity.class);
                            // The third part is used as the URL only when present. Because the
                            // whole viewId was split on "|", this part ends at the next "|" if
                            // there is one.
                            if (arrayList.length >= 3) {
                                realIntent.putExtra("webURL", arrayList[2]);
                            }
                        } else if (arrayList[1].equals("json")) {
                            realIntent = new Intent(context, StoreActivity.class);
                            UploadAdvClick.upload("1", "2");
                            if (arrayList.length >= 3) {
                                // The web title comes from the entry's language row for the
                                // current language, or from the English row when none exists; if
                                // neither exists, no webTitle is set.
                                AppMyCenterLanguageDao appMyCenterLanguageDao = new AppMyCenterLanguageDao();
                                AppMyCenterLanguage appMyCenterLanguage = appMyCenterLanguageDao.findLanguage(appMyCenter.getMyCenterId(), DeviceUtils3.getLanguage(context));
                                if (appMyCenterLanguage == null) {
                                    //如果找不到当前语言，就直接显示默认语言，即英文
                                    appMyCenterLanguage = appMyCenterLanguageDao.findLanguage(appMyCenter.getMyCenterId(), DeviceUtils3.getEnglishCode());
                                }
                                if (appMyCenterLanguage != null) {
                                    realIntent.putExtra("webTitle", appMyCenterLanguage.getName());
                                }
                                try {
                                    // The third part is read as a JSON array of objects with
                                    // language, url, event_id and title. Any object whose language
                                    // equals the current one sets webURL, so a later match
                                    // overwrites an earlier one. Any object with a title sets
                                    // web_title, so the last titled object wins.
                                    JSONArray jsonArray = new JSONArray(arrayList[2]);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject realJsonObject = jsonArray.getJSONObject(i);
                                        String rLanguage = realJsonObject.optString("language");
                                        String rUrl = realJsonObject.optString("url");
                                        String MTAEventId = realJsonObject.optString("event_id");//MTA统计的eventId
                                        // When event_id equals the given string resource, a custom
                                        // statistics event is sent under that same key.
                                        if (!StringUtil.isEmpty(MTAEventId) && MTAEventId.equals(getString(R.string.MTAClick_ZongChou_Click))) {
                                            StatService.trackCustomKVEvent(appContext, getString(R.string.MTAClick_ZongChou_Click), null);
                                        }
                                        if (!StringUtil.isEmpty(rLanguage) && rLanguage.equals(DeviceUtils3.getLanguage(context))) {
                                            realIntent.putExtra("webURL", rUrl);
                                        }
                                        if (realJsonObject.has("title")) {
                                            realIntent.putExtra("web_title", realJsonObject.getString("title"));
                                            realIntent.putExtra("is_set_web_title", true);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Logger2.getCommDebugLogger().logException(e);
                                }
                            }
                        } else if (arrayList[1].equals("tmall")) {
                            // This kind needs a non-empty third part; otherwise realIntent stays
                            // null and nothing opens.
                            if (arrayList.length >= 3 && !StringUtil.isEmpty(arrayList[2])) {
                                EventTracker2.trackEvent(getString(R.string.MTAClick_Me_shop_ID));
                                realIntent = new Intent(context, StoreActivity.class);
                                realIntent.putExtra("webTitle", itemText);
                                realIntent.putExtra("webURL", arrayList[2]);
                                realIntent.putExtra("need_show_share", true);
                                realIntent.putExtra("isCalculateTime", true);
                                realIntent.putExtra("isSuperiorProduct", true);
                            }
                        }
                    } else if (arrayList[0].equals("ad") && arrayList.length >= 3) {//广告条.
                        EventTracker2.trackEvent(getString(R.string.MTAClick_Me_ad1_ID));
                        AddedServiceInfo addedServiceInfo = AdServiceHelper.parseServiceInfo(arrayList[2]);
                        if ("normal".equals(addedServiceInfo.getUrl_type())) {//常规的url.
                            String url = addedServiceInfo.getUrl();
                            realIntent = new Intent(context, StoreActivity.class);
                            realIntent.putExtra("webURL", url);
                        } else if ("tmall".equals(addedServiceInfo.getUrl_type())) {
                            realIntent = new Intent(getActivity(), StoreActivity.class);
                            realIntent.putExtra("webURL", addedServiceInfo.getUrl());
                            realIntent.putExtra("isShowGoodsDetail", true);
                            realIntent.putExtra("need_show_share", true);
                            realIntent.putExtra("isSuperiorProduct", true);
                        }
                    }
                }
            }
            // Start failures, such as a target activity that cannot be found, are logged instead
            // of crashing the fragment.
            if (realIntent != null) {
                try {
                    startActivity(realIntent);
                } catch (Exception e) {
                    Logger2.getCommLogger().logException(e);
                }
            }
        }
    }

    private void loadUserIcon(String iconUrl) {
        // Shows the given URL right away, with the default portrait as placeholder, before the
        // server answer comes.
        ImageLoader.getInstance().displayImage(iconUrl, userIcon, R.drawable.bg_head_portrait_normal);
        // The fetcher is created once and reused, so its callback keeps comparing against the same
        // lastIconUrl field.
        if (iconLoader == null) {
            iconLoader = new AccountIconFetcher() {

                @Override
                public void onIconResult(String picUrl, int resultCode, String userName) {
                    Logger2.getCommLogger().logDebugHeader();
                    // A non-zero result code is ignored, and the avatar shown so far stays.
                    if (resultCode != 0) {
                        return;
                    }
                    // The comparison ignores case. On a change, the URL is saved for the user and
                    // its cached image is evicted so the new picture is fetched rather than served
                    // stale. Example: lastIconUrl "" and a server URL lead to save and reload; the
                    // same URL on the next resume is only logged.
                    if (!picUrl.equalsIgnoreCase(lastIconUrl)) {
                        UserPicPrefs.saveUserPic(appContext, userId, picUrl);
                        lastIconUrl = picUrl;
                        //清除该图片的缓存后重新加载.
                        ImageLoader.getInstance().evictCache(picUrl);
                        ImageLoader.getInstance().displayImage(picUrl, userIcon, R.drawable.bg_head_portrait_normal);
                    } else {
                        Logger2.getCommLogger().logDebug("User icon not change,don't reload icon." + "picUrl:" + picUrl);
                    }
                }
            };
        }
        Logger2.getCommLogger().logDebug("mGetAccountIcon:" + iconLoader);
        // A new request is posted on every call, that is, every refreshUserInfo, with the app id
        // and the server session id.
        iconLoader.postAccountIconRequest(AppConstants.APP_ID, userId, SessionIdStore.getServerSessionId(appContext));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so events reach this fragment only while it is
        // resumed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending avatar requests are cancelled. The field is then cleared, so a later
        // loadUserIcon would build a new fetcher.
        if (iconLoader != null) {
            iconLoader.cancelRequests();//取消申请拉取user icon.
            iconLoader = null;
        }
    }
}
