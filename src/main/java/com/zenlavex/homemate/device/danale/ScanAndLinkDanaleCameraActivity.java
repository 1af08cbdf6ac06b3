/*
 * Drives adding Danale cameras, by Wi-Fi smart-link when an SSID or password is passed and by
 * scanning otherwise, under a visible countdown. onCreate starts the handler countdown and an
 * access-token login. A successful login starts smart add and device search. Search results are
 * sorted into candidates and devices that cannot be added. Each candidate is unbound, bound to the
 * account and then added to the Danale server, and each step's failure is retried every two
 * seconds while time remains. The handler ends the flow early once every candidate is added.
 * Otherwise, when the count runs out, it opens the success page, the failure page, or a dialog.
 */
package com.zenlavex.homemate.device.danale;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.danale.account.IDanaleLoginResult;
import com.danale.entity.DeviceInfoEntity;
import com.danale.entity.WifiInfoEntity;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;
import com.danale.search.DanaleSearchDeviceResult;
import com.danale.smartlink.DanaleAddDeviceResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.camera.danale.DanaleAddDevicePresenterImpl;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.camera.danale.DanaleSearchDevPresenterImpl;
import com.zenlavex.homemate.camera.danale.DanaleSmartAddPresenterImpl;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.CameraSdkInitializer;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.danale.secondstage.DanaleAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.danale.secondstage.DanaleScanResultActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.prefs.WifiPrefs;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LocationPermissionUtils;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.smarthome.gynoid.R;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 大拿摄像头配网页面.
 */
public class ScanAndLinkDanaleCameraActivity extends BaseActivity implements IDanaleLoginResult, DanaleSearchDeviceResult {
    private static final String TAG = ScanAndLinkDanaleCameraActivity.class.getSimpleName();
    /**
     * wifi名称
     */
    public static final String SSID_KEY = "ssid_key";
    /**
     * wifi密码
     */
    public static final String PASSWORD_KEY = "password_key";
    /**
     * 取消按钮
     */
    private Button cancelButton;
    /**
     * 旋转的点
     */
    private ImageView pointImageView;
    /**
     * 提示
     */
    private TextView tipsTextView;
    /**
     * 倒计时
     */
    private TextView countDownTextView;
    /**
     * Chosen once in onCreate and formatted with the remaining seconds on every tick, so scan mode
     * and Wi-Fi mode show different wording.
     */
    private int tipsResId;
    /**
     * wifi配网时，手机连上路由器的ssid
     */
    private String ssid;
    /**
     * wifi配网时，手机连上路由器的密码
     */
    private String password;
    /**
     * 倒计时消息
     */
    private static final int COUNTDOWN_MSG = 1;
    /**
     * 大拿配网搜索presenter
     */
    private DanaleSearchDevPresenterImpl searchPresenter;
    /**
     * 大拿访问令牌登录
     */
    private DanaleLoginBiz loginBiz;
    /**
     * 小欧摄像头绑定到大拿服务器Presenter
     */
    private DanaleAddDevicePresenterImpl addDevicePresenter;
    /**
     * 添加设备到大拿服务器的回调
     */
    private DanaleAddDeviceResult addDeviceResult;
    private String pendingDeviceId;
    /**
     * wifi管理
     */
    private WifiManager wifiManager;
    /**
     * 搜索到的设备号
     */
    private List<String> deviceIds;
    /**
     * 搜索到的用来添加的设备
     */
    private List<DeviceInfoEntity> candidateDevices;
    /**
     * 搜索到的无法添加的设备
     */
    private List<DeviceInfoEntity> cannotAddDevices;
    /**
     * 添加成功的设备号
     */
    private List<String> addedDeviceIds;
    /**
     * 大拿摄像头添加设备号
     */
    private String targetDeviceId;
    /**
     * 绑定回调
     */
    private DeviceBindRequest bindListener;
    /**
     * Does the unbind step; its success callback starts the bind through bindListener, and its
     * failure reschedules unBind on this same listener.
     */
    private DeviceUnbindRequest unbindListener;
    /**
     * 解绑摄像头
     */
    private DeviceUnbindRequest unbindPresenter;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * Pushes the SSID and password to the camera once the Danale login succeeds; stopped together
     * with searchPresenter.
     */
    private DanaleSmartAddPresenterImpl smartAddPresenter;
    /**
     * Seconds left before giving up; also gates every two-second retry, which is only scheduled
     * while this stays above zero.
     */
    private int countdownTime = 90;
    /**
     * Filled only with candidate devices, so bind and unbind callbacks can look up a device's
     * model by id.
     */
    private ConcurrentHashMap<String, DeviceInfoEntity> deviceInfoMap = new ConcurrentHashMap<>();
    /**
     * Grows by one per scheduled unbind and is never reset, so each candidate's delay is two
     * seconds later than the previous one.
     */
    private int unbindCount = 0;
    /**
     * Set once candidates are being unbound, after which new search results are ignored.
     */
    private boolean isUnbinding = false;

