/*
 * Quick-control dialog for a clothes-drying rack, with up, stop and down buttons, a position
 * picture, and shortcuts to the timer, settings and full control screens.
 * DeviceTypeHelper.isCameraChildDevice picks one of two paths, once, in bindViews. For those
 * devices, commands go through DeviceControlApi.startDevice with numeric codes, and the picture
 * changes only on a successful reply. For the others, commands go through HomeApi.addSceneRule
 * with "up", "stop" or "down", and the picture follows the ClotheShorseStatus read from the DAO
 * and pushed by ClotheShorseStatusReporter. loadStatus depends on isRfDevice, so bindViews must
 * run first.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.control.listener.ClotheShorseStatusListener;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.data.MotorMode;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseActivity;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusReporter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

/**
 * 衣架快控
 */
public class ClotheShorseFastControlFragment extends BaseFastControlFragment implements ClotheShorseStatusListener {
    /**
     * Positions are compared exactly. Any value other than 0 or 100 shows the middle picture.
     */
    private static int POSITION_UP = 0;
    private static int POSITION_DOWN = 100;
    private static int POSITION_MIDDLE = 50;

    /**
     * loadStatus aliases this view to the base deviceNameView, so the base onResume fills in the
     * name.
     */
    private TextView deviceNameText;
    private TextView upText;
    private TextView stopText;
    private TextView downText;
    private View bottomView;
    private View topView;
    private ImageView moreIcon;

    private ImageView backgroundImage;

