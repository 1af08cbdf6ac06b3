/*
 * Shows the devices that could not be added, lets the user retry each one, and can rescan for
 * devices. A retry runs a fixed chain: the adapter's add click shows the dialog and unbinds the
 * uid. A successful unbind binds the uid to the current user with the stored access token, and a
 * successful bind hands it to the Danale add presenter. That presenter then either opens the
 * device settings screen or unbinds again and shows a toast. deviceInfoMap links each uid in the
 * chain back to the model it needs, and any failing step ends in the handler's failure toast.
 */
package com.zenlavex.homemate.device.danale;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.danale.entity.DeviceInfoEntity;
import com.danale.entity.WifiInfoEntity;
import com.danale.search.DanaleSearchDeviceResult;
import com.danale.smartlink.DanaleAddDeviceResult;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.camera.danale.DanaleAddDevicePresenterImpl;
import com.zenlavex.homemate.camera.danale.DanaleSearchDevPresenterImpl;
import com.zenlavex.homemate.camera.danale.DanaleSmartAddPresenterImpl;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.danale.secondstage.DanaleAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.danale.secondstage.DanaleScanResultActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.LocationPermissionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description :添加设备失败，解析出来的设备列表
 */
public class DanaleAddDeviceFailActivity extends DanaleNeedLoginBaseActivity implements
        DanaleSearchDeviceResult,
        DanaleAddDeviceResult{

    private TextView noDeviceTipsView;
    private ImageView refreshButton;
    private TextView finishButton;
    private PullListMaskController maskController;
    private PullRefreshView deviceListView;
    /**
     * Read from the launching intent and passed to every bind call; it is null if the extra is
     * absent.
     */
    private String accessToken;

    private DeviceAddFailAdapter deviceAdapter;
    /**
     * Adapter callback for a row's add action; it starts the unbind, bind, add chain for that
     * row's uid.
     */
    private DeviceAddFailAdapter.OnAddClickListener unbindListener;

    private DeviceBindRequest bindCallback;
    private DeviceUnbindRequest unbindCallback;
    /**
     * Used only after the Danale add step fails, on the id reported by that failure.
     */
    private DeviceUnbindRequest secondUnbindCallback;

    private String lastSsid;
    private int selectedIndex = -1;
    private double longitude;
    private double latitude;

    private DanaleSmartAddPresenterImpl smartAddPresenter;
    private DanaleSearchDevPresenterImpl searchPresenter;
    private DanaleAddDevicePresenterImpl addPresenter;

    private List<DeviceInfoEntity> deviceInfoList = new ArrayList<>();
    /**
     * Keyed by deviceId and never cleared. It keeps every device listed since creation, so lookups
     * for older rows still work after a rescan. A later entry with the same id replaces the
     * earlier one.
     */
    private ConcurrentHashMap<String, DeviceInfoEntity> deviceInfoMap = new ConcurrentHashMap<>();

    private static final int STATE_FIRST_PAGE = 1;

    private static final int STATE_SECOND_PAGE = 2;

    /**
     * Any message dismisses the progress dialog. Only what == 6 also shows the add-failure toast,
     * which is how every failure path in this screen reports.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            if (msg.what == 6) {
                ToastUtil.showToastResId(R.string.device_add_fail);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_add_device_fail);
        // Views must be found before initData, which sets the adapter on deviceListView and click
        // listeners on both buttons.
        loadDevice();
        checkLocationPermission();
        initData();
    }

    private void loadDevice() {
        noDeviceTipsView = (TextView) findViewById(R.id.tv_find_no_device_tips);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        finishButton = (TextView) findViewById(R.id.tv_finish);
        deviceListView = (PullRefreshView) findViewById(R.id.prfv_deivice_list);
        ErrorMaskView errorMaskView = (ErrorMaskView) findViewById(R.id.maskView);
        maskController = new PullListMaskController(deviceListView, errorMaskView);
    }

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        // Starts the location service only if fine or coarse location is already granted. No
        // permission is requested here, and fixes arrive later through onEventMainThread.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationPermissionUtils.startLocationService();
        }
    }

    private void initData() {
        initUnbindListener();
        // Entries without a deviceId are dropped. The rest are also put into deviceInfoMap.
        List<DeviceInfoEntity> list = (List<DeviceInfoEntity>) getIntent().getSerializableExtra("cannot_add_device_list");
        addDevicesToList(list);
        accessToken = getIntent().getStringExtra("accessToken_key");
        // The adapter is given deviceInfoList itself, so the clear-and-refill in
        // onSearchDeviceInfoResultBack changes the same list it shows.
        deviceAdapter = new DeviceAddFailAdapter(this, deviceInfoList, unbindListener);
        deviceListView.setAdapter(deviceAdapter);
        maskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        // The callbacks must exist before any row is clicked, because unbindListener dereferences
        // unbindCallback at click time.
        initCallbacks();

        refreshButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        smartAddPresenter = new DanaleSmartAddPresenterImpl();
        searchPresenter = new DanaleSearchDevPresenterImpl(this);
        addPresenter = new DanaleAddDevicePresenterImpl();
        // Registers this activity to receive onAddDevSuccess and onAddDevFailed.
        addPresenter.setDanaleAddDeviceResult(this);
    }

    /**
     * 添加到列表
     * @param list
     */
    private void addDevicesToList(List<DeviceInfoEntity> list) {
        if(CollectionUtils.isNotEmpty(list)){
            for(DeviceInfoEntity deviceInfoEntity : list){
                if(!TextUtils.isEmpty(deviceInfoEntity.getDeviceId())){
                    deviceInfoList.add(deviceInfoEntity);
                    deviceInfoMap.put(deviceInfoEntity.getDeviceId(), deviceInfoEntity);
                }
            }
        }
    }

    /**
     * 开始添加设备
     */
    private void startAddingDevice() {
        // A fresh WifiInfoEntity with no fields set is passed. Smart add and device search run
        // together, and stopSearching stops both.
        WifiInfoEntity wifiInfoEntity = new WifiInfoEntity();
        smartAddPresenter.startSmartAdd(wifiInfoEntity);
        searchPresenter.startSearchDevice();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_refresh:
                startAddingDevice();
                // The icon keeps rotating until a search result arrives and clears the animation.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_0_to_360);
                refreshButton.startAnimation(animation);
                break;
            case R.id.tv_finish:
                // Closes each add-flow screen still on the stack by class name, then this one, so
                // none of them remain after finishing.
                ActivityStackManager.getInstance().finishActivitiesByName(YsAdd1Activity.class.getName());
                ActivityStackManager.getInstance().finishActivitiesByName(DanaleAddFirstLevelPageActivity.class.getName());
                ActivityStackManager.getInstance().finishActivitiesByName(DeviceAddTwoPageActivity.class.getName());
                ActivityStackManager.getInstance().finishActivitiesByName(DanaleMatchActivity.class.getName());
                ActivityStackManager.getInstance().finishActivitiesByName(DanaleScanResultActivity.class.getName());
                ActivityStackManager.getInstance().finishActivitiesByName(DanaleCameraTypeActivity.class.getName());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Goes through the finish button so the same add-flow screens are closed on back.
        finishButton.performClick();
    }

    private void initUnbindListener() {
        unbindListener = new DeviceAddFailAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(String uid) {
                // The dialog stays up until the handler or onAddDevSuccess dismisses it.
                showDialog();
                unbindCallback.unBind(mContext, uid);
            }
        };
    }

    private void addDevice(final String deviceId) {
        // deviceId must already be in deviceInfoMap, which the listed devices fill, or get
        // returns null here.
        String model = DeviceIconUtil.normalizeModel(deviceInfoMap.get(deviceId).getModel());
        // The raw model is normalized first, then mapped to the display type name that the
        // presenter stores with the id.
        String typeName = CameraModelHelper.getCameraNameByModel(mAppContext, model);
        addPresenter.addDevice(deviceId, typeName);
    }

    private void initCallbacks() {
        bindCallback = new DeviceBindRequest() {
            @Override
            public void onBindResult(String uid, long serial, int result, UserGatewayBind userGatewayBind) {
                // The bind request is stopped as soon as any result arrives, success or not.
                stopBind();
                // If the screen is finishing or destroyed, no follow-up request or toast is
                // started.
                if (!isFinishingOrDestroyed()) {
                    if (result == 0) {
                        addDevice(uid);
                    } else {
                        handler.sendEmptyMessage(6);
                    }
                }
            }
        };
        unbindCallback = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String uid, long serial, int result) {
                if (!isFinishingOrDestroyed()) {
                    if (result == 0) {
                        // Same precondition as addDevice: the uid must have come from a listed
                        // device.
                        DeviceInfoEntity info = deviceInfoMap.get(uid);
                        String model = info.getModel();
                        // Binding is only tried after the unbind returns 0, and the camera type is
                        // derived from the same stored model.
                        bindCallback.bindCamera(mAppContext, uid, userName, "", DeviceIconUtil.getCameraType(model), model, accessToken);
                    } else {
                        handler.sendEmptyMessage(6);
                    }
                }
            }
        };

        secondUnbindCallback = new DeviceUnbindRequest() {
        };
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the bind request, as onBindResult also does when a result arrives.
        if(bindCallback != null){
            bindCallback.stopBind();
        }
    }

    /**
     * Only results with code 0 update the coordinates; other results keep the last values.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        if (event.getResult() == 0) {
            latitude = event.getLatitude();
            longitude = event.getLongitude();
        }
    }

    @Override
    public void onStartSearchingDevice() {
    }

    @Override
    public void onStopSearchingDevice() {

    }

    /**
     * 搜索设备结果返回
     *
     * @param deviceList
     */
    @Override
    public void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> deviceList) {
        // A non-empty result replaces the whole list, while an empty or null one keeps the current
        // rows. In both cases the refresh animation stops and searching ends after this first
        // result.
        if (isFinishingOrDestroyed()) return;
        refreshButton.clearAnimation();
        if (CollectionUtils.isNotEmpty(deviceList)) {
            deviceInfoList.clear();
            addDevicesToList(deviceList);
            deviceAdapter.updateDevices(deviceInfoList);
        }
        stopSearching();
    }

    /**
     * 大拿摄像头添加成功返回
     *
     * @param deviceId
     */
    @Override
    public void onAddDevSuccess(String deviceId) {
        dismissDialog();
        List<Device> devices = new LinkedList<Device>();
        // Expects the DAO to already hold at least one device for this uid; only the first match
        // is passed to the settings screen.
        Device devByUid = DeviceDao.getInstance().queryDevicesByUid(deviceId).get(0);
        devices.add(devByUid);
        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
        intent.putExtra("add_device_scheme", "camera/xiaoou");
        intent.putExtra("add_success_device_list", (Serializable) devices);
        startActivity(intent);
        finish();
    }

    /**
     * 大拿摄像头添加失败返回
     */
    @Override
    public void onAddDevFailed(String str, String uid) {
        dismissDialog();
        Logger2.getCameraLogger().logDebug("addDevice onCommandExecFailure unbind");
        // Unbinds the id reported by the failed add. It then replaces any queued message 6, so
        // only one toast is queued for this failure.
        secondUnbindCallback.unBind(this, str);
        handler.removeMessages(6);
        handler.sendEmptyMessage(6);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops both smart add and search, even if no result came.
        stopSearching();
    }

    /**
     * 停止搜索
     */
    private void stopSearching() {
        searchPresenter.stopSearchDevice();
        smartAddPresenter.stopSmartAdd();
    }

}
