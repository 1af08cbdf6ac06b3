/*
 * Starts adding a camera. It reads the scheme and type name from the launching Intent and fills
 * the tips, picture and button according to whether CameraModelHelper recognises the scheme. For a
 * recognised model, the next button checks Wi-Fi and the logged-in account's phone or email, then
 * forwards the Intent to YsAdd4Activity; otherwise it opens the QR scanner. The underlined second
 * tip opens a help dialog. State set in onCreate (scheme, type name, danaleDeviceId) is read later
 * by the click handlers.
 */
package com.zenlavex.homemate.device.ys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.device.danale.CameraModelHelper;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.io.Serializable;

/**
 * 添加萤石设备
 *
 */
public class YsAdd1Activity extends BaseActivity {

    private Button nextButton;
    private TextView tipText1;
    private TextView tipText2;
    private ImageView pictureImageView;
    private NavigationBar navigationBar;
    /**
     * Value of the "add_device_scheme" extra, never null after onCreate; it selects both the view
     * setup and the next-button branch.
     */
    private String addDeviceScheme;
    private String deviceTypeName;
    /**
     * Filled by checkAccountBound from the stored account; empty when no account is found.
     */
    private String email;
    private String phone;
    /**
     * Set only for recognised camera models; stays null otherwise, and gotoAddDevice then skips
     * it.
     */
    private String danaleDeviceId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        Intent intent = getIntent();
        // A missing extra becomes "" so later trim, equals and helper calls always get a string.
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // initViews must run first, because initViewData uses the views it looks up.
        initViews();
        initViewData();
        AppProductType appProductType = null;
        // Only a Serializable extra that really is an AppProductType is passed on; anything else
        // leaves null for showManualLink.
        if (intent.hasExtra("productType")) {
            Serializable obj = intent.getSerializableExtra("productType");
            if (obj != null && obj instanceof AppProductType) {
                appProductType = (AppProductType) obj;
            }
        }
        DeviceModelHelper.showManualLink(this, appProductType, addDeviceScheme);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        pictureImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        tipText1 = (TextView) findViewById(R.id.tipTextView1);
        tipText2 = (TextView) findViewById(R.id.tipTextView2);
        nextButton = (Button) findViewById(R.id.nextButton);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    private void initViewData() {
        pictureImageView.setImageResource(R.drawable.bg_yingshi_picture);
        nextButton.setOnClickListener(this);
        // The themed round drawable is used only when a topic colour is set; otherwise the
        // layout's own button background stays.
        if (!TextUtils.isEmpty(AppSettingUtil.getTopicColor())) {
            ThemeDrawableFactory factory = ThemeDrawableFactory
                    .getInstance();
            nextButton.setBackgroundDrawable(factory.createRoundButtonDrawable());
        }
        if (CameraModelHelper.isKnownCameraModel(addDeviceScheme)) {
            tipText1.setText(CameraModelHelper.getAddTipsResource(addDeviceScheme));
            // Only sc32pt hides the second tip; because of trim, a scheme with surrounding spaces
            // also matches.
            if (addDeviceScheme != null && "camera/sc32pt".equals(addDeviceScheme.trim())) {
                tipText2.setVisibility(View.GONE);
            } else {
                tipText2.setVisibility(View.VISIBLE);
                // The red-light text is wrapped in <u> so it looks like a link; tapping it reaches
                // onClick and then showHelpDialog.
                tipText2.setText(Html.fromHtml("<u>" + CameraModelHelper.getRedLightTipText(mAppContext, addDeviceScheme) + "</u>"));
                tipText2.setOnClickListener(this);
            }
            nextButton.setText(CameraModelHelper.getNextButtonTextResource(addDeviceScheme));
            pictureImageView.setImageResource(CameraModelHelper.getCameraBgResource(addDeviceScheme));
            // The device id is read only in the recognised-model branch.
            danaleDeviceId = getIntent().getStringExtra("danale_camera_deviceid_key");
        } else {
            tipText1.setText(R.string.add_ys_device_tips);
            nextButton.setText(R.string.add_ys_device_scan);
        }
        String add = getString(R.string.add);
        // Gives a title like "Add Camera"; with an empty deviceTypeName the title ends in a space.
        navigationBar.setCenterTitleText(add + " " + deviceTypeName);
    }

