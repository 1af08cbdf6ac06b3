/*
 * Base screen for Danale camera playback. It ties the activity lifecycle to the presenter: video,
 * audio and recording stop on every pause, and video restarts on a resume that follows a pause.
 * The presenter's media state callbacks are routed to empty hooks that subclasses override. On
 * rotation it switches between full-screen landscape and portrait, and resizes the player to
 * match. Subclasses must set controller before it is used; only the four click handlers call it
 * without a null check. A local screenshot receiver is registered on resume and removed on pause.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.danale.cache.DeviceCache;
import com.danale.lowpower.IDanaleBatteryPresenter;
import com.danale.lowpower.SuspendManager;
import com.danale.player.SPlayer;
import com.danale.player.listener.MediaState;
import com.danale.sdk.platform.constant.device.SuspendLevel;
import com.danale.sdk.utils.device.DeviceFeatureHelper;
import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

public class DanaleBaseVideoActivity extends DanaleNeedLoginBaseActivity implements DanalePlayerView {
    /**
     * Presenter that owns the streams, assigned by subclasses. The click handlers below call it
     * without checking for null, so it must be set before any of those views is clicked.
     */
    protected DanalePlayerPresenter controller;
    /**
     * True from onCreate until the first onPause. onResume restarts video only when this is false,
     * so the first resume after creation does not start video here.
     */
    protected boolean active = false;
    /**
     * Set on RUNNING and cleared on STOPPED in showAudioState; every other audio state leaves it
     * unchanged.
     */
    protected boolean audioPlaying = false;
    /**
     * Portrait player height in pixels, read from the dimension resource; onConfigurationChanged
     * divides by it for the portrait aspect factor.
     */
    protected float playerHeight;
    protected SPlayer player;
    protected IDanaleBatteryPresenter batteryPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        playerHeight = getResources().getDimension(R.dimen.danale_player_heigh);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume because onCreate set active. Once onPause has cleared it,
        // coming back to the screen restarts the stream.
        if (controller != null && !active) {
            controller.startVideo();
        }
        registerScreenshotReceiver();
    }

    @Override
    public void showVideoState(String deviceId, MediaState state) {
        switch (state) {
            case STARTED:
                // For a device that supports suspension, a started stream stops that device's
                // SuspendManager timer.
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceId))) {
                    SuspendManager.getInstance(deviceId).stopTime();
                }
                break;
            case RUNNING:
                Logger2.getWeiLogger().logInfo("Danale Video loading successfully");
                onVideoRunning();
                break;
            case START_FAIL:
                Logger2.getWeiLogger().logWarn("Danale Video loading failed");
                break;
            case TIME_OUT:
                onVideoTimeout();
                break;
        }
    }

    @Override
    public void showAudioState(MediaState state) {
        switch (state) {
            case STARTED:
                Logger2.getWeiLogger().logInfo("Danale Audio is loading");
                break;
            case RUNNING:
                audioPlaying = true;
                Logger2.getWeiLogger().logInfo("Danale Audio loading successfully");
                break;
            case START_FAIL:
                Logger2.getWeiLogger().logInfo("Danale Audio loading failed");
                break;
            case STOPPED:
                audioPlaying = false;
                Logger2.getWeiLogger().logInfo("Danale Audio stop");
                break;
        }
    }

    @Override
    public void showTalkState(MediaState state) {
        // Talk callbacks can still arrive while the screen is closing. Returning early keeps the
        // talk hooks from running on a finishing or destroyed activity.
        if (isFinishingOrDestroyed()) return;
        switch (state) {
            case STARTING:
                Logger2.getWeiLogger().logInfo("Danale Talk is loading");
                break;
            case STARTED:
                Logger2.getWeiLogger().logInfo(" Danale Talk loading successfully");
                onTalkStarted();
                break;
            case START_FAIL:
                Logger2.getWeiLogger().logWarn("Danale Talk loading failed");
                onTalkFailed();
                break;
            case STOPPING:
                Logger2.getWeiLogger().logInfo("Danale Talk stoping");
                break;
            case STOPPED:
                Logger2.getWeiLogger().logInfo("Danale Talk stop");
                onTalkStopped();
                break;
        }
    }

    /**
     * The four click handlers forward straight to the presenter and do not check controller for
     * null.
     */
    public void onClickRecord(View view) {
        controller.clickRecord();
    }

    public void onClickSnapshot(View view) {
        controller.capture();
    }

    public void onClickTalk(View view) {
        controller.clickTalk();
    }

    public void onClickAudio(View view) {
        controller.clickAudio();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops video, audio and recording on every pause. onResume restarts only video, so audio
        // and recording stay off until the user turns them on again.
        if (controller != null) {
            controller.stopVideo();
            controller.stopAudio();
            controller.stopRecord();
        }
        // A device that supports suspension is put to SuspendLevel.SUSPEND whenever the screen is
        // paused.
        if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(uid))) {
            SuspendManager.suspend(danaleDevice, SuspendLevel.SUSPEND);
        }
        unregisterScreenshotReceiver();
        // Cleared last, so the next onResume restarts video.
        active = false;
    }

    @Override
    public void showRecordState(MediaState state, String deviceId, String path) {
        switch (state) {
            case RUNNING:
                Logger2.getWeiLogger().logInfo("Danale Record is on");
                break;
            case IDLE:
                Logger2.getWeiLogger().logInfo("Danale Record is off");
                break;
        }
    }

    @Override
    public void showCaptureState(MediaState state, String picturePath) {

    }

    @Override
    public void onSingleClick(String deviceId) {
    }

    /**
     * Non-null only while registered. The register and unregister helpers use it as their guard,
     * so calling either one twice does nothing the second time.
     */
    ScreenshotReceiver screenshotReceiver;

    // 截图的圖片的通知事件
    class ScreenshotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //截图的路径
            String capture_path = intent.getStringExtra("Extra_File_Path");
            // Only logs the path from the broadcast. getStringExtra yields null when the extra is
            // absent, so the log may show null.
            Logger2.getWeiLogger().logInfo("snapshot success : " + capture_path);
        }
    }

    private void registerScreenshotReceiver() {
        if (screenshotReceiver == null) {
            screenshotReceiver = new ScreenshotReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(screenshotReceiver,
                    new IntentFilter("Action_Screent_Shot"));
        }
    }

    private void unregisterScreenshotReceiver() {
        if (screenshotReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    screenshotReceiver);
            screenshotReceiver = null;
        }
    }

    /**
     * Returns the default display's metrics for the current orientation, so width and height swap
     * after a rotation.
     */
    @NonNull
    protected DisplayMetrics loadDevice() {
        WindowManager vm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        vm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = loadDevice();
        float factor;
        int width = dm.widthPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPlayerOrientation(View.GONE);
            // Landscape: the player fills the screen, so the factor is screen width over screen
            // height. For example, 1920 by 1080 gives about 1.78.
            factor = (float) dm.widthPixels / dm.heightPixels;
            setFullScreen(this);
        } else {
            setPlayerOrientation(View.VISIBLE);
            // Portrait: the factor is screen width over the fixed player height. For example, 1080
            // px over 600 px gives 1.8.
            factor = width / playerHeight;
            clearFullScreen(this);
        }
        if (controller != null) {
            controller.resize(width, factor);
        }
        // One second after each configuration change, the requested orientation goes back to
        // SENSOR. This undoes the portrait lock set by onBackPressed, so the device can rotate
        // freely again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1 * 1000);
    }

    protected void setFullScreen(Activity context) {
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
    }

    protected void clearFullScreen(Activity context) {
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * setPlayerOrientation receives View.GONE in landscape and View.VISIBLE in portrait. It and
     * the hooks below are empty here, for subclasses to override.
     */
    protected void setPlayerOrientation(int orientation) {
    }

    protected void onVideoRunning() {
    }

    protected void onVideoTimeout() {
    }

    protected void onTalkStarted() {
    }

    protected void onTalkStopped() {
    }

    protected void onTalkFailed(){

    }

    protected void onPlayerReset() {
    }

    /**
     * Slides the view by the given deltas over 500 ms, once. The visibility is applied only when
     * the animation ends, so a view being hidden stays visible while it slides. A null view is
     * ignored.
     */
    protected void slideView(final View view, float startX, float toX, float starY, float toY, final int visibility) {
        if (view == null) return;
        TranslateAnimation animation = new TranslateAnimation(startX, toX, starY, toY);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibility);
            }
        });
        view.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        Configuration cf = this.getResources().getConfiguration();
        // In landscape, Back forces portrait instead of leaving the screen; a second Back, now in
        // portrait, finishes as usual.
        if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }
}
