/*
 * Shows one device's brightness on a custom seek bar and bulb image, sends a new brightness when
 * the user releases the bar, and makes the bulb blink while a stored sensor alarm is still inside
 * its time window. onCreate builds the views, then loads the device from the intent and reads the
 * stored sensor tables, then wires the listeners. A release on the bar queues a handler message
 * that issues the brightness request, and the request's result callback writes the new level back
 * to the local event table. EventBus reports for the same uid re-read the stored tables, and the
 * adjusting flag, set between sending and the result, keeps brightness reports from moving the bar
 * mid-request.
 */
package com.zenlavex.homemate.device.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BrightnessControlRequest;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SensorLevelHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.LightSeekBar;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LightProgressAdjustActivity extends BaseActivity {
    private static final String TAG = "LightProgressAdjustActivity";
    /**
     * The only message type the handler acts on; the brightness step travels in the message's data
     * bundle under CONTROL_KEY.
     */
    private static final int MSG_CONTROL_BRIGHTNESS = 0;
    private static final String CONTROL_KEY = "control_key";
    private NavigationBar navigationBar;
    private LightSeekBar seekBar;
    private ImageView lightImage;
    private SensorEventDao sensorEventManager;
    private Device device;
    private String uid;
    private BrightnessControlRequest brightnessControl;
    private String deviceId;
    private AnimationSet animationSet;
    private SensorDataLastDao sensorDataManager;
    private int deviceType;
    /**
     * True from the moment a brightness command is sent until its result arrives; while set,
     * SensorReportEvent updates are ignored, so a report arriving mid-request does not move the
     * bar.
     */
    private boolean adjusting;
    /**
     * Built with the looper of the thread that constructs the activity, so its messages run on the
     * UI thread and may touch navigationBar directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONTROL_BRIGHTNESS:
                    // brightnessControl is assigned only in initListeners, so a message handled
                    // before then is dropped.
                    if (brightnessControl != null) {
                        int value = msg.getData().getInt(CONTROL_KEY);
                        // Without both ids nothing is sent and adjusting stays false.
                        if (deviceId == null || uid == null) {
                            return;
                        }
                        adjusting = true;
                        navigationBar.showLoadProgressBar();
                        // value is a step index from SensorLevelHelper.toStepIndex, not the bar's
                        // raw 0 to 100 position.
                        brightnessControl.setBrightness(uid,userName, deviceId, value, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_progress_adjust);
        // Order matters: initData calls refreshLightProgress2, which needs seekBar and lightImage
        // from initViews; initListeners runs last, so brightnessControl is still null during the
        // first refresh.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // If the extra is missing, device and the ids stay null, so brightness refreshes and sends
        // are skipped.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
            deviceType = device.getDeviceType();
        }
        sensorEventManager = new SensorEventDao();
        sensorDataManager = new SensorDataLastDao();
        refreshLightProgress2();
        refreshAlarmState();
    }

    public void onEventMainThread(SensorReportEvent event) {
        if (event != null) {
            Logger2.getCommDebugLogger().logDebug((Object) ("onEventMainThread(): SensorReportEvent=" + event));
            // While a command is pending the report is ignored; the bar keeps the user's position
            // until the result arrives.
            if (!adjusting) {
                if (event.getSensorEvent().getUid() != null && uid != null && event.getSensorEvent().getUid().equals(uid)) {
                    refreshLightProgress2();
                }
            }
        }
    }

    public void onEventMainThread(SensorDataReportEvent event) {
        if (event != null) {
            Logger2.getCommDebugLogger().logDebug((Object) ("onEventMainThread(): SensorDataReportEvent=" + event));
            // Alarm reports are not gated by adjusting, so blinking can start during a brightness
            // request.
            if (event.getUid() != null && uid != null && event.getUid().equals(uid)) {
                refreshAlarmState();
            }
        }
    }

    private void refreshAlarmState() {
        SensorData sensorData = sensorDataManager.findByUid(uid);
        if (sensorData != null) {
            if (device != null) {
                int alarmStatus = sensorData.getAlarmStatus();
                // Status 0 returns early and leaves any running blink untouched.
                if (alarmStatus == 0) {
                    return;
                }
                long cur = System.currentTimeMillis();
                long updateTime = sensorData.getUpdateTime();
                // Stays 0 for device types other than 65 and 66, for statuses outside 1 to 3, or
                // when the concentration is below the threshold, so no blink starts.
                Long duration = Long.valueOf(0);
                switch (deviceType) {
                    case 65:
                        switch (alarmStatus) {
                            case 1:
                                // Example: updateTime one minute ago and concentration 12 gives
                                // duration = 180000 - 60000 = 120000 ms, positive, so the bulb
                                // blinks; once three minutes have passed since updateTime the
                                // result is negative and nothing starts.
                                if (sensorData.getCoConcentration() >= 12)
                                    duration = updateTime + 180000/*3*60*1000*/ - cur;
                                break;
                            case 2:
                                if (sensorData.getCoConcentration() >= 8)
                                    duration = updateTime + 180000 - cur;
                                break;
                            case 3:
                                if (sensorData.getCoConcentration() >= 4)
                                    duration = updateTime + 180000 - cur;
                                break;
                        }
                        break;
                    case 66:
                        // For type 66 each status has its own threshold and window: 100 for 3
                        // minutes, 50 for 10 minutes, 30 for 60 minutes.
                        switch (alarmStatus) {
                            case 1:
                                if (sensorData.getCoConcentration() >= 100)
                                    duration = updateTime + 180000 - cur;
                                break;
                            case 2:
                                if (sensorData.getCoConcentration() >= 50)
                                    duration = updateTime + 600000/*10*60*1000*/ - cur;
                                break;
                            case 3:
                                if (sensorData.getCoConcentration() >= 30)
                                    duration = updateTime + 3600000/*60*60*1000*/ - cur;
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Only the sign of duration matters; it does not set the animation length.
                startAlarmBlink(duration);
            }
        }

    }

    private void startAlarmBlink(Long duration) {
        // Any positive remaining time starts an endlessly repeating blink; a value of zero or less
        // does not stop one already running, because only setLightAlpha clears it.
        if (duration > 0) {
            startBlinkAnimation();
        }
    }

    private void refreshLightProgress2() {
        if (device != null) {
            SensorEvent sensorEvent = sensorEventManager.findByUid(uid);
            // Fallback level used when no event is stored for this uid.
            int brightness = 15;
            if (sensorEvent != null) {
                brightness = sensorEvent.getBrightness();
            }
            Logger2.getCommDebugLogger().logDebug((Object) ("refreshLightProgress(): brightness=" + brightness));
            // The float progress is used directly as image alpha, and onBrightnessResult
            // multiplies it by 100 to reach the listener's integer scale.
            float progress = SensorLevelHelper.brightnessToProgress(brightness);
            seekBar.setProgress(progress);
            setLightAlpha(progress);
        }
    }

    private void initListeners() {
        brightnessControl = new BrightnessControlRequest(this) {

            @Override
            public void onBrightnessResult(int result, String uid, BrightnessControlEvent event) {
                // Cleared on every result, success or failure, so reports update the bar again.
                adjusting = false;
                navigationBar.cancelLoadProgressBar();
                Logger2.getCommDebugLogger().logDebug((Object) ("onBrightnessControlResult():result=" + result + ",uid=" + uid));
                if (result == 0) {
                    if (device != null) {
                        // The outer field is named explicitly because the callback's uid parameter
                        // shadows it.
                        SensorEvent sensorEvent = sensorEventManager.findByUid(LightProgressAdjustActivity.this.uid);
                        float progress = seekBar.getProgress();
                        if (sensorEvent == null) {
                            sensorEvent = new SensorEvent();
                            sensorEvent.setUid(LightProgressAdjustActivity.this.uid);
                        }
                        // The level is recomputed from the bar's current position with the same
                        // conversion used when the command was queued; for example, 0.5 becomes
                        // 50, then toStepIndex(50).
                        int level = SensorLevelHelper.toStepIndex((int) (progress * 100));
                        sensorEvent.setBrightness(level);
                        List<SensorEvent> sensorEvents = new ArrayList<SensorEvent>();
                        sensorEvents.add(sensorEvent);
                        // Creates or updates the stored event, so the next refreshLightProgress2
                        // shows the level just set.
                        sensorEventManager.saveAll(sensorEvents, new String[0]);
                    }
                } else {
                    // Only some error codes produce a toast; the rest fail silently apart from the
                    // hidden progress bar.
                    if (AuthErrorHelper.shouldToast(result)) {
                        ToastUtil.showErrorCode(result);
                    }
                }
            }
        };

        seekBar.setOnProgressChangeListener(new LightSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(LightSeekBar seekBar, int progress) {
                Logger2.getCommDebugLogger().logDebug((Object) ("onProgressChanged()" + progress));
                // Live preview only: 40 becomes alpha 0.4, and no command is sent while dragging.
                lightImage.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(LightSeekBar seekBar, int progress) {
                Logger2.getCommDebugLogger().logDebug((Object) "onStartTrackingTouch()");
            }

            @Override
            public void onStopTrackingTouch(LightSeekBar seekBar, int progress) {
                Logger2.getCommDebugLogger().logDebug((Object) ("onStopTrackingTouch()" + progress));
                lightImage.setAlpha(progress / 100f);
                // When offline, a toast is shown and the bar keeps its released position without
                // sending anything.
                if (NetworkUtil.isNetworkConnected(LightProgressAdjustActivity.this)) {
                    if (uid != null && deviceId != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_CONTROL_BRIGHTNESS;
                        msg.getData().putInt(CONTROL_KEY, SensorLevelHelper.toStepIndex(progress));
                        // Dropping a queued message keeps only the latest release, so quick
                        // successive releases send one command.
                        if (handler.hasMessages(MSG_CONTROL_BRIGHTNESS)) {
                            handler.removeMessages(MSG_CONTROL_BRIGHTNESS);
                        }
                        // A delay of 0 still posts through the queue, so the send runs after this
                        // callback returns.
                        handler.sendMessageDelayed(msg, 0);
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.NET_DISCONNECT));
                }
            }
        });
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.formalin_co_progress_title));
        seekBar = (LightSeekBar) findViewById(R.id.discrete);
        lightImage = (ImageView) findViewById(com.danale.cloud.R.id.light);
        // Color.parseColor throws IllegalArgumentException if the stored topic colour string
        // cannot be parsed.
        seekBar.setTopicColor(Color.parseColor(AppSettingUtil.getTopicColor()));
    }

    private void setLightAlpha(float progress) {
        if (device != null) {
            // The blink is cleared first so the static alpha shows; a brightness refresh therefore
            // stops the alarm blink until refreshAlarmState starts it again.
            stopBlinkAnimation();
            lightImage.setAlpha(progress);
        }
    }

    /**
     * 开始灯泡闪烁动画
     */
    private void startBlinkAnimation() {
        // A new set is built on each call; startAnimation replaces whatever animation the view was
        // running.
        animationSet = new AnimationSet(false);
        AlphaAnimation alaphAnimation = new AlphaAnimation(0.1f, 1.0f);
        // Fades from 0.1 to 1.0 over one second and repeats until clearAnimation is called.
        alaphAnimation.setFillAfter(true);
        alaphAnimation.setDuration(1000);
        alaphAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        animationSet.addAnimation(alaphAnimation);
        lightImage.startAnimation(animationSet);
    }

    /**
     * 停止灯泡闪烁动画
     */
    private void stopBlinkAnimation() {
        lightImage.clearAnimation();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        Logger2.getCommDebugLogger().logDebug((Object) "onRefresh()");
        // Re-checks only the alarm blink, not the stored brightness.
        refreshAlarmState();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // A null token removes every queued message, so no pending brightness send runs after
            // destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (brightnessControl != null) {
            brightnessControl.cancel();
        }
    }
}