    /**
     * The countdown loop: each message reschedules itself one second later until the flow ends or
     * the count runs out.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == COUNTDOWN_MSG) {
                Log.d(TAG, "countdownTime:" + countdownTime);
                // Compares the old value before decrementing: from 90 the first tick shows 89, the
                // tick that sees 1 shows 0, and the next one, seeing 0, takes the else branch,
                // about 90 seconds in all.
                if (countdownTime-- > 0) {
                    tipsTextView.setText(getString(tipsResId, countdownTime + ""));
                    // Ends early only when every candidate has been added, for example two
                    // candidates and two added ids; the handler is then nulled so the check below
                    // stops rescheduling.
                    if (candidateDevices != null && addedDeviceIds != null && candidateDevices.size() > 0
                            && addedDeviceIds.size() > 0 && candidateDevices.size() == addedDeviceIds.size()) {
                        showAddSuccess(addedDeviceIds);
                        handler.removeMessages(1);
                        handler = null;
                    }
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(COUNTDOWN_MSG, 1000);
                    }
                } else {
                    stopLoadingAnimation();
                    // Any partial success wins over the failure page; the failure page is used
                    // only when nothing was added but some devices were found unaddable.
                    if (addedDeviceIds != null && addedDeviceIds.size() > 0) {
                        showAddSuccess(addedDeviceIds);
                    } else if (cannotAddDevices != null && cannotAddDevices.size() > 0) {
                        // 跳转到失败的页面
                        Intent intent = new Intent(ScanAndLinkDanaleCameraActivity.this, DanaleAddDeviceFailActivity.class);
                        intent.putExtra("cannot_add_device_list", (Serializable) cannotAddDevices);
                        // Passes the current Danale access token so the failure page can act on
                        // those devices.
                        intent.putExtra("accessToken_key", loginBiz.getGlobalAccessToken());
                        startActivity(intent);
                        handler.removeMessages(1);
                        finish();
                    } else {
                        showConnectFailDialog();
                    }
                }
            }
        }
    };

    /**
     * Saves the Wi-Fi password only when both SSID and password were given, then loads each added
     * device from DeviceDao and hands the list to DeviceSettingActivity.
     */
    private void showAddSuccess(List<String> addedDeviceIds) {
        if (!StringUtil.isEmpty(ssid) && !StringUtil.isEmpty(password)) {
            WifiPrefs.savePassword(this, ssid, password);
        }
        List<Object> devices = new LinkedList<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        for (int i = 0; i < addedDeviceIds.size(); i++) {
            // Takes the first stored record per uid, so each added id must already have a row in
            // DeviceDao or this throws.
            devices.add(deviceDao.queryDevicesByUid(addedDeviceIds.get(i)).get(0));
        }

        // 跳转到添加成功的页面
        Intent intent = new Intent(ScanAndLinkDanaleCameraActivity.this, DeviceSettingActivity.class);
        intent.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
        intent.putExtra("add_device_scheme", "camera/xiaoou");
        intent.putExtra("add_success_device_list", (Serializable) devices);
        startActivity(intent);
        handler.removeMessages(1);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_bind_activity);
        startLocationIfPermitted();
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        pointImageView = (ImageView) findViewById(R.id.pointImageView);
        cancelButton.setOnClickListener(this);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        countDownTextView = (TextView) findViewById(R.id.countDownTextView);
        countDownTextView.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.cancel);

        // getExtras must be non-null; a caller that sends no extras crashes here.
        ssid = getIntent().getExtras().getString(SSID_KEY);
        password = getIntent().getExtras().getString(PASSWORD_KEY);

        // Both empty means scan mode; any SSID or password selects the Wi-Fi connecting text, and
        // showConnectFailDialog uses the same test.
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(password)) {
            tipsResId = R.string.danale_cracle_scan_tips;
        } else {
            tipsResId = R.string.connecting_danale_camera_tips;
        }
        tipsTextView.setText(getString(tipsResId, countdownTime + ""));
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        //初始化大拿sdk
        CameraSdkInitializer.getInstance().initDanaleSdk(getApplication());

        startLoadingAnimation();
        // Must run before initPresenters, which passes addDeviceResult to addDevicePresenter.
        initAddDeviceResult();
        initPresenters();
    }

    /**
     * 初始化相关Presenters
     */
    private void initPresenters() {
        // The lists are created before the countdown starts, because the first handler tick
        // already reads them.
        addedDeviceIds = new ArrayList<>();
        deviceIds = new ArrayList<>();
        candidateDevices = new ArrayList<>();
        cannotAddDevices = new ArrayList<>();
        initBindCallbacks();
        targetDeviceId = getIntent().getStringExtra("danale_camera_deviceid_key");
        // Clearing pending ticks first keeps a single countdown chain running.
        handler.removeMessages(COUNTDOWN_MSG);
        handler.sendEmptyMessage(COUNTDOWN_MSG);

        //登录大拿
        loginBiz = new DanaleLoginBiz(this);
        smartAddPresenter = new DanaleSmartAddPresenterImpl();

        searchPresenter = new DanaleSearchDevPresenterImpl(this);
        addDevicePresenter = new DanaleAddDevicePresenterImpl();
        addDevicePresenter.setDanaleAddDeviceResult(addDeviceResult);
        //访问令牌登录
        loginBiz.getDanaleAccessTokenLogin();
    }

    /**
     * 有定位权限时开始定位
     */
    private void startLocationIfPermitted() {
        // Location is started only if fine or coarse permission is held; with neither, the
        // coordinates stay at zero.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationPermissionUtils.startLocationService();
    }

    /**
     * 搜索到设备后添加到大拿服务器上
     *
     * @param deviceId 摄像头设备号
     * @param alia     摄像头型号
     */
    private void addDanaleDevice(String deviceId, String alia) {
        Logger2.getInstance().logInfo("添加到大拿的服务器 deviceId = " + deviceId + ";and alia = "
                + alia);
        addDevicePresenter.addDevice(deviceId, alia);
    }

    /**
     * 从大拿服务器端解绑摄像头
     *
     * @param deviceId 摄像头设备号
     */
    private void unbindCamera(String deviceId) {
        Logger2.getInstance().logInfo("绑定小欧摄像头到大拿服务器");
        // Called when adding to the Danale server fails. It goes through unbindPresenter, not
        // unbindListener, so it does not start the bind-and-add chain.
        unbindPresenter.unBind(this, deviceId);
    }

    /**
     * 开始转动动画
     */
    private void startLoadingAnimation() {
        if (pointImageView != null) {
            // A linear interpolator keeps the rotation at constant speed, without easing at each
            // loop.
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_0_to_360_slow);
            rotate.setInterpolator(new LinearInterpolator());
            pointImageView.startAnimation(rotate);
        }
    }

    /**
     * 停止转动动画
     */
    private void stopLoadingAnimation() {
        if (pointImageView != null) {
            pointImageView.clearAnimation();
        }
    }

    /**
     * 显示连接wifi失败对话框
     */
    private void showConnectFailDialog() {
        //停止smartAddPresenter以及searchPresenter
        stopSearchAndSmartAdd();
        CustomizeDialog dialog = new CustomizeDialog(this);
        String title;
        String content;
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(password)) {
            title = getString(R.string.add_device_fail_title);
            content = getString(R.string.danale_cracle_scan_fail_dialog_tips);
        } else {
            title = getString(R.string.ap_bind_connect_fail_title);
            content = getString(R.string.connecting_danale_camera_timeout_tips);
        }
        dialog.setDialogTitleText(title);
        // The button dismisses the dialog, which also fires the dismiss listener, so either path
        // cancels the add flow and closes this page.
        dialog.showSingleBtnDialog(content, false, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                StatService.trackCustomKVEvent(mAppContext,getString(R.string.MTAClick_AddCoCo_BeingAdded_Confirm_PsdError),
                        null);
                cancelDanaleConfig();
                finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelDanaleConfig();
                finish();
            }
        });
    }

    /**
     * 初始化绑定和解绑回调.
     */
    private void initBindCallbacks() {
        // Stage two of each candidate: a successful bind moves on to adding the device on the
        // Danale server under a name derived from its model.
        bindListener = new DeviceBindRequest() {
            @Override
            public void onBindResult(String deviceId, long sessionId, int iResultCode, UserGatewayBind userGatewayBind) {
                Log.d(TAG, "onBindResult result:" + iResultCode);
                stopBind();
                //根据摄像头Uid获取摄像头型号
                DeviceInfoEntity deviceInfoEntity = deviceInfoMap.get(deviceId);
                String model = deviceInfoEntity.getModel();
                String cameraName = CameraModelHelper.getCameraNameByModel(mAppContext, model);
                if (!isFinishingOrDestroyed()) {
                    if (iResultCode == 0) {
                        Log.i(TAG, deviceId + "绑定365成功");
                        addDanaleDevice(deviceId, cameraName);
                    } else {
                        if (countdownTime > 0) {
                            // A failed bind is retried every two seconds through this same
                            // listener while the countdown still has time.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //先获取设备信息
                                    DeviceInfoEntity deviceInfoEntity = deviceInfoMap.get(deviceId);
                                    String model = deviceInfoEntity.getModel();
                                    model = DeviceIconUtil.normalizeModel(model);
                                    bindCamera(mAppContext, deviceId, userName, "", DeviceIconUtil.getCameraType(model), model, loginBiz.getGlobalAccessToken());
                                }
                            }, 2000L);
                        }
                    }
                }
            }
        };
        unbindListener = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String deviceId, long sessionId, int iResultCode) {
                if (!isFinishingOrDestroyed()) {
                    if (iResultCode == 0) {
                        //根据摄像头Uid获取摄像头型号
                        DeviceInfoEntity deviceInfoEntity = deviceInfoMap.get(deviceId);
                        String model = deviceInfoEntity.getModel();
                        model = DeviceIconUtil.normalizeModel(model);
                        // The model is normalized before the camera type is derived from it, the
                        // same way the bind retry does.
                        bindListener.bindCamera(mAppContext, deviceId, userName, "", DeviceIconUtil.getCameraType(model), model, loginBiz.getGlobalAccessToken());
                        Log.i(TAG, deviceId + "解绑365成功");
                    } else {
                        if (countdownTime > 0) {
                            Logger2.getInstance().logInfo("解绑失败了");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    unBind(mAppContext, deviceId);
                                }
                            }, 2000L);
                        }
                    }
                }
            }
        };
        // Only used by unbindCamera, whose result nothing here handles.
        unbindPresenter = new DeviceUnbindRequest() {
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelButton:
                cancelDanaleConfig();
                finish();
                break;
        }
    }

    /**
     * 取消大拿配置
     */
    private void cancelDanaleConfig() {
        Logger2.getInstance().logInfo("取消大拿AriLink配网");
        // Closes the earlier pages of the add flow so leaving this page does not return to them.
        ActivityStackManager.getInstance().finishActivitiesByName(YsAdd1Activity.class.getName());
        ActivityStackManager.getInstance().finishActivitiesByName(DanaleAddFirstLevelPageActivity.class.getName());
        ActivityStackManager.getInstance().finishActivitiesByName(DeviceAddTwoPageActivity.class.getName());
        ActivityStackManager.getInstance().finishActivitiesByName(DanaleMatchActivity.class.getName());
        ActivityStackManager.getInstance().finishActivitiesByName(DanaleScanResultActivity.class.getName());
        ActivityStackManager.getInstance().finishActivitiesByName(DanaleCameraTypeActivity.class.getName());
        ActivityStackManager.getInstance().finishActivitiesByName(DanaleWiredActivity.class.getName());
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Clearing every callback also drops pending two-second retries, so no login, bind or
            // unbind fires after the page is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private void retryDanaleLogin() {
        if (!isFinishingOrDestroyed()) {
            // Login is retried every two seconds until the countdown runs out; the countdown then
            // reports failure.
            if (countdownTime > 0) {//2s后重试
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginBiz.getDanaleAccessTokenLogin();
                    }
                }, 2000L);
                return;
            }

        }
    }

    // 调用手机返回后取消配网
    @Override
    public void onBackPressed() {
        // super finishes the page; the flow pages are closed after it as well.
        super.onBackPressed();
        cancelDanaleConfig();
    }

    public final void onEventMainThread(final LocationResultEvent event) {
        // A result of 0 means a location was obtained; any other value only logs a warning.
        if (event.getResult() == 0) {
            longitude = event.getLongitude();
            latitude = event.getLatitude();
            Logger2.getInstance().logInfo("mLongitude = " + longitude + " ; " + "mLatitude = " + latitude);
        } else {
            Logger2.getInstance().logWarn("绑定摄像头，获取经纬度失败");
        }
    }

    @Override
    public void loginDanaleSuccess() {
        //登陆大拿之后，开始配网
        WifiInfoEntity wifiInfoEntity = new WifiInfoEntity();
        wifiInfoEntity.setSsid(ssid);
        wifiInfoEntity.setPassword(password);
        // The SSID and password may be empty in scan mode; search starts in both modes.
        smartAddPresenter.startSmartAdd(wifiInfoEntity);
        //开始搜索设备
        searchPresenter.startSearchDevice();
    }

    @Override
    public void loginDanaleFail(String s) {
        retryDanaleLogin();
    }

    @Override
    public void getAccessTokenFail() {
        retryDanaleLogin();
    }

    @Override
    public void onStartSearchingDevice() {

    }

    @Override
    public void onStopSearchingDevice() {

    }

    @Override
    public void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> list) {
        handleSearchResult(list);
    }

    /**
     * 搜索到设备后，筛选出可添加的设备去解绑
     *
     * @param list 搜索到的设备集合
     */
    private void handleSearchResult(List<DeviceInfoEntity> list) {
        // Once unbinding has begun, later results are dropped so the candidate list cannot change
        // under the scheduled unbinds.
        if (isFinishingOrDestroyed()||isUnbinding) return;
        if (CollectionUtils.isNotEmpty(list)) {
            // Each non-empty result replaces the previous one, while an empty or null list keeps
            // the earlier sorting.
            deviceIds.clear();
            candidateDevices.clear();
            cannotAddDevices.clear();
            for (final DeviceInfoEntity deviceInfoEntity : list) {
                deviceIds.add(deviceInfoEntity.getDeviceId());
                //添加过设备不重新添加
                if (deviceInfoEntity.getAddedState() != AddedState.NOT_ADDED) {
                    //记录下添加过的设备
                    cannotAddDevices.add(deviceInfoEntity);
                } else if (deviceInfoEntity.getOnlineType() != OnlineType.ONLINE) {
                    //设备不在线
                    cannotAddDevices.add(deviceInfoEntity);
                } else {
                    // With no target id every addable device is a candidate; with one, only the
                    // device with that id is.
                    if (targetDeviceId == null) {
                        candidateDevices.add(deviceInfoEntity);
                        deviceInfoMap.put(deviceInfoEntity.getDeviceId(), deviceInfoEntity);
                    } else {
                        if (targetDeviceId.equals(deviceInfoEntity.getDeviceId())) {
                            // 在候选设备列表里面添加要添加的摄像头设备
                            candidateDevices.add(deviceInfoEntity);
                            deviceInfoMap.put(deviceInfoEntity.getDeviceId(), deviceInfoEntity);
                        }
                    }
                }
            }
            unbindCandidates();
        }
    }

    /**
     * 将候选列表逐一解绑
     */
    private void unbindCandidates() {
        if (CollectionUtils.isNotEmpty(candidateDevices)) {
            isUnbinding = true;
            for (final DeviceInfoEntity candidate : candidateDevices) {
                // Unbinds are spaced two seconds apart: three candidates run at 0, 2000 and 4000
                // ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.getInstance().logInfo("先解绑摄像头 deviceId = " + candidate.getDeviceId());
                        unbindListener.unBind(ScanAndLinkDanaleCameraActivity.this, candidate.getDeviceId());
                    }
                }, unbindCount * 2000);
                unbindCount++;
            }
            //停止搜索与配网
            stopSearchAndSmartAdd();
        }
    }

    /**
     * 初始化添加设备回调
     */
    private void initAddDeviceResult() {
        addDeviceResult = new DanaleAddDeviceResult() {
            @Override
            public void onAddDevSuccess(String deviceId) {
                // The countdown compares this list's size with the candidate count to decide
                // whether the flow is complete.
                addedDeviceIds.add(deviceId);
                Logger2.getInstance().logInfo("绑定小欧摄像头到大拿服务器：" + deviceId + " 成功");
            }

            @Override
            public void onAddDevFailed(String deviceId, String errorCode) {
                // A failed add unbinds the camera on the Danale server again.
                unbindCamera(deviceId);
            }
        };
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground stops search and smart add; the countdown keeps running until the
        // page is destroyed.
        stopSearchAndSmartAdd();
    }

    private void stopSearchAndSmartAdd() {
        // Both presenters are created in onCreate, so this assumes onCreate has run.
        smartAddPresenter.stopSmartAdd();
        searchPresenter.stopSearchDevice();
    }
}
