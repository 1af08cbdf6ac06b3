/*
 * Guides the user through the first screen of adding a device over its own Wi‑Fi access point. It
 * picks the instruction text, title and picture either from the localized step info of a scanned
 * QR code or from the add-device scheme string, and for some schemes it enables the next button
 * only after a confirmation tick. Tapping next runs checks in order: location services on,
 * location permission granted through Dexter, then Wi‑Fi enabled. A failed check opens a dialog or
 * a settings screen, and onActivityResult resumes the chain when the user returns. When all pass,
 * startSearchActivity resets the shared socket client and config manager, then opens
 * ApConfigSearchActivity with the scheme, device name and remembered SSID.
 */
package com.zenlavex.homemate.device.ap;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageDisplayOptions;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.permission.LocationPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ThreeTabView;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Screen content is set once in onCreate. After that, clicks, permission callbacks and
 * onActivityResult drive the permission flags, the dialogs and the move to the search screen.
 */
public class ApConfig1Activity extends BaseActivity {

    private static final String TAG = ApConfig1Activity.class.getName();
    /**
     * These request codes tell onActivityResult which settings screen the user came back from. The
     * location one reruns the permission check; the Wi‑Fi one goes straight to the search screen
     * if Wi‑Fi is now on.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 1;
    private static final int REQUEST_WIFI_SETTINGS = 2;
    private NavigationBar navigationBar;
    private ImageView backgroundImageView;
    private TextView tipTextView1;
    private AnimationDrawable animationDrawable;
    private TextView tipTextView2;
    private TextView tipTextView3;
    private LinearLayout checkLayout;
    private CheckBox checkBox;
    private TimingCountdownTabView remoteSelectTab;
    private ThreeTabView threeTabView;
    private RelativeLayout remoteSelectLayout;
    private Button nextButton;
    /**
     * Both image fields are set in initData before any view work in onCreate.
     */
    private ImageLoader imageLoader;
    private ImageDisplayOptions imageOptions;
    private AppProductType productType;
    private String deviceTypeName;
    private QRCode qrCode;
    private String addDeviceScheme;
    /**
     * Optional device read from the "ble_device" extra. It is forwarded unchanged to the search
     * screen, and only when present.
     */
    private Device bleDevice;
    private LocationPermissionListener locationPermissionListener;
    /**
     * Set by the first granted callback of a check, so startApConfig runs only once even if both
     * requested permissions report as granted. Cleared before each permission check is started.
     */
    private boolean permissionHandled;
    /**
     * Set once a permanent denial has shown the settings dialog, so later denial callbacks show no
     * second dialog. Only checkLocationPermission clears it.
     */
    private boolean permissionDeniedHandled;
    /**
     * Both dialogs are kept in fields so that reopening one first dismisses the instance still
     * showing, instead of stacking a second copy.
     */
    private CustomizeDialog locationDialog;
    private CustomizeDialog permissionDialog;
    /**
     * Reports the Wi‑Fi state and the current SSID for startApConfig and getOldSsid. wifiManager
     * below is used only for the scan test on old API levels.
     */
    private WifiHelper apConfigHelper;
    private WifiManager wifiManager;
    private GifDrawable gifDrawable;
    /**
     * True when this screen was reached from a scan result. For the clothes-horse schemes it
     * decides whether a remote starts preselected.
     */
    private boolean fromScannedResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the QR branch below, which uses imageLoader and imageOptions.
        initData();
        setContentView(R.layout.ap_config1_activity);
        apConfigHelper = new WifiHelper(mAppContext);
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        backgroundImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        tipTextView1 = (TextView) findViewById(R.id.tipTextView1);
        tipTextView2 = (TextView) findViewById(R.id.tipTextView2);
        // The second tip works as a link to showHelpDialog.
        tipTextView2.setOnClickListener(this);
        tipTextView3 = (TextView) findViewById(R.id.tipTextView3);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        remoteSelectLayout = (RelativeLayout) findViewById(R.id.rl_remote_select);
        checkBox = (CheckBox) findViewById(R.id.cb_check);
        checkBox.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        Intent intent = getIntent();
        productType = (AppProductType) intent.getSerializableExtra("productType");
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        // The scheme is normalized to empty here, so the equals comparisons below and in
        // showHelpDialog need no null check.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        qrCode = (QRCode) intent.getSerializableExtra("QRCode");
        fromScannedResult = intent.getBooleanExtra("from_scanned_result", false);
        // A QR code takes precedence: its step info sets the tip, title and picture, and the whole
        // scheme chain below is skipped. The scheme is still passed to the manual link and to the
        // search screen.
        if (qrCode != null) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            // Lookup order is the device language first, then English when no localized entry
            // exists.
            DeviceLanguage deviceLanguageEntity = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), DeviceUtils3.getLanguage(mAppContext));
            if (deviceLanguageEntity == null) {
                deviceLanguageEntity = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), DeviceUtils3.getEnglishCode());
            }
            if (deviceLanguageEntity != null) {
                String stepInfo = deviceLanguageEntity.getStepInfo();
                // A localized entry with empty step info is swapped for the English one, but only
                // for QR types containing an underscore. For example, type "a_b" with empty local
                // text reads the English text, while type "ab" keeps the empty text and ends up
                // with an empty name.
                if (TextUtils.isEmpty(stepInfo) && !TextUtils.isEmpty(qrCode.getType()) && qrCode.getType().contains("_")) {
                    deviceLanguageEntity = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), DeviceUtils3.getEnglishCode());
                    stepInfo = deviceLanguageEntity == null ? null : deviceLanguageEntity.getStepInfo();
                }
                // stepInfo is "name@imageUrl@tip"
                String info[] = (stepInfo == null ? "" : stepInfo).split("@");
                // Example: "Plug@img-url@Hold the button" gives name "Plug", image URL "img-url"
                // and tip "Hold the button". With only "Plug@img-url" the tip stays null and
                // tipTextView1 keeps its layout text. A null step info splits "" into one empty
                // part, so the name becomes empty.
                deviceTypeName = info[0];
                String tip1 = null;
                if (info.length > 1) {
                    tip1 = info[1];
                }
                String tip2 = null;
                if (info.length > 2) {
                    tip2 = info[2];
                }
                if (tip2 != null) {
                    tipTextView1.setText(tip2);
                }
                // Only English puts the name before "add" with a space. Other languages get "add",
                // a space and the name. The non-QR branch below also treats other Western
                // languages like English.
                if (DeviceUtils3.isEnLocale()) {
                    navigationBar.setCenterTitleText(deviceTypeName + " " + getString(R.string.add));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.add) + " " + deviceTypeName);
                }
                // The picture comes from the URL part of the step info, not from a drawable
                // resource. While it loads, the image is hidden and a loading dialog shows.
                imageLoader.displayImage(tip1, backgroundImageView, imageOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        backgroundImageView.setVisibility(View.INVISIBLE);
                        showDialogNow(null, getString(R.string.loading0));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri,
                                                View view, Throwable failReason) {
                        // On failure only the dialog closes. The image view stays invisible, since
                        // only onLoadingComplete makes it visible again.
                        dismissDialog();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri,
                                                  View view, Bitmap loadedImage) {
                        backgroundImageView.setVisibility(View.VISIBLE);
                        dismissDialog();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri,
                                                   View view) {
                        dismissDialog();
                    }
                });
            }
        } else {
            // Without a QR code the name comes from the "deviceTypeName" extra and defaults to
            // empty.
            deviceTypeName = getIntent().getStringExtra("deviceTypeName");
            if (deviceTypeName == null) {
                deviceTypeName = "";
            }
            if (DeviceUtils3.isEnLocale() || DeviceUtils3.isOtherWesternLanguage()) {
                navigationBar.setCenterTitleText(deviceTypeName + " " + getString(R.string.add));
            } else {
                navigationBar.setCenterTitleText(getString(R.string.add) + " " + deviceTypeName);
            }
            // Each scheme branch sets the tip and picture. Branches that cast the image drawable
            // to AnimationDrawable need that resource to be an animation list, and the animation
            // they start is stopped in onDestroy. A scheme that matches no branch keeps the
            // layout's own tip and picture.
            if (addDeviceScheme.equals("socket/coco")) {
                // This branch animates the drawable already set in the layout instead of setting a
                // new resource.
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("hanger/liangba")) {
                tipTextView1.setText(getString(R.string.liangba_clotheshorse_add_tip));
                backgroundImageView.setImageResource(R.drawable.bg_aoke_liangba);
            } else if (addDeviceScheme.equals("hanger/zicheng") ||
                    addDeviceScheme.equals("hanger/banghe") ||
                    addDeviceScheme.equals("hanger/mairun")) {
                // These three schemes show the two-remote selector, whose tabs swap the picture.
                setupRemoteSelect();
                tipTextView1.setText(getString(R.string.device_clotheshorse_add_tip_oujia));
            } else if (addDeviceScheme.equals("hanger/aoke")) {
                tipTextView1.setText(getString(R.string.device_clotheshorse_add_aoke_tip));
                backgroundImageView.setImageResource(R.drawable.bg_aoke_liangyi);
            } else if (addDeviceScheme.equals("socket/s20c")) {
                tipTextView1.setText(getString(R.string.device_add_s20c_text));
                backgroundImageView.setImageResource(R.drawable.bg_s20c1_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("socket/s31_us")) {
                tipTextView1.setText(getString(R.string.device_add_s20c_text));
                backgroundImageView.setImageResource(R.drawable.bg_s31_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("socket/s30")) {
                tipTextView1.setText(getString(R.string.device_add_s20c_text));
                backgroundImageView.setImageResource(R.drawable.bg_s30_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("socket/s25_us") || addDeviceScheme.equals("socket/b25_eu")
                    || addDeviceScheme.equals("socket/b25_uk") || addDeviceScheme.equals("socket/b25_aus")) {
                tipTextView1.setText(getString(R.string.device_add_s20c_text));
                backgroundImageView.setImageResource(R.drawable.icon_bg_socket_s25_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("socket/yidong")) {
                tipTextView1.setText(getString(R.string.device_add_yidong_text));
                // Any language other than "zh" gets the first animation; "zh" gets the second.
                if (!"zh".equals(DeviceUtils3.getLanguage(mAppContext))) {
                    backgroundImageView.setImageResource(R.drawable.icon_bg_socket_yd_anim);
                } else {
                    backgroundImageView.setImageResource(R.drawable.icon_bg_yidong_anim);
                }
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("socket/yidong_wfg3")) {
                tipTextView1.setText(getString(R.string.device_add_yidong_text));
                backgroundImageView.setImageResource(R.drawable.icon_bg_yidong_wfg_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("socket/lincoln")) {
                tipTextView1.setText(getString(R.string.device_add_feidiao_text));
                backgroundImageView.setImageResource(R.drawable.icon_bg_feidiao_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("socket/xiaoe")) {
                tipTextView1.setText(getString(R.string.device_add_feidiao_xiaoe_text));
                backgroundImageView.setImageResource(R.drawable.bg_feidiaoxiaoe);
            } else if (addDeviceScheme.equals("socket/zfcstrip")) {
                tipTextView1.setText(getString(R.string.device_add_zfc_text));
                backgroundImageView.setImageResource(R.drawable.bg_zfcstrip);
            } else if (addDeviceScheme.equals("remote/xiaofang")) {
                tipTextView1.setText(getString(R.string.device_add_xiaofang_tv_text));
                backgroundImageView.setImageResource(R.drawable.icon_bg_xiaofang_tv_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("sensor/co") || addDeviceScheme.equals("sensor/hcho")) {
                tipTextView1.setText(getString(R.string.device_add_add_co_formalin_tips));
                backgroundImageView.setImageResource(R.drawable.bg_formaldehyde_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();

            } else if (addDeviceScheme.equals("remote/rfallone")) {
                tipTextView1.setText(getString(R.string.device_add_rf));
                backgroundImageView.setImageResource(R.drawable.bg_add_zigbee);
            } else if (addDeviceScheme.equals("curtainmotor/wifi")) {
                tipTextView1.setText(getString(R.string.wifi_match_motor));
                backgroundImageView.setImageResource(R.drawable.bg_add_curtain_motor);
            } else if (addDeviceScheme.equals("water/water_purification")) {
                tipTextView1.setText(getString(R.string.water_purification_add_tip));
                backgroundImageView.setImageResource(R.drawable.bg_water);
            } else if (addDeviceScheme.equals("hanger/yushun")) {
                tipTextView1.setText(getString(R.string.add_yunshun_tip));
                backgroundImageView.setImageResource(R.drawable.bg_yushun_liangyi);
            } else if (addDeviceScheme.equals("hanger/zenlavex")) {
                // A scanned "hanger/zenlavex" opens on tab 1 with the second remote preselected.
                // Otherwise it opens on tab 0.
                setupClotheshorseView(fromScannedResult ? 1 : 0, fromScannedResult, true);
            } else if (addDeviceScheme.equals("hanger/zenlavex_ly20w")) {
                setupClotheshorseView(0, fromScannedResult, false);
            } else if (addDeviceScheme.equals("hanger/zenlavex_ly30w")) {
                setupClotheshorseView(2, fromScannedResult, false);
            } else if (addDeviceScheme.equals("hanger/zenlavex_a20")) {
                setupClotheshorseView(1, fromScannedResult, false);
            } else if (addDeviceScheme.equals("light/wifiledlight")) {
                tipTextView1.setText(getString(R.string.device_add_colorful_light_text));
                // The GIF plays at normal speed (factor 1). If decoding throws, the exception is
                // only printed and the image view keeps its layout drawable.
                try {
                    gifDrawable = new GifDrawable(getResources(), R.drawable.colorful_light_anim);
                    gifDrawable.setSpeed(1f);
                    backgroundImageView.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (addDeviceScheme.equals("host/alarmHost")) {
                tipTextView1.setText(getString(R.string.host_alarm_add_tips));
                // For this scheme the help link that opens showHelpDialog is hidden.
                tipTextView2.setVisibility(View.GONE);
                backgroundImageView.setImageResource(R.drawable.bg_alarm_host_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
            } else if (addDeviceScheme.equals("remote/allone3")) {
                // Schemes that show checkLayout also disable next. Only ticking cb_check in
                // onClick enables it again.
                checkLayout.setVisibility(View.VISIBLE);
                tipTextView1.setText(getString(R.string.device_add_allone3_tv_text));
                tipTextView3.setText(R.string.device_add_allone3_ready_tips);
                backgroundImageView.setImageResource(R.drawable.icon_bg_allone3_tv_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
                nextButton.setEnabled(false);
            } else if (addDeviceScheme.equals("smartlock/c1")) {
                checkLayout.setVisibility(View.VISIBLE);
                tipTextView1.setGravity(Gravity.LEFT);
                // The lock sound string is formatted into both the main tip and the confirmation
                // text.
                tipTextView1.setText(getResources().getString(R.string.add_lock_c1_tip, getResources().getString(R.string.c1_lock_sound)));
                tipTextView2.setVisibility(View.GONE);
                tipTextView3.setText(getResources().getString(R.string.add_lock_c1_tip1, getResources().getString(R.string.c1_lock_sound)));
                nextButton.setEnabled(false);
                backgroundImageView.setImageResource(R.drawable.bg_setting);
            } else if (addDeviceScheme.equals("sensor/airmonitor")) {
                checkLayout.setVisibility(View.VISIBLE);
                tipTextView1.setGravity(Gravity.LEFT);
                tipTextView1.setText(getResources().getString(R.string.add_airmonitor_tip));
                tipTextView2.setVisibility(View.GONE);
                tipTextView3.setText(getResources().getString(R.string.add_airmonitor_config_tip));
                backgroundImageView.setImageResource(R.drawable.icon_bg_airdetector_anim);
                animationDrawable = (AnimationDrawable) backgroundImageView.getDrawable();
                animationDrawable.start();
                nextButton.setEnabled(false);
            }
            // Runs for every scheme on the non-QR path: app settings are looked up for the current
            // language, with English as fallback.
            AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
            AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY_ID, DeviceUtils3.getLanguage(mAppContext));
            if (appSettingLanguage == null) {
                appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY_ID, DeviceUtils3.getEnglishCode());
            }
            // When the product type has a detail icon, that remote picture replaces whatever the
            // scheme branch set. Example: source URL "S/", factory id "F", level 2 and icon
            // "Dev.PNG" give "S/F/list/2/Dev.PNG", which is loaded as "s/f/list/2/dev.png" because
            // the whole path is lowercased.
            if (appSettingLanguage != null
                    && productType != null && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
                String path = appSettingLanguage.getSourceUrl() + AppConstants.FACTORY_ID + "/list/" + productType.getLevel() + "/" + productType.getDetailIconUrl();
                ImageLoader.getInstance().displayImage(path.toLowerCase(), backgroundImageView);
            }
        }
        // Runs on both the QR and the scheme path.
        DeviceModelHelper.showManualLink(this, productType, addDeviceScheme);
    }

    /**
     * Shows the tab for choosing between the two remote models.
     */
    private void setupRemoteSelect() {
        remoteSelectTab = (TimingCountdownTabView) findViewById(R.id.remote_select);
        // Each tab swaps the background to its remote's picture. An index other than 0 or 1 leaves
        // the picture unchanged.
        remoteSelectTab.setOnTabSelectedListener(new TimingCountdownTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                switch (index) {
                    case 0:
                        backgroundImageView.setImageResource(R.drawable.bg_zicheng_c2);
                        break;
                    case 1:
                        backgroundImageView.setImageResource(R.drawable.bg_zicheng_f2);
                        break;
                }
            }
        });
        remoteSelectTab.setRemoteView(true);
        remoteSelectTab.setSelectedPosition(0);
        remoteSelectTab.setVisibility(View.VISIBLE);
        remoteSelectTab.initName(getString(R.string.device_clotheshorse_add_oujia_c), getString(R.string.device_clotheshorse_add_oujia_f));
    }

    /**
     * Shows the version tabs of the clothes horse.
     *
     * @param selectedPosition  initially selected tab
     * @param checkThirdVersion whether a remote is preselected on the second tab
     * @param isLiangba         preselect the second remote instead of the first
     */
    private void setupClotheshorseView(int selectedPosition, boolean checkThirdVersion, boolean isLiangba) {
        // These views are reached only through the click and tab listeners below, which capture
        // them.
        final LinearLayout clotheLayout = (LinearLayout) findViewById(R.id.ll_clother);
        final LinearLayout threeTabLayout = (LinearLayout) findViewById(R.id.ll_three_tab);
        final ImageView remoteImage1 = (ImageView) findViewById(R.id.iv_clotherhorse_remote1);
        final ImageView remoteImage2 = (ImageView) findViewById(R.id.iv_clotherhorse_remote2);
        final CheckBox checkBox1 = (CheckBox) findViewById(R.id.cb_check1);
        final CheckBox checkBox2 = (CheckBox) findViewById(R.id.cb_check2);
        ImageView checkImage1 = (ImageView) findViewById(R.id.iv_check1);
        ImageView checkImage2 = (ImageView) findViewById(R.id.iv_check2);
        threeTabLayout.setVisibility(View.VISIBLE);
        // Tapping a remote shows only its own check marks and unticks the other. If this remote
        // was not ticked yet, it becomes ticked, the confirmation box is cleared and next is
        // disabled, so each newly chosen remote must be confirmed again. Tapping the remote that
        // is already ticked keeps the confirmation.
        remoteImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox1.setVisibility(View.VISIBLE);
                checkImage1.setVisibility(View.VISIBLE);
                checkBox2.setVisibility(View.GONE);
                checkImage2.setVisibility(View.GONE);
                checkBox2.setChecked(false);
                tipTextView1.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.VISIBLE);
                if (!checkBox1.isChecked()) {
                    checkBox1.setChecked(true);
                    checkBox.setChecked(false);
                    nextButton.setEnabled(false);
                }
                tipTextView1.setText(getString(R.string.youth_version_clotheshorse_add_tips));
            }
        });
        // Same as the first remote with the roles swapped, except that it shows the tip for the
        // second remote.
        remoteImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox2.setVisibility(View.VISIBLE);
                checkImage2.setVisibility(View.VISIBLE);
                checkBox1.setVisibility(View.GONE);
                checkImage1.setVisibility(View.GONE);
                checkBox1.setChecked(false);
                tipTextView1.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.VISIBLE);
                if (!checkBox2.isChecked()) {
                    checkBox2.setChecked(true);
                    checkBox.setChecked(false);
                    nextButton.setEnabled(false);
                }
                tipTextView1.setText(getString(R.string.liangba_clotheshorse_add_tip));
            }
        });
        threeTabView = (ThreeTabView) findViewById(R.id.view_three_tab);
        // Every tab change clears the confirmation and disables next. Tabs 0 and 2 show a fixed
        // picture with the tip and checkbox. Tab 1 hides the picture, tip and checkbox and shows
        // the two remotes with no check marks until one is tapped.
        threeTabView.setOnTabSelectedListener(new ThreeTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                switch (index) {
                    case 0:
                        checkBox.setChecked(false);
                        nextButton.setEnabled(false);
                        clotheLayout.setVisibility(View.GONE);
                        checkLayout.setVisibility(View.VISIBLE);
                        backgroundImageView.setVisibility(View.VISIBLE);
                        tipTextView1.setVisibility(View.VISIBLE);
                        backgroundImageView.setImageResource(R.drawable.bg_clotheshorse_young);
                        tipTextView1.setText(getString(R.string.youth_version_clotheshorse_add_tips));
                        break;
                    case 1:
                        checkBox.setChecked(false);
                        nextButton.setEnabled(false);
                        clotheLayout.setVisibility(View.VISIBLE);
                        backgroundImageView.setVisibility(View.GONE);
                        tipTextView1.setVisibility(View.INVISIBLE);
                        checkLayout.setVisibility(View.INVISIBLE);
                        checkBox2.setVisibility(View.GONE);
                        checkImage2.setVisibility(View.GONE);
                        checkBox1.setVisibility(View.GONE);
                        checkImage1.setVisibility(View.GONE);
                        break;
                    case 2:
                        checkBox.setChecked(false);
                        nextButton.setEnabled(false);
                        clotheLayout.setVisibility(View.GONE);
                        checkLayout.setVisibility(View.VISIBLE);
                        tipTextView1.setVisibility(View.VISIBLE);
                        backgroundImageView.setVisibility(View.VISIBLE);
                        backgroundImageView.setImageResource(R.drawable.bg_clotheshorse_honour);
                        tipTextView1.setText(getString(R.string.youth_version_clotheshorse_add_tips));
                        break;
                }
            }
        });
        threeTabView.setClotheShorseView(true);
        threeTabView.setSelectedPosition(selectedPosition);
        threeTabView.setVisibility(View.VISIBLE);
        threeTabView.initName(getString(R.string.youth_version), getString(R.string.luxury_version), getString(R.string.honour_version));
        // Removes the tip's top margin for this layout variant.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipTextView1.getLayoutParams();
        params.topMargin = 0;
        tipTextView1.setLayoutParams(params);
        tipTextView3.setText(getResources().getString(R.string.clothe_shorse_ready));
        // Next starts disabled whichever tab is chosen; onClick enables it once cb_check is
        // ticked.
        nextButton.setEnabled(false);
        remoteSelectLayout.setVisibility(View.GONE);
        // Only tab 1 needs its initial state set here, mirroring either a remote tap or the tab-1
        // listener case. Example: the a20 scheme reached from a scan gives position 1,
        // checkThirdVersion true and isLiangba false, so the first remote starts ticked with the
        // youth tip.
        if (selectedPosition == 1) {
            // Unlike a tap, preselection leaves checkBox untouched, since next was already
            // disabled above.
            if (checkThirdVersion) {
                tipTextView1.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.VISIBLE);
                if (isLiangba) {
                    checkBox2.setVisibility(View.VISIBLE);
                    checkImage2.setVisibility(View.VISIBLE);
                    checkBox1.setVisibility(View.GONE);
                    checkImage1.setVisibility(View.GONE);
                    checkBox2.setChecked(true);
                    tipTextView1.setText(getString(R.string.liangba_clotheshorse_add_tip));
                } else {
                    checkBox2.setVisibility(View.GONE);
                    checkImage2.setVisibility(View.GONE);
                    checkBox1.setVisibility(View.VISIBLE);
                    checkImage1.setVisibility(View.VISIBLE);
                    checkBox1.setChecked(true);
                    tipTextView1.setText(getString(R.string.youth_version_clotheshorse_add_tips));
                }
            } else {
                tipTextView1.setVisibility(View.INVISIBLE);
                checkLayout.setVisibility(View.INVISIBLE);
                checkBox2.setVisibility(View.GONE);
                checkImage2.setVisibility(View.GONE);
                checkBox1.setVisibility(View.GONE);
                checkImage1.setVisibility(View.GONE);
            }
        }
    }

    private void initData() {
        initImageLoader();
        initDisplayOptions();
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
    }

    private void initDisplayOptions() {
        // The launch logo stands in for loading, empty and failed URIs. Loading waits 1000 ms,
        // results are cached in memory and on disk, and bitmaps are decoded as RGB_565.
        imageOptions = new ImageDisplayOptions.Builder()
                .setLoadingImage(R.drawable.launch_logo)
                .setEmptyUriImage(R.drawable.launch_logo)
                .setFailImage(R.drawable.launch_logo)
                .setResetViewBeforeLoading(false).setDelayBeforeLoading(1000)
                .setCacheInMemory(true).setCacheOnDisk(true)
                .setScaleType(ImageDisplayOptions.ScaleType.IN_SAMPLE_INT)
                .setBitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Next starts the check chain with location services.
            case R.id.nextButton:
                checkLocationPermission();
                break;
            // The confirmation box is the only gate on next, and unticking it disables next again.
            case R.id.cb_check:
                if (checkBox.isChecked()) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                break;
            case R.id.tipTextView2:
                showHelpDialog();
                break;
        }
    }

    public void checkLocationPermission() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location services count as on when either the GPS or the network provider is enabled.
        // Only when both are off does the dialog offer the settings screen, and the chain stops
        // here.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Logger2.getCommonLogger().logInfo((Object) "\u624b\u673a\u5b9a\u4f4d\u670d\u52a1\u5668\u672a\u6253\u5f00");
            showLocationServiceDialog();
            return;
        }
        // Both flags are cleared so the callbacks of this new check are handled afresh.
        permissionHandled = false;
        permissionDeniedHandled = false;
        locationPermissionListener = new LocationPermissionListener(this, getString(R.string.location_permission_no_get_tips), "");
        // Coarse and fine location are requested in one check. The flags cleared above keep
        // showPermissionGranted and showPermissionDenied from acting more than once.
        Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).withListener(locationPermissionListener).withErrorListener(new PermissionErrorListener()).check();
    }

    public void showHelpDialog() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        // Moves the dialog 100 pixels up from its default position.
        layoutParams.y = -100;
        dialog.show();
        // the content view can only be set after show()
        window.setContentView(R.layout.add_sensor_dialog);
        ImageView iv = (ImageView) window.findViewById(R.id.imageView);
        // For the alarm host the content is replaced with its own layout, whose tip image must be
        // an animation list. Every other scheme keeps the sensor layout.
        if (addDeviceScheme.equals("host/alarmHost")) {
            window.setContentView(R.layout.add_alarm_host_dialog);
            ImageView imageView = (ImageView) window.findViewById(R.id.tipImageView);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        }

        // The local nextButton is the dialog's button, not the activity field. It is restyled only
        // when a theme color is set.
        String color = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        if (!TextUtils.isEmpty(color)) {
            nextButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createButtonDrawable(mContext));
            nextButton.setTextColor(ThemeDrawableFactory.getInstance().getTextColorStateList(mContext));
        }
        // The button's only action is closing the dialog.
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    protected void showLocationServiceDialog() {
        // Any earlier location dialog is dismissed first, so only one shows.
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        locationDialog = new CustomizeDialog(this);
        locationDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        locationDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        locationDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        locationDialog.showMultipleBtnCustomDialog(getString(R.string.ap_dialog_content_no_location_error), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                locationDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Opens location settings for a result; onActivityResult then resumes the chain.
                locationDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
            }
        });
    }

    protected void showLocationPermissionDialog() {
        // Shown on API 22 and below when a scan returns nothing. Its second button hands off to
        // ActivityUtil.toPermissionSettings.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        permissionDialog = new CustomizeDialog(this);
        permissionDialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        permissionDialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        permissionDialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));
        permissionDialog.showMultipleBtnCustomDialog(getString(R.string.ap_dialog_content_no_location_permission_error), true, false, 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                permissionDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                permissionDialog.dismiss();
                ActivityUtil.toPermissionSettings(ApConfig1Activity.this);
            }
        });
    }

    private void startApConfig() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_GreenFlashes_theNextBtn), null);
        if (apConfigHelper != null) {
            // With Wi‑Fi on, the search starts with the remembered SSID. With Wi‑Fi off, the
            // dialog offers to turn it on.
            if (apConfigHelper.isWifiEnabled()) {
                startSearchActivity(getOldSsid(apConfigHelper));
            } else {
                showWifiDialog(apConfigHelper);
            }
        } else {
            startSearchActivity(getOldSsid(apConfigHelper));
        }
    }

    private String getOldSsid(WifiHelper wifiHelper) {
        String oldSsid = "";
        // Returns the current SSID only when connection info exists, the user is logged in, the
        // SSID is non-empty and it contains neither excluded access-point name. Every other case
        // returns "". Example: logged in on "HomeNet" gives "HomeNet", while logged out on the
        // same network gives "".
        if (wifiHelper.getWifiInfo() != null) {
            oldSsid = wifiHelper.getCurrentSsid();
            boolean saveOldSsid = UserSession.getInstance(mAppContext).isLoggedIn() && !StringUtil.isEmpty(oldSsid) && !oldSsid.contains("alink_ZENLAVEX") && !oldSsid.contains(ApConstants.HOMEMATE_AP_SSID);
            if (saveOldSsid) {
                Log.d(TAG, "Need save oldSSID:" + oldSsid);
            } else {
                oldSsid = "";
            }
        }
        return oldSsid;
    }

    private void startSearchActivity(String oldSsid) {
        // The shared socket client is closed and the config manager's device cleared first, so the
        // search screen starts without state left from an earlier attempt.
        ApSocketClient.getInstance().close();
        ApConfigManager.getInstance().clearDevice();
        Intent intent = new Intent(ApConfig1Activity.this, ApConfigSearchActivity.class);
        intent.putExtra("oldSSID", oldSsid);
        intent.putExtra("add_device_scheme", addDeviceScheme);
        if (bleDevice != null) {
            intent.putExtra("ble_device", bleDevice);
        }
        intent.putExtra("deviceTypeName", deviceTypeName);
        // This screen is not finished, so back from the search screen returns here.
        startActivity(intent);
    }

    private void showWifiDialog(final WifiHelper wifiHelper) {
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.setDialogTitleText(getString(R.string.phone_wifi_invalide_tip));
        // The first button has no listener. The second turns Wi‑Fi on directly and, if that call
        // reports success, starts the search with an empty old SSID; otherwise it falls back to
        // the Wi‑Fi settings screen.
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.open_wifi_power_tip), getString(R.string.magnetic_on), new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                boolean enabled = wifiHelper.setWifiEnabled(true);
                if (enabled) {
                    startSearchActivity("");
                } else {
                    openWifiSettings();
                }
            }
        }});
    }

    private void openWifiSettings() {
        try {
            Intent intent = new Intent();
            // The settings component is picked by API level: Honeycomb (API 11) and later use the
            // WifiSettingsActivity class, older levels the WifiSettings class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.setClassName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
            } else {
                intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
            }
            startActivityForResult(intent, REQUEST_WIFI_SETTINGS);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPermissionGranted(String permission) {
        // Acts only for a non-empty permission name, and only once per check.
        if (!StringUtil.isEmpty(permission) && !permissionHandled) {
            permissionHandled = true;
            // Applies up to API 22. A successful startScan with an empty result list shows the
            // permission dialog and stops. A failed startScan, any scan results, or a newer API
            // level go on to startApConfig.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // before Android 6.0 an empty scan result means location access is blocked
                if (apConfigHelper != null && apConfigHelper.getWifiInfo() != null && wifiManager != null) {
                    if (wifiManager.startScan() && CollectionUtils.isEmpty(wifiManager.getScanResults())) {
                        showLocationPermissionDialog();
                        return;
                    }
                }
            }
            startApConfig();
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean permanentlyDenied) {
        // Only a permanent denial acts, showing the settings dialog once per check. A plain denial
        // does nothing, so the user can tap next and be asked again.
        if (!permissionDeniedHandled) {
            if (permanentlyDenied) {
                permissionDeniedHandled = true;
                showGoSettingsDialog();
            }
        }
    }

    private void showGoSettingsDialog() {
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        // The second button opens this app's details page in system settings, built from a
        // "package" URI of the app's own package name.
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.ap_dialog_content_no_location_permission_error), ButtonTextStyle.GO_SET_BTN, new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        }});
    }

    @Override
    public void onBarLeftClick(View v) {
        // The navigation bar's back goes through onBackPressed, so the back event is tracked on
        // both paths.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_GreenFlashes_Back), null);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On return from location settings only the GPS provider counts. If it is still off,
            // the chain stops and the user must tap next again. Otherwise the permission check
            // reruns, and this path clears only permissionHandled.
            case REQUEST_LOCATION_SETTINGS:
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!isGpsEnabled) {
                    Logger2.getCommonLogger().logInfo((Object) "\u4ece\u8bbe\u7f6e\u9875\u9762\u56de\u6765\uff0c\u624b\u673a\u5b9a\u4f4d\u670d\u52a1\u5668\u8fd8\u662f\u672a\u6253\u5f00");
                    return;
                }
                permissionHandled = false;
                locationPermissionListener = new LocationPermissionListener(this, getString(R.string.location_permission_no_get_tips), "");
                Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).withListener(locationPermissionListener).withErrorListener(new PermissionErrorListener()).check();
                break;
            case REQUEST_WIFI_SETTINGS:
                // On return from Wi‑Fi settings the search starts with an empty old SSID if Wi‑Fi
                // is now on; otherwise nothing happens.
                if (apConfigHelper != null && apConfigHelper.isWifiEnabled()) {
                    startSearchActivity("");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scheme animation and drops the reference. The GIF, if one was set, is stopped
        // after the superclass call.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        animationDrawable = null;
        super.onDestroy();
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }


}