    /**
     * Returns true only when Wi-Fi is connected, the login status is 0 or -1, and the account has
     * a phone or an email. Each false path shows its own dialog and does nothing else.
     */
    private boolean checkAccountBound() {
        boolean wifiConnected = checkWifiConnected();
        if (!wifiConnected) {
            return false;
        }
        int accountType = UserAccountStore.getLoginStatus(this, userName);
        // 只有 0 和 -1 两种账号类型可以继续，其它需要重新登录
        if (accountType == 0
                || accountType == -1) {
            Account account = AccountDao.getInstance().findByAccount(userName);
            // A missing account counts as no phone and no email, so the user gets the
            // bind-phone-or-email dialog.
            phone = account == null ? "" : account.getPhone();
            email = account == null ? "" : account.getEmail();
            if (TextUtils.isEmpty(phone)
                    && TextUtils.isEmpty(email)) {
                CustomizeDialog customizeDialog = new CustomizeDialog(this);
                customizeDialog.showSingleKnowBtnDialog(getString(R.string.need_bind_phone_or_email));
                return false;
            }
            return true;
        } else {
            showLoginDialog();
            return false;
        }
    }

    /**
     * 检测Wi-Fi是否连接
     *
     * @return true-是
     */
    private boolean checkWifiConnected() {
        // Returns at once; the dialog works on its own. The caller gets false either way, so the
        // user must press next again after connecting.
        boolean isWifiConnected = NetworkUtil.isWifiConnected(mAppContext);
        if (!isWifiConnected) {
            final CustomizeDialog dialog = new CustomizeDialog(this);
            dialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi),
                    getString(R.string.ap_config_reconnect_go),
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_BeingAdded_PopViewCancel), null);
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_ToConnect), null);
                            // If the Wi-Fi settings screen can't be started, the error is logged
                            // instead of crashing.
                            try {
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger2.getInstance().logException(e);
                            }
                        }
                    });
        }
        return isWifiConnected;
    }

    private void gotoAddDevice() {
        // Reuses the launching Intent, so every original extra (scheme, productType and so on)
        // reaches YsAdd4Activity; only deviceTypeName is replaced by the helper's camera name.
        Intent intent = getIntent();
        intent.putExtra("deviceTypeName",
                CameraModelHelper.getCameraName(this, addDeviceScheme));
        // Because the original Intent is reused, an id already present as an extra is kept even
        // when this field is empty.
        if (!TextUtils.isEmpty(danaleDeviceId)) {
            intent.putExtra("danale_camera_deviceid_key", danaleDeviceId);
        }
        intent.setClass(this, YsAdd4Activity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                // Unrecognised schemes go straight to the scanner, with no Wi-Fi or account check.
                if (CameraModelHelper.isKnownCameraModel(addDeviceScheme)) {
                    boolean available = checkAccountBound();
                    if (available) {
                        gotoAddDevice();
                    }
                } else {
                    Intent captureActivity = new Intent(this, CaptureActivity.class);
                    startActivity(captureActivity);
                }
                break;
            case R.id.tipTextView2:
                showHelpDialog();

                break;
        }
    }

    /**
     * Builds a help dialog showing the camera's back picture and no-sound tip, using the same
     * theme colours as the main button.
     */
    private void showHelpDialog() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // Shifts the dialog 100 pixels along y from its default position.
        params.y = -100;
        dialog.show();
        // The content view is set after show(), since AlertDialog installs its own layout when
        // first shown and would replace one set earlier.
        window.setContentView(R.layout.add_sensor_dialog);
        ImageView picutureImageView = (ImageView) window.findViewById(R.id.imageView);
        picutureImageView.setImageResource(CameraModelHelper.getCameraBgBackResource(addDeviceScheme));

        // These locals point to views inside the dialog and hide the activity fields with the same
        // names.
        TextView tipText1 = (TextView) window.findViewById(R.id.tipTextView1);
        tipText1.setText(getString(CameraModelHelper.getNoSoundTipResource(addDeviceScheme)));

        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        if (!TextUtils.isEmpty(topicColor)) {
            ThemeDrawableFactory factory = ThemeDrawableFactory
                    .getInstance();
            nextButton.setBackgroundDrawable(factory.createRoundButtonDrawable());
            nextButton.setTextColor(factory.getFontColor());
        }
        // The dialog's button only closes the dialog; cancelling it also closes it, since it is
        // set cancelable.
        window.findViewById(R.id.nextButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
}
