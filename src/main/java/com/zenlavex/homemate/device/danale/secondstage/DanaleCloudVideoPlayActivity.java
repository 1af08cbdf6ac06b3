/*
 * Plays back one cloud-recorded alarm video described by a push message passed in the intent.
 * onCreate binds the views, then reads the message, restores the saved sound state, creates the
 * video controller and a playback presenter, and asks the presenter for the recording. The
 * presenter answers through showCloudRecordDevice, which starts the video, and the base class then
 * reports onVideoRunning or onVideoTimeout. The flags playing, paused, recording and soundOn
 * decide which buttons respond. Orientation changes swap between a portrait layout and a landscape
 * one whose control bars hide three seconds after they are shown.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.danale.control.VideoDataType;
import com.danale.player.SPlayer;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.player.entity.SdRecordDevice;
import com.danale.player.window.ScreenType;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.danale.sdk.utils.device.DeviceHelper;
import com.danale.thumbnail.BitmapLoader;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.DanaleBaseVideoActivity;
import com.zenlavex.homemate.device.danale.DanaleVideoLoadState;
import com.zenlavex.homemate.device.danale.DanaleVideoPresenterImpl;
import com.zenlavex.homemate.device.danale.FormatPushMsg;
import com.zenlavex.homemate.device.danale.util.FishEyeHelper;
import com.zenlavex.homemate.device.danale.playback.DevicePresenter;
import com.zenlavex.homemate.device.danale.playback.PlaybackPresenter;
import com.zenlavex.homemate.device.danale.view.RecordDeviceView;
import com.zenlavex.homemate.device.ys.SensorOrientationController;
import com.smarthome.gynoid.R;
import com.videogo.widget.CheckTextButton;
import com.zrk.fisheye.render.FishEyeRender;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DanaleCloudVideoPlayActivity extends DanaleBaseVideoActivity implements RecordDeviceView {
    //全屏播放控制条
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout fullScreenLayout;
    private CheckTextButton fullScreenButton;
    private CheckTextButton fullScreenIvlsButton;

    private View topBackground;

    //视频计时器
    private Chronometer chronometer;

    private View playerClickView;

    //新建云播放P层
    private DevicePresenter cloudPresenter;
    //录制按钮、拍照按钮等
    private LinearLayout operateLayout;
    private TextView playText;
    private TextView soundText;
    private TextView recordText;
    private TextView photoText;

    private FormatPushMsg formatPushMsg;
    private PushMsg pushMsg;


    //视频加载状态显示
    private DanaleVideoLoadState loadStateView;
    private DanaleVideoLoadState.TryAgainCallback retryListener;

    /**
     * Changed only in onConfigurationChanged; it decides the layout and whether taps and the
     * delayed message may show or hide the bars.
     */
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Built with the two full-screen buttons, started in onCreate, resumed in onStart and paused
     * in onStop.
     */
    private SensorOrientationController audioSwitcher;

    /**
     * Set by onVideoRunning and cleared on timeout; photo, record and sound clicks do nothing
     * while it is false, and paused only matters while it is true.
     */
    private boolean playing = false;
    private boolean paused = false;
    private boolean recording = false;
    private boolean soundOn = false;

    /**
     * Incremented once a second by timerTask on the Timer's own thread; timerRunning becomes true
     * on the task's first run.
     */
    private long elapsedSeconds = 0;
    private boolean timerRunning = false;
    private Timer timer;
    private TimerTask timerTask;

    private ImageView videoPicView;
    private SimpleDateFormat dateFormat;//标题栏显示的时间格式

    //横屏时延时隐藏控制栏，消息what为3
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 3 is handled, and only in landscape. Callers remove any pending 3
            // before sending a new delayed one, so the bars hide three seconds after the latest
            // request; for example, requests at 0 s and 2 s hide them at 5 s.
            if (msg.what == 3 && screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideTopBar();
                hideBottomBar();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_cloud_video_play);

        // Order matters: the first call binds the views and listeners that the second fills, and
        // initLoadState needs the bound load-state view; the second call also relies on the
        // base-class fields uid and playerHeight.
        registerScreenshotReceiver();
        unregisterScreenshotReceiver();

        initLoadState();
    }

    private void registerScreenshotReceiver() {
        titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title_layout);
        backButton = (ImageView) this.findViewById(R.id.iv_back);//返回按钮
        titleText = (TextView) this.findViewById(R.id.tv_titlebar_text);
        fullScreenLayout = (LinearLayout) this.findViewById(R.id.ll_fullScreenIVLS_layout);
        topBackground = this.findViewById(R.id.v_bg_top);
        fullScreenButton = (CheckTextButton) this.findViewById(R.id.iv_full_screen);//竖屏--全屏按钮
        fullScreenIvlsButton = (CheckTextButton) this.findViewById(R.id.fullScreenIVLS);//全屏--退出传感器控制显示按钮

        // The chronometer id is taken from the SDK's R class, not the app's.
        chronometer = (Chronometer) this.findViewById(com.danale.sdk.R.id.chronometer);

        player = (SPlayer) this.findViewById(R.id.splayer);
        //视频播放时点击事件
        playerClickView = this.findViewById(R.id.v_player_click);

        operateLayout = (LinearLayout) this.findViewById(R.id.ll_cloud_video_operate);
        playText = (TextView) this.findViewById(R.id.tv_video_play);
        soundText = (TextView) this.findViewById(R.id.tv_video_sound);
        recordText = (TextView) this.findViewById(R.id.tv_video_record);
        photoText = (TextView) this.findViewById(R.id.tv_video_photo);
        videoPicView = (ImageView) this.findViewById(R.id.iv_video_pic);

        //显示播放的消息的状态
        loadStateView = (DanaleVideoLoadState) this.findViewById(R.id.danale_load_state);

        backButton.setOnClickListener(this);
        playText.setOnClickListener(this);
        soundText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        photoText.setOnClickListener(this);
        playerClickView.setOnClickListener(this);

        // Controls start disabled and greyed out until onVideoRunning enables them.
        setControlsEnabled(false);
    }

    /**
     * Looks only in the in-memory thumbnail cache, keyed by push id; returns null when the
     * message, its PushMsg or its id is missing, or when the cache has no entry.
     */
    private Bitmap loadCoverBitmap(FormatPushMsg formatPushMsg) {
        if (formatPushMsg != null && formatPushMsg.getPushMsg() != null) {
            PushMsg pushMsg = formatPushMsg.getPushMsg();
            if (!TextUtils.isEmpty(pushMsg.getPushId())) {
                return BitmapLoader.getInstance(mContext).getBitmapFromMemoryCache(pushMsg.getPushId());
            }
        }
        return null;
    }

    private void unregisterScreenshotReceiver() {

        formatPushMsg = (FormatPushMsg) this.getIntent().getSerializableExtra("pushmsg_key");
        pushMsg = formatPushMsg.getPushMsg();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = formatPushMsg.getPushMsg().getCreateTime();
        // The creation time in milliseconds is formatted with the yyyy-MM-dd HH:mm:ss pattern as
        // the title.
        titleText.setText(dateFormat.format(l));

        Bitmap bitmap = loadCoverBitmap(formatPushMsg);
        // Without a cached cover, the picture view keeps the visibility it has in the layout.
        if (bitmap != null) {//成功获取预览图片
            videoPicView.setVisibility(View.VISIBLE);
            videoPicView.setImageBitmap(bitmap);
        }
        loadStateView.setLoadingState();
        audioSwitcher = new SensorOrientationController(this, fullScreenButton, fullScreenIvlsButton);
        audioSwitcher.start();

        //恢复上次音频状态
        soundOn = DanaleSharePreference.getDanaleCameraAudioState(this);
        // The saved preference sets the sound button label now; later, resumeAudio starts audio
        // only if the preference is still on once video runs.
        updateSoundButton();

        //新建视频播放P层
        controller = new DanaleVideoPresenterImpl(this, VideoDataType.CLOUD_SINGLE, player);
        cloudPresenter = new PlaybackPresenter(this, VideoDataType.CLOUD_SINGLE);
        // The controller is tied to the same uid that the presenter receives before any playback
        // request is made.
        controller.setId(uid);
        cloudPresenter.showError(uid);

        //设置视频窗口大小比例
        DisplayMetrics dm = loadDevice();
        // The window width is the screen width from loadDevice, and the second argument is that
        // width divided by playerHeight.
        controller.initPlay(dm.widthPixels, dm.widthPixels / playerHeight, ScreenType.One);

        // Requests the recording; the reply arrives in showCloudRecordDevice.
        playCloudVideo(pushMsg);

        // Fish-eye devices get their camera type and mounting scene set on the controller after
        // the request is sent.
        if (DeviceHelper.isFishDevice(DeviceCache.getInstance().getDevice(uid))) {
            adjustFishEyeDisplay();
        }
    }

    /**
     * 给鱼眼设备调整显示模式
     */
    private void adjustFishEyeDisplay() {
        controller.setCameraType(FishEyeHelper.getCameraType(DeviceCache.getInstance().getDevice(uid)));
        int installMode = FishEyeHelper.getInstallOrientation(uid);
        // Install mode 0 maps to DOME_VERTICAL and 1 to DOME_HORIZONTAL; any other value leaves
        // the controller's orientation untouched.
        switch (installMode) {
            case 0:
                controller.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                break;
            case 1:
                controller.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                break;
        }
    }

    private void initLoadState() {
        // Retry from the failure view shows the loading state again and repeats the same
        // push-message request, which leads back to showCloudRecordDevice.
        retryListener = new DanaleVideoLoadState.TryAgainCallback() {
            @Override
            public void tryAgain() {
                loadStateView.setLoadingState();
                playCloudVideo(pushMsg);
            }
        };
        loadStateView.setTryAgainPlayVideo(retryListener);
        // The load-state view also sends its taps to onClick, where they count as screen taps.
        loadStateView.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (audioSwitcher != null) {
            audioSwitcher.resume();
        }
    }

    //根据音频做UI设置
    private void updateSoundButton() {
        // Activated marks the muted look: with sound on, the sound label is shown unactivated;
        // with sound off, the mute label is shown activated.
        if (soundOn) {
            soundText.setActivated(false);
            soundText.setText(R.string.danale_sound);
        } else {
            soundText.setActivated(true);
            soundText.setText(R.string.danale_mute);
        }

    }

    private void resumeAudio() {
        // Starts audio only when the sound preference is on and video is running; otherwise
        // nothing changes.
        if (soundOn && playing) {
            controller.startAudio();
            soundOn = true;
        }
    }

    private void stopAudio() {
        controller.stopAudio();
        soundOn = false;
    }

    //播放云视频录像
    private void playCloudVideo(PushMsg pushMsg) {
        // The null checks let the retry callback and the play button call this at any time.
        if (cloudPresenter != null && pushMsg != null) {
            cloudPresenter.onPushMessage(pushMsg);
        }
    }

    //停止播放视频
    private void stopPlayback() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        controller.stopVideo();
        setControlsEnabled(false);
        //恢复播放按钮
        playText.setEnabled(true);
        playText.setAlpha(1.0f);
        playText.setActivated(true);
        playText.setText(R.string.play);

        playing = false;
        soundOn = false;
    }

    private void onLoadFailed() {
        // Skipped once the activity is finishing or destroyed; otherwise it shows the failure view
        // with its retry, greys out the controls and stops the controller's video.
        if (isFinishingOrDestroyed()) {
            return;
        }
        loadStateView.setLoadFailState();
        setControlsEnabled(false);
        controller.stopVideo();
    }


    private void setControlsEnabled(final boolean enabled) {
        // Posted through runOnUiThread so that it can be called from any thread. Disabled controls
        // drop to 0.3 alpha, and the tap overlay is hidden, so taps over the video stop reaching
        // onScreenTap until playback runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playText.setEnabled(enabled);
                soundText.setEnabled(enabled);
                recordText.setEnabled(enabled);
                photoText.setEnabled(enabled);


                if (enabled) {
                    playerClickView.setVisibility(View.VISIBLE);
                    playText.setAlpha(1.0f);
                    soundText.setAlpha(1.0f);
                    recordText.setAlpha(1.0f);
                    photoText.setAlpha(1.0f);

                } else {
                    playerClickView.setVisibility(View.GONE);
                    playText.setAlpha(0.3f);
                    soundText.setAlpha(0.3f);
                    recordText.setAlpha(0.3f);
                    photoText.setAlpha(0.3f);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_video_photo) {
            if (playing) {
                controller.capture();
            }
        } else if (i == R.id.tv_video_play) {
            togglePlayPause();
        } else if (i == R.id.tv_video_record) {
            if (playing) {
                toggleRecording();
            }
        } else if (i == R.id.tv_video_sound) {
            // Sound toggles only while playing, paused included; the preference is saved after
            // every sound click, even when nothing changed.
            if (playing && soundOn) {//当前音频开启状态，
                stopAudio();
                soundText.setActivated(true);
                soundText.setText(R.string.danale_mute);
            } else if (playing && !soundOn) {//音频静音状态
                // soundOn is set first because resumeAudio starts audio only when it is already
                // true.
                soundOn = true;
                resumeAudio();
                soundText.setActivated(false);
                soundText.setText(R.string.danale_sound);
            }
            //保存声音设置
            DanaleSharePreference.saveDanaleCameraAudioState(getApplication(), soundOn);
        } else if (i == R.id.danale_load_state || i == R.id.v_player_click) {
            onScreenTap();
        }
    }

    private void onScreenTap() {
        // A tap shows the bars only in landscape and only while the top bar is hidden; a tap while
        // the top bar is visible neither hides it nor restarts the delay.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (View.GONE == fullScreenLayout.getVisibility()) {
                showTopBar();
                showBottomBar();

                //延时隐藏控制栏
                messageHandler.removeMessages(3);
                messageHandler.sendEmptyMessageDelayed(3, 3000);

            }
        }
    }

    private void showTopBar() {
        // The top and bottom bars pass their heights to slideView with opposite signs: negative
        // for the top bar, positive for the bottom one.
        slideView(fullScreenLayout, 0, 0, -fullScreenLayout.getHeight(), 0, View.VISIBLE);
    }

    private void showBottomBar() {
        slideView(operateLayout, 0, 0, operateLayout.getHeight(), 0, View.VISIBLE);
    }

    private void hideTopBar() {
        slideView(fullScreenLayout, 0, 0, 0, -fullScreenLayout.getHeight(), View.GONE);
    }

    private void hideBottomBar() {
        //竖直屏幕时，不隐藏
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        slideView(operateLayout, 0, 0, 0, operateLayout.getHeight(), View.GONE);
    }

    private void toggleRecording() {
        // The flag, button and chronometer switch first; the same clickRecord call then starts or
        // stops recording on the controller, so each toggle issues it once.
        if (!recording) {//开始进行录像
            recording = true;
            recordText.setActivated(true);
            chronometer.setBase(SystemClock.elapsedRealtime());//重置计时器
            chronometer.start();//开启计时器
            chronometer.setVisibility(View.VISIBLE);
            recordText.setText(R.string.danale_stop);
        } else {//结束录像
            recording = false;
            recordText.setActivated(false);
            chronometer.stop();
            chronometer.setVisibility(View.GONE);
            recordText.setText(R.string.danale_record);
        }
        if (controller != null && player != null) {
            controller.clickRecord();//启停录像
        }
    }

    private void togglePlayPause() {
        // Three cases. If paused, playback resumes and recording is enabled again. If playing,
        // playback pauses, the seconds timer stops, the record button is greyed and any recording
        // ends through toggleRecording. If not playing, the video is requested again.
        if (playing && paused) {//暂停状态下恢复播放
            paused = false;
            controller.resume();
            playText.setActivated(false);
            playText.setText(R.string.pause);
            recordText.setEnabled(true);//设置录制按钮
            recordText.setAlpha(1.0f);

        } else if (playing && !paused) {//播放中则暂停
            paused = true;
            controller.pause();
            playText.setActivated(true);
            playText.setText(R.string.play);
            stopTimer();

            recordText.setEnabled(false);//设置录制按钮
            recordText.setAlpha(0.3f);

            if (recording) {
                toggleRecording();
            }

        } else {//未在播放时重新加载
            if (pushMsg != null) {
                playCloudVideo(pushMsg);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The stored orientation must be updated before the layout is rebuilt, since every layout
        // branch and the tap handling read it.
        screenOrientation = newConfig.orientation;
        updateLayoutForOrientation();


    }

    //竖直还是水平的显示的View
    private void updateLayoutForOrientation() {
        switch (screenOrientation) {
            // Landscape hides the title bar and makes the cover and tap views fill the screen. It
            // pins the operate bar to the bottom with side padding and a background, then
            // schedules the delayed hide.
            case Configuration.ORIENTATION_LANDSCAPE:
                titleLayout.setVisibility(View.GONE);//上面的标题栏
                fullScreenLayout.setVisibility(View.VISIBLE);
                topBackground.setVisibility(View.GONE);
                videoPicView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                playerClickView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.danale_cloud_video_operate_heigh));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                operateLayout.setLayoutParams(layoutParams);
                operateLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_x8), 0, getResources().getDimensionPixelSize(R.dimen.margin_x8), 0);
                operateLayout.setBackgroundResource(R.drawable.bg_bottom);
                operateLayout.setVisibility(View.VISIBLE);

                //延时隐藏 画面上的控制按钮
                messageHandler.removeMessages(3);
                messageHandler.sendEmptyMessageDelayed(3, 3000);

                Logger2.getCommLogger().logInfo("小欧告警视频播放页面-横屏状态");

                break;
            default:
                // Portrait restores the title bar and sizes the cover and tap views to
                // playerHeight below the top background. It places the operate bar under the
                // surface view with top padding and no background.
                titleLayout.setVisibility(View.VISIBLE);
                fullScreenLayout.setVisibility(View.GONE);
                topBackground.setVisibility(View.VISIBLE);
                operateLayout.setVisibility(View.VISIBLE);

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) playerHeight);
                params.addRule(RelativeLayout.BELOW, R.id.v_bg_top);
                videoPicView.setLayoutParams(params);
                playerClickView.setLayoutParams(params);

                LayoutParams relayParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.danale_cloud_video_operate_heigh));
                relayParams.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
                operateLayout.setLayoutParams(relayParams);
                operateLayout.setGravity(Gravity.CENTER_VERTICAL);
                operateLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_x16), 0, 0);
                operateLayout.setBackgroundResource(0);

                Logger2.getCommLogger().logInfo("小欧告警视频播放页面-竖屏状态");

                break;
        }
    }

    //用户操作返回键时
    @Override
    public void onBackPressed() {
        //在横屏时，默认退出到竖屏
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, Back clicks the exit-full-screen button given to the
            // SensorOrientationController instead of leaving the activity.
            fullScreenIvlsButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onVideoRunning() {
        super.onVideoRunning();
        // The views of a closing activity are left alone.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // playing must be true before resumeAudio, which checks it.
        playing = true;
        videoPicView.setVisibility(View.GONE);
        loadStateView.setLoadSuccessState();
        loadStateView.setVisibility(View.GONE);
        paused = false;
        playText.setActivated(false);
        playText.setText(R.string.pause);
        setControlsEnabled(true);
        startTimer();
        resumeAudio();
    }

    @Override
    protected void onVideoTimeout() {
        super.onVideoTimeout();
        // onLoadFailed shows the failure view, and playing is cleared so that the play button
        // requests the video again.
        onLoadFailed();
        playing = false;
    }

    @Override
    public void showCloudRecordDevice(CloudRecordDevice cloudRecordDevice, int i) {
        // Code 0 means the presenter found the recording: the data is set, then prepare and
        // startVideo follow in that order. Any other code is logged and shown as a load failure.
        if (i == 0) {
            controller.setCloudRecordData(cloudRecordDevice);
            controller.prepare();
            controller.startVideo();
        } else {
            Logger2.getCameraLogger().logError("安防视频播放失败，code = " + i);
            onLoadFailed();
        }
    }

    //开启计时器
    private void startTimer() {
        // The timer and task are created lazily; stopTimer nulls both because a cancelled Timer or
        // TimerTask cannot be scheduled again.
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    timerRunning = true;
                    elapsedSeconds++;
                }
            };
        }

        // Schedules the count every 1000 ms starting at once, unless the task has already run.
        if (!(timer == null || timerTask == null || timerRunning)) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        timerRunning = false;
    }

    @Override
    protected void onPause() {

        // Recording ends before the activity pauses, which also stops the chronometer and the
        // controller's recording.
        if (recording) {//如果有录像操作
            toggleRecording();
        }
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping discards the timer; the next onVideoRunning builds a new one.
        stopTimer();
        if (audioSwitcher != null) {//手机感应传感器
            audioSwitcher.pause();
        }
    }

    @Override
    public void showSdRecordDevice(SdRecordDevice sdRecordDevice) {

    }
}
