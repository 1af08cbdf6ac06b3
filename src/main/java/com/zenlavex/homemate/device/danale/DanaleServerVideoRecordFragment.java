package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.danale.cloud.CloudDetailState;
import com.danale.cloud.CloudRecordInfo;
import com.danale.cloud.DeviceCloudInfo;
import com.danale.cloud.activity.OrderDetailWebViewActivity;
import com.danale.control.VideoDataType;
import com.danale.player.SPlayer;
import com.danale.player.entity.CloudRecordDevice;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.camera.danale.DanaleFileUtils;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.util.ProductTypeMapper;
import com.zenlavex.homemate.device.danale.util.ServiceTypeResolver;
import com.zenlavex.homemate.device.danale.playback.PlaybackPresenter;
import com.zenlavex.homemate.device.danale.timeview.ControlListener;
import com.zenlavex.homemate.device.danale.timeview.CustomerScrollView;
import com.zenlavex.homemate.device.danale.timeview.TimeLineView;
import com.zenlavex.homemate.device.ys.SensorOrientationController;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.popup.MyDatePickerPopup;
import com.smarthome.gynoid.R;
import com.videogo.widget.CheckTextButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class DanaleServerVideoRecordFragment extends DanaleVideoRecordBaseFragment
        implements View.OnClickListener, ControlListener, MyDatePickerPopup.SelectDayListener {

    /**
     * Compared against the orientation field to pick the landscape branch of
     * updateLayoutForOrientation.
     */
    private static final int LANDSCAPE_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;

    private TimeLineView timeLineView;
    private TextView playTimeText;
    private Chronometer chronometer;
    private RelativeLayout daySelectLayout;
    private TextView preDayText;
    private TextView selectDayText;
    private TextView nextDayText;
    private RelativeLayout operationLayout;
    private TextView playText;
    private TextView recordText;
    private TextView photoText;
    private LinearLayout titleBarLayout;
    private ImageView photoImage;
    private ImageView recordImage;
    private ImageView playImageLs;
    private TextView selectDayTextLs;
    private SensorOrientationController ysPlayer;
    /**
     * A weak reference to the same controller that ysPlayer holds; releaseResources clears both.
     */
    private WeakReference<SensorOrientationController> ysPlayerRef;
    private CheckTextButton fullScreenButton;
    private CheckTextButton fullScreenButtonLs;
    private ScrollView noCloudScrollView;
    private RelativeLayout sdcardContentLayout;
    private RelativeLayout surfaceViewLayout;
    private TextView openCloudServiceText;
    private ImageView videoPicImage;
    private DanaleVideoLoadState loadStateView;
    private DanaleVideoLoadState.TryAgainCallback tryAgainListener;
    private DeviceCloudInfo cloudInfo;
    /**
     * Weak reference to the inherited recordInfos list as it was when last loaded into the
     * timeline; releaseResources clears it.
     */
    private WeakReference<ArrayList<CloudRecordInfo>> recordInfoListRef;
    /**
     * X position of the full-screen button, saved when it slides out so showFullScreenButton can
     * slide it back in from the same offset.
     */
    private float playBarX;
    /**
     * Tracks the current orientation; starts as portrait and is updated in onConfigurationChanged
     * before any layout or animation code reads it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private TimeLineView.UpdateTimeCallback timeTextCallback;
    private CustomerScrollView.OnOutSideScrollListener outSideScrollListener;
    private CustomerScrollView.OnScrollTouchListener scrollTouchListener;
    private MyDatePickerPopup datePicker;
    /**
     * True from playAudioIfEnabled until resetPlayback; the play/pause and snapshot handlers do
     * nothing while it is false.
     */
    private boolean videoPlaying;
    /**
     * Height of the player view, captured once by the layout listener in observeLayoutSize; it
     * stays 0 until that first layout pass has happened.
     */
    private int surfaceHeight;
    /**
     * True while playback is paused by the user; updatePlayButton sets it, and it is passed to the
     * timeline's scroll view when the layout changes.
     */
    private boolean paused = false;
    /**
     * Epoch milliseconds parsed from the timeline's displayed time, saved by resetPlayback and
     * onStop2 and used by resumePlay to seek back to the same point.
     */
    private long playTime = 1;
    /**
     * Set by pauseVideo when cloud service was open, so that resumePlay knows there is a stopped
     * session to restart.
     */
    private boolean resumeAfterStop = false;
    /**
     * Starts true; onCloudNotOpened clears it, after which pauseVideo, resumePlay and
     * showSurfaceView skip their surface and playback work.
     */
    private boolean cloudOpened = true;

    private boolean cloudOpenRequested = false;
    /**
     * Set when the user taps the open-service link; while it is set, onResume calls retryLoad
     * instead of resumePlay.
     */
    private boolean returnedFromPurchase = false;
    /**
     * Set only by onCloudOpened and exposed through isCloudOpened; unlike cloudOpened, it starts
     * false and nothing shown here clears it.
     */
    private boolean cloudServiceOpened = false;

    public boolean isCloudOpened() {
        return cloudServiceOpened;
    }

    /**
     * Handler created with the no-argument constructor, so it runs on the looper of the thread
     * that builds the fragment. Message 2 hides the portrait full-screen button, 3 hides the
     * landscape title bar and timeline, and 4 shows the load-failed state and disables the
     * controls. Message 3 is scheduled and cancelled from several places to auto-hide the
     * landscape controls after 3 seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    hideFullScreenButton();
                    break;
                case 3:
                    hideTitleBar();
                    hideTimeLine();
                    break;
                case 4:
                    loadStateView.setLoadFailState();
                    setControlsEnabled(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by showNoRecordToast and cleared by loadRecordList; while it is true, resumePlay shows
     * the surfaces but skips the delayed seek.
     */
    private boolean noRecordForDay = false;

    /**
     * Mirrors the record button's activated state and flips on each tap in toggleRecord.
     */
    private boolean recordToggled = false;


    /**
     * Slides the timeline down by its own height over 500 ms, then hides it and pins the play-time
     * text to the bottom of the parent. Portrait returns at once because the timeline stays fixed
     * below the video there.
     */
    private void hideTimeLine() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        if (timeLineView == null) {
            return;
        }
        int height = timeLineView.getHeight();

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, height);
        translateAnimation.setDuration(500L);
        translateAnimation.setRepeatCount(0);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Orientation is checked again here because the device can rotate during the 500
                // ms animation; in portrait the timeline has to stay visible.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return;
                }

                timeLineView.setVisibility(View.GONE);

                // With the timeline gone, the play-time text loses its ABOVE anchor, so it is
                // re-anchored to the parent bottom with the margin_x2 margin.
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = getResources()
                        .getDimensionPixelSize(R.dimen.margin_x2);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                playTimeText.setLayoutParams(layoutParams);
                playTimeText.setVisibility(View.VISIBLE);

            }
        });
        timeLineView.startAnimation(translateAnimation);
    }

    /**
     * In landscape only, slides the side title bar up by its own height and leaves it GONE;
     * slideView comes from the base fragment.
     */
    private void hideTitleBar() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        slideView(titleBarLayout, 0f, 0f, 0f, -titleBarLayout.getHeight(), View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the screen on for as long as the window shows the player.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initViews must run first: initPlayer uses timeLineView, player and fullScreenButton,
        // which it looks up.
        initViews(view);
        initPlayer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cloud_sdcard_record, container, false);
    }

    /**
     * Only asks recordPresenter to hide its loading indicator; it is called after a successful
     * purchase result, on return from purchase, and from the try-again callback.
     */
    private void retryLoad() {
        recordPresenter.hideLoading();
    }

    /**
     * With no cloud info yet, this logs, shows a toast and stops. OPENED_NORMAL, NEAR_EXPIRE and
     * HAS_EXPIRED open the update-service page, NOT_OPEN opens the add-service page, and any other
     * state does nothing. The page is opened from the inherited activity, so its result comes back
     * through this class's onActivityResult.
     */
    public void openCloudService() {
        if (cloudInfo == null) {
            Logger2.getWeiLogger().logError(device.getUid() + " mDeviceCloudInfo is null");
            ToastUtil.showToast(getString(R.string.danale_get_device_info_fail));
            return;
        }
        CloudDetailState cloudState = cloudInfo.getCloudState();
        if (cloudState == CloudDetailState.OPENED_NORMAL
                || cloudState == CloudDetailState.NEAR_EXPIRE
                || cloudState == CloudDetailState.HAS_EXPIRED) {
            OrderDetailWebViewActivity.startActivityForUpdateService(activity,
                    cloudInfo.getCloudInfo(),
                    device.getDeviceName(),
                    ProductTypeMapper.getProductTypes(cloudInfo.getDevice().getDeviceType()),
                    false, 0);
        } else if (cloudState == CloudDetailState.NOT_OPEN) {
            OrderDetailWebViewActivity.startActivityForAddService(activity,
                    this.cloudInfo.getDevice().getDeviceId(),
                    ServiceTypeResolver.resolve(cloudInfo.getDevice()),
                    this.device.getDeviceName(),
                    ProductTypeMapper.getProductTypes(cloudInfo.getDevice().getDeviceType()),
                    false, 0);
        }
    }

    /**
     * Looks up every view and wires the listeners. The order matters: player is found before
     * observeLayoutSize registers on it, and the four listener objects are built before they are
     * handed to timeLineView, which would otherwise receive null.
     */
    private void initViews(View view) {
        surfaceViewLayout = (RelativeLayout) view.findViewById(R.id.surfaceView_layout);
        player = (SPlayer) view.findViewById(R.id.splayer);
        observeLayoutSize();
        videoPicImage = (ImageView) view.findViewById(R.id.iv_video_pic);

        // A cached cover image for the device is shown behind the player until playAudioIfEnabled
        // hides it; with an empty path the image view is left as the layout defines it.
        String path = DanaleFileUtils.getCoverImagePath(device.getUid());
        if (!TextUtils.isEmpty(path)) {
            videoPicImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + path, videoPicImage);
        }

        loadStateView = (DanaleVideoLoadState) view.findViewById(R.id.danale_load_state);
        noCloudScrollView = (ScrollView) view.findViewById(R.id.slv_no_cloud_server);
        openCloudServiceText = (TextView) view.findViewById(R.id.tv_open_cloud_service);
        sdcardContentLayout = (RelativeLayout) view.findViewById(R.id.rl_sdcard_content_layout);
        titleBarLayout = (LinearLayout) view.findViewById(R.id.titleBarLS);
        fullScreenButton = (CheckTextButton) view.findViewById(R.id.iv_full_screen);
        fullScreenButtonLs = (CheckTextButton) view.findViewById(R.id.fullScreenIVLS);
        chronometer = (Chronometer) view.findViewById(com.danale.sdk.R.id.chronometer);
        playTimeText = (TextView) view.findViewById(R.id.tv_current_play_time);
        timeLineView = (TimeLineView) view.findViewById(R.id.tlv_play_speed_state);
        // The timeline is attached to this fragment as its ControlListener, so its seeks arrive in
        // onSeekTo.
        timeLineView.hideTime();
        timeLineView.setOnControllListener(this);
        initTimeTextListener();
        initOutSideScrollListener();
        initTouchListener();
        initTryAgainListener();
        timeLineView.setUpdateTimeCallBack(timeTextCallback);
        timeLineView.setOutSideScrollListener(outSideScrollListener);
        timeLineView.setScrollViewOnTouchListener(scrollTouchListener);
        daySelectLayout = (RelativeLayout) view.findViewById(R.id.rl_day_select);
        preDayText = (TextView) view.findViewById(R.id.tv_pre_day);
        selectDayText = (TextView) view.findViewById(R.id.tv_select_day);
        selectDayTextLs = (TextView) view.findViewById(R.id.tv_select_dayLS);
        nextDayText = (TextView) view.findViewById(R.id.tv_next_day);
        operationLayout = (RelativeLayout) view.findViewById(R.id.rl_operation_layout);
        playText = (TextView) view.findViewById(R.id.tv_play);
        playImageLs = (ImageView) view.findViewById(R.id.playLS);
        recordText = (TextView) view.findViewById(R.id.tv_record);
        recordImage = (ImageView) view.findViewById(R.id.recordLS);
        photoText = (TextView) view.findViewById(R.id.tv_photo);
        photoImage = (ImageView) view.findViewById(R.id.photoLS);

        preDayText.setOnClickListener(this);
        selectDayText.setOnClickListener(this);
        selectDayTextLs.setOnClickListener(this);
        nextDayText.setOnClickListener(this);
        playText.setOnClickListener(this);
        playImageLs.setOnClickListener(this);
        recordText.setOnClickListener(this);
        recordImage.setOnClickListener(this);
        photoText.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        player.setOnClickListener(this);
        openCloudServiceText.setOnClickListener(this);
        initDatePicker();
        // Controls start disabled and are only enabled once playAudioIfEnabled reports that video
        // has started.
        setControlsEnabled(false);
        setupDrawables();
    }

    /**
     * Tints each control icon with the theme's topic color through ThemeDrawableFactory; the
     * previous-day icon goes on the left of its text and the next-day icon on the right.
     */
    private void setupDrawables() {
        preDayText.setCompoundDrawablesWithIntrinsicBounds(ThemeDrawableFactory.getInstance().tintWithTopicColor(
                getResources().getDrawable(R.drawable.icon_skip_selector)), null, null, null);
        preDayText.setGravity(Gravity.CENTER_VERTICAL);

        nextDayText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                ThemeDrawableFactory.getInstance().tintWithTopicColor(
                        getResources().getDrawable(R.drawable.icon_skip_right_selector)), null);
        nextDayText.setGravity(Gravity.CENTER_VERTICAL);
        fullScreenButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(
                getResources().getDrawable(R.drawable.icon_full_screen_suspension_selector)));
        fullScreenButtonLs.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(
                getResources().getDrawable(R.drawable.back_green)));

        playImageLs.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(
                getResources().getDrawable(R.drawable.icon_pause_transverse_selector)));
        photoImage.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(
                getResources().getDrawable(R.drawable.icon_photograph_cross)));
    }

    /**
     * Null checks are here because releaseResources sets sdcardContentLayout to null, and a
     * cloud-info callback can still arrive after that.
     */
    private void showNoCloudView() {
        if (noCloudScrollView != null) {
            noCloudScrollView.setVisibility(View.VISIBLE);
        }
        if (sdcardContentLayout != null) {
            sdcardContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The new orientation is stored before updateLayoutForOrientation runs, because that method
     * and the delayed hide animations all branch on the field.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        orientation = configuration.orientation;
        updateLayoutForOrientation();
        super.onConfigurationChanged(configuration);
    }

    /**
     * Rebuilds the layout params of the chronometer, timeline, play-time text and cover image for
     * the current orientation. Landscape docks the timeline to the bottom, hides the day selector,
     * operation bar and the activity's title bar, shows the side bar, and schedules message 3 to
     * hide them after 3 seconds. Portrait restores those views, cancels any pending message 3, and
     * places the timeline below the video surface. The cast requires the host to be
     * DanaleVideoRecordActivity.
     */
    private void updateLayoutForOrientation() {
        if (orientation == LANDSCAPE_ORIENTATION) {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = getResources()
                    .getDimensionPixelSize(R.dimen.margin_x2);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            chronometer.setLayoutParams(layoutParams);
            // Passes the current pause state to the timeline's scroll view so the scroll view
            // matches the player after the relayout.
            timeLineView.getScrollView().setPauseState(paused);
            LayoutParams timeLineViewLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeLineView.setLayoutParams(timeLineViewLayoutParams);

            // 播放时间放置在时间轴上方
            LayoutParams layoutParams2 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.bottomMargin = getResources()
                    .getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(layoutParams2);
            playTimeText.setVisibility(View.VISIBLE);

            // 天选择器和操作按钮bar 隐藏
            daySelectLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            ((DanaleVideoRecordActivity) activity).getTitleBar().setVisibility(View.GONE);
            // 边按钮栏，显示
            titleBarLayout.setVisibility(View.VISIBLE);
            videoPicImage.setLayoutParams(
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            fullScreenButton.setVisibility(View.GONE);
            // Starts the 3-second auto-hide of the side bar and timeline in landscape;
            // toggleControls and the timeline touch listener reschedule or cancel it.
            handler.sendEmptyMessageDelayed(3, 3000L);
        } else {
            // 播放时间放置在surfaceView的顶部
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(layoutParams);

            daySelectLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            ((DanaleVideoRecordActivity) activity).getTitleBar().setVisibility(View.VISIBLE);

            titleBarLayout.setVisibility(View.GONE);
            // Cancels a pending landscape auto-hide so it cannot run hideTitleBar or hideTimeLine
            // after returning to portrait (both return early in portrait anyway).
            handler.removeMessages(3);
            // 调整封面图的大小
            RelativeLayout.LayoutParams videoRelativeLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, surfaceHeight);
            videoRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            videoPicImage.setLayoutParams(videoRelativeLayoutParams);
            // 时间轴
            timeLineView.getScrollView().setPauseState(paused);
            timeLineView.setVisibility(View.VISIBLE);
            LayoutParams timeLineViewLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timeLineViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            timeLineView.setLayoutParams(timeLineViewLayoutParams);
            // 播放时间放置在surfaceView正中底部
            LayoutParams layoutParams2 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.bottomMargin = getResources()
                    .getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(layoutParams2);
            playTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the sensor-based orientation controller, which drives the two full-screen buttons,
     * and then builds the video and playback presenters for cloud data. initCalendar is called
     * before year, month and day are passed to the timeline.
     */
    private void initPlayer() {
        ysPlayer = new SensorOrientationController(activity, fullScreenButton,
                fullScreenButtonLs);
        ysPlayer.start();
        ysPlayerRef = new WeakReference<SensorOrientationController>(ysPlayer);

        initCalendar();
        Date currDate = new Date();
        timeLineView.setDate(year, month, day);
        dataType = VideoDataType.CLOUD;
        playerView = new DanaleVideoPresenterImpl(this, dataType, player);
        recordPresenter = new PlaybackPresenter(this, dataType);

        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        playerView.setId(deviceUid);
        recordPresenter.showError(deviceUid);
        recordPresenter.hideLoading();
        resizePlayer();
        // Fish-type devices, as DeviceHelper identifies them, also get setDisplayScene from the
        // base fragment.
        if (DeviceHelper.isFishDevice(DeviceCache.getInstance().getDevice(deviceUid))) {
            setDisplayScene();
        }
        updateDateFormats(currDate);
    }

    /**
     * One-shot layout listener: it removes itself on the first global layout and records the
     * player's height for the portrait cover image.
     */
    private void observeLayoutSize() {
        ViewTreeObserver vto = player.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                player.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                surfaceHeight = player.getHeight();
                int surfaceWidth = player.getWidth();
            }
        });
    }

    /**
     * Load recordInfoList into the timeline UI
     */
    private void loadRecordList() {
        // Returns when the fragment is detached, because the callback can arrive after the
        // activity has gone.
        if (getActivity() == null) {
            return;
        }
        // Records arrived, so the no-record flag is cleared and resumePlay will seek again.
        noRecordForDay = false;
        recordInfoListRef = new WeakReference<ArrayList<CloudRecordInfo>>(recordInfos);
        if (timeLineView != null) {
            timeLineView.setRecordInfoList(recordInfos);
            timeLineView.setCanScroll(true);
            // Places the timeline at time 1 of the newly loaded list; after 3 seconds the
            // full-screen button is slid away.
            timeLineView.scrollToTime(1L);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFullScreenButton();
                }
            }, 3000L);
        }
    }


    /**
     * Only slides the button when it is visible, so a second call cannot overwrite playBarX with
     * the X of a button that has already been hidden.
     */
    private void hideFullScreenButton() {
        if (fullScreenButton.getVisibility() == View.VISIBLE) {
            playBarX = fullScreenButton.getX();
            // Animates the X offset from 0 to playBarX, moving the button right by its own X
            // coordinate before it becomes GONE.
            slideView(fullScreenButton, 0f, playBarX, 0f, 0f, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Changing the day first stops the current video and saves the position, then moves
            // the date with shiftDate and reloads that day's records.
            case R.id.tv_pre_day:
                resetPlayback(1);
                shiftDate(date, "pre");
                reloadRecordsForDate();
                break;

            case R.id.tv_select_dayLS:
            case R.id.tv_select_day:
                datePicker.show(calendar);
                break;
            case R.id.tv_next_day:
                resetPlayback(1);
                shiftDate(date, "next");
                reloadRecordsForDate();
                break;
            case R.id.tv_play:
            case R.id.playLS:
                // Toggles only while a video is playing; before playback starts, a tap does
                // nothing.
                if (videoPlaying && !paused) {
                    setPlaying(false);
                } else if (videoPlaying && paused) {
                    setPlaying(true);
                }
                break;
            case R.id.tv_photo:
            case R.id.photoLS:
                takePhoto();
                break;
            case R.id.tv_record:
            case R.id.recordLS:
                toggleRecord();
                break;
            case R.id.splayer:
                toggleControls();
                break;
            // The flag is set before the purchase page opens, so the later onResume goes to
            // retryLoad instead of resumePlay.
            case R.id.tv_open_cloud_service:
                returnedFromPurchase = true;
                openCloudService();
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled purchase page leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            Logger2.getCommLogger().logInfo("开通云服务成功");
            retryLoad();
        }
    }

    /**
     * Shows the loading state, moves the timeline to the selected year, month and day, and asks
     * the presenter to refresh records from the inherited timeInMillis.
     */
    private void reloadRecordsForDate() {
        loadStateView.setLoadingState();
        if (calendar != null) {
            Logger2.getWeiLogger().logInfo("Calemdar year = " + year + " Calemdar month = " + month + " Calendar day = " + day);
        }
        if (timeLineView != null) {
            timeLineView.setDate(year, month, day);
        }

        playTimeText.setVisibility(View.VISIBLE);
        recordPresenter.refreshChannel(timeInMillis, 1);
    }

    /**
     * Besides the toast, sets noRecordForDay so that resumePlay shows the surfaces without
     * seeking.
     */
    private void showNoRecordToast() {
        ToastUtil.showToastResId(R.string.the_day_no_record);
        noRecordForDay = true;
    }

    /**
     * Flips recordToggled and recordText's activated state first, then lets the presenter start or
     * stop recording.
     */
    private void toggleRecord() {
        if (!recordToggled) {
            recordToggled = true;
            recordText.setActivated(true);
        } else {
            recordToggled = false;
            recordText.setActivated(false);
        }
        playerView.clickRecord();
    }


    private void takePhoto() {
        if (videoPlaying) {
            playerView.capture();
        }
    }

    /**
     * true resumes the player and resets the timeline's scroll; false pauses it and moves the
     * timeline to index 102. Both cases update the play button and the paused flag.
     */
    private void setPlaying(boolean status) {
        if (status) {
            playerView.resume();
            updatePlayButton(true);
            if (timeLineView != null) {
                timeLineView.resetScroll();
            }
        } else {
            playerView.pause();
            updatePlayButton(false);
            if (timeLineView != null) {
                timeLineView.scrollToIndex(102);
            }
        }
    }

    /**
     * Handles taps on the video. In portrait, fast repeated taps are dropped and the full-screen
     * button is shown or hidden. In landscape, any pending auto-hide is cancelled first, then the
     * title bar and timeline are hidden together or shown together. A new 3-second auto-hide is
     * scheduled only when they are shown.
     */
    private void toggleControls() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ClickUtil.isFastClick()) {
                return;
            }
            if (View.GONE == fullScreenButton.getVisibility()) {
                showFullScreenButton();
            } else {
                hideFullScreenButton();
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handler.removeMessages(3);

            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                hideTitleBar();
                hideTimeLine();
            } else {
                showTitleBar();
                showTimeLine();
                handler.sendEmptyMessageDelayed(3, 3000L);
            }
        }
    }

    /**
     * Slides the timeline up from its own height to its resting place over 500 ms, in landscape
     * only.
     */
    private void showTimeLine() {
        if (timeLineView == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        final int height = timeLineView.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, height,
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(500L);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The play-time text is lifted by the timeline height as the animation starts, so
                // it rides above the rising bar. For example, a 20 px margin and a 120 px timeline
                // give a 140 px bottom margin.
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = getResources()
                        .getDimensionPixelSize(R.dimen.play_time_text_bottom_margin) + height;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                playTimeText.setLayoutParams(layoutParams);
                playTimeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timeLineView.setVisibility(View.VISIBLE);
            }
        });
        timeLineView.startAnimation(translateAnimation);
    }

    /**
     * Slides the side bar down from above the screen; it becomes VISIBLE only when the animation
     * ends, and only if the device is still in landscape.
     */
    private void showTitleBar() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        final int height = titleBarLayout.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -height,
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(500L);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    titleBarLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        titleBarLayout.startAnimation(translateAnimation);
    }

    /**
     * Reverses hideFullScreenButton by sliding from the saved playBarX offset back to 0. At the
     * end it removes any earlier message 2 and schedules a new one, so the button auto-hides 3
     * seconds after it was last shown.
     */
    private void showFullScreenButton() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, playBarX,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(500L);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullScreenButton.setVisibility(View.VISIBLE);
                handler.removeMessages(2);
                if (fullScreenButton.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessageDelayed(2, 3000L);
                }
            }
        });

        fullScreenButton.startAnimation(translateAnimation);
    }

    /**
     * The timeline reports an offset from the selected day's start. For example, 3,600,000 ms
     * seeks to one hour after the time held in date.
     */
    @Override
    public void onSeekTo(long timeOffset) {
        seekToTime(date.getTime() + timeOffset);
    }

    /**
     * Saves the timeline's current time as playTime; if parsing fails, the previous value is kept.
     * The UI work is posted to the main thread. The loading state is shown only when playTime is
     * more than a second before lastRecordTime: with playTime 10,000 and lastRecordTime 12,000,
     * 11,000 < 12,000, so loading shows; with lastRecordTime 10,500, it does not.
     */
    @Override
    public void onStop2() {
        if (getActivity() != null) {
            try {
                playTime = dateTimeFormat.parse((String) timeLineView.getTime()).getTime();

                Logger2.getWeiLogger().logInfo("tlv_play_speed_state.getTime() = " + playTime);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playTime + 1000 < lastRecordTime) {
                        loadStateView.setLoadingState();
                    }
                    resetPlayback(1);
                }
            });
        }
    }

    /**
     * Runs when playback starts. If the host's current tab is not 0, it returns without marking
     * playback as started. Otherwise it hides the SD-card fragment's surface, hides the cover,
     * enables the controls, clears the loading view and switches the button to its pause state.
     */
    @Override
    protected void playAudioIfEnabled() {
        super.playAudioIfEnabled();
        Logger2.getWeiLogger().logInfo("--DanaleServerVideoRecordFragment onVideoPlaying--");
        if (getActivity() != null) {
            if (!isSdcardTabSelected()) {
                Logger2.getWeiLogger().logInfo("DanaleServerVideoRecordFragment onVideoPlaying but select tab SDCard Video");
                return;
            }
            // 隐藏DanaleSDCardVideoRecordFragment的surfaceView
            DanaleSDCardVideoRecordFragment cardFragment = ((DanaleVideoRecordActivity) getActivity()).getSdCardFragment();
            if (cardFragment != null) {
                cardFragment.hideSurface();
            }
        }
        videoPlaying = true;
        videoPicImage.setVisibility(View.GONE);
        setControlsEnabled(true);
        loadStateView.setLoadSuccessState();
        if (timeLineView != null) {
            timeLineView.notifyPlayStart();
            timeLineView.resetScroll();
        }
        updatePlayButton(true);
    }

    /**
     * Casts the host activity and treats tab position 0 as selected.
     */
    private boolean isSdcardTabSelected() {
        int selectTabPosition = ((DanaleVideoRecordActivity) getActivity()).getCurrentTab();
        return selectTabPosition == 0;
    }

    /**
     * The picker gives year, month and day in items[0], items[1] and items[2].
     */
    @Override
    public void selectDay(int[] items) {
        setSelectedDate(items[0], items[1], items[2]);
    }

    /**
     * The picker month is one-based while Calendar months are zero-based. For example, items {y,
     * 3, 5} become calendar.set(y, 2, 5), which Calendar reads as the 5th of March. The old video
     * is stopped first, then the calendar is moved to the start of the day, the date fields are
     * updated, and the records are reloaded.
     */
    private void setSelectedDate(int year, int month, int day) {
        if (calendar != null) {
            resetPlayback(1);
            calendar.set(year, month - 1, day);
            resetToStartOfDay();
            updateDateFields(calendar);
            reloadRecordsForDate();
        }
    }


    /**
     * Called when the timeline is scrolled to a time with no recording: the loading spinner is
     * cleared and a toast says there is no video there.
     */
    private void initOutSideScrollListener() {
        outSideScrollListener = new CustomerScrollView.OnOutSideScrollListener() {
            @Override
            public void onOutSideScroll(long time) {
                loadStateView.setLoadSuccessState();
                ToastUtil.showToastResId(R.string.current_time_no_video);
            }
        };
    }

    /**
     * While a finger is on the timeline, the landscape auto-hide is cancelled so the controls stay
     * up; lifting the finger schedules it again for 3 seconds later.
     */
    private void initTouchListener() {
        scrollTouchListener = new CustomerScrollView.OnScrollTouchListener() {
            @Override
            public void onScrollTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    playTimeText.setVisibility(View.VISIBLE);
                    handler.removeMessages(3);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendEmptyMessageDelayed(3, 3000L);
                }
            }
        };
    }

    /**
     * Copies each time string from the timeline into playTimeText; an empty string is logged but
     * still set.
     */
    private void initTimeTextListener() {
        timeTextCallback = new TimeLineView.UpdateTimeCallback() {
            @Override
            public void onTimeUpdated(String time) {
                if (TextUtils.isEmpty(time)) {
                    Logger2.getWeiLogger().logInfo(" danale cloud video playtime is empty ");
                }
                playTimeText.setText(time);
            }
        };
    }

    private void initTryAgainListener() {
        tryAgainListener = new DanaleVideoLoadState.TryAgainCallback() {
            @Override
            public void tryAgain() {
                Logger2.getWeiLogger().logInfo(" click try again to load");
                loadStateView.setLoadingState();
                retryLoad();
            }
        };
        loadStateView.setTryAgainPlayVideo(tryAgainListener);
    }

    /**
     * The picker opens on the current system time, and this fragment receives the chosen day
     * through selectDay.
     */
    private void initDatePicker() {
        datePicker = new MyDatePickerPopup(getActivity(), System.currentTimeMillis());
        datePicker.setSelectDayListener(this);
    }

    /**
     * Posted to the UI thread so it can be called from player callbacks on other threads; when the
     * fragment is detached it does nothing. Both the portrait text buttons and the landscape image
     * buttons are covered.
     */
    private void setControlsEnabled(final boolean enabled) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoText.setEnabled(enabled);
                playText.setEnabled(enabled);
                recordText.setEnabled(enabled);
                photoImage.setEnabled(enabled);
                playImageLs.setEnabled(enabled);
                recordImage.setEnabled(enabled);
            }
        });
    }

    /**
     * The presenter answers through showCloudRecordDevice, which starts or fails the playback.
     */
    public void seekToTime(long time) {
        recordPresenter.resetChannel(time, 1);
    }

    /**
     * Failure UI is routed through handler message 4 so it runs on the handler's thread; it is
     * skipped once detached.
     */
    private void postLoadFailed() {

        if (getActivity() == null) {
            return;
        }
        handler.sendEmptyMessage(4);

    }

    /**
     * Only type 1 does anything. It moves the timeline to index 103, then saves the timeline's
     * time as playTime; on a parse failure the old playTime is kept. It then stops video and
     * audio, clears videoPlaying, disables the controls and tells the timeline that playback has
     * stopped.
     */
    private void resetPlayback(int type) {
        if (type == 1) {
            timeLineView.scrollToIndex(103);
            try {
                playTime = dateTimeFormat.parse((String) timeLineView.getTime()).getTime();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            if (playerView != null) {
                playerView.stopVideo();
                playerView.stopAudio();
            }
            videoPlaying = false;
            setControlsEnabled(false);
            timeLineView.notifyPlayStop();
        }
    }

    /**
     * Keeps paused in step with the buttons. The buttons are activated while paused, and the text
     * shows the next action: Pause while playing, Play while paused.
     */
    private void updatePlayButton(boolean playing) {
        if (playing) {
            paused = false;
            playText.setActivated(false);
            playImageLs.setActivated(false);
            playText.setText(R.string.pause);
        } else {
            paused = true;
            playText.setActivated(true);
            playImageLs.setActivated(true);
            playText.setText(R.string.play);
        }
    }

    /**
     * The sensor controller is resumed first. Returning from the purchase flow takes priority and
     * only reloads; otherwise playback restarts only when tab 0 is the current tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ysPlayer != null) {
            ysPlayer.resume();
        }
        Logger2.getCommLogger().logInfo("DanaleServerVideoRecordFragment onResume()");
        int selectTabPosition = ((DanaleVideoRecordActivity) getActivity()).getCurrentTab();

        if (returnedFromPurchase) {
            Logger2.getWeiLogger().logInfo("购买云服务后返回云录像界面");
            retryLoad();
        } else {
            if (selectTabPosition == 0) {
                resumePlay();
            }
        }
    }

    /**
     * Restarts only a session that pauseVideo stopped while cloud service was open. Then it shows
     * the surfaces and, unless the day has no records, shows loading and seeks to the saved
     * playTime after 1 second. The sensor controller is resumed in every case.
     */
    public void resumePlay() {
        Logger2.getCommLogger().logInfo("DanaleServerVideoRecordFragment resumePlay()");
        if (resumeAfterStop
                && cloudOpened) {
            Logger2.getWeiLogger().logInfo("显示云录像的SurfaceView");
            surfaceViewLayout.setVisibility(View.VISIBLE);
            player.setVisibility(View.VISIBLE);
            if (noRecordForDay) {
                return;
            }
            loadStateView.setLoadingState();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    seekToTime(playTime);
                }
            }, 1000);
        }
        if (ysPlayer != null) {
            ysPlayer.resume();
        }

    }

    public void triggerFullScreen() {
        fullScreenButtonLs.performClick();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stopping the fragment goes through pauseVideo, which saves the position so that onResume can
     * seek back to it.
     */
    @Override
    public void onStop() {
        super.onStop();
        pauseVideo();
    }

    /**
     * Pause the video
     */
    public void pauseVideo() {
        if (ysPlayer != null) {
            ysPlayer.pause();
        }
        hideSurfaceView();
        if (cloudOpened) {
            resumeAfterStop = true;
            resetPlayback(1);
        }

    }


    public void hideSurfaceView() {
        Logger2.getWeiLogger().logInfo("hide server video surfaceView");
        surfaceViewLayout.setVisibility(View.GONE);
        player.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        // Type -1 does not match resetPlayback's only branch, so no stop happens here;
        // releaseResources then drops the references.
        resetPlayback(-1);
        super.onDestroy();
        releaseResources();
    }

    /**
     * Drops the controller and the weak references, nulls two views so later callbacks hit their
     * null checks, and requests a garbage collection.
     */
    private void releaseResources() {
        ysPlayer = null;
        if (ysPlayerRef != null) {
            ysPlayerRef.clear();
            ysPlayerRef = null;
        }
        if (recordInfoListRef != null) {
            recordInfoListRef.clear();
            recordInfoListRef = null;
        }
        sdcardContentLayout = null;
        timeLineView = null;
        System.gc();
    }

    public void showSurfaceView() {
        // Surfaces are shown only when cloud service is open, and each view is null-checked.
        if (cloudOpened) {
            if (surfaceViewLayout != null) {
                surfaceViewLayout.setVisibility(View.VISIBLE);
            }

            if (player != null) {
                player.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showCloudInfo(DeviceCloudInfo cloudInfo) {
        super.showCloudInfo(cloudInfo);
        this.cloudInfo = cloudInfo;
        CloudDetailState state = cloudInfo.getCloudState();
        switch (state) {
            case OPENED_NORMAL:
            case NEAR_EXPIRE:
                onCloudOpened();
                playTimeText.setVisibility(View.VISIBLE);
                recordPresenter.refreshChannel(timeInMillis, 1);
                break;
            default:
                Logger2.getWeiLogger().logInfo("state of cloud service is not normal");
                onCloudNotOpened();
                break;
        }
    }

    private void onCloudOpened() {
        Logger2.getWeiLogger().logInfo("设备已开通云录像");
        cloudOpened = true;
        cloudServiceOpened = true;
        // The host's loadDevice result is used as the arrow icon; it gets the cloud-storage image
        // only when tab 0 is current.
        ImageView arrowImage = ((DanaleVideoRecordActivity) getActivity()).loadDevice();
        if (arrowImage != null && isSdcardTabSelected()) {
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.nav_storage_cloud_black);
        }

        if (noCloudScrollView != null) {
            noCloudScrollView.setVisibility(View.GONE);
        }
        if (sdcardContentLayout != null) {
            sdcardContentLayout.setVisibility(View.VISIBLE);
        }
        showSurfaceView();
    }

    private void onCloudNotOpened() {
        Logger2.getWeiLogger().logInfo("设备未开通云录像");
        // Clearing cloudOpened turns pauseVideo, resumePlay and showSurfaceView into no-ops for
        // the surface and playback work.
        cloudOpened = false;

        dismissLoadingDialog();
        showNoCloudView();
    }

    @Override
    public void showCloudInfoError(Throwable error) {
        // A failed cloud-info request is shown as if the service were not opened, unless the
        // fragment has already been detached.
        super.showCloudInfoError(error);
        if (getActivity() == null) {
            return;
        }
        onCloudNotOpened();
    }

    @Override
    protected void onRecordsAvailable() {
        super.onRecordsAvailable();
        dismissLoadingDialog();
        loadRecordList();
    }

    @Override
    protected void onNoRecords() {
        super.onNoRecords();
        ToastUtil.showToastResId(R.string.no_video_record);
        // The timeline still receives the inherited recordInfos list, so the previous day's
        // records are replaced, and the loading view is cleared.
        timeLineView.setRecordInfoList(recordInfos);
        loadStateView.setLoadSuccessState();
    }

    @Override
    public void showCloudRecordDevice(CloudRecordDevice device, int resultCode) {
        super.showCloudRecordDevice(device, resultCode);
        // A resultCode of 0 means the data is usable; the player is given the data, prepared and
        // started in that order. Any other code goes to the failed state through postLoadFailed.
        if (resultCode == 0) {
            playerView.setCloudRecordData(device);
            playerView.prepare();
            playerView.startVideo();
        } else {
            Logger2.getWeiLogger().logWarn("播放云录像失败");
            postLoadFailed();
        }
    }

    @Override
    public void onSingleClick(String debugInfo) {
        // A single tap on the player surface toggles the overlay controls, as a click on the
        // player view does.
        super.onSingleClick(debugInfo);
        toggleControls();
    }
}
