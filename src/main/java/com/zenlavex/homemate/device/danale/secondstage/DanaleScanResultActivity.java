/*
 * Handles a camera id that was scanned or entered: it queries the camera's state through the
 * camera SDK and shows or hides the action button and a tip depending on whether the camera is
 * unadded, added by another account or added by this one. onResume starts an account login when a
 * device id exists and the user has a phone or email. A successful login leads to queryDeviceInfo,
 * which sets deviceInfo and bindNeeded. Pressing the button checks login, then takes one of two
 * paths. For an online camera it runs unbind, then bind, then either adds the device through the
 * presenter or opens its settings. For any other camera it opens a setup screen chosen from the
 * scan values. The callbacks share the deviceId, deviceInfo, bindNeeded and scanValue fields.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.danale.account.IDanaleLoginResult;
import com.danale.entity.DeviceInfoEntity;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;
import com.danale.smartlink.DanaleAddDeviceResult;
import com.danale.smartlink.DanaleCheckDeviceStateResult;
import com.danale.smartlink.DanaleQueryDevModelImpl;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.camera.danale.DanaleAddDevicePresenterImpl;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.common.CameraSdkInitializer;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.danale.CameraModelHelper;
import com.zenlavex.homemate.device.danale.DanaleAccountUtils;
import com.zenlavex.homemate.device.danale.DanaleBaseActivity;
import com.zenlavex.homemate.device.danale.DanaleMatchActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.danale.DanaleSearchUserNameEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.danale.DanaleAccessTokenUserNameBean;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.LocationPermissionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DanaleScanResultActivity extends DanaleBaseActivity implements IDanaleLoginResult, ExtendedResultListener {

    private ImageView productImage;
    private TextView productNameView;
    private TextView companyNameView;
    private TextView deviceIdView;
    private String deviceId;
    private Button nextButton;
    private TextView tipsView;
    /**
     * Scan marker from the intent. It selects the product image and name via CameraModelHelper and
     * feeds getTargetActivity.
     */
    private String scanValue;
    private DanaleAddDeviceResult addDeviceResult;
    private DanaleCheckDeviceStateResult checkDeviceStateResult;
    private NavigationBar navigationBar;
    private DanaleLoginBiz loginBiz;
    private double longitude;
    private double latitude;
    private DanaleQueryDevModelImpl dana;
    private DeviceInfoEntity deviceInfo;
    private DeviceBindRequest bindCallback;
    private DeviceUnbindRequest unbindCallback;
    private DeviceUnbindRequest emptyUnbindCallback;
    /**
     * Caller marker. Together with scannedByQrCode it chooses the setup screen for offline
     * cameras.
     */
    private String fromSource;
    private boolean scannedByQrCode;
    /**
     * Set only when the query reports the camera as added by another account. onResultReturn uses
     * it as a fallback.
     */
    private String ownerAccount;
    /**
     * False only when the camera is added by this account but missing locally. In that case a
     * successful bind opens settings instead of adding through the presenter.
     */
    private boolean bindNeeded = true;
    private DanaleAddDevicePresenterImpl mAddDevicePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        // The SDK is initialised before initDependencies builds the query model and presenter.
        CameraSdkInitializer.getInstance().initDanaleSdk((Context) getApplication());
        deviceId = getIntent().getStringExtra("danale_camera_deviceid_key");
        // The empty-string defaults keep scanValue and fromSource non-null for the equals calls
        // made on them later.
        scanValue = getIntent().getExtras().getString("danale_qrcode_scan_key", "");
        fromSource = getIntent().getExtras().getString("danale_from_key", "");
        Logger2.getMainLogger().logInfo("danaValue=" + scanValue);
        if (scanValue.equals("danale_qrcode_scan_value")) {
            scannedByQrCode = true;
        }
        loadDevice();
        initDependencies();
    }

    private void loadDevice() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.qr_scanning_result));
        productImage = (ImageView) findViewById(R.id.productImageView);
        productImage.setVisibility(View.VISIBLE);
        productNameView = (TextView) findViewById(R.id.productNameTextView);
        companyNameView = (TextView) findViewById(R.id.companyNameTextView);
        nextButton = (Button) findViewById(R.id.nextButton);
        tipsView = (TextView) findViewById(R.id.tipsTextView);
        deviceIdView = (TextView) findViewById(R.id.productDeviceId);
        // Hidden until onResume or the device query decides whether adding is possible.
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        // Shows the "next" label without a device id and the "add" label otherwise.
        nextButton.setText(getString(IdValidator.isEmpty(deviceId) ? R.string.next : R.string.device_add));
    }

    private void initDependencies() {
        loginBiz = new DanaleLoginBiz(this);
        dana = new DanaleQueryDevModelImpl();
        // Must run before the presenter setters below; until then addDeviceResult and
        // checkDeviceStateResult are null.
        initDanaleCallbacks();
        mAddDevicePresenter = new DanaleAddDevicePresenterImpl();
        mAddDevicePresenter.setDanaleAddDeviceResult(addDeviceResult);
        mAddDevicePresenter.setDanaleCheckDeviceStateResult(checkDeviceStateResult);
        productImage.setImageResource(CameraModelHelper.getQrcodeImageResource(scanValue));
        // The progress dialog opened here is closed in onResume's early paths or when the device
        // query finishes or fails.
        showDialogNow();
        productNameView.setText(CameraModelHelper.getQrcodeCameraNameResource(scanValue));
        deviceIdView.setVisibility(View.VISIBLE);
        initBindCallbacks();
        deviceIdView.setText(deviceId);
        companyNameView.setVisibility(View.GONE);
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        // 有定位权限时才开始定位
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
        } else {
            // Location starts only when at least one of the fine or coarse permissions is granted.
            LocationPermissionUtils.startLocationService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device id there is nothing to query, so the button is offered at once.
        if (IdValidator.isEmpty(deviceId)) {
            dismissDialog();
            nextButton.setVisibility(View.VISIBLE);
            return;
        }
        if (DanaleAccountUtils.hasPhoneOrEmail(UserAccountStore.getCurrentUserId(mContext))) {
            // The outcome comes back through loginDanaleSuccess, loginDanaleFail or
            // getAccessTokenFail. Because this is in onResume, the login and query repeat each
            // time the screen returns.
            loginBiz.getDanaleAccessTokenLogin();
        } else {
            dismissDialog();
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton: {
                onNextButtonClicked();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void onNextButtonClicked() {
        if (checkLoginAndBind()) {
            showDialogNow();
            // An empty global access token ends the flow with the add-failed message.
            if (TextUtils.isEmpty(loginBiz.getGlobalAccessToken())) {
                showAddDeviceFailed();
            } else {
                goToDeviceSetup();
            }
        }
    }

    private void goToDeviceSetup() {
        // deviceInfo is only set by a non-null query result, so a failed or pending query stops
        // here.
        if (deviceInfo == null) {
            dismissDialog();
            ToastUtil.showToastResId(R.string.danale_get_device_info_fail);
            return;
        }
        if (deviceInfo.getOnlineType() == OnlineType.ONLINE) {
            // Online cameras are unbound first. unbindCallback's success path then starts the
            // bind.
            unbindCallback.unBind(mContext, deviceId);
        } else {
            dismissDialog();
            // A QR scan always leads to YsAdd1Activity. Only non-QR entries arriving with
            // fromSource "from_orvr_all" go through getTargetActivity.
            if (scannedByQrCode || !fromSource.equals("from_orvr_all")) {
                Intent intent = new Intent(this, YsAdd1Activity.class);
                intent.putExtra("danale_camera_deviceid_key", deviceId);
                intent.putExtra("deviceTypeName", getString(CameraModelHelper.getQrcodeCameraNameResource(scanValue)));
                intent.putExtra("add_device_scheme", CameraModelHelper.qrcodeValueToModel(scanValue));
                startActivity(intent);
            } else {
                Class clazz = getTargetActivity(scanValue);
                Intent intent = new Intent(this, clazz);
                intent.putExtra("danale_camera_deviceid_key", deviceId);
                intent.putExtra("deviceTypeName", getString(CameraModelHelper.getQrcodeCameraNameResource(scanValue)));
                intent.putExtra("add_device_scheme", CameraModelHelper.qrcodeValueToModel(scanValue));
                startActivity(intent);
            }
        }
    }

    private boolean checkLoginAndBind() {
        // Continues only when isDeviceNotBindable returns true for userName. Any other result
        // shows the login dialog and returns false.
        if (DanaleAccountUtils.isDeviceNotBindable(this, userName)) {
        }else {
            showLoginDialog();
            return false;
        }
        // 账号需绑定手机号或邮箱
        if (DanaleAccountUtils.hasPhoneOrEmail(UserAccountStore.getCurrentUserId(mContext))) {
            return true;
        } else {
            new CustomizeDialog(mContext).showSingleKnowBtnDialog(getString(R.string.need_bind_phone_or_email));
            return false;
        }
    }

    private void queryDeviceInfo() {
        // With no device id the query is skipped, and the progress dialog stays as it is.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        DeviceInfoEntity deviceInfoEntity = new DeviceInfoEntity();
        deviceInfoEntity.setDeviceId(deviceId);
        // The SDK call is asynchronous. Both the result and the error are delivered on the main
        // thread.
        dana.obtainDeviceInfo(deviceInfoEntity).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<DeviceInfoEntity>() {
                    @Override
                    public void call(DeviceInfoEntity deviceInfoEntity) {
                        handleDeviceInfo(deviceInfoEntity);
                    }

                    private void handleDeviceInfo(DeviceInfoEntity deviceInfoEntity) {
                        // Dismissed first, so every outcome closes the progress dialog.
                        dismissDialog();
                        if (deviceInfoEntity != null) {
                            // Reset on every result, so an earlier SELF_ADDED outcome does not
                            // carry over.
                            bindNeeded = true;
                            deviceInfo = deviceInfoEntity;
                            // Added states other than these three leave the button and tip
                            // unchanged.
                            if (deviceInfoEntity.getAddedState() == AddedState.NOT_ADDED) {
                                nextButton.setVisibility(View.VISIBLE);
                            } else if (deviceInfoEntity.getAddedState() == AddedState.OTHER_ADDED) {
                                // Remembered for onResultReturn in case the owner lookup returns
                                // nothing.
                                ownerAccount = deviceInfoEntity.getOwnerAccount();
                                nextButton.setVisibility(View.GONE);
                                tipsView.setVisibility(View.VISIBLE);
                                tipsView.setText(getString(R.string.DEVICE_HAS_BIND));
                            } else if (deviceInfoEntity.getAddedState() == AddedState.SELF_ADDED) {
                                // 已被自己添加但本地没有该设备时，无需重新添加
                                if (isDeviceNotBoundLocally(deviceInfoEntity.getDeviceId())) {
                                    // Added by this account but absent from the local store: the
                                    // button is shown and the later bind only opens settings.
                                    bindNeeded = false;
                                    nextButton.setVisibility(View.VISIBLE);
                                } else {
                                    nextButton.setVisibility(View.GONE);
                                    tipsView.setVisibility(View.VISIBLE);
                                    tipsView.setText(R.string.add_ys_device_exist);
                                }
                            }
                        } else {
                            // A null entity is handled the same way as a query error.
                            showDeviceInfoError();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        showDeviceInfoError();
                    }
                });
    }

    private boolean isDeviceNotBoundLocally(String deviceId) {
        List<Device> deviceList = DeviceDao.getInstance().queryDevicesByUserName(deviceId, userName);
        // A null or empty list counts as not present locally.
        return deviceList == null || deviceList.size() <= 0;
    }

    private void showDeviceInfoError() {
        dismissDialog();
        nextButton.setVisibility(View.GONE);
        ToastUtil.showToastResId(R.string.danale_get_device_info_fail);
    }

    private void showAddDeviceFailed() {
        dismissDialog();
        ToastUtil.showToastResId(R.string.device_add_fail);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        // 137：查询设备所属的userName
        if (event != null && 137 == event.getCmd()) {
            if (event.isSuccess()) {
                DanaleSearchUserNameEvent danaleSearchUserNameEvent = (DanaleSearchUserNameEvent) event;
                // The first entry's user name is shown masked in the tip, and the button state is
                // left untouched.
                if (danaleSearchUserNameEvent.getUserNameList() != null && danaleSearchUserNameEvent.getUserNameList().size() > 0) {
                    DanaleAccessTokenUserNameBean danaleAccessTokenUserNameBean = (DanaleAccessTokenUserNameBean) danaleSearchUserNameEvent.getUserNameList().get(0);
                    String ownerUserName = danaleAccessTokenUserNameBean.getUserName();
                    tipsView.setText(getString(R.string.danale_device_add_by_other, IdValidator.maskAccount(ownerUserName)));
                    return;
                }
            }
            // If the lookup failed or was empty, the button is hidden and the masked ownerAccount
            // is shown when known.
            nextButton.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(ownerAccount)) {
                tipsView.setText(getString(R.string.danale_device_add_by_other, IdValidator.maskAccount(ownerAccount)));
            }
        }
    }

    private void initBindCallbacks() {
        bindCallback = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long bindTime, int result, UserGatewayBind gatewayBind) {
                // stopBind runs before the finishing check, so it happens even if the screen is
                // closing.
                stopBind();
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // Result 0 means success; any other value shows the add-failed message.
                if (result == 0) {
                    Logger2.getMainLogger().logInfo("\u667a\u5bb6365\u7ed1\u5b9a\u6210\u529f");
                    if (bindNeeded) {
                        bindDanaleDevice(uid);
                    } else {
                        openDeviceSettings(uid);
                    }
                }
                else {
                    Logger2.getMainLogger().logInfo("\u667a\u5bb6365\u7ed1\u5b9a\u5931\u8d25");
                    showAddDeviceFailed();
                }
            }
        };

        unbindCallback = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String uid, long sequence, int result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (result == 0) {
                    Logger2.getMainLogger().logInfo("\u667a\u5bb6365\u89e3\u7ed1\u6210\u529f");
                    // deviceInfo is non-null here, because goToDeviceSetup only starts an unbind
                    // after checking it.
                    String json = deviceInfo.getModel();
                    String modelEncode = DeviceIconUtil.parseModel(json);
                    int thum = DeviceIconUtil.getThumbByModel(modelEncode);
                    // The thumbnail value and model string come from the device's model JSON. The
                    // access token is the same one checked in onNextButtonClicked.
                    bindCallback.bindCamera(mAppContext, uid, userName, "", thum, modelEncode, loginBiz.getGlobalAccessToken());
                }
                else {
                    Logger2.getMainLogger().logInfo("\u667a\u5bb6365\u89e3\u7ed1\u5931\u8d25");
                    showAddDeviceFailed();
                }
            }
        };

        // Has no overrides; it is used only to unbind after a failed add without handling the
        // result.
        emptyUnbindCallback = new DeviceUnbindRequest() {
        };
    }

    private void initDanaleCallbacks() {
        addDeviceResult = new DanaleAddDeviceResult() {
            @Override
            public void onAddDevSuccess(String deviceId) {
                Logger2.getMainLogger().logInfo("\u5927\u62ff\u7ed1\u5b9a\u6210\u529f");
                dismissDialog();
                // Uses the activity's deviceId rather than the callback argument.
                openDeviceSettings(DanaleScanResultActivity.this.deviceId);
            }

            @Override
            public void onAddDevFailed(String deviceId, String failReason) {
                Logger2.getBindLogger().logDebug("addDevice onCommandExecFailure unbind");
                // Rolls back the unbind/bind done earlier by unbinding the camera, then reports
                // failure.
                emptyUnbindCallback.unBind(mContext, DanaleScanResultActivity.this.deviceId);
                showAddDeviceFailed();
            }
        };

        checkDeviceStateResult = new DanaleCheckDeviceStateResult() {
            @Override
            public void onDeviceIdIllegal() {

            }

            @Override
            public void onDeviceCanAdd(String deviceId) {

            }

            @Override
            public void onDeviceAddedByOther(String deviceId, String failReason) {

            }

            @Override
            public void onDeviceAddedByMyself() {

            }

            @Override
            public void onDeviceOffline(String deviceId) {

            }

            @Override
            public void onDeviceStatusCheckFailed(String failReason) {

            }
        };
    }

    private void bindDanaleDevice(String uid) {
        // Starts from the scan-based name and is replaced by a model-based name when deviceInfo is
        // available.
        String cameraName = getString(CameraModelHelper.getQrcodeCameraNameResource(scanValue));
        if (deviceInfo != null) {
            String json = deviceInfo.getModel();
            String modelEncode = DeviceIconUtil.parseModel(json);
            cameraName = CameraModelHelper.getCameraNameByModel(mAppContext, modelEncode);
        }
        mAddDevicePresenter.addDevice(uid, cameraName);
    }

    private void openDeviceSettings(String uid) {
        // Only the first device found for uid is passed on, as a one-element list.
        List<Device> list = new LinkedList<Device>();
        List<Device> deviceAll = DeviceDao.getInstance().queryDevicesByUid(uid);
        if (deviceAll != null && deviceAll.size() > 0) {
            list.add(deviceAll.get(0));
            Intent intent = new Intent(this, DeviceSettingActivity.class);
            intent.putExtra("deviceTypeName", getString(CameraModelHelper.getQrcodeCameraNameResource(scanValue)));
            intent.putExtra("add_device_scheme", CameraModelHelper.qrcodeValueToModel(scanValue));
            intent.putExtra("add_success_device_list", (Serializable) list);
            startActivity(intent);
            // Finishing means going back from the settings screen does not return here.
            finish();
        } else {
            showAddDeviceFailed();
        }
    }

    /**
     * Two scan values map to DanaleMatchActivity; every other value, including null, maps to
     * YsAdd1Activity.
     */
    private Class getTargetActivity(String scanValue) {
        Class clazz = null;
        if ("danale_qrcode_scan_cradle_value".equals(scanValue)) {
            clazz = DanaleMatchActivity.class;
        } else if ("danale_qrcode_scan_sc30pt_value".equals(scanValue)) {
            clazz = DanaleMatchActivity.class;
        } else {
            clazz = YsAdd1Activity.class;
        }
        return clazz;
    }

    /**
     * 在主线程接收定位结果
     */
    public final void onEventMainThread(LocationResultEvent locationResultEvent) {
        int result = locationResultEvent.getResult();
        // Coordinates are stored only when the location result is 0.
        if (result == 0) {
            longitude = locationResultEvent.getLongitude();
            latitude = locationResultEvent.getLatitude();
        }
    }

    @Override
    public void loginDanaleSuccess() {
        // A successful login is what starts the device query.
        queryDeviceInfo();
    }

    @Override
    public void loginDanaleFail(String msg) {
        // Login failures end the same way as a failed query: the button is hidden and an error
        // toast is shown.
        showDeviceInfoError();
    }

    @Override
    public void getAccessTokenFail() {
        showDeviceInfoError();
    }
}
