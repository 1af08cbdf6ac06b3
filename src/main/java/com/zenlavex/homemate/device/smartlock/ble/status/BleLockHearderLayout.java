/*
 * Renders the status header of a BLE smart lock screen: online state, door, lock, inner lock,
 * defend state, battery and a security summary, all drawn from one DeviceStatus. bindDevice must
 * run first, because it stores the activity and device that almost every other method reads. It
 * also creates the LockStatusPresenter once and hands it the device. Status reaches updateStatus
 * in three ways: as the presenter view, from property reports while the view is attached, and from
 * onViewEvent. refreshHubView swaps the status row for a "no hub" row. Clicks open the
 * temporary-password flow, the security-problem list, or a hub-adding flow that may first ask the
 * server which hubs are online.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.ble.device.BleDeviceHelper;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.device.smartlock.ble.AddAlarmGateWayActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig2Activity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.OnlineStatusRequest;
import com.zenlavex.homemate.prefs.OnlineStatusStore;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.uart.BleUartManager;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the presenter's view contract, so LockStatusPresenter drives it through updateStatus
 * and refreshHubView. It also acts as a DeviceStatusListener and as its own click listener.
 */
public class BleLockHearderLayout extends LinearLayout implements View.OnClickListener, DeviceStatusListener, LockStatusContract.LockStatePresenterView {
    /**
     * Bundle key under which the list of safety problems is passed to
     * BleLockSecurityProblemFragment.
     */
    public static final String LOCK_PROBLEMS_KEY = "lockProblems";
    LinearLayout llStatus;
    LinearLayout llNoHub;
    LinearLayout llSecurityState;
    private ImageView ivLockSafeStatus;
    private Button btnTemporaryPassword;
    private TextView tvOnlineStatus;
    private TextView tvStatusDoor;
    private TextView tvStatusLock;
    private TextView tvStatusReserverLock;
    private TextView tvStatusSecurity;
    private TextView tvStatusPower;
    private TextView tvLockStatusTitle;
    private TextView tvLockStatusTip;
    private TextView tvUnsafeCount;
    private ImageView ivUnsafeArrow;
    private TextView tvAddHub;
    /**
     * Set only by bindDevice and null until then; setSecurityState, setColoredDrawable and the
     * click handlers dereference it.
     */
    private BaseFragmentActivity activity;
    private Device device;
    /**
     * Only overwritten when the bound device has a non-empty uid, so an empty uid keeps the value
     * from an earlier bind.
     */
    private String uid;
    /**
     * Rebuilt on each setSecurityState call; the security-state click reads its problem list.
     */
    private BleLockSecurityState securityState;
    private LockStatusPresenter presenter;
    /**
     * Created lazily by requestHubStatus and reused for later requests; onDetachedFromWindow stops
     * it.
     */
    private OnlineStatusRequest hubStatusCallback;
    private NavigationBar navigationBar;

