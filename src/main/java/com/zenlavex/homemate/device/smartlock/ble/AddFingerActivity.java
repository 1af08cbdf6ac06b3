/*
 * Runs the live fingerprint enrollment screen for one lock user, and onCreate picks one of two
 * paths from the device model. C1 locks (type-107 models) report progress through a
 * DoorUserEventDispatcher: onCountUpdated runs for each touch and onDoorUserBound runs when
 * enrollment is done. Other locks report through BlePropertyDispatcher into onAddFingerReport, and
 * addFingerToLock saves a finished enrollment with DoorUserBindUpdateModel. Both paths draw
 * progress through updateFingerImage and end in the same success state: fingerAdded is set, the
 * back text is hidden and the finish button is shown. A failure on either path sends a follow-up
 * request to the lock and shows a dialog that closes the screen.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.AddIdentifyRequest;
import com.zenlavex.homemate.ble.BlePropertyDispatcher;
import com.zenlavex.homemate.ble.DeleteUserRequest;
import com.zenlavex.homemate.ble.PropertyRequest;
import com.zenlavex.homemate.ble.listener.BleFingerprintCallback;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.DeviceSettingRequest;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.lock.apcontrol.DeleteDoorUserCommand;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserEventDispatcher;
import com.zenlavex.homemate.model.lock.apcontrol.LockUserUpdater;
import com.zenlavex.homemate.model.lock.apcontrol.event.BaseLockEvent;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindUpdateModel;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

/**
 * 添加指纹
 */
