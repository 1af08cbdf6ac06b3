/*
 * Base screen for smart-lock pages that must reach a lock over Bluetooth. Subclasses call
 * connectToDevice or connectToDeviceWithCallback, which stores the address and callback, attaches
 * a state listener to the shared BluetoothLockManager and starts connecting. The listener turns
 * manager states into overridable hooks and into dialogs for unsupported Bluetooth, a missing
 * location permission or location being off. onStop releases the manager. onResume closes the
 * screen when the device record is gone or permission was refused; after the user comes back from
 * a settings page it rebuilds the manager and reconnects with the stored address and callback.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.device.BluetoothHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.BluetoothLockManager;
import com.zenlavex.homemate.event.ApSocketEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.location.LocationSettingsHelper;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

public class BaseBleConnectActivity extends BaseActivity implements ProgressDialogFragment.OnCancelClickListener {

    /**
     * Read from the "device" extra in onCreate and replaced in onResume with the newest stored
     * record. It must be non-null after onResume, because deleteDevice and subclasses read its
     * fields.
     */
    protected Device device;
    /**
     * Created lazily by deleteDevice and reused for later delete requests.
     */
    DeleteDeviceRequest deleteController;
    /**
     * Last address passed to connectToDeviceWithCallback. onResume and onActivityResult reconnect
     * with it, so it stays null until a subclass has started a connection.
     */
    private String bleAddress;
    private BluetoothHelper bleScanner;
    /**
     * Fetched from the BluetoothLockManager singleton by initBleManager and nulled by
     * releaseBleManager on each onStop, so every use goes through initBleManager first.
     */
    private BluetoothLockManager bleConnectManager;
    /**
     * Callback given with the last connect request and reused on reconnects; null when
     * connectToDevice was used.
     */
    private BluetoothLockManager.ConnectCallback connectCallback;
    /**
     * Runtime simple class name. It is matched against CommonBleConnectActivity's name to decide
     * whether a refused permission or location prompt closes the screen; BleAddMemberActivity, for
     * example, doesn't contain that name, so those paths leave it open.
     */
    private String className;
    /**
     * Shared by the connect-fail, not-supported and both location dialogs. Each show method
     * dismisses the previous one first, and onResume skips reconnecting while this dialog is still
     * showing.
     */
    protected CustomizeDialog dialog; // 提示弹窗
    protected NavigationBar navigationBar;
    /**
     * Set when the user leaves for system location settings from showLocationPermissionDialog;
     * onResume clears it and checks whether location is now on.
     */
    private boolean openLocationSettings;
    /**
     * Set when the user leaves for app permission settings from showLocationSettingsDialog;
     * onResume clears it and checks the coarse location permission. It is tested before
     * openLocationSettings, so only one of the two branches runs per resume.
     */
    private boolean needLocationPermission;
    /**
     * Set only for CommonBleConnectActivity-named screens after a refusal the system can still ask
     * about again; the next onResume then closes the screen.
     */
    private boolean permissionDenied;

    /**
     * Kept apart from dialog so the socket error prompt doesn't replace a connection or location
     * prompt.
     */
    private CustomizeDialog tipDialog; // 提示弹窗

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent(this);
        // May be null; onResume finishes the screen in that case.
        device = (Device) getIntent().getSerializableExtra("device");
        // 获取当前实例的类名
        className = this.getClass().getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 2001, RESULT_OK rebuilds the manager and connects again with the stored
        // address and callback; any other result closes the screen.
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                initBleManager();
                bleConnectManager.connectWithCallback(this, bleAddress, connectCallback);
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        unregisterEvent(this);
        super.onDestroy();
    }

    /**
     * Reacts only while the screen is visible, and only to events whose result is 10258 and whose
     * uid equals the device uid. An earlier tip is dismissed first, and the new dialog's only
     * button closes the screen.
     */
    public void onEventMainThread(ApSocketEvent event) {
        if (isVisible() && event != null && device != null) {
            if (event.getResult() == 10258) {
                String eventUid = event.getUid();
                String deviceUid = device.getUid();
                if (eventUid != null && deviceUid != null && eventUid.equals(deviceUid)) {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    tipDialog = new CustomizeDialog(this);
                    OnBtnClickL knowListener = new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            tipDialog.dismiss();
                            finish();
                        }
                    };
                    tipDialog.showSingleBtnDialog(getString(R.string.c1_socket_error),
                            new OnBtnClickL[]{knowListener});
                }
            }
        }
    }

    /**
     * Creates the helper on first use, then reports whether Bluetooth is currently on.
     */
    protected boolean isBleAvailable() {
        initBleHelper();
        return bleScanner.isBluetoothEnabled();
    }

    private void initBleHelper() {
        if (bleScanner == null) {
            bleScanner = new BluetoothHelper();
        }
    }

    /**
     * The state listener is set again on every call, even when the manager field was already set.
     */
    private void initBleManager() {
        if (bleConnectManager == null) {
            bleConnectManager = BluetoothLockManager.getInstance();
        }
        // Maps manager states to this class: scan start to onBleConnecting, onConnected to
        // onBleScanFinished, scan or connect failure to onBleConnectError, an unsupported device
        // to onDeleteRequested, Bluetooth off to an enable request, and permission or location
        // problems to the matching prompts.
        bleConnectManager.setStateListener(new BluetoothLockManager.StateListener() {
            @Override
            public void onScanStarted() {
                onBleConnecting();
            }

            @Override
            public void onDeviceUnsupported() {
                onDeleteRequested();
            }

            @Override
            public void onBluetoothUnsupported() {
                handleNotSupported();
            }

            @Override
            public void onBluetoothDisabled() {
                startBleScan();
            }

            @Override
            public void onConnected() {
                onBleScanFinished();
            }

            @Override
            public void onConnectFailed() {
                onBleConnectError();
            }

            @Override
            public void onConnectSuccess() {
                // Only hides the progress; subclasses get no hook for this state.
                hideLoadProgress();
            }

            @Override
            public void onScanFailed() {
                onBleConnectError();
            }

            @Override
            public void onScanTimeout() {
                //清除队列，防止还有多余的指令发送
                BleUartManager.getInstance().clearQueue();
                // Unlike a connect failure, a timeout shows only a toast and no retry dialog.
                showScanError();
            }

            @Override
            public void onPermissionDenied() {
                // 处理权限拒绝的情况
                BaseBleConnectActivity.this.onPermissionDenied();
            }

            @Override
            public void onLocationDisabled() {
                showLocationPermissionTip();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen stops, the manager is released and its listener detached; onResume
        // reconnects only in the settings-return cases.
        releaseBleManager();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set by onPermissionDenied on an earlier visit. The screen closes before any Bluetooth
        // work, and first clears the stack down to MainActivity when shouldReturnToMain allows it.
        if (permissionDenied) {
            //如果之前拒绝了权限获取，回到该页面时需要关闭该页面，不再扫描蓝牙连接
            Logger2.getDefaultLogger().logDebug("\u70b9\u51fb\u4e86\u62d2\u7edd\u6743\u9650\uff0c\u76f4\u63a5\u5173\u95ed\u8be5\u9875\u9762");
            if (shouldReturnToMain()) {
                ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
            }
            finish();
            return;
        }
        // For models not matched by isType107Model, the record is reread by extAddr so later steps
        // use fresh data. A type-107 device without a Bluetooth address is dropped instead, which
        // makes the next check close the screen.
        if (device != null && !DeviceTypeHelper.getInstance().isType107Model(device.getModel())) {
            // 查询最新的Device信息
            if (DeviceTypeHelper.isType107Device(device) && IdValidator.isEmpty(device.getBlueExtAddr())) {
                Logger2.getDefaultLogger().logError("\u8be5T1\u95e8\u9501\u84dd\u7259\u5730\u5740\u4e3a\u7a7a\uff1a" + device);
                device = null;
            } else {
                device = DeviceDao.getInstance().findLatestDevice("extAddr", device.getExtAddr());
            }
        }
        // Also covers findLatestDevice returning null.
        if (device == null) {
            Logger2.getDefaultLogger().logError("\u8be5\u9875\u9762device\u4e0d\u5141\u8bb8\u4e3a\u7a7a");
            finish();
            return;
        }
        // Both flags are cleared before any other check, so a later resume doesn't repeat this
        // step.
        if (needLocationPermission) {
            needLocationPermission = false;
            openLocationSettings = false;
            if (dialog != null && dialog.isShowing()) {
                //依然处于显示中，不继续后续操作
                return;
            }
            // With the permission still missing, only CommonBleConnectActivity-named screens
            // close; others stay open without scanning.
            if (!PermissionUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Logger2.getDefaultLogger().logError("\u4f4d\u7f6e\u6743\u9650\u6ca1\u6709\u6253\u5f00\uff0c\u65e0\u6cd5\u7ee7\u7eed\u626b\u63cf");
                if (!TextUtils.isEmpty(className) && className.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    }
                    finish();
                }
            } else {
                initBleManager();
                bleConnectManager.connectWithCallback(this, bleAddress, connectCallback);
            }
        } else if (openLocationSettings) {
            openLocationSettings = false;
            if (dialog != null && dialog.isShowing()) {
                //依然处于显示中，不继续后续操作
                return;
            }
            if (!LocationSettingsHelper.isLocationEnabled(getApplicationContext())) {
                Logger2.getDefaultLogger().logError("\u4f4d\u7f6e\u6743\u9650\u88ab\u5173\u95ed\uff0c\u65e0\u6cd5\u7ee7\u7eed\u626b\u63cf");
                if (!TextUtils.isEmpty(className) && className.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    }
                    finish();
                }
            } else {
                initBleManager();
                bleConnectManager.connectWithCallback(this, bleAddress, connectCallback);
            }
        }
    }

    /**
     * Releases the manager, detaches this activity's listener and drops the reference, so states
     * no longer reach this screen. A second call does nothing because of the null check.
     */
    protected void releaseBleManager() {
        if (bleConnectManager != null) {
            bleConnectManager.release();
            // 清除 listener 引用
            bleConnectManager.setStateListener(null);
            bleConnectManager = null;
        }
    }

    /**
     * Connects with no completion callback.
     */
    protected void connectToDevice(String address) {
        connectToDeviceWithCallback(address, null);
    }

    /**
     * Address and callback are stored before connecting, so reconnects from onResume or
     * onActivityResult reuse them.
     */
    protected void connectToDeviceWithCallback(String bleAddress, BluetoothLockManager.ConnectCallback connectCallback) {
        this.bleAddress = bleAddress;
        this.connectCallback = connectCallback;
        initBleManager();
        bleConnectManager.connectWithCallback(this, this.bleAddress, connectCallback);
    }

    /**
     * Non-cancelable. Its only button dismisses the dialog and calls onBleRetry, which leaves
     * retry handling to subclasses.
     */
    private void showConnectFailDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        hideLoadProgress();
        dialog = new CustomizeDialog(this);
        dialog.setCancelable(false);
        OnBtnClickL knowListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onBleRetry();
            }
        };
        dialog.showSingleBtnDialog(getString(R.string.dialog_content_ble_connect_fail), new OnBtnClickL[]{knowListener});
    }

    /**
     * The click listener is attached after the dialog is shown; its button dismisses the dialog
     * and calls onBleRetry.
     */
    private void showBleNotSupportedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        hideLoadProgress();
        dialog = new CustomizeDialog(this);
        dialog.setCancelable(false);
        dialog.setDialogTitleText(getString(R.string.dialog_title_ble_not_suport));
        dialog.showSingleKnowBtnDialog(getString(R.string.dialog_content_ble_not_suport));
        // 设置按钮点击事件
        OnBtnClickL knowListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onBleRetry();
            }
        };
        dialog.setOnBtnClickL(knowListener);
    }

    /**
     * 关闭页面时是否只保留MainActivity
     */
    protected boolean shouldReturnToMain() {
        // Default false. It is consulted in onResume and in the cancel buttons of both location
        // dialogs.
        return false;
    }


    /**
     * Called from the state listener when scanning starts.
     */
    protected void onBleConnecting() {

    }


    /**
     * Called from the connect-fail and not-supported dialog buttons.
     */
    protected void onBleRetry() {

    }


    /**
     * Called when the manager reports onConnected.
     */
    protected void onBleScanFinished() {

    }


    /**
     * 显示加载进度条
     */
    protected void showLoadProgress() {
        // Does nothing while navigationBar is unassigned.
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
    }

    /**
     * 隐藏导航栏加载进度
     */
    protected void hideLoadProgress() {
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar(true);
        }
    }


    /**
     * 显示蓝牙不支持弹窗
     */
    protected void handleNotSupported() {
        showBleNotSupportedDialog();
    }


    protected void startBleScan() {
        initBleHelper();
        // Asks the helper to request Bluetooth be turned on for this activity; called when the
        // manager reports Bluetooth disabled.
        bleScanner.requestEnable(BaseBleConnectActivity.this);
    }


    protected void showScanError() {
        ToastUtil.showToast(getString(R.string.ble_start_scan_error));
    }

    /**
     * 处理权限被拒绝的情况
     */
    protected void onPermissionDenied() {
        // When the system will no longer show the permission request, the user is sent to app
        // settings through showLocationSettingsDialog. Otherwise a toast is shown, and
        // CommonBleConnectActivity-named screens are marked so that onResume closes them.
        Logger2.getDefaultLogger().logError("permission denied");
        // 检查用户是否选择了"不再询问"
        if (!PermissionUtil.shouldShowRationale(BaseBleConnectActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // 权限被拒绝，并且用户选择了"拒绝并禁止再次弹出权限申请框"，提示用户打开权限
            Logger2.getDefaultLogger().logError("\u62d2\u7edd\u4e86\u6743\u9650\u5e76\u7981\u6b62\u518d\u6b21\u5f39\u51fa\u6743\u9650\u7533\u8bf7\u6846");
            showLocationSettingsDialog();
        } else {
            // 用户尚未选择"拒绝并禁止再次弹出权限申请框"，提示用户授予权限
            com.zenlavex.homemate.util.ToastUtil.showToast(getString(R.string.no_location_permission));
            //拒绝则直接finish该页面
            if (!TextUtils.isEmpty(className) && className.contains(CommonBleConnectActivity.class.getSimpleName())) {
                permissionDenied = true;
            }
        }
    }

    protected void showLocationPermissionTip() {
        showLocationPermissionDialog();
    }

    /**
     * Clears pending UART commands before showing the retry dialog. Overrides must call super to
     * keep both steps.
     */
    protected void onBleConnectError() {
        //清除队列，防止还有多余的指令发送
        BleUartManager.getInstance().clearQueue();
        showConnectFailDialog();
    }

    /**
     * Runs when the manager reports the device unsupported: pending commands are dropped and a
     * delete request is sent.
     */
    protected void onDeleteRequested() {
        //清除队列，防止还有多余的指令发送
        BleUartManager.getInstance().clearQueue();
        deleteDevice();
    }

    @Override
    public void onCancelClick(View view) {

    }


    /**
     * 显示位置权限提示弹窗
     */
    protected void showLocationPermissionDialog() {
        // Shown when location is off. Cancel closes only CommonBleConnectActivity-named screens;
        // Set opens system location settings and sets openLocationSettings so that onResume
        // rechecks.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        hideLoadProgress();
        dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        dialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        dialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));

        // 取消按钮点击事件
        OnBtnClickL cancelListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Logger2.getDefaultLogger().logError("getClass().getSimpleName():" + getClass().getSimpleName());
                if (!TextUtils.isEmpty(className) && className.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    }
                    finish();
                }
            }
        };

        // 设置按钮点击事件
        OnBtnClickL setListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                openLocationSettings = true;
                // 跳转系统定位设置页面
                LocationSettingsHelper.openLocationSettings(BaseBleConnectActivity.this);
            }
        };

        // 显示双按钮自定义弹窗
        dialog.showMultipleBtnCustomDialog(
                getString(R.string.dialog_content_no_location_error),
                true,
                false,
                2,
                cancelListener,
                setListener
        );
    }


    /**
     * Result 0 shows error code 26, clears the UART queue and finishes every activity except
     * MainActivity. Any other result is shown as an error code and the screen stays open.
     */
    private void deleteDevice() {
        if (deleteController == null) {
            deleteController = new DeleteDeviceRequest(getApplicationContext()) {
                @Override
                public void onDeleteResult(String uid, long serial, int result) {
                    super.onDeleteResult(uid, serial, result);
                    if (result == 0) {
                        ToastUtil.showErrorCode(26);
                        //清除队列，防止还有多余的指令发送
                        BleUartManager.getInstance().clearQueue();
                        ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                        BaseBleConnectActivity.this.finish();
                    } else {
                        ToastUtil.showErrorCode(result);
                    }
                }
            };
        }
        deleteController.stopProcessResult();
        // Reads device fields, so device must be non-null here; onResume finishes the screen
        // otherwise.
        deleteController.deleteDeviceWithBlueAddr(device.getUid(), device.getUserName(), device.getDeviceId(), device.getExtAddr(), device.getBlueExtAddr(), device.getDeviceType());
    }

    /**
     * 显示位置开启提示弹窗
     */
    private void showLocationSettingsDialog() {
        // Shown when the system won't ask for the permission again. Unlike
        // showLocationPermissionDialog it leaves the progress bar as it is; Set opens app
        // permission settings and sets needLocationPermission.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.location_permission_no_get_tips));
        dialog.setMultipleBtnText(getString(R.string.cancel), getString(R.string.to_set));
        dialog.setMultipleBtnTextColor(AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_BLACK), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_GREEN));

        // 取消按钮点击事件
        OnBtnClickL cancelListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Logger2.getDefaultLogger().logError("getClass().getS1impleName():" + getClass().getSimpleName());
                if (!TextUtils.isEmpty(className) && className.contains(CommonBleConnectActivity.class.getSimpleName())) {
                    if (shouldReturnToMain()) {
                        ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
                    }
                    finish();
                }
            }
        };

        // 设置按钮点击事件
        OnBtnClickL setListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // 允许重新请求权限
                needLocationPermission = true;
                // 跳转应用权限设置页面
                LocationSettingsHelper.openAppPermissionSettings(BaseBleConnectActivity.this);
            }
        };

        // 显示双按钮自定义弹窗
        dialog.showMultipleBtnCustomDialog(
                getString(R.string.dialog_content_no_location_error),
                true,
                false,
                2,
                cancelListener,
                setListener
        );
    }

}
