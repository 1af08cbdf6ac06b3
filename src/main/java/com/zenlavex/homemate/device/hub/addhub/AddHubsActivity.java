/*
 * Screen that lists hubs found for adding and carries out what AddHubPresenterImpl asks for: the
 * presenter gets the launch intent in onCreate and then drives the view through the
 * AddHubContract.AddHubView callbacks for the list, progress, refresh banner, reset dialog,
 * failures and success. When a "ble_device" extra came with the intent, a successful add passes
 * that lock device on to a BLE setup screen and trims the activity stack. The bottom add-device
 * button starts a ZigBee device search whose results go to a ZigBeeAddController. onDestroy
 * releases the presenter and stops the controller.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.hub.ZigBeeAddController;
import com.zenlavex.homemate.device.manage.add.AddVicenterTipActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.manage.add.DeviceSearchCallback;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 添加网关的代码，包括网关的bind操作。
 */
public class AddHubsActivity extends BaseActivity implements AddHubContract.AddHubView, ProgressDialogFragment.OnCancelClickListener {

    /**
     * 回调设备设置界面
     */
    public static final int REQUEST_CODE_DEVICE_SELECT = 1;
    /**
     * Only REQUEST_CODE_DEVICE_SELECT is handled in onActivityResult.
     */
    public static final int REQUEST_CODE_HUB_CONFIG = 2;
    public static final int REQUEST_CODE_ZIGBEE_ADD = 666;
    private LinearLayout topLayout;
    private RelativeLayout rootLayout;
    private LinearLayout bottomLayout;
    private TextView gotoHomeText;

    private ListView hubListView;

    private LinearLayout hubNotFoundLayout;
    private AddHubAdapter hubAdapter;
    private AddHubPresenterImpl presenter;
    private HubResetDialog resetDialog;
    private View headerLineView;
    private View footerLineView;
    private View bottomLine;