    /**
     * Only a Context constructor exists, so this view is built in code and inflates its layout
     * straight away.
     */
    public BleLockHearderLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true makes the layout's children children of this
        // LinearLayout, which lets the findViewById calls below resolve them.
        LayoutInflater.from(context).inflate(R.layout.header_ble_lock_record, this, true);
        llStatus = (LinearLayout) findViewById(R.id.ll_status);
        llNoHub = (LinearLayout) findViewById(R.id.ll_no_hub);
        llSecurityState = (LinearLayout) findViewById(R.id.ll_lock_security_state);
        ivLockSafeStatus = (ImageView) findViewById(R.id.iv_lock_safe_status);
        btnTemporaryPassword = (Button) findViewById(R.id.btn_temporary_password);
        btnTemporaryPassword.setOnClickListener(this);
        tvOnlineStatus = (TextView) findViewById(R.id.tv_online_status);
        tvStatusDoor = (TextView) findViewById(R.id.tv_status_door);
        tvStatusLock = (TextView) findViewById(R.id.tv_status_lock);
        tvStatusReserverLock = (TextView) findViewById(R.id.tv_status_reserver_lock);
        tvStatusSecurity = (TextView) findViewById(R.id.tv_status_security);
        tvStatusPower = (TextView) findViewById(R.id.tv_status_power);
        tvAddHub = (TextView) findViewById(R.id.tv_add_hub);
        tvLockStatusTitle = (TextView) findViewById(R.id.tv_lock_status_title);
        tvLockStatusTip = (TextView) findViewById(R.id.tv_lock_status_tip);
        tvUnsafeCount = (TextView) findViewById(R.id.tv_ble_lock_unsafe_count);
        ivUnsafeArrow = (ImageView) findViewById(R.id.iv_ble_lock_unsafe_arrow);
        // The status row has no listener of its own; only the no-hub row, the security summary and
        // the password button route clicks to onClick.
        llNoHub.setOnClickListener(this);
        llSecurityState.setOnClickListener(this);
    }

    @Override
    public void bindDevice(BaseFragmentActivity activity, Device device) {
        this.activity = activity;
        this.device = device;
        Logger2.getCommLogger().logDebug("device:" + device);
        if (!TextUtils.isEmpty(device.getUid())) {
            uid = device.getUid();
        }
        if (presenter == null) {
            presenter = new LockStatusPresenter(activity, this);
        }
        presenter.bindDevice(this.device);
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        Logger2.getCommLogger().logDebug(device + "\n" + payloadData);
        if (this.device != null && StringUtil.isSameId(this.device.getDeviceId(), device.getDeviceId())) {
            DeviceStatus status;
            // For devices that DeviceTypeHelper.isType107Device accepts, the pushed status is
            // ignored and the stored row is re-read from DeviceStatusDao. Every other device uses
            // the pushed status as is.
            if (DeviceTypeHelper.isType107Device(device)) {
                status = DeviceStatusDao.getInstance().getStatus(device);
            } else {
                status = deviceStatus;
            }
            updateStatus(status);
        }
    }

    @Override
    public void updateStatus(DeviceStatus deviceStatus) {
        Logger2.getCommLogger().logInfo(deviceStatus);
        setHubView(true);
        if (llStatus.getVisibility() == VISIBLE) {
            setSecurityState(deviceStatus);
            // value2 packs several states. The lock state, inner lock state and, later in
            // updateDefendView, the defend state are each pulled out of it by a different
            // BleDeviceHelper conversion.
            int lockState = BleDeviceHelper.convertRange30to32(deviceStatus.getValue2());
            int innerLockState = BleDeviceHelper.convertRange29to30(deviceStatus.getValue2());
            boolean isOnline = deviceStatus.isOnline();
            // For WiFi uids a reported online status is replaced by OnlineStatusStore's value.
            // This can only turn online into offline; an offline status is never promoted.
            if (isOnline) {
                //判断是不是WiFi设备
                if (device != null && DeviceTypeHelper.getInstance().isWifiDeviceUid(device.getUid())) {
                    isOnline = OnlineStatusStore.isOnline(activity, device.getUid());
                }
            }
            setOnlineView(isOnline);
            updateDoorView(isOnline, deviceStatus.getValue1());
            updateLockView(isOnline, lockState);
            updateInnerLockView(isOnline, innerLockState);
            updateDefendView(isOnline, deviceStatus.getValue2());
            int power;
            // Models flagged by isFlag3Model turn value4 into a level with toFourLevel; others
            // take getValue4Level of the whole status. updatePowerView only reacts to levels 0, 1
            // and 2.
            if (device != null && DeviceTypeHelper.getInstance().isFlag3Model(device.getModel())) {
                //3级电量转为4级电量
                power = BleDeviceHelper.toFourLevel(deviceStatus.getValue4());
            } else {
                power = BleDeviceHelper.getValue4Level(deviceStatus);
            }
            updatePowerView(isOnline, power);
        }
    }

    /**
     * Shows exactly one of the two rows: the status row when a hub is present, the no-hub row
     * otherwise.
     */
    private void setHubView(boolean hasHub) {
        llStatus.setVisibility(hasHub ? VISIBLE : GONE);
        llNoHub.setVisibility(hasHub ? GONE : VISIBLE);
    }

    /**
     * 设置智能锁状态区域的相关数据
     *
     * @param deviceStatus 设备状态数据
     */
    private void setSecurityState(DeviceStatus deviceStatus) {
        // A fresh BleLockSecurityState is built from the application context, device and status on
        // every update. The background, title, tip, icon and problem list all come from it.
        securityState = new BleLockSecurityState(activity.getApplicationContext(), device, deviceStatus);
        Logger2.getCommLogger().logDebug("mBleLockSecurityState:" + securityState);
        llSecurityState.setClickable(true);
        // The arrow shows only for states 1 and 2; state 0 and any other value hide it.
        switch (securityState.getBleLockState()) {
            case 0:
                ivUnsafeArrow.setVisibility(GONE);
                break;
            case 1:
            case 2:
                ivUnsafeArrow.setVisibility(VISIBLE);
                break;
            default:
                ivUnsafeArrow.setVisibility(GONE);
                break;
        }
        llSecurityState.setBackgroundDrawable(activity.getResources().getDrawable(securityState.getHeaderImage()));
        tvLockStatusTitle.setText(securityState.getStateTitle());
        tvLockStatusTip.setText(securityState.getStateTip());
        ivLockSafeStatus.setImageResource(securityState.getStateIcon());
        // The badge appears only for a positive count, e.g. a count of 3 shows "3"; zero or below
        // hides it.
        if (securityState.getUnsafeCount() > 0) {
            tvUnsafeCount.setVisibility(VISIBLE);
            tvUnsafeCount.setText(securityState.getUnsafeCount() + "");
        } else {
            tvUnsafeCount.setVisibility(GONE);
        }
    }

    // <!--设备在线状态-->
    private void setOnlineView(boolean isOnline) {
        if (isOnline) {
            setTextColor(tvOnlineStatus, R.color.black);
            setTextRes(tvOnlineStatus, R.string.ble_status_online);
            setDrawable(tvOnlineStatus, R.drawable.ble_lock_online);
        } else {
            setColoredDrawable(tvOnlineStatus, R.drawable.ble_lock_offline);
            setTextRes(tvOnlineStatus, R.string.ble_status_offline);
        }
    }

    /**
     * <!--门的开闭状态-->
     *
     * @param isOnline  是否在线
     * @param doorState m0:打开;m1:关闭
     */
    private void updateDoorView(boolean isOnline, int doorState) {
        // Looks up, or creates, the MessagePush record for the current family, this device and
        // type 23. Only when it exists with isPush 0 are the door text and live colors set.
        // Otherwise the text keeps its previous value and gray offline icons are shown, even when
        // the lock is online. For example, isPush 1 with doorState 0 leaves the text unchanged and
        // shows ble_lock_door_open_offline in gray.
        MessagePush messagePush = new MessagePushDao().findOrCreate(FamilyManager.getCurrentFamilyId(), device, 23);
        if (messagePush != null && messagePush.getIsPush() == 0) {
            // Only 0 means open; any other value is shown as closed.
            if (doorState == 0) {//m0:开
                setTextRes(tvStatusDoor, R.string.ble_door_opened);
            } else {
                setTextRes(tvStatusDoor, R.string.closed);
            }
            if (isOnline) {
                if (doorState == 0) {
                    // An open door while online gets the highlight color and icon from
                    // setColoredDrawable; a closed door is black.
                    setColoredDrawable(tvStatusDoor, R.drawable.ble_lock_door_open);
                } else {
                    setTextColor(tvStatusDoor, R.color.black);
                    setDrawable(tvStatusDoor, R.drawable.ble_lock_door_close);
                }
            } else {
                setTextColor(tvStatusDoor, R.color.gray_ble_lock_offline);
                if (doorState == 0) {
                    setDrawable(tvStatusDoor, R.drawable.ble_lock_door_open_offline);
                } else {
                    setDrawable(tvStatusDoor, R.drawable.ble_lock_door_close_offline);
                }
            }
        } else {// 门是否开启，不清楚
            setTextColor(tvStatusDoor, R.color.gray_ble_lock_offline);
            if (doorState == 0) {
                setDrawable(tvStatusDoor, R.drawable.ble_lock_door_open_offline);
            } else {
                setDrawable(tvStatusDoor, R.drawable.ble_lock_door_close_offline);
            }
        }
    }

    // <!--是否已锁-->
    private void updateLockView(boolean isOnline, int lockState) {
        // Only lockState 1 counts as locked; every other value shows "not locked". Color and icon
        // then depend on whether the lock is online.
        if (lockState == 1) {
            setTextRes(tvStatusLock, R.string.ble_status_locked);
        } else {
            setTextRes(tvStatusLock, R.string.ble_status_not_locked);
        }
        if (isOnline) {
            setTextColor(tvStatusLock, R.color.black);
            if (lockState == 1) {
                setDrawable(tvStatusLock, R.drawable.ble_lock_locked);
            } else {
                setDrawable(tvStatusLock, R.drawable.ble_lock_unlock);
            }
        } else {
            setTextColor(tvStatusLock, R.color.gray_ble_lock_offline);
            if (lockState == 1) {
                setDrawable(tvStatusLock, R.drawable.ble_lock_locked_offline);
            } else {
                setDrawable(tvStatusLock, R.drawable.ble_lock_unlock_offline);
            }
        }
    }

    // <!--是否已反锁-->
    private void updateInnerLockView(boolean isOnline, int lockState) {
        // The text tests for 1 and the icon tests for 0. Online uses black, offline uses the gray
        // offline icons.
        if (lockState == 1) {
            setTextRes(tvStatusReserverLock, R.string.ble_status_inner_locked);
        } else {
            setTextRes(tvStatusReserverLock, R.string.ble_status_inner_not_locked);
        }
        if (isOnline) {
            setTextColor(tvStatusReserverLock, R.color.black);
            if (lockState == 0) {
                setDrawable(tvStatusReserverLock, R.drawable.ble_lock_no_reverse);
            } else {
                setDrawable(tvStatusReserverLock, R.drawable.ble_lock_reverse);
            }
        } else {
            setTextColor(tvStatusReserverLock, R.color.gray_ble_lock_offline);
            if (lockState == 0) {
                setDrawable(tvStatusReserverLock, R.drawable.ble_lock_no_reverse_offline);
            } else {
                setDrawable(tvStatusReserverLock, R.drawable.ble_lock_reverse_offline);
            }
        }
    }

    // <!--是否已布防-->
    private void updateDefendView(boolean isOnline, int value2) {
        // The defend flag is decoded here from value2 with convertRange28to29. Only 1 reads as
        // defended.
        int defendValue = BleDeviceHelper.convertRange28to29(value2);
        if (defendValue == 1) {
            setTextRes(tvStatusSecurity, R.string.ble_lock_defend);
        } else {
            setTextRes(tvStatusSecurity, R.string.ble_lock_undefend);
        }
        if (isOnline) {
            setTextColor(tvStatusSecurity, R.color.black);
            if (defendValue == 1) {
                setDrawable(tvStatusSecurity, R.drawable.ico_ble_lock_defend);
            } else {
                setDrawable(tvStatusSecurity, R.drawable.ico_ble_lock_undefend);
            }
        } else {
            setTextColor(tvStatusSecurity, R.color.gray_ble_lock_offline);
            if (defendValue == 1) {
                setDrawable(tvStatusSecurity, R.drawable.ico_ble_lock_defend_offline);
            } else {
                setDrawable(tvStatusSecurity, R.drawable.ico_ble_lock_undefend_offline);
            }
        }
    }

    // <!--电池电量-->
    private void updatePowerView(boolean isOnline, int power) {
        // Only levels 0, 1 and 2 set the text, so any other level keeps whatever text was shown
        // before.
        switch (power) {//0:低;1、2:正常
            case 0:
                setTextValue(tvStatusPower, getStringValue(R.string.ble_status_power_low));
                break;
            case 1:
            case 2:
                setTextValue(tvStatusPower, getStringValue(R.string.sensor_normal));
                break;
        }
        // Online: level 0 gets the highlight color and low icon, 1 or 2 get black and the high
        // icon. Any other level only sets black and keeps the old icon.
        if (isOnline) {
            switch (power) {
                case 0:
                    setColoredDrawable(tvStatusPower, R.drawable.ble_lock_battery_low);
                    break;
                case 1:
                case 2:
                    setTextColor(tvStatusPower, R.color.black);
                    setDrawable(tvStatusPower, R.drawable.ble_lock_battery_hight);
                    break;
                default:
                    setTextColor(tvStatusPower, R.color.black);
                    break;
            }
        } else {
            setTextColor(tvStatusPower, R.color.gray_ble_lock_offline);
            switch (power) {
                case 0:
                    setDrawable(tvStatusPower, R.drawable.ble_lock_battery_low_offline);
                    break;
                case 1:
                case 2:
                    setDrawable(tvStatusPower, R.drawable.ble_lock_battery_hight_offline);
                    break;
            }
        }
    }

    private void setTextRes(TextView textView, int stringId) {
        textView.setText(getStringValue(stringId));
    }

    /**
     * getText returns a CharSequence; toString drops any styling, so the label is plain text.
     */
    private String getStringValue(int stringId) {
        return getResources().getText(stringId).toString();
    }

    private void setTextValue(TextView textView, String value) {
        textView.setText(value);
    }

    /**
     * Puts the drawable in the top slot, above the text, at its intrinsic size and clears the
     * left, right and bottom slots.
     */
    private void setDrawable(TextView textView, int drawableId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawableId), null, null);
    }

    /**
     * ble_lock_battery_low;
     * ble_lock_door_open;
     * ble_lock_offline;
     */
    private void setColoredDrawable(TextView textView, int drawableId) {
        textView.setTextColor(activity.getResources().getColor(R.color.stroke_auth_code));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(drawableId), null, null);
    }

    /**
     * Resolves the color through the view's own context, so unlike setColoredDrawable it does not
     * depend on bindDevice.
     */
    private void setTextColor(TextView textView, int colorId) {
        textView.setTextColor(getContext().getResources().getColor(colorId));
    }

    /**
     * Reacts only when the changed tables include deviceStatus or messagePush; messagePush matters
     * because updateDoorView reads the push setting. The status is reloaded from DeviceStatusDao,
     * and a null result skips the redraw.
     */
    public void onViewEvent(ViewEvent viewEvent) {
        List<String> tableNames = viewEvent.tableNames;
        if (tableNames.contains("deviceStatus") || tableNames.contains("messagePush")) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
            if (deviceStatus != null) {
                updateStatus(deviceStatus);
            }
        }
    }

    @Override
    public void refreshHubView() {
        setHubView(false);
        llNoHub.setClickable(true);
        if (FamilyManager.isCurrentUserInFamily()) {
            tvAddHub.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getContext(), R.drawable.arrow_right_small), null);
            tvAddHub.setText(getContext().getText(R.string.ble_lock_status_add_hub_tip));
        } else {
            tvAddHub.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvAddHub.setText(getContext().getText(R.string.LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE_TITLE) + "," + getContext().getText(R.string.no_permission_tip));
        }
    }

    @Override
    public void onClick(View v) {
        Logger2.getCommLogger().logDebug("Click " + v);
        switch (v.getId()) {
            /**
             * 开门密码
             */
            case R.id.btn_temporary_password:
                // Drops a second tap that ClickUtil counts as a fast double click, so the password
                // screen does not open twice.
                if (ClickUtil.isFastDoubleClick()) {
                    Logger2.getCommLogger().logWarn("fast double click,don't handle click event.");
                    return;
                }
                //判断是否有锁密码
                if (SmartLockStore.hasLockPassword() && !SmartLockStore.isLockPasswordExpired()) {
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("device", device);
                    BleTemporaryPasswordFragment fragment = new BleTemporaryPasswordFragment();
                    fragment.setArguments(bundles);
                    activity.startFragment(fragment);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.setClass(activity, GestureActivity.class);
                    intent.putExtra("toMainSource", getClass().getName());
                    activity.getCurrentFragment().startActivityForResult(intent, 1);
                }
                break;
            case R.id.ll_lock_security_state:
                ArrayList<LockSafetyProblem> lockSafetyProblems = securityState.getSafetyProblems();
                // Opens the problem list only when there are problems, passing the device and the
                // list under LOCK_PROBLEMS_KEY. An empty list just logs.
                if (CollectionUtils.isNotEmpty(lockSafetyProblems)) {//有不安全因素
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("device", device);
                    bundles.putSerializable(LOCK_PROBLEMS_KEY, lockSafetyProblems);
                    BleLockSecurityProblemFragment fragment = new BleLockSecurityProblemFragment();
                    fragment.setArguments(bundles);
                    activity.startFragment(fragment);
                    //收起最近的未处理选项
                    if (CollectionUtils.isNotEmpty(lockSafetyProblems)) {
                        // Only the first problem is inspected. If its type is 5 through 11, its
                        // updateTime is stored as this device's latest unsafe time and a "device"
                        // view event is posted. Any other type stores nothing.
                        LockSafetyProblem lockSafetyProblem = lockSafetyProblems.get(0);
                        int problemType = lockSafetyProblem.getProblemType();
                        switch (problemType) {
                            case 5:
                            case 6:
                            case 7:
                            case 11:
                            case 8:
                            case 9:
                            case 10:
                                SmartLockStore.setUnsafeLatestTime(device.getDeviceId(), lockSafetyProblem.getUpdateTime());
                                ViewEvent.postViewEvent("device");
                                break;
                        }
                    }
                } else {
                    Logger2.getCommLogger().logInfo("T1 Safty");
                }
                break;
            case R.id.ll_no_hub:
                // Users outside the current family cannot start the hub flow, which matches the
                // text set in refreshHubView.
                if (!FamilyManager.isCurrentUserInFamily()) {
                    Logger2.getCommLogger().logWarn("Not admin,could not connect ble");
                    return;
                }
                // A preset lock goes to AddAlarmGateWayActivity. That happens directly if
                // BleUartManager is already connected to its address, or through
                // CommonBleConnectActivity otherwise, with the target class in
                // "type_to_when_connect" and the caller in "activity_from". A lock that is not
                // preset takes the startAddHub path.
                if (device.getIsPreset() == 1) {
                    if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                        IntentUtil.startDeviceActivity(activity, AddAlarmGateWayActivity.class, device);

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        String fromClass = activity.getClass().getName();
                        intent.putExtra("activity_from", fromClass);
                        intent.putExtra("type_to_when_connect", AddAlarmGateWayActivity.class.getName());
                        IntentUtil.startActivityWithIntent(activity, CommonBleConnectActivity.class, intent);
                    }
                } else {
                    startAddHub();
                }
                break;

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PropertyReportManager.getInstance(activity).addDeviceStatusListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.release();
        }
        PropertyReportManager.getInstance(activity).removeDeviceStatusListener(this);
        BaseRequest.stopRequests(hubStatusCallback);
    }

    /**
     * 请求网关在线状态
     */
    private void requestHubStatus() {
        if (hubStatusCallback == null) {
            hubStatusCallback = new OnlineStatusRequest() {

                @Override
                protected void onStatusResult(int result, Map<String, Integer> hubOnlineStatusMap) {
                    // Hides the progress first, then acts on the result. With result 0, the first
                    // map entry whose value is 1 and whose key is a valid uid opens
                    // BleDeviceConfig2Activity, directly if BLE is connected or through
                    // CommonBleConnectActivity otherwise, and then returns. If no entry qualifies,
                    // or the map is empty, a gateway-offline toast follows. A non-zero result
                    // shows its error code. Which entry counts as first depends on the map's
                    // iteration order.
                    super.onStatusResult(result, hubOnlineStatusMap);
                    Logger2.getCommLogger().logWarn("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatusMap);
                    if (navigationBar != null) {
                        navigationBar.cancelLoadProgressBar(true);
                    }
                    if (result == 0) {
                        if (CollectionUtils.isNotEmpty(hubOnlineStatusMap)) {
                            //提示第一个在线的网关
                            for (Map.Entry<String, Integer> entry : hubOnlineStatusMap.entrySet()) {
                                String hubDeviceId = entry.getKey();
                                Integer value = entry.getValue();
                                if (value == 1 && DeviceTypeHelper.isValidUid(hubDeviceId)) {
                                    if (BleUartManager.getInstance().isConnected(device.getBlueExtAddr())) {
                                        IntentUtil.startDeviceActivity(activity, BleDeviceConfig2Activity.class
                                                , device);

                                    } else {
                                        Intent intent = new Intent();
                                        intent.putExtra("device", device);
                                        String fromClass = activity.getClass().getName();
                                        intent.putExtra("activity_from", fromClass);
                                        intent.putExtra("type_to_when_connect", BleDeviceConfig2Activity.class.getName());
                                        IntentUtil.startActivityWithIntent(activity, CommonBleConnectActivity.class, intent);
                                    }
                                    return;
                                }
                            }
                        }

                        ToastUtil.showToastResId(R.string.gateway_offline);
                    } else {
                        ToastUtil.showErrorCode(result);
                    }
                }

            };
        }
        // Called on the reused callback before every new request is sent.
        hubStatusCallback.stopProcessResult();
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        hubStatusCallback.requestOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * If DeviceUtils reports an online member, hub states are fetched from the server. Otherwise
     * DeviceAddTwoPageActivity opens with the product type whose small icon url matches
     * "add_host.png" and the lock under "ble_device".
     */
    private void startAddHub() {
        if (DeviceUtils.hasOnlineMember()) {
            requestHubStatus();
        } else {
            AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
            AppProductType productType = appProductTypeDao.findBySmallIconUrlLike(activity.getApplicationContext(), "add_host.png", 1);
            Intent intent = new Intent(activity, DeviceAddTwoPageActivity.class);
            intent.putExtra("ble_device", device);
            intent.putExtra("productType", productType);
            activity.startActivity(intent);
        }
    }
}
