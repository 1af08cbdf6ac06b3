/*
 * Builds the settings screen for one lock device and decides, from its device type, which rows
 * appear and what they do. onCreate reads the device, the first-edit flag, the firmware list and
 * the force-update value from the arguments. onViewCreated wires the click handlers and runs one
 * setup branch: an unlock-push toggle, a Bluetooth firmware and warning setup, a relabelled member
 * row, or only a bottom-line adjustment. Each push toggle flips its MessagePush in place and sends
 * it through MessagePushModel; on failure it reloads the stored record to restore the switch.
 * onResume refreshes the member count and warning text, and it may start table loads whose
 * completion comes back through onLoadFinished.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpgradeView;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpgradeView2;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.smartscene.manager.SecurityWarningActivity;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.List;

public class LockSettingFragment extends BaseFragment implements LoadTableManager.LoadTableListener {

    private CustomItemView unlockView;//开锁按键消息推送
    private Context appContext;
    private CustomItemView forceWarningView;//胁迫报警
    private CustomItemView memberView;//成员管理
    /**
     * Created lazily, both in setupDeviceViews and in getMessagePush, so a lookup works even if it
     * runs before the view setup.
     */
    MessagePushDao messagePushDao;
    /**
     * The current user's unlock-push setting (message type 7). The toggle handler changes it in
     * place before sending, so it can differ from the stored row until a result arrives.
     */
    private MessagePush pushMessage;
    private Device device;
    /**
     * Family-wide door-magnet push setting of type TYPE_MAGNETIC_SWITCH. It is only loaded on the
     * Bluetooth path when isEightDigitsLock is false.
     */
    private MessagePush magneticPushMessage;
    private CustomItemView magneticSettingView;
    /**
     * Read in onCreate and again in onResume. It decides whether the record-setting row is shown
     * and which row loses its bottom line.
     */
    private boolean isFamilyAdmin;
    private static final int TYPE_MAGNETIC_SWITCH = 23;//门磁开关
    /**
     * Only assigned on the FirmwareUpgradeView2 path, so onActivityResult forwards results only
     * when that path ran.
     */
    private FirmwareUpgradeView2 bleOtaController;
    private RelativeLayout otaUpdateView;
    private CustomItemView lockedView;
    private CustomItemView clearRecordView;
    private CustomItemView lockRecordSettingView;
    private TextView magneticTipsView;
    //是否是首次编辑
    private boolean firstEditDevice;
    /**
     * 固件升级号信息
     */
    private List<FirmwareUpGrateInfo> firmwareVersions;

    /**
     * Passed unchanged to the firmware views as their update mode or type. It is 0 when the
     * argument is absent.
     */
    private int forceUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = ViHomeProApp.getSharedContext();
        isFamilyAdmin = FamilyManager.isCurrentFamilyCreator();
        // Arguments must have been set with a "device" entry; every later method dereferences
        // device.
        device = (Device) getArguments().getSerializable("device");
        firstEditDevice = getArguments().getBoolean("first_edit_device", false);
        // Unchecked cast; it is null when the entry is missing, and the firmware views receive
        // that null as is.
        firmwareVersions = (List<FirmwareUpGrateInfo>) getArguments().getSerializable("firmware_versions");
        forceUpdate = getArguments().getInt("is_force_update");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_setting, container, false);
        unlockView = view.findViewById(R.id.unlockView);
        forceWarningView = view.findViewById(R.id.forceWarning);
        memberView = view.findViewById(R.id.memberView);
        lockedView = view.findViewById(R.id.lockedView);
        magneticSettingView = view.findViewById(R.id.civ_magnetic_setting);
        otaUpdateView = view.findViewById(R.id.civ_ota_update);
        magneticTipsView = view.findViewById(R.id.tv_magnetic_tips);
        clearRecordView = view.findViewById(R.id.civ_clear_record);
        // The clear-record row is hidden while the device is being edited for the first time.
        clearRecordView.setVisibility(firstEditDevice ? View.GONE : View.VISIBLE);
        lockRecordSettingView = view.findViewById(R.id.civ_lock_record_setting);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDeviceViews();
    }

    /**
     * 配置设备视图
     */
    private void setupDeviceViews() {
        memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Door users are only passed in the intent for devices that are neither type 107
                // nor special type H.
                if (!DeviceTypeHelper.isType107Device(device) && !DeviceTypeHelper.isSpecialDeviceH(device)) {
                    intent.putExtra("doorUserData", (Serializable) DoorUserDao.getInstance().listByDeviceId(device.getDeviceId()));
                }
                intent.putExtra("device", device);
                IntentUtil.startActivityWithIntent(getActivity(), LockMemberListActivity.class, intent);
            }
        });

        clearRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearRecordDialog();
            }
        });

        lockRecordSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startDeviceActivity(getActivity(), LockRecordSettingActivity.class, device);
            }
        });


        //门锁开锁推送消息
        if (messagePushDao == null) {
            messagePushDao = new MessagePushDao();
        }
        //  非创建者不显示
        if (isFamilyAdmin) {
            lockRecordSettingView.setVisibility(View.VISIBLE);
        } else {
            lockRecordSettingView.setVisibility(View.GONE);
        }
        // Branches are checked in order, so a device matching several helpers takes the first one.
        // Type 130 devices only get the Bluetooth member-list label, and all other types only get
        // the bottom-line adjustment.
        if (DeviceTypeHelper.isSpecialDeviceJ(device) || DeviceTypeHelper.isModel2d5Device(device)) {
            setupUnlockPushDevice();
        } else if (DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isSpecialDeviceH(device)) {
            setupBleDevice();
        } else if (DeviceTypeHelper.isType130Device(device)) {
            memberView.setLeftText(getString(R.string.title_ble_member_list));
        } else {
            hideBottomLine();
        }
        lockedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    private void setupUnlockPushDevice() {
        // Model 2d5 hides both the unlock and timing rows. Special type K keeps them as laid out
        // and only adjusts the bottom line, and any other device entering here shows both rows.
        if (DeviceTypeHelper.isSpecialDeviceK(device) || DeviceTypeHelper.isModel2d5Device(device)) {
            if (DeviceTypeHelper.isModel2d5Device(device)) {
                unlockView.setVisibility(View.GONE);
                lockedView.setVisibility(View.GONE);
                hideBottomLine();
            } else {
                hideBottomLine();
            }
        } else {
            lockedView.setVisibility(View.VISIBLE);
            unlockView.setVisibility(View.VISIBLE);
            // During first edit the unlock row gets no bottom line, because the clear-record row
            // below it is hidden.
            unlockView.setBottomLine(!firstEditDevice);
        }
        // For this app source, special type K devices hide the timing row even if it was made
        // visible above.
        if (AppConstants.APP_SOURCE.equals("OEM_FCSmartHome")) {
            if (DeviceTypeHelper.isSpecialDeviceK(device)) {
                lockedView.setVisibility(View.GONE);
            }
        }

        // The setting is loaded, and the listener attached, even when the unlock row was hidden
        // for model 2d5.
        pushMessage = getMessagePush(userId, familyId, device.getDeviceId(), 7);
        // isPush is inverted relative to the switch: 0 means pushes are enabled, so the switch is
        // on.
        unlockView.setRightCheck(pushMessage.getIsPush() == 0 ? true : false);
        unlockView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton view, View view1, boolean isOn) {
                MessagePushModel messagePushModel = new MessagePushModel() {
                    @Override
                    public void onMessagePushResult(int resultCode, MessagePush message) {
                        // On a non-zero result the local copy has already been flipped, so the
                        // stored record is reloaded to put the switch back. Example: stored isPush
                        // 0, tap sets 1, the send fails, the reload gives 0 and the switch returns
                        // to on.
                        if (resultCode != 0) {
                            pushMessage = getMessagePush(userId, familyId, device.getDeviceId(), 7);
                            unlockView.setRightCheck(pushMessage.getIsPush() == 0);
                            ToastUtil.showErrorCode(resultCode);
                        } else {
                            ViewEvent.postViewEvent("messagePush");
                            pushMessage = message;
                            // A successful result with no message is treated as pushes enabled
                            // (isPush 0).
                            if (message == null) {
                                pushMessage = new MessagePush();
                                pushMessage.setUid(device.getUid());
                                pushMessage.setIsPush(0);
                            }
                            unlockView.setRightCheck(pushMessage.getIsPush() == 0 ? true : false);
                        }
                        stopProcessResult();
                    }
                };

                // The flip happens before sending. Success shows the new state from the returned
                // message; failure reverts it through the reload above.
                if (pushMessage.getIsPush() == 1) {
                    pushMessage.setIsPush(0);
                } else {
                    pushMessage.setIsPush(1);
                }
                messagePushModel.sendMessagePush(pushMessage);
            }
        });

    }


    /**
     * 隐藏底部线
     */
    private void hideBottomLine() {
        // Only acts during first edit. For a creator the record-setting row is the last visible
        // one; otherwise the member row is.
        if (firstEditDevice) {
            if (isFamilyAdmin) {
                lockRecordSettingView.setBottomLine(false);
            } else {
                memberView.setBottomLine(false);
            }
        }
    }

    /**
     * 初始化蓝牙设备
     */
    private void setupBleDevice() {
        otaUpdateView.setVisibility(View.VISIBLE);
        // Selects the firmware controller. The FirmwareUpgradeView built for a true value is local
        // and kept nowhere else, unlike bleOtaController.
        boolean isEightDigitsLock = DeviceTypeHelper.getInstance().isType107Model(device.getModel());
        if (isEightDigitsLock) {
            // Both firmware views require the host activity to be a BaseDeviceSettingActivity; the
            // cast fails otherwise.
            FirmwareUpgradeView firmwareUpgradeView = new FirmwareUpgradeView((BaseDeviceSettingActivity) getActivity(), device, otaUpdateView);
            firmwareUpgradeView.setUpdateMode(forceUpdate);
            firmwareUpgradeView.setUpgradeInfos(firmwareVersions);
            firmwareUpgradeView.checkUpdate();
        } else {
            bleOtaController = new FirmwareUpgradeView2((BaseDeviceSettingActivity) getActivity(), device, otaUpdateView);
            bleOtaController.setUpgradeType(forceUpdate);
            bleOtaController.setUpgradeInfos(firmwareVersions);
            bleOtaController.checkUpdate();
        }


        // The warning row, timing row and magnet switch apply only to hub devices or when
        // isEightDigitsLock is true.
        if (DeviceTypeHelper.isHubDevice(getActivity(), device.getUid()) || isEightDigitsLock) {
            // The duress-warning row is shown only when DeviceUtils3 reports a Chinese locale.
            forceWarningView.setVisibility(DeviceUtils3.isZhLocale() ? View.VISIBLE : View.GONE);
            // The timing row is shown only for hub devices that are neither special type P nor
            // isEightDigitsLock.
            if (!DeviceTypeHelper.isSpecialDeviceP(device)&&!isEightDigitsLock) {
                lockedView.setVisibility(View.VISIBLE);
                lockedView.setBottomLine(true);

            } else {
                lockedView.setVisibility(View.GONE);
            }
            if (isEightDigitsLock) {
                magneticSettingView.setVisibility(View.GONE);
                magneticTipsView.setVisibility(View.GONE);
            } else {
                magneticSettingView.setVisibility(View.VISIBLE);
                magneticTipsView.setVisibility(View.VISIBLE);
                // An empty userId makes getMessagePush look up the latest family-wide record, not
                // a per-user one.
                magneticPushMessage = getMessagePush("", familyId, device.getDeviceId(), TYPE_MAGNETIC_SWITCH);
                magneticSettingView.setRightCheck(magneticPushMessage.getIsPush() == 0);
                magneticSettingView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                    @Override
                    public void onSwitchButtonOnOff(SwitchButton view, View view1, boolean isOn) {
                        MessagePushModel messagePushModel = new MessagePushModel() {
                            @Override
                            public void onMessagePushResult(int resultCode, MessagePush message) {
                                if (resultCode != 0) {
                                    // Same revert-on-failure flow as the unlock toggle, this time
                                    // reading the family-wide magnet setting.
                                    magneticPushMessage = getMessagePush("", familyId, device.getDeviceId(), TYPE_MAGNETIC_SWITCH);
                                    if (magneticPushMessage != null) {
                                        magneticSettingView.setRightCheck(magneticPushMessage.getIsPush() == 0);
                                    }
                                    ToastUtil.showErrorCode(resultCode);
                                } else {
                                    ViewEvent.postViewEvent("messagePush");
                                    magneticPushMessage = message;
                                    if (message == null) {
                                        // On success with no returned message, a default record
                                        // for this device and type with isPush 0 is rebuilt, which
                                        // shows the switch as on.
                                        magneticPushMessage = new MessagePush();
                                        magneticPushMessage.setUid(device.getUid());
                                        magneticPushMessage.setTaskId(device.getDeviceId());
                                        magneticPushMessage.setType(TYPE_MAGNETIC_SWITCH);
                                        magneticPushMessage.setIsPush(0);
                                    }
                                    magneticSettingView.setRightCheck(magneticPushMessage.getIsPush() == 0);
                                }
                                stopProcessResult();
                            }
                        };
                        if (magneticPushMessage.getIsPush() == 1) {
                            magneticPushMessage.setIsPush(0);
                        } else {
                            magneticPushMessage.setIsPush(1);
                        }
                        messagePushModel.sendMessagePush(magneticPushMessage);
                    }
                });
            }
            forceWarningView.setRightText(getSecurityWarningText());
            forceWarningView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the family's security entry of type 1. If none exists, the click
                    // does nothing.
                    Security security = SecurityDao.getInstance().findByFamilyAndType(familyId, 1);
                    if (security != null) {
                        String securityId = security.getSecurityId();
                        // Only the securityId is kept from the stored entry. A new Security with
                        // secType 107 and this device's id is what SecurityWarningActivity
                        // receives.
                        security = new Security();
                        security.setSecType(107);
                        security.setSecurityId(securityId);
                        security.setDeviceId(device.getDeviceId());
                        Intent intent = new Intent(context, SecurityWarningActivity.class);
                        intent.putExtra("security", security);
                        startActivity(intent);
                    }
                }
            });
            // Overrides the bottom line set a few lines above: it is hidden during first edit and
            // shown otherwise.
            lockedView.setBottomLine(!firstEditDevice);
        } else {
            forceWarningView.setVisibility(View.GONE);
            lockedView.setVisibility(View.GONE);
            magneticSettingView.setVisibility(View.GONE);
            magneticTipsView.setVisibility(View.GONE);
            // The cast requires otaUpdateView's parent to be a LinearLayout. The top margin makes
            // up for the rows hidden above it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) otaUpdateView.getLayoutParams();
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.margin_x4), 0, 0);
            otaUpdateView.setLayoutParams(layoutParams);
            hideBottomLine();
        }
        // These three steps run for every Bluetooth branch: the update row is shown, the unlock
        // row is hidden and the member row is relabelled.
        otaUpdateView.setVisibility(View.VISIBLE);
        unlockView.setVisibility(View.GONE);
        memberView.setLeftText(getString(R.string.title_ble_member_list));
    }

    private void showClearRecordDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_clear_lock_record), getString(R.string.message_clear), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Only records from StatusRecordDao's older set for this family and device are
                // soft-deleted. The success toast is shown without checking any result.
                StatusRecordDao.getInstance().softDeleteOlderRecords(familyId, device.getDeviceId());
                ToastUtil.showToastResId(R.string.tips_clear_lock_record_success);
            }
        });
    }

    private String getSecurityWarningText() {
        // The device id is used as the security id in this lookup. A stored non-zero warningType
        // selects the app-and-phone text; a missing record or 0 selects the app-only text.
        SecurityWarning securityWarning = new SecurityWarningDao().findByUserIdAndSecurityId(UserAccountStore.getCurrentUserId(context), device.getDeviceId());
        if (securityWarning != null && securityWarning.getWarningType() != 0) {
            return getResources().getString(R.string.security_warning_setting_app_phone);
        } else {
            return getResources().getString(R.string.security_warning_setting_app);
        }
    }

    /**
     * 获取推送设置，为空就新建
     */
    private MessagePush getMessagePush(String userId, String familyId, String deviceId, int messageType) {
        if (messagePushDao == null) {
            messagePushDao = new MessagePushDao();
        }
        MessagePush messagePush = null;
        // An empty userId returns the newest record for the family, device and type. Otherwise the
        // record must also match the user.
        if (StringUtil.isEmpty(userId)) {
            messagePush = messagePushDao.findLatestByTaskType(familyId, deviceId, messageType);
        } else {
            messagePush = messagePushDao.findByUserFamilyTaskType(userId, familyId, deviceId, messageType);
        }
        Logger2.getMessageLogger().logInfo("messagePush:" + messagePush);
        // Never returns null. A missing record becomes a new default with isPush 0, which shows
        // its switch as on.
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setType(messageType);
        }
        return messagePush;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The creator flag is refreshed here, but the row visibility set from it is not reapplied.
        isFamilyAdmin = FamilyManager.isCurrentFamilyCreator();
        // Type 107 and 130 devices count user bindings; all others count door users. Special type
        // H devices that are not type 107 fall into the door-user count.
        if (!DeviceTypeHelper.isType107Device(device) && !DeviceTypeHelper.isType130Device(device)) {
            List doorUsers = DoorUserDao.getInstance().listByDeviceId(device.getDeviceId());
            memberView.setRightText("" + doorUsers.size());
        } else {
            List userBinds;
            // The binding query depends on the device. A model that passes isType107Model queries
            // by uid; a type 130 device queries by device. A type 107 device whose model fails
            // that check queries by extended address.
            if (DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                userBinds = DoorUserBindDao.getInstance().queryByUid(device.getUid());
            } else if (DeviceTypeHelper.isType130Device(device)) {
                userBinds = DoorUserBindDao.getInstance().queryByDevice(device);
            } else {
                userBinds = DoorUserBindDao.getInstance().queryByExtAddr(device.getExtAddr());
            }
            // An empty or null binding list shows the no_voice string instead of a count of 0.
            if (CollectionUtils.isEmpty(userBinds)) {
                memberView.setRightText(getString(R.string.no_voice));
            } else {
                memberView.setRightText("" + userBinds.size());
            }
            forceWarningView.setRightText(getSecurityWarningText());
            // When the device is not on the same Wi-Fi, the securityWarning and warningMember
            // tables are loaded; onLoadFinished refreshes the warning text when they complete.
            if (!WifiUtil.isDeviceOnSameWifi(ViHomeProApp.getAppContext(), device)) {
                LoadTableManager.getInstance(appContext).startLoad(LoadParam.getLoadDeviceSingleTableParam(appContext, familyId, null, "securityWarning"));
                LoadTableManager.getInstance(appContext).startLoad(LoadParam.getLoadDeviceSingleTableParam(appContext, familyId, null, "warningMember"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.getActivityLogger().logInfo("onActivityResult()requestCode=" + requestCode + " resultCode=" + resultCode);
        // Bluetooth-enable results are forwarded only when the FirmwareUpgradeView2 controller was
        // created for a type 107 or special H device.
        if ((DeviceTypeHelper.isType107Device(device) || DeviceTypeHelper.isSpecialDeviceH(device)) && bleOtaController != null) {
            bleOtaController.onBluetoothEnableResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean success, int serial) {
        // Failed loads and other tables leave the warning text as it was.
        if (success) {
            if (loadTarget.tableName.equals("securityWarning") ||
                    loadTarget.tableName.equals("warningMember")) {
                forceWarningView.setRightText(getSecurityWarningText());
            }
        }
    }
}
