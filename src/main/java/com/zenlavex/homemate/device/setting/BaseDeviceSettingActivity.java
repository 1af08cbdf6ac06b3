/*
 * Runs the common settings screen for one device or device group: name, room, type, link and
 * identify rows, a delete or disable button, and below them a type-specific settings fragment.
 * onCreate takes the Device from the launch intent or saved state, finds the rows, then chooses
 * and attaches the fragment. Every onResume reloads the device from DeviceDao and recomputes each
 * row through refreshViews. Room changes and deletions are sent as ModifyDeviceRequest,
 * DeleteDeviceRequest or GroupDeleter calls. Their callbacks update the shared device field,
 * dismiss the progress dialog and set the activity result. Camera deletion runs on a worker thread
 * and reports failures through the Handler callback.
 */
package com.zenlavex.homemate.device.setting;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.camera.ys.YsCameraUtil;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicHelper;
import com.zenlavex.homemate.device.alarmhost.AlarmHostSettingFragment;
import com.zenlavex.homemate.device.bind.SelectDeviceTypeActivity;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseSetFragment;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinLevelHelper;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxSetFragment;
import com.zenlavex.homemate.device.distributionbox.SetMainBreakActivity;
import com.zenlavex.homemate.device.distributionbox.controller.ControllerSetFragment;
import com.zenlavex.homemate.device.infrared.IrRepeaterSettingFragment;
import com.zenlavex.homemate.device.infrared.IrSunDeviceSettingFragment;
import com.zenlavex.homemate.device.light.RgbwLightSettingFragment;
import com.zenlavex.homemate.device.magiccube.MagicCubeSettingFragment;
import com.zenlavex.homemate.device.magiccube.RemoteSettingFragment;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.device.mixpad.MixPadSettingFragment;
import com.zenlavex.homemate.device.rfhub.RfSonDeviceSettingFragment;
import com.zenlavex.homemate.device.smartlock.LockSettingFragment;
import com.zenlavex.homemate.device.vrv.VrvAcSettingFragment;
import com.zenlavex.homemate.device.water.PinkeWaterSettingFragment;
import com.zenlavex.homemate.device.xinfeng.XinFengSettingFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.group.GroupMemberManagerActivity;
import com.zenlavex.homemate.group.delete.GroupDeleter;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.DevicePrefs;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.InputUtils;
import com.zenlavex.homemate.util.NumberTextConverter;
import com.zenlavex.homemate.util.ProductGroups;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;
import com.smarthome.gynoid.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 设备设置基类
 */
public class BaseDeviceSettingActivity extends BaseActivity implements Handler.Callback {
    /**
     * Rebuilt by initRoomTask on every showRoomSelect call. Its callback reads the device field
     * when the reply arrives, so it labels whatever room id onSelect wrote there just before
     * sending.
     */
    private ModifyDeviceRequest roomChangeTask;// 房间更换任务
    /**
     * Created on the first identifyDevice call and reused for later identify requests.
     */
    private DeviceController deviceIdentifyTask;// 设备识别
    /**
     * Replaced by a new request object on each deleteDevice2 call.
     */
    private DeleteDeviceRequest deleteDeviceTask;// 删除设备任务
    /**
     * Working copy of the device. onResume replaces it with the DeviceDao copy, the name screen
     * replaces it with the copy it returns, and putResult hands it back to the caller.
     */
    private Device device;// 设备信息
    private NavigationBar navigationBar;
    private TextView deviceInfoText;// 设备信息
    private CustomItemView unknownDeviceItem;// 不确定设备
    private CustomItemView selectRoomItem;// 房间管理选择
    private CustomItemView setDeviceTypeItem;// 设备类型修改
    private CustomItemView linkDeviceItem;// 关联设备
    private CustomItemView deviceNameItem;//设备名称选择
    private CustomItemView groupDeviceItem;// 分组设备
    private CustomItemView deviceBelongItem;//所属设备
    private Button deleteButton;//删除按钮
    private FrameLayout fragmentContainer;//布局
    /**
     * Floor-and-room label last written to selectRoomItem. It is recomputed from
     * device.getRoomId() after each refresh or successful move.
     */
    private String roomName;
    /**
     * Built on the first showRoomSelect call and reused after that. Its onSelect reads the
     * activity's current device field, not a copy captured when it was built.
     */
    private DeviceSetSelectRoomPopup selectRoomPopup;
    /**
     * Taken from the device once in onCreate. All type-number branches in this class test this
     * cached value.
     */
    private int deviceType;
    private CustomizeDialog confirmDialog;// 修改房间确认对话框
    private CustomizeDialog identifyDialog;// 设备识别对话框
    /**
     * Kept so addSettingFragment can read the "is_force_update" and "firmware_versions" extras.
     */
    private Intent launchIntent; //压缩包需要的版本信息与是否强制升级
    /**
     * Created on the UI thread in onCreate, so it uses the main looper. Messages posted from the
     * camera-deletion thread are handled by handleMessage on the UI thread.
     */
    private Handler handler;


    /**
     * Result extra that putResult fills with modifyInfoFlag. It tells the caller whether a name or
     * room change succeeded here.
     */
    public static final String EXTRA_MODIFY_INFO_FLAG = "modify_info_flag";
    /** 更改蓝牙门锁设备服务连接结果请求码 */
    private final int requestCodeBleLock = 2;
    /** 更改设备名字 */
    private final int requestCodeDeviceName = 3;
    /**
     * Same value as Activity.RESULT_CANCELED. It is sent with the device in the "device" extra
     * when the device has been deleted or no longer exists locally.
     */
    public static final int RESULT_DELETED = 0;
    private final int requestCodeSpare = 4;
    /**
     * onActivityResult closes this screen through onBackPressed when this request returns result
     * code 1.
     */
    private final int requestCodeGroupMember = 5;
    /**
     * Set from the "first_edit_device" extra. It hides the info and delete rows in refreshViews,
     * and it is the gate for the isDisable* checks that turn deletion into "disable".
     */
    private boolean firstEditDevice = false;

    /**
     * Points at the fragment addSettingFragment built, or at the one the FragmentManager restored.
     * onRefresh and the BLE-lock activity result are forwarded to it.
     */
    private Fragment currentFragment;
    /**
     * Margins in dp. Some fragment branches set one of them to 0 before addSettingFragment
     * converts both to pixels.
     */
    private float topMargin = 16;
    private float bottomMargin = 16;
    /**
     * Starts true and is cleared the first time checkGateSetting opens SetMainBreakActivity. On a
     * later resume with the setting still missing, the screen finishes instead of opening the
     * guide again.
     */
    private boolean breakGuideShown = true;
    /**
     * Handles delete and room moves for group devices. Its callbacks, set in initViews, drive the
     * progress dialog and the rows.
     */
    private GroupDeleter groupDeviceController;

    /**
     * From the "is_goto_main" extra, default true. backToHome either leaves for a home screen or
     * only closes this one, depending on this value.
     */
    private boolean goToMain = true;

    /**修改设备相关信息标志
     */
    private boolean modifyInfoFlag = false;

