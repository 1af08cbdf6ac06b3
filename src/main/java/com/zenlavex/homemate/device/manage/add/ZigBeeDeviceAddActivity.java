/*
 * Runs the first screen for adding a ZigBee-style device, driven almost entirely by the scheme
 * string that arrives in the "add_device_scheme" extra. onCreate reads the intent extras, prepares
 * image loading, and lets initViews pick the tip texts, the guide image, the checkbox gate and the
 * optional two-model tab bar for that scheme. It then builds the search request and registers the
 * screen under the "add_sensor_device" path. Pressing next either advances a two-step sensor hint,
 * calls the overridable lock hook, opens the QR scanner, or runs a hub check followed by a device
 * search that opens AddZigBeeActivity. A result code of 1 from any child screen closes this screen
 * with the same code.
 */
package com.zenlavex.homemate.device.manage.add;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.device.mixpad.MixPadQrScanPresenter;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.ImageDisplayOptions;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.AutoSplitTextView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 添加zigbee设备入口界面
 */
public class ZigBeeDeviceAddActivity extends BaseActivity {

    /**
     * Multiplier passed to setLineSpacing for the "smartlock/t1" and "switch/sticker" schemes; the
     * added spacing comes from a dimension resource.
     */
    private static final float LINE_SPACING_MULT = 1.2F;//行间距

    /**
     * 蓝灰色图片
     */
    private ImageView guideImageView;

    /**
     * Main instruction text. It can be set from QR step info, by getTipTextRes, by the per-scheme
     * overrides in initViews, by the tab listener, and by the next button in the two-step sensor
     * flow.
     */
    private AutoSplitTextView mainTipText;

    /**
     * subTipText is underlined and opens the guide dialog on click; thirdTipText is the label
     * shown beside the confirmation checkbox.
     */
    private TextView subTipText, thirdTipText;

    /**
     * Disabled for schemes that need the checkbox confirmed first; the cb_check click re-enables
     * it.
     */
    private Button nextButton;
    private NavigationBar navigationBar;
    /**
     * Kept so that setupRemoteTabs can read the "activity_from" extra after onCreate has stored
     * it.
     */
    private Intent activityIntent;
    /**
     * Created in initAddManager after the views are set up; its callbacks launch the next screen
     * and reset AddZigBeeActivity.searching.
     */
    private DeviceSearchRequest addManager;
    private CheckBox agreeCheckBox;
    /**
     * Holds the confirmation checkbox. initViews makes it visible for the h1 lock,
     * "switch/sticker", "switch/r21w2z" and "switch/r30w3z", and hides it for "light/downlight".
     */
    private LinearLayout checkLayout;
    /**
     * 蓝牙设备
     */
    private Device bleDevice;
    /**
     * When it carries a detail icon URL and a language row exists, the guide image is loaded from
     * a remote URL instead of a scheme drawable.
     */
    private AppProductType productType;

