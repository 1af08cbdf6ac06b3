/*
 * Has a BLE lock scan nearby Wi-Fi networks, lets the user choose one and enter its password, then
 * sends that choice to the lock. startLockInfoQuery runs at creation; on success scanListener is
 * registered, and each incoming ScanSsidReport is merged into scanReports, which backs the popup
 * list. One Handler drives the timed steps: a 10-second fallback that auto-selects a network, a
 * 90-second timeout waiting for reports, and dialog dismissal. The start button checks the
 * selection and password, connects over Bluetooth if needed, then calls sendWifiConfig; on success
 * it opens BleDeviceConfig2Activity with the SSID and password. onDestroy stops both BLE requests
 * and clears the handler.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.ble.BlePropertyDispatcher;
import com.zenlavex.homemate.ble.QueryLockInfoRequest;
import com.zenlavex.homemate.ble.SetParamRequest;
import com.zenlavex.homemate.ble.listener.BleScanReportListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.prefs.WifiPrefs;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.PopupWindowUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class BleSsidConfigActivity extends BaseBleConnectActivity implements
        EditTextWithCompound.OnInputListener, EditTextWithCompound.OnIntactClearListener {

    private View rootView;
    private TextView wifiNameView;
    private Button startButton;
    private EditTextWithCompound pwdEditText;
    private ImageView pwdToggleView;
    private PopupWindow wifiListPopup;
    private WifiListAdapter wifiAdapter;
    /**
     * This same list object is given to wifiAdapter, so it is changed in place (add, set, remove,
     * clear) and followed by notifyDataSetChanged for the popup to show the changes.
     */
    private List<ScanSsidReport> scanReports;
    /**
     * The network the user or auto-selection chose. scanListener replaces it with each newer
     * report carrying the same SSID, so its seq and rssi stay current.
     */
    private ScanSsidReport selectedReport;
    private String title;
    /**
     * The lock passed in the "device" extra. Its Bluetooth address is used for every connection
     * check and connect call.
     */
    private Device device2;

    private static final int CHECK_WIFI_WHAT = 3;
    /**
     * Delay in milliseconds before the CHECK_WIFI_WHAT fallback runs.
     */
    private static final int CHECK_WIFI_DELAY = 10000;
    /**
     * Threshold compared against a report's rssi. Anything below it shows the weak-signal dialog.
     */
    private static final int WEAK_RSSI = 25;
    /**
     * SSID the phone is on when the screen opens. A report with this SSID is auto-selected if
     * nothing is selected yet.
     */
    private String currentSsid;

    /**
     * Set once the weak-signal dialog has been shown, so the next start press goes ahead instead
     * of warning again.
     */
    private boolean weakSignalWarned = false;
    private static final int CONNECT_TIMEOUT_WHAT = 17;
    /**
     * Milliseconds to wait for the first scan report after a successful lock-info query.
     */
    private static final int CONFIG_TIMEOUT = 90000;
    private static final int DISMISS_DIALOG_WHAT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.ap_config4_activity,
                null);
        setContentView(rootView);
        device2 = (Device) getIntent().getSerializableExtra("device");
        title = getString(R.string.title_config_alarm_hub);
        initView();
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(title);
        startButton = (Button) findViewById(R.id.configStartButton);
        startButton.setText(getString(R.string.btn_start_connect));
        new WifiHelper(mAppContext);
        currentSsid = WifiUtil.getWifiSsid(mAppContext);
        // Starts the query that leads to scan reports. The delayed CHECK_WIFI_WHAT message is the
        // fallback in case no report matches currentSsid in time.
        startLockInfoQuery();
        //10秒后检查是否已选中WiFi
        handler.sendEmptyMessageDelayed(CHECK_WIFI_WHAT, CHECK_WIFI_DELAY);
    }

    private void initView() {
        wifiNameView = (TextView) findViewById(R.id.wifiNameTextView);
        wifiNameView.setHint(R.string.ap_config_searching);
        wifiNameView.setOnClickListener(this);
        pwdEditText = findViewById(R.id.wifiPwdEditText);
        pwdEditText.setRightfulBackgroundDrawable(null);
        pwdEditText.setOnInputListener(this);
        pwdEditText.setOnIntactClearListener(this);
        pwdEditText.isNeedFilter(false);
        pwdEditText.setNeedRestrict(false);
        pwdToggleView = (ImageView) findViewById(R.id.pwdShowHideImageView);
        pwdToggleView.setOnClickListener(this);
        Button startButton = findViewById(R.id.configStartButton);
        startButton.setOnClickListener(this);
        scanReports = new ArrayList<>();
        wifiAdapter = new WifiListAdapter(getApplicationContext(), scanReports, R.layout.ap_wifi_item);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.configStartButton:
                // A weak selection blocks only the first press. For example, with rssi 20 the
                // first press shows the dialog and sets weakSignalWarned, and the second press
                // falls through to validation.
                if (!weakSignalWarned && selectedReport!=null && selectedReport.getRssi() < WEAK_RSSI) {
                    showWeakSignalDialog();
                } else {
                    final String name = wifiNameView.getText().toString();
                    final String password = pwdEditText.getText().toString();
                    // The selection must still be in scanReports. contains works because
                    // scanListener keeps selectedReport pointed at the report object that
                    // mergeScanReport put in the list.
                    if (!TextUtils.isEmpty(name) && selectedReport != null && scanReports.contains(selectedReport)) {
                        // The password is checked only while the field is enabled. selectReport
                        // disables it for open networks (enc 1), so those may be sent with an
                        // empty password. An enabled field rejects empty input or fewer than 8
                        // characters; for example, a 7-character password only shows the length
                        // toast.
                        if (pwdEditText.isEnabled() && (TextUtils.isEmpty(password) || password.length() < 8)) {
                            StatService.trackCustomKVEvent(mAppContext,
                                    getString(R.string.MTAClick_AddCoCo_WiFi_CheckPwdLength), null);
                            if (TextUtils.isEmpty(password)) {
                                ToastUtil.showToastResId(R.string.wifi_password_not_null);
                            } else if (password.length() < 8) {
                                ToastUtil.showToastResId(R.string.ap_config_check_psw_length);
                            }
                        } else {
                            // The seq and password are captured here so the callback below sends
                            // exactly what was validated at the press.
                            final int seq = selectedReport.getSeq();
                            // If the lock is already connected, the progress dialog is shown and
                            // the config is sent now. Otherwise the connect call comes first, and
                            // its progress dialog comes from onBleConnecting.
                            if (BleUartManager.getInstance().isConnected(device2.getBlueExtAddr())) {
                                showDialog();
                                sendWifiConfig(seq, password);
                            } else {
                                connectToDeviceWithCallback(device2.getBlueExtAddr(), new BluetoothLockManager.ConnectCallback() {
                                    @Override
                                    public void onDone() {
                                        // The seq and the password are the ones captured at
                                        // the press.
                                        sendWifiConfig(seq, password);
                                    }
                                });
                            }
                        }
                    } else {
                        ToastUtil.showToastResId(R.string.ap_config_ssid_empty);
                    }
                }
                break;
            case R.id.wifiNameTextView:
                showWifiListPopup();
                break;
            case R.id.pwdShowHideImageView:
                // Changing the transformation method resets the cursor, so the old position is
                // saved and put back; position 0 is left as is.
                int prePosition = pwdEditText.getSelectionStart();
                // Toggles masking. The add_close icon marks plain text and add_open marks masked
                // text, matching selectReport and onIntactClear.
                if (pwdEditText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    pwdEditText.setTransformationMethod(null);
                    pwdToggleView.setImageResource(R.drawable.add_close);
                } else {
                    pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdToggleView.setImageResource(R.drawable.add_open);
                }
                if (prePosition > 0) {
                    pwdEditText.setSelection(prePosition);
                }
                break;
        }
    }

    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        showDialog();
    }

    @Override
    protected void onBleConnectError() {
        // The dialog is closed before the base class handles the error.
        dismissDialog();
        super.onBleConnectError();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Back always goes to SmartLockActivity for this lock through IntentUtil, not to whatever
     * screen came before.
     */
    @Override
    public void onBackPressed() {
        IntentUtil.startDeviceActivityClearingMain(this, SmartLockActivity.class, device2);
        finish();
    }

    private void showWifiListPopup() {
        // The popup is built once and reused, so its listeners and adapter are set only on the
        // first show.
        if (wifiListPopup == null) {
            View contentView = View.inflate(this, R.layout.ap_wifi_list, null);
            NavigationBar navigationBar = (NavigationBar) contentView.findViewById(R.id.navigationBar_wifi_list);
            navigationBar.setBarLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifiListPopup.dismiss();
                }
            });
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rescan is throttled by ClickUtil with a 10_000 interval. The list is emptied
                    // first so only reports from the new scan show up.
                    if (!ClickUtil.isFastClick(10_000)) {
                        if (scanReports != null) {
                            scanReports.clear();
                            wifiAdapter.notifyDataSetChanged();
                        }
                        //重新扫描wifi
                        if (BleUartManager.getInstance().isConnected(device2.getBlueExtAddr())) {
                            // Same connect-or-query split as the start button: a direct query with
                            // the dialog when connected, otherwise connect first and query in the
                            // callback.
                            showDialogNow();
                            startLockInfoQuery();
                        } else {
                            connectToDeviceWithCallback(device2.getBlueExtAddr(), new BluetoothLockManager.ConnectCallback() {
                                @Override
                                public void onDone() {
                                    startLockInfoQuery();
                                }
                            });
                        }
                    } else {
                        Logger2.getCommonLogger().logDebug("频繁点击了,不处理");
                    }
                }
            });
            ListView wifiListView = (ListView) contentView.findViewById(R.id.wifiListView);
            wifiListView.setAdapter(wifiAdapter);
            wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A manual pick cancels the pending auto-select fallback.
                    handler.removeMessages(CHECK_WIFI_WHAT);
                    ScanSsidReport reportBo = (ScanSsidReport) wifiAdapter.getItem(position);
                    selectReport(reportBo);
                    // For a weak network the popup stays open under the warning dialog, and the
                    // selection has already been applied.
                    if (reportBo.getRssi() < WEAK_RSSI) {
                        showWeakSignalDialog();
                    } else {
                        wifiListPopup.dismiss();
                    }
                }
            });
            wifiListPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PopupWindowUtils.setupPopupWindowWithAnim(wifiListPopup, getResources().getDrawable(R.color.transparent), 1);
        }
        wifiListPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Makes the report current and sets up the password field. For enc 1 the field is cleared and
     * disabled and the toggle hidden. Otherwise a password saved in WifiPrefs for this SSID is
     * filled in masked through setIntactText, with long-click disabled. If no password is saved,
     * the field starts empty as plain text.
     */
    private void selectReport(ScanSsidReport report) {
        selectedReport = report;
        String selectedSsid = report.getSsid();
        wifiAdapter.setSelectedSsid(selectedSsid);
        wifiNameView.setText(selectedSsid);
        if (1 == report.getEnc()) {//该WiFi无密码
            pwdEditText.setHint(R.string.ap_config_wifi_password_disable_hint);
            pwdEditText.setText("");
            pwdEditText.setEnabled(false);
            pwdEditText.hideDeleteDrawable();
            pwdToggleView.setVisibility(View.GONE);
        } else {//有密码
            pwdEditText.setEnabled(true);
            pwdEditText.setHint(R.string.ap_config_wifi_password_hint);
            pwdEditText.showDeleteDrawable();
            String selectedPasswrod = WifiPrefs.getPassword(this, selectedSsid);
            if (!TextUtils.isEmpty(selectedPasswrod)) {
                pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                pwdEditText.setLongClickable(false);
                pwdToggleView.setImageResource(R.drawable.add_open);
                pwdToggleView.setVisibility(View.VISIBLE);
                pwdEditText.setIntactText(selectedPasswrod);

            } else {
                pwdEditText.setTransformationMethod(null);
                pwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pwdEditText.setLongClickable(true);
                pwdToggleView.setImageResource(R.drawable.add_close);
                pwdToggleView.setVisibility(View.VISIBLE);
                pwdEditText.setText("");
            }
        }
    }

    private void showWeakSignalDialog() {
        weakSignalWarned = true;
        CustomizeDialog aiDialog = new CustomizeDialog(this);
        aiDialog.showSingleKnowBtnDialog(getString(R.string.ap_config_wifi_weak_sinal));
    }


    /**
     * Receives each scan report pushed after a successful lock-info query. The first report
     * removes the pending timeout, and later reports do not re-arm it.
     */
    private BleScanReportListener scanListener = new BleScanReportListener() {
        @Override
        public void onScanReport(ScanSsidReport report) {
            handler.removeMessages(CONNECT_TIMEOUT_WHAT);
            Logger2.getCommonLogger().logDebug("收到热点主动上报report:" + report + ",currentSsid:" + currentSsid);
            mergeScanReport(report);
            // Keeps selectedReport equal to the object now in scanReports for that SSID, which the
            // start button's contains check and seq depend on.
            if (selectedReport != null && selectedReport.getSsid().equals(report.getSsid())) {
                selectedReport = report;
            }
            if (wifiAdapter != null) {
                wifiAdapter.notifyDataSetChanged();
            }
            // Auto-selects only when nothing has been chosen and the report is the phone's current
            // network. It then cancels the 10-second fallback.
            if (selectedReport == null && !TextUtils.isEmpty(currentSsid) && currentSsid.equals(report.getSsid())) {
                selectReport(report);
                handler.removeMessages(CHECK_WIFI_WHAT);
            }
        }
    };

    private QueryLockInfoRequest bleConnector;
    private SetParamRequest wifiConfigurer;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs 10 seconds after creation unless a pick or an auto-select cancelled it.
                case CHECK_WIFI_WHAT:
                    //检测回来没有选中的WiFi，就选扫到的第一个WiFi
                    if (selectedReport == null && !CollectionUtils.isEmpty(scanReports)) {
                        selectReport(scanReports.get(0));
                    } else {
                        // Reached when a network is already selected or no report has arrived. The
                        // hint shows only while the name view is empty.
                        wifiNameView.setHint(R.string.ap_config_check_wifi_hint);
                    }
                    break;
                // No report within 90 seconds: listening stops and a toast is shown. A new scan
                // has to be started from the popup's rescan button.
                case CONNECT_TIMEOUT_WHAT:
                    BlePropertyDispatcher.getInstance().unregisterPropertyListener(scanListener);
                    ToastUtil.showToast(getString(R.string.TIMEOUT));
                    break;
                case DISMISS_DIALOG_WHAT:
                    dismissDialog();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the dispatcher from calling into this destroyed activity. Both
        // requests are stopped, and queued handler messages are dropped before the handler is
        // nulled.
        BlePropertyDispatcher.getInstance().unregisterPropertyListener(scanListener);
        if (wifiConfigurer != null) {
            wifiConfigurer.stop();
            wifiConfigurer = null;
        }
        if (bleConnector != null) {
            bleConnector.stop();
            bleConnector = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onRightful(EditTextWithCompound editText) {
        // All three input callbacks keep the show/hide toggle visible whatever the input state.
        pwdToggleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnlawful(EditTextWithCompound editText) {
        pwdToggleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClearText(EditTextWithCompound editTextWithCompound) {
        pwdToggleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntactClear() {
        // Runs when the prefilled saved password is cleared. The field returns to the editable
        // plain-text state that selectReport uses when no password is saved.
        pwdEditText.setTransformationMethod(null);
        pwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        pwdEditText.setLongClickable(true);
        pwdToggleView.setImageResource(R.drawable.add_close);
        pwdToggleView.setVisibility(View.VISIBLE);
    }

    /**
     * The request and its listener are created once, and each call re-sends the query. Result 0
     * starts listening for scan reports; any other result is shown as a BLE failure toast.
     */
    private void startLockInfoQuery() {
        if (bleConnector == null) {
            bleConnector = new QueryLockInfoRequest();
            bleConnector.setListener(new QueryLockInfoRequest.LockInfoListener() {
                @Override
                public void onResult(int result) {
                    dismissDialog();
                    if (result == 0) {
                        //开始监听热点上报
                        BlePropertyDispatcher.getInstance().registerPropertyListener(scanListener);
                        //90秒内没有收到热点上报则超时
                        handler.removeMessages(CONNECT_TIMEOUT_WHAT);
                        // Removing first keeps a single pending timeout when the query succeeds
                        // again after a rescan.
                        handler.sendEmptyMessageDelayed(CONNECT_TIMEOUT_WHAT, CONFIG_TIMEOUT);
                    } else {
                        ToastUtil.showFailType(FailType.BLE, result);
                    }
                }
            });
        }
        bleConnector.queryLockInfo();
    }

    /**
     * @param seq      热点序号
     * @param password wifi密码
     */
    private void sendWifiConfig(int seq, final String password) {
        // A single request object is reused. Any send still running is stopped before the listener
        // is replaced and the new seq and password are sent.
        if (wifiConfigurer == null) {
            wifiConfigurer = new SetParamRequest();
        }
        wifiConfigurer.stop();
        wifiConfigurer.setListener(new SetParamRequest.ResultListener() {
            @Override
            public void onResult(int result) {
                dismissDialog();
                // On success the next screen gets the SSID of selectedReport as it is when the
                // result arrives, the entered password and the lock, and scan listening stops.
                // This activity is not finished here.
                if (result == 0) {
                    Intent intent = new Intent(BleSsidConfigActivity.this, BleDeviceConfig2Activity.class);
                    intent.putExtra("set_wifi_ssid", true);
                    intent.putExtra("oldSSID", selectedReport.getSsid());
                    intent.putExtra("password", password);
                    intent.putExtra("device", device2);
                    startActivity(intent);
                    BlePropertyDispatcher.getInstance().unregisterPropertyListener(scanListener);
                } else {
                    ToastUtil.showFailType(FailType.BLE, result);
                }
            }
        });
        wifiConfigurer.sendWithParam(seq, password);
    }

    /**
     * Deduplicates by both seq and SSID; if several entries match, the last one found is used. A
     * seq match with no SSID match replaces that slot. A seq match and an SSID match on different
     * entries replace the seq slot and drop the SSID entry: [(1,"A"),(2,"B")] plus (1,"B") gives
     * [(1,"B")]. An SSID-only match is replaced in place, and a report matching neither is
     * appended.
     */
    private void mergeScanReport(ScanSsidReport newReport) {
        if (scanReports == null) {
            scanReports = new ArrayList<>();
        }
        ScanSsidReport sameSeqReport = null;
        ScanSsidReport sameSsidReport = null;
        //判断是否有相同序列号或者相同ssid
        for (ScanSsidReport oldReport : scanReports) {
            //相同ssid
            if (oldReport.getSsid().equals(newReport.getSsid())) {
                sameSsidReport = oldReport;
            }
            //序列号相同
            if (oldReport.getSeq() == newReport.getSeq()) {
                sameSeqReport = oldReport;
            }
        }

        if (sameSeqReport != null) {
            if (sameSsidReport == null) {
                //序列号相同，ssid不同
                Logger2.getCommonLogger().logInfo("序列号相同，ssid不同");
                scanReports.set(scanReports.indexOf(sameSeqReport), newReport);
            } else {
                // Equal SSIDs mean the seq match also matches the new SSID, so only that one slot
                // is replaced.
                if (sameSsidReport.getSsid().equals(sameSeqReport.getSsid())) {
                    Logger2.getCommonLogger().logInfo("序列号相同，ssid相同，同一个");
                    scanReports.set(scanReports.indexOf(sameSeqReport), newReport);
                } else {
                    Logger2.getCommonLogger().logInfo("序列号相同，ssid相同，不是同一个");
                    scanReports.set(scanReports.indexOf(sameSeqReport), newReport);
                    scanReports.remove(sameSsidReport);
                }
            }
        } else {
            if (sameSsidReport == null) {
                //序列号不同，ssid不同
                Logger2.getCommonLogger().logInfo("序列号不同，ssid不同");
                scanReports.add(newReport);
            } else {
                //序列号不同，ssid相同
                Logger2.getCommonLogger().logInfo("序列号不同，ssid相同");
                scanReports.set(scanReports.indexOf(sameSsidReport), newReport);
            }
        }
    }

}