    /**
     * Set-up order matters. The device must be known before initViews, because every visibility
     * decision there reads it. addSettingFragment runs last, because it adjusts rows that
     * initViews found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is consulted only when the launch intent carries no device, for example
        // after the activity has been recreated.
        device = (Device) getIntent().getSerializableExtra("device");
        goToMain = getIntent().getBooleanExtra("is_goto_main", true);
        // Kept in a field for the firmware extras that addSettingFragment reads later.
        launchIntent = getIntent();
        setContentView(R.layout.activity_base_device_set);
        firstEditDevice = getIntent().getBooleanExtra("first_edit_device", false);
        // Created before any click can start the camera-deletion thread that posts to it.
        handler = new Handler(this);
        if (device == null && savedInstanceState != null) {
            if (savedInstanceState.getSerializable("device") != null) {
                device = (Device) savedInstanceState.getSerializable("device");
            }
        }
        Logger2.getCommLogger().logDebug(device);
        if (device != null) {
            deviceType = device.getDeviceType();
        } else {
            finish();
        }
        // setTitle, setIrRemoteName and addSettingFragment all use views found here.
        // setIrRemoteName runs after initViews, so its label replaces the "device name" or "group
        // name" label set there.
        initViews();
        setTitle();
        setIrRemoteName();
        addSettingFragment();
    }

    /**
     * Counts member rows stored for this group's deviceId and shows the number, turned into text
     * by concatenating an empty string. Runs at creation, on each resume and after a failed group
     * operation.
     */
    private void refreshGroupCount() {
        groupDeviceItem.setRightText(GroupMemberDao.getInstance().countMembers(device.getDeviceId()) + "");
    }

    /**
     * Finds every row and wires the click listener (this activity's onClick) for each one. It then
     * branches on whether the device is a group (isType_2Device). That branch sets the labels, the
     * member-count row and the delete text. It also creates the GroupDeleter whose callbacks
     * update these rows.
     */
    private void initViews() {
        deleteButton = (Button) findViewById(R.id.deleteBtn);
        deviceInfoText = (TextView) findViewById(R.id.deviceInfo);
        unknownDeviceItem = (CustomItemView) findViewById(R.id.unknownDevice);
        selectRoomItem = (CustomItemView) findViewById(R.id.selectRoomLayout);
        linkDeviceItem = (CustomItemView) findViewById(R.id.linkDevice);
        deviceNameItem = (CustomItemView) findViewById(R.id.deviceNameLayout);
        deviceBelongItem = (CustomItemView) findViewById(R.id.deviceBelongLayout);
        setDeviceTypeItem = (CustomItemView) findViewById(R.id.setDeviceTypeLayout);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContent);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        deviceNameItem.setOnClickListener(this);


