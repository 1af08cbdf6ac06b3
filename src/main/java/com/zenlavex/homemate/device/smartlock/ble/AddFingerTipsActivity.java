/*
 * Shows the enrollment instructions for one finger slot, and the next button starts enrollment on
 * the lock before handing over to AddFingerActivity. C1 locks (type-107 models) enroll over Wi-Fi
 * with SetDoorUserItemCommand. When the phone is not on the lock's Wi-Fi, they first go through
 * LockConnectActivity and retry from onActivityResult. Other locks need a network, a logged-in
 * ReconnectManager and then a BLE link before enrolling with AddIdentifyRequest. On success both
 * paths pass authorizedId, fingerPos and device to AddFingerActivity.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.ble.AddIdentifyRequest;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserItemHelper;
import com.zenlavex.homemate.model.lock.apcontrol.SetDoorUserItemCommand;
import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

/**
 * 添加指纹
 */
public class AddFingerTipsActivity extends BaseBleConnectActivity implements View.OnClickListener {
    /**
     * Request code for LockConnectActivity, matched in onActivityResult.
     */
    private static final int REQUEST_LOCK_CONNECT = 101;
    /**
     * Line-spacing multiplier for the tip text, applied together with a dimension used as the
     * extra spacing.
     */
    private static final float BLE_TIPS_LINE_SPACING_ADD = 1.2F;
    private TextView firstTipTextView;
    private TextView secondTipTextView;
    private ImageView blueGrayImageView;
    private Button nextButton;
    private int authorizedId;
    private int fingerPos;
    /** 蓝牙录入 */
    private AddIdentifyRequest bleFingerAdder;
    /** C1 锁 WiFi 录入 */
    private SetDoorUserItemCommand lockFingerAdder;
    /**
     * Created once and never cleared, so sendServerHeartbeat sends at most one heartbeat for each
     * instance of this screen.
     */
    private HeartbeatRequest serverHeartbeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses a layout that has a picture, two tip texts and a next button; initView hides the
        // second tip.
        setContentView(R.layout.activity_add_zigbee_device);
        Intent intent = getIntent();
        if (intent != null) {
            // Both default to 0 when the extras or the intent are absent; slot 3 is the emergency
            // finger.
            authorizedId = intent.getIntExtra("authorizedId", 0);
            fingerPos = intent.getIntExtra("ble_finger_pos", 0);
        }
        initView();
    }

    private void initView() {
        blueGrayImageView = findViewById(R.id.blueGrayImageView);
        firstTipTextView = findViewById(R.id.tipTextView1);
        secondTipTextView = findViewById(R.id.tipTextView2);
        navigationBar = findViewById(R.id.navigationBar);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        if (3 == fingerPos) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_finger));
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_finger));
        }
        firstTipTextView.setText(R.string.ble_lock_add_finger_tips);
        firstTipTextView.setGravity(Gravity.LEFT);
        firstTipTextView.setLineSpacing(getResources().getDimension(R.dimen.progress_swiperefresh_hgith),
                BLE_TIPS_LINE_SPACING_ADD);
        secondTipTextView.setVisibility(View.GONE);
        // device from the base class is dereferenced here. The background picture depends on
        // whether it is a C1 lock.
        if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
            blueGrayImageView.setImageResource(R.drawable.bg_fingerprint);
        } else {
            blueGrayImageView.setImageResource(R.drawable.bg_t1_fingerprint);
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nextButton) {
            addFinger();

        }
    }
    private void addFinger() {
            // C1 locks skip the network and BLE checks and go straight to Wi-Fi enrollment. Other
            // locks need a network, then a connected ReconnectManager; without it a heartbeat is
            // sent and a toast shown. Last they need a BLE link; without it a connection is
            // started, and the end of the scan re-runs these checks once the lock is connected.
            if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                // C1 锁走 WiFi 录入
                addFingerOverWifi();
            } else if (!NetworkUtil.isNetworkConnected(AddFingerTipsActivity.this)) {
                ToastUtil.showToastType(R.string.net_not_connect, 0);
            } else if (!ReconnectManager.getInstance().isConnectedAndLoggedIn()) {
                sendHeartbeatIfWifi();
                ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
            } else {
                if (!BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                    connectToDevice(device.getBlueExtAddr());
                } else {
                    showLoadProgress();
                    addFingerViaBle(authorizedId, DoorUserBindHelper.getFingerprintField(fingerPos));
                }
            }
    }

    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        // The progress indicator stays up through the scan. onBleScanFinished hides it when no
        // link was made, and the enrollment result hides it in addFingerViaBle.
        showLoadProgress();
    }

    @Override
    protected void onBleScanFinished() {
        super.onBleScanFinished();
        if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
            addFinger();
        } else {
            hideLoadProgress();
        }
    }

    /**
     * Starts BLE enrollment of the finger field. On result 0 it opens AddFingerActivity with the
     * user, slot and device, plus the returned user-update time and identify id. Any other code
     * shows the BLE failure toast and keeps this screen open.
     */
    private void addFingerViaBle(final int authorizedId, String field) {
        bleFingerAdder = new AddIdentifyRequest();
        bleFingerAdder.setListener(new AddIdentifyRequest.AddIdentifyListener() {
            @Override
            public void onResult(int resultCode, int identifyId, long userUpdateTime) {
                hideLoadProgress();

                if (resultCode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("ble_finger_pos", fingerPos);
                    intent.putExtra("device", device);
                    intent.putExtra("userUpdateTime", userUpdateTime);
                    intent.putExtra("ble_finger_valid_nbr", identifyId);
                    IntentUtil.startActivityWithIntent(AddFingerTipsActivity.this,
                            AddFingerActivity.class, intent);
                } else {
                    ToastUtil.showFailType(FailType.BLE, resultCode);
                }
            }
        });
        bleFingerAdder.startAdd(authorizedId, field);
    }
    // ---- C1 指纹 WiFi 录入 ----

    /**
     * C1 锁的指纹录入，锁未连通时先跳转 LockConnectActivity 连接。
     */
    private void addFingerOverWifi() {
        if (!WifiUtil.isDeviceOnSameWifi(AddFingerTipsActivity.this, device)) {
            // 先连接锁，返回后由 onActivityResult 发起录入
            IntentUtil.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_LOCK_CONNECT);
        } else {
            // 直接下发录入命令
            showLoadProgress();
            // A new command object is made for each attempt, and onDestroy stops its requests. The
            // callback hides the progress indicator before handling any code.
            lockFingerAdder = new SetDoorUserItemCommand(getApplicationContext());
            lockFingerAdder.setCallback(new SetDoorUserItemCommand.ResultListener() {
                @Override
                public void onResult(int errorCode, BaseLockEvent e) {
                    hideLoadProgress();
                    if (errorCode == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("authorizedId", authorizedId);
                        intent.putExtra("ble_finger_pos", fingerPos);
                        intent.putExtra("device", device);
                        IntentUtil.startActivityWithIntent(AddFingerTipsActivity.this,
                                AddFingerActivity.class, intent);
                    } else if (errorCode == 32) {
                        ToastUtil.showFailType(FailType.WIFI_C1, errorCode);
                        DoorUserBind doorUserBind = DoorUserBindDao.getInstance()
                                .findLatestByUidAuthorizedId(device.getUid(), authorizedId);
                        DoorUserItemHelper.deleteDoorUser(device.getUid(), authorizedId,
                                doorUserBind.getUniqueId(), doorUserBind.getModifiedRecord());
                        finish();
                    } else if (errorCode == 51) {
                        String common = getString(R.string.title_common_finger);
                        String title = fingerPos == 3
                                ? getString(R.string.title_emergency_finger) : common;
                        ToastUtil.showToast(String.format(
                                getString(R.string.c1_validation_added), title));
                        DoorUserBind doorUserBind = DoorUserBindDao.getInstance()
                                .findLatestByUidAuthorizedId(device.getUid(), authorizedId);
                        DoorUserItemHelper helper = new DoorUserItemHelper();
                        helper.setItem(DoorUserBindHelper.getFingerprintField(fingerPos));
                        helper.setValue(LockItemLabels.getFingerLabel(fingerPos));
                        helper.updateDoorUser(device.getUid(), doorUserBind);
                        finish();
                    } else {
                    // Any other code only shows the failure toast, so the user can press next
                    // again.
                    ToastUtil.showFailType(FailType.WIFI_C1, errorCode);
                }
                }
            });
            // Sends the uid, the user, the finger field and the finger label. AddFingerActivity
            // configures its dispatcher with the same field and label.
            lockFingerAdder.send(device.getUid(), authorizedId,
                    DoorUserBindHelper.getFingerprintField(fingerPos),
                    "", LockItemLabels.getFingerLabel(fingerPos));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops whichever enrollment request was started; the BLE one is also dropped.
        if (bleFingerAdder != null) {
            bleFingerAdder.stop();
            bleFingerAdder = null;
        }
        if (lockFingerAdder != null) {
            lockFingerAdder.stopAllRequests();
        }
    }

    private void sendServerHeartbeat() {
        if (serverHeartbeat != null) {
            return;
        }
        serverHeartbeat = new HeartbeatRequest(getApplicationContext()) {
            @Override
            public void onResult(int result) {
                super.onResult(result);
                Logger2.getLockLogger().logInfo("onServerHeartbeatResult:" + result);
            }
        };
        // Sent to all hubs with the remote-only request config; the result is only logged.
        serverHeartbeat.sendToAllHubs(RequestConfig.getOnlyRemoteConfig());
    }

    public void sendHeartbeatIfWifi() {
        // Called when the network is up but the server link is not logged in. The heartbeat is
        // sent only over Wi-Fi; otherwise only a warning is logged.
        if (ReconnectHelper.isWifiAvailable(getApplicationContext())) {
            Logger2.getDebugLogger().logInfo("Start heartbeat.");
            sendServerHeartbeat();
        } else {
            Logger2.getDebugLogger().logWarn("Please check your network.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After LockConnectActivity returns OK, addFingerOverWifi runs again and re-checks the
        // Wi-Fi, so it may open LockConnectActivity again. Any other result is only logged.
        if (requestCode == REQUEST_LOCK_CONNECT) {
            if (resultCode == Activity.RESULT_OK) {
                // 连接锁成功后发起录入
                addFingerOverWifi();
            } else {
                Logger2.getLockLogger().logWarn("c1 lock connect fail!!!");
            }
        }
    }
}
