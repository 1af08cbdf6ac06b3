/*
 * Lets the user pick a new type for a device from a grid, sends the change and returns the device
 * to the caller with RESULT_OK. onCreate reads the device from the intent, and buildTypeItems
 * fills typeItems with one of three item sets chosen from the device. It also sets the style flags
 * and creates the modify-device callback. A click on a different type sends a modify request, and
 * on success the callback commits the type and calls finishSelection. Type 118 is handled
 * differently: it first loads the "deviceIr" table through LoadTableManager, and onLoadFinished
 * then opens EditCustomBoxKeyActivity. The deviceType field is the shared state that links the
 * click, the callback and finishSelection.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.device.bind.adapter.DeviceTypeAdapter;
import com.zenlavex.homemate.model.ModifyDeviceRequest;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.ProductGroups;
import com.zenlavex.homemate.util.ProtocolVersionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadTableManager.LoadTableListener {

    private DeviceTypeAdapter adapter;

    private Device device;

    /**
     * Holds the type the user last clicked, or the device's own type at start. onItemClick writes
     * it before sending the request, and the callback and finishSelection read it later, so it
     * must keep the requested value until the result arrives.
     */
    int deviceType = 0;

    /**
     * Filled once by buildTypeItems before the adapter is built, and the order in which items are
     * added is the order of the grid cells.
     */
    private List<ImageName> typeItems = new ArrayList<>();
    private View backgroundView;
    private View bottomLine;
    /**
     * Stays empty until buildTypeItems copies the device model into it, and onCreate reads it only
     * after that call.
     */
    private String deviceModel = "";
    /**
     * Each of the three branches in buildTypeItems sets this to true, so the white-style block in
     * onCreate runs after the build.
     */
    private boolean useWhiteStyle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_type);
        // The intent must carry a Device under "device", because the next lines call its methods
        // directly.
        device = (Device) getIntent().getSerializableExtra("device");
        backgroundView = findViewById(R.id.ll_bg);
        bottomLine = findViewById(R.id.view_bottom_line);
        GridView listView = (GridView) findViewById(R.id.type_gv);

        // Must run before the adapter is created, since it fills typeItems and sets deviceModel
        // and useWhiteStyle, which the lines below read.
        buildTypeItems();

        deviceType = device.getDeviceType();

        // The adapter gets the device's current type so it can mark the matching cell.
        adapter = new DeviceTypeAdapter(mContext, typeItems, device.getDeviceType());
        if (useWhiteStyle) {
            backgroundView.setBackgroundResource(R.color.white);
            bottomLine.setVisibility(View.GONE);
            // Only models in the first product group switch the grid to two columns, which matches
            // the six-item set that buildTypeItems builds for them.
            if (isSpecialModel(deviceModel)) {
                listView.setNumColumns(2);
            }
            adapter.setSelectMode(useWhiteStyle);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Picks one item set. Camera child devices get eight items and first-group models get six
     * items with their own type ids. All other devices get five items plus a sixth cell, which
     * holds the repeater or a placeholder depending on the gateway.
     */
    private void buildTypeItems() {

        ImageName awning = new ImageName(70, R.drawable.btn_set_device_type_awning, R.string.device_type_curtain_awning_70);
        ImageName windProtection = new ImageName(126, R.drawable.btn_set_device_type_wind_protection, R.string.device_type_curtain_wind_protection_126);
        ImageName rollerShutter = new ImageName(127, R.drawable.btn_set_device_type_roller_shutter, R.string.device_type_curtain_roller_shutter_127);

        ImageName curtain = new ImageName(73, R.drawable.btn_set_device_type_curtain, R.string.device_type_SCREEN_3);
        ImageName pushWindow = new ImageName(76, R.drawable.btn_set_device_type_push_window, R.string.device_type_CURTAIN_37);
        ImageName window = new ImageName(34, R.drawable.btn_set_device_type_window_curtain, R.string.device_type_CURTAIN_8);
        ImageName windowShade = new ImageName(75, R.drawable.btn_set_device_type_shade, R.string.device_type_WINDOW_SHADES_4);
        ImageName rollerShutters = new ImageName(74, R.drawable.btn_set_device_type_rolling_shutter, R.string.device_type_ROLLING_GATE_39);
        ImageName shutter = new ImageName(42, R.drawable.btn_set_device_type_shutter, R.string.device_type_ROLLER_SHUTTERS_42);

        // Type 118 is the one type that onItemClick and finishSelection send to the custom key
        // editor instead of returning a result.
        ImageName repeater = new ImageName(118, R.drawable.icon_fr_controlbox_selector, R.string.device_set_ir_repeater_self_define);

        // Placeholder item shown when the gateway cannot offer the repeater type
        ImageName defaultImage = new ImageName(-1, -1, -1);

        if (device != null) {
            deviceModel = device.getModel();
        }

        // Camera child devices get the eight-item set built above, with no check of the gateway.
        if (DeviceTypeHelper.isCameraChildDevice(device)) {
            typeItems.add(window);
            typeItems.add(shutter);
            typeItems.add(rollerShutter);

            typeItems.add(curtain);
            typeItems.add(rollerShutters);
            typeItems.add(pushWindow);

            typeItems.add(awning);
            typeItems.add(windProtection);

            useWhiteStyle = true;

        } else if (isSpecialModel(deviceModel)) {
            // First-group models reuse the curtain icons and strings but carry the type ids 109,
            // 4, 34, 111, 110 and 35.
            ImageName bigCurtain = new ImageName(109, R.drawable.btn_set_device_type_curtain, R.string.device_type_SCREEN_3);
            ImageName bigShutter = new ImageName(4, R.drawable.btn_set_device_type_shade, R.string.device_type_WINDOW_SHADES_4);
            ImageName bigWindow = new ImageName(34, R.drawable.btn_set_device_type_window_curtain, R.string.device_type_CURTAIN_8);
            ImageName bigRollerShutters = new ImageName(111, R.drawable.btn_set_device_type_rolling_shutter, R.string.device_type_ROLLING_GATE_39);
            ImageName bigPushWindow = new ImageName(110, R.drawable.btn_set_device_type_push_window, R.string.device_type_CURTAIN_37);
            ImageName roundCurtain = new ImageName(35, R.drawable.btn_set_device_type_shutter, R.string.device_type_CURTAIN_35);

            typeItems.add(roundCurtain);
            typeItems.add(bigWindow);

            typeItems.add(bigCurtain);
            typeItems.add(bigRollerShutters);

            typeItems.add(bigShutter);
            typeItems.add(bigPushWindow);

            useWhiteStyle = true;

        } else {

            // This default set uses selector icons. The gateway check below decides what fills the
            // sixth cell.
            ImageName screen = new ImageName(3, R.drawable.icon_fr_curtains_selector, R.string.device_type_SCREEN_3);
            ImageName curtain1 = new ImageName(8, R.drawable.icon_fr_window_selector, R.string.device_type_CURTAIN_8);
            ImageName rollingShutter = new ImageName(39, R.drawable.icon_fr_rolling_shutter_selector, R.string.device_type_ROLLING_GATE_39);
            ImageName pushWindow1 = new ImageName(37, R.drawable.icon_fr_pushwindow_selector, R.string.device_type_CURTAIN_37);
            ImageName shutter1 = new ImageName(42, R.drawable.icon_fr_shutter_selector, R.string.device_type_ROLLER_SHUTTERS_42);

            typeItems.add(curtain1);
            typeItems.add(shutter1);

            typeItems.add(screen);
            typeItems.add(rollingShutter);
            typeItems.add(pushWindow1);

            String uid = device.getUid();
            // The gateway is looked up by the device uid. If none is found, or its software
            // version fails isVersion350100OrLater, the placeholder takes the sixth cell instead
            // of the repeater.
            Gateway gateway = GatewayDao.getInstance().getGateway(uid);
            if (gateway != null) {
                if (ProtocolVersionUtil.isVersion350100OrLater(gateway.getSoftwareVersion())) {
                    typeItems.add(repeater);
                } else {
                    typeItems.add(defaultImage);
                }
            } else {
                typeItems.add(defaultImage);
            }
            useWhiteStyle = true;
        }

        // The callback is created here so that deviceCallback exists before any click can send a
        // request.
        createCallback();
    }

    private ModifyDeviceRequest deviceCallback;

    private void createCallback() {
        deviceCallback = new ModifyDeviceRequest(mContext) {
            @Override
            public void onModifyDeviceResult(String deviceId, long requestID, int errorCode) {
                super.onModifyDeviceResult(deviceId, requestID, errorCode);
                // An errorCode of 0 commits the new type to the device and finishes the selection.
                // 10277 shows the TIMEOUT string. Any other code is first passed to
                // showToastIfCodeValid, and showErrorCode runs only when that returns false.
                if (errorCode == 0) {
                    SelectDeviceTypeActivity.this.device.setDeviceType(SelectDeviceTypeActivity.this.deviceType);
                    finishSelection();
                } else if (errorCode == 10277) {
                    dismissDialog();
                    ToastUtil.showToast(getString(R.string.TIMEOUT));
                } else {
                    dismissDialog();
                    boolean result = ToastUtil.showToastIfCodeValid(errorCode);
                    if (!result) {
                        ToastUtil.showErrorCode(errorCode);
                    }
                }
            }
        };
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item id of -1 is logged and ignored. The placeholder item is built with -1 values.
        int type = (int) adapter.getItemId(position);
        if (type == -1) {
            Logger2.getDeviceLogger().logWarn("the item id " + type + " is invalid");
            return;
        }
        deviceType = (int) adapter.getItemId(position);
        // When the type is unchanged, no request is sent. Type 118 opens the key editor directly,
        // and any other type returns the device as it is.
        if (deviceType == device.getDeviceType()) {
            showDialog();
            if (deviceType == 118) {
                IntentUtil.startDeviceActivity(this, EditCustomBoxKeyActivity.class, device);
                finish();
            } else {
                finishSelection();
            }
        } else {
            // The adapter takes the new type before the request is sent; the device takes it
            // only on a successful result, which then returns the device with that type.
            adapter.setSelectedId(deviceType);
            showDialog();
            deviceCallback.modifyDevice(device.getUid(),
                    device.getUserName(),
                    device.getDeviceName(),
                    deviceType,
                    device.getRoomId(),
                    device.getIrDeviceId(),
                    device.getDeviceId(),
                    null);
        }
    }

    /**
     * For type 118 the dialog stays open while the IR table loads, and onLoadFinished opens the
     * editor. Any other type dismisses the dialog and returns the device, which now has its new
     * type, under "device" with RESULT_OK.
     */
    private void finishSelection() {
        if (deviceType == 118) {
            // The listener is added before startLoad so that onLoadFinished hears this load.
            // onDestroy removes it again.
            LoadTableManager.getInstance(mAppContext).addListener(SelectDeviceTypeActivity.this);
            LoadTableManager.getInstance(mAppContext).startLoad(LoadParam.getLoadFamilySingleTableParam(mAppContext, familyId, "deviceIr"));
        } else {
            dismissDialog();
            Intent intent = new Intent();
            intent.putExtra("device", device);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    private boolean isSpecialModel(String model) {
        return ProductGroups.isInFirstGroup(model);
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean isLoaded, int status) {
        dismissDialog();
        // The editor opens only when status is 0, the activity is still alive and a target is
        // present. Any non-zero status shows that code as an error. A zero status otherwise only
        // dismisses the dialog.
        if (status == 0 && !isFinishingOrDestroyed() && loadTarget != null) {
            Logger2.getLoadLogger().logInfo((Object) (loadTarget.tableName + "读表完成"));
            IntentUtil.startDeviceActivity(this, EditCustomBoxKeyActivity.class, device);
            finish();
        } else if (status != 0) {
            ToastUtil.showErrorCode(status);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that finishSelection may have added.
        LoadTableManager.getInstance(ViHomeProApp.getSharedContext()).removeListener(SelectDeviceTypeActivity.this);
    }
}
