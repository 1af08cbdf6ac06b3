/*
 * Backs a screen for viewing a camera's recorded video one day at a time. It keeps the selected
 * day in a Calendar set to midnight and shows that day in two labels. It sizes the player to the
 * screen width and switches fullscreen on rotation. It reacts to player state events by logging,
 * stopping a suspend timer and starting audio, and leaves record and cloud callbacks as empty
 * hooks for subclasses. onCreate reads the player height and audio preference, initData reads the
 * device and data type, and initCalendar must set the day before the date is shown or shifted;
 * playerView must be assigned before any resize, audio or scene call.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.danale.cache.DeviceCache;
import com.danale.cloud.CloudRecordInfo;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.control.VideoDataType;
import com.danale.lowpower.IDanaleBatteryPresenter;
import com.danale.lowpower.SuspendManager;
import com.danale.player.SPlayer;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.player.entity.SdRecordDevice;
import com.danale.player.listener.MediaState;
import com.danale.player.window.ScreenType;
import com.danale.sdk.device.service.response.GetBaseInfoResponse;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.sdk.utils.device.DeviceFeatureHelper;
import com.danale.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.util.FishEyeHelper;
import com.zenlavex.homemate.device.danale.playback.DevicePresenter;
import com.zenlavex.homemate.device.danale.view.CloudRecordView;
import com.zenlavex.homemate.device.danale.view.RecordDeviceView;
import com.smarthome.gynoid.R;
import com.zrk.fisheye.render.FishEyeRender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description:视频录像查看
 */
