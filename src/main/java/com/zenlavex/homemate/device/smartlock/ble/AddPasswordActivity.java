/*
 * Lets the user enter or generate a numeric password for one lock user, writes it to the lock, and
 * opens AddPasswordResultActivity on success. Completed input goes to checkPassword, which sends
 * weak values to a warning dialog. Every accepted path ends in addPassword, which uses the Wi-Fi
 * command when the lock model calls for it. Otherwise it uses the Bluetooth handler, after
 * checking the network and the connection. The needFocusInput flag and the delayed MSG_FOCUS_INPUT
 * message are shared by the lifecycle methods and both dialogs, and they decide when the input
 * gets focus again. Lock status codes in the callbacks choose between success, an existing
 * password, a removed device and a generic failure.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.ble.FingerprintBindHandler;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserItemHelper;
import com.zenlavex.homemate.model.lock.apcontrol.SetDoorUserItemCommand;
import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.inputpassword.GridPasswordView;
import com.zenlavex.homemate.view.custom.inputpassword.PasswordType;
import com.smarthome.gynoid.R;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 添加蓝牙密码界面
 */
public class AddPasswordActivity extends BaseBleConnectActivity implements View.OnClickListener {


    private GridPasswordView passwordView;
    /**
     * The lock user being edited, passed in under "ble_door_user". In the Wi-Fi path a status of
     * 37 replaces it with the latest stored copy.
     */
    DoorUserBind doorUserBind;
    /**
     * Field name for the chosen slot, from DoorUserBindHelper.getPasswordField(passwordPos). It is
     * sent with the password on both the Bluetooth and the Wi-Fi path.
     */
    String passwordField;
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * Cap on regenerations in the random-password loop. Once it is exceeded, the last generated
     * value is shown even if it is still in the weak list.
     */
    private static final int MAX_RANDOM_TRIES = 20;
    /**
     * Request code for LockConnectActivity, which is started when the phone is not on the lock's
     * Wi-Fi. onActivityResult retries the Wi-Fi add on RESULT_OK.
     */
    private static final int REQUEST_CODE_LOCK_CONNECT = 101;
    private TextView randomPwdButton;

    private static final int MSG_FOCUS_INPUT = 1;
    /**
     * Label passed to FingerprintBindHandler.addFingerprint. It is the value stored on the user
     * for this slot, or the slot's default label when that value is empty.
     */
    private String simplePassword;
    /**
     * Value read from the grid at the last addPassword call. Both success callbacks forward it to
     * the result screen.
     */
    private String password;


    /**
     * Slot index from "ble_pwd_pos", default 0. A value of 1 selects the emergency titles and
     * labels; any other value selects the common ones.
     */
    private int passwordPos;
    private FingerprintBindHandler mBleHelper;
    /**
     * True when the input should get focus again after a resume or after a dialog closes. Only the
     * weak-password dialog's accept button clears it, so the keyboard stays down while that add
     * runs.
     */
    private boolean needFocusInput = true;
    private SetDoorUserItemCommand setDoorUserItemCommand;
    /**
     * Set once in onCreate. When true, every add goes through addPasswordOverWifi instead of the
     * Bluetooth path.
     */
    private boolean useWifiControl;
    /**
     * Weak values from R.array.simple_passwords. Each finished input is checked against them, and
     * the random button keeps regenerating while its value is in this list.
     */
    private List<String> weakPasswords;

