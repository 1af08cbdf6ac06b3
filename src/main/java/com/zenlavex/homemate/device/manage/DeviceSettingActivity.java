/*
 * Lets the user rename a device and choose its room, either from device management or after
 * devices were added through a camera scheme. onCreate picks the add-success layout or the normal
 * layout, then builds deviceModifyTask. Picking a room in the popup sends a modify request at once
 * with jumpAfterSave false, and the old room id is restored if that request fails. save, which
 * also runs on back, sends the name through nameTask or through deviceModifyTask with
 * jumpAfterSave true. On success, each callback moves on to the alarm-host finish screen or back
 * toward MainActivity.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.device.danale.CameraModelHelper;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.model.HomeNameModel;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.RoomCache;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.user.family.authority.device.AddAlarmHostFinishActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.popup.DeviceSetSelectRoomPopup;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.util.List;

public class DeviceSettingActivity extends BaseActivity {

    /**
     * Rebuilt by initDeviceModifyTask in onCreate and again each time the room popup opens. Its
     * callback reads jumpAfterSave and roomIdBeforeSelect to choose between rolling back, staying
     * on the screen or leaving it.
     */
    private ModifyDeviceRequest deviceModifyTask;
    private Device device;
    private EditTextWithCompound deviceNameEditText;
    private TextView roomView;
    private TextView roomNameView;
    private DeviceSetSelectRoomPopup roomSelectPopup;
    /**
     * Set only by initAddSuccessViews. With exactly one entry, that entry becomes the edited
     * device. With more than one, name editing is hidden and save just opens MainActivity.
     */
    private List<Device> addSuccessDeviceList; //通过scheme跳转设置设备名称
    private View deviceNameLayout;
    /**
     * True when the request came from save and false when it came from a room pick. On success,
     * true means leave the screen. On failure, false means restore the previous room.
     */
    private boolean jumpAfterSave;
    private String addDeviceScheme;
    private String deviceTypeName;
    private TextView addDeviceTipView;
    /**
     * The device's room id captured just before the popup overwrites it, so a failed room change
     * can put the old value back.
     */
    private String roomIdBeforeSelect;
    private static final String TAG = "DeviceSettingActivity";

    /**
     * Handles renames that save routes through modifyHomeName. On success, alarm gateway types go
     * to the finish screen and every other type closes all activities except MainActivity.
     */
    private HomeNameModel nameTask = new HomeNameModel(this) {
        @Override
        public void onModifyResult(String uid, long requestId, int result) {
            // The reply can arrive after the screen has closed. Returning early keeps it from
            // dismissing dialogs or starting activities from a dead activity.
            if (isFinishingOrDestroyed()) {
                return;
            }
            dismissDialog();
            if (result == 0) {
                if (DeviceTypeHelper.getInstance().isType113Device(device) || DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
                    // 实体报警网关
                    Intent intent = new Intent(DeviceSettingActivity.this, AddAlarmHostFinishActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                    finish();
                } else {
                    Logger2.getCommLogger().logWarn(uid + "不是报警网关，跳转到首页");
                    ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                }

            } else {
                // Result 10277 shows the timeout text, and any other nonzero code is passed to
                // ToastUtil.showErrorCode.
                if (result == 10277) {
                    ToastUtil.showToast(getString(R.string.TIMEOUT));
                } else {
                    ToastUtil.showErrorCode(result);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_setting_activity);

        Intent intent = getIntent();
        // A missing scheme becomes an empty string, so isKnownCameraModel and save never receive
        // null.
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        device = (Device) intent.getSerializableExtra("device");
        Logger2.getCommDebugLogger().logDebug("device: " + device);

        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // A known camera scheme means the screen was opened after a scan-to-add flow. The device
        // then comes from the add_success_device_list extra instead of the device extra alone.
        if (CameraModelHelper.isKnownCameraModel(addDeviceScheme)) {
            initAddSuccessViews();
        } else {
            if (device == null) {
                finish();
            }
            initViews();
        }
        // Runs after either branch has set up its views. Both save and the room popup call
        // deviceModifyTask, so it must exist before any click.
        initDeviceModifyTask();
    }



    /**
     * 修改设备名称任务
     */
    private void initDeviceModifyTask() {
        deviceModifyTask = new ModifyDeviceRequest(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                Logger2.getCommDebugLogger().logDebug("result:" + result);
                dismissDialog();
                // On failure, a room-only change (jumpAfterSave false) restores the room id
                // captured in onSelect so the local device keeps its old room. The error is shown
                // and nothing navigates.
                if (result != 0) {
                    if (!jumpAfterSave) {
                        device.setRoomId(roomIdBeforeSelect);
                    }
                    ToastUtil.showErrorCode(result);
                    return;
                }
                if (DeviceTypeHelper.getInstance().isType43Device(device)) {
                    StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_AddSuccessfully_Save), null);
                }
                // After success, the new room is remembered for this user and family, a "floor"
                // view event is posted, and the room label is reloaded from RoomDao.
                RoomCache.setRoomStore(DeviceSettingActivity.this, DeviceSettingActivity.this.userId,
                        DeviceSettingActivity.this.familyId, device.getRoomId());
                ViewEvent.postViewEvent("floor");
                Room room = RoomDao.getInstance().findRoomById(device.getRoomId());
                if (room != null && roomNameView != null) {
                    String floorAndRoom = RoomFloorUtils.getFloorAndRoomName(room.getRoomId(), FamilyCache.getCurrentFamilyId());
                    roomNameView.setText(floorAndRoom);
                }
                // Only a save from save() leaves the screen. A room pick keeps the user here.
                if (jumpAfterSave) {
                    if (DeviceTypeHelper.getInstance().isType113Device(device) || DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
                        // 实体报警网关
                        Intent intent = new Intent(DeviceSettingActivity.this, AddAlarmHostFinishActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(DeviceSettingActivity.this, MainActivity.class);
                        intent.putExtra("tab", 0);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        };
    }

    /**
     * 系统返回键的时候保存房间和名称
     */
    @Override
    public void onBackPressed() {
        // Back runs the same save as the button. With no network or an empty name it only shows a
        // toast and the screen stays open.
        save(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 144 reopens the room popup.
        if (requestCode == 144) {
            showRoomSelectPopup();
        }
    }

    private void initViews() {
        roomView = (TextView) findViewById(R.id.tvRoom);
        roomNameView = (TextView) findViewById(R.id.tvRoomName);
        deviceNameEditText = (EditTextWithCompound) findViewById(R.id.deviceNameEditText);
        deviceNameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(
                R.color.white));
        if (device == null) {
            finish();
            return;
        }

        String deviceName = device.getDeviceName();
        // Models matched by isWifiModelFlagOne have the input restriction of the name field turned
        // off.
        if (DeviceTypeHelper.getInstance().isWifiModelFlagOne(device.getModel())) {
            deviceNameEditText.setNeedRestrict(false);
        }

        roomView.setOnClickListener(this);
        roomNameView.setOnClickListener(this);
        deviceNameEditText.setText("" + deviceName);
        // Names are capped at 32 characters, and the cursor is placed after the existing text.
        deviceNameEditText.setMaxLength(32);
        deviceNameEditText.setSelection(deviceNameEditText.length());
        final Room room = RoomDao.getInstance().findRoomById(device.getRoomId());

        if (room != null) {
            String floorAndRoom = RoomFloorUtils.getFloorAndRoomName(room.getRoomId(), FamilyCache.getCurrentFamilyId());
            roomNameView.setText(floorAndRoom);
        }
        hideRoomViews();

        addDeviceTipView = (TextView) findViewById(R.id.addDeviceTip);
        // The tip icon is replaced only when a theme color is set. setBounds with the drawable's
        // minimum size is needed because setCompoundDrawables uses the bounds as given.
        if(!StringUtil.isEmpty(AppSettingUtil.getTopicColor())) {
            Drawable drawable = ThemeDrawableFactory.getInstance().getApSuccessDrawable(mContext);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addDeviceTipView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 设备类型为113时隐藏房间选择
     */
    private void hideRoomViews() {
        // Type 113 devices lose the room row and its divider, so their room can't be picked from
        // this screen.
        if (device != null && device.getDeviceType() == 113) {
            roomView.setVisibility(View.GONE);
            roomNameView.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    /**
     * Button and back handler. It checks the network first, then either finishes a multi-device
     * add or validates the name and sends one of the two requests.
     */
    public void save(View view) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showToast(getString(R.string.net_not_connect));
            return;
        }
        // When several camera devices were added, no name is edited and saving only opens
        // MainActivity and closes this screen.
        if (CameraModelHelper.isKnownCameraModel(addDeviceScheme) && addSuccessDeviceList != null && addSuccessDeviceList.size() > 1) {
            Intent intent = new Intent(DeviceSettingActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            String name = deviceNameEditText.getText().toString();

            // An empty name is rejected before any dialog or request starts.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(getString(R.string.device_setting_name_empty));
                return;
            }
            if (device != null) {
                showDialogNow();
                // Types 44, 45, 113 and 114, except MixPad host models, are renamed through
                // nameTask, which sends only the uid and name. All other types go through
                // modifyDevice together with the current room, and jumpAfterSave is set so success
                // leaves the screen.
                if (DeviceTypeHelper.getInstance().isType44Or45Or113Or114(device.getDeviceType()) && !DeviceTypeHelper.isMixpadHostModel(device.getModel())) {
                    String uid = device.getUid();
                    nameTask.modifyHomeName(userName, uid, name);
                } else {
                    jumpAfterSave = true;
                    String userName = UserAccountStore.getLastLoginUserName(this);
                    // A null IR device id is sent as "0".
                    String outDevice = device.getIrDeviceId() == null ? "0" : device.getIrDeviceId();
                    deviceModifyTask.modifyDevice(device.getUid(), userName, name, device.getDeviceType(), device.getRoomId(),
                            outDevice, device.getDeviceId(), null);
                }
            }
        }
    }

    /**
     * 初始化扫描二维码添加设备成功后跳转过来的View
     */
    private void initAddSuccessViews() {
        addDeviceTipView = (TextView) findViewById(R.id.addDeviceTip);
        if(!StringUtil.isEmpty(AppSettingUtil.getTopicColor())) {
            Drawable drawable = ThemeDrawableFactory.getInstance().getApSuccessDrawable(mContext);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addDeviceTipView.setCompoundDrawables(null, drawable, null, null);
        }
        deviceNameLayout = findViewById(R.id.deviceNameLinearLayout);
        Button saveButton = (Button) findViewById(R.id.saveButton);
        deviceNameEditText = (EditTextWithCompound) findViewById(R.id.deviceNameEditText);
        deviceNameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(
                R.color.white));

        roomView = (TextView) findViewById(R.id.tvRoom);
        roomNameView = (TextView) findViewById(R.id.tvRoomName);
        roomView.setOnClickListener(this);
        roomNameView.setOnClickListener(this);

        // Unchecked cast from the serializable extra. A null or empty list leaves the device taken
        // from the device extra and the layout unchanged.
        addSuccessDeviceList = (List<Device>) getIntent().getSerializableExtra("add_success_device_list");
        if (addSuccessDeviceList != null && addSuccessDeviceList.size() == 1) {
            device = addSuccessDeviceList.get(0);
            saveButton.setText(R.string.save);
            String deviceName = device.getDeviceName();
            if (DeviceTypeHelper.getInstance().isWifiModelFlagOne(device.getModel())) {
                deviceNameEditText.setNeedRestrict(false);
            }
            deviceNameEditText.setText("" + deviceName);
            deviceNameEditText.setMaxLength(32);
            deviceNameEditText.setSelection(deviceNameEditText.length());
            Room room = RoomDao.getInstance().findRoomById(device.getRoomId());
            if (room != null) {
                roomNameView.setText(RoomFloorUtils.getFloorAndRoomName(room.getRoomId(), FamilyCache.getCurrentFamilyId()));
            }

        } else if (addSuccessDeviceList != null && addSuccessDeviceList.size() > 1) {
            // The count is passed as a string, e.g. three devices fill add_danale_device_n with
            // "3".
            addDeviceTipView.setText(getString(R.string.add_danale_device_n, (addSuccessDeviceList.size() + "")));
            deviceNameLayout.setVisibility(View.GONE);
            saveButton.setText(R.string.finish);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both room labels open the same popup.
        switch (v.getId()) {
            case R.id.tvRoom:
            case R.id.tvRoomName:
                showRoomSelectPopup();
                break;

            default:
                break;
        }
    }

    private void hideKeyboard(EditText editTextWithIcon) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextWithIcon.getWindowToken(), 0); //强制隐藏键盘
    }

    private void showRoomSelectPopup() {
        // A fresh request object is built each time before the popup opens.
        initDeviceModifyTask();
        hideKeyboard(deviceNameEditText);

        // The popup is created once and reused. Each show call passes the device's current room
        // id.
        if (roomSelectPopup == null) {
            roomSelectPopup = new DeviceSetSelectRoomPopup(mContext) {
                @Override
                public void onSelect(Floor floor, Room room) {
                    Logger2.getCommLogger().logDebug("floor:" + floor + ",room:" + room);
                    // If no room is chosen, an empty room id is sent.
                    String roomId = "";
                    if (room != null) {
                        roomId = room.getRoomId();
                    }
                    // The old room is captured before setRoomId, so the failure branch of
                    // deviceModifyTask can restore it.
                    roomIdBeforeSelect = device.getRoomId();
                    device.setRoomId(roomId);
                    showDialog();
                    // False marks this as a room-only request: success stays on the screen and
                    // failure rolls the room back.
                    jumpAfterSave = false;
                    deviceModifyTask.modifyDevice(device.getUid(), userName, device.getDeviceName(), device.getDeviceType(),
                            device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), null);
                }
            };
        }
        roomSelectPopup.show(device.getRoomId());
    }

}
