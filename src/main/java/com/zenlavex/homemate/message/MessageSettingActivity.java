/*
 * Builds a settings screen with message-push options for the current family, app preferences such
 * as voice and vibration, agreement links and a configurable personal-center list. onCreate reads
 * intent extras into showLanguage and languageEnabled before initViews runs, because the language
 * row, the voice and vibrate switches and the empty-state view are shown or hidden from those
 * flags. Each onResume and each onRefresh event runs refreshSettings, which asks DeviceDao which
 * message rows apply and fills their texts from MessagePushDao records. Throughout, a MessagePush
 * with isPush 0 is shown as on and 1 as off. The drink-water switch is flipped in onClick before
 * the server answers and sent through pushResultListener, whose callback flips it back when the
 * result is non-zero.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.UploadAdvClick;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.user.AboutActivity;
import com.zenlavex.homemate.user.AgreementHelper;
import com.zenlavex.homemate.user.LanguageSettingActivity;
import com.zenlavex.homemate.user.PersonalCenterAdapter2;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.MyCenterUtil;
import com.zenlavex.homemate.util.ObjectParser;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSettingActivity extends BaseActivity {

    /**
     * Intent extra key; the language flag is read only when this extra is present with a non-null
     * value.
     */
    public static final String BAR_TITLE_EXTRA = "barTitle";
    /**
     * Boolean intent extra key, read only when the title extra is also present; it defaults to
     * false.
     */
    public static final String SHOW_LANGUAGE_EXTRA = "showLanguage";
    private View emptySettingView;//空的View
    private View allMessageSettingView;//全部消息设置
    private CustomItemView timingMessageItem;//定时开关消息
    private CustomItemView energyRemindItem;//节能提醒消息
    private View drinkWaterSettingView;//饮水提醒
    private MessagePushDao messagePushDao;
    /**
     * Drink-water reminder record (type 21) shared by initDrinkWaterSwitch, the onOffButton click
     * and pushResultListener; its isPush is flipped in place and the object survives across
     * resumes.
     */
    private MessagePush drinkWaterMessagePush;
    private SwitchButton onOffButton;//饮水提醒
    private DeviceDao deviceManager;

    private CustomItemView languageItem;
    private String languageCode;
    private String languageName;

    private CustomItemView voiceItem;

    private CustomItemView vibrateItem;

    private CustomItemView userLicenseItem;

    private CustomItemView privacyItem;

    private ListView personalListView;
    private PersonalCenterAdapter2 personalAdapter;
    private MessagePushModel pushResultListener;
    /**
     * True only when the intent asked for it and APP_CHANNEL matches the value checked in
     * onCreate; it gates the language row.
     */
    private boolean showLanguage = false;
    /**
     * Holds the raw intent flag without the channel check; it gates the voice and vibrate switches
     * and the empty-state view.
     */
    private boolean languageEnabled;
    private List<AppMyCenter> personalCenterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting_activity);
        // Both flags stay false unless the title extra is present; the bar title changes only when
        // the language flag is requested.
        if (getIntent() != null && getIntent().getStringExtra(BAR_TITLE_EXTRA) != null) {
            showLanguage = getIntent().getBooleanExtra(SHOW_LANGUAGE_EXTRA, false);
            // Copied before the channel filter below, so languageEnabled can be true while
            // showLanguage ends up false.
            languageEnabled = showLanguage;
            NavigationBar bar = (NavigationBar) findViewById(R.id.navigationBar);
            if (showLanguage) {
                bar.setCenterTitleText(getResources().getString(R.string.setting));
            }
        }
        // Must run before initViews, because initLanguageItem reads showLanguage to decide whether
        // the row is visible.
        showLanguage = showLanguage && AppConstants.APP_CHANNEL.equals("ZhiJia365");
        initViews();
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        emptySettingView = findViewById(R.id.emptySetting);
        allMessageSettingView = findViewById(R.id.allMessageSetting);
        timingMessageItem = (CustomItemView) findViewById(R.id.timingMessageSettingItem);
        timingMessageItem.setOnClickListener(this);
        energyRemindItem = (CustomItemView) findViewById(R.id.energyRemindSettingItem);
        energyRemindItem.setOnClickListener(this);
        drinkWaterSettingView = findViewById(R.id.drinkWaterSettingItem);
        onOffButton = (SwitchButton) findViewById(R.id.onOffButton);
        voiceItem = (CustomItemView) findViewById(R.id.civ_set_voice);
        vibrateItem = (CustomItemView) findViewById(R.id.civ_set_vibrate);
        userLicenseItem = (CustomItemView) findViewById(R.id.civ_set_userlicense);
        privacyItem = (CustomItemView) findViewById(R.id.civ_set_Privacy);
        userLicenseItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        onOffButton.setOnClickListener(this);
        deviceManager = DeviceDao.getInstance();
        messagePushDao = new MessagePushDao();
        // pushResultListener is created here, before any click can send a drink-water change;
        // initSwitches relies on languageEnabled already set in onCreate.
        initPushListener();
        initLanguageItem();
        initSwitches();
    }

    //初始化个人信息
    private void initPersonalList() {
        personalListView = (ListView) findViewById(R.id.lv_personal);
        // Re-read on every resume; when the list is empty no adapter is set, so the list view
        // keeps whatever adapter an earlier resume gave it.
        personalCenterList = MyCenterUtil.getMyCenterList(mAppContext);
        if (!CollectionUtils.isEmpty(personalCenterList)) {
            // The activity is passed in as listener, and onClick treats a view whose tag is an
            // AppMyCenter as one of these rows.
            personalAdapter = new PersonalCenterAdapter2(this, personalCenterList, this);
            personalListView.setAdapter(personalAdapter);
        }
    }

    private void initLanguageItem() {
        languageItem = (CustomItemView) findViewById(R.id.languageItemView);
        // The click listener is attached even when the row ends up hidden.
        languageItem.setOnClickListener(this);
        if (showLanguage) {
            languageItem.setVisibility(View.VISIBLE);
            languageCode = DeviceUtils3.getLanguage(mContext);
            // Maps the current language code to its display name; a code not listed here leaves
            // languageName unchanged, null on the first pass, and that value is set as the right
            // text.
            switch (languageCode) {
                case "zh":
                    languageName = getResources().getString(R.string.set_language_zh);//中文简体
                    break;
                case "zh_TW":
                    languageName = getResources().getString(R.string.set_language_zh_rhk);//中文繁体
                    break;
                case "en":
                    languageName = getResources().getString(R.string.set_language_en);//英文
                    break;
                case "ja":
                    languageName = getResources().getString(R.string.set_language_ja);//日文
                    break;
                case "fr":
                    languageName = getResources().getString(R.string.set_language_fr);//法文
                    break;
                case "de":
                    languageName = getResources().getString(R.string.set_language_de);//德文
                    break;
                case "pt":
                    languageName = getResources().getString(R.string.set_language_pt);//葡萄牙语
                    break;
                case "pt_BR":
                    languageName = getResources().getString(R.string.set_language_pt_br);//葡萄牙语—巴西
                    break;
                case "es":
                    languageName = getResources().getString(R.string.set_language_es);//西班牙
                    break;
                case "ko":
                    languageName = getResources().getString(R.string.set_language_ko);//韩语
                    break;
                case "vi_VN":
                    languageName = getResources().getString(R.string.set_language_vi);//越南语
                    break;
            }
            languageItem.setRightText(languageName);
        } else {
            languageItem.setVisibility(View.GONE);
        }
    }

    public void initPushListener() {
        pushResultListener = new MessagePushModel() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                Logger2.getMessageLogger().logDebug("onSetMessagePushResult() - result：" + result);
                // A non-zero result is a failure, so the flip made in onClick is reverted: if
                // isPush was 1 before the tap, the tap set it to 0 and turned the switch on; here
                // isPush 0 gives fresh true, so isPush goes back to 1 and the switch back to off.
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                    boolean fresh = false;
                    if (drinkWaterMessagePush.getIsPush() == 0) {
                        fresh = true;
                    } else {
                        fresh = false;
                    }
                    if (fresh) {
                        drinkWaterMessagePush.setIsPush(1);
                    } else {
                        drinkWaterMessagePush.setIsPush(0);
                    }
                    onOffButton.setIsOn(!fresh, true);
                }
                // The dialog shown by the switch click is dismissed on success and on failure
                // alike.
                dismissDialog();
            }
        };
    }

    public void initSwitches() {
        // Voice and vibrate depend only on the intent flag, not on the channel check; their state
        // is loaded from AppSettingsPrefs and each toggle is written straight back to it.
        if (languageEnabled) {
            vibrateItem.setVisibility(View.VISIBLE);
            voiceItem.setVisibility(View.VISIBLE);
            voiceItem.setRightCheck(AppSettingsPrefs.isVoiceEnabled());
            vibrateItem.setRightCheck(AppSettingsPrefs.isVibrateEnabled());
            vibrateItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton switchButton, View triggeringView, boolean whetherOn) {
                    Logger2.getSettingsLogger().logVerbose("设置震动开关：" + whetherOn);
                    AppSettingsPrefs.setVibrateEnabled(whetherOn);
                }
            });

            voiceItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton switchButton, View triggeringView, boolean whetherOn) {
                    Logger2.getSettingsLogger().logVerbose("设置声音开关：" + whetherOn);
                    AppSettingsPrefs.setVoiceEnabled(whetherOn);
                }
            });
        }
        //隐私政策
        if (AgreementHelper.hasPrivacyUrl(mAppContext)) {
            privacyItem.setVisibility(View.VISIBLE);
        } else {
            privacyItem.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        // Runs before super.onResume on every resume, so changes made in the timing or
        // energy-reminder screens show on return.
        refreshSettings();
        initPersonalList();
        super.onResume();
    }

    /**
     * 刷新消息设置
     */
    public void refreshSettings() {
        // When not logged in only a toast is shown; the rows keep whatever visibility they had.
        boolean isLogin = UserSession.getInstance(mAppContext).isLoggedIn();
        Logger2.getMessageLogger().logDebug("refreshMessageSetting isLogin" + isLogin);
        if (isLogin) {
            // The timing row appears only when the family has controllable devices.
            List<Device> controlDevices = deviceManager.queryControllableDevices(familyId);
            if (controlDevices.isEmpty()) {
                timingMessageItem.setVisibility(View.GONE);
            } else {
                refreshTimingMessageText();
                timingMessageItem.setVisibility(View.VISIBLE);
            }
            // The energy-reminder row needs at least one active device.
            int activeCount = deviceManager.countActiveDevices(familyId);
            if (activeCount < 1) {
                energyRemindItem.setVisibility(View.GONE);
            } else {
                refreshEnergyRemindText();
                energyRemindItem.setVisibility(View.VISIBLE);
            }
            // The drink-water row needs a device of type 101; initDrinkWaterSwitch runs only in
            // that case, so drinkWaterMessagePush stays null otherwise.
            List<Device> sensors = deviceManager.queryDevicesByTypesRaw(familyId, new int[]{101});
            boolean wpFlag = CollectionUtils.isNotEmpty(sensors);
            if (wpFlag) {
                drinkWaterSettingView.setVisibility(View.VISIBLE);
                initDrinkWaterSwitch();
            } else {
                drinkWaterSettingView.setVisibility(View.GONE);
            }
            // When no row applies the whole message block is hidden, and the empty view appears
            // only when neither language flag is set, since the screen then still holds other
            // settings.
            if (controlDevices.isEmpty() && activeCount < 1 && !wpFlag) {
                allMessageSettingView.setVisibility(View.GONE);
                if (!showLanguage && !languageEnabled) {
                    emptySettingView.setVisibility(View.VISIBLE);
                } else {
                    emptySettingView.setVisibility(View.GONE);
                }
            } else {
                allMessageSettingView.setVisibility(View.VISIBLE);
                emptySettingView.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showToastResId(R.string.NOT_LOGIN_ERROR);
        }
    }

    private void refreshTimingMessageText() {
        // Timing-message record (type 0) for the inherited userId and familyId; a missing record
        // is treated as isPush 0 and so shown as on.
        MessagePush messagePush = messagePushDao.findByUserFamilyType(userId,
                familyId, 0);
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setIsPush(0);
            messagePush.setType(0);
        }
        timingMessageItem.setRightText(getString((messagePush.getIsPush() == 0) ? R.string.device_on
                : R.string.device_off));
    }

    private void refreshEnergyRemindText() {
        String remindContent = "";
        // Latest energy-reminder record (type 11) for the family; when there is none, a default of
        // 10:00 to 16:00 with week 255 and isPush 0 is used, so the row shows that interval.
        MessagePush messagePush = messagePushDao.findLatestByFamilyType(familyId, 11);
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid("");
            messagePush.setTaskId("");
            messagePush.setStartTime("10:00:00");
            messagePush.setEndTime("16:00:00");
            messagePush.setWeek(255);
            messagePush.setIsPush(0);
            messagePush.setType(11);
        }
        // isPush 1 means off, so the row shows the off label and no time range.
        if (messagePush.getIsPush() == 1) {
            energyRemindItem.setRightText(getString(R.string.device_off));
        } else {
            String startTime = messagePush.getStartTime();
            // Empty times become 00:00:00; if both are empty, start equals end and the all-day
            // text is shown.
            if (TextUtils.isEmpty(startTime)) {
                startTime = "00:00:00";
            }
            String endTime = messagePush.getEndTime();
            if (TextUtils.isEmpty(endTime)) {
                endTime = "00:00:00";
            }
            String[] startTimes = startTime.split(":");
            String[] endTimes = endTime.split(":");
            // Only hours and minutes are used; a time without a colon leaves remindContent empty
            // and the row shows blank text.
            if (startTimes.length > 1 && endTimes.length > 1) {
                // Each part is parsed with ObjectParser.integerOrZero.
                int startH = ObjectParser.integerOrZero(startTimes[0]);
                int startM = ObjectParser.integerOrZero(startTimes[1]);
                int endH = ObjectParser.integerOrZero(endTimes[0]);
                int endM = ObjectParser.integerOrZero(endTimes[1]);
                // A start later than the end means the window crosses midnight: 22:30 to 06:00 has
                // startH 22 above endH 6, giving start, the "to" text, the "tomorrow" text, then
                // end.
                if (startH > endH || (startH == endH && startM > endM)) {
                    remindContent = TimeUtil.formatTime(mAppContext, startH, startM) + mContext.getString(R.string.time_interval_to) + mContext.getString(R.string.time_interval_tomorrow) +
                            TimeUtil.formatTime(mAppContext, endH, endM);
                } else if (endH == startH && endM == startM) {
                    // Equal start and end, for example 00:00 to 00:00, is shown as all day.
                    remindContent = mContext.getString(R.string.time_interval_all_day);
                } else {
                    remindContent = TimeUtil.formatTime(mAppContext, startH, startM) + mContext.getString
                            (R.string.time_interval_to) +
                            TimeUtil.formatTime(mAppContext, endH, endM);
                }
            }
            energyRemindItem.setRightText(remindContent);
        }
    }

    private void initDrinkWaterSwitch() {
        // Uses the id from UserAccountStore, not the inherited userId that
        // refreshTimingMessageText uses.
        String uid = UserAccountStore.getCurrentUserId(this);
        List<MessagePush> wRMessagePushList = messagePushDao.listByUserFamilyType(uid, familyId, 21);
        // The first type-21 record for this user and family is used; when the query finds none,
        // the object from an earlier resume is kept.
        if (CollectionUtils.isNotEmpty(wRMessagePushList)) {
            drinkWaterMessagePush = wRMessagePushList.get(0);
        }
        // A default record is built only when none was found and none was cached; it is not stored
        // here and is only sent when the switch is toggled.
        if (drinkWaterMessagePush == null) {
            Logger2.getRemindLogger().logWarn("mDWRMessagePush is null ,need init");
            drinkWaterMessagePush = new MessagePush();
            drinkWaterMessagePush.setAuthorizedId(0);
            drinkWaterMessagePush.setEndTime("00:00:00");
            drinkWaterMessagePush.setIsPush(0);
            drinkWaterMessagePush.setStartTime("00:00:00");
            drinkWaterMessagePush.setType(21);
            drinkWaterMessagePush.setUserId(UserAccountStore.getCurrentUserId(this));
            drinkWaterMessagePush.setFamilyId(familyId);
            drinkWaterMessagePush.setWeek(255);
            drinkWaterMessagePush.setDelFlag(0);
        }
        // The switch is on when isPush is 0.
        onOffButton.setIsOn(drinkWaterMessagePush.getIsPush() == 0);
    }

    @Override
    public void onClick(View v) {
        // A click that comes too fast is dropped before both the tag handling and the id switch,
        // and super.onClick is not reached.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Views without a tag skip straight to the id switch below.
        AppMyCenter myCenter = (AppMyCenter) v.getTag();
        if (myCenter != null) {
            String rightView = myCenter.getViewId();
            if (!TextUtils.isEmpty(rightView)) {
                // viewId is pipe-separated: "id|about" opens the About screen, and "url|json"
                // opens the store page, with an optional third part holding a JSON array.
                String[] rightIds = rightView.split("\\|");
                if (rightIds.length >= 2) {
                    Intent intent = null;
                    if (rightIds[0].equals("id")) {
                        if (rightIds[1].equals("about")) {
                            // 关于
                            intent = new Intent(mContext, AboutActivity.class);
                        }
                    } else if (rightIds[0].equals("url") && rightIds[1].equals("json")) {
                        intent = new Intent(mContext, StoreActivity.class);
                        UploadAdvClick.upload("1", "2");
                        if (rightIds.length >= 3) {
                            AppMyCenterLanguageDao myCenterLanguageDao = new AppMyCenterLanguageDao();
                            // The page title comes from the localized name for the current
                            // language, falling back to the English code when that lookup returns
                            // null.
                            AppMyCenterLanguage myCenterLanguage = myCenterLanguageDao.findLanguage(myCenter.getMyCenterId(), DeviceUtils3.getLanguage(mContext));
                            if (myCenterLanguage == null) {
                                myCenterLanguage = myCenterLanguageDao.findLanguage(myCenter.getMyCenterId(), DeviceUtils3.getEnglishCode());
                            }
                            if (myCenterLanguage != null) {
                                intent.putExtra("webTitle", myCenterLanguage.getName());
                            }

                            try {
                                // Each element needs "language" and "url"; getString throws on a
                                // missing key, which ends the loop through the catch, but the
                                // intent built so far is still started.
                                JSONArray jsonArray = new JSONArray(rightIds[2]);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject eJSON = jsonArray.getJSONObject(i);
                                    String language = eJSON.getString("language");
                                    String url = eJSON.getString("url");

                                    //点击事件上传
                                    String eventId = eJSON.optString("event_id");
                                    if (!StringUtil.isEmpty(eventId) && eventId.equals(getString(R.string.MTAClick_ZongChou_Click))) {
                                        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_ZongChou_Click), null);
                                    }

                                    // The URL is set only when the element's language matches the
                                    // current one; with several matches the last wins, with none
                                    // no webURL extra is added.
                                    if (!StringUtil.isEmpty(language) && language.equals(DeviceUtils3.getLanguage(mContext))) {
                                        intent.putExtra("webURL", url);
                                    }


                                    if (eJSON.has("title")) {
                                        String title = eJSON.getString("title");
                                        intent.putExtra("web_title", title);
                                        intent.putExtra("is_set_web_title", true);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Logger2.getCommDebugLogger().logException(e);
                            }
                        }
                    }
                    // Stays null when the parts match neither pattern, for example "id|other".
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        }
        // The tag handling above does not return, so every view still goes through this switch by
        // id.
        switch (v.getId()) {
            case R.id.civ_set_userlicense:
                AgreementHelper.showUserAgreement(this);
                break;
            case R.id.civ_set_Privacy:
                AgreementHelper.showPrivacyPolicy(this);
                break;
            case R.id.timingMessageSettingItem:
                // Returning here skips super.onClick for the timing and energy rows; the other
                // cases fall through to it.
                startActivity(new Intent(this, TimingMessageSettingActivity.class));
                return;
            case R.id.energyRemindSettingItem:
                startActivity(new Intent(this, EnergySavingRemindSettingActivity.class));
                return;
            case R.id.languageItemView:
                startActivity(new Intent(mAppContext, LanguageSettingActivity.class));
                break;
            case R.id.onOffButton:
                Logger2.getRemindLogger().logWarn("setting water purification drink water remind");
                // Same flip as in pushResultListener: the switch changes before the server
                // answers, and the callback reverts it on failure and dismisses this dialog.
                // drinkWaterMessagePush is set by initDrinkWaterSwitch, which runs when the
                // drink-water row is shown.
                showDialog();
                boolean fresh = false;
                if (drinkWaterMessagePush.getIsPush() == 0) {
                    fresh = true;
                } else {
                    fresh = false;
                }
                if (fresh) {
                    drinkWaterMessagePush.setIsPush(1);
                } else {
                    drinkWaterMessagePush.setIsPush(0);
                }
                onOffButton.setIsOn(!fresh, true);
                pushResultListener.sendMessagePush(drinkWaterMessagePush);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onBarLeftClick(View v) {
        // Routes the bar's left button through onBackPressed so both paths record the same back
        // event.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_Back), null);
        super.onBackPressed();
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // Rebuilds the message rows whenever a view event arrives.
        refreshSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushResultListener != null) {
            // Stops the push-result listener once the screen is destroyed.
            pushResultListener.stopProcessResult();
        }
    }
}
