/*
 * Second screen of device network setup: it shows the chosen home Wi-Fi, takes its password and
 * hands both to ApBindActivity. The starting network comes from the intent as a ScanResult or an
 * EntityWifi, chosen by the parameter extra. fillWifiInfo copies the SSID and security type into
 * fields, stores the minimum password length on the name view's tag, and turns the password field
 * on or off. Tapping the name opens ApSelectWifiActivity through a delayed handler message, and
 * its result goes back through fillWifiInfo. The start button checks the inputs against that tag
 * and forwards the incoming intent, with fields added, to binding.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.prefs.WifiPrefs;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.io.Serializable;

/**
 * 设置Wi-Fi名称和密码：手机连接上Wi-Fi网络后，填写正确的Wi-Fi名称和密码
 */
public class ApConfig4Activity extends BaseActivity implements EditTextWithCompound.OnInputListener,
        EditTextWithCompound.OnIntactClearListener {

    private static final String TAG = ApConfig4Activity.class.getName();

    private EditTextWithCompound wifiPwdEdit;
    private TextView wifiNameText;
    private ImageView pwdToggleImage;
    /**
     * Set by fillWifiInfo and passed as the checked network when the selection list opens.
     */
    private String wifiSsid;
    /**
     * Derived by WifiHelper from the chosen network; it decides the 5 or 8 minimum length and is
     * forwarded to binding.
     */
    private String securityType;
    private String deviceTypeName;

    private static final int REQUEST_SELECT_WIFI = 1;
    /**
     * The only message what that wifiListHandler acts on.
     */
    private static final int MSG_WIFI_LIST = 6;
    private View rootView;

    private Device bleDevice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.ap_config4_activity, null);
        setContentView(rootView);
        // 设备的类型名称
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        // Optional; it is forwarded to binding only when present.
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        // Defaulted to empty so the value forwarded in goToBind is never null.
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        initViews();
        NavigationBar mNavBar;
        mNavBar = (NavigationBar) findViewById(R.id.navigationBar);
        mNavBar.setCenterTitleText(getString(R.string.match_net_tip));
    }

    private void initViews() {
        // Final so that the Runnable posted by the keyboard listener can scroll it.
        final ScrollView scrollView = (ScrollView) findViewById(com.danale.sdk.R.id.scrollView);
        wifiNameText = (TextView) findViewById(R.id.wifiNameTextView);
        // The hint stays when no network extra is given, and the empty name then blocks the start
        // button.
        wifiNameText.setHint(R.string.ap_config_searching);
        wifiNameText.setOnClickListener(this);
        wifiPwdEdit = (EditTextWithCompound) findViewById(R.id.wifiPwdEditText);
        wifiPwdEdit.setRightfulBackgroundDrawable(null);

        // 关闭字符过滤，保证Wifi密码可输入任意字符
        wifiPwdEdit.setOnInputListener(this);
        wifiPwdEdit.setOnIntactClearListener(this);
        wifiPwdEdit.isNeedFilter(false);
        wifiPwdEdit.setNeedRestrict(false);

        // Typed or pasted text beyond 64 characters is cut off by the length filter.
        int wifiPasswordLength = 64;
        wifiPwdEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(wifiPasswordLength)});
        pwdToggleImage = (ImageView) findViewById(R.id.pwdShowHideImageView);
        pwdToggleImage.setOnClickListener(this);
        Button button = (Button) findViewById(R.id.configStartButton);
        button.setOnClickListener(this);

        Intent intent = getIntent();
        // 0, which is also the default when the extra is missing, means a ScanResult under
        // "ScanResult"; any other value means an EntityWifi under "EntityWifi".
        int parameter = intent.getIntExtra("parameter", 0);
        Object wifi;
        if (parameter == 0) {
            wifi = intent.getParcelableExtra("ScanResult");
        } else {
            wifi = intent.getSerializableExtra("EntityWifi");
        }
        fillWifiInfo(wifi);
        wifiPwdEdit.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // 当键盘弹出隐藏的时候会 调用此方法。
                    @Override
                    public void onGlobalLayout() {
                        final Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        final int screenHeight = getWindow().getDecorView().getRootView()
                                .getHeight();
                        // Example: a root height of 1920 and a visible bottom of 1200 give 720, so
                        // the keyboard counts as shown; a difference of 0 counts as hidden.
                        final int heightDifference = screenHeight - r.bottom;
                        // r.bottom is the position above soft keypad or device
                        // button.
                        // if keypad is shown, the r.bottom is smaller than that before.

                        if (heightDifference > 0 && !keyboardShown) {
                            // The flag limits the scroll to once per keyboard appearance, because
                            // repeated layout passes find it already true. It is cleared only when
                            // the difference returns to exactly 0.
                            keyboardShown = true;
                            // Posted with zero delay so the scroll runs after the current layout
                            // pass has finished.
                            scrollView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // Scrolls down by the pixel value that dpToPxInt gives for 20.
                                    int dy = LanguageUtil.dpToPxInt(ApConfig4Activity.this, 20.0F);
                                    scrollView.smoothScrollBy(0, dy);
                                }
                            }, 0);

                        } else if (heightDifference == 0) {
                            keyboardShown = false;
                        }
                    }
                });
    }

    /**
     * Written only by the global layout listener in initViews.
     */
    boolean keyboardShown = false;

    /**
     * Created on the main thread as a field initializer, so its messages are handled there.
     */
    private Handler wifiListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WIFI_LIST) {
                // The list comes from this activity's intent, not from the message; without a
                // wifiList extra the tap does nothing.
                Serializable wifiList = getIntent().getSerializableExtra("wifiList");
                if (wifiList != null) {
                    Intent intent = new Intent(ApConfig4Activity.this, ApSelectWifiActivity.class);
                    intent.putExtra("checkedWifi", wifiSsid);
                    intent.putExtra("wifiList", wifiList);
                    // Its result comes back to onActivityResult under REQUEST_SELECT_WIFI.
                    startActivityForResult(intent, REQUEST_SELECT_WIFI);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.configStartButton) {
            StatService.trackCustomKVEvent(mAppContext,getString(R.string.MTAClick_AddCoCo_WiFi_StartAdd),null);//Analysis statistics
            String oldSsid = wifiNameText.getText().toString();
            String password = wifiPwdEdit.getText().toString();
            // 当Wifi为WEP时，不小于5位即可,当不加密是,不小于8位，其他情况，不小于8位,
            int minLength = 8;
            // fillWifiInfo stores 5 for WEP and 8 otherwise; without a tag, the default of 8
            // applies.
            Object tag = wifiNameText.getTag();
            if (tag instanceof Integer) {
                minLength = (Integer) tag;
            }
            if (TextUtils.isEmpty(oldSsid)) { // Wi-Fi名称不能为空
                ToastUtil.showToastResId(R.string.ap_config_ssid_empty);
            } else if (!wifiPwdEdit.isEnabled() // Wi-Fi不加密
                    || !TextUtils.isEmpty(password) && password.length() >= minLength) { // 或者填入有效密码
                // Reached when the field is disabled for an open network, in which case the
                // password is empty, or when the password meets the minimum. Example: WEP with
                // "abcde" passes at length 5, while a non-WEP network with "abcdefg" fails at
                // length 7.
                goToBind(oldSsid, password);
            } else { // 密码为空或者小于最小长度不能连接
                    StatService.trackCustomKVEvent(mAppContext,getString(R.string.MTAClick_AddCoCo_WiFi_CheckPwdLength),null);
                // An empty password is reported before a short one, so only one toast shows.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToastResId(R.string.wifi_password_not_null);
                } else if (password.length() < minLength) {
                    ToastUtil.showToastResId(R.string.ap_config_check_psw_length);
                }
            }
        } else if (id == R.id.pwdShowHideImageView) {

            // The caret position is read before the transformation switches and restored
            // afterwards, but only when it is past the start.
            int selectionStart = wifiPwdEdit.getSelectionStart();
            if (wifiPwdEdit.getTransformationMethod() instanceof PasswordTransformationMethod) {
                // A null transformation shows plain text with the add_close icon; the password
                // transformation masks the text with add_open.
                wifiPwdEdit.setTransformationMethod(null);
                pwdToggleImage.setImageResource(R.drawable.add_close);
            } else {
                wifiPwdEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                pwdToggleImage.setImageResource(R.drawable.add_open);
            }
            if (selectionStart > 0) {
                wifiPwdEdit.setSelection(selectionStart);
            }
        } else if (id == R.id.wifiNameTextView) {
            StatService.trackCustomKVEvent(mAppContext,getString(R.string.MTAClick_AddCoCo_WiFi_SelectWiFi),null);//Analysis statistics
            hideKeyboard(wifiPwdEdit);
            // The selection list opens 300 ms later through wifiListHandler, after the keyboard
            // has been asked to hide.
            wifiListHandler.sendEmptyMessageDelayed(MSG_WIFI_LIST, 300);
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    private void goToBind(String oldSsid, String password) {
        // Reuses this activity's own intent, so every extra it arrived with, including the network
        // object and wifiList, travels on to ApBindActivity along with the added ones.
        Intent intent = getIntent();
        intent.setClass(this, ApBindActivity.class);
        intent.putExtra("oldSSID", oldSsid);
        intent.putExtra("password", password);
        intent.putExtra("securityType", securityType);
        intent.putExtra("default_ssid", getIntent().getStringExtra("default_ssid"));
        intent.putExtra("deviceTypeName", deviceTypeName);
        if(bleDevice!=null){
            intent.putExtra("ble_device",bleDevice);
        }
        startActivity(intent);
        // Finishing takes this screen off the back stack, so going back from binding does not
        // return here.
        finish();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 填充Wifi信息
     */
    private void fillWifiInfo(Object wifi) {
        // A null network leaves every view and field unchanged.
        if (wifi != null) {
            boolean isOpen = false;
            if (wifi instanceof ScanResult) {
                ScanResult scanResult = (ScanResult) wifi;
                wifiSsid = scanResult.SSID;
                securityType = WifiHelper.getSecurityType(scanResult);
                // Counts as open when WifiHelper reports no security for the scan result.
                isOpen = !WifiHelper.hasSecurity(scanResult);
            } else if (wifi instanceof EntityWifi) {
                EntityWifi entityWifi = (EntityWifi) wifi;
                wifiSsid = entityWifi.getSsid();
                securityType = WifiHelper.getSecurityType(entityWifi);
                String auth = entityWifi.getAuth();
                String enc = entityWifi.getEnc();
                // Counts as open only when auth is null or "OPEN" and enc is null or "NONE"; e.g.
                // auth "OPEN" with any non-null enc other than "NONE" counts as secured.
                isOpen = (auth == null || auth.equals("OPEN")) && (enc == null || enc.equals("NONE"));
            }
            // The constant-first equals also handles a null securityType, which gets 8.
            int minPasswordLength = "WEP".equals(securityType) ? 5 : 8; //當wifi為wep時，密碼長度至少是5
            // The tag carries the minimum length to the start-button check in onClick.
            wifiNameText.setTag(minPasswordLength);
            wifiNameText.setText(wifiSsid);
            if (isOpen) {
                disablePasswordInput();
            } else {
                enablePasswordInput(wifiSsid);
            }

        }
    }

    /**
     * Wifi设置为不加密
     */
    private void disablePasswordInput() {
        wifiPwdEdit.setHint(R.string.ap_config_wifi_password_disable_hint);
        // Clearing and disabling the field lets onClick treat the network as open and bind with an
        // empty password.
        wifiPwdEdit.setText("");
        wifiPwdEdit.setEnabled(false);
        wifiPwdEdit.hideDeleteDrawable();
        pwdToggleImage.setVisibility(View.GONE);
    }

    /**
     * Wifi设置为加密
     */
    private void enablePasswordInput(String wifiSsid) {
        wifiPwdEdit.setEnabled(true);
        wifiPwdEdit.setHint(R.string.ap_config_wifi_password_hint);
        wifiPwdEdit.showDeleteDrawable();
        // 尝试直接为密码输入框设置上之前保存成功过的密码
        String password = WifiPrefs.getPassword(this, wifiSsid);
        // A saved password is filled in masked, with long-click turned off and
        // IME_FLAG_NO_EXTRACT_UI set; onIntactClear later switches to the plain settings used in
        // the no-saved-password branch.
        if (!TextUtils.isEmpty(password)) {
            wifiPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // setImeOptions replaces the options as a whole, so this flag and IME_ACTION_DONE in
            // the other branch never combine.
            wifiPwdEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            wifiPwdEdit.setLongClickable(false);
            pwdToggleImage.setImageResource(R.drawable.add_open);
            pwdToggleImage.setVisibility(View.VISIBLE);
            wifiPwdEdit.setIntactText(password);
        } else {
            // With no saved password, the field shows plain text with the done action and the
            // add_close icon.
            wifiPwdEdit.setTransformationMethod(null);
            wifiPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            wifiPwdEdit.setLongClickable(true);
            pwdToggleImage.setImageResource(R.drawable.add_close);
            pwdToggleImage.setVisibility(View.VISIBLE);
            wifiPwdEdit.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRightful(EditTextWithCompound editatext) {
        // Each of the three input-state callbacks keeps the show/hide toggle visible.
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editatext) {
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClearText(EditTextWithCompound editatext) {
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntactClear() {
        // Same settings as the no-saved-password branch of enablePasswordInput, but the text is
        // not cleared.
        wifiPwdEdit.setTransformationMethod(null);
        wifiPwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        wifiPwdEdit.setLongClickable(true);
        pwdToggleImage.setImageResource(R.drawable.add_close);
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing result data is ignored, whatever the result code.
        if (requestCode == REQUEST_SELECT_WIFI && data != null) {
            // 0, or a missing value, means a ScanResult parcelable and 1 means an EntityWifi
            // serializable, both under "wifi"; other values are ignored.
            int parameter = data.getIntExtra("parameter", 0);
            if (parameter == 0) {
                Parcelable scanResult = data.getParcelableExtra("wifi");
                if (scanResult != null) {
                    fillWifiInfo(scanResult);
                }
            } else if (parameter == 1) {
                Serializable entityWifi = data.getSerializableExtra("wifi");
                if (entityWifi != null) {
                    fillWifiInfo(entityWifi);
                }
            }

        }
    }
}