        groupDeviceItem = (CustomItemView) findViewById(R.id.group_device_tv);
        // Group branch: the info and "unknown device" rows are hidden, the name row is relabelled
        // for a group, the member-count row is shown and the button becomes "delete group".
        if (DeviceTypeHelper.isType_2Device(device)) {
            deleteButton.setText(getString(R.string.delete_group));
            deviceInfoText.setVisibility(View.GONE);
            unknownDeviceItem.setVisibility(View.GONE);

            deviceNameItem.setLeftText(getString(R.string.group_name));
            groupDeviceItem.setVisibility(View.VISIBLE);
            refreshGroupCount();
            // Opens the member manager for result with the group loaded from DeviceGroupDao. A
            // result of 1 for requestCodeGroupMember makes onActivityResult close this screen.
            groupDeviceItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BaseDeviceSettingActivity.this, GroupMemberManagerActivity.class);
                    DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroup(device.getDeviceId());
                    intent.putExtra("group", deviceGroup);
                    intent.putExtra("is_set_group_member", true);
                    startActivityForResult(intent, requestCodeGroupMember);
                }
            });
        } else {
            deviceNameItem.setLeftText(getString(R.string.device_name));
            groupDeviceItem.setVisibility(View.GONE);
            deleteButton.setText(getString(R.string.delete_device));
            deviceInfoText.setVisibility(View.VISIBLE);
            unknownDeviceItem.setVisibility(View.VISIBLE);
        }

        deviceInfoText.setOnClickListener(this);
        unknownDeviceItem.setOnClickListener(this);
        selectRoomItem.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // canSetDeviceType returns true only for sensor types whose model is in the first product group.
        if (canSetDeviceType(device)) {
            setDeviceTypeItem.setRightText(getString(DeviceIconUtil.getDeviceTypeNameRes(device.getDeviceType())));
            setDeviceTypeItem.setVisibility(View.VISIBLE);
            setDeviceTypeItem.setOnClickListener(this);
        } else {
            setDeviceTypeItem.setVisibility(View.GONE);
        }

        // When the link row is shown, the room row gets a bottom divider to separate the two rows.
        if (isLinkable()) {
            selectRoomItem.setBottomLine(true);
            linkDeviceItem.setVisibility(View.VISIBLE);
            linkDeviceItem.setOnClickListener(this);
        } else {
            linkDeviceItem.setVisibility(View.GONE);
        }
        // onStart and onFinish bracket each group operation with the progress dialog. onResultCode
        // finishes the screen on success; on failure it shows the error and recounts members.
        // onResult relabels the room from the room id already written into device. If that fails,
        // it restores the room id from the DeviceDao copy.
        groupDeviceController = new GroupDeleter(this, userId, new GroupDeleter.DeleteCallback() {
            @Override
            public void onStart() {
                showDialogNow();
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }

            @Override
            public void onResultCode(boolean success, int resId) {
                if (success) {
                    ToastUtil.showToast(getString(R.string.delete_success));
                    finish();
                } else {
                    ToastUtil.showErrorCode(resId);
                    refreshGroupCount();
                }
            }

            @Override
            public void onResult(boolean success) {
                if (success) {
                    roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                    selectRoomItem.setRightText(roomName);
                    ToastUtil.showToast(getString(R.string.control_success));
                } else {
                    Device favoriteDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                    if (favoriteDevice != null) {
                        device.setRoomId(favoriteDevice.getRoomId());
                    }
                    ToastUtil.showToast(getString(R.string.FAIL));
                }
            }
        });
    }

    /**
     * Null-guarded, so a call made before initViews has found the bar does nothing.
     */
    public void showLoading() {
        if(navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
    }

    public void hideLoading() {
        if(navigationBar != null) {
            navigationBar.cancelLoadProgressBar();
        }
    }

    /**
     * Called from every onResume and acts only on distribution boxes with no "general_gate"
     * setting stored. Example: on the first resume it opens SetMainBreakActivity and clears
     * breakGuideShown. If the user comes back without saving the setting, the next resume finishes
     * this screen.
     */
    private void checkGateSetting() {
        if (DeviceHelper2.isDistributionBox(device)) {
            if (DeviceSettingDao.getInstance().findByDeviceAndParam(device.getDeviceId(), "general_gate") == null) {
                Logger2.getDeviceLogger().logInfo("deviceSetting = null");
                if (!breakGuideShown) {
                    finish();
                } else {
                    breakGuideShown = false;
                    Intent intent = new Intent(BaseDeviceSettingActivity.this, SetMainBreakActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("from", "BaseDeviceSettingActivity");
                    startActivity(intent);
                }
            } else {
                Logger2.getDeviceLogger().logInfo("deviceSetting != null");
            }
        }
    }

    /**
     * refreshViews recomputes this row's visibility on every onResume. A hide done here lasts only
     * until the next resume.
     */
    public void hideDeviceInfo() {
        if (deviceInfoText != null) {
            deviceInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Same as hideDeviceInfo: refreshViews sets the button's visibility again on each resume.
     */
    public void hideDeleteButton() {
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only dimmers get the "belongs to" row, showing the name of the gateway found for the same
     * uid. Nothing here hides the row again once it is shown.
     */
    private void refreshBelongDevice() {
        if (DeviceUtils.isDimmerDevice(device)) {
            Device gatewayDevice = DeviceDao.getInstance().findGatewayByUid(device.getUid());
            if (gatewayDevice != null) {
                deviceBelongItem.setVisibility(View.VISIBLE);
                deviceBelongItem.setRightNoArrowText(gatewayDevice.getDeviceName());
            }
        }
    }

    /**
     * INVISIBLE rather than GONE hides the arrow but keeps its space, so the room text does not
     * shift.
     */
    public void setRoomClickable(boolean clickable) {
        if (clickable) {
            selectRoomItem.setRightArrowVisibility(View.VISIBLE);
            selectRoomItem.setClickable(true);
        } else {
            selectRoomItem.setRightArrowVisibility(View.INVISIBLE);
            selectRoomItem.setClickable(false);
        }
    }

    /**
     * Recomputes every row from the current device. Visibility comes from canSelectRoom,
     * isUnknownDeviceVisible, canShowDeviceInfo, canDelete and the isDisable* checks. The room
     * label comes from RoomFloorUtils for the current family.
     */
    private void refreshViews() {
        if (device != null) {
            deviceNameItem.setRightText(device.getDeviceName());
            selectRoomItem.setVisibility(canSelectRoom() ? View.VISIBLE : View.GONE);
            // Drops the name row's divider when the room row below it is hidden, except for
            // devices that isBridgeOrNotSupported accepts.
            if (selectRoomItem.getVisibility() == View.GONE && !DeviceTypeHelper.isBridgeOrNotSupported(device)) {
                deviceNameItem.setBottomLine(false);
            }
            unknownDeviceItem.setVisibility(isUnknownDeviceVisible() ? View.VISIBLE : View.GONE);
            deviceInfoText.setVisibility(!firstEditDevice && canShowDeviceInfo() ? View.VISIBLE : View.GONE);
            // canDelete runs here for its answer and also sets the button text for bridged
            // devices. The disable check below can then overwrite that text.
            deleteButton.setVisibility(!firstEditDevice && canDelete() ? View.VISIBLE : View.GONE);
            // In disable mode the button is shown with the disable label, even when
            // firstEditDevice or canDelete would have hidden it just above.
            if (isDisableFirstType() || isDisableSecondType()||isDisableWithAuxiliary()) {
                deleteButton.setText(getString(R.string.disable_device));
                deleteButton.setVisibility(View.VISIBLE);
            }
            // When the info text below it is hidden, the unknown-device row is the last row and
            // loses its divider.
            if (deviceInfoText.getVisibility() == View.GONE) {
                unknownDeviceItem.setBottomLine(false);
            }
            roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
            selectRoomItem.setRightText(roomName);
            if (canSetDeviceType(device)) {
                setDeviceTypeItem.setVisibility(View.VISIBLE);
                setDeviceTypeItem.setOnClickListener(this);
                setDeviceTypeItem.setRightText(getString(DeviceIconUtil.getDeviceTypeNameRes(device.getDeviceType())));
            } else {
                setDeviceTypeItem.setVisibility(View.GONE);
            }
            if (isLinkable()) {
                linkDeviceItem.setRightText(getString(DeviceIconUtil.getLinkTypeNameRes(device)));
            }
            refreshBelongDevice();
        }
    }


    private void setTitle() {
        navigationBar.setCenterTitleText(getResources().getString(R.string.device_set_title));
    }

    /**
     * Lets code outside this class replace the default title that setTitle sets during onCreate.
     */
    public void setCenterTitle(String title) {
        navigationBar.setCenterTitleText(title);
    }

    /**
     * Sub devices and bridged devices use the IR-remote name label in place of the label initViews
     * set.
     */
    private void setIrRemoteName() {
        if (DeviceUtils.isSubDevice(device)) {
            deviceNameItem.setLeftText(getString(R.string.device_set_ir_remote_name_text));
        } else if (DeviceTypeHelper.isBridgedDevice(device)) {
            deviceNameItem.setLeftText(getString(R.string.device_set_ir_remote_name_text));
        }
    }

    private boolean isLinkable() {

        // True on either of two routes: a link-sensor type that isLanSupported accepts, or a
        // hub-link type whose uid isHubDevice confirms. A null device gives false on both routes.
        if (device != null && DeviceIconUtil.isLinkSensorType(device.getDeviceType())
                && DeviceTypeHelper.getInstance().isLanSupported(device)) {
            return true;
        } else if (device != null && DeviceIconUtil.isHubLinkType(device.getDeviceType())
                && DeviceTypeHelper.isHubDevice(this, device.getUid())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否显示“设备不识别界面”
     *
     * @return
     */
    private boolean isUnknownDeviceVisible() {
        // Groups never show the row. The starting value is "not LAN-supported". The listed types
        // force it false, types 36, 5 and 104 and several device kinds take their own early
        // returns, and any other device keeps the starting value.
        if (DeviceTypeHelper.isType_2Device(device)) {//群组设备不显示
            return false;
        }
        boolean unknownDevice = !DeviceTypeHelper.getInstance().isLanSupported(device);
        switch (deviceType) {
            case 14:
            case 16:
            case 18:
            case 21:
            case 22:
            case 23:
            case 25:
            case 26:
            case 27:
            case 46:
            case 47:
            case 48:
            case 49:
            case 54:
            case 55:
            case 56:
            case 64:
            case 65:
            case 66:
            case 81:
            case 107:
            case 108:
            case 112:
            case 114:
            case 115:
            case 125:
            case 128:
            case 130:
            case 132:
                unknownDevice = false;
                break;
            default:
                break;
        }
        // This branch returns its own answer. Example: type 36 with appDeviceId 1 and no flag
        // match returns true. Type 5 enters only with appDeviceId 65533, so it always returns
        // false at the last line of the branch.
        if (deviceType == 36 || (deviceType == 5 && device.getAppDeviceId() == 65533)) {
            if (DeviceTypeHelper.isCompanyMinusOneDevice(device)) {
                return false;
            }
            DeviceDescDao dao = new DeviceDescDao();
            DeviceDesc deviceDesc = dao.queryDeviceDesc(device != null ? device.getModel() : "");
            if (deviceDesc != null && DeviceTypeHelper.isType36Sub4(deviceType, deviceDesc.getDeviceFlag())) {
                return false;
            }
            return device.getAppDeviceId() != 65533;
        }
        // Sub devices, special group devices and linkage types never show the row, whatever their
        // LAN support.
        if (DeviceUtils.isSubDevice(device)
                || DeviceTypeHelper.getInstance().isSpecialGroupDevice(device)
                || DeviceUtils.isLinkageType(deviceType)) {
            return false;
        }
        // Type 104 shows the row for every device except the main distribution box.
        if (deviceType == 104) {
            return !DeviceHelper2.isDistributionBoxMain(device);
        }
        return unknownDevice;
    }

    private boolean canDelete() {
        // Types 114 and 115 return before the relabelling below, so their button text is left
        // unchanged.
        if (DeviceTypeHelper.getInstance().isType115Device(device)) {
            return false;
        }
        if (DeviceTypeHelper.getInstance().isType114Device(device)) {
            return false;
        }
        // Side effect: bridged devices get the "delete remote control" label. This happens even
        // though this method also returns true for them.
        if (DeviceTypeHelper.isBridgedDevice(device)) {
            deleteButton.setText(R.string.delete_remote_control);
        }
        if (DeviceUtils.isDimmerDevice(device)) {
            return false;
        }

        if (DeviceHelper2.isSubDevice(device)) {
            return false;
        }
        return true;
    }

    private boolean canShowDeviceInfo() {
        // A null device, groups and isType1Flag34Device devices never show the info row.
        if (device == null) {
            return false;
        }
        if (DeviceTypeHelper.isType_2Device(device)) {//群组设备不显示
            return false;
        }
        if (DeviceTypeHelper.isType1Flag34Device(device)) {
            return false;
        }
        DeviceDescDao deviceDescDao = new DeviceDescDao();
        DeviceDesc deviceDesc = deviceDescDao.queryDeviceDesc(device.getModel());
        if (DeviceTypeHelper.getInstance().isType115Device(device)) {
            return false;
        } else if (deviceDesc != null && deviceDesc.getDeviceFlag() == 4) {
            return true;
        }
        return !DeviceHelper2.isSubDevice(device) && !DeviceUtils.isSubDevice(device)
                && !DeviceTypeHelper.isBridgedDevice(device)
                && !DeviceTypeHelper.isSpecialModelStringOne(device.getModel());
    }

    private boolean canSelectRoom() {
        // && binds tighter than ||, so the result is (not a sub device, not a special group, not
        // bridged) OR supported OR a gateway/camera model. Example: a bridged device that
        // isSupportedDevice accepts still gets the room row.
        boolean isSupported = DeviceTypeHelper.isSupportedDevice(device);
        return !DeviceHelper2.isSubDevice(device) && !DeviceUtils.isSubDevice(device)
                && !DeviceTypeHelper.getInstance().isSpecialGroupDevice(device)
                && !DeviceTypeHelper.isBridgedDevice(device) || isSupported || DeviceTypeHelper.getInstance().isGatewayOrCameraModel(device.getModel());
    }

    /**
     * 根据设备类型添加对应参数设置
     */
    private void addSettingFragment() {
        // Two passes. The predicate chain runs first. If it leaves the fragment null, the
        // deviceType switch runs, and then appDeviceId 4 or 6 overrides what the switch chose.
        // Example: type 0 without flag 1 and with no stored modes leaves the chain empty, and the
        // switch has no case for 0. That screen gets no fragment unless appDeviceId is 4 or 6.
        Bundle bundle = new Bundle();
        Fragment fragment = null;
        // Unsupported camera child devices get the remote fragment with no top gap. The name row
        // then keeps its divider so it sits directly above the fragment.
        if (DeviceTypeHelper.isCameraChildDevice(device)) {
            if (DeviceTypeHelper.isSupportedDevice(device)) {
                fragment = new RfSonDeviceSettingFragment();
            } else {
                fragment = new RemoteSettingFragment();
                topMargin = 0;
                deviceNameItem.setBottomLine(true);
            }
        } else if (DeviceTypeHelper.isE1Device(device) || DeviceTypeHelper.isFourModelDevice(device)) {
            fragment = new RgbwLightSettingFragment();

        } else {
            if (DeviceTypeHelper.isType_2Device(device)) {//群组设置
                fragment = new RgbwLightSettingFragment();

            } else if (device != null && (device.getDeviceType() == 0 || device.getDeviceType() == 38)) {
                if (DeviceTypeHelper.isFlag1Device(device)) {
                    fragment = new RgbwLightSettingFragment();
                } else {
                    FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();
                    if (!CollectionUtils.isEmpty(frequentlyModeDao.getModes(device.getDeviceId()))) {
                        fragment = new RgbwLightSettingFragment();
                    }
                }

            } else if (DeviceTypeHelper.isType30Child(device)) {
                fragment = new RemoteSettingFragment();
                topMargin = 0;
                deviceNameItem.setBottomLine(true);
            } else if (DeviceTypeHelper.isSpecialAnyDevice(device)) {
                fragment = new LockSettingFragment();
                // Only type 107 takes the firmware extras. They are copied into the fragment's
                // arguments only when the list is non-empty, so the fragment sees no
                // "is_force_update" when there are no versions.
                if (DeviceTypeHelper.isType107Device(device) && launchIntent != null) {
                    int isForcedUpdate = launchIntent.getIntExtra("is_force_update", 0);
                    List firmwareVersionInfoList = (List) launchIntent.getSerializableExtra("firmware_versions");
                    if (!CollectionUtils.isEmpty(firmwareVersionInfoList)) {
                        bundle.putInt("is_force_update", isForcedUpdate);
                        bundle.putSerializable("firmware_versions", (Serializable) firmwareVersionInfoList);
                    }
                }
            } else if (DeviceUtils.isSpecialRemote(device)) {
                if (DeviceHelper2.isDistributionBoxMain(device)) {
                    fragment = new DistributionBoxSetFragment();
                } else {
                    fragment = new ControllerSetFragment();
                }
            } else if (DeviceUtils.isSubDevice(device)) {
                fragment = new IrSunDeviceSettingFragment();
            } else if (device != null && ProductGroups.isInFirstGroup(device.getModel())) {
                fragment = new PercentCurtainSettingFragment();
            } else if (deviceType == 34 || deviceType == 109
                    || deviceType == 35
                    || deviceType == 42
                    || DeviceUtils.isSwitchType(deviceType)) {
                if (DeviceTypeHelper.isSpecialUid(device.getModel()) || DeviceUtils.isSwitchType(deviceType)) {
                    fragment = new PercentCurtainSettingFragment();
                } else {
                    if (device != null && !ProductGroups.isInFirstGroup(device.getModel())) {
                        fragment = new CurtainSettingFragment();
                    }
                }
            } else if (device != null && DeviceTypeHelper.isSpecialModelStringOne(device.getModel())) {
                fragment = new VrvAcSettingFragment();
            } else if (DeviceTypeHelper.isType108Device(device)) {
                fragment = new XinFengSettingFragment();
            } else if (DeviceTypeHelper.getInstance().isType115Device(device)) {
                fragment = new AlarmHostSettingFragment();
            } else if (DeviceTypeHelper.getInstance().isType114Device(device)) {
                // MixPad hides the delete button here as well. canDelete also returns false for
                // type 114, so refreshViews keeps it hidden.
                fragment = new MixPadSettingFragment();
                if (deleteButton != null) {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        }
        // Fallback keyed on deviceType alone. Types 30, 67 and 101 also drop the bottom margin for
        // their fragments.
        if (fragment == null) {
            switch (deviceType) {
                case 3:
                case 8:
                case 37:
                case 39:
                case 42:
                    if (device != null && !ProductGroups.isInFirstGroup(device.getModel())) {
                        fragment = new CurtainSettingFragment();
                    }
                    break;
                case 4:
                    fragment = new SceneWindowShadesSettingFragment();
                    break;
                case 10:
                case 29:
                case 43:
                case 116:
                    fragment = new SocketAndSwitchSettingFragment();
                    break;
                case 11:
                    fragment = new IrRepeaterSettingFragment();
                    break;
                case 15:
                case 50:
                case 51:
                case 62:
                case 63:
                case 132:
                    fragment = new SceneSettingFragment();
                    break;
                case 16:
                    fragment = new SmartRemoteSettingFragment();
                    break;
                case 22:
                case 23:
                    fragment = new TempAndHumSettingFragment();
                    break;
                case 25:
                    fragment = new FlammableGasSettingFragment();
                    break;
                case 26:
                    fragment = new InfraredSettingFragment();
                    break;
                case 27:
                    fragment = new SmokeSettingFragment();
                    break;
                case 30:
                case 67:
                    fragment = new MagicCubeSettingFragment();
                    bottomMargin = 0;
                    break;
                case 46:
                case 47:
                case 48:
                case 49:
                    fragment = new MagneticSettingFragment();
                    break;
                case 52:
                    fragment = new ClotheShorseSetFragment();
                    break;
                case 54:
                    fragment = new WaterSettingFragment();
                    break;
                case 55:
                    fragment = new CoSettingFragment();
                    break;
                case 56:
                    fragment = new SosSettingFragment();
                    break;
                case 65:
                case 66:
                    fragment = new CoFormalinDectorSettingFragment();
                    break;
                case 93:
                    fragment = new SensorModuleSettingFragment();
                    break;
                case 101:
                    fragment = new PinkeWaterSettingFragment();
                    bottomMargin = 0;
                    break;
                case 118:
                    fragment = new CurtainSettingFragment();
                    break;
                case 128:
                    fragment = new MixPadMusicSettingFragment();
                    break;
                case 129:
                    fragment = new AirmonitorSettingFragment();
                    break;
                default:
                    break;
            }
            // Runs after the type switch, so appDeviceId 4 or 6 replaces any fragment the switch
            // picked.
            if (device != null) {
                int appDeviceId = device.getAppDeviceId();
                switch (appDeviceId) {
                    case 4:
                        fragment = new SceneSettingFragment();
                        break;
                    case 6:
                        fragment = new SmartRemoteSettingFragment();
                        break;

                }
            }
        }
        currentFragment = fragment;
        // The dp margins are converted to pixels here. Example: the default 16 dp becomes 48 px
        // when dp2px applies a display density of 3.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (fragment != null) {
            layoutParams.setMargins(0, DisplayUtil.dp2px(getApplicationContext(), topMargin), 0, DisplayUtil.dp2px(getApplicationContext(), bottomMargin));
            fragmentContainer.setLayoutParams(layoutParams);
            bundle.putSerializable("device", device);
            bundle.putSerializable("first_edit_device", firstEditDevice);
            fragment.setArguments(bundle);
            // After recreation the FragmentManager has already restored a fragment into the
            // container. That fragment is kept and the fresh one with its new arguments is
            // dropped, which avoids stacking two fragments. commitAllowingStateLoss lets the add
            // go through even if state has already been saved.
            Fragment restored = getFragmentManager().findFragmentById(R.id.fragmentContent);
            if (restored != null) {
                currentFragment = restored;
            } else {
                getFragmentManager().beginTransaction().add(R.id.fragmentContent, fragment).commitAllowingStateLoss();
            }
        } else {
            // With no fragment the container keeps only its top margin and is made INVISIBLE, so
            // it still takes up space in the layout.
            layoutParams.setMargins(0, DisplayUtil.dp2px(getApplicationContext(), topMargin)
                    , 0, 0);
            fragmentContainer.setLayoutParams(layoutParams);
            fragmentContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the device reload, so a distribution box with no gate setting can open the
        // guide or finish the screen first.
        checkGateSetting();
        // Groups are not looked up in DeviceDao here. Only their member count and rows are
        // refreshed.
        if (DeviceTypeHelper.isType_2Device(device)) {
            refreshGroupCount();
            if (device != null) {
                refreshViews();
            }
        } else {
            // The device must still exist locally or the screen closes. Non-44/45 devices are then
            // reloaded so changes made in child screens show; a hub's rows show the device passed in.
            if (device != null && (DeviceDao.getInstance().getDeviceById(device.getDeviceId()) != null)) {
                if (!DeviceTypeHelper.getInstance().isType44Or45(device.getDeviceType())) {
                    Device favoriteDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                    if (favoriteDevice == null) {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        setResult(RESULT_DELETED, intent);
                        finish();
                    } else {
                        device = favoriteDevice;
                        refreshViews();
                    }
                } else {
                    refreshViews();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can recover the device when the recreated intent lacks it.
        if (device != null) {
            outState.putSerializable("device", device);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        // Refreshes the link label, which can change in SensorModifyTypeActivity, and lets a
        // BaseFragment refresh its own views.
        super.onRefresh(viewEvent);
        if (isLinkable()) {
            linkDeviceItem.setRightText(getString(DeviceIconUtil.getLinkTypeNameRes(device)));
        }
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            ((BaseFragment) currentFragment).onRefreshView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deviceInfo:
                Intent intent = new Intent(this, DeviceInfoActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.unknownDevice:
                identifyDevice();
                break;
            case R.id.selectRoomLayout:
                InputUtils.hideKeyboard(mContext);
                // Types 11, 30 and 67 first show a confirmation dialog. Gateway types warn when
                // other devices share their ext address. Every other type opens the room picker
                // directly.
                if (deviceType == 11 || deviceType == 30 || deviceType == 67) {
                    showRoomChangeDialog();
                } else if (DeviceUtils.isGatewayType(deviceType)) {
                    selectRoomOrWarn();
                } else {
                    showRoomSelect();
                }
                break;
            case R.id.deleteBtn:
                // Groups are deleted through GroupDeleter. Other devices go through the
                // confirmation dialog, which picks the deletion route.
                if (DeviceTypeHelper.isType_2Device(device)) {
                    DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroup(device.getDeviceId());
                    groupDeviceController.confirmDelete(deviceGroup);
                } else {
                    showDeleteConfirm();
                }
                break;
            case R.id.deviceNameLayout:
                Intent intent2 = new Intent(this, DeviceNameActivity.class);
                intent2.putExtra("device", device);
                intent2.putExtra("deviceNameTitle", deviceNameItem.getLeftText());
                // Started for result: the returned copy replaces device in onActivityResult.
                startActivityForResult(intent2, requestCodeDeviceName);
                break;
            // Started without a result. The type change shows up when onResume reloads the device
            // from DeviceDao.
            case R.id.setDeviceTypeLayout://选择设备类型
                Intent intent3 = new Intent(getApplicationContext(), SelectDeviceTypeActivity.class);
                intent3.putExtra("device", device);
                startActivity(intent3);
                break;
            case R.id.linkDevice://关联设备
                Intent intent4 = new Intent(getApplicationContext(), SensorModifyTypeActivity.class);
                intent4.putExtra("device", device);
                startActivity(intent4);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name screen's result replaces the whole device, not just its name. modifyInfoFlag
        // records the change for putResult.
        if (requestCode == requestCodeDeviceName && resultCode == RESULT_OK) {
            device = (Device) data.getSerializableExtra("device");
            if (device != null) {
                String deviceName = device.getDeviceName();
                deviceNameItem.setRightText(deviceName);
                modifyInfoFlag = true;
            }
        }
        // Results with request code 2 are passed to the current fragment whatever their result
        // code.
        if (requestCode == requestCodeBleLock) {
            Logger2.getDeviceLogger().logInfo("从蓝牙门锁连接页面返回");
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Leaves through onBackPressed, so putResult still reports the device and flag.
        if (requestCode == requestCodeGroupMember && resultCode == 1) {
            onBackPressed();
        }
    }

    private void deleteCameraDevice() {
        // The EZOpenSDK delete runs off the UI thread. On success, deleteDevice2 is called from
        // this worker thread. On BaseException, the SDK error code goes into arg1 and the message
        // is posted to handler, whose handleMessage decides the dialog or toast on the UI thread.
        Thread mDelCameraDeviceThread = new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    EZOpenSDK.getInstance().deleteDevice(device.getUid());
                    deleteDevice2();
                } catch (BaseException e) {
                    e.printStackTrace();
                    Message msg = new Message();

                    msg.what = 1111;
                    msg.arg1 = e.getErrorCode();
                    handler.sendMessage(msg);
                    Logger2.getCommDebugLogger().logException(e);
                }

            }
        };
        mDelCameraDeviceThread.start();
    }

    /**
     * 删除设备
     */
    private void deleteDevice2() {
        // Copied into a final local so the result callback can still report the id.
        final String deviceId = device.getDeviceId();
        deleteDeviceTask = new DeleteDeviceRequest(mAppContext) {

            @Override
            public void onDeleteResult(String uid, final long requestId, int resultCode) {
                // Success path: disable mode returns result -1000 with the disabled device id and
                // closes. Delete mode first clears type-65 sensor records and type-116 cached
                // prefs. It then returns RESULT_DELETED, posts a widget refresh, disconnects a
                // connected type-107 BLE link and calls backToHome.
                if (resultCode == 0) {
                    dismissDialog();
                    if (isDisableFirstType() || isDisableSecondType() || isDisableWithAuxiliary()) {//禁用单品开关
                        ToastUtil.showToastType(R.string.disable_device_suc_msg, Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.putExtra("result_disable_device_id", deviceId);
                        setResult(-1000, intent);
                        finish();
                    } else {//删除
                        ToastUtil.showToastType(R.string.device_delete_success, Toast.LENGTH_SHORT);
                        if (device != null && device.getDeviceType() == 65) {
                            new CoFormalinLevelHelper(BaseDeviceSettingActivity.this, 0).clearSensorRecords(familyId, device);
                        }
                        if (DeviceTypeHelper.getInstance().isType116Device(device)) {
                            DevicePrefs.clearDeviceCache(device.getDeviceId());
                        }
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        setResult(RESULT_DELETED, intent);
                        EventBus.getDefault().post(new WidgetUpdateEvent(0));
                        if (DeviceTypeHelper.isType107Device(device)) {
                            if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                                BleUartManager.getInstance().disconnect();
                            }
                        }
                        backToHome();
                    }
                } else {
                    dismissDialog();
                    // For a uid that isWifiUid accepts, a result code that isSpecialCode accepts
                    // or a stored offline status gives the offline message. Disable mode uses a
                    // different string. Every other failure shows the generic error for the code.
                    if (device != null && DeviceTypeHelper.getInstance().isWifiUid(device.getUid())
                            && (DeviceUtils.isSpecialCode(resultCode)
                            || !OnlineStatusStore.isOnline(mAppContext, device.getUid()))) {
                        if(isDisableFirstType() || isDisableSecondType() || isDisableWithAuxiliary()){
                            ToastUtil.showToastType(R.string.scene_linkage_hub_offline, Toast.LENGTH_SHORT);
                        }else {
                            ToastUtil.showToastType(R.string.device_delete_failure_hub_offline, Toast.LENGTH_SHORT);
                        }

                    } else {
                        ToastUtil.showErrorCode(resultCode);
                    }
                }
            }
        };
        String userName = UserAccountStore.getLastLoginUserName(mAppContext);
        // Request choice: type 116 deletes by device id. LAN-supported non-bridged devices and
        // types 44, 45 and 113 delete by uid alone. Type 107 also sends its Bluetooth address.
        // Every other device takes the zigbee request with the ext address.
        if (deviceType == 116) {
            deleteDeviceTask.deleteDeviceById(device.getUid(), userName, device.getDeviceId());
        } else if ((DeviceTypeHelper.getInstance().isLanSupported(device)
                && !DeviceTypeHelper.isBridgedDevice(device))
                || deviceType == 44 || deviceType == 45
                || deviceType == 113
                ) {// 不带ext删除
            deleteDeviceTask.deleteDevice(device.getUid(), userName);
        } else {
            // Devices that isCompanyMinusOneDevice accepts send a null ext. All others start with
            // their own ext address, which the disable checks below may blank.
            String ext = !DeviceTypeHelper.isCompanyMinusOneDevice(device) ? device.getExtAddr() : null;
            if (device != null && device.getDeviceType() == 107) {
                deleteDeviceTask.deleteDeviceWithBlueAddr(device.getUid(), userName, device.getDeviceId(), ext, device.getBlueExtAddr(), device.getDeviceType());
            } else {
                // Example: disabling the first switch when two devices share this uid and ext
                // blanks ext, so the shared ext address is kept. When this is the only device, ext
                // is sent and removed. The static AddZigBeeActivity.refreshEnabled flag is turned
                // off in both cases.
                if (isDisableFirstType()) {//禁用第一路开关
                    List<Device> devices = DeviceDao.getInstance().queryDevicesByExtAddrNonRemote(device.getUid(), device.getExtAddr());
                    if (devices.size() > 1) {//同一ext下有多个设备时指定不删除ext
                        ext = "";
                    }
                    AddZigBeeActivity.refreshEnabled = false;
                }
                // Second-switch and auxiliary disables always send an empty ext, so the ext
                // address is never removed by them.
                if (isDisableSecondType()) {//禁用第二路开关
                    ext = "";//指定不删除ext
                    AddZigBeeActivity.refreshEnabled = false;
                }
                if (isDisableWithAuxiliary()) {
                    ext = "";
                }
                deleteDeviceTask.deleteZigbeeDevice(device.getUid(), userName, device.getDeviceId(), ext, device.getDeviceType());
            }
        }
    }

    /**
     * 判断是否为禁用一类单品开关
     *
     * @return
     */
    private boolean isDisableFirstType() {
        // True only on a first edit of type 102 whose description flag is 1 or 3. Each call runs a
        // fresh DeviceDescDao query.
        if (firstEditDevice && deviceType == 102) {
            int flag = new DeviceDescDao().getDeviceFlag(device.getModel());
            if (flag == 1 || flag == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为一类单品开关
     *
     * @return flag =1
     */
    private boolean isSwitchTypeOne() {
        // Unlike isDisableFirstType, this does not depend on firstEditDevice, and it accepts flag
        // 1 only, not 3.
        if (deviceType == 102
                && 1 == new DeviceDescDao().getDeviceFlag(device.getModel())) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为禁用二类单品开关
     *
     * @return
     */
    private boolean isDisableSecondType() {
        // Flag 2 counterpart of isDisableFirstType. It also applies only on a first edit of type
        // 102.
        if (firstEditDevice && deviceType == 102) {
            if (2 == new DeviceDescDao().getDeviceFlag(device.getModel())) {
                return true;
            }
        }
        return false;
    }

    private boolean isDisableWithAuxiliary() {
        // On a first edit, every isType1Flag34Device device is disabled instead of deleted.
        if (firstEditDevice && DeviceTypeHelper.isType1Flag34Device(device)) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否为2类单品开关
     *
     * @return flag = 2
     */
    private boolean isSwitchTypeTwo() {
        // Same flag-2 test as isDisableSecondType, without the first-edit condition.
        // showDeleteConfirm uses it to pick the wording.
        if (deviceType == 102) {
            if (2 == new DeviceDescDao().getDeviceFlag(device.getModel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为flag2 63
     *
     * @return flag = 2
     */
    private boolean isSpecialTypeSixtyThree() {
        // Flag-2 check for deviceType 63, used only to choose the delete message.
        if (deviceType == 63) {
            if (2 == new DeviceDescDao().getDeviceFlag(device.getModel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除设备提醒
     */
    private void showDeleteConfirm() {
        // Builds the message in layers. The default text is replaced when other devices share the
        // ext address. Bridged devices and types 30, 67 and 107 then override that. Disable mode
        // overrides everything and switches the button style. On confirm it routes by type to a
        // camera, music, server or ordinary deletion.
        String message = getString(R.string.device_set_delete_content);
        final int type = device.getDeviceType();
        // The shared-ext lookup is skipped for sub devices, special remotes, E1 devices, devices
        // that isCompanyMinusOneDevice accepts and type 81. These keep the default or
        // type-specific text.
        if (!DeviceUtils.isSubDevice(device) && !DeviceUtils.isSpecialRemote(device) && !DeviceTypeHelper.isE1Device(device) && !DeviceTypeHelper.isCompanyMinusOneDevice(device) && type != 81) {
            List<Device> devices = DeviceDao.getInstance().queryDevicesByExtAddrNonRemote(device.getUid(), device.getExtAddr());
            if (devices != null && devices.size() > 1) {
                //去掉当前设备
                String messges = getString(R.string.device_set_delete_mul_device_content);
                if (type == 11) {
                    message = getString(R.string.device_set_delete_mul_ir_device_content);
                } else {
                    if (type == 22 || type == 23 || type == 18 || type == 26 || type == 93) {
                        message = String.format(getString(R.string.device_set_delete_mul_temp_device_content), joinDeviceNames(devices));
                    } else if (type == 10) {
                        message = String.format(getString(R.string.device_setting_delete_switch_relay_tip), NumberTextConverter.toLocalizedDigits(devices.size()), joinDeviceNames(devices));
                    } else if (type == 62) {
                        if (CollectionUtils.isNotEmpty(devices)) {
                            message = String.format(getString(R.string.device_set_delete_mul_temp_device_content), joinDeviceNames(devices));
                        }
                    } else if (type == 1 || type == 102) {
                        if (isSwitchTypeOne() || isSwitchTypeTwo()) {
                            message = String.format(getString(R.string.device_set_delete_mul_temp_device_content_msg), joinDeviceNames(devices));
                        } else {
                            message = String.format(getString(R.string.dialog_content_setting_delete_light), NumberTextConverter.toLocalizedDigits(devices.size()), joinDeviceNames(devices));
                        }
                    } else {
                        if (isSpecialTypeSixtyThree()) {
                            message = String.format(getString(R.string.device_set_delete_mul_temp_device_content), joinDeviceNames(devices));
                        } else {
                            // The count excludes the current device. Example: three devices on one
                            // ext give "2" and the two other names, quoted and comma-separated by
                            // joinDeviceNames.
                            message = String.format(messges, (devices.size() - 1) + "", joinDeviceNames(devices));
                        }
                    }
                }
            }
            // These checks run after the shared-ext wording, so their text replaces it.
            if (DeviceTypeHelper.isBridgedDevice(device)) {
                message = getString(R.string.device_set_delete_allone_sun_content);
            } else if (type == 30 || type == 67) {
                message = getString(R.string.device_set_delete_allone_content);
            } else if (DeviceTypeHelper.isType107Device(device)) {
                if (!DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
                    message = getString(R.string.device_set_delete_ble_lock_content);
                }

            }
        }

        int mode = 0;//0：删除设备，1：禁用设备
        // Disable mode replaces whatever message was built above. mode 1 selects the DISABLE
        // button style instead of DELETE_BTN.
        if (isDisableFirstType() || isDisableSecondType()|| isDisableWithAuxiliary()) {
            message = getString(R.string.disable_device_singleSwtich_msg);
            mode = 1;//禁用设备
        }
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showTwoBtnCustomDialog(message, mode != 0 ? ButtonTextStyle.DISABLE : ButtonTextStyle.DELETE_BTN
                , null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        // The progress dialog is shown before any route. Each route, or
                        // handleMessage for a camera failure, dismisses it.
                        showDialog();
                        //删除摄像机设备，先删除公有云再删除服务器
                        if (type == 14) {
                            CameraInfoDao cameraInfoDao = new CameraInfoDao();
                            CameraInfo cameraInfo = cameraInfoDao.getCameraInfo(device.getUid());
                            // Only camera infos of type 1 or 2 take the SDK-then-server route.
                            // Other type-14 devices, or ones with no stored camera info, fall
                            // through to deleteDevice2.
                            if (cameraInfo != null && (cameraInfo.getType() == 1
                                    || cameraInfo.getType() == 2)) {
                                deleteCameraDevice();
                                return;
                            }
                        }

                        if (type == 57) {
                            deleteHopeMusicDevice();
                        } else if (type == 114) {
                            deleteDeviceOnServer(device);
                        } else {
                            deleteDevice2();
                        }
                    }
                });
    }

    /**
     * 删除音乐设备
     */
    private void deleteHopeMusicDevice() {
        // The music-service delete runs first. On success the device is then deleted through
        // deleteDevice2. On failure the service is asked whether it still holds the device: if
        // not, deleteDevice2 still runs; if so, the delete-failure toast is shown. Both
        // first-level callbacks stop when the activity is finishing or destroyed.
        final HopeMusicHelper hopeMusicHelper = HopeMusicHelper.getInstance();
        hopeMusicHelper.deleteDevice(device.getIrDeviceId(), new HopeMusicHelper.DeleteHopeMusciListener() {
            @Override
            public void DeleteDeviceSuccess(String nick) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                deleteDevice2();
            }

            @Override
            public void DeleteDeviceFail(String errorString) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                hopeMusicHelper.judgeIsHaveDevice(device.getIrDeviceId(), new HopeMusicHelper.JudgeIsHaveListener() {
                    @Override
                    public void isHave(boolean have) {

                        if (!have) {//如果服务器没有则删除，否则不删除
                            deleteDevice2();
                        } else {
                            dismissDialog();
                            ToastUtil.showToastType(R.string.device_delete_failure, Toast.LENGTH_SHORT);
                            Logger2.getDeviceLogger().logInfo("向往服务器有该设备但是删除不掉");
                        }
                    }

                    @Override
                    public void error(String error) {
                        Logger2.getDeviceLogger().logInfo("判断向往服务器是否有该设备时异常");
                        dismissDialog();
                        ToastUtil.showToastType(R.string.device_delete_failure, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    private void deleteDeviceOnServer(Device device) {
        // The parameter hides the device field. This request deletes by uid alone, sets no
        // activity result and leaves through backToHome on success.
        new DeleteDeviceRequest(mContext) {
            @Override
            public void onDeleteResult(String uid, long requestId, int resultCode) {
                super.onDeleteResult(uid, requestId, resultCode);
                dismissDialog();
                if (resultCode == 0) {
                    ToastUtil.showToastType(R.string.device_delete_success, Toast.LENGTH_SHORT);
                    backToHome();
                } else {
                    ToastUtil.showErrorCode(resultCode);
                }
            }
        }.deleteDevice(device.getUid(), UserAccountStore.getLastLoginUserName(mContext));
    }

    private String joinDeviceNames(List<Device> devices) {
        // Skips the current device and any device for which isShutdownEnabled is true. Example: A
        // (current), B, C gives "B","C" with quotes. An empty list, or one holding only skipped
        // devices, gives "".
        StringBuffer deviceNamesBuild = new StringBuffer();
        int size = devices.size();
        String deviceId = device.getDeviceId();
        for (int i = 0; i < size; i++) {
            Device to = devices.get(i);
            if (!DeviceHelper2.isShutdownEnabled(to.getDeviceId())) {
                if (!to.getDeviceId().equals(deviceId)) {
                    if (deviceNamesBuild.length() > 0) {
                        deviceNamesBuild.append(",");
                    }
                    deviceNamesBuild.append("\"" + to.getDeviceName() + "\"");
                }
            }
        }
        return deviceNamesBuild.toString();
    }

    @Override
    public void onBarLeftClick(View view) {
        // The result is set before super runs, so it is in place when the activity finishes.
        putResult();
        super.onBarLeftClick(view);
    }

    @Override
    public void onBackPressed() {
        // Same as onBarLeftClick: putResult runs before super, so the result is set before the
        // activity finishes.
        putResult();
        super.onBackPressed();
    }

    private void putResult() {
        // Always RESULT_OK, carrying the current device and whether a name or room change
        // succeeded on this screen.
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra(EXTRA_MODIFY_INFO_FLAG, modifyInfoFlag);
        setResult(RESULT_OK, intent);
    }

    /**
     * 选择房间
     */
    private void showRoomSelect() {
        // initRoomTask runs first, so roomChangeTask exists before onSelect can send a request.
        initRoomTask();
        if (selectRoomPopup == null) {
            selectRoomPopup = new DeviceSetSelectRoomPopup(mContext) {
                @Override
                public void onSelect(Floor floor, Room room) {
                    Logger2.getCommLogger().logDebug("floor:" + floor + ",room:" + room);
                    // A null room is sent as an empty room id.
                    String roomId = "";
                    if (room != null) {
                        roomId = room.getRoomId();
                    }
                    // The room is written into device before the request so the success handler
                    // can read the new room. On failure, initRoomTask (for a group, the
                    // GroupDeleter's onResult) restores it from the database copy.
                    device.setRoomId(roomId);
                    showDialog();
                    if (DeviceTypeHelper.isType_2Device(device)) {//群组设备
                        // The group loaded from DeviceGroupDao gets the new room id before it is
                        // handed to GroupDeleter.removeFromGroup. The outcome arrives through the
                        // callbacks built in initViews.
                        DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroup(device.getDeviceId());
                        if (deviceGroup != null) {
                            deviceGroup.setRoomId(roomId);
                        }
                        groupDeviceController.removeFromGroup(deviceGroup);
                    } else {
                        // The ext address is sent only for gateway types, special remotes and E1
                        // devices. Every other device sends null.
                        String ext = DeviceUtils.isGatewayType(deviceType) || DeviceUtils.isSpecialRemote(device) || DeviceTypeHelper.isE1Device(device) ? device.getExtAddr() : null;
                        roomChangeTask.modifyDevice(device.getUid(), userName, device.getDeviceName(),
                                device.getDeviceType(), device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), ext);
                    }
                }
            };
        }
        // The popup opens with the device's current room id, which onSelect above overwrites.
        selectRoomPopup.show(device.getRoomId());
    }

    /**
     * 设备识别
     */
    private void identifyDevice() {
        // The dialog stays up until the identify result arrives. A result that arrives after the
        // activity is finishing or destroyed is ignored, and the dialog is not dismissed.
        showDialog();
        if (deviceIdentifyTask == null) {
            deviceIdentifyTask = new DeviceController(mAppContext) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int resultCode) {
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    dismissDialog();
                    if (resultCode == 0) {
                        if (identifyDialog == null) {
                            identifyDialog = new CustomizeDialog(BaseDeviceSettingActivity.this);
                        }
                        // Type 104 gets its own explanation text after a successful identify. All
                        // other types share one text.
                        if (deviceType == 104) {
                            identifyDialog.showSingleKnowBtnDialog(getString(R.string.distribox_light_tip));
                        } else {
                            identifyDialog.showSingleKnowBtnDialog(getString(R.string.device_set_find_content));
                        }
                    } else {
                        ToastUtil.showErrorCode(resultCode);
                    }
                }
            };
        }
        deviceIdentifyTask.identify(device.getUid(), device.getDeviceId());
    }

    private void initRoomTask() {
        // The success branch relabels from device.getRoomId(), which onSelect has already set, and
        // marks the info as modified. The failure branch restores the room id from the DeviceDao
        // copy.
        roomChangeTask = new ModifyDeviceRequest(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long requestId, int resultCode) {
                dismissDialog();
                if (resultCode == 0) {
                    roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(), FamilyManager.getCurrentFamilyId());
                    selectRoomItem.setRightText(roomName);
                    modifyInfoFlag = true;
                } else {
                    Device favoriteDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
                    if (favoriteDevice != null) {
                        device.setRoomId(favoriteDevice.getRoomId());
                    }
                    ToastUtil.showErrorCode(resultCode);
                }
            }
        };
    }

    /**
     * 同一ext下有多个设备时先提示再修改房间
     */
    private void selectRoomOrWarn() {
        // Example: two devices under this uid and ext show a tip naming the other device. The room
        // picker opens only after the user confirms. With one device it opens directly.
        List<Device> devices = DeviceDao.getInstance().queryDevicesByExtAddrNonRemote(device.getUid(), device.getExtAddr());
        if (devices != null && devices.size() > 1) {
            String message = String.format(getString(R.string.sensor_change_room_tip), joinDeviceNames(devices));
            final CustomizeDialog customizeDialog = new CustomizeDialog(this);
            customizeDialog.showTwoBtnCustomDialog(message,
                    ButtonTextStyle.MODIFY, null, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            customizeDialog.dismiss();
                            showRoomSelect();
                        }
                    });
        } else {
            showRoomSelect();
        }
    }

    private void showRoomChangeDialog() {
        // The dialog is created once and reused. Type 11 has its own warning text, and types 30
        // and 67 share the default one.
        if (confirmDialog == null) {
            confirmDialog = new CustomizeDialog(this);
        }
        String message = getString(R.string.device_setting_delete_allone_tip);
        if (deviceType == 11) {
            message = getString(R.string.device_set_modify_ir_repeater_room_tips);
        }

        confirmDialog.showTwoBtnCustomDialog(message, getString(R.string.lock_continue_modify_password)
                , null, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        confirmDialog.dismiss();
                        showRoomSelect();
                    }
                });
    }

    /**
     * When goToMain is false, only this screen closes. Otherwise a voice activity already in the
     * stack is preferred over the main screen. Without the voice module (loaded by name) the main
     * screen opens.
     */
    private void backToHome() {
        Logger2.getPageLogger().logDebug("是否回到首页：" + goToMain);
        if (!goToMain) {
            finish();
            return;
        }
        Class<?> voiceClass;
        try {
            // A missing class raises ClassNotFoundException, which falls back to MainActivity like
            // the no-voice-activity branch does. Every route calls finish().
            voiceClass = Class.forName("com.zenlavex.homemate.voice.VoiceActivity");
            boolean hasActivityByName = ActivityStackManager.getInstance().hasActivityByName(voiceClass.getName());
            if (hasActivityByName) {
                startActivity(new Intent(this, voiceClass));
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // The what value is not checked: any message dismisses the dialog and is handled here.
        // arg1 carries the camera SDK's error code. Returning true marks the message as handled.
        dismissDialog();
        if (YsCameraUtil.isOpeningTerminalBinding(message.arg1)) {
            showUnbindTerminalDialog();
        } else {
            ToastUtil.showToastResId(R.string.device_delete_failure);
        }
        return true;
    }

    /**
     * 提示先在登录的移动设备上解绑终端
     */
    private void showUnbindTerminalDialog() {
        // Single acknowledgement dialog. Its button only closes it, and no deletion is retried.
        final CustomizeDialog dialog = new CustomizeDialog(mContext);
        dialog.showSingleBtnDialog(getString(R.string.please_unbind_terminal), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    private boolean canSetDeviceType(Device device) {
        if (device == null) {
            return false;
        }
        if (DeviceUtils.isSensorType(device.getDeviceType())) {
            return ProductGroups.isInFirstGroup(device.getModel());
        }
        return false;
    }


}
