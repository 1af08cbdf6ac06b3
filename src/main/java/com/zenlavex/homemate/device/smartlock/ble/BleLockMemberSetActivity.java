/*
 * Shows and edits one door-lock user record. onCreate reads an authorized id, a unique id or a
 * serialized DoorUserBind from the intent. Each onResume, and each doorUserBind table refresh,
 * reloads the record from DoorUserBindDao and redraws the name, linked member, timing and the
 * fingerprint, password and card slot grids. Tapping a filled slot opens the rename page; tapping
 * an empty slot opens an add page, going through a connect page first when the lock is neither
 * BLE-connected nor on the same Wi-Fi. Deleting goes one of two ways: UID-mode locks use a confirm
 * dialog followed by a Wi-Fi sync command or a connect page whose OK result re-enters save, while
 * BLE locks pass several checks before a BleUserDeleter runs.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.hub.HubUpgradeManager;
import com.zenlavex.homemate.device.manage.edit.SensorMessageSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockConnectActivity;
import com.zenlavex.homemate.device.smartlock.LockMemberListActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.FirmwareUpdateManager;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager.ConnectCallback;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.ble.BleUserDeleter;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyUserQuery;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserSyncCommand;
import com.zenlavex.homemate.scenelinkage.drag.DragTouchListener;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ReminderTimeFormatter;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on device, familyId, userId, mContext and navigationBar, which are inherited from
 * BaseBleConnectActivity since this class does not declare them.
 */
public class BleLockMemberSetActivity extends BaseBleConnectActivity {

    /**
     * Column count of each of the three slot grids set up in initView.
     */
    private static final int SPAN_COUNT = 4;

    /**
     * Row views bound in initView; userIdItem, identifyItem and verificationModeItem are only made
     * visible in UID or verification mode.
     */
    private CustomItemView nameItem, existUserItem, timingItem, userIdItem, identifyItem,verificationModeItem;
    /**
     * Slot labels per credential type, rebuilt by loadLockItems: four fingerprint entries, two
     * password entries and, in UID mode only, two card entries, with "" for an empty slot; the
     * adapters receive these same list objects.
     */
    private List<String> fingerList, passwordList, rfList;
    private TextView cardTitle, fingerTitle, passwordTitle, linkTipsView;
    /**
     * One dialog slot shared by the delete, confirm and no-valid-user dialogs; each show method
     * dismisses the previous dialog first, so at most one is open.
     */
    private CustomizeDialog dialog4;
    /**
     * Kept so onDestroy can stop its pending requests.
     */
    private DoorUserSyncCommand wifiDeleteTask;
    /**
     * Record being shown; it comes from the intent at first, then is replaced by a DAO lookup on
     * each refresh whenever authorizedId is positive.
     */
    private DoorUserBind doorUserBind;
    private LockKeyAdapter fingerAdapter, passwordAdapter, rfAdapter;
    private RecyclerView fingerRecycler, passwordRecycler, rfRecycler;
    private Button deleteButton;
    /**
     * True when the device model passes isType107Model; it switches the lookup to uid, shows the
     * id, identity and card rows, and routes adds and deletes through the Wi-Fi or connect pages
     * instead of BLE.
     */
    private boolean isUidMode;
    /**
     * True for isType130Device; it hides the linking, fingerprint, password and delete views and
     * shows a single verification-mode label instead.
     */
    private boolean isVerificationMode;
    /**
     * Passed on as type_to whenever LockMemberListActivity is opened; a value of 1 also makes back
     * navigation open that list instead of the default behaviour.
     */
    private int  navigateType;

    /**
     * Request code for the connect page started from the confirm dialog; an OK result reruns save.
     */
    private static final int REQUEST_CODE_LOCK_CONNECT = 101;

    private static final int DEFAULT_TYPE = 2;