    /**
     * Handles MSG_FOCUS_INPUT by forcing focus into the password view. onPause removes any pending
     * message, so none fires while the screen is hidden.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FOCUS_INPUT) {
                passwordView.forceInputViewGetFocus();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password);

        Intent intent = getIntent();
        passwordPos = intent.getIntExtra("ble_pwd_pos", 0);
        doorUserBind = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        if (doorUserBind == null) {
            Logger2.getMainLogger().logError("ble door user is null");
            finish();
        }
        passwordField = DoorUserBindHelper.getPasswordField(passwordPos);
        // An empty stored value falls back to the slot's default label from LockItemLabels.
        simplePassword = DoorUserBindHelper.getPassword(doorUserBind, passwordPos);
        if (StringUtil.isEmpty(simplePassword)) {
            simplePassword = LockItemLabels.getPasswordLabel(passwordPos);
        }
        // 简单密码列表，输入这些密码时需提示用户
        weakPasswords = Arrays.asList(getResources().getStringArray(R.array.simple_passwords));
        // device comes from the base activity and may be null here; onResume closes the screen in
        // that case.
        useWifiControl = device != null && DeviceTypeHelper.getInstance().isType107Model(device.getModel());
        initView();
    }

    private void initView() {
        passwordView = (GridPasswordView) findViewById(R.id.et_password);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        randomPwdButton = (TextView) findViewById(R.id.tv_generate_random_pwd);

        if (!StringUtil.isEmpty(fontColor)) {
            navigationBar.setLeftTextColor(Color.parseColor(fontColor));
        }

        Drawable addTempuserGeneratehomepagenormal = ContextCompat.getDrawable(getApplicationContext(), R.drawable.icon_gennrate_random);
        Drawable drawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(addTempuserGeneratehomepagenormal);
        randomPwdButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        randomPwdButton.setOnClickListener(this);

        if (passwordPos == 1) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_password));
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_password));
        }

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Fires when every cell is filled, including after setPassword from the random
                // button. This path therefore skips the length test done in onActionDone.
                checkPassword(psw);
            }
        });
        passwordView.setOnActionEnterListener(new GridPasswordView.OnActionEnterListener() {
            @Override
            public void onActionDone(String psw) {
                // Done may be pressed with fewer than MIN_PASSWORD_LENGTH digits. Such input only
                // gets a toast and is never sent.
                if (StringUtil.isEmpty(psw) || psw.length() < MIN_PASSWORD_LENGTH) {
                    ToastUtil.showToast(getString(R.string.ble_lock_pwd_length_error));
                    Logger2.getMainLogger().logError("密码长度不对");
                } else {
                    checkPassword(psw);
                }
            }
        });
        // Digits are shown in clear and input is limited to numbers before focus is requested.
        passwordView.togglePasswordVisibility();
        passwordView.setPasswordType(PasswordType.NUMBER);
        passwordView.forceInputViewGetFocus();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Without a device there is neither a Bluetooth address nor a uid to send to, so the
        // screen closes instead.
        if (device == null) {
            finish();
            return;
        }
        // Focus is requested 200 ms later rather than at once. onPause cancels the message if the
        // screen leaves first.
        if (needFocusInput) {
            handler.sendEmptyMessageDelayed(MSG_FOCUS_INPUT, 200);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set back to true so the next onResume refocuses, even if the weak-password dialog had
        // cleared the flag.
        needFocusInput = true;
        handler.removeMessages(MSG_FOCUS_INPUT);
        InputUtils.hideKeyboard(this);
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton:
                addPassword();
                break;
            case R.id.tv_generate_random_pwd:
                // Tries up to 21 values to avoid the weak list. Filling the six cells checks the
                // shown value like a typed one (onInputFinish).
                String password = LockAuthTextUtil.generateRandomNumber();
                int index = 0;
                while (weakPasswords.contains(password)) {
                    password = LockAuthTextUtil.generateRandomNumber();
                    if (++index > MAX_RANDOM_TRIES) {
                        break;
                    }
                }
                passwordView.setPassword(password);
                break;

        }
    }

    /**
     * A weak password is never sent directly. The dialog lets the user re-enter, and only its
     * confirm button reaches addPassword.
     */
    private void checkPassword(String pwd) {
        if (weakPasswords.contains(pwd)) {
            showSimplePasswordDialog();
        } else {
            addPassword();
        }
    }

    @Override
    protected void onBleScanFinished() {
        // Base-class callback that re-runs addPassword. An add that had to call connectToDevice is
        // then retried with whatever is in the grid at that moment.
        addPassword();
    }

