/*
 * Shows the live picture of a Danale platform camera and runs its controls: sound, snapshot, local
 * recording, two-way talk, definition popup, fish-eye mount mode, landscape control bar and a
 * homepage "drift" toggle. onCreate builds the views and presenters, logs in with an access token
 * and starts a countdown with a value of 10. On login success the device list is fetched;
 * getDanaleDeviceList matches the camera by uid and calls startPlayback, and onVideoRunning
 * enables the buttons and stops the countdown. Failures and timeouts post numbered messages to
 * messageHandler, which switches the load-state view. Shared flags (videoRunning, talking,
 * remoteTalking, recording, firmwareUpgrading, hasStopped) connect the lifecycle, SDK talk
 * callbacks and the firmware-upgrade broadcast receiver.
 */
package com.zenlavex.homemate.device.danale;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danale.cache.DeviceCache;
import com.danale.control.VideoDataType;
import com.danale.device.GetDeviceModel;
import com.danale.device.GetDeviceModelImpl;
import com.danale.lowpower.BatteryStatus;
import com.danale.lowpower.DanaleBatteryPresenter;
import com.danale.lowpower.IBatteryView;
import com.danale.player.SPlayer;
import com.danale.player.window.ScreenType;
import com.danale.sdk.device.constant.FlipType;
import com.danale.sdk.platform.cache.UserCache;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.entity.device.Device;
import com.danale.zoom.PtzCtrlPreImpl;
import com.danale.zoom.PtzCtrlPresenter;
import com.danale.zoom.PtzCtrlView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.camera.danale.DanaleFileUtils;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.CameraSdkInitializer;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.danale.util.FishEyeHelper;
import com.zenlavex.homemate.device.danale.msg.DanaleAlarmMsgListActivity;
import com.zenlavex.homemate.device.danale.prefs.AlarmSettingsStore;
import com.zenlavex.homemate.device.ys.SensorOrientationController;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.permission.ContactPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorListener;
import com.zenlavex.homemate.prefs.HomeDriftPrefs;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtils;
import com.zenlavex.homemate.util.IntentUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PermissionUtil;
import com.zenlavex.homemate.util.PopupWindowUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.VoiceLevelView;
import com.smarthome.gynoid.R;
import com.videogo.widget.CheckTextButton;
import com.zrk.fisheye.render.FishEyeRender;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 大拿摄像头视频界面
 */
public class DanaleDeviceVideoActivity extends DanaleBaseVideoActivity implements IBatteryView, PtzCtrlView, DeviceListView {
    private static final String TAG = "DanaleDeviceVideoActivity";
    private ImageView coverImageView;
    private DanaleVideoLoadState loadStateView;
    private NavigationBar titleBar;
    private TextView soundView;
    private TextView definitionViewLs;
    private ImageView soundViewLs;
    private TextView recordView;
    private ImageView recordViewLs;
    private TextView recordCheckView;
    private TextView securityVideoView;
    private RelativeLayout titleBarLs;
    private Chronometer chronometer;
    private Chronometer chronometerLs;
    private CheckTextButton fullScreenButton;
    private CheckTextButton fullScreenButtonLs;
    private LinearLayout operateLayout;
    private TextView definitionView;
    private PopupWindow definitionPopup;
    private View definitionPopupView;
    private View insetView1;
    private View insetView2;

    /**
     * 清晰度
     */
    private static final int DEFINITION_HIGH = 90;
    /**
     * Definition values map to labels by range rather than by exact value: (0,30] is low, (30,60]
     * normal and (60,100] high, so a stored 45 shows as normal and 90 as high.
     */
    private static final int DEFINITION_NORMAL = 60;
    private static final int DEFINITION_LOW = 30;
    /**
     * Stays at 60 (normal) unless initDeviceModel finds a network and reads the per-uid value
     * saved in DanaleSharePreference.
     */
    private int definitionValue = DEFINITION_NORMAL;

    private VoiceLevelView voiceLevelView;
    private VoiceLevelView voiceLevelViewLs;
    /**
     * Set by the SDK talk callbacks: true in onTalkStarted and false in onTalkStopped, so it
     * reflects the talk session the controller reports, not the button state.
     */
    private boolean remoteTalking = false;
    /**
     * Set in onTalkStopped and cleared only when startOrStopTalk begins a new talk; while it is
     * set, a later onTalkStarted does not mark the buttons active.
     */
    private boolean talkStoppedFlag = false;
    /**
     * Flipped only by toggleRecord; onPause calls toggleRecord when this is true, so leaving the
     * screen ends a running recording.
     */
    boolean recording = false;
    private RelativeLayout chronometerLayout;
    private SensorOrientationController orientationController;
    /**
     * Updated only in onConfigurationChanged; the landscape branches of the hide timer, popup
     * placement, chronometers and ratio calculation all read it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set by FirmwareUpgradeReceiver when progress is 2 and cleared on 0 or 4; while true,
     * resumeVideoIfReady does nothing and try-again is not blocked for an offline camera.
     */
    private boolean firmwareUpgrading = false;
    private WeakReference<SensorOrientationController> orientationControllerRef;
    FlipType flipType = FlipType.HORIZONTAL;
    private DeviceListPresenter videoPresenter;
    private GetDeviceModel deviceModel;
    private PtzCtrlPresenter ptzCtrlPresenter;
    private PermissionListener talkPermissionListener;
    private PermissionRequestErrorListener talkPermissionErrorListener;
    /**
     * Started with 10 in onCreate and on try-again, and stopped on success or on any failure
     * message; if it expires before onVideoRunning, the listener posts message 2 (load failed).
     */
    private CountdownTimer countdownTimer;
    private CountdownTimer.TimeoutListener timeoutListener;
    /**
     * Only onVideoRunning sets this to true; takePhoto and applyAudioState act only when it is
     * set.
     */
    private boolean videoRunning;
    private boolean talking;
    /**
     * Set only in onStop, so resumeVideoIfReady takes effect only in an onResume that follows at
     * least one stop, not in the first onResume after onCreate.
     */
    private boolean hasStopped = false;
    private FirmwareUpgradeReceiver firmwareUpgradeReceiver;
    private SlideTipController slideTipController;
    private TextView coverTipView;
    private DanaleVideoLoadState.TryAgainCallback tryAgainCallback;

    /**
     * 该摄像头是否为共享设备
     * true 共享设备 false 不是共享设备
     */
    private boolean isSharedDevice = false;

    /**
     * 首页悬浮控制
     */
    private TextView homepageDriftView;
    private TextView photoView;
    private ImageView photoViewLs;
    private TextView talkView;
    private ImageView talkViewLs;
    private ImageView fishEyeDomeButton;
    private View surfaceViewButton;