    /**
     * Never null after onCreate, because a missing extra becomes "". The tab listener reassigns
     * it, so later clicks, the guide dialog and the search all use the selected model's scheme.
     */
    protected String addScheme;
    /**
     * Used for the final title and forwarded to AddZigBeeActivity; it is "" when the extra is
     * missing.
     */
    protected String deviceTypeName;
    /**
     * 二维码
     */
    private QRCode mQrCode;
    /**
     * Keeps the QR scan result apart from the other child requests, which use codes 1
     * (AddZigBeeActivity) and 0 (DeviceAddTwoPageActivity).
     */
    private static final int REQUEST_CODE_SCAN = 2;
    /**
     * 图片
     */
    private ImageLoader imageLoader;
    /**
     * Used only for the picture named in a scanned code's step info, so that loading, empty-URI
     * and failure states all show the launch logo.
     */
    private ImageDisplayOptions displayOptions;
    /**
     * Shown only when setupRemoteTabs finds a model pair for the current scheme.
     */
    private TimingCountdownTabView remoteSelectTab;
    /**
     * Holds the GIF shown in the guide dialog, so that onDestroy can stop it; each new guide GIF
     * replaces the reference.
     */
    private GifDrawable dimmerGif;
    /**
     * GIF for "smartlock/h1"-type schemes, loaded in initViews and stopped in onDestroy.
     */
    private GifDrawable h1Gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before initImageLoading and initViews because initViews depends on
        // mQrCode, productType, addScheme and deviceTypeName. initImageLoading must come before
        // initViews because the QR branch uses imageLoader and displayOptions.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        activityIntent = getIntent();
        bleDevice = (Device) activityIntent.getSerializableExtra("ble_device");
        //扫一扫添加设备二维码
        mQrCode = (QRCode) activityIntent.getSerializableExtra("QRCode");
        //产品
        productType = (AppProductType) activityIntent.getSerializableExtra("productType");
        //添加设备类型
        addScheme = activityIntent.getStringExtra("add_device_scheme");
        // An empty scheme keeps the later equals calls and the String switch in setupRemoteTabs
        // from failing on null. It also makes initViews skip the whole per-scheme block.
        if (addScheme == null) {
            addScheme = "";
        }
        //设备名
        deviceTypeName = activityIntent.getStringExtra("deviceTypeName");
        // With an empty name the final title reads as the "add" string followed by a single space.
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        initImageLoading();
        initViews();
        initAddManager();
        // Uses the same path key that onDestroy pops, so the push and the pop stay paired for this
        // instance.
        ActivityStackManager.getInstance().pushActivityInPath("add_sensor_device", this);
        DeviceModelHelper.showManualLink(this, productType, addScheme);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        guideImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        mainTipText = (AutoSplitTextView) findViewById(R.id.tipTextView1);
        subTipText = (TextView) findViewById(R.id.tipTextView2);
        thirdTipText = (TextView) findViewById(R.id.tipTextView3);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // Routes clicks through onClick, which opens showGuideDialog for this view id.
        subTipText.setOnClickListener(this);
        subTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        thirdTipText = (TextView) findViewById(R.id.tipTextView3);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_check);
        // The click handler in onClick turns nextButton on or off to match the checkbox, which
        // gates next for the schemes that disable the button below.
        agreeCheckBox.setOnClickListener(this);

        // 选项卡
        remoteSelectTab = (TimingCountdownTabView) findViewById(R.id.remote_select);
        // Runs before the scheme block, so the tip text that the block sets afterwards is what
        // shows first.
        setupRemoteTabs();
        // The step info is looked up by the scanned code's id in the current language, with the
        // Chinese code as fallback. When neither row exists, nothing in this block changes.
        if (mQrCode != null) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(mQrCode.getQrCodeId(), LanguageUtil.getLanguage(mAppContext));
            if (deviceLanguage == null) {
                deviceLanguage = deviceLanguageDao.findByDataAndLanguage(mQrCode.getQrCodeId(), LanguageUtil.getChineseCode());
            }
            if (deviceLanguage != null) {
                String stepInfo = deviceLanguage.getStepInfo();
                String[] stepInfos = (stepInfo == null ? "" : stepInfo).split("@");
                String deviceName = stepInfos[0];
                String pictureUrl = stepInfos.length > 1 ? stepInfos[1] : null;
                String firstStep = stepInfos.length > 2 ? stepInfos[2] : null;
                if (firstStep != null) {
                    mainTipText.setText(firstStep);
                }

                // split never yields null elements, so this runs whenever a row was found. The
                // title set here is replaced at the end of initViews by one built from
                // deviceTypeName.
                if (deviceName != null) {
                    String addDevice = getString(R.string.add);
                    String deviceTitle = addDevice + " " + deviceName;
                    navigationBar.setCenterTitleText(deviceTitle);
                }
                // pictureUrl may be null, in which case the display options show the launch logo.
                // The listener hides the image and shows a progress dialog while loading, and
                // shows the image only on completion. On failure or cancellation it only dismisses
                // the dialog, so the view stays GONE.
                imageLoader.displayImage(pictureUrl, guideImageView, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        guideImageView.setVisibility(View.GONE);
                        //正在加载
                        showDialogNow(null, getString(R.string.loading0));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                        dismissDialog();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        guideImageView.setVisibility(View.VISIBLE);
                        dismissDialog();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        dismissDialog();
                    }
                });
            }
        }

        // The branches below set the secondary text and the button labels. The main text then
        // comes from getTipTextRes, and the later t1/sticker, r21w2z/r30w3z and downlight blocks
        // run after that, so their settings win.
        if (!TextUtils.isEmpty(addScheme)) {
            if (addScheme.equals("sensor/hmsmoke") || addScheme.equals("sensor/hmco") || addScheme.equals("sensor/hmwater")
                    || addScheme.equals("sensor/hmtemp") || addScheme.equals("sensor/hmbutton")) {
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(R.string.device_add_tipTextView2_);
            } else if (addScheme.equals("sensor/motionsensor") || addScheme.equals("sensor/motionlight") || addScheme.equals("sensor/doorsensor")) {
                // Makes the guide link visible but keeps whatever text the layout gives it.
                subTipText.setVisibility(View.VISIBLE);
            } else if (addScheme.equals("switch/dimmer_switch_eu") || addScheme.equals("switch/dimmer_switch_us")
                    || addScheme.equals("switch/scene_switch_us") || addScheme.equals("switch/smart_oulet_us") || addScheme.equals("switch/smart_outlet_meter_us")
                    || addScheme.equals("switch/smart_switch_eu") || addScheme.equals("switch/smart_switch_us")) {
                // These switch and outlet schemes share one guide-link text, and the next button
                // gets the ZigBee next-step label.
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(R.string.device_add_tipTextView2_smart_switch);
                nextButton.setText(R.string.device_add_zigbee_tip_next);
            } else if (addScheme.equals("controlbox/controlboxDefault") || addScheme.equals("sensor/sensormodule") || addScheme.equals("light/dimmer_model") || addScheme.equals("hvac/AirMaster")) {
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(R.string.device_add_tipTextView2_smart_switch);
            } else if (addScheme.equals("switch/switchDefault") || addScheme.equals("switch/geekrav_series_switch") || addScheme.equals("switch/aurora_series_switch") || addScheme.equals("switch/bliss_series_switch") || addScheme.equals("switch/platium_series_switch") || addScheme.equals("switch/mixswitch")) {
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(R.string.add_device_light_tip);
            } else if (addScheme.equals("distbox/distboxDefault")) {
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(R.string.device_add_red_light_tipTextView2);
            } else if (addScheme.contains("smartlock/h1")) {
                checkLayout.setVisibility(View.VISIBLE);
                mainTipText.setText(R.string.device_add_h1_lock_tipTextView2);
                thirdTipText.setText(R.string.device_add_h1_lock_tips);
                nextButton.setEnabled(false);
                // If the GIF cannot be built, the error is only printed and the image view keeps
                // its previous content.
                try {
                    h1Gif = new GifDrawable(getResources(), R.drawable.h1);
                    h1Gif.setSpeed(1.0F);
                    guideImageView.setImageDrawable(h1Gif);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (addScheme.equals("mixpad/mixpadDefault")) {
                // For this scheme the next button opens the QR scanner in onClick instead of
                // starting a ZigBee search.
                nextButton.setText(R.string.qr_scanning_title);
            } else if (addScheme.equals("switch/sticker")) {
                // Needs the checkbox confirmed before next is enabled, with a blink hint as the
                // checkbox label.
                checkLayout.setVisibility(View.VISIBLE);
                thirdTipText.setText(R.string.blue_light_slow_twinkle);
                nextButton.setEnabled(false);
            } else if (addScheme.equals("sensor/doorsensor2") ||
                    addScheme.equals("sensor/doorsensor") ||
                    addScheme.equals("sensor/motionsensor") ||
                    addScheme.equals("sensor/motionsensor2")) {
                // This label matches the two-step flow in onClick, where the first press of next
                // only changes the hint.
                nextButton.setText(R.string.device_add_zigbee_tip_next);
            }

            // That resource is a format string with three placeholders, each filled with the same
            // product-name string.
            if (getTipTextRes(addScheme) == R.string.add_mixpad_tips) {
                String mixpad = getString(R.string.mixpad);
                mainTipText.setText(String.format(getString(R.string.add_mixpad_tips), mixpad, mixpad, mixpad));
            } else {
                mainTipText.setText(getString(getTipTextRes(addScheme)));
            }

            // Long multi-line instructions are left-aligned and get extra line spacing.
            if ("smartlock/t1".equals(addScheme) || "switch/sticker".equals(addScheme)) {
                mainTipText.setGravity(Gravity.LEFT);
                mainTipText.setLineSpacing(getResources().getDimension(R.dimen.progress_swiperefresh_hgith), LINE_SPACING_MULT);
            }
            // Comes after the generic tip text, so these two switch schemes show their own main
            // and secondary texts and require the checkbox.
            if (addScheme.equals("switch/r21w2z") || addScheme.equals("switch/r30w3z")) {
                checkLayout.setVisibility(View.VISIBLE);
                thirdTipText.setText(R.string.light_slow_twinkle);
                nextButton.setEnabled(false);
                mainTipText.setVisibility(View.VISIBLE);
                mainTipText.setText(R.string.add_device_light_tip1);
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(R.string.add_device_light_tip);
            }
            // Also comes after the generic tip text. It hides the checkbox row and label and shows
            // two left-aligned instruction texts.
            if (addScheme.equals("light/downlight")) {
                checkLayout.setVisibility(View.GONE);
                thirdTipText.setVisibility(View.GONE);
                mainTipText.setGravity(Gravity.LEFT);
                mainTipText.setVisibility(View.VISIBLE);
                mainTipText.setText(R.string.smart_light_add_pis);
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(R.string.smart_light_add_reset);
            }
        }
        //产品图片，优先使用产品设置表中的数据
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY_ID, LanguageUtil.getLanguage(mAppContext));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY_ID, LanguageUtil.getEnglishCode());
        }
        if (appSettingLanguage != null && productType != null && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(appSettingLanguage.getSourceUrl());
            // The URL is built as sourceUrl + lower-case app name + "/list/" + level + "/" + icon
            // name, and the whole string is then lower-cased. For example, "s/", "app", 2 and
            // "X.png" give "s/app/list/2/x.png".
            stringBuilder.append(AppUtils.getLowerCaseAppName()).append("/list/").append(productType.getLevel()).append("/");
            stringBuilder.append(productType.getDetailIconUrl());
            String url = stringBuilder.toString();
            ImageLoader.getInstance().displayImage(url.toLowerCase(), guideImageView);
        } else if (!TextUtils.isEmpty(addScheme) && !addScheme.contains("smartlock/h1")) {
            guideImageView.setImageResource(getImageRes(addScheme));
            Drawable drawable = guideImageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        // Sets the title last, so it replaces any title taken from the QR step info.
        navigationBar.setCenterTitleText(getString(R.string.add) + " " + deviceTypeName);
    }

    @Override
    public void onBarLeftClick(View view) {
        // Closes without setting a result, so the caller receives no success code.
        finish();
    }

    /**
     * 选项卡名称
     *
     * @param scheme
     * @return
     */
    private String[] getModelPair(String scheme) {
        int type = -1;
        switch (scheme) {
            case "sensor/hmburn":
                type = 0;
                break;
            case "sensor/hmburn2":
                type = 1;
                break;
            case "sensor/doorsensor":
                type = 2;
                break;
            case "sensor/doorsensor2":
                type = 3;
                break;
            case "sensor/motionsensor":
                type = 4;
                break;
            case "sensor/motionsensor2":
                type = 5;
                break;
        }
        String[] pair = new String[2];
        switch (type) {
            case 0:
            case 1:
                pair[0] = "SG21";
                pair[1] = "SG30";
                return pair;
            case 2:
            case 3:
                pair[0] = "SM11";
                pair[1] = "SM20";
                return pair;
            case 4:
            case 5:
                pair[0] = "SN11";
                pair[1] = "SN20";
                return pair;
            default:
                return null;
        }
    }

    /**
     * 型号选项卡
     */
    private void setupRemoteTabs() {
        // Builds the two-tab model switch for the paired sensor schemes. tabSchemes[0] holds the
        // base scheme and tabSchemes[1] the "2" scheme, and the starting tab is the index of the
        // incoming scheme. For example, "sensor/motionsensor2" gives tabs {motionsensor,
        // motionsensor2} at position 1. Any other scheme returns with the tab bar untouched.
        int type = -1;
        final String[] tabSchemes = new String[2];
        // A switch on a String requires a non-null value; onCreate guarantees this by replacing
        // null with "".
        switch (addScheme) {
            case "sensor/hmburn":
                type = 0;
                tabSchemes[0] = addScheme;
                tabSchemes[1] = "sensor/hmburn2";
                break;
            case "sensor/hmburn2":
                type = 1;
                tabSchemes[0] = "sensor/hmburn";
                tabSchemes[1] = addScheme;
                break;
            case "sensor/doorsensor":
                type = 2;
                tabSchemes[0] = addScheme;
                tabSchemes[1] = "sensor/doorsensor2";
                break;
            case "sensor/doorsensor2":
                type = 3;
                tabSchemes[0] = "sensor/doorsensor";
                tabSchemes[1] = addScheme;
                break;
            case "sensor/motionsensor":
                type = 4;
                tabSchemes[0] = addScheme;
                tabSchemes[1] = "sensor/motionsensor2";
                break;
            case "sensor/motionsensor2":
                type = 5;
                tabSchemes[0] = "sensor/motionsensor";
                tabSchemes[1] = addScheme;
                break;
        }
        int selectPosition = -1;
        switch (type) {
            case 0:
                selectPosition = 0;
                break;
            case 1:
                selectPosition = 1;
                break;
            case 2:
                selectPosition = 0;
                break;
            case 3:
                selectPosition = 1;
                break;
            case 4:
                selectPosition = 0;
                break;
            case 5:
                selectPosition = 1;
                break;
            default:
                break;
        }
        if (selectPosition == -1) {
            return;
        }
        // Arriving from DeviceAddTwoPageActivity forces the second tab, even when the incoming
        // scheme is the base one.
        if (activityIntent != null) {
            String activityFrom = activityIntent.getStringExtra("activity_from");
            if (activityFrom != null && activityFrom.equals(DeviceAddTwoPageActivity.class.getSimpleName())) {
                selectPosition = 1;
            }
        }
        String[] pair = getModelPair(addScheme);
        // This guard is reached only for the six paired schemes, and each of them has a non-empty
        // pair.
        if (pair == null || StringUtil.isEmpty(pair[0]) || StringUtil.isEmpty(pair[1])) {
            return;
        }
        // Selecting a tab rewrites addScheme, so the next button, the guide dialog and the search
        // request all follow the chosen model. The handler also swaps the guide image and the main
        // text and starts the image if it is a frame animation.
        remoteSelectTab.setOnTabSelectedListener(new TimingCountdownTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                switch (position) {
                    case 0:
                        addScheme = tabSchemes[0];
                        guideImageView.setImageResource(getImageRes(tabSchemes[0]));
                        mainTipText.setText(getString(getTipTextRes(tabSchemes[0])));
                        Drawable drawable0 = guideImageView.getDrawable();
                        if (drawable0 instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable0).start();
                        }
                        break;
                    case 1:
                        addScheme = tabSchemes[1];
                        guideImageView.setImageResource(getImageRes(tabSchemes[1]));
                        mainTipText.setText(getString(getTipTextRes(tabSchemes[1])));
                        Drawable drawable1 = guideImageView.getDrawable();
                        if (drawable1 instanceof AnimationDrawable) {
                            ((AnimationDrawable) drawable1).start();
                        }
                        break;
                }
            }
        });
        // The listener is installed before the position is set, then the bar is shown and both tab
        // names are supplied.
        remoteSelectTab.setRemoteView(true);
        remoteSelectTab.setSelectedPosition(selectPosition);
        remoteSelectTab.setVisibility(View.VISIBLE);
        remoteSelectTab.initName(pair[0], pair[1]);
    }

    /**
     * 获取提示文字
     *
     * @param scheme
     * @return
     */
    private int getTipTextRes(String scheme) {
        int resId;
        if (scheme.equals("switch/switchDefault") || scheme.equals("switch/geekrav_series_switch") || scheme.equals("switch/aurora_series_switch") || scheme.equals("switch/bliss_series_switch")
                || scheme.equals("switch/platium_series_switch") || scheme.equals("switch/mixswitch")) {
            resId = R.string.add_device_light_tip1;
        } else if (scheme.equals("socket/otheroutlet")) {
            resId = R.string.device_add_socket_text;
        } else if (scheme.equals("smartlock/lockDefault")) {
            resId = R.string.device_add_iintelligent_door_lock_text;
        } else if (scheme.equals("sensor/motionsensor") || scheme.equals("sensor/motionlight")) {
            resId = R.string.device_add_human_body_sensor_text;
        } else if (scheme.equals("sensor/doorsensor")) {
            resId = R.string.device_add_magnetometer_text;
        } else if (scheme.equals("sensor/doorsensor2") || scheme.equals("sensor/motionsensor2")) {
            resId = R.string.device_add_sos_sensor_text;
        } else if (scheme.equals("curtainmotor/zigebee")) {
            resId = R.string.wifi_match_motor;
        } else if (scheme.equals("camera/p2p")) {
            resId = R.string.device_add_camera_text;
        } else if (scheme.equals("remote/remotecontrol")) {
            resId = R.string.device_add_remote_control_text;
        } else if (scheme.equals("controlbox/controlboxDefault") || scheme.equals("sensor/sensormodule")) {
            resId = R.string.device_add_control_box_text;
        } else if (scheme.equals("remote/zigbeeallone")) {
            resId = R.string.device_add_zigbee_text;
        } else if (scheme.equals("light/lightDefault")) {
            resId = R.string.device_add_switch_text;
        } else if (scheme.equals("sensor/hmsmoke") || scheme.equals("sensor/hmco") || scheme.equals("sensor/hmwater") || scheme.equals("sensor/hmtemp")
                || scheme.equals("sensor/hmbutton")) {
            resId = R.string.device_add_sensor_text;
        } else if (scheme.equals("sensor/hmburn")) {
            resId = R.string.device_add_flammable_gas_sensor_text;
        } else if (scheme.equals("switch/dimmer_switch_eu") || scheme.equals("switch/dimmer_switch_us") || scheme.equals("switch/scene_switch_us") || scheme.equals("switch/smart_oulet_us") || scheme.equals("switch/smart_outlet_meter_us")
                || scheme.equals("switch/smart_switch_eu") || scheme.equals("switch/smart_switch_us")) {
            resId = R.string.device_add_zigbee_smart_switch_tips;
        } else if (scheme.equals("switch/insert_module_relay")) {
            resId = R.string.device_add_zigbee_text;
        } else if (scheme.equals("distbox/distboxDefault")) {
            resId = R.string.add_distribox_light_tip1;
        } else if (scheme.equals("smartlock/t1")) {
            resId = R.string.ble_lock_config_tips1;
        } else if (scheme.equals("mixpad/mixpadDefault")) {
            resId = R.string.add_mixpad_tips;
        } else if (scheme.equals("light/dimmer_model")) {
            resId = R.string.device_add_control_box_text;
        } else if (scheme.equals("hvac/AirMaster_pro")) {
            resId = R.string.add_airmaster_pro;
        } else if (scheme.equals("hvac/ts20w5lz")) {
            resId = R.string.add_air;
        } else if (scheme.equals("hvac/t10w1")) {
            resId = R.string.add_floor_heat_tip;
        } else if (scheme.equals("switch/sticker")) {
            resId = R.string.add_key_panel_tip;
        } else if (scheme.equals("smartlock/h1")) {
            resId = R.string.device_add_h1_lock_tipTextView2;
        } else if (scheme.equals("sensor/hmbutton2")) {
            resId = R.string.add_sos_tip;
        } else if (scheme.equals("sensor/hmtemp2")) {
            resId = R.string.add_tem_hump_tip;
        } else if (scheme.equals("sensor/hmwater2") || scheme.equals("sensor/hmsmoke2")) {
            resId = R.string.add_water_tip;
        } else if (scheme.equals("sensor/hmburn2")) {
            resId = R.string.gas_sensor_power_tip;
        } else {
            resId = R.string.device_add_switch_text;
        }
        return resId;
    }

    /**
     * 获取图片
     *
     * @param scheme
     * @return
     */
    private int getImageRes(String scheme) {
        int resId;
        if (scheme.equals("switch/switchDefault") || scheme.equals("switch/geekrav_series_switch") || scheme.equals("switch/aurora_series_switch") || scheme.equals("switch/bliss_series_switch")
                || scheme.equals("switch/platium_series_switch") || scheme.equals("switch/mixswitch")) {
            resId = R.drawable.bg_switch_default_add;
        } else if (scheme.equals("socket/otheroutlet")) {
            resId = R.drawable.bg_add_socket;
        } else if (scheme.equals("smartlock/lockDefault")) {
            resId = R.drawable.bg_lock_record;
        } else if (scheme.equals("sensor/motionsensor") || scheme.equals("sensor/motionlight")) {
            resId = R.drawable.bg_motion_sensor_flash;
        } else if (scheme.equals("sensor/doorsensor")) {
            resId = R.drawable.bg_door_window_sensor_flash;
        } else if (scheme.equals("curtainmotor/zigebee")) {
            resId = R.drawable.bg_add_curtain_motor;
        } else if (scheme.equals("camera/p2p")) {
            resId = R.drawable.bg_add_camera;
        } else if (scheme.equals("remote/remotecontrol")) {
            resId = R.drawable.bg_add_remote_control;
        } else if (scheme.equals("controlbox/controlboxDefault") || scheme.equals("sensor/sensormodule")) {
            resId = R.drawable.bg_control_box_add;
        } else if (scheme.equals("remote/zigbeeallone")) {
            resId = R.drawable.bg_add_zigbee;
        } else if (scheme.equals("light/lightDefault")) {
            resId = R.drawable.bg_add_light;
        } else if (scheme.equals("sensor/hmsmoke")) {
            resId = R.drawable.bg_smoke_sensor_quick_flash;
        } else if (scheme.equals("sensor/hmburn")) {
            resId = R.drawable.pic_combustible_electrify;
        } else if (scheme.equals("sensor/hmco")) {
            resId = R.drawable.bg_co_sensor_quick_flash;
        } else if (scheme.equals("sensor/hmwater")) {
            resId = R.drawable.bg_flooding_sensor_quick_flash;
        } else if (scheme.equals("sensor/hmtemp")) {
            resId = R.drawable.bg_temperature_sensor_quick_flash;
        } else if (scheme.equals("sensor/hmbutton")) {
            resId = R.drawable.bg_sos_sensor_quick_flash;
        } else if (scheme.equals("switch/smart_switch_us")) {
            resId = R.drawable.bg_smart_switch;
        } else if (scheme.equals("switch/smart_switch_eu")) {
            resId = R.drawable.bg_smart_switch_eu;
        } else if (scheme.equals("switch/smart_oulet_us") || scheme.equals("switch/smart_outlet_meter_us")) {
            resId = R.drawable.bg_smart_outletg;
        } else if (scheme.equals("switch/scene_switch_us")) {
            resId = R.drawable.bg_scene_switch;
        } else if (scheme.equals("switch/dimmer_switch_us")) {
            resId = R.drawable.bg_dimmer_switch;
        } else if (scheme.equals("switch/dimmer_switch_eu")) {
            resId = R.drawable.bg_smart_tiaoguang_eu;
        } else if (scheme.equals("distbox/distboxDefault")) {
            resId = R.drawable.bg_distrobox_animation;
        } else if (scheme.equals("switch/insert_module_relay")) {
            resId = R.drawable.bg_module_relay_add;
        } else if (scheme.equals("socket/boton")) {
            resId = R.drawable.bg_add_socket;
        } else if (scheme.equals("smartlock/t1")) {
            resId = R.drawable.bg_add_t1;
        } else if (scheme.equals("mixpad/mixpadDefault")) {
            resId = R.drawable.bg_add_mixpad;
        } else if (scheme.equals("light/dimmer_model")) {
            resId = R.drawable.bg_light_dimmer_model;
        }else if (scheme.equals("hvac/AirMaster")){
            resId = R.drawable.bg_control_box_add;
        }else if(scheme.equals("hvac/AirMaster_pro")){
            resId = R.drawable.bg_airmasterpro;
        }else if(scheme.equals("hvac/ts20w5lz")){
            resId = R.drawable.bg_air_add;
        }else if(scheme.equals("hvac/t10w1")){
            resId = R.drawable.bg_floor_heat_add;
        }else if(scheme.equals("switch/sticker")){
            resId = R.drawable.bg_switch_sticker_add;
        } else if (scheme.equals("sensor/hmwater2")) {
            resId = R.drawable.bg_waterimmersionsensor_add;
        } else if (scheme.equals("sensor/hmtemp2")) {
            resId = R.drawable.bg_humiditysensor_add;
        } else if (scheme.equals("sensor/hmburn2")) {
            resId = R.drawable.bg_combustiblegassensor_add;
        } else if (scheme.equals("sensor/hmsmoke2")) {
            resId = R.drawable.bg_smokedetector_add;
        } else if (scheme.equals("sensor/hmbutton2")) {
            resId = R.drawable.bg_emergencybutton_2;
        } else if (scheme.equals("sensor/doorsensor2")) {
            resId = R.drawable.bg_doorandwindowsensor;
        } else if (scheme.equals("sensor/motionsensor2")) {
            resId = R.drawable.bg_humanbodysensor_1;
        } else if (scheme.equals("switch/r21w2z")) {
            resId = R.drawable.bg_switch_single_add;
        } else if (scheme.equals("switch/r30w3z")) {
            resId = R.drawable.bg_switch_zero_add;
        } else if (scheme.equals("light/downlight")) {
            resId = R.drawable.bg_smartlight;
        } else {
            resId = R.drawable.bg_add_switch;
        }
        return resId;
    }

    private void initAddManager() {
        // The request is bound to this screen's context and familyId. Its three callbacks keep the
        // static AddZigBeeActivity.searching flag in step with the search state.
        addManager = new DeviceSearchRequest(mContext, familyId) {

            @Override
            public void onOpenSuccess() {
                // Clears the progress dialog shown in startSearchDevices. It then opens the search
                // screen with action type 2 and the current scheme, under request code 1, whose
                // result-1 reply onActivityResult turns into this screen's own success.
                dismissDialog();
                AddZigBeeActivity.searching = true;
                Intent intent = new Intent(mContext, AddZigBeeActivity.class);
                intent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                intent.putExtra("deviceTypeName", deviceTypeName);
                intent.putExtra("add_device_scheme", addScheme);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onCloseSuccess() {
                AddZigBeeActivity.searching = false;
            }

            // A failed search clears the flag and the dialog and reports the error code as a
            // toast, leaving the user on this screen to retry.
            @Override
            public void onSearchError(int error) {
                AddZigBeeActivity.searching = false;
                dismissDialog();
                ToastUtil.showErrorCode(error);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only these three view ids are handled here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tipTextView2:
                showGuideDialog();
                break;

            case R.id.nextButton:
                // Two-step flow for the "2" door and motion schemes. The first press, while the
                // tab bar is still visible, hides the tabs, swaps the text and image, and returns.
                // The second press finds the tabs gone and falls through to the network check and
                // the search. The button text and main text are set on each press.
                if ("sensor/doorsensor2".equals(addScheme) || "sensor/motionsensor2".equals(addScheme)) {
                    nextButton.setText(R.string.ap_config_start);
                    if ("sensor/motionsensor2".equals(addScheme)) {
                        mainTipText.setText(R.string.add_body_sensor_tip);
                    } else {
                        mainTipText.setText(R.string.add_water_tip);
                    }
                    if (remoteSelectTab.getVisibility() != View.GONE) {
                        remoteSelectTab.setVisibility(View.GONE);// 隐藏选项卡
                        if ("sensor/doorsensor2".equals(addScheme)) {
                            guideImageView.setImageResource(R.drawable.bg_doorandwindowsensor_add);
                            Drawable drawable0 = guideImageView.getDrawable();
                            if (drawable0 instanceof AnimationDrawable) {
                                ((AnimationDrawable) drawable0).start();
                            }
                        } else {
                            guideImageView.setImageResource(R.drawable.bg_humanbodysensor_2);
                        }
                        return;
                    }
                }
                // ClickUtil.isFastClick suppresses rapid repeats so that onBleLockHint is not
                // triggered twice; suppressed clicks are only logged.
                if ("smartlock/t1".equals(addScheme)) {
                    if (!ClickUtil.isFastClick()) {
                        onBleLockHint();
                    } else {
                        Logger2.getLockLogger().logInfo("快速点击不处理");
                    }
                } else if ("mixpad/mixpadDefault".equals(addScheme)) {
                    // MixPad is added by scanning its QR code instead of a ZigBee search. The BLE
                    // device is passed on only when one came in; the code comes back to
                    // onActivityResult.
                    Intent intent = new Intent(this, CaptureActivity.class);
                    if (bleDevice != null) {
                        intent.putExtra("ble_device", bleDevice);
                    }
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                } else if (!NetworkUtil.isNetworkConnected(mAppContext)) {
                    //当前网络不可用
                    ToastUtil.showErrorCode(10319);
                } else {
                    startSearchDevices();
                }
                break;
            case R.id.cb_check:
                // Keeps next enabled exactly while the box is checked; this only matters for
                // schemes that disabled the button in initViews.
                if (agreeCheckBox.isChecked()) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * 搜索设备
     */
    private void startSearchDevices() {
        // Checks for hubs in the family first. With no hub the failure guide is offered. When
        // devices are found, a cancellable progress dialog is shown and the search is opened:
        // unfiltered when isEmptyDevices reports the list as empty, otherwise filtered by
        // toHubDevices.
        DeviceSearchCallback callback = new DeviceSearchCallback(this) {

            @Override
            public void onHubMissing(String uid) {
                showAddFailedDialog();
            }

            @Override
            public void onDevicesFound(List<Device> devices) {
                showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(View view) {
                        // Cancelling stops result processing before closing the search, so that no
                        // late results are handled after the user gives up.
                        addManager.stopProcessResult();
                        addManager.closeSearch();
                    }
                });
                if (isEmptyDevices(devices)) {
                    addManager.openSearch(familyId, true);
                } else {
                    addManager.openSearchFiltered(familyId, toHubDevices(devices));
                }
            }
        };
        callback.searchDevices(familyId);
    }

    /**
     * 添加设备失败提示，向导界面
     */
    private void showAddFailedDialog() {
        // Two-button dialog. The first button has no listener. The second dismisses the dialog and
        // opens DeviceAddTwoPageActivity with the host product type under request code 0; a result
        // of 1 from it closes this screen as a success.
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.device_add_zigbee_failed_title));
        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_failed_content),
                getString(R.string.device_add_zigbee_failed),
                new OnBtnClickL[]{null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(mContext, DeviceAddTwoPageActivity.class);
                        AppProductType hostProductType = getHostProductType();
                        intent.putExtra("productType", hostProductType);
                        startActivityForResult(intent, 0);
                    }
                }});
    }

    /**
     * Looks up the product type whose small icon is "add_host.png" for the factory, language, app
     * version code and the constant 1, retrying with the English code. The result can still be
     * null and is passed on as is.
     */
    private AppProductType getHostProductType() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        String language = LanguageUtil.getLanguage(mAppContext);
        int account = AppUtils.getVersionCode(mAppContext);
        String hostUrl = "add_host.png";
        AppProductType hostProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.FACTORY_ID, language,
                account, 1, hostUrl);
        if (hostProductType == null) {
            String englishCode = LanguageUtil.getEnglishCode();
            hostProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.FACTORY_ID, englishCode,
                    account, 1, hostUrl);
        }
        return hostProductType;
    }

    /**
     * 显示引导提示对话框
     */
    public void showGuideDialog() {
        // The window attributes are changed before show, so the dialog appears 100 units above the
        // default position. show() comes before setContentView so that the custom layout replaces
        // the content the dialog installs while it is shown.
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.setCancelable(true);
        Window window = builder.getWindow();

        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -100;
        builder.show();
        window.setContentView(R.layout.add_sensor_dialog);
        // imageView belongs to the default layout. The motion, door and switch branches replace
        // the layout and use tipImageView instead; schemes with no branch keep the default layout
        // unchanged.
        ImageView imageView = (ImageView) window.findViewById(R.id.imageView);
        if (addScheme.equals("sensor/motionsensor") || addScheme.equals("sensor/motionlight")) {
            //人体传感器
            window.setContentView(R.layout.add_human_body_infrared_dialog);
            // The cast requires the layout's drawable to be a frame animation; any other drawable
            // type would throw here. The same holds for every direct AnimationDrawable cast in
            // this method.
            ImageView tipImageView = (ImageView) window.findViewById(R.id.tipImageView);
            ((AnimationDrawable) tipImageView.getDrawable()).start();
        } else if (addScheme.equals("sensor/doorsensor")) {
            //门磁传感器
            window.setContentView(R.layout.add_magnetometer_dialog);
            ImageView tipImageView = (ImageView) window.findViewById(R.id.tipImageView);
            ((AnimationDrawable) tipImageView.getDrawable()).start();
        } else if (addScheme.equals("sensor/hmsmoke")) {
            //烟感
            imageView.setImageResource(R.drawable.bg_smoke_sensor);
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else if (addScheme.equals("sensor/hmco")) {
            //co
            imageView.setImageResource(R.drawable.bg_co_sensor);
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else if (addScheme.equals("sensor/hmwater")) {
            imageView.setImageResource(R.drawable.bg_flooding_sensor);
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else if (addScheme.equals("sensor/hmtemp")) {
            imageView.setImageResource(R.drawable.bg_temperature_sensor);
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else if (addScheme.equals("sensor/hmbutton")) {//sos
            imageView.setImageResource(R.drawable.bg_sos_sensor);
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else if (addScheme.equals("switch/smart_switch_us")) {
            showSwitchGuide(window, R.drawable.bg_smart_switch_guide);
        } else if (addScheme.equals("switch/smart_oulet_us")) {
            showSwitchGuide(window, R.drawable.bg_smart_outlet_guide);
        } else if (addScheme.equals("switch/smart_outlet_meter_us")) {
            showSwitchGuide(window, R.drawable.bg_smart_outlet_guide);
        } else if (addScheme.equals("switch/scene_switch_us")) {
            showSwitchGuide(window, R.drawable.bg_scenes_switch_guide);
        } else if (addScheme.equals("switch/dimmer_switch_us")) {
            showSwitchGuide(window, R.drawable.bg_dimmer_switch_guide);
        } else if (addScheme.equals("switch/dimmer_switch_eu")) {
            showSwitchGuide(window, R.drawable.bg_dimmer_switch_eu_guide);
        } else if (addScheme.equals("switch/smart_switch_eu")) {
            showSwitchGuide(window, R.drawable.bg_smart_switch_eu_guide);
        } else if (addScheme.equals("light/dimmer_model")) {
            // Reuses the control-box guide text but plays a GIF. dimmerGif keeps the drawable so
            // onDestroy can stop it; a load failure is only printed.
            TextView tipTextView1 = (TextView) window.findViewById(R.id.tipTextView1);
            tipTextView1.setText(getString(R.string.device_add_control_box_guide_text));
            try {
                dimmerGif = new GifDrawable(getResources(), R.drawable.light_dimmer_model_anim);
                // 设置播放速度
                dimmerGif.setSpeed(1.0F);
                imageView.setImageDrawable(dimmerGif);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (addScheme.equals("controlbox/controlboxDefault") || addScheme.equals("sensor/sensormodule") || addScheme.equals("hvac/AirMaster")) {
            TextView tipTextView1 = (TextView) window.findViewById(R.id.tipTextView1);
            tipTextView1.setText(getString(R.string.device_add_control_box_guide_text));
            imageView.setImageResource(R.drawable.bg_control_box);
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else if (addScheme.equals("switch/switchDefault") || addScheme.equals("switch/geekrav_series_switch") || addScheme.equals("switch/aurora_series_switch") || addScheme.equals("switch/bliss_series_switch")
                || addScheme.equals("switch/platium_series_switch") || addScheme.equals("switch/mixswitch")) {
            TextView tipTextView1 = (TextView) window.findViewById(R.id.tipTextView1);
            tipTextView1.setText(getString(R.string.add_device_dialog_tip));
            imageView.setImageResource(R.drawable.bg_swtich_dialog);
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else if (addScheme.equals("distbox/distboxDefault")) {
            TextView tipTextView1 = (TextView) window.findViewById(R.id.tipTextView1);
            tipTextView1.setText(R.string.dialog_add_box_v2_tip);
            imageView.setImageResource(R.drawable.bg_distrobox_animation);
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else if (addScheme.equals("switch/r21w2z")) {
            TextView tipTextView1 = (TextView) window.findViewById(R.id.tipTextView1);
            tipTextView1.setText(getString(R.string.add_device_dialog_tip));
            showGifGuide(imageView, R.drawable.bg_wallswitch_3);
        } else if (addScheme.equals("switch/r30w3z")) {
            TextView tipTextView1 = (TextView) window.findViewById(R.id.tipTextView1);
            tipTextView1.setText(getString(R.string.add_device_dialog_tip));
            showGifGuide(imageView, R.drawable.bg_wallswitchzerofire_3);
        } else if (addScheme.equals("light/downlight")) {
            TextView tipTextView1 = (TextView) window.findViewById(R.id.tipTextView1);
            tipTextView1.setText(getString(R.string.smart_light_add_dialog_pis));
            showGifGuide(imageView, R.drawable.smart_light_add_dialog_action);
        }
        // The dialog button takes theme colors only when a topic color is configured. Every layout
        // set above must contain R.id.nextButton, because it is looked up and used without a null
        // check.
        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createButtonDrawable(mContext));
            nextButton.setTextColor(ThemeDrawableFactory.getInstance().getTextColorStateList(mContext));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only dismisses the dialog; the add flow itself continues from the screen's own
                // next button.
                builder.dismiss();
            }
        });
    }

    /**
     * Plays a GIF guide at normal speed and keeps it in dimmerGif so onDestroy can stop it. If
     * loading fails, the image view keeps whatever it showed.
     */
    private void showGifGuide(ImageView imageView, int resImg) {
        try {
            dimmerGif = new GifDrawable(getResources(), resImg);
            // 设置播放速度
            dimmerGif.setSpeed(1.0F);
            imageView.setImageDrawable(dimmerGif);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the dialog layout with the switch guide layout, then starts the given drawable.
     * resId must be a frame-animation resource or the cast throws.
     */
    private void showSwitchGuide(Window window, int resId) {
        window.setContentView(R.layout.add_overside_smart_switch_dialog);
        ImageView tipImageView = (ImageView) window.findViewById(R.id.tipImageView);
        tipImageView.setImageResource(resId);
        ImageView tipImageView1 = (ImageView) window.findViewById(R.id.tipImageView);
        ((AnimationDrawable) tipImageView1.getDrawable()).start();
    }

    private void finishWithSuccess() {
        // Result code 1 is the success signal this screen also listens for from its own children,
        // so success passes up through each screen.
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.getCommDebugLogger().logDebug("onActivityResult()-resultCode:" + resultCode);
        // Result 1 from any child request closes this screen with success. Otherwise only a
        // successful scan that returns data is acted on, passing the scanned text together with
        // mQrCode, which may be null, and bleDevice.
        if (resultCode == 1) {
            finishWithSuccess();
        } else if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            // The MixPad's code goes to its handler, which opens the MixPad's result (or family)
            // screen and closes this one.
            new MixPadQrScanPresenter(this, bleDevice).handleQrCode(mQrCode, data.getStringExtra(CaptureActivity.EXTRA_RESULT));
        }
    }

    /**
     * Empty hook, called only for "smartlock/t1" when the next press is not a fast repeat; a
     * subclass supplies the behaviour by overriding it.
     */
    protected void onBleLockHint() {

    }

    @Override
    protected void onDestroy() {
        // Stops both GIFs and pops the path entry pushed in onCreate before the base class tears
        // the screen down.
        if (dimmerGif != null) {
            dimmerGif.stop();
        }
        if (h1Gif != null) {
            h1Gif.stop();
        }
        ActivityStackManager.getInstance().popActivityFromPath("add_sensor_device", this);
        super.onDestroy();
    }

    /**
     * 初始化图片
     */
    private void initImageLoading() {
        // Must run before initViews, which passes imageLoader and displayOptions to the step-info
        // picture load.
        obtainImageLoader();
        buildDisplayOptions();
    }

    /**
     * 获取图片装载类
     */
    private void obtainImageLoader() {
        imageLoader = ImageLoader.getInstance();
    }

    private void buildDisplayOptions() {
        // All three placeholder states use the launch logo. Images are cached in memory and on
        // disk and decoded as RGB_565, which stores no alpha channel and uses two bytes per pixel.
        displayOptions = new ImageDisplayOptions.Builder()
                .setLoadingImage(R.drawable.launch_logo)// 设置图片在下载期间显示的图片
                .setEmptyUriImage(R.drawable.launch_logo)// 设置图片Uri为空或是错误的时候显示的图片
                .setFailImage(R.drawable.launch_logo)// 设置图片加载/解码过程中错误时候显示的图片
                .setResetViewBeforeLoading(false)// 设置图片在下载前是否重置，复位
                .setDelayBeforeLoading(1000)// 下载前的延迟时间
                .setCacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .setCacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .setScaleType(ImageDisplayOptions.ScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                .setBitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();
    }
}
