/*
 * Screen for adding a lock member by typed name. The add button is enabled only while the field is
 * non-empty, and a click picks a transport by device model. Models matched by isType107Model send
 * the name over Wi-Fi with SetDoorUserNameCommand, first going through LockConnectActivity when
 * the lock isn't on the same Wi-Fi. Other models send it over Bluetooth through
 * BleUserAddController, connecting through the base class when needed. On success both paths open
 * BleLockMemberSetActivity with the new authorizedId and finish, while the requesting flag blocks
 * further clicks during a request or connection.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.hub.HubUpgradeManager;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateManager;
import com.zenlavex.homemate.model.ble.BleUserAddController;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.apcontrol.SetDoorUserNameCommand;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class BleAddMemberActivity extends BaseBleConnectActivity {

    /**
     * Request code for LockConnectActivity, handled in onActivityResult.
     */
    private static final int REQUEST_CODE_LOCK_CONNECT = 101;
    /**
     * Current Wi-Fi request. It is stopped before being replaced on each attempt and stopped again
     * in onDestroy.
     */
    private SetDoorUserNameCommand lockUserAddRequest;
    /**
     * 添加常用家庭成员的type
     */
    private int addType;

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.et_user_name)
    EditTextWithCompound et_user_name;
    @BindView(R.id.civ_add_exist_user)
    CustomItemView civ_add_exist_user;
    @BindView(R.id.tv_add_user)
    TextView tv_add_user;
    /**
     * Created anew for each Bluetooth attempt and reset in onDestroy.
     */
    BleUserAddController bleUserAddRequest;


    /**
     * True from connecting or sending until a result, a failure or a cancelled lock connection
     * clears it.
     */
    private boolean requesting = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_add_member);
        ButterKnife.bind(this);
        // Starts disabled because the field is empty.
        disableAddButton();
        addType = getIntent().getIntExtra("type_to", 0);
        //自定义背景drawable（合法数据的背景drawable）
        et_user_name.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        // Caps the name at 32 characters.
        et_user_name.setMaxLength(32);
        //隐藏删除按钮
        et_user_name.hideDeleteDrawable(true);
        // Only length counts, so a name of spaces such as "  " (length 2) still enables the
        // button.
        et_user_name.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() <= 0) {
                    disableAddButton();
                } else {
                    enableAddButton();
                }

            }
        });
        et_user_name.requestFocus(); // 请求获得焦点
        InputUtils.showKeyboard(getApplicationContext(), et_user_name);
    }

    private void enableAddButton() {
        tv_add_user.setEnabled(true);
        // An unparsable theme color throws from Color.parseColor and is only printed, leaving the
        // previous text color.
        try {
            String topicColor = AppSettingUtil.getTopicColor();
            tv_add_user.setTextColor(Color.parseColor(topicColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_add_user.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createPressButtonDrawable(getApplicationContext()));
    }

    private void disableAddButton() {
        tv_add_user.setEnabled(false);
        tv_add_user.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.et_hint_font));
        tv_add_user.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createPressButtonDrawableWithColor(getApplicationContext(), "#CCCCCC"));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Stops here when the base onResume left device null.
        if (device == null) {
            finish();
            return;
        }
        navigationBar.setCenterTitleText(getString(R.string.title_add_lock_member));
    }


    @OnClick({R.id.civ_add_exist_user, R.id.tv_add_user})
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Opens BleAddMemberFromFamilyActivity with the same device and type instead of using
            // the typed name.
            case R.id.civ_add_exist_user:
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to", addType);
                IntentUtil.startActivityWithIntent(BleAddMemberActivity.this, BleAddMemberFromFamilyActivity.class, intent);
                break;
            case R.id.tv_add_user:
                // Ignores clicks while a connection or request is pending.
                if (requesting) {
                    Logger2.getDefaultLogger().logDebug("\u6b63\u5728\u53d1\u9001\u8bf7\u6c42");
                    return;
                }
                String name = et_user_name.getText().toString();
                // Models matched by isType107Model use the Wi-Fi path and need neither network nor
                // server login. Other models need network, a logged-in connection and no running
                // firmware upgrade before the Bluetooth path.
                if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                    if (HubUpgradeManager.getInstance().isDeviceUpdating(device)) {
                        com.zenlavex.homemate.util.ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    addUserByLock(name);
                } else {
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        ToastUtil.showToast(mContext.getString(R.string.net_not_connect));
                        return;
                    }
                    // When not logged in only a toast is shown, and requesting stays false.
                    if (!ReconnectManager.getInstance().isConnectedAndLoggedIn()) {
                        ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
                    } else {
                        if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
                            com.zenlavex.homemate.util.ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                            return;
                        }
                        addUserAfterConnect(name);
                    }
                }
                break;
        }
    }

    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        showLoadProgress();
        requesting = true;
    }


    @Override
    protected void onBleConnectError() {
        super.onBleConnectError();
        requesting = false;
    }


    /**
     * 添加用户id前先执行连接门锁的逻辑
     *
     * @param name 用户名称
     */
    private void addUserByLock(String name) {
        // On the same Wi-Fi the name is sent at once. Otherwise LockConnectActivity is started for
        // a result, and onActivityResult calls this method again, so the Wi-Fi check repeats after
        // connecting.
        if (WifiUtil.isDeviceOnSameWifi(this, device)) {
            //已连接门锁，直接添加用户
            addUserByWifi(name);
        } else {
            //连接设备
            IntentUtil.startDeviceActivityForResult(BleAddMemberActivity.this, LockConnectActivity.class, device, REQUEST_CODE_LOCK_CONNECT);
        }
    }

    /**
     * 蓝牙连接成功后添加用户
     *
     * @param name 用户名称
     */
    private void addUserAfterConnect(String name) {
        // If the lock's Bluetooth address is already connected, the user is added immediately.
        // Otherwise the base class connects and the callback adds the name captured at click time.
        if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
            //已连接
            showLoadProgress();
            addUserByBle(name);
        } else {
            //连接到蓝牙
            connectToDeviceWithCallback(device.getBlueExtAddr(), new BluetoothLockManager.ConnectCallback() {
                @Override
                public void onDone() {
                    //蓝牙连接上后执行添加用户id
                    addUserByBle(name);
                }
            });
        }
    }


    /**
     * 蓝牙连接情况下添加蓝牙用户
     *
     * @param name 用户名称
     */
    private void addUserByBle(String name) {
        bleUserAddRequest = new BleUserAddController();
        bleUserAddRequest.setListener(new BleUserAddController.CreateResultListener() {
            @Override
            public void onCreated(int authorizedId) {
                requesting = false;
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("authorizedId", authorizedId);
                intent.putExtra("device", device);
                intent.putExtra("type_to", addType);
                IntentUtil.startActivityWithIntent(BleAddMemberActivity.this, BleLockMemberSetActivity.class, intent);
                finish();
            }

            @Override
            public void onFailure(FailType type, int errorCode) {
                Logger2.getDefaultLogger().logDebug("bleAddUserRequestX error result:" + errorCode);
                hideLoadProgress();
                requesting = false;
                com.zenlavex.homemate.util.ToastUtil.showFailType(type, errorCode);
                // Error code 26 also deletes the local device record and finishes every activity
                // except MainActivity. Other codes leave the screen open for another try.
                if (errorCode == 26) {
                    if (device != null) {
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    finish();
                }
            }
        });
        // Set before starting, so clicks during the request are ignored.
        requesting = true;
        bleUserAddRequest.startAddUser(name, device.getExtAddr(), "", "");
    }


    /**
     * Wi-Fi直连情况下添加用户
     *
     * @param name 用户名称
     */
    private void addUserByWifi(String name) {
        // Stops an earlier request before replacing it.
        if (lockUserAddRequest != null) {
            lockUserAddRequest.stopAllRequests();
        }
        showLoadProgress();
        requesting = true;
        lockUserAddRequest = new SetDoorUserNameCommand(getApplicationContext(), new SetDoorUserNameCommand.ResultListener() {
            @Override
            public void onResult(int result, int authorizedId, int uniqueId) {
                hideLoadProgress();
                if (result == 0) {
                    requesting = false;
                    Intent intent = new Intent();
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("device", device);
                    // Only the Wi-Fi path also passes uniqueId.
                    intent.putExtra("uniqueId", uniqueId);
                    intent.putExtra("type_to", addType);
                    IntentUtil.startActivityWithIntent(BleAddMemberActivity.this, BleLockMemberSetActivity.class, intent);
                    finish();
                } else {
                    requesting = false;
                    // Failures are shown as FailType.WIFI_C1 with the result code.
                    ToastUtil.showFailType(FailType.WIFI_C1, result);
                }
            }

        });
        // The command is addressed by the device uid, not by its Bluetooth address.
        lockUserAddRequest.setName(device.getUid(), name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCK_CONNECT) {
            if (resultCode == RESULT_OK) {
                //门锁连接成功，执行添加用户
                String name = et_user_name.getText().toString();
                addUserByLock(name);
            } else {
                // A cancelled or failed lock connection only re-enables clicking.
                requesting = false;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Pending requests are stopped after the base class has unregistered events.
        super.onDestroy();
        if (lockUserAddRequest != null) {
            lockUserAddRequest.stopAllRequests();
            lockUserAddRequest = null;
        }
        if (bleUserAddRequest != null) {
            bleUserAddRequest.reset();
            bleUserAddRequest = null;
        }
    }
}