    private static final int DEFAULT_SPAN_COUNT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_member_set);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults matter: an authorizedId of 0 skips the DAO lookup in refreshDoorUser, so
            // the serialized record must then be present or the page finishes.
            authorizedId = intent.getIntExtra("authorizedId", 0);
            uniqueId = intent.getIntExtra("uniqueId", -1);
            doorUserBind = (DoorUserBind) intent.getSerializableExtra("ble_door_user");
            navigateType=intent.getIntExtra("type_to",0);

            // A serialized record overrides the id extras, so the later lookup uses the ids stored
            // in it.
            if (doorUserBind != null) {
                authorizedId = doorUserBind.getAuthorizedId();
                uniqueId = doorUserBind.getUniqueId();
            }
        }
        // device comes from the base class; a null device passes "" as the model.
        isUidMode = DeviceTypeHelper.getInstance().isType107Model(device != null ? device.getModel() : "");
        isVerificationMode = DeviceTypeHelper.isType130Device(device);
        // Binds all view fields; this must run before initData and onResume,
        // which both use them.
        initView();
        // Creates the slot lists and click listeners. The lists must exist before onResume calls
        // refreshDoorUser, whose loadLockItems clears them.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up edits made in the name, member, timing and add pages
        // started from here.
        refreshDoorUser();
    }

    /**
     * Reloads the record, then redraws every row that depends on it, ending with the slot grids
     * and the enabled state of the editable rows.
     */
    private void refreshDoorUser() {

        // Only a positive authorizedId triggers a fresh lookup; otherwise the record from the
        // intent, or from the previous pass, stays in place.
        if (authorizedId > 0) {
            if (device == null) {
                Logger2.getLogger().logError("该页面device不允许为空");
                finish();
                return;
            }
            // UID locks are keyed by device uid and take the latest matching row; other locks are
            // keyed by extAddr.
            if (isUidMode) {
                doorUserBind = DoorUserBindDao.getInstance()
                        .findLatestByUidAuthorizedId(device.getUid(), authorizedId);
            } else {
                doorUserBind = DoorUserBindDao.getInstance()
                        .findByExtAddrAuthorizedId(device.getExtAddr(), authorizedId);
            }
        }

        // Either the lookup found nothing or no record came with the intent; nothing on this page
        // can be shown without a record.
        if (doorUserBind == null) {
            Logger2.getLogger().logError("ble user must not be null");
            finish();
            return;
        }

        if (isUidMode) {
            // Shows the raw authorized id, plus the type name that LockAuthTextUtil derives from
            // that same id.
            userIdItem.setRightNoArrowText("" + doorUserBind.getAuthorizedId());
            identifyItem.setRightNoArrowText(LockAuthTextUtil.getSimpleLockTypeName(doorUserBind.getAuthorizedId()));
        }

        // A lock may be in both modes; this block runs after the UID block and writes the same id
        // text to userIdItem.
        if(isVerificationMode){
            userIdItem.setRightNoArrowText("" + doorUserBind.getAuthorizedId());
            verificationModeItem.setRightNoArrowText(getLockTypesText(doorUserBind));
        }

        String uid = device.getUid();
        // The timing row is shown only for Wi-Fi uids or UID-mode locks.
        if (!DeviceTypeHelper.getInstance().isWifiDeviceUid(uid) && !isUidMode) {
            timingItem.setVisibility(View.GONE);
        } else {
            timingItem.setVisibility(View.VISIBLE);
            // Looks up the newest push setting for this family, device and authorized id, passing
            // the type argument 4.
            MessagePush messagePush = new MessagePushDao().findLatestByFamilyTaskAuthorized(familyId, device.getDeviceId(), authorizedId, 4);
            // When no setting is stored, a default is built for display only: not pushed, start
            // and end both 00:00:00, week 255. The shown code never saves it.
            if (messagePush == null) {
                messagePush = new MessagePush();
                messagePush.setUid(device.getUid());
                messagePush.setTaskId(device.getDeviceId());
                messagePush.setIsPush(0);
                messagePush.setType(3);
                messagePush.setStartTime("00:00:00");
                messagePush.setEndTime("00:00:00");
                messagePush.setWeek(255);
            }
            // There are three display cases. isPush 1 shows the shutdown text. Equal start and end
            // times show only the week repeat text. Otherwise the time range goes on line one and
            // the repeat text on line two. For example, the default above (isPush 0, both times
            // 00:00:00) shows only the repeat text for week 255.
            if (messagePush.getIsPush() == 1) {
                timingItem.setRightText(mContext.getString(R.string.device_timing_action_shutdown));
            } else if (messagePush.getStartTime().equals(messagePush.getEndTime())) {
                timingItem.setRightText(WeekRepeatUtil.getRepeatTextNew(mContext, messagePush.getWeek()));

            } else {
                String timeString = ReminderTimeFormatter.describeTimeRange(mContext, messagePush);
                timingItem.setRightText("" + timeString, true);
                timingItem.setRightTextLine2Text(WeekRepeatUtil.getRepeatTextNew(mContext, messagePush.getWeek()));
            }
        }
        // loadLockItems must run before showUserInfo, which hands the freshly filled lists to the
        // adapters.
        loadLockItems();
        showUserInfo();


        //处在同一局域网下的UID模式,禁止编辑UID型锁人员  只能删除人员
        boolean isSameWiFi = WifiUtil.isDeviceOnSameWifi(this, device);
        // In UID mode on the same Wi-Fi, the timing and linked-member rows are greyed out and made
        // unclickable, which leaves only deletion. Any other case restores clickability and the
        // normal colours; that matters because this runs again on every refresh, and the Wi-Fi
        // state may have changed since.
        if (isUidMode && isSameWiFi) {
            timingItem.setClickable(false);
            existUserItem.setClickable(false);
            timingItem.setLeftTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_white_gray));
            timingItem.setRightTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_white_gray));
            timingItem.setRight2TextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_white_gray));
            existUserItem.setLeftTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_white_gray));
            existUserItem.setRightTextColor(ContextCompat.getColor(getApplicationContext(), R.color.font_white_gray));
        } else {
            timingItem.setClickable(true);
            existUserItem.setClickable(true);
            timingItem.setLeftTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            timingItem.setRightTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_deep));
            timingItem.setRight2TextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_deep));
            existUserItem.setLeftTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            existUserItem.setRightTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_deep));
        }
    }


    /**
     * Binds views by id and gives each grid its layout manager; cardTitle and the card grid only
     * become visible later, in showUserInfo, for UID mode.
     */
    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameItem = (CustomItemView) findViewById(R.id.nameView);
        existUserItem = (CustomItemView) findViewById(R.id.civ_exist_user);
        timingItem = (CustomItemView) findViewById(R.id.civ_lock_set_timing);
        userIdItem = (CustomItemView) findViewById(R.id.civ_user_id);

        fingerTitle = (TextView) findViewById(R.id.tv_title_common_finger);
        passwordTitle = (TextView) findViewById(R.id.tv_title_common_password);

        linkTipsView  = (TextView)findViewById(R.id.tv_lock_link_user_tips);

        deleteButton  = (Button)findViewById(R.id.btn_delete_member);

        identifyItem =  (CustomItemView) findViewById(R.id.civ_user_identify);
        verificationModeItem = (CustomItemView) findViewById(R.id.civ_verification_mode);

        fingerRecycler = (RecyclerView) findViewById(R.id.recycler_finger);
        passwordRecycler = (RecyclerView) findViewById(R.id.recycler_password);
        rfRecycler = (RecyclerView) findViewById(R.id.recycler_rf);

        fingerRecycler.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        passwordRecycler.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        cardTitle = (TextView) findViewById(R.id.tvCard);
        rfRecycler.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
    }

    /**
     * Builds the one query object that queryFamilyMembers reuses. On a successful result it
     * replaces the cached members of familyId with the returned list and then redraws the
     * linked-member label; a failed or null event changes nothing.
     */
    public void createFamilyMemberQuery() {
        familyMemberQuery = new FamilyUserQuery() {

            @Override
            public void onFamilyUsersResult(BaseEvent event) {
                if (event != null&&event.isSuccess()) {
                    QueryFamilyUsersEvent queryFamilyUsersEvent = (QueryFamilyUsersEvent) event;
                    List<FamilyMember> familyMemberList = queryFamilyUsersEvent.getFamilyUsersList();
                    // Deleting before inserting means members absent from the result drop out of
                    // the cache instead of lingering.
                    FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
                    FamilyMemberDao.getInstance().insertAll(familyMemberList);
                    showLinkedMember();
                }
            }
        };
    }

    FamilyUserQuery familyMemberQuery;

    /**
     * The query object is created lazily on first use; userId comes from the base class.
     */
    public void queryFamilyMembers(String familyId) {
        if (familyMemberQuery == null) {
            createFamilyMemberQuery();
        }
        familyMemberQuery.queryFamilyUsers(userId, familyId);
    }

    /**
     * authorizedId drives both the refresh lookup and the last-valid-user check in save.
     */
    int authorizedId;
    int uniqueId;
    /**
     * Kept so onDestroy can reset a delete that is still running.
     */
    BleUserDeleter bleDeleteTask;

    /**
     * Allocates the slot lists, sets row visibility for the current mode and installs every click
     * handler. Visibility is set once here, while refreshDoorUser and showUserInfo adjust further
     * rows on each pass.
     */
    private void initData() {
        fingerList = new ArrayList<>();
        passwordList = new ArrayList<>();
        rfList = new ArrayList<>();
        if (isUidMode) {
            userIdItem.setVisibility(View.VISIBLE);
            identifyItem.setVisibility(View.VISIBLE);
        }
        // Verification mode hides everything used to link a member or to add, rename or delete
        // fingerprints and passwords.
        if(isVerificationMode){
            userIdItem.setVisibility(View.VISIBLE);
            verificationModeItem.setVisibility(View.VISIBLE);
            // 人员设置提示连接关联
            linkTipsView.setVisibility(View.GONE);
            // 关联人员
            existUserItem.setVisibility(View.GONE);
            //指纹
            fingerRecycler.setVisibility(View.GONE);
            //密码
            passwordRecycler.setVisibility(View.GONE);
            fingerTitle.setVisibility(View.GONE);
            passwordTitle.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // Opens the rename page for the user's own name with edit_type 0, passing the current
        // record and its authorized id.
        nameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ble_door_user", doorUserBind);
                intent.putExtra("ble_default_finger_name", doorUserBind.getName());
                intent.putExtra("authorizedId", doorUserBind.getAuthorizedId());
                intent.putExtra("device", device);
                intent.putExtra("edit_type", 0);
                IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, BleLockMemberNameActivity.class, intent);
            }
        });

        // Opens the family member page to link this user; the creator id and user type are added
        // only when the current family is found in the local cache.
        existUserItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ble_door_user", doorUserBind);
                intent.putExtra("device", device);
                intent.putExtra("family_id_key", FamilyManager.getCurrentFamilyId());
                Family family = FamilyDao.getInstance().findById(FamilyManager.getCurrentFamilyId());
                if (family != null) {
                    intent.putExtra("family_creator_id_key", family.getCreator());
                    intent.putExtra("family_usertype", family.getUserType());
                }
                IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, FamilyMemberActivity.class, intent);
            }
        });

        timingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BleLockMemberSetActivity.this, SensorMessageSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("ble_door_user", doorUserBind);
                // Request code 0 is not handled in onActivityResult; the timing label refreshes
                // through refreshDoorUser in onResume.
                startActivityForResult(intent,0);
            }
        });

        // DragTouchListener delivers taps as onItemClick; the holder's layout position is the slot
        // index that is handed to getFingerprint and passed on as ble_finger_pos.
        fingerRecycler.addOnItemTouchListener(new DragTouchListener(fingerRecycler) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {

                int pos = viewHolder.getLayoutPosition();

                Intent intent = new Intent();
                intent.putExtra("ble_finger_pos", pos);
                intent.putExtra("authorizedId", doorUserBind.getAuthorizedId());
                intent.putExtra("device", device);

                // A non-empty name means the slot is in use, so the tap renames it with edit_type
                // 1; an empty slot starts enrolment instead.
                String fingerName = DoorUserBindHelper.getFingerprint(doorUserBind, pos);

                if (!StringUtil.isEmpty(fingerName)) {
                    intent.putExtra("edit_type", 1);
                    intent.putExtra("ble_default_finger_name", fingerName);
                    IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, BleLockMemberNameActivity.class, intent);
                } else {
                    // L3 rom up 添加指纹密码
                    if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
                        ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    // UID locks also refuse while the hub reports an update, then go to
                    // openAddFingerPage, which chooses between the same-Wi-Fi route and the
                    // connect route.
                    if (isUidMode) {
                        // C1 rom up 添加指纹
                        if (HubUpgradeManager.getInstance().isDeviceUpdating(device)) {
                            ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                            return;
                        }
                        openAddFingerPage(intent);
                    } else {
                        //BLE 模式
                        if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                            // 已连接, 进行发指纹命令
                            IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, AddFingerTipsActivity.class, intent);
                        } else {
                            // When BLE is not connected, CommonBleConnectActivity receives the add
                            // page's class name in type_to_when_connect, along with the same
                            // extras.
                            intent.putExtra("type_to_when_connect", AddFingerTipsActivity.class.getName());
                            IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, CommonBleConnectActivity.class, intent);
                        }
                    }
                }
            }
        });

        // Same pattern as the fingerprint grid, for the two password slots, with edit_type 2 for a
        // rename.
        passwordRecycler.addOnItemTouchListener(new DragTouchListener(passwordRecycler) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {

                int pos = viewHolder.getLayoutPosition();

                String pwdName = DoorUserBindHelper.getPassword(doorUserBind, pos);

                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("authorizedId", doorUserBind.getAuthorizedId());

                if (!StringUtil.isEmpty(pwdName)) {
                    intent.putExtra("edit_type", 2);
                    intent.putExtra("ble_finger_pos", pos);
                    intent.putExtra("ble_default_finger_name", pwdName);
                    IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, BleLockMemberNameActivity.class, intent);
                } else {
                    // L3 rom up 添加指纹密码
                    if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
                        ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    // Add pages receive the slot as ble_pwd_pos plus the whole record, while the
                    // rename path above passes it as ble_finger_pos.
                    intent.putExtra("ble_pwd_pos", pos);
                    intent.putExtra("ble_door_user", doorUserBind);
                    if (isUidMode) {
                        // C1 rom upgrading
                        if (HubUpgradeManager.getInstance().isDeviceUpdating(device)) {
                            ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                            return;
                        }
                        openAddPasswordPage(intent);
                    } else {
                        //BLE 模式
                        if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                            // 已连接, 进行添加密码
                            IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, AddPasswordActivity.class, intent);
                        } else {
                            intent.putExtra("type_to_when_connect", AddPasswordActivity.class.getName());
                            IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, CommonBleConnectActivity.class, intent);
                        }
                    }
                }
            }
        });

        // Card slots are shown only in UID mode. An empty slot opens AddRfCardActivity directly on
        // the same Wi-Fi, otherwise through LockConnectActivity with target_to_activity. Unlike
        // the other two grids, no firmware or hub upgrade check runs first.
        rfRecycler.addOnItemTouchListener(new DragTouchListener(rfRecycler) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {

                int pos = viewHolder.getLayoutPosition();

                String rf = DoorUserBindHelper.getRemoteCode(doorUserBind, pos);
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("authorizedId", doorUserBind.getAuthorizedId());

                if (!StringUtil.isEmpty(rf)) {
                    intent.putExtra("edit_type", 3);
                    intent.putExtra("ble_finger_pos", pos);
                    intent.putExtra("ble_default_finger_name", rf);
                    IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, BleLockMemberNameActivity.class, intent);
                } else {
                    intent.putExtra("ble_pwd_pos", pos);
                    intent.putExtra("ble_door_user", doorUserBind);
                    if (WifiUtil.isDeviceOnSameWifi(BleLockMemberSetActivity.this, device)) {
                        // 局域网
                        IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, AddRfCardActivity.class, intent);
                    } else {
                        // 去连接网络
                        intent.putExtra("target_to_activity", AddRfCardActivity.class.getName());
                        IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, LockConnectActivity.class, intent);
                    }
                }
            }
        });
    }

    // 局域网或者网络连接正常的情况添加指纹
    private void openAddFingerPage(Intent intent) {
        // On the same Wi-Fi the add page opens directly; otherwise LockConnectActivity receives
        // the add page's class name as target_to_activity.
        if (WifiUtil.isDeviceOnSameWifi(this, device)) {
            IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, AddFingerTipsActivity.class, intent);
        } else {
            intent.putExtra("target_to_activity", AddFingerTipsActivity.class.getName());
            IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, LockConnectActivity.class, intent);
        }
    }

    // 局域网或者网络连接正常的情况添加密码
    private void openAddPasswordPage(Intent intent) {
        // Mirrors openAddFingerPage, with the password add page as the target.
        if (WifiUtil.isDeviceOnSameWifi(this, device)) {
            IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, AddPasswordActivity.class, intent);
        } else {
            intent.putExtra("target_to_activity", AddPasswordActivity.class.getName());
            IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, LockConnectActivity.class, intent);
        }
    }

    // 后面非空的验证方式覆盖前面的，只返回一种
    private String getLockTypesText(DoorUserBind doorUserBind) {
        // Because each later non-empty check overwrites result, card wins over password and
        // password wins over fingerprint. For example, fp1 and rf2 set gives the card text, only
        // pwd1 set gives the password text, and nothing set gives "".
        String result ="";

        if(!StringUtil.isEmpty(doorUserBind.getFp1() ) ||
                !StringUtil.isEmpty(doorUserBind.getFp2() ) ||
                !StringUtil.isEmpty(doorUserBind.getFp3() ) ){
            result = getResources().getString(R.string.lock_type_finger);
        }
        if(!StringUtil.isEmpty(doorUserBind.getFp4() ) ){
            result = getResources().getString(R.string.lock_type_finger);
        }

        if(!StringUtil.isEmpty(doorUserBind.getPwd1() )){
            result = getResources().getString(R.string.lock_type_pass);
        }
        if(!StringUtil.isEmpty(doorUserBind.getPwd2() )){
            result = getResources().getString(R.string.lock_type_pass);
        }

        if(!StringUtil.isEmpty(doorUserBind.getRf1() )){
            result = getResources().getString(R.string.lock_type_card);
        }

        if(!StringUtil.isEmpty(doorUserBind.getRf2() )){
            result = getResources().getString(R.string.lock_type_card);
        }
        return result;
    }

    /**
     * Redraws only when the loaded tables include doorUserBind, so records synced while the page
     * is open show up at once.
     */
    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        Logger2.getLogger().logInfo((Object) ("onRefresh--" + event));
        if (super.isLoadedTables(event, "doorUserBind")) {
            refreshDoorUser();
        }
    }

    /**
     * Writes the linked member's contact, or the no_voice string when the record's userId matches
     * no active member in familyId.
     */
    private void showLinkedMember() {
        if (doorUserBind != null) {
            FamilyMember familyMember = FamilyMemberDao.getInstance().findActiveMember(familyId, doorUserBind.getUserId());
            if (familyMember == null) {
                existUserItem.setRightText(getString(R.string.no_voice));
            } else {
                existUserItem.setRightText(LockItemLabels.getMemberContact(familyMember));
            }
        }
    }

    /**
     * Fills the name row and the title, starts a member query, then creates the three adapters or
     * feeds them the refreshed lists.
     */
    private void showUserInfo() {

        if (doorUserBind != null) {
            String name = doorUserBind.getName();
            // An empty name falls back to the linkage_action_no string, for both the row and the
            // title.
            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.linkage_action_no);
            }
            nameItem.setRightText(name);
            navigationBar.setCenterTitleText(name);
            FamilyMember member = FamilyMemberDao.getInstance().findActiveMember(familyId, doorUserBind.getUserId());
            // A missing member leaves the label as it was, unlike showLinkedMember, which writes
            // placeholder text.
            if (member != null) {
                existUserItem.setRightText(LockItemLabels.getMemberContact(member));
            }
            String fmid = FamilyManager.getCurrentFamilyId();
            // Runs on every refreshDoorUser pass, so each resume and each doorUserBind refresh
            // triggers a family member query.
            queryFamilyMembers(fmid);
        }

        // Adapters are created once, with types 1, 2 and 3 for the fingerprint, password and card
        // grids; later passes only call setItems.
        if (fingerAdapter == null) {
            fingerAdapter = new LockKeyAdapter(getApplicationContext(), 1, fingerList);
            fingerRecycler.setAdapter(fingerAdapter);
        } else {
            fingerAdapter.setItems(fingerList);
        }

        if (passwordAdapter == null) {
            passwordAdapter = new LockKeyAdapter(getApplicationContext(), 2, passwordList);
            passwordRecycler.setAdapter(passwordAdapter);
        } else {
            passwordAdapter.setItems(passwordList);
        }

        if(isUidMode ){
            cardTitle.setVisibility(View.VISIBLE);
            rfRecycler.setVisibility(View.VISIBLE);
            // In UID mode the user with authorized id 1 gets no delete button; once hidden,
            // nothing here shows it again on later refreshes.
            if (doorUserBind != null && doorUserBind.getAuthorizedId() == 1) {
                findViewById(R.id.btn_delete_member).setVisibility(View.GONE);
            }
            if (rfAdapter == null) {
                rfAdapter = new LockKeyAdapter(getApplicationContext(), 3, rfList);
                rfRecycler.setAdapter(rfAdapter);
            } else {
                rfAdapter.setItems(rfList);
            }
        }

    }


    /**
     * Clears every list first, so repeated refreshes never pile up entries. The counts stay fixed
     * at four fingerprints, two passwords and, in UID mode, two cards, even when no record exists.
     */
    private void loadLockItems() {
        fingerList.clear();
        passwordList.clear();
        rfList.clear();
        if (doorUserBind != null) {
            addFingerItem(doorUserBind.getFp1());
            addFingerItem(doorUserBind.getFp2());
            addFingerItem(doorUserBind.getFp3());
            addFingerItem(doorUserBind.getFp4());
            addPasswordItem(doorUserBind.getPwd1());
            addPasswordItem(doorUserBind.getPwd2());
        } else {
            addFingerItem("");
            addFingerItem("");
            addFingerItem("");
            addFingerItem("");
            addPasswordItem("");
            addPasswordItem("");
        }
        if(isUidMode){
            if (doorUserBind != null) {
                addRfItem(doorUserBind.getRf1());
                addRfItem(doorUserBind.getRf2());
            } else {
                addRfItem("");
                addRfItem("");
            }
        }

    }

    /**
     * Adds exactly one entry per call, "" whenever StringUtil.isEmpty reports the value empty, so
     * the slot count never depends on what is stored.
     */
    private void addFingerItem(String finger) {
        if (!StringUtil.isEmpty(finger)) {
            fingerList.add(finger);
        } else {
            fingerList.add("");
        }
    }

    /**
     * Follows the same one-entry-per-call rule as addFingerItem.
     */
    private void addPasswordItem(String password) {
        if (!StringUtil.isEmpty(password)) {
            passwordList.add(password);
        } else {
            passwordList.add("");
        }
    }

    private void addRfItem(String rf) {
        if (!StringUtil.isEmpty(rf)) {
            rfList.add(rf);
        } else {
            rfList.add("");
        }
    }

    /**
     * Sends the bar's back button through onBackPressed, so the navigateType handling applies to
     * it too.
     */
    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the delete button is handled here; it starts the delete flow in save.
        if (view.getId() == R.id.btn_delete_member) {
            save();
        }
    }

    /**
     * 删除当前人员
     */
    private void save() {
        // UID locks only need the hub to be idle before confirming. The dialog text and button
        // style depend on whether the lock is on the same Wi-Fi, and the same test is made again
        // on confirm to pick the route.
        if (isUidMode) {
            // C1固件升级状态
            if (HubUpgradeManager.getInstance().isDeviceUpdating(device)) {
                ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                return;
            }
            //UID型锁
            if (WifiUtil.isDeviceOnSameWifi(this, device)) {
                //  局域网模式 连接网关删除
                showConfirmDialog((getString(R.string.dialog_content_c1_detele_user_ap)), ButtonTextStyle.DELETE_BTN);
            } else {
                // 局域网模式外 连接服务器删除人员
                showConfirmDialog(getString(R.string.dialog_content_c1_detele_user_noap), ButtonTextStyle.CONFIRM_BTN);
            }
        } else {
            //BLE模式
            List<DoorUserBind> userList = DoorUserBindDao.getInstance().listValidByExtAddr(device.getExtAddr());
            // Refuses to delete the last valid user, meaning a single valid record whose
            // authorizedId equals this page's. For example, valid ids [5] with authorizedId 5
            // shows the dialog, while [5, 7] goes on.
            if (userList.size() == 1 && userList.get(0).getAuthorizedId() == authorizedId) {
                //有效用户只有当前用户
                showNoValidUserDialog();
                return;
            }

            // 如果网络不通
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastUtil.showToastType(R.string.network_canot_work, 0);
                return;
            }
            // The device network must be up and the app must also be connected and logged in;
            // after that, no lock firmware upgrade may be running before the dialog appears.
            if (!ReconnectManager.getInstance().isConnectedAndLoggedIn()) {
                ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
                return;
            }

            // L3 rom up 删除人员
            if (FirmwareUpdateManager.getInstance().queryUpgradeRunning()) {
                ToastUtil.showToast(getString(R.string.rom_upgrading_try_later));
                return;
            }

            // The base class's releaseBleManager runs before asking; the BLE link is checked again
            // when the user confirms.
            releaseBleManager();
            showDeleteDialog();
        }
    }

    /**
     * Asks for confirmation, where cancel only dismisses. Confirm deletes at once when BLE is
     * connected; otherwise it connects first and deletes in the connect callback.
     */
    private void showDeleteDialog() {
        if (dialog4 != null) {
            dialog4.dismiss();
            dialog4 = null;
        }
        dialog4 = new CustomizeDialog(this);
        dialog4.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_detele_user), ButtonTextStyle.DELETE_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog4.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog4.dismiss();
                //判断是否已蓝牙连接，否则先连接再删除
                if (!BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                    connectToDeviceWithCallback(device.getBlueExtAddr(), new ConnectCallback() {

                        @Override
                        public void onDone() {
                            // The ids are read from doorUserBind when the callback fires, so a
                            // record reloaded by refreshDoorUser in the meantime is the one
                            // deleted.
                            deleteBleMember(doorUserBind.getAuthorizedId(), doorUserBind.getExtAddr(), doorUserBind.getUid(), userId);
                        }
                    });
                } else {
                    // Progress is shown here only on the already-connected path.
                    showLoadProgress();
                    deleteBleMember(doorUserBind.getAuthorizedId(), doorUserBind.getExtAddr(), doorUserBind.getUid(), userId);
                }

            }
        });
    }

    /**
     * Confirmation for UID locks. On the same Wi-Fi it deletes through deleteMemberByWifi;
     * otherwise it opens LockConnectActivity for a result, and an OK result makes onActivityResult
     * call save again, which rechecks the Wi-Fi state.
     */
    private void showConfirmDialog(String content, ButtonTextStyle buttonTextStyle) {
        if (dialog4 != null) {
            dialog4.dismiss();
            dialog4 = null;
        }
        dialog4 = new CustomizeDialog(this);
        dialog4.showTwoBtnCustomDialog(content, buttonTextStyle, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog4.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog4.dismiss();
                if (WifiUtil.isDeviceOnSameWifi(getApplicationContext(), device)) {
                    deleteMemberByWifi();
                } else {
                    IntentUtil.startDeviceActivityForResult(BleLockMemberSetActivity.this,
                            LockConnectActivity.class, device, REQUEST_CODE_LOCK_CONNECT);
                }
            }
        });
    }

    /**
     * Shows progress whenever the base class reports a BLE connection attempt.
     */
    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        showLoadProgress();

    }

    /***************************************************************
     * ble模式
     **************************************************************************/

    private void showNoValidUserDialog() {
        // Single-button notice shown when this user is the lock's last valid one.
        if (dialog4 != null) {
            dialog4.dismiss();
            dialog4 = null;
        }
        dialog4 = new CustomizeDialog(this);
        dialog4.showSingleKnowBtnDialog(getString(R.string.dialog_content_ble_no_valid_user), true);
    }

    /**
     * 删除蓝牙门锁用户
     *
     * @param authorizedId
     * @param extAddr
     * @param uid
     * @param operationId
     */
    private void deleteBleMember(int authorizedId, String extAddr, String uid, String operationId) {
        // Each call replaces bleDeleteTask, so onDestroy resets only the latest task; results
        // arrive through the listener.
        bleDeleteTask = new BleUserDeleter();
        bleDeleteTask.setListener(new BleUserDeleter.DeleteResultListener() {
            @Override
            public void onDeleted(int authorizedId) {
                // On success the member list opens with device and type_to, and this page
                // finishes.
                hideLoadProgress();
				Intent intent=new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to",navigateType);
                IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, LockMemberListActivity.class, intent);
                finish();
            }

            @Override
            public void onFailure(FailType failType, int errorCode) {
                hideLoadProgress();
                ToastUtil.showFailType(failType, errorCode);
                //delete device from database
                if (errorCode == 26) {
                    if (device != null) {
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    finish();
                }
            }
        });
        bleDeleteTask.startDelete(authorizedId, extAddr, uid, operationId);
    }


    // 局域网删除人员
    private void deleteMemberByWifi() {
        // Sends the sync command with the device uid and the record's authorized id. Status 0
        // counts as success, any other status shows a WIFI_C1 failure toast, and a null result
        // only hides the progress.
        showLoadProgress();
        wifiDeleteTask = new DoorUserSyncCommand(getApplicationContext()) {
            @Override
            public void postResult(BaseApResult baseApResult) {
                hideLoadProgress();
                if (baseApResult != null) {
                    int status = baseApResult.status;
                    if (status == 0) {
                        Intent intent=new Intent();
                        intent.putExtra("device", device);
                        intent.putExtra("type_to",navigateType);
                        IntentUtil.startActivityWithIntent(BleLockMemberSetActivity.this, LockMemberListActivity.class, intent);
                        finish();
                    } else {
                        ToastUtil.showFailType(FailType.WIFI_C1, status);
                    }
                }
            }
        };
        wifiDeleteTask.send(device.getUid(), doorUserBind.getAuthorizedId());
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after super.onDestroy, for each task whether or not it finished.
        super.onDestroy();
        if (bleDeleteTask != null) {
            bleDeleteTask.reset();
            bleDeleteTask = null;
        }
        if (wifiDeleteTask != null) {
            wifiDeleteTask.stopAllRequests();
            wifiDeleteTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // type_to 1 replaces the default back behaviour: a fresh LockMemberListActivity opens with
        // device and type_to, and this page finishes.
        if(navigateType==1){
                Intent intent=new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to",navigateType);
                IntentUtil.startActivityWithIntent(this, LockMemberListActivity.class, intent);
                finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the connect page started from showConfirmDialog uses this code; on OK, save
        // rechecks the hub state and shows the confirm dialog again.
        if (requestCode == REQUEST_CODE_LOCK_CONNECT && resultCode == Activity.RESULT_OK) {
            save();
        }
    }
}
