/*
 * Connects to a lock device over Bluetooth while a point image sweeps along a line, then sends the
 * user on once the scan finishes. The inherited connection flow calls back onBleConnecting,
 * onBleScanFinished, onBleConnectError and onBleRetry. These overrides pick the next screen from
 * the intent extras read in onCreate. When the screen was opened from SmartLockActivity with no
 * target class, it asks for the join status. For modes other than 1, and when a family member is
 * online, it then asks for the online status of the current family's hubs before choosing a
 * screen. A force-update flag makes back and retry unwind the stack to MainActivity, and both
 * queries are stopped in onStop when the app is in the background and in onDestroy.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.ble.QueryJoinStatusRequest;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.smarthome.gynoid.R;

import java.util.Map;

/**
 * Description:通用入网页面
 */

public class CommonBleConnectActivity extends BaseBleConnectActivity implements ProgressDialogFragment.OnCancelClickListener {
    private ImageView lineImage;
    private ImageView pointImage;
    private Animation pointAnimation;
    /**
     * Activity class name to open after a finished scan; empty or null falls back to the
     * join-status query or a RESULT_OK return, depending on fromActivity.
     */
    private String targetClassName;
    private boolean isReserved;
    /**
     * Launching intent kept so onBleScanFinished can reuse it to start the target class, carrying
     * its extras along with the added device.
     */
    private Intent intent;
    /**
     * True only when the is_force_update extra is 1; read by onBackPressed, onBleRetry and
     * shouldReturnToMain.
     */
    private boolean forceUpdate = false;
    /**
     * Class name of the caller; only SmartLockActivity changes the routing in onBleScanFinished.
     */
    private String fromActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_connect);
        intent = getIntent();
        targetClassName = getIntent().getStringExtra("type_to_when_connect");
        // getIntExtra defaults to 0, so a missing extra or any value other than 1 leaves
        // forceUpdate false.
        if (intent != null && intent.hasExtra("is_force_update")) {
            forceUpdate = intent.getIntExtra("is_force_update", 0) == 1;
        }
        fromActivity = intent.getStringExtra("activity_from");
        // device is inherited state; with none there is no Bluetooth address to connect to, so the
        // screen closes before any view setup.
        if (device == null) {
            Logger2.getMainLogger().logError("the device is null");
            finish();
            return;
        }
        initView();
        // Connecting comes after initView so pointImage and pointAnimation already exist when
        // onBleConnecting fires.
        connectToDevice(device.getBlueExtAddr());

    }

    private void initView() {
        lineImage = (ImageView) findViewById(R.id.lineImageView);
        pointImage = (ImageView) findViewById(R.id.willingImageView);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

        // The line and point drawables are tinted with the topic colour only when the inherited
        // fontColor is non-empty; otherwise the layout's own drawables stay.
        if(!TextUtils.isEmpty(fontColor)){
            Drawable currentDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.line_bg));
            Drawable currentRefreshDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.point_bg));
            lineImage.setImageDrawable(currentDrawable);
            pointImage.setImageDrawable(currentRefreshDrawable);
        }

        // Moves the point horizontally from 0 to 94% of the parent's width with no vertical
        // change; with REVERSE and INFINITE it sweeps out and back, one second each way, until
        // clearAnimation is called.
        pointAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.94f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        pointAnimation.setDuration(1000);//设置动画持续时间
        pointAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        pointAnimation.setRepeatMode(Animation.REVERSE);
        // Plain wrap-content params with no layout rules place the point at the parent's top-left,
        // where the sweep starts.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointImage.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a resume after onCreate finished early because device was null.
        if (device == null) {
            finish();
            return;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The Bluetooth manager is released on every stop, but the join-status and hub queries are
        // stopped only when the app as a whole is not in the foreground.
        releaseBleManager();
        if (!AppUtils.isAppOnForeground(getApplicationContext())) {
            stopQueries();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In force-update mode every activity except MainActivity is finished, so backing out
        // lands on the main screen instead of the previous one.
        if (forceUpdate) {
            Logger2.getMainLogger().logInfo("强制升级连接蓝牙取消，直接返回首页");
            ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the delete controller's and hub request's result handling so their results are no
        // longer processed once the screen is gone.
        if (deleteController != null) {
            deleteController.stopProcessResult();
            deleteController = null;
        }
        if (pointImage != null) {
            pointImage.clearAnimation();
        }
        BaseRequest.stopRequests(hubStatusRequest);
        if (bleConnector != null) {
            bleConnector.stop();
        }
    }

    private QueryJoinStatusRequest bleConnector;

    /**
     * Builds one QueryJoinStatusRequest lazily and reuses it; each call stops any query in flight
     * before starting a new one, so at most one join-status query runs.
     */
    private void startJoinStatusQuery() {
        if (bleConnector == null) {
            bleConnector = new QueryJoinStatusRequest();
            bleConnector.setListener(new QueryJoinStatusRequest.JoinStatusListener() {
                @Override
                public void onResultWithUid(int cmd, String hubUid, int status, int mode) {
                }

                @Override
                public void onResult(int status, int cmd, int mode) {
                    // The request is stopped as soon as a result arrives, before any navigation.
                    bleConnector.stop();
                    // Status 0 continues the flow; any other status goes to onBleConnectError,
                    // which also stops the point animation.
                    if (status == 0) {
                        // Mode 1 opens AddAlarmGateWayActivity directly; other modes depend on
                        // whether any family member is online.
                        if (mode == 1) {
                            IntentUtil.startDeviceActivity(CommonBleConnectActivity.this, AddAlarmGateWayActivity.class, device);
                            finish();
                        } else {
                            if (DeviceUtils.hasOnlineMember()) {
                                queryHubOnlineStatus();
                            } else {
                                // With no member online, the add-device page opens with the
                                // product type whose small icon URL matches add_host.png.
                                AppProductType productType = new AppProductTypeDao().findBySmallIconUrlLike(getApplicationContext(), "add_host.png", 1);
                                Intent intent = new Intent(CommonBleConnectActivity.this, DeviceAddTwoPageActivity.class);
                                intent.putExtra("productType", productType);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        onBleConnectError();
                    }
                }
            });
        }
        bleConnector.stop();
        bleConnector.queryJoinStatus();
    }

    @Override
    protected void onBleConnectError() {
        super.onBleConnectError();
        if (pointImage != null) {
            pointImage.clearAnimation();
        }
    }

    @Override
    protected void onBleRetry() {
        // Closes the screen after the base retry handling, unwinding to MainActivity first in
        // force-update mode.
        super.onBleRetry();
        if (forceUpdate) {
            Logger2.getMainLogger().logInfo("强制升级连接蓝牙失败，直接返回首页");
            ActivityStackManager.getInstance().finishActivitiesExcept(new String[]{MainActivity.class.getName()});
        }
        finish();
    }

    @Override
    protected void onBleConnecting() {
        super.onBleConnecting();
        // Relies on initView having set pointImage, which onCreate does before connecting.
        pointImage.startAnimation(pointAnimation);
    }

    @Override
    protected void onBleScanFinished() {
        super.onBleScanFinished();
        // Scan results that arrive while the app is in the background are dropped, so no activity
        // is started from the background.
        if (!AppUtils.isAppOnForeground(getApplicationContext())) {
            Logger2.getMainLogger().logError("不在前台，不处理");
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }

        /*从SmartLockActivity进入*/
        if (!StringUtil.isEmpty(fromActivity) && fromActivity.equals(SmartLockActivity.class.getName())) {
            /*未指定跳转页面时查询入网状态*/
            Logger2.getTraceLogger().logInfo("wu123");
            // Example: opened from SmartLockActivity with no type_to_when_connect extra, the
            // join-status query runs; with the extra set, that class opens with the device and
            // this screen closes.
            if (StringUtil.isEmpty(targetClassName)) {
                startJoinStatusQuery();
            } else {
                intent.setClassName(this, targetClassName);
                intent.putExtra("device", device);
                startActivity(intent);
                finish();
            }
        } else {
            /*未指定跳转页面时返回结果*/
            if (StringUtil.isEmpty(targetClassName)) {
                Logger2.getTraceLogger().logInfo("here");
                // A caller that started this screen for a result gets RESULT_OK with no data once
                // the scan finishes.
                setResult(RESULT_OK);
                finish();
            } else {
                Logger2.getTraceLogger().logInfo("here123");
                intent.setClassName(this, targetClassName);
                intent.putExtra("device", device);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected boolean shouldReturnToMain() {
        Logger2.getMainLogger().logInfo("是否是强制升级回到首页:" + forceUpdate);
        // Answers the inherited check with the force-update flag, so it is true only in
        // force-update mode.
        return forceUpdate;
    }

    @Override
    public void onCancelClick(View view) {

    }

    OnlineStatusRequest hubStatusRequest;

    /**
     * Like startJoinStatusQuery, builds one OnlineStatusRequest lazily, stops any earlier result
     * handling, then asks for hub online statuses of the current family.
     */
    private void queryHubOnlineStatus() {
        if (hubStatusRequest == null) {
            hubStatusRequest = new OnlineStatusRequest() {
                @Override
                protected void onStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    super.onStatusResult(result, hubOnlineStatuses);
                    // The progress indicator is hidden on every result, whether it succeeded or
                    // not.
                    hideLoadProgress();
                    Logger2.getCommLogger().logWarn("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                    if (result == 0 && CollectionUtils.isNotEmpty(hubOnlineStatuses)) {
                        // The first entry, in map iteration order, with status 1 whose UID is a
                        // hub device opens BleDeviceConfig2Activity and returns; e.g. {a:0, b:1}
                        // with b a hub goes there. No match, a failed result or an empty map opens
                        // AddAlarmGateWayActivity.
                        for (Map.Entry<String, Integer> entry : hubOnlineStatuses.entrySet()) {
                            String uid = entry.getKey();
                            int status = entry.getValue();
                            if (status == 1 && DeviceTypeHelper.isHubDevice(getApplicationContext(), uid)) {
                                IntentUtil.startDeviceActivity(CommonBleConnectActivity.this, BleDeviceConfig2Activity.class, device);
                                finish();
                                return;
                            }
                        }
                        IntentUtil.startDeviceActivity(CommonBleConnectActivity.this, AddAlarmGateWayActivity.class, device);
                        finish();
                    } else {
                        IntentUtil.startDeviceActivity(CommonBleConnectActivity.this, AddAlarmGateWayActivity.class, device);
                        finish();
                    }
                }
            };
        }
        hubStatusRequest.stopProcessResult();
        hubStatusRequest.requestOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * Stops both queries if they were ever created, but keeps the objects so the query methods can
     * reuse them later.
     */
    private void stopQueries() {
        if (bleConnector != null) {
            bleConnector.stop();
        }
        if (hubStatusRequest != null) {
            hubStatusRequest.stopProcessResult();
        }
    }

}