    private void addPassword() {
        // Read fresh on each call, so a retry after connecting or after the weak-password dialog
        // uses the grid's current content.
        password = passwordView.getPassWord();
        if (useWifiControl) {
            addPasswordOverWifi();
        } else {
            // The Bluetooth path also needs a network connection. Without one, only a toast is
            // shown and nothing is sent.
            if (NetworkUtil.isNetworkConnected(this)) {
                // When the lock is not yet connected, connectToDevice starts and this call ends.
                // The add resumes through onBleScanFinished.
                if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                    showLoadProgress();
                    addBlePassword(doorUserBind.getAuthorizedId(), passwordField, password);
                } else {
                    connectToDevice(device.getBlueExtAddr());
                }
            } else {
                ToastUtil.showToastType(R.string.network_canot_work, 0);
            }
        }
    }

    // 创建蓝牙处理类
    private void addBlePassword(int userId, String usersType, String password) {
        // A new handler is created for each attempt; onDestroy resets whichever one is current.
        mBleHelper = new FingerprintBindHandler(doorUserBind);
        mBleHelper.setListener(new FingerprintBindHandler.BindResultListener() {
            @Override
            public void onResult(int pwdPos) {
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("ble_pwd_pos", passwordPos);
                intent.putExtra("ble_pwd", AddPasswordActivity.this.password);
                IntentUtil.startActivityWithIntent(AddPasswordActivity.this, AddPasswordResultActivity.class, intent);
                finish();
            }

            @Override
            public void onFailure(FailType failType, int blePwdPos) {
                hideLoadProgress();
                // A status of 37 counts as an existing password only when failType is BLE, while
                // 26 is handled for any failType. For example, a 37 with another failType falls
                // through to the generic failure dialog.
                if (failType == FailType.BLE && blePwdPos == 37) {
                    showErrorDialog(getString(R.string.dialog_content_ble_pwd_exist));
                } else if (blePwdPos == 26) {
                    if (device != null) {
                        // Status 26 deletes the local device record, shows that code, and closes
                        // every activity except MainActivity.
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    ToastUtil.showErrorCode(26);
                    ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    finish();
                } else {
                    showErrorDialog(getString(R.string.dialog_content_ble_pwd_fail));
                }
            }
        });
        // userId and usersType select the lock user and the slot field; simplePassword goes along
        // as the slot's label.
        mBleHelper.addFingerprint(userId, usersType, password, simplePassword);
    }

    private void addPasswordOverWifi() {
        // 判断手机和门锁是否在同一局域网
        if (!WifiUtil.isDeviceOnSameWifi(this, device)) {
            IntentUtil.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_CODE_LOCK_CONNECT);
        } else {
            showLoadProgress();
            setDoorUserItemCommand = new SetDoorUserItemCommand(getApplicationContext());
            setDoorUserItemCommand.setCallback(new SetDoorUserItemCommand.ResultListener() {
                @Override
                public void onResult(int pwdPos, BaseLockEvent baseLockEvent) {
                    hideLoadProgress();
                    // The first callback argument is the lock's status. 0 is success, 32, 37 and
                    // 38 each have their own branch, and anything else shows the generic failure
                    // dialog.
                    if (pwdPos == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        intent.putExtra("ble_pwd_pos", passwordPos);
                        intent.putExtra("ble_pwd", password);
                        IntentUtil.startActivityWithIntent(AddPasswordActivity.this, AddPasswordResultActivity.class, intent);
                        finish();
                    } else if (pwdPos == 32) {
                        ToastUtil.showFailType(FailType.WIFI_C1, pwdPos);
                        // After status 32 the door user is removed through DoorUserItemHelper and
                        // the screen closes.
                        DoorUserItemHelper.deleteDoorUser(device.getUid(), doorUserBind.getAuthorizedId(),
                                doorUserBind.getUniqueId(), doorUserBind.getModifiedRecord());
                        finish();
                    } else if (pwdPos == 37) {
                        // 密码用户，表示密码已存在
                        String common = getString(R.string.title_common_password);
                        // Example: passwordPos 1 formats the message with the emergency title, and
                        // passwordPos 0 with the common title.
                        String fingerPrint = passwordPos == 1 ? getString(R.string.title_emergency_password) : common;
                        String message = String.format(getString(R.string.c1_validation_added), fingerPrint);
                        ToastUtil.showToast(message);
                        // 设置成已添加
                        doorUserBind = DoorUserBindDao.getInstance()
                                .findLatestByUidAuthorizedId(device.getUid(), doorUserBind.getAuthorizedId());
                        // Writes the slot's default label into the slot field of the freshly
                        // loaded record and saves it, so the slot shows as added. The entered
                        // value itself is not stored.
                        DoorUserItemHelper doorUserItemHelper = new DoorUserItemHelper();
                        doorUserItemHelper.setItem(DoorUserBindHelper.getPasswordField(passwordPos));
                        doorUserItemHelper.setValue(LockItemLabels.getPasswordLabel(passwordPos));
                        doorUserItemHelper.updateDoorUser(device.getUid(), doorUserBind);
                        finish();
                    } else if (pwdPos == 38) {
                        // 38 reuses the dialog that the Bluetooth path shows for an existing
                        // password. The user stays on the screen and can try again.
                        showErrorDialog(getString(R.string.dialog_content_ble_pwd_exist));
                    } else {
                        showErrorDialog(getString(R.string.dialog_content_ble_pwd_fail));
                    }
                }
            });
            // The slot's default label is sent with the value here, not simplePassword.
            setDoorUserItemCommand.send(device.getUid(), doorUserBind.getAuthorizedId(), passwordField, password,
                    LockItemLabels.getPasswordLabel(passwordPos));
        }
    }

    private void showErrorDialog(String message) {
        // The dialog field holds one dialog at a time, so any open one is dismissed before it is
        // replaced.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.setCancelable(false);
        // The dismiss listener refocuses at once and again 200 ms later. It first drops any
        // pending request, so only one delayed focus message is ever queued.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.getMainLogger().logVerbose("点击了知道按钮：" + needFocusInput);
                if (needFocusInput) {
                    passwordView.forceInputViewGetFocus();
                }
                handler.removeMessages(MSG_FOCUS_INPUT);
                if (needFocusInput) {
                    handler.sendEmptyMessageDelayed(MSG_FOCUS_INPUT, 200);
                }
            }
        });
        dialog.showSingleBtnDialog(message, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The flag is set before dismiss because the dismiss listener reads it. The grid
                // is then cleared for new input.
                needFocusInput = true;
                dialog.dismiss();
                passwordView.clearPassword();
            }
        });
    }


    private void showSimplePasswordDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.getMainLogger().logVerbose("点击了重新设置按钮：" + needFocusInput);
                // Unlike the error dialog, this listener refocuses only once and queues no delayed
                // message.
                if (needFocusInput) {
                    passwordView.forceInputViewGetFocus();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setMultipleBtnText(getString(R.string.user_new_password_set), getString(R.string.dialog_btn_use_yet));

        if (!StringUtil.isEmpty(fontColor)) {
            int color = Color.parseColor(fontColor);
            dialog.btnTextColor(color, color);
        }

        dialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_ble_password_simple), 2,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The first listener clears the grid for re-entry; the second keeps the
                        // value and sends it.
                        needFocusInput = true;
                        dialog.dismiss();
                        passwordView.clearPassword();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Cleared before dismiss, so the dismiss listener leaves the keyboard down
                        // while addPassword sends the weak value.
                        needFocusInput = false;
                        dialog.dismiss();
                        addPassword();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current Bluetooth handler is reset and dropped when the screen is destroyed.
        if (mBleHelper != null) {
            mBleHelper.reset();
            mBleHelper = null;
        }
    }

    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        // Progress shows while the base class connects and hides on a connect error. After a
        // successful add, the add callbacks hide it.
        showLoadProgress();
    }

    @Override
    protected void onBleConnectError() {
        super.onBleConnectError();
        hideLoadProgress();
    }

    @Override
    protected void onBleRetry() {
        super.onBleRetry();
        // A retry acts like the error dialog's button: it closes the dialog, clears the grid and
        // queues one delayed focus request.
        needFocusInput = true;
        dialog.dismiss();
        passwordView.clearPassword();
        handler.removeMessages(MSG_FOCUS_INPUT);
        if (needFocusInput) {
            handler.sendEmptyMessageDelayed(MSG_FOCUS_INPUT, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCK_CONNECT) {
            if (resultCode == RESULT_OK) {
                // Only a successful connect retries the add. Any other result just logs, and the
                // user stays on the screen.
                addPasswordOverWifi();
            } else {
                Logger2.getMainLogger().logWarn("c1 lock connect fail!!!");
            }
        }
    }

}