    private TextView addDeviceText;
    /**
     * 通过蓝牙添加锁
     */
    private Device bleDevice;
    //ZigBee
    private ZigBeeAddController hubController;
    /**
     * Set only when a ZigBee search returns exactly one device with a Mixpad host model; otherwise
     * it keeps its earlier value and is still passed to startWithDevices.
     */
    private Device hubDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hub);
        rootLayout = findViewById(R.id.rl_parent);
        bottomLayout = findViewById(R.id.ll_bottom);
        topLayout = findViewById(R.id.ll_top);
        hubNotFoundLayout = findViewById(R.id.ll_hub_not_found);
        gotoHomeText = findViewById(R.id.tv_goback_home);
        addDeviceText = findViewById(R.id.tv_add_device);
        bottomLine = findViewById(R.id.view_bottom_line);
        gotoHomeText.setOnClickListener(this);
        addDeviceText.setOnClickListener(this);
        // The tip replaces the add-device text only when both extras are non-empty and the scheme
        // is not host/hostDefault; otherwise the layout's text stays.
        String addDeviceScheme = getIntent().getStringExtra("add_device_scheme");
        String deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        if (!TextUtils.isEmpty(addDeviceScheme) && !TextUtils.isEmpty(deviceTypeName)) {
            // String.format throws if the resource's format specifiers don't fit the single
            // argument; the error is logged and the default text is kept.
            try {
                if (!addDeviceScheme.equals("host/hostDefault")) {
                    String tip = String.format(getString(R.string.add_hub_contine_add_zigbee_device), deviceTypeName);
                    addDeviceText.setText(tip);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        //获取一个device,表示已经添加了锁
        bleDevice = (Device) getIntent().getSerializableExtra("ble_device");
        // The activity is both context and view for the presenter, and the intent goes to it
        // before the ZigBee controller is created.
        presenter = new AddHubPresenterImpl(this, this);
        presenter.handleIntent(getIntent());
        initHubController();
    }

    @Override
    public void showHubList(List<AddHubBean> addHubBeans) {
        Logger2.getCommLogger().logInfo("addHubBeans:" + addHubBeans);
        // The first call creates the list and adapter and adds the divider header and footer only
        // if that first list is non-empty; later calls just swap the data.
        if (hubAdapter == null) {
            hubListView = findViewById(R.id.lv_hub_list);
            if (CollectionUtils.isNotEmpty(addHubBeans)) {
                headerLineView = View.inflate(this, R.layout.layout_all_line_normal, null);
                footerLineView = View.inflate(this, R.layout.layout_all_line_normal, null);
                hubListView.addHeaderView(headerLineView, null, false);
                hubListView.addFooterView(footerLineView, null, false);
            }
            hubAdapter = new AddHubAdapter(presenter, addHubBeans);
            hubListView.setAdapter(hubAdapter);
        } else {
            hubAdapter.setHubs(addHubBeans);
        }
        // An empty list removes the dividers; any exception from the removal is logged and
        // ignored, and removed dividers are not added back by later calls.
        if (CollectionUtils.isEmpty(addHubBeans)) {
            try {
                hubListView.removeHeaderView(headerLineView);
                hubListView.removeFooterView(footerLineView);
            } catch (Exception e) {
                Logger2.getCommDebugLogger().logException(e);
            }

        }
    }

    @Override
    public void updateProgress(int progress) {
        boolean showDialog;
        // Progress 0 shows a progress dialog whose cancel stops the presenter's check; any other
        // value, such as 100, dismisses it.
        if (progress == 0) {
            showDialog = true;
        } else
            showDialog = false;
        Logger2.getCommLogger().logDebug("showDialog:" + showDialog);
        if (showDialog) {
            showDialogNow();
            showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                @Override
                public void onCancelClick(View view) {
                    presenter.stopChecking();
                }
            });
        } else {
            dismissDialog();
        }
    }

    @Override
    public void setRefreshing(boolean show) {
        Logger2.getCommLogger().logDebug("show:" + show);
        // The top banner follows the flag; when refreshing ends the root background turns white,
        // and a later true does not change it back.
        topLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            rootLayout.setBackgroundResource(R.drawable.common_view_bg_white_ffffff);
        }
    }

    @Override
    public void setBindingProgress(boolean show) {
        Logger2.getCommLogger().logDebug("show:" + show);
        // The not-found layout serves as the binding indicator: true shows it and false hides it.
        hubNotFoundLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAddHubDialog(AddHubBean addHubBean) {
        Logger2.getCommLogger().logDebug("addHubBean:" + addHubBean);
        int modelType;
        String contentMsg;
        // Non-small hubs get type 44, which shows the image in the reset dialog; small hubs get 45
        // and no image. The value is only compared in showResetDialog.
        if (!addHubBean.isMinHub()) {
            contentMsg = getString(R.string.vicenter_add_reset_vih_tip1) + "\n\n" + getString(R.string.vicenter_add_reset_vih);
            modelType = 44;
        } else {
            contentMsg = getString(R.string.vicenter_add_reset_hub_tip1) + "\n\n" + getString(R.string.vicenter_add_reset_hub);
            modelType = 45;
        }
        showResetDialog(contentMsg, modelType);
    }


    private void showResetDialog(String contentMsg, int deviceType) {
        Logger2.getCommLogger().logDebug("deviceType:" + deviceType);
        // Nothing is shown once the activity is finishing or destroyed; an earlier dialog is
        // dismissed first so only one reset dialog is tracked.
        if (!this.isFinishingOrDestroyed()){
            if (resetDialog != null) {
                resetDialog.dismissSafely();
            }
            resetDialog = new HubResetDialog();
            resetDialog.setTitle(getString(R.string.vicenter_add_reset_title));
            resetDialog.setContent(contentMsg);
            Bundle bundle = new Bundle();
            bundle.putBoolean("resetDialog", true);

            if (deviceType == 44) {
                resetDialog.setImageVisibility(View.VISIBLE);
            } else {
                resetDialog.setImageVisibility(View.GONE);
            }
            // Uses the framework fragment manager, matching HubResetDialog's
            // android.app.DialogFragment base, with an empty tag.
            resetDialog.show(getFragmentManager(), "");
        }else{
            Logger2.getCommLogger().logWarn("Activity is destroyed.");
        }

    }

    @Override
    public void showLoading() {
        Logger2.getCommLogger().logDebug("Hide bottom view");
        // Hides the whole bottom bar; setButtonEnabled makes it visible again.
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void setButtonEnabled(boolean show) {
        //是否显示"回首页"
        Logger2.getCommLogger().logDebug("Show bottom view.isShowGotoMainView:" + show);
        bottomLayout.setVisibility(View.VISIBLE);
        // Once the bar is back, the add-device button always shows; only the home button and its
        // divider line follow the flag.
        gotoHomeText.setVisibility(show ? View.VISIBLE : View.GONE);
        addDeviceText.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String name) {
        Logger2.getCommLogger().logDebug(name + " is old hub,need to upgrade.");
        if (isFinishingOrDestroyed()) {
            return;
        }
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showSingleKnowBtnDialog(this.getString(R.string.add_hub_upgrade_tip));
    }

    @Override
    public void showAddFailed(String name, int addHubError) {
        String content = null;
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Codes 112, 113 and 68 each get a dialog with their own string, and every other code goes
        // to ToastUtil.showErrorCode; for example 113 shows BIND_HUB_NOT_SUPPORT_MINIHUB.
        if (addHubError == 112
                || addHubError == 113
                || addHubError == 68) {
            switch (addHubError) {
                case 112:
                    content = this.getString(R.string.BIND_HUB_REJECTED_EXIST_MINIHUB);
                    break;
                case 113:
                    content = this.getString(R.string.BIND_HUB_NOT_SUPPORT_MINIHUB);
                    break;
                case 68:
                    content = this.getString(R.string.add_hub_upgrade_tip);
                    break;
            }
            showInfoDialog(content);
        } else {
            ToastUtil.showErrorCode(addHubError);
        }
    }

    @Override
    public void onAddSuccess(String uid) {
        // Only the BLE lock flow reacts here; without bleDevice a successful add changes nothing
        // on this screen.
        if (bleDevice != null) {
            showLoading();
            // With an invalid uid a non-cancelable two-button dialog appears: the first button
            // closes every screen except the main and lock screens and finishes this one, and the
            // second only dismisses the dialog.
            if (!DeviceTypeHelper.isValidUid(uid)) {
                CustomizeDialog customizeDialog = new CustomizeDialog(this);
                customizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Logger2.getBleLogger().logVerbose("点击了重新设置按钮：");
                    }
                });
                customizeDialog.setCancelable(false);
                customizeDialog.setMultipleBtnText(getString(R.string.finish), getString(R.string.dialog_button_add_new_hub));
                if (!StringUtil.isEmpty(fontColor)) {
                    final int color = Color.parseColor(fontColor);
                    customizeDialog.btnTextColor(color, color);
                }
                customizeDialog.showMultipleBtnCustomDialog(
                        getString(R.string.dialog_content_add_new_hub)
                        , 2, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName() , SmartLockActivity.class.getName());
                                AddHubsActivity.this.finish();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                customizeDialog.dismiss();
                            }
                        });
            } else {
                // An open BLE connection to the lock's address goes straight to
                // BleDeviceConfig2Activity; otherwise CommonBleConnectActivity starts with the
                // device and the name of the screen to open once connected.
                if (BleUartManager.getInstance().isConnected(bleDevice.getBlueExtAddr())) {
                    //以前已经配过网
                    ActivityStackManager.getInstance().finishActivitiesExcept(MainActivity.class.getName() , SmartLockActivity.class.getName());
                    IntentUtil.startDeviceActivity(this, BleDeviceConfig2Activity.class, bleDevice);
                } else {
                    //第一次配网
                    Intent intent = new Intent();
                    intent.putExtra("device", bleDevice);
                    intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
                    ActivityStackManager.getInstance().finishActivitiesExcept( MainActivity.class.getName() , SmartLockActivity.class.getName());
                    IntentUtil.startActivityWithIntent(this, CommonBleConnectActivity.class, intent);
                }
                // In both branches the two add-flow screens are closed and this activity finishes.
                ActivityStackManager.getInstance().finishActivitiesNamed(DeviceAddTwoPageActivity.class.getName() , AddVicenterTipActivity.class.getName());
                finish();
            }
        }

    }

    private void initHubController() {
        // The controller is given familyId as it stands when onCreate runs.
        hubController = new ZigBeeAddController(this, familyId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_goback_home:
                Logger2.getCommLogger().logDebug("回首页");
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tv_add_device:
                Logger2.getCommLogger().logDebug("zigbee 设备组网");
                startZigbeeNetworking();
                break;
        }
    }


    private void startZigbeeNetworking() {
        // Searches the family's devices. onDevicesFound shows a progress dialog whose cancel
        // aborts the controller, then starts a plain ZigBee add when there are no devices, or
        // passes the found devices and any single Mixpad host to startWithDevices.
        new DeviceSearchCallback(this) {
            @Override
            public void onHubMissing(String familyId) {
                super.onHubMissing(familyId);
                Logger2.getCommLogger().logWarn("No hub at family " + familyId);
            }

            @Override
            public void onDevicesFound(List<Device> devices) {
                AddHubsActivity.this.showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(View view) {
                        AddHubsActivity.this.hubController.cancelProcessing();
                    }
                });
                // Picks out a lone Mixpad host; with two or more devices hubDevice keeps its
                // previous value.
                if (!isEmptyDevices(devices) && devices != null && devices.size() == 1) {
                    if (DeviceTypeHelper.isMixpadHostModel(devices.get(0).getModel())) {
                        AddHubsActivity.this.hubDevice = devices.get(0);
                    }
                }
                if (isEmptyDevices(devices)) {
                    AddHubsActivity.this.hubController.startAddZigBee();
                } else {
                    AddHubsActivity.this.hubController.startWithDevices(toHubDevices(devices), AddHubsActivity.this.hubDevice);
                }
            }
        }.searchDevices(familyId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a device-select result that carries a device extra renames a hub, matched in the
        // adapter by uid.
        if (REQUEST_CODE_DEVICE_SELECT == requestCode && data != null
                && data.hasExtra("device")) {
            Device device = (Device) data.getSerializableExtra("device");
            Logger2.getCommLogger().logDebug("device:" + device);
            if (device != null) {
                hubAdapter.updateHubName(device.getUid(), device.getDeviceName());
            }
        }
    }


    /**
     * 展示提示信息弹窗
     *
     * @param infoPushMsg 提示信息
     */
    private void showInfoDialog(String infoPushMsg) {
        Logger2.getCommLogger().logDebug("content:" + infoPushMsg);
        // An empty message closes the screen instead of showing an empty dialog.
        if (TextUtils.isEmpty(infoPushMsg)) {
            Logger2.getCommLogger().logError("InnfoPushMsg is null");
            this.finish();
            return;
        }
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showSingleKnowBtnDialog(infoPushMsg);
    }

    @Override
    protected void onDestroy() {
        // Presenter and ZigBee controller are stopped together with the screen.
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        if (hubController != null) {
            hubController.stopProcessing();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the bottom bar hidden in the lock flow each time the screen comes back to the
        // front.
        if (bleDevice != null) {
            showLoading();
        }
    }

    @Override
    public void onCancelClick(View view) {

    }
}