    /**
     * 界面消息处理，包括视频控制区域的延迟隐藏
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the activity is finishing, for example the delayed hide
            // message 3, so they are dropped rather than touching released views.
            if (isFinishingOrDestroyed()) {
                return;
            }
            // Codes: 1 device missing from the account list, 2 load failed or timed out, 3 hide
            // the landscape control bar, 4 token or login failure, 5 posted by resumeVideoIfReady
            // and handled by noop.
            switch (msg.what) {
                case 1:
                    // 设备未找到
                    dismissDialog();
                    // Stopping the countdown here keeps its timeout from posting message 2 after
                    // this state is already shown.
                    countdownTimer.stopCountdown();
                    loadStateView
                            .setFirmWareUpgradeState(getString(R.string.DEVICE_NOT_FOUND));
                    ToastUtil.showToast(getString(R.string.DEVICE_NOT_FOUND));
                    // The camera is not in the account's Danale device list, so the local record
                    // is deleted before the screen closes.
                    DeviceUtils.deleteDevice(mContext, device);
                    finish();
                    break;
                case 2:
                    // 加载失败
                    dismissDialog();
                    countdownTimer.stopCountdown();
                    loadStateView.setLoadFailState();
                    break;
                case 3:
                    // 隐藏横屏控制条
                    dismissPopupIfShowing(definitionPopup);
                    // The definition popup is anchored to a control-bar view, so it is dismissed
                    // before the bar slides away.
                    hideControls();
                    break;
                case 4:
                    // 登录大拿失败，直接显示加载失败界面
                    countdownTimer.stopCountdown();
                    loadStateView.setLoadFailState();
                    dismissDialog();
                    break;
                case 5:
                    noop();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: isSharedDevice must be set before initViews (title icon, shared layout),
     * initTimer before anything that uses countdownTimer, and initDeviceModel must create
     * videoPresenter before loginWithAccessToken can call back into loadVideoIfOnline. device is
     * expected to be set by the base class before this runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_danale_device_video);
        CameraSdkInitializer.getInstance().initDanaleSdk(this.getApplication());
        // The camera counts as shared when the current user is not in the family; shared cameras
        // get no settings icon, talk, or record and alarm links.
        this.isSharedDevice = !FamilyManager.isCurrentUserInFamily();
        initTimer();
        initViews();
        initDeviceModel();
        bindClickListeners();
        this.loginWithAccessToken();

        // The countdown starts after login is requested, so the login and device-list round trip
        // count against the same timeout.
        this.countdownTimer.startCountdown(10);
        this.registerFirmwareReceiver();
    }

    /**
     * Without a network the device-list request is skipped and the load-fail state shows at once;
     * its try-again callback can call this again later.
     */
    private void loadVideoIfOnline() {
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            dismissDialog();
            loadStateView.setLoadFailState();
            return;
        }
        videoPresenter.loadDevices();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the sensor orientation controller that onStop pauses.
        if (orientationController != null) {
            orientationController.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The device is reloaded from the DAO so a name changed in settings shows on return. If
        // the record is gone, device becomes null and onResume finishes.
        if (device != null) {
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (device != null) {
                titleBar.setCenterTitleText(device.getDeviceName() == null ? "" : device.getDeviceName());
            }
        }
    }

    /**
     * The drift icon is re-read from preferences on each resume; a null device, for example after
     * onRestart found the record deleted, closes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshDriftButton();
        if (batteryPresenter != null) {
            batteryPresenter.onResume();
        }
        if (device != null) {
            resumeVideoIfReady();
        } else {
            finish();
        }
    }

    /**
     * Runs only after the activity has been stopped and no firmware upgrade is in progress, and
     * only once the device list has produced danaleDevice. Buttons are disabled until
     * onVideoRunning enables them again; an offline camera shows the offline message, otherwise
     * the saved audio state is restored and the cover and loading state are shown.
     */
    private void resumeVideoIfReady() {
        if (hasStopped && !firmwareUpgrading) {
            if (danaleDevice != null) {
                setActionButtonsEnabled(false);
                if (danaleDevice.getOnlineType() == OnlineType.OFFLINE) {
                    loadStateView.setFirmWareUpgradeState(getString(R.string.OFFLINE_DEVICE));
                } else {
                    audioPlaying = DanaleSharePreference.getDanaleCameraAudioState(this);
                    setAudioState(audioPlaying, false);
                    coverImageView.setVisibility(View.VISIBLE);
                    loadStateView.setLoadingState();
                    messageHandler.sendEmptyMessageDelayed(5, 1000L);
                }
            }
        }
    }

    /**
     * The battery presenter is paused to mirror onResume; an active recording is ended through
     * toggleRecord, which also calls clickRecord and stops the chronometers.
     */
    protected void onPause() {
        super.onPause();
        if (batteryPresenter != null) {
            batteryPresenter.onPause();
        }
        if (recording) {
            toggleRecord();
        }
    }

    @Override
    protected void onStop() {
        Logger2.getMainLogger().logInfo((Object) (TAG + ":before super.onStop()"));
        super.onStop();
        Logger2.getMainLogger().logInfo((Object) (TAG + ":onStop()"));
        // Marks that the activity has been stopped so the next onResume goes through
        // resumeVideoIfReady.
        this.hasStopped = true;
        if (orientationController != null) {
            orientationController.pause();
        }
    }

    /**
     * The presenter is released first; releaseResources then clears view references and
     * unregisters the firmware receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPresenter != null) {
            videoPresenter.release();
        }
        this.releaseResources();
    }

    /**
     * A token failure and a login failure both post message 4, which shows the load-fail state.
     */
    @Override
    public void getAccessTokenFail() {
        super.getAccessTokenFail();
        Logger2.getMainLogger().logInfo((Object) " get danale accessToken fail ");
        messageHandler.sendEmptyMessage(4);
    }

    @Override
    public void loginDanaleFail(String s) {
        super.loginDanaleFail(s);
        Logger2.getMainLogger().logInfo((Object) " login danale server fail ");
        messageHandler.sendEmptyMessage(4);
    }

    /**
     * Login success is what starts the device-list request; nothing else loads devices except
     * try-again.
     */
    @Override
    public void loginDanaleSuccess() {
        super.loginDanaleSuccess();
        loadVideoIfOnline();
    }