public class AddFingerActivity extends BaseBleConnectActivity implements View.OnClickListener,
        BleFingerprintCallback, DoorUserEventDispatcher.Listener {
    /**
     * Lock user being enrolled, read from the "authorizedId" extra, or 0 when the extra is absent.
     * It keys the DAO lookups, the cancel calls in onBackPressed and the requests sent to the
     * lock.
     */
    private int authorizedId;
    /**
     * Finger slot from the "ble_finger_pos" extra. It selects the field name and label sent to the
     * lock, and slot 3 switches the title and success text to the emergency-finger strings.
     */
    private int fingerPos;
    private NavigationBar navigationBar3;
    private Button finishButton;
    /**
     * Progress pictures for non-C1 locks. There are five entries, so updateFingerImage maps counts
     * 0 to 4 directly to an index and clamps any higher count to the last entry, which is also the
     * picture shown on success.
     */
    private int[] fingerImages= {R.drawable.pic_t1_fingerprint_0, R.drawable.pic_t1_fingerprint_1,
            R.drawable.pic_t1_fingerprint_2, R.drawable.pic_t1_fingerprint_3,
            R.drawable.pic_t1_fingerprint_6};
    /** C1 锁的指纹插图，分 7 张递进。 */
    private int[] c1FingerImages = {R.drawable.pic_t1_fingerprint_0, R.drawable.pic_t1_fingerprint_1,
            R.drawable.pic_t1_fingerprint_2, R.drawable.pic_t1_fingerprint_3,
            R.drawable.pic_t1_fingerprint_4, R.drawable.pic_t1_fingerprint_5,
            R.drawable.pic_t1_fingerprint_6};
    private ImageView fingerImageView;
    /**
     * Set only on success. While it is false, back cancels the pending user. Once it is true,
     * onBackPressed does nothing, so the screen can only be left through the finish button.
     */
    private boolean fingerAdded;
    private AddIdentifyRequest bleFingerAdder;
    private PropertyRequest bleFingerManager;
    private TextView tipsTextView;

    /** C1 锁录入完成后回传的门锁用户。 */
    private DoorUserBind doorUser;
    /**
     * Created only on the C1 path and released in onDestroy; it is null on the other path.
     */
    private DoorUserEventDispatcher c1FingerAdder;
    private boolean usesC1Lock;
    /**
     * Holds the last LockUserUpdater so that a new one can stop the previous one and onDestroy can
     * stop its requests.
     */
    private LockUserUpdater removeValidator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_finger);
        authorizedId = getIntent().getIntExtra("authorizedId", 0);
        fingerPos = getIntent().getIntExtra("ble_finger_pos", 0);
        // device comes from the base class, and a null device takes the non-C1 path. The
        // dispatcher is configured with the same field and label that the other path sends in
        // addFingerToLock.
        if (device != null && DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
            usesC1Lock = true;
            c1FingerAdder = new DoorUserEventDispatcher();
            String fingerField = DoorUserBindHelper.getFingerprintField(fingerPos);
            String fingerLabel = LockItemLabels.getFingerLabel(fingerPos);
            c1FingerAdder.configure(fingerField, fingerLabel);
            c1FingerAdder.addListener(this);
        } else {
            BlePropertyDispatcher.getInstance().registerPropertyListener(this);
        }
        initView();
    }

    @Override
    public void onAddFingerReport(AddFingerReport report) {
        if (report != null) {
            int status = report.getStatus();
            switch (status) {
                case 0:
                    addFingerToLock(report);
                    break;
                case 1:
                    Logger2.getLockLogger().logDebug("指纹录入失败");
                    // Stops further reports before the property request and the dialog, so no
                    // later report can change the screen after the failure.
                    BlePropertyDispatcher.getInstance().unregisterPropertyListener(this);
                    requestFingerProperty();
                    showErrorDialog(getString(R.string.dialog_content_ble_lock_finger_fail));
                    break;
                case 37:
                    ToastUtil.showToast(getString(R.string.dialog_content_ble_lock_finger_exist));
                    break;
                case 48:
                    Logger2.getLockLogger().logDebug("当前指纹录入成功" + report.getCur_valid_nbr());
                    // Passes 48 or 49 as the status, so updateFingerImage takes the count branch.
                    // For example, count 2 shows the third picture.
                    updateFingerImage(report.getCur_valid_nbr(), status);
                    break;
                case 49:
                    Logger2.getLockLogger().logDebug("当前指纹录入失败" + report.getCur_valid_nbr());
                    updateFingerImage(report.getCur_valid_nbr(), status);
                    break;
            }
        }
    }

    private void initView() {
        fingerImageView = findViewById(R.id.iv_add_finger);
        navigationBar3 = findViewById(R.id.navigationBar);
        if (!IdValidator.isEmpty(fontColor)) {
            navigationBar3.setLeftTextColor(Color.parseColor(fontColor));
        }
        finishButton = findViewById(R.id.btnFinish);
        tipsTextView = findViewById(R.id.tv_add_finger_tips);
        finishButton.setOnClickListener(this);
        // Slot 3 is the emergency finger and gets its own title.
        if (3 == fingerPos) {
            tipsTextView.setText(getString(R.string.ble_lock_add_common_finger_tips));
            navigationBar3.setCenterTitleText(getString(R.string.title_add_emergency_finger));
        } else {
            tipsTextView.setText(getString(R.string.ble_lock_add_common_finger_tips));
            navigationBar3.setCenterTitleText(getString(R.string.title_add_common_finger));
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving before success also finishes the tips screen and cancels the pending user on the
        // lock. C1 locks cancel by device uid (an empty uid when device is null); other locks
        // cancel by authorizedId alone.
        if (!fingerAdded) {
            ActivityStackManager.getInstance().finishActivitiesByName(AddFingerTipsActivity.class.getName());
            if (usesC1Lock) {
                DeleteDoorUserCommand.cancel(device != null ? device.getUid() : "", authorizedId);
            } else {
                DeleteUserRequest.cancel(authorizedId);
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Hands the enrolled user to BleLockMemberSetActivity. C1 prefers the binding from
        // onDoorUserBound and falls back to the newest stored record for the uid. Other locks look
        // the record up by extended address.
        if (view.getId() == R.id.btnFinish) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            if (usesC1Lock) {
                if (doorUser != null) {
                    intent.putExtra("ble_door_user", doorUser);
                } else {
                    DoorUserBind latestDoorUserBind = DoorUserBindDao.getInstance().findLatestByUidAuthorizedId(device.getUid(), authorizedId);
                    intent.putExtra("ble_door_user", latestDoorUserBind);
                }
            } else {
                DoorUserBind doorUserBind = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(device.getExtAddr(), authorizedId);
                intent.putExtra("ble_door_user", doorUserBind);
            }
            IntentUtil.startActivityWithIntent(AddFingerActivity.this, BleLockMemberSetActivity.class, intent);
            finish();
        }
    }

    private void requestFingerProperty() {
        // Queries the lock about the finger field after a failed enrollment. The result only
        // records the returned user-update time for the device and logs the result code.
        bleFingerManager = new PropertyRequest();
        bleFingerManager.setListener(new PropertyRequest.PropertyListener() {
            @Override
            public void onResult(int resultCode, long userUpdateTime) {
                DeviceSettingRequest.setUserUpdateTime(device.getExtAddr(), userUpdateTime);
                Logger2.getLockLogger().logDebug("the delete result is:" + resultCode);
            }

            @Override
            public void onResult(int resultCode, String proValue, long userUpdateTime) {
                Logger2.getLockLogger().logDebug("the delete property result is:" + resultCode);
            }
        });
        bleFingerManager.startPropertyRequest(authorizedId, DoorUserBindHelper.getFingerprintField(fingerPos));
    }

    private void sendLockUserUpdate() {
        // Stops the earlier updater's requests before a new update is sent.
        if (removeValidator != null) {
            removeValidator.stopAllRequests();
        }
        removeValidator = new LockUserUpdater(getApplicationContext());
        removeValidator.setCallback(new LockUserUpdater.UpdateCallback() {
            @Override
            public void onStatus(int resultCode) {
                Logger2.getLockLogger().logDebug("onRemoveDoorValidationResult result is:" + resultCode);
            }

            @Override
            public void onUid(String uniqueId, int resultCode) {
                Logger2.getLockLogger().logDebug("onRemoveDoorValidationReport result is:" + resultCode);
            }
        });
        // Called after a C1 failure with the uid, the user and the finger field. Both callbacks
        // only log.
        removeValidator.sendUpdate(device.getUid(), authorizedId, DoorUserBindHelper.getFingerprintField(fingerPos));
    }

    private DoorUserBindUpdateModel lockFingerAdder;

    /**
     * Completes a non-C1 enrollment after the lock reports status 0. It reads the stored binding
     * for this user, then sends an edit with the finger field, its label and the report's
     * timestamp (0 for a null report). On errorCode 0 the timestamp becomes the device's
     * user-update time and the success state is shown. Any other code queries the lock and shows
     * the failure dialog.
     */
    private void addFingerToLock(AddFingerReport report) {
        final long timestamp = (report != null) ? report.getTimestamp() : 0;
        // This local shadows the doorUser field; this path never sets the field.
        final DoorUserBind doorUser = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(device.getExtAddr(), authorizedId);
        String identify = DoorUserBindHelper.getFingerprintField(fingerPos);
        String value = LockItemLabels.getFingerLabel(fingerPos);
        lockFingerAdder = new DoorUserBindUpdateModel();
        lockFingerAdder.setCallback(new DoorUserBindUpdateModel.ResultCallback() {
            @Override
            public void onResult(int errorCode) {
                if (errorCode == 0) {
                    if (3 == fingerPos) {
                        tipsTextView.setText(getString(R.string.ble_lock_add_emergency_finger_success));
                    } else {
                        tipsTextView.setText(getString(R.string.ble_lock_add_common_finger_success));
                    }
                    DeviceSettingRequest.setUserUpdateTime(doorUser.getExtAddr(), timestamp);
                    updateFingerImage(0, 0);
                    // Hiding and disabling the back text stops the user from leaving through the
                    // bar once the finger is stored.
                    navigationBar3.getLeftTextView().setVisibility(View.GONE);
                    navigationBar3.getLeftTextView().setClickable(false);
                    fingerAdded = true;
                    finishButton.setVisibility(View.VISIBLE);

                } else {
                    requestFingerProperty();
                    showErrorDialog(getString(R.string.dialog_content_ble_lock_finger_fail));
                }
            }
        });
        lockFingerAdder.sendEdit(doorUser, identify, value, timestamp);
    }

    private void updateFingerImage(int count, int status) {
        // Negative counts become 0. For example, on a C1 lock count 9 with status 48 gives min(9,
        // 6) = 6, the last of seven pictures. Status 0 always shows the last picture.
        if (count < 0) {
            count = 0;
        }
        if (usesC1Lock) {
            if (status == 0) {
                // 录入成功，显示满指纹图
                fingerImageView.setImageResource(c1FingerImages[c1FingerImages.length - 1]);
            } else {
                int imageIndex = Math.min(count, c1FingerImages.length - 1);
                fingerImageView.setImageResource(c1FingerImages[imageIndex]);
            }
        } else {
            if (status == 0) {
                fingerImageView.setImageResource(fingerImages[fingerImages.length - 1]);
            } else {
                int imageIndex = Math.min(count, fingerImages.length - 1);
                fingerImageView.setImageResource(fingerImages[imageIndex]);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on both paths. The C1 dispatcher is then detached and dropped, and any
        // LockUserUpdater is stopped before the base teardown.
        BlePropertyDispatcher.getInstance().unregisterPropertyListener(this);
        if (c1FingerAdder != null) {
            c1FingerAdder.removeListener(this);
            c1FingerAdder.unregister();
            c1FingerAdder = null;
        }
        if (removeValidator != null) {
            removeValidator.stopAllRequests();
        }
        super.onDestroy();
    }

    private void showErrorDialog(String content) {
        // dialog belongs to the base class and is reused, and it is dismissed before being shown
        // again. It cannot be cancelled, so the only way out is its button, which also finishes
        // the screen.
        if (dialog == null) {
            dialog = new CustomizeDialog(this);
        }
        dialog.dismiss();
        dialog.setCancelable(false);
        dialog.showSingleBtnDialog(content, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void addFingerViaBle(final int authorizedId, String field) {
        bleFingerAdder = new AddIdentifyRequest();
        bleFingerAdder.setListener(new AddIdentifyRequest.AddIdentifyListener() {
            @Override
            public void onResult(int resultCode, int identifyId, long userUpdateTime) {
                dismissDialog();
                if (resultCode != 0) {
                    ToastUtil.showFailType(FailType.BLE, resultCode);
                }
            }
        });
        bleFingerAdder.startAdd(authorizedId, field);
    }

    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        showDialog();
    }

    // ---- C1 指纹录入回调 ----

    @Override
    public void onCountUpdated(BaseLockEvent e, int count, int status) {
        if (e != null) {
            switch (e.getStatus()) {
                case 1:
                    Logger2.getLockLogger().logDebug("指纹录入失败");
                    // Sends a lock-user update for this finger field before showing the dialog
                    // that closes the screen.
                    sendLockUserUpdate();
                    showErrorDialog(getString(R.string.dialog_content_ble_lock_finger_fail));
                    break;
                case 52:
                    ToastUtil.showToast(getString(R.string.dialog_content_ble_lock_finger_exist));
                    break;
                case 48:
                    Logger2.getLockLogger().logDebug("当前指纹录入成功" + status);
                    updateFingerImage(status, e.getStatus());
                    break;
                case 49:
                    Logger2.getLockLogger().logDebug("当前指纹录入失败" + status);
                    updateFingerImage(status, e.getStatus());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDoorUserBound(DoorUserBind binding) {
        doorUser = binding;
        updateFingerImage(0, 0);
        navigationBar3.getLeftTextView().setVisibility(View.GONE);
        navigationBar3.getLeftTextView().setClickable(false);
        if (3 == fingerPos) {
            tipsTextView.setText(getString(R.string.ble_lock_add_emergency_finger_success));
        } else {
            tipsTextView.setText(getString(R.string.ble_lock_add_common_finger_success));
        }
        fingerAdded = true;
        finishButton.setVisibility(View.VISIBLE);
    }
}
