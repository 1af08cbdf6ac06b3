/*
 * Lets the user add or rename a door-lock member, rename one of a member's credentials
 * (fingerprint, password or card), or delete such a credential. Intent extras choose the edit
 * type, the credential slot and the member id. Saving either creates a new member over Bluetooth,
 * sends a field edit through DoorUserBindUpdateModel, or, for a gateway lock on the local Wi‑Fi,
 * applies the edit with DoorUserItemHelper. Deleting checks for upgrades, connectivity and the
 * last-credential rule, asks for confirmation, then removes the field through the hub or over
 * Bluetooth. The inProcess flag is shared by every path and makes save and delete clicks be
 * ignored while a request runs; each success opens BleLockMemberSetActivity and finishes this
 * screen.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.hub.HubUpgradeManager;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateManager;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.model.ble.BleUserAddController;
import com.zenlavex.homemate.model.ble.BleUserUpdater;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserItemHelper;
import com.zenlavex.homemate.model.lock.apcontrol.LockUserUpdater;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindUpdateModel;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 蓝牙锁编辑名称 BleLockMemberNameActivity
 */
public class BleLockMemberNameActivity extends BaseBleConnectActivity implements View.OnClickListener {

    /**
     * Values of the "edit_type" extra. TYPE_USER names the member itself, while the other three
     * name a single credential slot, and for them the bottom button deletes rather than saves.
     */
    public static final int TYPE_USER = 0;//用户
    public static final int TYPE_FINGER = 1;//指纹
    public static final int TYPE_PASSWORD = 2;//密码
    public static final int TYPE_CARD = 3;//IC卡 遥控器

    /**
     * Request codes for LockConnectActivity: the first reruns startDelete on return, the second
     * retries deleteMemberViaHub.
     */
    private static final int REQUEST_CODE_CONNECT = 4;
    private static final int REQUEST_CODE_HUB_CONNECT = 101;