    /**
     * 1 初始化计时器
     */
    private void initTimer() {
        // On timeout the load-fail message is sent only if video has not started; a running stream
        // ignores the timer.
        timeoutListener = new CountdownTimer.TimeoutListener() {
            @Override
            public void timerTimeOut() {
                Logger2.getMainLogger().logInfo((Object) "倒计时时间到");
                if (!videoRunning) {
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };
        countdownTimer = new CountdownTimer(timeoutListener);
    }

    /**
     * Looks up every control, restores the saved audio icon, prepares the definition popup, starts
     * the orientation controller and configures talk by model. The buttons stay disabled until
     * video or the device list arrives.
     */
    private void initViews() {
        titleBar = (NavigationBar) findViewById(R.id.titleBar);
        // device must already be non-null here; it is dereferenced without a check.
        titleBar.setCenterTitleText(device.getDeviceName());
        // The right title icon opens settings through onBarRightClick, so shared cameras hide it.
        if (isSharedDevice) {
            titleBar.setRightImageViewVisibility(View.GONE);
        } else {
            titleBar.setRightImageViewVisibility(View.VISIBLE);
        }
        player = (SPlayer) findViewById(R.id.splayer);
        coverImageView = (ImageView) findViewById(R.id.iv_video_pic);
        surfaceViewButton = findViewById(R.id.v_surfaceView_button);
        // A previously saved snapshot for this uid is shown as a file URL over the player until
        // onVideoRunning hides the cover.
        String coverImagePath = DanaleFileUtils.getCoverImagePath(device.getUid());
        if (!TextUtils.isEmpty(coverImagePath)) {
            coverImageView.setVisibility(View.VISIBLE);
            String imageUrl = "file://" + coverImagePath;
            ImageLoader.getInstance().displayImage(imageUrl, coverImageView);
        }
        loadStateView = (DanaleVideoLoadState) findViewById(R.id.danale_load_state);
        fishEyeDomeButton = (ImageView) findViewById(R.id.iv_fish_eye_dome);

        titleBarLs = (RelativeLayout) findViewById(R.id.titleBarLS);
        chronometerLayout = (RelativeLayout) findViewById(R.id.rl_chronometer);
        chronometer = (Chronometer) findViewById(com.danale.sdk.R.id.chronometer);
        chronometerLs = (Chronometer) findViewById(R.id.chronometerLS);
        // The chronometer itself formats elapsed time as minutes and seconds; the prefix supplies
        // an hour field, which the tick listener rewrites each second.
        chronometer.setFormat("00:%s");
        chronometerLs.setFormat("00:%s");
        operateLayout = (LinearLayout) findViewById(R.id.operate2);
        definitionView = (TextView) findViewById(R.id.definition);
        definitionViewLs = (TextView) findViewById(R.id.definitionLS);
        soundView = (TextView) findViewById(R.id.sound);
        insetView1 = findViewById(R.id.v_danale_video_inset1);
        insetView2 = findViewById(R.id.v_danale_video_inset2);
        coverTipView = (TextView) findViewById(R.id.cover_tip);
        soundViewLs = (ImageView) findViewById(R.id.soundLS);
        //恢复上次开关状态
        audioPlaying = DanaleSharePreference.getDanaleCameraAudioState(this);
        setAudioState(audioPlaying, false);
        fullScreenButton = (CheckTextButton) findViewById(R.id.fullScreenIV);
        fullScreenButtonLs = (CheckTextButton) findViewById(R.id.fullScreenIVLS);
        homepageDriftView = (TextView) findViewById(R.id.tv_homepage_drift);
        refreshDriftButton();
        photoView = (TextView) findViewById(R.id.tv_photo);
        photoViewLs = (ImageView) findViewById(R.id.photoLS);
        talkView = (TextView) findViewById(R.id.tv_talk);
        talkViewLs = (ImageView) findViewById(R.id.talkLS);
        voiceLevelView = (VoiceLevelView) findViewById(R.id.vlv_anim);
        voiceLevelViewLs = (VoiceLevelView) findViewById(R.id.vlv_anim_ls);
        recordView = (TextView) findViewById(R.id.tv_record);
        recordViewLs = (ImageView) findViewById(R.id.recordLS);
        recordCheckView = (TextView) findViewById(R.id.tv_record_video_check);
        securityVideoView = (TextView) findViewById(R.id.tv_security_video);
        // The popup view is measured at its fixed width up front so showDefinitionPopup can read
        // its measured height to place it above the portrait anchor.
        definitionPopupView = View.inflate(this, R.layout.ys_definition_pop, null);
        int width = getResources().getDimensionPixelSize(R.dimen.ys_camera_definition_width);
        definitionPopupView.measure(width, LayoutParams.WRAP_CONTENT);
        definitionPopup = new PopupWindow(definitionPopupView, getResources().getDimensionPixelSize(R.dimen.ys_camera_definition_width), LayoutParams.WRAP_CONTENT);
        PopupWindowUtils.setupPopupWindow(definitionPopup, new BitmapDrawable());
        addLayoutListener();
        // The controller is given both fullscreen buttons; onBackPressed relies on the landscape
        // one to leave landscape.
        orientationController = new SensorOrientationController(this, fullScreenButton, fullScreenButtonLs);
        orientationController.start();
        orientationControllerRef = new WeakReference<SensorOrientationController>(orientationController);
        // Talk, photo and record stay disabled until onVideoRunning, and record and alarm links
        // until the device list succeeds.
        setActionButtonsEnabled(false);
        setRecordAndAlarmEnabled(false);
        applySharedLayout(isSharedDevice);
        //对讲配置
        String model = device != null ? device.getModel() : "";
        boolean sc20 = DeviceTypeHelper.isSC20Group(model);
        if (sc20) {
            //对讲为按下时开始，放开时停止
            talkView.setText(R.string.press_to_talk);
            slideTipController = new SlideTipController(mContext, device.getUid(), coverTipView);
        } else {
            coverTipView.setVisibility(View.GONE);
        }
        showFishEyeButtonIfNeeded();
    }

    /**
     * 添加布局监听
     */
    private void addLayoutListener() {
        // One-shot listener: it removes itself on the first layout so playerHeight holds the
        // portrait player height, which startPlayback and the portrait cover layout both use.
        player.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                player.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //获取播放器布局的高度
                playerHeight = player.getHeight();
                int playerWidth = player.getWidth();
            }
        });
    }

    /**
     * Offline, the definition stays at the default 60 and the label reads normal; online, the
     * per-uid stored value is used, for example 90 shows high. The presenter created here is what
     * loadVideoIfOnline uses.
     */
    private void initDeviceModel() {
        //1 判断是否有网络
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showToastResId(R.string.NET_DISCONNECT);

        } else {
            //获取清晰度
            definitionValue = DanaleSharePreference.getPictureFrame(this, device.getUid());
        }
        //2 设置清晰度显示
        showDefinitionText(definitionValue);
        //3 创建设备访问者
        deviceModel = new GetDeviceModelImpl();
        //4 创建设备列表获取者
        videoPresenter = new DeviceListPresenter(this, deviceModel);
    }

    /**
     * These presenters are created only when playback starts, so controller is null before the
     * device list returns and every use must tolerate that.
     */
    private void initPresenters() {
        controller = new DanaleVideoPresenterImpl(this, VideoDataType.ONLINE_IPC, player);
        batteryPresenter = new DanaleBatteryPresenter(this);
        ptzCtrlPresenter = new PtzCtrlPreImpl(this);
    }

    /**
     * The ratio passed to initPlay is display width over height in landscape, for example 1920 /
     * 1080 is about 1.78; in portrait it is display width over playerHeight, so the layout
     * listener must already have run. Offline cameras skip prepare and start.
     */
    private void startPlayback() {
        initPresenters();
        DisplayMetrics displayMetrics = loadDevice();
        float ratio =  this.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? (float) displayMetrics.widthPixels / displayMetrics.heightPixels : displayMetrics.widthPixels / this.playerHeight;
        controller.initPlay(displayMetrics.widthPixels, ratio, ScreenType.One);
        controller.setId(this.uid);
        //延迟200毫秒开始播放视频
        if (danaleDevice.getOnlineType() != OnlineType.OFFLINE) {
            controller.prepare();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.startVideo();
                    applyFishEyeScene();
                }
            }, 200L);
        }
        // Every model except SC12 goes through integrate; SC12 instead gets its fish-eye setup in
        // applyFishEyeScene.
        if (!DeviceTypeHelper.isSC12Model(this.device.getModel())) {
            player.integrate();
        }
    }

    /**
     * 应用鱼眼模式
     */
    private void applyFishEyeScene() {
        // Only SC12 cameras get fish-eye handling; the camera type comes from danaleDevice and the
        // mount mode from the value stored for uid.
        if (device == null || danaleDevice == null || !DeviceTypeHelper.isSC12Model(device.getModel())) {
            return;
        }
        //摄像头方式设置
        this.controller.setCameraType(FishEyeHelper.getCameraType(this.danaleDevice));
        Logger2.getMainLogger().logInfo((Object) ("FishUtil.getFishDisplayScene(device_id) :" + FishEyeHelper.getInstallOrientation(uid)));
        //摄像头安装方式设置
        setFishEyeMode(FishEyeHelper.getInstallOrientation(uid));
    }

    /**
     * Mode 0 (wall) selects DOME_VERTICAL and mode 1 (ceiling) DOME_HORIZONTAL; each also saves
     * the mode under a key of account name plus uid plus "InstallOrientation" and swaps the button
     * icon. Any other value is ignored, and nothing happens before the controller exists.
     */
    private void setFishEyeMode(int newMode) {
        if (this.controller == null) {
            return;
        }
        switch (newMode) {
            case 0:
                //壁装
                this.controller.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                AlarmSettingsStore.getInstance(mAppContext).setIntValue(UserCache.getCache().getUser().getAccountName() + uid + "InstallOrientation", 0);
                this.fishEyeDomeButton.setImageResource(R.drawable.dome_vertical_selector);
                break;
            case 1:
                //吸顶
                this.controller.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                AlarmSettingsStore.getInstance(mAppContext).setIntValue(UserCache.getCache().getUser().getAccountName() + uid + "InstallOrientation", 1);
                this.fishEyeDomeButton.setImageResource(R.drawable.dome_horizont_selector);
                break;
            default:
                break;
        }
    }

    /**
     * The activity is the click listener for every control and dispatches on view id in onClick;
     * talk buttons are bound separately because their gesture depends on the model.
     */
    private void bindClickListeners() {
        definitionView.setOnClickListener(this);
        definitionViewLs.setOnClickListener(this);
        soundView.setOnClickListener(this);
        soundViewLs.setOnClickListener(this);
        homepageDriftView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        photoViewLs.setOnClickListener(this);
        recordView.setOnClickListener(this);
        recordViewLs.setOnClickListener(this);
        bindTalkButtons();
        //跳转到录像查询
        recordCheckView.setOnClickListener(this);
        //跳转到告警录像查询
        securityVideoView.setOnClickListener(this);
        //鱼眼安装方式切换按钮
        fishEyeDomeButton.setOnClickListener(this);
        //离线逻辑
        loadStateView.setOnClickListener(this);
        // A retry is refused while the camera is known to be offline and no upgrade is running;
        // otherwise loading state, a fresh countdown and a new device-list request follow.
        tryAgainCallback = new DanaleVideoLoadState.TryAgainCallback() {

            @Override
            public void tryAgain() {
                if (danaleDevice != null && danaleDevice.getOnlineType() == OnlineType.OFFLINE && !firmwareUpgrading) {
                    return;
                }
                loadStateView.setLoadingState();
                countdownTimer.startCountdown(10);
                loadVideoIfOnline();
            }
        };
        loadStateView.setTryAgainPlayVideo(tryAgainCallback);
        //录像计时显示小时位
        Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Hours are elapsed milliseconds divided by 1000, 60 and 60: after 3,725,000 ms
                // the value is 1, the format becomes "01:%s" and the display reads 01:02:05.
                int myRecordTime = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000L / 60L / 60L);
                chronometer.setFormat("0" + String.valueOf(myRecordTime) + ":%s");
            }
        };
        chronometer.setOnChronometerTickListener(tickListener);
        chronometerLs.setOnChronometerTickListener(tickListener);
        talkPermissionListener = new ContactPermissionListener(this, "", "");
        talkPermissionErrorListener = new PermissionErrorListener();
    }
    /**
     * 按钮绑定对讲按钮
     */
    private void bindTalkButtons() {
        // SC20 devices talk while the button is held: a long press starts, lifting or cancelling
        // stops. onTouch returns false so the view still detects the long click; other models
        // toggle talk on a plain click.
        if (isSc20GroupDevice(device)) {
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            Logger2.getMainLogger().logInfo((Object) "-----action up-------");
                            String model = device != null ? device.getModel() : "";
                            boolean sc20 = DeviceTypeHelper.isSC20Group(model);
                            if (sc20) {
                                //关闭对讲UI
                                resetTalkUi(false);
                            }
                            //如果，对方在说话或者本人在说话，则终止对讲
                            if (talking || remoteTalking) {
                                startOrStopTalk();
                            }
                            break;
                    }
                    return false;
                }
            };
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Logger2.getMainLogger().logInfo((Object) "--talk longclick--");
                    //如果在说话则不可以继续对讲
                    if (remoteTalking) {
                        return true;
                    }
                    // When permission has to be requested, showPermissionGranted does not start
                    // talk for SC20 devices, so the user must press and hold again after granting.
                    if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                        startOrStopTalk();
                    } else {
                        Dexter.withActivity(DanaleDeviceVideoActivity.this)
                                .withPermission(Manifest.permission.RECORD_AUDIO)
                                .withListener(talkPermissionListener)
                                .withErrorListener(talkPermissionErrorListener)
                                .check();
                    }
                    return true;
                }
            };
            talkView.setOnTouchListener(onTouchListener);
            talkViewLs.setOnTouchListener(onTouchListener);
            talkView.setOnLongClickListener(onLongClickListener);
            talkViewLs.setOnLongClickListener(onLongClickListener);
        } else {
            talkView.setOnClickListener(this);
            talkViewLs.setOnClickListener(this);
        }
    }

    /**
     * The base class handles the click first; control actions then call restartHideTimer so the
     * landscape bar stays up for another 3 seconds after each use.
     */
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.definitionHigh:
                switchDefinition(DEFINITION_HIGH);
                break;
            case R.id.definitionNormal:
                switchDefinition(DEFINITION_NORMAL);
                break;
            case R.id.definitionLow:
                switchDefinition(DEFINITION_LOW);
                break;
            case R.id.definition:
                //设置清晰度
                showDefinitionPopup(definitionView);
                break;
            case R.id.definitionLS:
                //横屏设置清晰度
                showDefinitionPopup(definitionViewLs);
                break;
            case R.id.talkLS:
            case R.id.tv_talk:
                if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    Logger2.getMainLogger().logInfo((Object) "--触发点击对讲---");
                    startOrStopTalk();
                } else {
                    Dexter.withActivity(this)
                            .withPermission(Manifest.permission.RECORD_AUDIO)
                            .withListener(talkPermissionListener)
                            .withErrorListener(talkPermissionErrorListener)
                            .check();
                }
                restartHideTimer();
                break;
            case R.id.sound:
            case R.id.soundLS:
                toggleAudio(true);
                restartHideTimer();
                break;
            case R.id.photoLS:
            case R.id.tv_photo:
                takePhoto();
                restartHideTimer();
                break;
            case R.id.recordLS:
            case R.id.tv_record:
                toggleRecord();
                restartHideTimer();
                break;
            case R.id.danale_load_state://点击加载状态区域
                Logger2.getMainLogger().logInfo((Object) "点击离线");
                resumeFromLoadState();
                break;
            case R.id.tv_record_video_check://跳转到云录像查询
                Intent recordIntent = new Intent(DanaleDeviceVideoActivity.this, DanaleVideoRecordActivity.class);
                recordIntent.putExtra("device", this.device);
                startActivity(recordIntent);
                break;
            case R.id.tv_security_video://跳转到告警视频
                Intent securityIntent = new Intent(DanaleDeviceVideoActivity.this, DanaleAlarmMsgListActivity.class);
                securityIntent.putExtra("device", this.device);
                startActivity(securityIntent);
                break;
            case R.id.tv_homepage_drift:
                toggleHomepageDrift();
                break;
            case R.id.iv_fish_eye_dome:
                // Toggles the mount mode: a stored nonzero value becomes 0 (wall), and 0 becomes 1
                // (ceiling).
                int newMode = FishEyeHelper.getInstallOrientation(this.uid) != 0 ? 0 : 1;
                setFishEyeMode(newMode);
                break;
            default:
                break;
        }

    }

    /**
     * 点击加载状态区域时切换横屏控制条
     */
    private void resumeFromLoadState() {
        // A tap on the load-state area shows or hides the landscape control bar; in portrait it
        // does nothing.
        this.toggleControls();
    }

    /**
     * Only in landscape: the pending hide message is removed and reposted, so each tap pushes the
     * hide 3000 ms further out.
     */
    private void restartHideTimer() {
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.messageHandler.removeMessages(3);
            this.messageHandler.sendEmptyMessageDelayed(3, 3000L);
        }
    }

    /**
     * Dismisses whenever the popup exists and the activity is not finishing, whether or not it is
     * showing.
     */
    private void dismissPopupIfShowing(PopupWindow popup) {
        if (popup != null && !this.isFinishing()) {
            popup.dismiss();
        }
    }

    /**
     * In landscape a visible bar is hidden; a hidden one is shown and scheduled to hide after 3000
     * ms. Any pending hide is cancelled first so it cannot fire right after showing.
     */
    private void toggleControls() {
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        this.messageHandler.removeMessages(3);
        if (this.titleBarLs.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            this.showControls();
            this.messageHandler.sendEmptyMessageDelayed(3, 3000L);
        }
    }

    /**
     * The new orientation is stored before applyOrientationLayout, which reads it; the popup is
     * dismissed because its anchor belongs to the layout being swapped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger2.getCommDebugLogger().logDebug((Object) ("onConfigurationChanged:" + newConfig.orientation));
        this.orientation = newConfig.orientation;
        dismissPopupIfShowing(this.definitionPopup);
        applyOrientationLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Landscape hides the portrait title, operate bar, chronometer row and fish-eye button,
     * stretches the cover to full size and schedules the bar to hide. Portrait restores them and
     * sizes the cover to playerHeight.
     */
    private void applyOrientationLayout() {
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.titleBar.setVisibility(View.GONE);
            this.operateLayout.setVisibility(View.GONE);
            this.titleBarLs.setVisibility(View.VISIBLE);
            this.chronometerLayout.setVisibility(View.GONE);
            this.surfaceViewButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp21 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.coverImageView.setLayoutParams(lp21);
            this.fishEyeDomeButton.setVisibility(View.GONE);
            this.messageHandler.removeMessages(3);//当横屏时，在显示控制条3秒后隐藏
            this.messageHandler.sendEmptyMessageDelayed(3, 3000L);
        } else {
            this.titleBar.setVisibility(View.VISIBLE);
            this.operateLayout.setVisibility(View.VISIBLE);
            this.titleBarLs.setVisibility(View.GONE);
            this.chronometerLayout.setVisibility(View.VISIBLE);
            this.surfaceViewButton.setVisibility(View.VISIBLE);
            this.messageHandler.removeMessages(3);
            Logger2.getMainLogger().logInfo((Object) ("切换成竖屏 videoViewHeight = " + this.playerHeight));
            RelativeLayout.LayoutParams lp21 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) this.playerHeight);
            lp21.addRule(RelativeLayout.CENTER_VERTICAL, R.id.surfaceView_layout);
            this.coverImageView.setLayoutParams(lp21);
            showFishEyeButtonIfNeeded();
        }
        syncChronometerVisibility();
    }

    /**
     * The popup items are reset to gray and the one whose range holds definitionValue is colored
     * with the app font color, or green when none is set.
     */
    private void showDefinitionPopup(final View anchor) {
        final TextView definitionHigh = (TextView) this.definitionPopupView.findViewById(R.id.definitionHigh);
        definitionHigh.setOnClickListener(this);
        definitionHigh.setTextColor(getResources().getColor(R.color.gray));
        final TextView definitionNormal = (TextView) this.definitionPopupView.findViewById(R.id.definitionNormal);
        definitionNormal.setOnClickListener(this);
        definitionNormal.setTextColor(getResources().getColor(R.color.gray));
        final TextView definitionLow = (TextView) this.definitionPopupView.findViewById(R.id.definitionLow);
        definitionLow.setOnClickListener(this);
        definitionLow.setTextColor(getResources().getColor(R.color.gray));
        String fontColor = AppSettingUtil.getFontColor();

        if (this.definitionValue > 0 && this.definitionValue <= DEFINITION_LOW) {
            if (!TextUtils.isEmpty(fontColor)) {
                definitionLow.setTextColor(Color.parseColor(fontColor));
            } else {
                definitionLow.setTextColor(getResources().getColor(R.color.green));
            }
        } else if (this.definitionValue > DEFINITION_LOW && this.definitionValue <= DEFINITION_NORMAL) {
            if (!TextUtils.isEmpty(fontColor)) {
                definitionNormal.setTextColor(Color.parseColor(fontColor));
            } else {
                definitionNormal.setTextColor(getResources().getColor(R.color.green));
            }
        } else if (this.definitionValue > DEFINITION_NORMAL && this.definitionValue <= 100) {
            if (!TextUtils.isEmpty(fontColor)) {
                definitionHigh.setTextColor(Color.parseColor(fontColor));
            } else {
                definitionHigh.setTextColor(getResources().getColor(R.color.green));
            }
        }

        // Landscape drops the popup a margin below its anchor. Portrait lifts it above: popup 300
        // px, anchor 120 px and margin 16 px give an offset of -436.
        final int xOffsetDp = this.getResources().getDimensionPixelSize(R.dimen.margin_x2);
        //横竖屏下popupWindow显示位置不同
        int yOffsetDp = anchor == this.definitionViewLs
                ? xOffsetDp : -(this.definitionPopupView.getMeasuredHeight() + anchor.getMeasuredHeight() + xOffsetDp);

        this.definitionPopup.showAsDropDown(anchor, 0, yOffsetDp);
    }


    /**
     * Dismisses the popup, and without a network shows a toast and returns.
     */
    private void switchDefinition(final int definition) {
        this.definitionPopup.dismiss();
        if (!NetworkUtil.isNetworkConnected(mAppContext)) {
            ToastUtil.showToastResource(R.string.network_canot_work, 3, 0);
            return;
        }
    }

    /**
     * Values outside (0,100] leave both labels unchanged.
     */
    private void showDefinitionText(final int definition) {
        if (definition > 0 && definition <= DEFINITION_LOW) {
            definitionView.setText(R.string.ys_definition_low);
            definitionViewLs.setText(R.string.ys_definition_low);
        } else if (definition > DEFINITION_LOW && definition <= DEFINITION_NORMAL) {
            definitionView.setText(R.string.ys_definition_normal);
            definitionViewLs.setText(R.string.ys_definition_normal);
        } else if (definition > DEFINITION_NORMAL && definition <= 100) {
            definitionView.setText(R.string.ys_definition_high);
            definitionViewLs.setText(R.string.ys_definition_high);
        }
    }


    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        openSettings();
    }

    /**
     * Passes the local device and the settings fragment name to the settings screen.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(DanaleDeviceVideoActivity.this, DanaleSettingActivity.class);
        intent.putExtra("fragment_name", DanaleSettingFragment.class.getSimpleName());
        intent.putExtra("device", device);
        IntentUtil.startActivityWithIntent(this, DanaleSettingActivity.class, intent);
    }

    /**
     * 注册升级广播
     */
    private void registerFirmwareReceiver() {
        // Registered once; the receiver is unregistered and cleared in releaseResources.
        if (firmwareUpgradeReceiver == null) {
            firmwareUpgradeReceiver = new FirmwareUpgradeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("FIRMWARE_UPGRADE_ACTION");
            registerReceiver(firmwareUpgradeReceiver, intentFilter);
        }
    }

    /**
     * Record and alarm links are enabled as soon as the list arrives. The camera is matched by
     * comparing each entry's device id with the local uid; if several match, the last one wins. An
     * empty list or no match posts message 1, which deletes the local device and closes the
     * screen.
     */
    @Override
    public void getDanaleDeviceList(List<Device> deviceList) {
        if (isFinishingOrDestroyed()) {
            Logger2.getCommDebugLogger().logError("onSuccess()-Activity is FinishingOrDestroyed");
            return;
        }
        Logger2.getMainLogger().logInfo((Object) " get danale device list success ");
        setRecordAndAlarmEnabled(true);
        if (CollectionUtils.isNotEmpty(deviceList)) {
            dismissDialog();
            int size = deviceList.size();
            for (int index = 0; index < size; index++) {
                if (deviceList.get(index).getDeviceId().equals(device.getUid())) {
                    danaleDevice = deviceList.get(index);
                }
            }
            if (danaleDevice != null) {
                if (danaleDevice.getOnlineType() == OnlineType.OFFLINE) {
                    loadStateView.setFirmWareUpgradeState(getString(R.string.OFFLINE_DEVICE));
                    Logger2.getBinLogger().logInfo((Object) ("摄像头：" + device.getUid() + " 离线"));
                    this.countdownTimer.stopCountdown();
                } else {
                    // For an online camera the entry is replaced by the one held in DeviceCache
                    // for the same uid before playback starts.
                    this.danaleDevice = DeviceCache.getInstance().getDevice(device.getUid());
                    startPlayback();
                }
            }else{
                messageHandler.sendEmptyMessage(1);
            }
        } else {
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * A failed list request shows a network toast and the load-fail state through message 2.
     */
    @Override
    public void getDanaleDeviceListFail() {
        ToastUtil.showToastResId(R.string.network_canot_work);
        messageHandler.sendEmptyMessage(2);
    }


    /**
     * A single tap on the player toggles the landscape control bar.
     */
    public void onSingleClick(String s) {
        super.onSingleClick(s);
        toggleControls();
    }

    /**
     * The first frame hides the cover, enables the action buttons, stops the timeout and marks
     * success. The saved audio preference is applied here because applyAudioState does nothing
     * until videoRunning is true.
     */
    protected void onVideoRunning() {
        super.onVideoRunning();
        coverImageView.setVisibility(View.GONE);
        videoRunning = true;
        setActionButtonsEnabled(true);
        countdownTimer.stopCountdown();
        loadStateView.setLoadSuccessState();
        if (DanaleCoverHelper.shouldSaveCover(device)) {
            controller.saveCoverImage();
        }
        if (audioPlaying) {
            controller.startAudio();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back clicks the landscape fullscreen button to return to portrait instead
        // of leaving the screen.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenButtonLs.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 截图
     */
    private void takePhoto() {
        // The success toast appears right after the capture call, without waiting for a result.
        if (videoRunning) {
            controller.capture();
            ToastUtil.showToastResId(R.string.save_success);

        } else {
            Logger2.getMainLogger().logInfo((Object) "需要在视频播放的过程中才能拍照");
        }
    }

    /**
     * 开始停止对讲
     */
    private void startOrStopTalk() {
        // Either flag stops talk. Starting clears talkStoppedFlag; SC20 devices set talking and
        // show the level animation at once, while other models wait for onTalkStarted to set it.
        if (talking || remoteTalking) {
            Logger2.getMainLogger().logInfo((Object) "------onClickStartOrStopTalkBtn ---关对讲-----");
            talking = false;
            controller.stopTalk();
        } else {
            talkStoppedFlag = false;
            String model = device != null ? device.getModel() : "";
            boolean sc20 = DeviceTypeHelper.isSC20Group(model);
            // In landscape the pending hide is cancelled so the bar stays visible while the user
            // holds the talk button.
            if (sc20) {
                Logger2.getMainLogger().logInfo((Object) "开对讲");
                talking = true;
                talkView.setText(R.string.release_stop_talk);
                voiceLevelView.setVisibility(View.VISIBLE);
                voiceLevelView.startAnimation();
                voiceLevelViewLs.setVisibility(View.VISIBLE);
                voiceLevelViewLs.startAnimation();
                //判断是否为横屏
                if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //如果为横屏，则先取消控制条的延迟隐藏
                    this.messageHandler.removeMessages(3);
                }
            }
            controller.startTalk();
        }
    }

    /**
     * 重置对讲UI
     */
    private void resetTalkUi(boolean remote) {
        // With remote true the press-to-talk label is left unchanged; the level animations always
        // stop, and the hide message is reposted for 3000 ms.
        Logger2.getMainLogger().logInfo((Object) "关对讲");
        if (!remote) {
            talkView.setText(R.string.press_to_talk);
        }
        voiceLevelView.stopAnimation();
        voiceLevelView.setVisibility(View.INVISIBLE);
        voiceLevelViewLs.stopAnimation();
        voiceLevelViewLs.setVisibility(View.GONE);
        //关闭对讲后3秒隐藏控制条
        this.messageHandler.removeMessages(3);
        this.messageHandler.sendEmptyMessageDelayed(3, 3000L);


    }

    /**
     * 暂停对讲
     */
    protected void onTalkStopped() {
        // Clears all talk flags and sets talkStoppedFlag so a late start callback does not
        // reactivate the buttons.
        super.onTalkStopped();
        remoteTalking = false;
        talkStoppedFlag = true;
        talking = false;
        talkView.setActivated(false);
        talkViewLs.setActivated(false);
    }


    /**
     * 开始对讲
     */
    @Override
    protected void onTalkStarted() {
        // Marks the buttons active only if no stop has been reported since the last user start.
        super.onTalkStarted();
        remoteTalking = true;
        if (!talkStoppedFlag) {
            talking = true;
            talkView.setActivated(true);
            talkViewLs.setActivated(true);
        }
    }

    @Override
    protected void onTalkFailed() {
        // Only talking is cleared; remoteTalking keeps whatever the SDK last reported.
        super.onTalkFailed();
        talking = false;
    }

    /*点击录像*/
    private void toggleRecord() {
        //判断是否在录像
        if (!recording) { //开始录像
            // The local flag and button state flip first; clickRecord is called in both cases and
            // is expected to toggle recording in the controller, and stopping shows the saved
            // toast.
            recording = true;
            recordView.setActivated(true);
            recordViewLs.setActivated(true);
        } else { //停止录像
            recording = false;
            recordView.setActivated(false);
            recordViewLs.setActivated(false);
            ToastUtil.showToastResId(R.string.save_success);
        }
        controller.clickRecord();
        setRecordingTimer(recording);
    }

    /**
     * Starting resets both chronometer bases to now and starts them; stopping stops and hides
     * both. While recording, only the chronometer that matches the current orientation is shown.
     */
    private void setRecordingTimer(boolean recording) {
        if (recording) {
            chronometer.setBase(SystemClock.elapsedRealtime()); //设置开始运行的时间
            chronometerLs.setBase(SystemClock.elapsedRealtime()); //设置开始运行的时间
            chronometer.start();
            chronometerLs.start();

        } else {
            chronometer.stop();
            chronometerLs.stop();
            chronometer.setVisibility(View.GONE);
            chronometerLs.setVisibility(View.GONE);
        }
        //点击录像时需要判断是否为横屏
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏则只显示横屏的计时器
            if (recording) {
                // In landscape only the landscape chronometer is shown while recording.
                chronometer.setVisibility(View.GONE);
                chronometerLs.setVisibility(View.VISIBLE);
            }
        } else {
            if (recording) {
                chronometer.setVisibility(View.VISIBLE);
                chronometerLs.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Visibility moves to the other orientation's chronometer only if one is currently visible, so
     * a hidden timer stays hidden after rotation.
     */
    private void syncChronometerVisibility() {
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (chronometer.getVisibility() == View.VISIBLE) {
                chronometer.setVisibility(View.GONE);
                chronometerLs.setVisibility(View.VISIBLE);
            }

        } else {
            if (chronometerLs.getVisibility() == View.VISIBLE) {
                chronometer.setVisibility(View.VISIBLE);
                chronometerLs.setVisibility(View.GONE);
            }
        }
    }


    /*切换声音状态*/
    private void toggleAudio(boolean showHint) {
        // Flips the flag; the sound buttons pass true, so the new state is also saved.
        if (audioPlaying) {//关闭声音 状态变为未打开状态
            audioPlaying = false;
        } else {//开启声音 状态变为打开状态
            audioPlaying = true;
        }
        setAudioState(audioPlaying, showHint);
        applyAudioState(audioPlaying);
    }

    /**
     * Before video runs this does nothing to the stream; onVideoRunning applies the flag once
     * playback starts.
     */
    private void applyAudioState(boolean open) {
        if (videoRunning && controller != null) {
            if (open) {
                controller.startAudio();
            } else {
                controller.stopAudio();
            }
        }

    }

    /**
     * 更改声音状态UI，需要时保存状态
     */
    private void setAudioState(boolean audioPlaying, boolean showHint) {
        // With showHint true the state is also saved to preferences; with false only the icons
        // change, as at startup and in resumeVideoIfReady, where the value was just read from
        // them.
        if (showHint) {
            //保存状态
            DanaleSharePreference.saveDanaleCameraAudioState(mContext, audioPlaying);
        }
        updateAudioIcon(audioPlaying);
    }

    /**
     * 视频播放流程未完成之前各按钮置于不可点击状态
     */
    private void setActionButtonsEnabled(boolean enabled) {
        //对讲
        talkView.setEnabled(enabled);
        // Both portrait and landscape copies of each button are kept in step.
        talkViewLs.setEnabled(enabled);
        //截图
        photoView.setEnabled(enabled);
        photoViewLs.setEnabled(enabled);
        //录像
        recordView.setEnabled(enabled);
        recordViewLs.setEnabled(enabled);
    }

    /**
     * 设置云录像，告警录像的可点击状态
     */
    private void setRecordAndAlarmEnabled(boolean enabled) {
        // Used for the record-check and alarm-video links: disabled in initViews and enabled when
        // the device list arrives.
        Logger2.getMainLogger().logInfo((Object) ("云录像和告警录像按钮状态更新，是否点亮：" + enabled));
        recordCheckView.setEnabled(enabled);
        securityVideoView.setEnabled(enabled);
    }

    /**
     * Only hides things: shared cameras lose talk, record-check and alarm links and show the two
     * inset views; nothing is shown again for non-shared cameras.
     */
    private void applySharedLayout(boolean shared) {
        if (shared) {
            //共享设备不能对讲
            talkViewLs.setVisibility(View.GONE);
            talkView.setVisibility(View.GONE);
            recordCheckView.setVisibility(View.GONE);
            securityVideoView.setVisibility(View.GONE);
            insetView1.setVisibility(View.VISIBLE);
            insetView2.setVisibility(View.VISIBLE);
        }
    }

    private void hideControls() {
        if (titleBarLs == null) {
            return;
        }
        // titleBarLs is nulled in releaseResources, so calls after teardown return early; the bar
        // slides up by its height and ends GONE.
        slideView(titleBarLs, 0.0f, 0.0f,0.0f, -titleBarLs.getHeight(), View.GONE);
    }

    /**
     * The mirror of hideControls: the bar slides down from minus its height to 0 and ends VISIBLE.
     */
    private void showControls() {
        if (titleBarLs == null) {
            return;
        }
        slideView(titleBarLs, 0.0f, 0.0f, -titleBarLs.getHeight(), 0.0f, View.VISIBLE);
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
    }

    /**
     * Clears references held by this activity, swaps in an empty layout to detach the old view
     * tree, unregisters the firmware receiver and requests garbage collection.
     */
    private void releaseResources() {
        orientationController = null;
        talking = false;
        //防止内存泄露
        if (orientationControllerRef != null) {
            orientationControllerRef.clear();
            orientationControllerRef = null;
        }
        danaleDevice = null;
        titleBar = null;
        definitionPopup = null;
        definitionPopupView = null;
        titleBarLs = null;
        setContentView(R.layout.view_null);
        if (firmwareUpgradeReceiver != null) {
            unregisterReceiver(firmwareUpgradeReceiver);
            firmwareUpgradeReceiver = null;
        }

        System.gc();
    }

    /**
     * Only the icons follow the state; the label text is set to danale_mute in both cases.
     */
    private void updateAudioIcon(boolean open) {
        if (open) {
            soundView.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.danale_icon_sound_vertical_selector), null, null);
            soundViewLs.setImageResource(R.drawable.camera_icon_sound);
        } else {
            soundView.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.danale_icon_mute_vertical_selector), null, null);
            soundViewLs.setImageResource(R.drawable.camera_icon_mute);
        }
        soundView.setText(R.string.danale_mute);

    }

    /**
     * 判断设备是否属于SC20系列
     *
     * @param device
     * @return true：是， false：不是
     */
    private boolean isSc20GroupDevice(com.zenlavex.homemate.bo.Device device) {
        // A null device counts as not SC20, so the click-to-talk path is used.
        if (device != null) {
            String model = device.getModel();
            return DeviceTypeHelper.isSC20Group(model);
        }
        return false;
    }

    /**
     * 录音权限申请成功
     *
     * @param permission
     */
    @Override
    public void showPermissionGranted(String permission) {
        // Only non-SC20 devices start talk straight after the grant; SC20 needs a new press and
        // hold.
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            Logger2.getMainLogger().logInfo((Object) "--触发点击对讲---");
            if (!isSc20GroupDevice(device)) {
                startOrStopTalk();
            }
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        // Any denial, permanent or not, gets the same toast.
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            ToastUtil.showToastResId(R.string.get_record_perssiom_fail);
        }
    }

    public void ptzCtrlFail() {

    }

    public void ptzCtrlSucess() {

    }

    public void showBatteryStatus(List<BatteryStatus> list) {

    }

    /**
     * The icon shows the new state before it is saved: off becomes the open icon and true is
     * stored. Turning drift on clears it for the other eligible devices in the same room; a
     * "device" view event is posted either way.
     */
    private void toggleHomepageDrift() {
        if (device != null) {
            boolean isDriftShown = HomeDriftPrefs.isHomeDriftShown(device.getDeviceId());
            if (!isDriftShown) {
                homepageDriftView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_open_select), null, null);
            } else {
                homepageDriftView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_cloase_select), null, null);
            }
            HomeDriftPrefs.setHomeDriftShown(device.getDeviceId(), !isDriftShown);
            if (!isDriftShown) {
                //开启该悬浮后，关闭同房间其他设备的悬浮
                closeOtherDriftDevices();
            }
            ViewEvent.postViewEvent("device");
        }
    }


    /**
     * Walks the room's device list from DeviceDao for the current family, skips this device, and
     * turns drift off only for devices that pass isRDevice and currently have it on.
     */
    private void closeOtherDriftDevices() {
        DeviceDao deviceDao = DeviceDao.getInstance();
        String roomId = device.getRoomId();
        List<com.zenlavex.homemate.bo.Device> deviceList = deviceDao.queryDevicesBySort(FamilyManager.getCurrentFamilyId(),
                roomId,
                1);
        String deviceId = device.getDeviceId();
        for (com.zenlavex.homemate.bo.Device device : deviceList) {
            if (device.getDeviceId().equals(deviceId)) {
                continue;
            }
            if (DeviceTypeHelper.isRDevice(device)) {
                if (HomeDriftPrefs.isHomeDriftShown(device.getDeviceId())) {
                    HomeDriftPrefs.setHomeDriftShown(device.getDeviceId(), false);
                }
            }
        }
    }

    /**
     * 刷新漂浮按钮
     */
    private void refreshDriftButton(){
        // Sets the drift icon from the stored value for this device id; nothing happens while
        // device is null.
        if(device != null) {
            boolean isDriftShown = HomeDriftPrefs.isHomeDriftShown(device.getDeviceId());
            Logger2.getMainLogger().logInfo((Object) (device.getDeviceId()+ " 查询到的悬浮为="+isDriftShown));
            //设置Drawable的绑定
            if (isDriftShown) {
                homepageDriftView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_open_select), null, null);
            } else {
                homepageDriftView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_cloase_select), null, null);
            }
        }
    }

    /**
     * 显示摄像头的鱼眼模式按钮
     */
    private void showFishEyeButtonIfNeeded() {
        // Only ever shows the button for SC12; landscape layout hides it and portrait calls this
        // again.
        String model = device != null ? device.getModel() : "";
        if (DeviceTypeHelper.isSC12Model(model)) {
            this.fishEyeDomeButton.setVisibility(View.VISIBLE);
        }
    }

    private void noop() {

    }

    /**
     * 升级广播
     */
    private class FirmwareUpgradeReceiver extends BroadcastReceiver {
        /**
         * Broadcasts after the activity is finishing are ignored. Missing extras default to -1 and
         * match no branch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishingOrDestroyed()) {
                return;
            }
            if ("FIRMWARE_UPGRADE_ACTION".equals(intent.getAction())) {
                int progress = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS", -1);
                int countdown = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", -1);
                // Progress 2 means upgrading: with a positive countdown and a visible screen,
                // buttons are disabled and the countdown message shown. Progress 0 ends the
                // upgrade and tries to resume video; progress 4 only clears the flag.
                if (progress == 2) {
                    if (countdown > 0) {//倒计时
                        if (isVisible()) {
                            setActionButtonsEnabled(false);
                            loadStateView.setFirmWareUpgradeState(getString(R.string.line_video_fireware_upgrade, countdown + ""));
                        }
                    }
                    firmwareUpgrading = true;
                } else if (progress == 0) {
                    firmwareUpgrading = false;
                    //重新播放视频
                    resumeVideoIfReady();

                } else if (progress == 4) {
                    firmwareUpgrading = false;
                }
            }
        }
    }

}