public class DanaleVideoRecordBaseFragment extends BaseFragment implements CloudRecordView,
        RecordDeviceView, DanalePlayerView {

    protected long lastRecordTime;
    protected String deviceUid;
    VideoDataType dataType;
    DevicePresenter recordPresenter;
    ArrayList<CloudRecordInfo> recordInfos;
    protected Date date;
    protected Calendar calendar;
    protected int year, month, day;
    protected long timeInMillis;
    protected SPlayer player;
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    protected DanalePlayerPresenter playerView;
    protected IDanaleBatteryPresenter batteryPresenter;
    protected float playerHeight;

    private boolean audioEnabled;
    protected Device danaleDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait player height in pixels, later the divisor for the player's width-to-height
        // scale.
        playerHeight = getResources().getDimension(R.dimen.danale_player_heigh);
        // The audio preference is read once per fragment creation, so a change to it takes effect
        // only when the fragment is created again.
        audioEnabled = DanaleSharePreference.getDanaleCameraAudioState(context);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The bundle must be non-null and hold a "device" entry, or the next line fails on a null
        // device.
        device = (com.zenlavex.homemate.bo.Device) savedInstanceState.getSerializable("device");
        deviceUid = device.getUid();
        // Cached platform device for this uid, used on rotation to decide whether the fisheye
        // scale applies.
        danaleDevice = DeviceCache.getInstance().getDevice(deviceUid);
        dataType = (VideoDataType) savedInstanceState.getSerializable("data_type");
    }

    /**
     * Starts from the current moment, trims it to today's midnight, then publishes the fields and
     * labels.
     */
    protected void initCalendar() {
        calendar = Calendar.getInstance();
        resetToStartOfDay();
        updateDateFields(calendar);
    }

    protected void resetToStartOfDay() {
        if(calendar == null){
            calendar = Calendar.getInstance();
        }
        //把当天的00:00:00作为参数时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

    }

    protected void updateDateFields(Calendar calendar){
        timeInMillis = calendar.getTimeInMillis();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January is stored as 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        date = calendar.getTime();
        // The day selector (portrait and landscape) shows the day in view.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.tv_select_day)).setText(dateFormat.format(date));
            ((TextView) getView().findViewById(R.id.tv_select_dayLS)).setText(dateFormat.format(date));
        }
    }

    /**
     * The argument is not used; both formatters are rebuilt with their fixed patterns.
     */
    protected void updateDateFormats(Date date) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    protected DisplayMetrics getDisplayMetrics() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    protected void resizePlayer() {
        DisplayMetrics dm = getDisplayMetrics();
        // For example, a 1080-pixel-wide screen with a 600-pixel player height gives a scale of
        // 1.8.
        float scale = dm.widthPixels / playerHeight;
        playerView.initPlay(dm.widthPixels, scale, ScreenType.One);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getDisplayMetrics();
        int width = dm.widthPixels;
        float scale;
        // Landscape uses the whole screen's aspect, e.g. 1920/1080 ≈ 1.78, while portrait uses 1
        // for fisheye devices and width over player height for others.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scale = (float) dm.widthPixels / (float) dm.heightPixels;
            enterFullScreen(activity);
        } else {
            scale = DeviceHelper.isFishDevice(danaleDevice) ? 1 : width / playerHeight;
            exitFullScreen(activity);
        }
        playerView.resize(width ,scale );
        // One second after each configuration change, the requested orientation is set back to
        // follow the sensor, so physical rotation again drives the layout.
        new Handler().postDelayed(new Runnable() {
            // 新建匿名方法
            @Override
            public void run() {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                // 延迟执行的内容
            }
        }, 1000); // 1000毫秒后执行run()方法

    }

    protected void enterFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
    }

    protected void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    protected void dismissLoadingDialog() {
        // Skipped once the fragment is detached; the cast assumes the host activity is a
        // BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    @Override
    public void showCloudRecords(ArrayList<CloudRecordInfo> cloudRecordInfos) {
        // The list is stored even when null or empty; only a list with at least one entry reaches
        // onRecordsAvailable.
        this.recordInfos = cloudRecordInfos;
        if (recordInfos != null && recordInfos.size() > 0) {
            onRecordsAvailable();
        } else {
            onNoRecords();
        }
    }

    /**
     * Empty hooks for subclasses to show the records or an empty state.
     */
    protected void onRecordsAvailable() {

    }

    protected void onNoRecords() {

    }


    @Override
    public void showVideoState(String uid, MediaState state) {
        switch (state) {
            case STARTED:
                // This lookup uses the platform DeviceCache; for a suspend-capable device its
                // SuspendManager timer is stopped once loading starts.
                if(DeviceFeatureHelper.isSuspend(com.danale.sdk.platform.cache.DeviceCache.getInstance().getDevice(uid))){
                    SuspendManager.getInstance(uid).stopTime();
                }
                Logger2.getLogger().logInfo("Record video is loading");
                break;
            case START_FAIL:
                Logger2.getLogger().logInfo("Record Video loading failed");
                break;
            case RUNNING:
                // Audio is only started after the stream is actually running, not when loading
                // begins.
                playAudioIfEnabled();
                Logger2.getLogger().logInfo("Record Video loading successfully");
                break;
            case STOPPED:
                Logger2.getLogger().logInfo("Record Video stop");
                break;
            case TIME_OUT:
                Logger2.getLogger().logInfo("Record Video load timeout");
                break;
        }
    }

    @Override
    public void showError(Throwable throwable) {

    }

    protected void playAudioIfEnabled() {
        // Does nothing when the player is not yet assigned or the saved audio preference is off.
        if (playerView != null && audioEnabled) playerView.startAudio();
    }

    protected void setDisplayScene() {
        playerView.setCameraType(FishEyeHelper.getCameraType(com.danale.sdk.platform.cache.DeviceCache.getInstance()
                .getDevice(deviceUid)));
        // Installation orientation 0 selects a vertical dome scene and 1 a horizontal one; any
        // other value leaves the scene as it was.
        int fisheyePattern = FishEyeHelper.getInstallOrientation(deviceUid);
        switch (fisheyePattern) {
            case 0:
                playerView.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                break;
            case 1:
                playerView.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                break;
        }
    }
    /**
     * 平移动画，结束后设置view的可见性
     */
    protected void slideView(final View view, float startX, float toX, float startY, float toY, final int visibility) {
        // A null view is ignored, so no animation runs and its visibility does not change.
        if (view == null) {
            return;
        }
        // 以要平移的child的左上角为原点建立直角坐标系
        // 滑动起始点和结束点
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(startX, toX, startY, toY);
        // One half-second pass with no repeat.
        localTranslateAnimation.setDuration(500L);
        localTranslateAnimation.setRepeatCount(0);

        localTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when the slide ends, e.g. GONE hides the view after it
                // has moved out; without fill-after, the view's position itself is not kept.
                view.setVisibility(visibility);
            }
        });
        // 播放动画
        view.startAnimation(localTranslateAnimation);
    }

    /**
     * 按type切换到上一天或下一天，返回格式化后的日期
     */
    protected String shiftDate(Date date, String type) {
        // The date argument is not used; the shift works on the shared calendar field. A calendar
        // created here carries the current time of day rather than midnight, and the shifted value
        // keeps that time.
        if(calendar == null){
            calendar = Calendar.getInstance();
        }

        // Calendar.add rolls across months, so "pre" on the first of a month gives the last day of
        // the month before; any type other than "pre" or "next" leaves the day unchanged but still
        // refreshes fields and labels.
        if ("pre".equals(type)) {
            //当前日期-上一天
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if ("next".equals(type)) {
            //当前日期+下一天
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        updateDateFields(calendar);
        // Returns the same yyyy-MM-dd text that was just written to the day labels.
        return dateFormat.format(calendar.getTime());
    }

    /**
     * This and the remaining player and record callbacks do nothing here; subclasses override the
     * ones they need.
     */
    @Override
    public void showCloudInfo(DeviceCloudInfo deviceCloudInfo) {

    }

    @Override
    public void showCloudInfoError(Throwable throwable) {

    }

    @Override
    public void showTimestamp(long l) {
    }

    @Override
    public void showCloudRecordDevice(CloudRecordDevice cloudRecordDevice, int i) {

    }

    @Override
    public void showSdRecordDevice(SdRecordDevice sdRecordDevice) {

    }

    @Override
    public void showBaseInfo(GetBaseInfoResponse getBaseInfoResponse) {

    }

    @Override
    public void onSingleClick(String s) {

    }

    @Override
    public void showCaptureState(MediaState mediaState, String s) {

    }

    @Override
    public void showRecordState(MediaState mediaState, String s, String s1) {

    }

    @Override
    public void showAudioState(MediaState mediaState) {

    }

    @Override
    public void showTalkState(MediaState mediaState) {

    }



}