    /**
     * @see #TYPE_USER
     * @see #TYPE_FINGER
     * @see #TYPE_PASSWORD
     * @see #TYPE_CARD
     */
    int editType;
    /**
     * Slot index within the edit type. In the titles a fingerprint at position 0 to 2 is common
     * and 3 or more is emergency; for passwords and cards only position 0 is common.
     */
    int position;
    /**
     * Member id on the lock. Zero or below, which is also the default when the extra is absent,
     * means a new member is being added.
     */
    int authorizedId;
    /**
     * Starts as the default name from the intent, is overwritten by save() with the typed text,
     * and is cleared when a delete is confirmed.
     */
    String name;
    /**
     * Credential key derived from editType and position through DoorUserBindHelper, or "name" for
     * a member. It is shared by the save, refuse-dialog and delete paths.
     */
    String field;
    /**
     * Pending request helpers kept in fields so that a new request can reset or stop the previous
     * one and onDestroy can tear them down.
     */
    BleUserAddController userAddController;
    BleUserUpdater userUpdater;
    DoorUserBindUpdateModel doorUserUpdateRequest;
    private EditTextWithCompound nameEditText;
    private Button saveButton;
    /**
     * Passed unchanged as the "type_to" extra to the member screen by startMemberSet and
     * addMember.
     */
    private int typeTo;
    /**
     * At most one dialog is kept; each show method dismisses the previous one before creating a
     * new one.
     */
    private CustomizeDialog dialog;
    /**
     * True from the start of a connection or request until its result arrives. While it is true,
     * save and delete clicks are dropped.
     */
    private boolean inProcess = false;
    private LockUserUpdater lockUserUpdater;
    /**
     * Chooses between the hub/Wi‑Fi path and the direct Bluetooth path for lookups, checks and
     * deletes.
     */
    private boolean isGatewayLock;
    /**
     * Attached to the navigation-bar save text for credential types. Unlike onClick, it always
     * saves the name and never deletes.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inProcess) {
                Logger2.getInstance().d("请求正在进行，不处理此次点击");
                return;
            }
            // The network checks are skipped only for a gateway lock reachable on the same Wi‑Fi;
            // see needNetworkCheck.
            if (needNetworkCheck()) {
                if (!NetworkUtil.isNetworkConnected(BleLockMemberNameActivity.this)) {
                    ToastUtil.showToastType(R.string.net_not_connect, 0);
                    return;
                } else if (!ReconnectManager.getInstance().isConnectedAndLoggedIn()) {
                    ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
                    return;
                }
            }
            InputUtils.hideKeyboard(BleLockMemberNameActivity.this);
            save();
        }
    };
    /**
     * Holds the editor most recently created by startMemberSet.
     */
    private DoorUserItemHelper doorUserEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_member_name);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to a member edit at position 0 with authorizedId 0, which
            // initViewForEditType and submitName treat as a new member.
            editType = intent.getIntExtra("edit_type", TYPE_USER);
            position = intent.getIntExtra("ble_finger_pos", 0);
            authorizedId = intent.getIntExtra("authorizedId", 0);
            name = intent.getStringExtra("ble_default_finger_name");
            typeTo = intent.getIntExtra("type_to", 0);
        }
        // device is an inherited field. Without it no lookup below can work, so the screen closes
        // before any view is set up.
        if (device == null) {
            Logger2.getInstance().e("device is null");
            finish();
            return;
        }
        // The model check decides isGatewayLock once. Every later branch between the hub path and
        // the Bluetooth path reads this flag.
        isGatewayLock = DeviceTypeHelper.getInstance().isType107Model(device.getModel());
        initView();
    }


    private void initView() {

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_name_change_hint));
        nameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        // Names are capped at 32 characters.
        nameEditText.setMaxLength(32);
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        initViewForEditType();
        // For a member the bottom button saves, so its enabled state follows the text. For a
        // credential the bottom button deletes, so the navigation-bar save text follows the text
        // instead.
        if (editType == TYPE_USER) {
            nameEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() <= 0) {
                        saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(),
                                R.color.security_gray_white));
                        saveButton.setBackgroundResource(R.color.white);
                        saveButton.setEnabled(false);
                    } else {
                        saveButton.setEnabled(true);
                        // fontColor is an inherited colour string that is parsed when set;
                        // otherwise green is used.
                        if (!TextUtils.isEmpty(fontColor)) {
                            saveButton.setTextColor(Color.parseColor(fontColor));
                        } else {
                            saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(),
                                    R.color.green));
                        }
                        saveButton.setBackgroundResource(R.drawable.common_item_selector);
                    }
                }
            });
        } else {
            nameEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() <= 0) {
                        navigationBar.getRightTextView().setClickable(false);
                        navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_deep));
                    } else {
                        navigationBar.getRightTextView().setClickable(true);
                        if (!TextUtils.isEmpty(fontColor)) {
                            navigationBar.getRightTextView().setTextColor(Color.parseColor(fontColor));
                        } else {
                            navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(),
                                    R.color.green));
                        }
                    }
                }
            });

        }
        nameEditText.setText(name);
        nameEditText.requestFocus();
        InputUtils.showKeyboard(getApplicationContext(), nameEditText);
    }

    private void initViewForEditType() {
        switch (editType) {
            case TYPE_USER: // 用户
                // A new member gets the add title and an "Add" label on the bottom button; an
                // existing one keeps the default button text.
                if (authorizedId <= 0) {
                    navigationBar.setCenterTitleText(getString(R.string.title_add_lock_member));
                    saveButton.setText(R.string.add);
                    nameEditText.setHint(R.string.ble_lock_username_not_empty);
                    nameEditText.requestFocus();
                } else {
                    nameEditText.setHint(R.string.ble_lock_username_not_empty);
                    navigationBar.setCenterTitleText(getString(R.string.title_edit_lock_member));
                }
                // Members have no navigation-bar save, because the bottom button does the saving.
                navigationBar.setRightTextVisibility(View.GONE);
                break;
            case TYPE_FINGER: // 指纹
                // Example: position 2 gives the common-fingerprint title and position 3 the
                // emergency one.
                if (position < 3) {
                    navigationBar.setCenterTitleText(getString(R.string.title_common_finger));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.title_emergency_finger));
                }
                nameEditText.setHint(R.string.ble_lock_finger_not_empty);
                saveButton.setText(getString(R.string.btn_delete_finger));
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(saveClickListener);
                break;
            case TYPE_PASSWORD: // 密码
                if (position < 1) {
                    navigationBar.setCenterTitleText(getString(R.string.title_common_password));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.title_emergency_password));
                }
                nameEditText.setHint(R.string.ble_lock_pwd_not_empty);
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                saveButton.setText(getString(R.string.btn_delete_password));
                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(saveClickListener);
                break;
            case TYPE_CARD: // IC卡
                if (position < 1) {
                    navigationBar.setCenterTitleText(getString(R.string.lock_card));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.lock_urgent_card));
                }
                nameEditText.setHint(R.string.edit_rf_name_hint);
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                saveButton.setText(getString(R.string.delete_rf_text));
                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(saveClickListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * True for every non-gateway lock, and for a gateway lock whose Wi‑Fi differs from the
     * device's. For example, a gateway lock on the same Wi‑Fi gives !true || !true, which is
     * false, so no cloud checks are made.
     */
    private boolean needNetworkCheck() {
        return !isGatewayLock || !WifiUtil.isDeviceOnSameWifi(getApplicationContext(), device);
    }


    @Override
    public void onClick(View v) {
        // The bottom button saves a member but starts a delete for every credential type.
        if (v.getId() == R.id.saveButton) {
            // The keyboard is hidden even when the click is then ignored, unlike in
            // saveClickListener.
            InputUtils.hideKeyboard(this);
            if (inProcess) {
                Logger2.getInstance().d("请求正在进行，不处理此次点击");
                return;
            }
            if (needNetworkCheck()) {
                if (!NetworkUtil.isNetworkConnected(this)) {
                    ToastUtil.showToastType(R.string.net_not_connect, 0);
                    return;
                } else if (!ReconnectManager.getInstance().isConnectedAndLoggedIn()) {
                    ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
                    return;
                }
            }

            // 用户类型保存名称，其余类型走删除流程
            if (editType == TYPE_USER) {
                save();
                return;
            } else {
                startDelete();
                return;
            }
        }
    }

    /**
     * Steps run in order: upgrade check, then the Wi‑Fi check for gateway locks, then field
     * selection, then the last-credential rule, and finally the confirmation dialog. The actual
     * delete only starts from that dialog.
     */
    private void startDelete() {
        //如果门锁或者智能中心处于升级状态，就提示稍后再试
        if (!isGatewayLock) {
            if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
                ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                return;
            }
        } else {
            if (HubUpgradeManager.getInstance().isDeviceUpdating(device)){
                ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                return;
            }

            //判断是否需要连接wifi
            if (!WifiUtil.isDeviceOnSameWifi(this, device)) {
                // Stays empty for TYPE_USER, which onClick never routes here.
                String str = "";
                switch (editType) {
                    case TYPE_FINGER:
                        str = getResources().getString(R.string.delete_finger_connect_tip);
                        break;
                    case TYPE_PASSWORD:
                        str = getResources().getString(R.string.delete_password_connect_tip);
                        break;
                    case TYPE_CARD:
                        str = getResources().getString(R.string.delete_rf_connect_tip);
                        break;
                }
                showConnectDialog(str);
                return;
            }
        }

        if (editType == TYPE_FINGER) {
            field = DoorUserBindHelper.getFingerprintField(position);
        } else if (editType == TYPE_PASSWORD) {
            field = DoorUserBindHelper.getPasswordField(position);
        } else if (editType == TYPE_CARD) {
            field = DoorUserBindHelper.getRemoteField(position);
        }
        if (!isGatewayLock) {
            // For a Bluetooth lock the delete is refused when the lock has exactly one valid
            // member, that member is the one being edited, and the field is its only credential.
            // For example, a sole member whose only credential is this fingerprint cannot lose it.
            List<DoorUserBind> list = DoorUserBindDao.getInstance().listValidByExtAddr(device.getExtAddr());
            // 仅剩当前一个用户且只剩这一种开锁方式时，不允许删除
            if (list.size() == 1 && list.get(0).getAuthorizedId() == authorizedId && DoorUserBindHelper.isOnlySingleCredentialField(list.get(0), field)) {
                showDeleteRefuseDialog(isGatewayLock);
                return;
            }
            if (editType == TYPE_FINGER) {
                showDeleteDialog(getString(R.string.dialog_content_ble_delete_pwd));
            } else if (editType == TYPE_CARD) {
                showDeleteDialog(getString(R.string.delete_rf_tip));
            } else {
                showDeleteDialog(getString(R.string.dialog_content_ble_delete_finger));
            }
        } else {
            // For a gateway lock every bind of the device is scanned. The delete is refused if any
            // bind with authorized id 1 has this field as its only credential, whichever member is
            // being edited.
            List<DoorUserBind> list = DoorUserBindDao.getInstance().queryByUid(device.getUid());
            for (DoorUserBind u : list) {
                if (u.getAuthorizedId() == 1 && DoorUserBindHelper.isOnlySingleCredentialField(u, field)) {
                    showDeleteRefuseDialog(isGatewayLock);
                    return;
                }
            }
            if (editType == TYPE_FINGER) {
                showDeleteDialog(getString(R.string.deleted_finger_tip));
            } else if (editType == TYPE_CARD) {
                showDeleteDialog(getString(R.string.deleted_rf_tip));
            } else {
                showDeleteDialog(getString(R.string.deleted_password_tip));
            }
        }

    }

    private void save() {
        // The name is read only at this point, so text typed after an earlier failed attempt is
        // used on the next one.
        name = nameEditText.getText().toString();
        // An empty name stops here with a toast chosen by editType. No request is sent and
        // inProcess is left unchanged.
        if (IdValidator.isEmpty(name)) {
            if (editType == TYPE_USER) {
                ToastUtil.showToastResId(R.string.ble_lock_username_not_empty);
            } else if (editType == TYPE_FINGER) {
                ToastUtil.showToastResId(R.string.ble_lock_finger_not_empty);
            } else if (editType == TYPE_PASSWORD) {
                ToastUtil.showToastResId(R.string.ble_lock_pwd_not_empty);
            } else if (editType == TYPE_CARD) {
                ToastUtil.showToastResId(R.string.edit_rf_name_hint);
            }
            return;
        }
        submitName(name);
    }

    private void submitName(String doorUserName) {
        // When true, the name goes through DoorUserBindUpdateModel. When false (a locally connected
        // gateway lock), it goes through DoorUserItemHelper and opens the member screen at once.
        final boolean isBle = needNetworkCheck();
        switch (editType) {
            case TYPE_USER:
                // An existing member falls through with field "name" and takes the shared edit
                // step below.
                field = "name";
                // Adding a new member needs no upgrade in progress and a Bluetooth connection.
                // addMember then runs, either right away or after the connection completes. It
                // never reaches the field update below.
                if (authorizedId <= 0) {
                    // A new member is refused while a lock firmware upgrade runs.
                    if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
                        ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                        return;
                    }

                    // Without a live Bluetooth link, addMember runs from the connect callback
                    // instead, possibly after this screen has closed; addMember checks for that.
                    if (!BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        connectToDeviceWithCallback(device.getBlueExtAddr(), new BluetoothLockManager.ConnectCallback() {
                            @Override
                            public void onDone() {
                                addMember();
                            }
                        });
                    } else {
                        addMember();
                    }
                    return;
                }
                break;
            case TYPE_FINGER:
                field = DoorUserBindHelper.getFingerprintField(position);
                break;
            case TYPE_PASSWORD:
                field = DoorUserBindHelper.getPasswordField(position);
                break;
            case TYPE_CARD:
                field = DoorUserBindHelper.getRemoteField(position);
                break;
        }
        // If the helper yields an empty field, nothing is sent and no message is shown.
        if (!TextUtils.isEmpty(field)) {
            if (!isBle) {
                startMemberSet(field, doorUserName);
            } else {
                addMemberOverBle(authorizedId, field, doorUserName, device.getExtAddr(), "");
            }
        }
    }

    /**
     * 设置门锁成员的字段后打开成员详情界面
     *
     * @param item  字段
     * @param value 字段值
     */
    private void startMemberSet(String item, String value) {
        // A fresh editor is built for each save and then filled with the field and its new value.
        doorUserEditor = new DoorUserItemHelper();
        doorUserEditor.setItem(item);
        doorUserEditor.setValue(value);
        DoorUserBind doorUserBind;
        // A gateway lock finds the latest bind by device uid; a Bluetooth lock finds it by
        // extended address.
        if (isGatewayLock) {
            doorUserBind = DoorUserBindDao.getInstance().findLatestByUidAuthorizedId(device.getUid(), authorizedId);
        } else {
            doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(device.getExtAddr(), authorizedId);
        }
        // The member screen opens right after the update is issued, without waiting for any
        // result.
        doorUserEditor.updateDoorUser(device.getUid(), doorUserBind);

        Intent intent = new Intent();
        intent.putExtra("authorizedId", authorizedId);
        intent.putExtra("device", device);
        intent.putExtra("type_to", typeTo);
        IntentUtil.startActivityWithIntent(this, BleLockMemberSetActivity.class, intent);
        // BleAddMemberActivity is closed as well, so it is removed from the back stack.
        ActivityStackManager.getInstance().finishActivitiesByName(BleAddMemberActivity.class.getName());
        finish();
        // Cleared after finish(); no callback here would clear it later.
        inProcess = false;
    }

    private void addMemberOverBle(final int authorizedId, String item, String value, String extAddr, String userName) {
        // Progress is shown before the lookup and stays up until the result callback.
        showLoadProgress();
        //查询用户信息的方式
        DoorUserBind doorUser;
        if (isGatewayLock) {
            doorUser = DoorUserBindDao.getInstance().findLatestByUidAuthorizedId(device.getUid(), authorizedId);
        } else {
            doorUser = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(extAddr, authorizedId);
        }
        // A previous request is stopped with stopProcessResult and dropped before a new one
        // replaces it.
        if (doorUserUpdateRequest != null) {
            doorUserUpdateRequest.stopProcessResult();
            doorUserUpdateRequest = null;
        }
        doorUserUpdateRequest = new DoorUserBindUpdateModel();
        doorUserUpdateRequest.setCallback(new DoorUserBindUpdateModel.ResultCallback() {
            @Override
            public void onResult(int errorCode) {
                // Both outcomes hide progress and clear inProcess; only error code 0 opens the
                // member screen.
                hideLoadProgress();
                inProcess = false;
                if (errorCode == 0) {
                    openMemberSet(authorizedId);
                } else {
                    ToastUtil.showErrorCode(errorCode);
                }
            }
        });
        // The flag is set before sendEdit, so a click arriving while the request is in flight is
        // ignored.
        inProcess = true;
        doorUserUpdateRequest.sendEdit(doorUser, item, value, 0L);
    }

    @Override
    protected void onDestroy() {
        // Each pending helper is reset or stopped before the superclass teardown. lockUserUpdater
        // is stopped but the field is not cleared.
        if (userAddController != null) {
            userAddController.reset();
            userAddController = null;
        }
        if (doorUserUpdateRequest != null) {
            doorUserUpdateRequest.stopProcessResult();
            doorUserUpdateRequest = null;
        }
        if (userUpdater != null) {
            userUpdater.reset();
            userUpdater = null;
        }
        if (lockUserUpdater != null) {
            lockUserUpdater.stopAllRequests();
        }
        super.onDestroy();
    }

    private void addMember() {
        // addMember can run from a Bluetooth connect callback after the user has left, so it does
        // nothing once the activity is finishing or destroyed.
        if (isFinishingOrDestroyed()) {
            Logger2.getInstance().i("该页面已经被关闭");
            return;
        }
        // Any earlier add attempt is reset before a new controller takes over.
        if (userAddController != null) {
            userAddController.reset();
            userAddController = null;
        }
        userAddController = new BleUserAddController();
        userAddController.setListener(new BleUserAddController.CreateResultListener() {
            @Override
            public void onCreated(int authorizedId) {
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("authorizedId", authorizedId);
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                IntentUtil.startActivityWithIntent(
                        BleLockMemberNameActivity.this, BleLockMemberSetActivity.class, intent);
                ActivityStackManager.getInstance().finishActivitiesByName(BleAddMemberActivity.class.getName());
                finish();
                inProcess = false;
            }

            @Override
            public void onFailure(FailType state, int errorCode) {
                hideLoadProgress();
                inProcess = false;
                ToastUtil.showFailType(state, errorCode);
                if (errorCode == 26) {
                    // 门锁不存在
                    if (device != null) {
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    // The device record has just been deleted, so every activity except
                    // MainActivity is closed.
                    ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    finish();
                }
            }
        });
        inProcess = true;
        // Uses the name that save() stored; the extended address identifies the lock.
        userAddController.startAddUser(name, device.getExtAddr(), "", "");
    }


    /**
     * 打开用户详情界面
     *
     * @param authorizedId 用户授权id
     */
    private void openMemberSet(int authorizedId) {
        // Only a DoorUserBind carrying the member id is sent, under "ble_door_user". This differs
        // from startMemberSet and addMember, which send "authorizedId" and "type_to".
        DoorUserBind doorUserBind = new DoorUserBind();
        doorUserBind.setAuthorizedId(authorizedId);
        Intent intent = new Intent();
        intent.putExtra("ble_door_user", doorUserBind);
        intent.putExtra("device", device);
        IntentUtil.startActivityWithIntent(this, BleLockMemberSetActivity.class, intent);
        finish();
    }

    @Override
    protected void onBleConnecting() {
        // A Bluetooth connection in progress counts as busy, so save and delete clicks are ignored
        // until the connection fails or a request finishes.
        super.onBleConnecting();
        showLoadProgress();
        inProcess = true;
    }

    @Override
    protected void onBleConnectError() {
        super.onBleConnectError();
        // A failed connection clears the busy flag so the user can try again.
        inProcess = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showDeleteDialog(String content) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        // An empty message falls back to the default delete text. The first button only closes the
        // dialog; the second one confirms the delete.
        dialog.showTwoBtnCustomDialog(IdValidator.isEmpty(content) ? getString(R.string.dialog_content_ble_delete_finger) : content, ButtonTextStyle.DELETE_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The name is cleared because a confirmed delete no longer uses the typed name.
                name = "";
                if (isGatewayLock) {
                    deleteMemberViaHub(authorizedId);
                } else {
                    if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        // Progress is shown here only on the already-connected path.
                        showLoadProgress();
                        deleteMemberViaBle(authorizedId);
                    } else {
                        connectToDeviceWithCallback(device.getBlueExtAddr(), new BluetoothLockManager.ConnectCallback() {
                            @Override
                            public void onDone() {
                                deleteMemberViaBle(authorizedId);
                            }
                        });
                    }
                }
            }
        });
    }

    private void showDeleteRefuseDialog(boolean isGateway) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        String type;
        // The credential label comes from the field: fingerprint, password, and any other field is
        // shown as a card.
        if (DoorUserBindHelper.isFingerprintField(field)) {
            type = getString(R.string.lock_type_finger);
        } else if (DoorUserBindHelper.isPasswordField(field)) {
            type = getString(R.string.lock_type_pass);
        } else {
            type = getString(R.string.lock_card);
        }
        String content = String.format(getString(R.string.delete_refuse_tip), type);
        // A Bluetooth lock shows a fixed last-credential message. A gateway lock shows
        // delete_refuse_tip filled with that label; for example, a password field inserts the
        // lock_type_pass text.
        dialog.showSingleKnowBtnDialog(!isGateway ? getString(R.string.dialog_content_ble_delete_last_finger) : content);
    }


    private void showConnectDialog(String content) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        // The second argument is passed as null. On confirm, this activity's own intent is
        // retargeted to LockConnectActivity so its extras go along; this changes that intent
        // object itself.
        dialog.showTwoBtnDialog(content, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = getIntent();
                intent.setClass(BleLockMemberNameActivity.this, LockConnectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CONNECT);
            }
        });
    }

    private void deleteMemberViaHub(final int authorizedId) {
        // Wi‑Fi is checked again here, because this method is also the retry target of
        // REQUEST_CODE_HUB_CONNECT. When the lock is unreachable, it opens the connect screen and
        // returns.
        if (!WifiUtil.isDeviceOnSameWifi(this, device)) {
            IntentUtil.startDeviceActivityForResult(this, LockConnectActivity.class, device, REQUEST_CODE_HUB_CONNECT);
            return;
        }

        // Requests of an earlier updater are stopped before a new one is created.
        if (lockUserUpdater != null) {
            lockUserUpdater.stopAllRequests();
        }

        lockUserUpdater = new LockUserUpdater(getApplicationContext());
        lockUserUpdater.setCallback(new LockUserUpdater.UpdateCallback() {
            @Override
            public void onStatus(int errorCode) {
                // For a fingerprint, a success status does not finish the flow; completion waits
                // for onUid. Any other type opens the member screen straight away.
                if (errorCode == 0) {
                    // On success, a fingerprint delete waits for onUid to hide
                    // progress and open the member screen.
                    if (editType != TYPE_FINGER) {
                        hideLoadProgress();
                        inProcess = false;
                        openMemberSet(authorizedId);
                    }
                } else {
                    hideLoadProgress();
                    // A failure status hides progress and reports the error under the WIFI_C1
                    // failure type.
                    ToastUtil.showFailType(FailType.WIFI_C1, errorCode);
                }
            }

            @Override
            public void onUid(String newName, int errorCode) {
                // Progress is hidden on both outcomes; only errorCode 0 clears inProcess and opens
                // the member screen.
                hideLoadProgress();
                if (errorCode == 0) {
                    inProcess = false;
                    openMemberSet(authorizedId);
                } else {
                    ToastUtil.showFailType(FailType.WIFI_C1, errorCode);
                }
            }
        });

        //设置删除字段
        if (editType == TYPE_FINGER) {
            field = DoorUserBindHelper.getFingerprintField(position);
        } else if (editType == TYPE_PASSWORD) {
            field = DoorUserBindHelper.getPasswordField(position);
        } else if (editType == TYPE_CARD) {
            field = DoorUserBindHelper.getRemoteField(position);
        }
        // Sends the device uid, the member id and the field to remove.
        lockUserUpdater.sendUpdate(device.getUid(), authorizedId, field);
    }

    private void deleteMemberViaBle(final int authorizedId) {
        // The old updater is reset before the lifecycle check, so a stale request is cleared even
        // when this call returns early.
        if (userUpdater != null) {
            userUpdater.reset();
            userUpdater = null;
        }
        // This method can run from a connect callback after the screen has closed.
        if (isFinishingOrDestroyed()) {
            Logger2.getInstance().i("该页面也被关闭");
            return;
        }


        //删除的字段
        if (editType == TYPE_FINGER) {
            field = DoorUserBindHelper.getFingerprintField(position);
        } else if (editType == TYPE_PASSWORD) {
            field = DoorUserBindHelper.getPasswordField(position);
        }
        // Only fingerprint and password set the field here. A card keeps the field that
        // startDelete already derived.
        userUpdater = new BleUserUpdater();
        userUpdater.setListener(new BleUserUpdater.UpdateResultListener() {
            @Override
            public void onUpdated(int updatedId, String userName) {
                hideLoadProgress();
                openMemberSet(authorizedId);
                inProcess = false;
            }

            @Override
            public void onFailure(FailType state, int errorCode) {
                hideLoadProgress();
                inProcess = false;
                ToastUtil.showFailType(state, errorCode);
                // Error 26 is handled as in addMember: the device record is deleted and every
                // activity but MainActivity is closed.
                if (errorCode == 26) {
                    // 门锁不存在
                    if (device != null) {
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    finish();
                }
            }
        });
        inProcess = true;
        // The busy flag is set before the Bluetooth update starts.
        userUpdater.updateUser(authorizedId, field, device.getExtAddr());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A successful connect reruns startDelete from the beginning, so
        // the upgrade, Wi‑Fi and last-credential checks all apply again.
        if (requestCode == REQUEST_CODE_CONNECT && resultCode == -1) {
            startDelete();
        }
        if (requestCode == REQUEST_CODE_HUB_CONNECT && resultCode == -1) {
            // After the hub connection succeeds, the delete is retried directly, and
            // deleteMemberViaHub checks Wi‑Fi once more.
            deleteMemberViaHub(authorizedId);
        }
    }
}