    /**
     * Created and queried only on the non-RF path.
     */
    private ClotheShorseStatusDao statusDao;
    /**
     * Stays null on the RF path. refreshMotorPosition reads it only on the non-RF path.
     */
    private ClotheShorseStatus status;
    /**
     * Holds a MotorMode value, assigned only on the non-RF path. REVERSED makes
     * refreshMotorPosition swap up and down.
     */
    private int deviceType;
    /**
     * Set in bindViews from DeviceTypeHelper.isCameraChildDevice. It decides which control API,
     * timer screen and refresh path are used.
     */
    private boolean isRfDevice = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = View.inflate(getActivity(), R.layout.fragment_clotheshorse_fast_control, null);
        bindViews(layout);
        // Must follow bindViews, which sets isRfDevice and the views that refreshMotorPosition
        // draws into.
        loadStatus();
        return createDialog(layout);
    }

    private void bindViews(View contentView) {
        deviceNameText = (TextView) contentView
                .findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) contentView.findViewById(R.id.iv_device_icon);
        timerButton = (ImageView) contentView.findViewById(R.id.iv_bottom_timer);
        timerButton.setOnClickListener(this);
        setupButton = (ImageView) contentView.findViewById(R.id.iv_bottom_setup);
        setupButton.setOnClickListener(this);

        upText = (TextView) contentView.findViewById(R.id.tv_clotheshorse_up);
        stopText = (TextView) contentView.findViewById(R.id.tv_clotheshorse_stop);
        downText = (TextView) contentView.findViewById(R.id.tv_clotheshorse_down);
        backgroundImage = (ImageView) contentView.findViewById(R.id.iv_clothe_bg);
        bottomView = contentView.findViewById(R.id.view_bottom);
        topView = contentView.findViewById(R.id.view_top);
        moreIcon = (ImageView) contentView.findViewById(R.id.ivMore);

        upText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        downText.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        topView.setOnClickListener(this);
        moreIcon.setOnClickListener(this);

        if (!FamilyManager.isCurrentUserInFamily()) {
            setupButton.setVisibility(View.GONE);
        }

        // Only these devices show the timer shortcut; for all others it is hidden.
        isRfDevice = DeviceTypeHelper.isCameraChildDevice(device);
        if (isRfDevice) {
            timerButton.setVisibility(View.VISIBLE);
        } else {
            timerButton.setVisibility(View.GONE);
        }
    }

    protected void loadStatus() {
        deviceNameView = deviceNameText;
        if (!isRfDevice) {
            statusDao = new ClotheShorseStatusDao();
            status = statusDao.queryStatus(deviceId);
            // With no stored status the dialog closes. The return also skips refreshMotorPosition,
            // which would read the null status.
            if (status == null) {
                dismissAllowingStateLoss();
                return;
            } else {
                String model = device.getModel();
                DeviceDesc deviceDesc = new DeviceDescDao().queryDeviceDesc(model);
                // DeviceFlag 1 maps to STANDARD. Flags 3 or 4, or isFlag8Or5Or9Device (checked
                // only when a description exists), map to SPECIAL. Anything else, including a
                // missing description, maps to REVERSED.
                if (deviceDesc != null && deviceDesc.getDeviceFlag() == 1) {
                    deviceType = MotorMode.STANDARD;
                } else if (deviceDesc != null && (deviceDesc.getDeviceFlag() == 3
                        || deviceDesc.getDeviceFlag() == 4 || DeviceTypeHelper.getInstance().isFlag8Or5Or9Device(device))) {
                    deviceType = MotorMode.SPECIAL;
                } else {
                    deviceType = MotorMode.REVERSED;
                }
                // Registered only on the non-RF path and removed in onDestroyView.
                ClotheShorseStatusReporter.getInstance(getActivity()).addListener(this);
            }
        }
        refreshMotorPosition();
    }

    @Override
    public void onClick(View v) {
        // The base onClick only logs the click; every action is handled below.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ivMore:
                intent = new Intent();
                Class<?> cls;
                // These devices open the RF control screen; the others open the rack screen.
                if (DeviceTypeHelper.isCameraChildDevice(device)) {
                    cls = RfControlActivity.class;
                } else {
                    cls = ClotheShorseActivity.class;
                }
                intent.setClassName(getActivity(), cls.getName());
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.iv_bottom_setup:
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.iv_bottom_timer: //定时器
                intent = new Intent();
                intent.putExtra("device", device);
                // These devices go to the countdown screen; the others go to the timing list.
                if (isRfDevice) {
                    intent.setClass(getActivity(), TimingCountdownActivity.class);
                } else {
                    intent.setClass(getActivity(), DeviceTimingListActivity.class);
                }
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_clotheshorse_up:
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                if (!isRfDevice) {
                    // The fragment itself is the result listener, so the base onResultReturn
                    // handles failures. The picture is then updated by status reports, not by this
                    // reply.
                    HomeApi.addSceneRule(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), deviceId,
                            "up", null, null, null, null, null, null, this);
                } else {
                    // These devices send no status reports, so the picture is set from a
                    // successful reply instead. Each button sends its own code: 381005 for up,
                    // 381006 for stop and 381007 for down.
                    DeviceControlApi.startDevice(UserAccountStore.getLastLoginUserName(getActivity()),
                            device.getUid(), deviceId, "rf control", 381005, 0, 0, 0, 0, new ExtendedResultListener() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    // The picture changes only when handleResultEvent returns true
                                    // and the event reports success.
                                    if (DeviceTypeUtil.handleResultEvent(event)) {
                                        if (event.isSuccess()) {
                                            applyMotorPosition(POSITION_UP);
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_clotheshorse_stop:
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                if (!isRfDevice) {
                    HomeApi.addSceneRule(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), deviceId,
                            "stop", null, null, null, null, null, null, this);
                } else {
                    DeviceControlApi.startDevice(UserAccountStore.getLastLoginUserName(getActivity()),
                            device.getUid(), deviceId, "rf control", 381006, 0, 0, 0, 0, new ExtendedResultListener() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    if (DeviceTypeUtil.handleResultEvent(event)) {
                                        if (event.isSuccess()) {
                                            // Stop has no known end position, so the middle
                                            // picture is shown.
                                            applyMotorPosition(POSITION_MIDDLE);
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_clotheshorse_down:
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                if (!isRfDevice) {
                    HomeApi.addSceneRule(UserAccountStore.getLastLoginUserName(getActivity()), device.getUid(), deviceId,
                            "down", null, null, null, null, null, null, this);
                } else {
                    DeviceControlApi.startDevice(UserAccountStore.getLastLoginUserName(getActivity()),
                            device.getUid(), deviceId, "rf control", 381007, 0, 0, 0, 0, new ExtendedResultListener() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    if (DeviceTypeUtil.handleResultEvent(event)) {
                                        if (event.isSuccess()) {
                                            applyMotorPosition(POSITION_DOWN);
                                        }
                                    }
                                }
                            });
                }
                break;

            // Tapping above or below the panel closes the dialog without sending a command.
            case R.id.view_bottom:
            case R.id.view_top:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onStatus(ClotheShorseStatus status) {
        // Reports for other devices are ignored. The id comparison ignores case.
        if (status != null && deviceId.equalsIgnoreCase(status.getDeviceId())) {
            this.status = status;
            // Toasts need an attached fragment for getString. The position still refreshes when
            // the fragment is detached.
            if (isAdded()) {
                // Only "overWeight" and "hitObstacle" produce a toast; any other exception text is
                // ignored.
                if (!StringUtil.isEmpty(status.getExceptionInfo()) && status.getExceptionInfo().equals("overWeight")) {
                    ToastUtil.showToast(getString(R.string.cth_over_weight_toast));
                } else if (!StringUtil.isEmpty(status.getExceptionInfo()) && status.getExceptionInfo().equals("hitObstacle")) {
                    ToastUtil.showToast(getString(R.string.cth_hit_obstacle_toast));
                }
            }
            refreshMotorPosition();
        }
    }


    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView, while getActivity is still available. The call runs
        // even on the RF path, where nothing was added.
        ClotheShorseStatusReporter.getInstance(getActivity()).removeListener(this);
        super.onDestroyView();
    }

    /**
     * 根据电机位置刷新界面
     */
    private void refreshMotorPosition() {
        if (!isRfDevice) {
            // For example, on a REVERSED motor a reported 0 becomes 100 and shows the "down"
            // picture, while 50 stays unchanged.
            int motorPosition = status.getMotorPosition();
            if (deviceType == MotorMode.REVERSED) {
                if (motorPosition == POSITION_DOWN) {
                    motorPosition = POSITION_UP;
                } else if (motorPosition == POSITION_UP) {
                    motorPosition = POSITION_DOWN;
                }
            }
            applyMotorPosition(motorPosition);
        } else {
            // RF devices never report a position, so the middle picture is shown.
            applyMotorPosition(POSITION_MIDDLE);
        }
    }

    /**
     * 根据状态改变按钮
     */
    private void applyMotorPosition(int position) {
        int drawableId;
        // 0 selects the "up" picture, 100 the "down" picture, and any other value the middle
        // picture.
        if (position == POSITION_UP) {
            drawableId = R.drawable.blind_liangyi10;
        } else if (position == POSITION_DOWN) {
            drawableId = R.drawable.blind_liangyi1;
        } else {
            drawableId = R.drawable.blind_liangyi5;
        }
        // On the RF path the button icons and enabled state are left unchanged, so up and down
        // stay tappable.
        if (!isRfDevice) {
            setTextDrawable(position == POSITION_UP ? R.drawable.icon_clotheshorse_up_d : R.drawable.clotheshorse_up_old, upText);
            // The button for the end the rack has already reached is disabled. For example,
            // position 0 disables up and leaves down enabled, and position 50 enables both.
            upText.setEnabled(position != POSITION_UP);
            setTextDrawable(position == POSITION_DOWN ? R.drawable.icon_clotheshorse_down_d : R.drawable.clotheshorse_down_old, downText);
            downText.setEnabled(position != POSITION_DOWN);
        }
        backgroundImage.setImageResource(drawableId);
    }
}
