/*
 * Shows one camera's live video as a floating panel and drives it through login, device lookup and
 * playback. setHomeMateDevice picks the device; when login is requested it calls
 * loginDanalePlatform, a successful login starts a device-list load, and a matching online device
 * gets a player built by initDanalePlayer, after which the SDK's RUNNING state marks the video
 * open. A countdown started before the lookup turns a stall into a retry view through mHandler,
 * which also carries the delayed hide, resume and failure steps. Views that reach RUNNING are
 * registered by UID in the shared ViHomeProApp.driftCameraViews map so stopOtherVideo can stop
 * them, and detaching stops playback and drops every child view.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danale.account.IDanaleLoginResult;
import com.danale.control.VideoDataType;
import com.danale.device.GetDeviceModel;
import com.danale.device.GetDeviceModelImpl;
import com.danale.lowpower.BatteryStatus;
import com.danale.lowpower.DanaleBatteryPresenter;
import com.danale.lowpower.IBatteryView;
import com.danale.lowpower.IDanaleBatteryPresenter;
import com.danale.lowpower.SuspendManager;
import com.danale.player.SPlayer;
import com.danale.player.listener.MediaState;
import com.danale.player.window.ScreenType;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.device.SuspendLevel;
import com.danale.sdk.utils.device.DeviceFeatureHelper;
import com.danale.zoom.PtzCtrlPreImpl;
import com.danale.zoom.PtzCtrlPresenter;
import com.danale.zoom.PtzCtrlView;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.danale.DanaleFileUtils;
import com.zenlavex.homemate.camera.danale.DanaleLoginBiz;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.CameraSdkInitializer;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.device.danale.DanaleDeviceVideoActivity;
import com.zenlavex.homemate.device.danale.DanaleVideoLoadState;
import com.zenlavex.homemate.device.danale.CountdownTimer;
import com.zenlavex.homemate.device.danale.SlideTipController;
import com.zenlavex.homemate.device.danale.util.FishEyeHelper;
import com.zenlavex.homemate.device.danale.DanaleVideoPresenterImpl;
import com.zenlavex.homemate.device.danale.DanalePlayerPresenter;
import com.zenlavex.homemate.device.danale.DanalePlayerView;
import com.zenlavex.homemate.device.danale.DeviceListPresenter;
import com.zenlavex.homemate.device.danale.DeviceListView;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.BitmapUtil;
import com.smarthome.gynoid.R;
import com.zrk.fisheye.render.FishEyeRender;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class DriftCameraView extends RelativeLayout implements View.OnClickListener,
        IDanaleLoginResult, IBatteryView, PtzCtrlView,
        DanalePlayerView, DeviceListView {
    private static final String TAG = "DriftCameraView";
    /**
     * Duration in milliseconds of the slide-up animation in hideTitleBar.
     */
    private static int ANIMATION_DURATION = 500;
    /**
     * Device ID of the SDK device matched in getDanaleDeviceList; stopPlay and the fish-eye setup
     * look the device up by it, and it stays null until a match is found.
     */
    protected String danaleDeviceId;

    private Context mContext;
    private RelativeLayout mRlCamera;
    private ImageView mIvVideoPic;
    private DanaleVideoLoadState mDanaleLoadState;
    private TextView mTvCameraName;
    private ImageView mIvHideDriftView;
    private ImageView mIvMute;
    private ImageView mIvMore;
    private ImageView mIvPlayOrStop;
    private RelativeLayout mRlCameraInfo;

    /**
     * Set true only in onVideoPlaying when the SDK reports RUNNING, and cleared by stopPlay, a
     * timeout or a list failure; it decides whether a play tap pauses, whether the countdown
     * timeout shows the failure view and whether audio calls reach the presenter.
     */
    private boolean isVideoOpened;//视频是否还开着
    /**
     * Starts from the saved preference, is flipped by the mute icon and is then overwritten by the
     * SDK's RUNNING and STOPPED audio states in showAudioState.
     */
    private boolean isAudioOpened = false;//视频是否开启了语音
    protected DanalePlayerPresenter videoPresenter;

    private SlideTipController danaleCracleControlHepler;
    private CountdownTimer mCountDownTimer;
    private CountdownTimer.TimeoutListener mTimeOutListener;
    private ReentrantLock audioTrackLock = new ReentrantLock(true);
    private HideCameraDriftView mHideCameraDriftView;

    private SPlayer sPlayer;
    private TextView energyRemindTextView;
    /**
     * Device whose UID was last handled; setHomeMateDevice compares against it, so repeated calls
     * with the same UID neither stop the stream nor log in again.
     */
    private Device lastHomeDevice;//上一个设备
    private DeviceListPresenter liveVideoPresenter;
    private com.danale.sdk.platform.entity.device.Device mDanaleDevice;

    private TextView mTVControl;//控制
    private GetDeviceModel getDeviceModel;

    private PtzCtrlPresenter ptzCtrlPresenter;
    private DanaleLoginBiz danaleLoginBiz;
    private Device currentHomeMateDevice;
    private DanaleVideoLoadState.TryAgainCallback mTryAgainPlayVideo;
    /**
     * Set at the end of onAttachedToWindow and cleared on detach; SDK and login callbacks return
     * early while it is false because the views they touch are nulled after detach, and volatile
     * lets callbacks on other threads see the latest value.
     */
    private volatile boolean mViewIsAttache = false;
    /**
     * True after stopPlay shows the play button, so showTitleBar brings the play icon back;
     * resuming or building a new player clears it.
     */
    private boolean mIsPlayPause = false;//是否为播放暂停状态
    protected IDanaleBatteryPresenter batteryPresenter;

    public DriftCameraViewCallBack cameraViewCallBack;

    public void setCameraViewCallBack(DriftCameraViewCallBack cameraViewCallBack) {
        this.cameraViewCallBack = cameraViewCallBack;
    }

    /**
     * 停止其他正在播放的摄像头视频
     */
    public static void stopOtherVideo() {
        // Holds the shared map's lock for the whole loop and calls stopPlay(false, false) on every
        // non-null registered view, which shows that view's play button and cover and removes its
        // entry. It is called on attach, so a new panel starts with every registered view stopped,
        // this one included if it was registered.
        synchronized (ViHomeProApp.driftCameraViews) {
            for (Map.Entry<String, DriftCameraView> entry : ViHomeProApp.driftCameraViews.entrySet()) {
                DriftCameraView viewentryValue = entry.getValue();
                if (viewentryValue != null) {

                    com.danale.sdk.platform.entity.device.Device danaleDevice = viewentryValue.getmDanaleDevice();
                    Logger2.getMainLogger().logInfo(danaleDevice != null ? danaleDevice.getDeviceId() : "danaleDevice为空");
                    viewentryValue.stopPlay(false, false);
                }
            }
        }
    }

    /**
     * Only stores the context; the layout is inflated on each attach, so the view fields stay null
     * until onAttachedToWindow runs.
     */
    public DriftCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inflates on every attach; onDetachedFromWindow removes all children and nulls the view
        // fields, so a reattached panel gets a fresh layout instead of duplicate children.
        LayoutInflater.from(mContext).inflate(R.layout.drift_camera_view, this);
        Logger2.getMainLogger().logInfo("--创建 DriftCameraView 布局--");
        //初始化布局
        initView();
        //如果有封面图片则先显示封面
        setCoverImage();
        sPlayer.setVisibility(VISIBLE);

        //初始化倒计时器
        initCountDownTimer();
        //初始化监听器
        initListener();
        // Set only after the views and listeners exist, so callbacks that check this flag can use
        // them.
        mViewIsAttache = true;
        Logger2.getMainLogger().logInfo("onAttachedToWindow");
        Logger2.getMainLogger().logInfo(currentHomeMateDevice != null ? currentHomeMateDevice.getDeviceName() : "空设备DriftView被创建");
        stopOtherVideo();
    }

    private void initView() {
        mRlCamera = (RelativeLayout) findViewById(R.id.rl_camera);
        // The energy reminder is restored below only when an earlier detach found it visible and
        // refreshEnergyLight stored a positive count; on a first attach the flag is false, so the
        // reminder stays hidden until refreshEnergyLight runs again.
        energyRemindTextView = (TextView) findViewById(R.id.energyRemindTextView);
        sPlayer = (SPlayer) findViewById(R.id.splayer);
        //节能提醒
        if (isNergyRemindTextViewshow && mOnLightCount > 0) {
            energyRemindTextView.setVisibility(View.VISIBLE);
            energyRemindTextView.setText(String.format(getResources().getString(R.string.energy_remind_tips4), mOnLightCount));
        } else {
            energyRemindTextView.setVisibility(GONE);
        }

        // Must run before setSystemNoticeStatus at the end of this method, which writes to the
        // notice views looked up here.
        initSystemNoticeView();

        mIvVideoPic = (ImageView) findViewById(R.id.iv_video_pic);
        mTVControl = (TextView) findViewById(R.id.control);
        mDanaleLoadState = (DanaleVideoLoadState) findViewById(R.id.danale_load_state);
        mDanaleLoadState.setIntState();//设置成初始化状态
        mTvCameraName = (TextView) findViewById(R.id.tv_camera_name);
        mIvHideDriftView = (ImageView) findViewById(R.id.iv_hide_drift_view);
        mRlCameraInfo = (RelativeLayout) findViewById(R.id.rl_camera_info);
        mIvMute = (ImageView) findViewById(R.id.iv_mute);
        showIvMuteBySetting();//根据设置显示声音图标
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mIvPlayOrStop = (ImageView) findViewById(R.id.iv_play);
        // The device can be set before the first attach, when this TextView did not yet exist, so
        // its name is applied here.
        if (currentHomeMateDevice != null) {
            mTvCameraName.setText(currentHomeMateDevice.getDeviceName());
        }

        //初始化系统公告
        setSystemNoticeStatus(AppSettingsPrefs.getSystemNoticeId(), AppSettingsPrefs.getSystemNoticeContent(), AppSettingsPrefs.isSystemNoticeEnabled());
    }

    /**
     * 设置设备界面需要隐藏自身的接口
     */
    public void setHideCameraDriftView(HideCameraDriftView hideCameraDriftView) {
        this.mHideCameraDriftView = hideCameraDriftView;
    }

    /**
     * 设置其他需要隐藏自身的view的接口
     */
    public interface HideCameraDriftView {
        /**
         * 隐藏自身View
         */
        void hideDriftView();
    }

    /**
     * 设置HomeMateDevice
     */
    public void setHomeMateDevice(Device device, boolean danaleLogin) {
        String deviceName = device != null ? device.getDeviceName() : "";
        Logger2.getMainLogger().logInfo("--setHomeMateDevice device = " + deviceName);
        if (device != null) {
            // Starts the camera SDK before any stop, login or player call for this device; it runs
            // for every non-null device, including repeats of the same UID.
            CameraSdkInitializer.getInstance().initDanaleSdk(mContext.getApplicationContext());
            // Stops the stream of the previous device without showing its play button or
            // cover, while its UID and Danale device are still set.
            if (isVideoOpened && (lastHomeDevice == null || !device.getUid().equals(lastHomeDevice.getUid()))) {
                stopPlay(true, false);
            }
            currentHomeMateDevice = device;
            // Runs before lastHomeDevice is replaced, so the name is compared with the previously
            // handled device's name.
            setCameraTitleName();
            //仅在当前UID与上一个UID不相同时处理
            if (lastHomeDevice == null || !currentHomeMateDevice.getUid().equals(lastHomeDevice.getUid())) {
                lastHomeDevice = currentHomeMateDevice;
                // Clearing the matched SDK device forces a fresh lookup in getDanaleDeviceList,
                // and until the new device is found the play button takes the login path.
                mDanaleDevice = null;
                String deviceModel = currentHomeMateDevice != null ? currentHomeMateDevice.getModel() : "";
                // Only devices in the SC20 group show the control label, with a SlideTipController
                // bound to their UID; while the layout is not inflated the label is left
                // untouched.
                if (DeviceTypeHelper.isSC20Group(deviceModel)) {
                    if (mTVControl != null) {
                        mTVControl.setVisibility(VISIBLE);
                        danaleCracleControlHepler = new SlideTipController(mContext, currentHomeMateDevice.getUid(), mTVControl);
                    }
                } else {
                    if (mTVControl != null) {
                        mTVControl.setVisibility(GONE);
                    }
                }

                // Reached only on a UID change, so calling again with the same UID and a different
                // danaleLogin value does nothing.
                initData(danaleLogin);
            }
        }
    }

    public com.danale.sdk.platform.entity.device.Device getmDanaleDevice() {
        return mDanaleDevice;
    }

    /**
     * 设备名称变化时刷新标题
     */
    private void setCameraTitleName() {
        // Expects currentHomeMateDevice to be non-null, as setHomeMateDevice ensures; the title is
        // rewritten when there is no previous device or the names differ, and skipped while the
        // layout is not inflated.
        if ((lastHomeDevice == null || !currentHomeMateDevice.getDeviceName().equals(lastHomeDevice.getDeviceName()))
                && mTvCameraName != null) {
            mTvCameraName.setText(currentHomeMateDevice != null ? currentHomeMateDevice.getDeviceName() : "");
        }
    }

    private void initCountDownTimer() {
        // Runs when the countdown started in getDanaleDeivce expires; it posts message 2 only if
        // RUNNING never arrived, so loadingFail shows the failure view on the thread that owns
        // mHandler.
        mTimeOutListener = new CountdownTimer.TimeoutListener() {
            @Override
            public void timerTimeOut() {
                Logger2.getMainLogger().logInfo("倒计时时间到");
                if (!isVideoOpened) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        };

        mCountDownTimer = new CountdownTimer(mTimeOutListener);
    }

    private void initListener() {
        //SPlayer点击事件
        sPlayer.setOnClickListener(this);
        mIvHideDriftView.setOnClickListener(this);
        mIvMute.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        energyRemindTextView.setOnClickListener(this);
        //播放 或者 暂停按钮
        mIvPlayOrStop.setOnClickListener(this);
        //重新加载
        mTryAgainPlayVideo = new DanaleVideoLoadState.TryAgainCallback() {
            @Override
            public void tryAgain() {
                if (currentHomeMateDevice != null) {
                    loginDanalePlatform();
                }
            }
        };
        mDanaleLoadState.setTryAgainPlayVideo(mTryAgainPlayVideo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splayer:
                hideAndShowCameraInfoView();
                break;
            case R.id.iv_hide_drift_view:
                //停止视频流，隐藏自身
                stopPlay(true, false);
                // Clears the devices after stopping, so a later setHomeMateDevice with the same
                // UID is treated as new and logs in again.
                releaseResourse();
                if (mHideCameraDriftView != null) {
                    mHideCameraDriftView.hideDriftView();
                }
                break;
            case R.id.iv_mute:
                videoCloudClickAudio();
                break;
            case R.id.iv_more:
                // Stops the stream with the play button and cover shown before the full video
                // screen opens for the same device, passed as the "device" extra.
                stopPlay(false, false);
                Intent intent = new Intent();
                intent.setClass(mContext, DanaleDeviceVideoActivity.class);
                intent.putExtra("device", currentHomeMateDevice);
                mContext.startActivity(intent);
                break;
            case R.id.iv_play:
                // With a matched device and an open video the tap pauses; in every other case, a
                // paused panel included, it reruns the whole login, lookup and player setup.
                if (mDanaleDevice != null) {
                    if (isVideoOpened) {
                        Logger2.getMainLogger().logInfo("当前点击播放或者暂停，直接加载视频流或者直接暂停");
                        stopOrPlayVideo();
                    } else {
                        Logger2.getMainLogger().logInfo("当前点击播放,需要重新登陆");
                        loginDanalePlatform();
                    }
                } else {
                    Logger2.getMainLogger().logInfo("当前点击播放,需要重新登陆");
                    loginDanalePlatform();
                }
                break;
            case R.id.energyRemindTextView:
                //跳转到节能界面
                Intent intentSaveElectric = new Intent(getContext(), EnergySavingRemindActivity.class);
                getContext().startActivity(intentSaveElectric);
                break;
        }
    }

    /**
     * Shows the failure view only while the countdown is still running, so callers must call it
     * before stopping the countdown; once the countdown has stopped this does nothing.
     */
    private void showTryAgainView() {
        if (mCountDownTimer != null
                && mCountDownTimer.isRunning()) {
            mDanaleLoadState.setLoadFailState();
        }
    }

    public void onVideoTimout() {
        if (mViewIsAttache) {
            Logger2.getMainLogger().logInfo("danale camera connection timeout,please try again later");
            // Reports the failure only if RUNNING never arrived; the countdown is stopped
            // afterwards because showTryAgainView checks that it is still running.
            if (!isVideoOpened) {
                showTryAgainView();//播放器超时
            }
            //停止计时
            mCountDownTimer.stopCountdown();
            isVideoOpened = false;
        }
    }

    /**
     * Reached from showVideoState on RUNNING; it returns early after detach, and also when
     * releaseViews has nulled the views, so a late callback does not touch released views.
     */
    private void onVideoPlaying() {
        Logger2.getMainLogger().logInfo("--video playing--");
        if (!mViewIsAttache) {
            Logger2.getMainLogger().logInfo(" DriftCameraView mViewIsAttache = " + mViewIsAttache);
            return;
        }
        if (mIvVideoPic == null) {
            Logger2.getMainLogger().logWarn(" DriftCameraView had releaseAllView ");
            return;
        }
        mIvVideoPic.setVisibility(GONE);
        isVideoOpened = true;
        //停止计时
        mCountDownTimer.stopCountdown();
        mDanaleLoadState.setLoadSuccessState();
        mIvPlayOrStop.setVisibility(GONE);
        // Audio follows the saved choice: if the mute icon was switched on before the stream ran,
        // audio starts now.
        if (isAudioOpened) {
            videoPresenter.startAudio();
        }
        if (currentHomeMateDevice != null) {
            // Remove then put leaves one entry for this UID pointing at this view; stopOtherVideo
            // and stopPlay lock the same map.
            synchronized (ViHomeProApp.driftCameraViews) {
                ViHomeProApp.driftCameraViews.remove(currentHomeMateDevice.getUid());
                ViHomeProApp.driftCameraViews.put(currentHomeMateDevice.getUid(), this);
            }
        }
    }

    /**
     * Shared by the countdown timeout (message 2) and login failure (message 4); nothing changes
     * once video is open or after the load-state view has been released.
     */
    private void loadingFail() {
        if (mCountDownTimer != null && mDanaleLoadState != null) {
            if (!isVideoOpened) {
                //加载失败
                mCountDownTimer.stopCountdown();
                mDanaleLoadState.setLoadFailState();
            }
        }
    }

    /**
     * 播放中则暂停，否则恢复播放
     */
    private void stopOrPlayVideo() {
        // Pausing passes isWaitForRelease true, so stopPlay waits 200 ms on the calling thread
        // before releasing the player. Resuming shows the cover and loading view, then posts
        // message 5 so videoPresenter.resume runs one second later; an offline device gets the
        // offline failure text instead.
        if (isVideoOpened) {
            stopPlay(false, true);
        } else {
            mIsPlayPause = false;
            mIvPlayOrStop.setVisibility(GONE);
            if (mDanaleDevice != null) {
                if (mDanaleDevice.getOnlineType() == OnlineType.OFFLINE) {
                    //离线
                    mDanaleLoadState.setLoadFailState(R.string.OFFLINE_DEVICE);
                    return;
                }
                mIvVideoPic.setVisibility(VISIBLE);
                mDanaleLoadState.setLoadingState();
                mHandler.sendEmptyMessageDelayed(5, 1000);
            }
        }
    }

    /**
     * With isHideDrfitView true the play button, paused flag, initial state and cover are skipped,
     * for callers that hide the panel or switch device; false leaves a paused panel with its cover
     * and play button. Both paths release the presenter, suspend the device when its cached entry
     * supports suspension, clear isVideoOpened and drop this UID from the registry.
     */
    public void stopPlay(boolean isHideDrfitView, boolean isWaitForRelease) {
        Logger2.getMainLogger().logDebug(" stop video isHideDrfitView = " + isHideDrfitView);
        if (!isHideDrfitView) {
            if (mIvPlayOrStop != null) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(VISIBLE);
            }
            mIsPlayPause = true;
            if (mDanaleLoadState != null) {
                mDanaleLoadState.setIntState();
            }
        }

        if (isWaitForRelease) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        if (!isHideDrfitView) {
            setCoverImage();
        }
        if (videoPresenter != null) {
            videoPresenter.release();
        }
        // The device cache is keyed by danaleDeviceId, which getDanaleDeviceList sets when it
        // finds a match.
        if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(danaleDeviceId))) {
            SuspendManager.suspend(mDanaleDevice, SuspendLevel.SUSPEND);
        }
        isVideoOpened = false;
        if (currentHomeMateDevice != null) {
            synchronized (ViHomeProApp.driftCameraViews) {
                ViHomeProApp.driftCameraViews.remove(currentHomeMateDevice.getUid());
            }
        }
    }

    /**
     * Flips the audio flag, saves it as the new preference, swaps the icon and applies it to the
     * stream only if one is open; otherwise onVideoPlaying applies it when RUNNING arrives.
     */
    private void videoCloudClickAudio() {
        if (isAudioOpened) {
            isAudioOpened = false;
        } else {
            isAudioOpened = true;
        }
        setAudioState(isAudioOpened, true);
        startOrStopAudio(isAudioOpened);
    }

    private void startOrStopAudio(boolean isRun) {
        if (isVideoOpened && videoPresenter != null) {
            if (isRun) {
                videoPresenter.startAudio();
            } else {
                videoPresenter.stopAudio();
            }
        }
    }

    /**
     * With isSaveAudioState false only the icon changes; videoCloudClickAudio passes true, so each
     * tap stores the choice.
     */
    private void setAudioState(boolean isAudioOpened, boolean isSaveAudioState) {
        if (isSaveAudioState) {
            DanaleSharePreference.saveDanaleCameraAudioState(mContext, isAudioOpened);
        }
        setSoundIcon(isAudioOpened);
    }

    /**
     * Sound icon when audio is on, mute icon when off; nothing happens while the layout is not
     * inflated.
     */
    private void setSoundIcon(boolean isAudioOpened) {
        if (mIvMute == null) {
            return;
        }
        if (isAudioOpened) {
            mIvMute.setImageResource(R.drawable.drift_camera_sound_btn_selector);
        } else {
            mIvMute.setImageResource(R.drawable.drift_camera_mute_btn_selector);
        }
    }

    /**
     * 根据设置，刷新声音图标
     */
    private void showIvMuteBySetting() {
        // Re-reads the preference, which replaces any value set earlier by showAudioState.
        isAudioOpened = DanaleSharePreference.getDanaleCameraAudioState(mContext);
        setSoundIcon(isAudioOpened);
    }

    /**
     * 刷新声音图标和封面图片
     */
    public void refreshView() {
        // Can be called before attach or after detach: the icon step checks for a missing view,
        // and the cover step also needs a current device.
        showIvMuteBySetting();
        setCoverImage();
    }

    /**
     * Builds a new login helper and device-list presenter for each new device, both reporting to
     * this view. With login false it only shows the play button and sets the success state, and
     * the play tap then starts the login path because mDanaleDevice is still null.
     */
    private void initData(boolean danaleLogin) {
        //设置封面图片
        setCoverImage();

        //初始化登陆模块的biz
        danaleLoginBiz = new DanaleLoginBiz(this);
        getDeviceModel = new GetDeviceModelImpl();
        liveVideoPresenter = new DeviceListPresenter(this, getDeviceModel);
        if (danaleLogin) {
            if (mDanaleLoadState != null) {
                mDanaleLoadState.setLoadingState();
            }
            loginDanalePlatform();
        } else {
            //不登录，显示播放按钮
            if (mIvPlayOrStop != null
                    && mDanaleLoadState != null) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(VISIBLE);
                mDanaleLoadState.setLoadSuccessState();
            }
        }
    }

    /**
     * Clears the open flag and shows the retry view only if the countdown is still running; the
     * countdown itself is left running.
     */
    private void getDeviceListFail() {
        if (!mViewIsAttache) {
            return;
        }
        Logger2.getMainLogger().logInfo("getDeviceListFail");
        isVideoOpened = false;
        showTryAgainView();
    }

    /**
     * Runs from message 5 posted by stopOrPlayVideo and needs videoPresenter to have been created
     * by initCameraVideo.
     */
    private void resumeLiveVideo() {
        videoPresenter.resume();
    }

    /**
     * 初始化播放管理
     */
    private void initCameraVideo() {
        // Creates new presenters on every player setup, replacing any earlier ones.
        videoPresenter = new DanaleVideoPresenterImpl(this, VideoDataType.ONLINE_IPC, sPlayer);
        batteryPresenter = new DanaleBatteryPresenter(this);
        ptzCtrlPresenter = new PtzCtrlPreImpl(this);
    }

    /**
     * Called after a successful login. It restarts the countdown with 10 so a stall in the lookup
     * or player start ends in the retry view; without network it fails at once and stops the
     * countdown, otherwise the list arrives in getDanaleDeviceList or getDanaleDeviceListFail.
     */
    private void getDanaleDeivce() {
        if (!mViewIsAttache) {
            return;
        }
        mCountDownTimer.stopCountdown();
        if (mIvPlayOrStop != null) {
            mIvPlayOrStop.setVisibility(GONE);
        }
        //开启计时
        mCountDownTimer.startCountdown(10);
        //显示视频播放指示
        mDanaleLoadState.setLoadingState();

        if (!NetworkUtil.isNetworkConnected(mContext)) {
            mDanaleLoadState.setLoadFailState();
            mCountDownTimer.stopCountdown();
            return;
        }
        liveVideoPresenter.loadDevices();
    }

    private void loginDanalePlatform() {
        // Needs initData to have created danaleLoginBiz; the result returns through
        // loginDanaleSuccess, loginDanaleFail or getAccessTokenFail.
        danaleLoginBiz.getDanaleAccessTokenLogin();
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this view. Codes: 1 device not found, 2 countdown timeout, 3 auto-hide of the info
     * bar, 4 login failure, 5 delayed resume.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //设备已被删除
                    mCountDownTimer.stopCountdown();
                    mDanaleLoadState.setFirmWareUpgradeState(mContext.getString(R.string.DEVICE_NOT_FOUND));
                    break;
                case 2:
                    //视频链接超时
                    loadingFail();
                    break;
                case 3:
                    //隐藏信息布局
                    hideTitleBar();
                    break;
                case 4:
                    //登录失败
                    loadingFail();
                    break;
                case 5:
                    resumeLiveVideo();
                    break;
            }
        }
    };

    /**
     * 加载封面图
     */
    private void setCoverImage() {
        // Reads a cover file stored per UID. An empty path, a missing file or a null bitmap leaves
        // the current image and its visibility unchanged; a loaded bitmap makes the cover visible
        // over the player.
        if (currentHomeMateDevice == null) {
            return;
        }
        String imageUrl = DanaleFileUtils.getCoverImagePath(currentHomeMateDevice.getUid());
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        try {
            Bitmap bitmap = BitmapUtil.loadBitmap(imageUrl);
            if (null != bitmap && mIvVideoPic != null) {
                mIvVideoPic.setVisibility(VISIBLE);
                Drawable drawable = new BitmapDrawable(bitmap);
                mIvVideoPic.setImageDrawable(drawable);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 初始化播放器
     */
    private void initDanalePlayer() {
        //初始化播放管理者
        initCameraVideo();
        //设置播放尺寸
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float playWidth = mContext.getResources().getDimension(R.dimen.curtain_anim_bg_width);
        // density is the screen width in pixels divided by the play-width dimension in pixels; for
        // example a 1080-pixel screen and a 360-pixel dimension give 3.0.
        float density = dm.widthPixels / playWidth;
        videoPresenter.initPlay(dm.widthPixels, density, ScreenType.One);
        videoPresenter.setId(danaleDeviceId);
        //播放视频
        if (mDanaleDevice.getOnlineType() != OnlineType.OFFLINE) {
            videoPresenter.prepare();
            // startVideo runs 200 ms after prepare, and the fish-eye settings are applied only
            // after the start call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPresenter.startVideo();
                    setFishEyeCameraVideoPresenter();
                }
            }, 200);
        }
        //把播放控件加入进来
        sPlayer.integrate();
    }


    /**
     * 为鱼眼设备设置videoPresenter
     */
    private void setFishEyeCameraVideoPresenter() {
        // Only SC12 models get a camera type and install orientation; other models keep the
        // presenter defaults.
        if (currentHomeMateDevice == null || mDanaleDevice == null) {
            return;
        }
        //为鱼眼摄像机做初始化工作
        if (DeviceTypeHelper.isSC12Model(currentHomeMateDevice.getModel())) {
            videoPresenter.setCameraType(FishEyeHelper.getCameraType(mDanaleDevice));
            Logger2.getMainLogger().logInfo("FishUtil.getFishDisplayScene(device_id) :"
                    + FishEyeHelper.getInstallOrientation(danaleDeviceId));
            setFishEyeCameraDomeState(FishEyeHelper.getInstallOrientation(danaleDeviceId));
        }
    }

    /**
     * 设置鱼眼设备半球状态
     *
     * @param installOrientation 安装方向
     */
    private void setFishEyeCameraDomeState(int installOrientation) {
        if (videoPresenter == null) {
            return;
        }
        // 0 selects the vertical dome scene and 1 the horizontal one; any other value leaves the
        // orientation unchanged.
        switch (installOrientation) {
            case 0:
                //垂直
                videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_VERTICAL);
                break;
            case 1:
                //水平
                videoPresenter.setInstallOrientation(FishEyeRender.DisplayScene.DOME_HORIZONTAL);
                break;
        }
    }

    /**
     * Reloads audio from the preference and clears the paused flag before building the player;
     * without network it only shows a toast, and the countdown started earlier later shows the
     * retry view.
     */
    private void setDanaleCameraData() {
        isAudioOpened = DanaleSharePreference.getDanaleCameraAudioState(mContext);
        mIsPlayPause = false;
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            ToastUtil.showToastResId(R.string.NET_DISCONNECT);
        } else {
            initDanalePlayer();
        }
    }

    private void initSystemNoticeView() {
        systemMsgRootView = findViewById(R.id.fragment_home_pager_msg_view);
        //状态栏屏幕适配
        if (StatusBarHelper.supportsStatusBarLightMode()) {
            // Where light status-bar mode is supported, the notice bar gets a fixed height and a
            // top margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.text_bar_height));
            params.topMargin = (int) getContext().getResources().getDimension(R.dimen.margin_10dp);
            systemMsgRootView.setLayoutParams(params);
        }
        systemMsgView = (TextView) findViewById(R.id.fragment_home_pager_system_msg_textview);
        systemMsgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraViewCallBack != null) cameraViewCallBack.showSystemNoticeDialog(systemMsgView.getText().toString());
            }
        });
        systemMsgCloseBtn = (ImageView) findViewById(R.id.fragment_home_pager_system_msg_close_btn);
        systemMsgCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in setSystemNoticeStatus carries the notice id; the callback
                // receives an empty string when no tag was set.
                if (cameraViewCallBack != null) cameraViewCallBack.closeSystemNotice(systemMsgView.getTag() == null ? "" : systemMsgView.getTag().toString());
            }
        });
    }


    /**
     * 显示或隐藏信息栏
     */
    private void hideAndShowCameraInfoView() {
        // ClickUtil.isFastClick drops rapid repeated taps so the bar does not flicker between show
        // and hide.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (mRlCameraInfo.getVisibility() == VISIBLE) {
            hideTitleBar();
        } else {
            // 视频播放中时显示暂停按钮
            if (isVideoOpened) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_stop_btn_selector);
                mIvPlayOrStop.setVisibility(VISIBLE);
            }

            showTitleBar();
            // Removing a pending message 3 first keeps a single auto-hide, so the bar hides 3000
            // ms after the latest show.
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessageDelayed(3, 3000);
        }
    }

    /**
     * 显示信息栏
     */
    private void showTitleBar() {
        if (mRlCameraInfo == null) {
            return;
        }
        mRlCameraInfo.setVisibility(VISIBLE);

        // toYDelta is only logged; the slide-in comes from the tips_top_in animation resource.
        int toYDelta = mRlCameraInfo.getHeight();
        Logger2.getMainLogger().logInfo("show cameraInfo anim toYDelta = " + toYDelta);

        Animation translateAnimation =
                AnimationUtils.loadAnimation(mContext, R.anim.tips_top_in);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger2.getMainLogger().logInfo("cameraInfo anim end start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger2.getMainLogger().logInfo("cameraInfo anim end to show cameraInfo");
                mRlCameraInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRlCameraInfo.startAnimation(translateAnimation);

        // 播放暂停时显示播放按钮
        if(mIsPlayPause) {
            // A paused device that is online gets its play icon back along with the bar.
            if(mDanaleDevice != null
                    &&  mDanaleDevice.getOnlineType() != OnlineType.OFFLINE) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * 隐藏信息栏
     */
    private void hideTitleBar() {
        // Slides the bar up by its current height over ANIMATION_DURATION; if the bar has not been
        // measured the height is 0 and it only vanishes when the animation ends.
        if (mRlCameraInfo == null) {
            return;
        }
        if(mHandler != null) {
            // Cancels a pending auto-hide so an early manual hide does not start a second
            // animation.
            mHandler.removeMessages(3);
        }
        int height = mRlCameraInfo.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -height);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The play button hides with the bar only while video is open, so a paused panel
                // keeps its play button.
                mRlCameraInfo.setVisibility(View.GONE);
                if (isVideoOpened) {
                    mIvPlayOrStop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (mRlCameraInfo != null) {
            mRlCameraInfo.startAnimation(translateAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.getMainLogger().logInfo("onDetachedFromWindow");
        Logger2.getMainLogger().logInfo(currentHomeMateDevice != null ? currentHomeMateDevice.getDeviceName() : "空设备DriftView被隐藏");
        mViewIsAttache = false;
        // Remembers a visible energy reminder so initView shows it again on the next attach, using
        // the count kept in mOnLightCount.
        if(energyRemindTextView != null && energyRemindTextView.getVisibility() == View.VISIBLE){
            isNergyRemindTextViewshow = true;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.stopCountdown();
        }
        // Runs before the views are removed and nulled, because stopPlay updates the play button,
        // load state and cover.
        stopPlay(false, false);
        removeAllViews();
        releaseViews();
    }

    /**
     * Kept outside the layout so the reminder state survives a detach; initView reads both fields
     * on attach.
     */
    private boolean isNergyRemindTextViewshow = false;
    private int mOnLightCount = 0;

    /**
     * 刷新节能灯提醒
     */
    public void refreshEnergyLight(int onLightCount) {
        // Stores the count even without a layout so a later attach can use it; a count of zero or
        // less hides the reminder.
        this.mOnLightCount = onLightCount;
        if (energyRemindTextView == null)
            return;
        if (onLightCount <= 0) {
            energyRemindTextView.setVisibility(View.GONE);
        } else {
            energyRemindTextView.setText(String.format(getResources().getString(R.string.energy_remind_tips4), onLightCount));
            energyRemindTextView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 释放变量，在隐藏的时候释放
     */
    private void releaseViews() {
        //释放布局的变量
        mRlCamera = null;
        energyRemindTextView = null;
        mIvVideoPic = null;
        mTVControl = null;
        mDanaleLoadState = null;
        mTvCameraName = null;
        mIvHideDriftView = null;
        mRlCameraInfo = null;
        mIvMute = null;
        mIvMore = null;
        mIvPlayOrStop = null;
    }

    /**
     * 释放设备数据
     */
    private void releaseResourse() {
        // With lastHomeDevice cleared, the next setHomeMateDevice treats any UID as new and runs
        // initData again.
        lastHomeDevice = null;
        currentHomeMateDevice = null;
        mDanaleDevice = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches whose raw Y lies below the top edge of the camera area on screen ask the parent
        // not to intercept, so an enclosing parent does not take gestures meant for the player;
        // the event is then dispatched as usual.
        int[] location = new int[2];
        mRlCamera.getLocationOnScreen(location);
        if (ev.getRawY() > location[1]) {
            //不拦截子类的触摸事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }


    /***********************************************************接口部分****************************************************************/

    /**
     * 电量显示
     *
     * @param status 电量信息
     */
    @Override
    public void showBatteryStatus(List<BatteryStatus> status) {
    }

    @Override
    public void ptzCtrlFail() {
    }

    @Override
    public void ptzCtrlSucess() {
    }

    /**
     * 摄像头登录失败 loginFail
     */
    private void loginDanaleFail() {
        // Login and token failures both go through message 4, so loadingFail runs on the handler's
        // thread; ignored after detach.
        if (!mViewIsAttache) {
            return;
        }
        mHandler.sendEmptyMessage(4);
    }

    /**
     * 监听视频播放状态
     */
    @Override
    public void showVideoState(final String deviceName, MediaState mediaState) {
        // The deviceName argument serves as the device-cache key. STARTED stops the suspend timer
        // of suspend-capable devices, RUNNING marks the video open, TIME_OUT shows the retry view,
        // and other states are ignored.
        switch (mediaState) {
            case STARTED:
                if (DeviceFeatureHelper.isSuspend(DeviceCache.getInstance().getDevice(deviceName))) {
                    SuspendManager.getInstance(deviceName).stopTime();
                }
                break;
            case RUNNING:
                onVideoPlaying();
                break;
            case TIME_OUT:
                onVideoTimout();
                break;
            default:
                break;
        }

    }

    @Override
    public void showAudioState(MediaState audioState) {
        // Keeps isAudioOpened in line with the stream without saving the preference: RUNNING sets
        // it, STOPPED clears it, and the start states only log.
        switch (audioState) {
            case STARTED:
                Logger2.getMainLogger().logInfo("Danale Audio is loading");
                break;
            case START_FAIL:
                Logger2.getMainLogger().logInfo("Danale Audio loading failed");
                break;
            case RUNNING:
                isAudioOpened = true;
                Logger2.getMainLogger().logInfo("Danale Audio loading successfully");
                break;
            case STOPPED:
                isAudioOpened = false;
                Logger2.getMainLogger().logInfo("Danale Audio stop");
                break;
        }
    }

    @Override
    public void showCaptureState(MediaState captureState, String value) {
    }

    @Override
    public void showRecordState(MediaState recordState, String value, String value2) {
    }

    @Override
    public void showTalkState(MediaState talkState) {
    }

    @Override
    public void onSingleClick(String deviceUid) {
        // A single tap reported by the player toggles the info bar, the same as a tap on the
        // SPlayer itself.
        hideAndShowCameraInfoView();
    }

    @Override
    public void loginDanaleSuccess() {
        getDanaleDeivce();
    }

    @Override
    public void loginDanaleFail(String errorStr) {
        loginDanaleFail();
    }

    @Override
    public void getAccessTokenFail() {
        loginDanaleFail();
    }

    @Override
    public void getDanaleDeviceList(List<com.danale.sdk.platform.entity.device.Device> deviceList) {
        // Ignored after detach. A null current device, an empty list or no matching ID all lead to
        // the device-not-found state through message 1.
        if (!mViewIsAttache) {
            return;
        }

        if (CollectionUtils.isNotEmpty(deviceList)) {
            if (currentHomeMateDevice == null) {
                //这个设备已被删除
                mHandler.sendEmptyMessage(1);
                return;
            }
            int size = deviceList.size();
            //获取设备列表后，获取相应的设备
            for (int i = 0; i < size; i++) {
                // Compares SDK device IDs with the app device's UID; the last matching entry wins,
                // and with no match mDanaleDevice keeps its earlier value, which setHomeMateDevice
                // resets to null on a UID change.
                if (deviceList.get(i).getDeviceId().equals(currentHomeMateDevice.getUid())) {
                    mDanaleDevice = deviceList.get(i);
                }
            }
            if (mDanaleDevice != null) {
                danaleDeviceId = mDanaleDevice.getDeviceId();
                // An offline device stops the countdown here and never reaches player setup.
                if (mDanaleDevice.getOnlineType() == OnlineType.OFFLINE) {
                    //离线
                    mDanaleLoadState.setLoadFailState(R.string.OFFLINE_DEVICE);
                    Logger2.getDeviceLogger().logInfo("摄像头：" + currentHomeMateDevice.getUid() + " " + "离线");
                    mCountDownTimer.stopCountdown();
                    return;
                }
                setDanaleCameraData();
            } else {
                //这个设备已被删除
                mHandler.sendEmptyMessage(1);
            }
        } else {
            //这个设备已被删除
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void getDanaleDeviceListFail() {
        getDeviceListFail();
    }

    /**
     * Implemented by the host to handle the system notice bar: a tap on the text passes its
     * content, and the close button passes the notice id stored as the text view's tag.
     */
    public interface DriftCameraViewCallBack {
        /**
         * 显示系统公告对话框
         */
        void showSystemNoticeDialog(String content);

        /**
         * 关闭系统公告
         */
        void closeSystemNotice(String id);
    }

    public View getSystemMsgRootView() {
        // Null until the first attach runs initSystemNoticeView.
        return systemMsgRootView;
    }

    public TextView getSystemMsgView() {
        return systemMsgView;
    }

    private View systemMsgRootView;
    private TextView systemMsgView;
    private ImageView systemMsgCloseBtn;

    /**
     * 设置系统公告状态
     *
     * @param id       系统公告id
     * @param content  系统公告内容
     * @param isEnable 是否显示系统公告
     */
    public void setSystemNoticeStatus(String id, String content, boolean isEnable) {
        // Needs the views from initSystemNoticeView, so it works only after attach; initView calls
        // it with the stored settings, and the id is kept as the tag even when the notice is
        // disabled.
        systemMsgView.setTag(id);
        if (isEnable) {
            systemMsgView.setText(content);
            systemMsgRootView.setVisibility(View.VISIBLE);
        } else {
            systemMsgView.setText("");
            systemMsgRootView.setVisibility(View.GONE);
        }
    }


}
