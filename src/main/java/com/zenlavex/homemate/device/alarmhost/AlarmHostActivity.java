/*
 * Shows and controls an alarm host. The start and stop buttons send commands through a
 * DeviceController, but the screen follows the stored device status, not the button press. The
 * activity registers as a status listener in onCreate and unregisters in onDestroy. Each report
 * for this deviceId rereads DeviceStatusDao and redraws the screen. When value1 is 1, three
 * expanding, fading rings start 600 ms apart through messageHandler. Otherwise the idle circle
 * shows and the stop button gets a gray disabled look.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.control.listener.DeviceStatusListener;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

public class AlarmHostActivity extends BaseControlActivity implements View.OnClickListener,
        DeviceStatusListener {

    private final static int MSG_ALARM_STOPPED = 1;
    private final static int MSG_ALARM_STARTED = 2;
    private final static int MSG_RESET = 1;
    /**
     * The wave codes stagger the second and third ring. showAlarmStopped removes these messages so
     * a queued ring cannot appear after the alarm stops.
     */
    private static final int MSG_WAVE2_SHOW = 6;
    private static final int MSG_WAVE3_SHOW = 7;

    /**
     * Gap between ring starts. Wave 2 starts at 600 ms and wave 3 at 1200 ms, a third of the 1800
     * ms cycle each, so the three rings stay evenly spaced.
     */
    private static final int WAVE_DELAY_MS = 600;

    private Button startAlarmButton;
    private Button stopAlarmButton;
    /**
     * Captured before any restyling so refreshAlarmState can restore the stop button's own colors
     * when no theme font color is set.
     */
    private ColorStateList stopAlarmTextColors;
    private ImageView alarmStatusImageView;
    private RelativeLayout waveCircleLayout;
    private DeviceController alarmControl;
    private NavigationBar navigationBar;
    private ImageView wave1ImageView;
    private ImageView wave2ImageView;
    private ImageView wave3ImageView;
    private DeviceStatus deviceStatus;
    private boolean isAlarmInitialized;
    private AnimationSet wave3Animation;
    private AnimationSet wave2Animation;
    private AnimationSet wave1Animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host);
        startAlarmButton = (Button) findViewById(R.id.btn_start_alarm);
        stopAlarmButton = (Button) findViewById(R.id.btn_stop_alarm);
        stopAlarmTextColors = stopAlarmButton.getTextColors();
        alarmStatusImageView = (ImageView) findViewById(R.id.iv_alarm_status);
        waveCircleLayout = (RelativeLayout) findViewById(R.id.rl_wave_circle);
        navigationBar = (NavigationBar) findViewById(R.id.mNavBar);
        wave1ImageView = (ImageView) findViewById(R.id.wave1);
        wave2ImageView = (ImageView) findViewById(R.id.wave2);
        wave3ImageView = (ImageView) findViewById(R.id.wave3);
        // Each ring gets its own set so each can be started at its own moment.
        wave1Animation = createWaveAnimation();
        wave2Animation = createWaveAnimation();
        wave3Animation = createWaveAnimation();
        startAlarmButton.setOnClickListener(this);
        stopAlarmButton.setOnClickListener(this);
        // Default border background; refreshAlarmState below replaces it according to the stored
        // status.
        stopAlarmButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                .createGrayBorderButtonDrawable(mContext));
        // Must run before any click, because startAlarm and stopAlarm skip silently when the
        // controller is null.
        initAlarmControl();
        isAlarmInitialized = false;
        // Registered before the first refresh so later reports redraw the screen; removed again in
        // onDestroy.
        PropertyReportManager.getInstance(mContext).addDeviceStatusListener(this);
        refreshAlarmState();
        // 判断是否加入管家
        if(!FamilyManager.isCurrentUserInFamily()){
            navigationBar.setRightImageViewVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationBar.setCenterTitleText(deviceName);
    }

    /**
     * Builds one ring effect. It scales from 1.0 to 1.6 around the view center while alpha fades
     * from 1.0 to 0.1, both over 1800 ms and repeating forever. The true argument makes both parts
     * share the set's interpolator.
     */
    private AnimationSet createWaveAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        float startScale = 1.0f;
        float endScale = 1.6f;

        ScaleAnimation scaleAnimation = new ScaleAnimation(startScale, endScale,
                startScale, endScale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(1800);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * Shows the running icon, starts wave 1 at once and queues waves 2 and 3. Calling it again
     * while running restarts wave 1 and queues another pair of wave messages.
     */
    private void showAlarmRunning() {
        alarmStatusImageView.setVisibility(View.VISIBLE);
        waveCircleLayout.setVisibility(View.GONE);

        wave1ImageView.setVisibility(View.VISIBLE);
        wave1ImageView.startAnimation(wave1Animation);

        messageHandler.sendEmptyMessageDelayed(MSG_WAVE2_SHOW, WAVE_DELAY_MS);
        messageHandler.sendEmptyMessageDelayed(MSG_WAVE3_SHOW, WAVE_DELAY_MS * 2);
    }

    /**
     * Hides all rings, clears their animations and drops queued wave messages, undoing everything
     * showAlarmRunning set up.
     */
    private void showAlarmStopped() {
        alarmStatusImageView.setVisibility(View.GONE);
        waveCircleLayout.setVisibility(View.VISIBLE);

        wave1ImageView.setVisibility(View.GONE);
        wave2ImageView.setVisibility(View.GONE);
        wave3ImageView.setVisibility(View.GONE);

        wave1ImageView.clearAnimation();
        wave2ImageView.clearAnimation();
        wave3ImageView.clearAnimation();

        messageHandler.removeMessages(MSG_WAVE2_SHOW);
        messageHandler.removeMessages(MSG_WAVE3_SHOW);
    }

    /**
     * Created during field initialization on the main thread, so its handleMessage runs there and
     * may touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger2.getBinLogger().logDebug(msg.what);
            switch (msg.what) {
                case MSG_ALARM_STOPPED:
                    showAlarmStopped();

                    break;
                case MSG_ALARM_STARTED:
                    showAlarmRunning();
                    break;

                case MSG_WAVE2_SHOW:
                    wave2ImageView.setVisibility(View.VISIBLE);
                    wave2ImageView.startAnimation(wave2Animation);
                    break;

                case MSG_WAVE3_SHOW:
                    wave3ImageView.setVisibility(View.VISIBLE);
                    wave3ImageView.startAnimation(wave3Animation);
                    break;
            }
        }
    };

    /**
     * Success changes nothing here, because the screen waits for the status report. Only a nonzero
     * result is shown, as an error toast.
     */
    public void initAlarmControl() {
        alarmControl = new DeviceController(mContext) {

            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                }
            }
        };
    }

    private void startAlarm() {
        // Does nothing when the controller or the inherited device is missing.
        if (alarmControl != null && device != null) {
            alarmControl.startAlarm(device.getUid(), device.getDeviceId());
        }
    }

    private void stopAlarm() {
        if (alarmControl != null && device != null) {
            alarmControl.stopAlarm(device.getUid(), device.getDeviceId());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_start_alarm:
                startAlarm();
                break;

            case R.id.btn_stop_alarm:
                stopAlarm();
                break;
        }
    }

    @Override
    public void onDeviceStatusChanged(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports for other devices are ignored. A match rereads the database rather than using
        // the status passed in.
        if (device != null) {
            if (device.getDeviceId().equals(deviceId)) {
                refreshAlarmState();
            }
        }
    }

    /**
     * A missing status counts as stopped. For example, value1 1 gives the rings and an active stop
     * button, while value1 0 or any other value gives the idle circle and a gray stop button.
     */
    private void refreshAlarmState() {
        deviceStatus = DeviceStatusDao.getInstance().getStatusById(deviceId);
        String fontColor = AppSettingUtil.getFontColor();
        if (deviceStatus != null) {
            Logger2.getStatusLogger().logDebug("deviceStatus:" + deviceStatus);
            if (deviceStatus.getValue1() == 1) {
                showAlarmRunning();
                stopAlarmButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                        .createGrayBorderButtonDrawable(mContext));
                // A theme font color, parsed by Color.parseColor, takes priority over the captured
                // original colors.
                if (!TextUtils.isEmpty(fontColor)) {
                    stopAlarmButton.setTextColor(Color.parseColor(fontColor));
                } else {
                    stopAlarmButton.setTextColor(stopAlarmTextColors);
                }
            } else {
                showAlarmStopped();
                stopAlarmButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                        .createDisabledButtonDrawable(mContext));
                stopAlarmButton.setTextColor(ThemeDrawableFactory.getInstance()
                        .getGrayColorStateList(mContext));
            }
        } else {
            showAlarmStopped();
            stopAlarmButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                    .createDisabledButtonDrawable(mContext));
            stopAlarmButton.setTextColor(ThemeDrawableFactory.getInstance()
                    .getGrayColorStateList(mContext));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        PropertyReportManager.getInstance(mContext).removeDeviceStatusListener(this);
        super.onDestroy();
    }

}
