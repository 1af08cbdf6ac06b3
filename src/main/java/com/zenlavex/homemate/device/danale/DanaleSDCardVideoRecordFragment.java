/*
 * Shows one camera's SD-card recordings for a chosen day, with a scrollable time line, day
 * navigation, play/pause, snapshot and record buttons, and separate portrait and landscape
 * layouts. When showBaseInfo reports a card size above zero it asks recordPresenter for the day's
 * records, and onRecordsAvailable or onNoRecords then fill the time line. Seeking goes through
 * onSeekTo and playAt to recordPresenter; showSdRecordDevice starts the player, and
 * playAudioIfEnabled then marks playback as running and enables the controls. Stopping saves the
 * time line's position in seekTimeMillis, and resumePlay2 later replays from it. The flags
 * playing, paused, shouldResume, sdcardAvailable and noRecordForDay are shared across these paths,
 * and messageHandler hides the on-screen controls after 3 seconds.
 */
package com.zenlavex.homemate.device.danale;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.danale.cloud.CloudRecordInfo;
import com.danale.control.VideoDataType;
import com.danale.player.SPlayer;
import com.danale.player.entity.SdRecordDevice;
import com.danale.sdk.device.service.response.GetBaseInfoResponse;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.utils.device.DeviceHelper;
import com.zenlavex.homemate.camera.danale.DanaleConstant;
import com.zenlavex.homemate.camera.danale.DanaleFileUtils;
import com.zenlavex.homemate.common.log.Logger2;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * SDCard录像
 *
 */

public class DanaleSDCardVideoRecordFragment extends DanaleVideoRecordBaseFragment implements View.OnClickListener, ControlListener, MyDatePickerPopup.SelectDayListener{
    private LinearLayout noSdcardLayout;
    private TextView noSdcardText;
    private RelativeLayout sdcardContentLayout;
    //SD卡视频播放时间条
    private TimeLineView timeLineView;
    private TextView playTimeText;
    private Chronometer chronometer;
    //按天选择
    private RelativeLayout daySelectLayout;
    private TextView preDayText;
    private TextView selectDayText;
    private TextView nextDayText;
    //操作,拍照、播放、录像等
    private RelativeLayout operationLayout;
    private TextView playText;
    private TextView recordText;
    private TextView photoText;

    private LinearLayout landscapeTitleBar;
    private ImageView landscapePhotoImage;
    private ImageView landscapeRecordImage;
    private ImageView landscapePlayImage;
    private CheckTextButton fullScreenButton;
    private CheckTextButton landscapeFullScreenButton;
    private TextView landscapeSelectDayText;

    /**
     * Created in initPlayer with both full-screen buttons, paused in suspendPlayback, resumed in
     * onResume and resumePlay2, and set to null in releaseResources.
     */
    private SensorOrientationController ysController;
    //视频是否在播放中
    private boolean playing;
    /**
     * Cleared and dropped in releaseResources together with ysController.
     */
    private WeakReference<SensorOrientationController> controllerRef;
    //是否处于暂停状态
    private boolean paused = false;

    private CustomerScrollView.OnOutSideScrollListener scrollOutsideListener;
    private TimeLineView.UpdateTimeCallback timeUpdateCallback;
    private CustomerScrollView.OnScrollTouchListener scrollTouchListener;

    private RelativeLayout surfaceViewLayout;
    private ImageView coverImage;
    private DanaleVideoLoadState loadStateView;//加载状态视图（视频加载失败、视频加载成功、视频加载中）
    private DanaleVideoLoadState.TryAgainCallback tryAgainListener;
    /**
     * Replaced each time a record list loads and cleared in releaseResources.
     */
    private WeakReference<List<CloudRecordInfo>> recordInfoListRef;
    private MyDatePickerPopup datePickerPopup;

    //屏幕方向
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    //拖动时间条时时间
    private long seekTimeMillis = 1;
    /**
     * Filled once by observeLayoutSize on the first layout pass and used as the cover image height
     * in portrait; it is 0 until that pass has run.
     */
    private int surfaceHeight;
    //用于标志是否应该重新播放视频
    private boolean shouldResume = false;

    /**
     * The full-screen button's x position saved when it slides out, reused as the start offset
     * when it slides back in.
     */
    private float fullScreenButtonX;
    //sd卡是否可用
    private boolean sdcardAvailable = true;
    //摄像头是否有sd卡
    private boolean hasSdcard = false;

    public boolean hasSdcard() {
        return hasSdcard;
    }

    private boolean loaded = false;
    //是否该天有录像
    private boolean noRecordForDay = false;
    /**
     * The first message is posted 3 s after the portrait full-screen button appears. The second is
     * posted 3 s after the landscape controls appear or a touch on the time line ends, and it
     * hides both the landscape title bar and the time line.
     */
    private static final int MSG_HIDE_FULLSCREEN_BUTTON = 2;
    private static final int MSG_HIDE_TITLE_BUTTONS = 3;

    /**
     * seekTimeMillis is read when the runnable runs, not when it is posted, so a stop that happens
     * in between changes the replay point.
     */
    private final Runnable playAtSavedTimeRunnable = new Runnable() {
        @Override
        public void run() {
            playAt(seekTimeMillis);
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so handleMessage and the posted runnables run on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_FULLSCREEN_BUTTON:
                    hideFullScreenButton();
                    break;
                case MSG_HIDE_TITLE_BUTTONS:
                    hideTitleBar();
                    hideTimeLine();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_cloud_sdcard_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first: initPlayer uses fullScreenButton, timeLineView and player, and
        // initLoadStateListener needs loadStateView.
        super.onViewCreated(view, savedInstanceState);
        //录像页面保持屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //加载视图控件
        initViews(view);
        //初始化播放器相关
        initPlayer();
        initLoadStateListener();
    }

    //初始化视图控件
    private void initViews(View view) {
        surfaceViewLayout = (RelativeLayout) view.findViewById(R.id.surfaceView_layout);
        player = (SPlayer) view.findViewById(R.id.splayer);
        // Registered before the first layout so that surfaceHeight is captured on the first pass.
        observeLayoutSize();
        coverImage = (ImageView) view.findViewById(R.id.iv_video_pic);
        String path = DanaleFileUtils.getCoverImagePath(danaleDevice.getUid());
        if(!TextUtils.isEmpty(path)){
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + path, coverImage);
        }
        loadStateView = (DanaleVideoLoadState) view.findViewById(R.id.danale_load_state);

        noSdcardLayout = (LinearLayout) view.findViewById(R.id.ll_no_sdcard);
        noSdcardText = (TextView) view.findViewById(R.id.tv_no_sdcard);

        sdcardContentLayout = (RelativeLayout) view.findViewById(R.id.rl_sdcard_content_layout);
        landscapeTitleBar=  (LinearLayout) view.findViewById(R.id.titleBarLS);
        fullScreenButton = (CheckTextButton) view.findViewById(R.id.iv_full_screen);
        landscapeFullScreenButton = (CheckTextButton) view.findViewById(R.id.fullScreenIVLS);

        chronometer = (Chronometer) view.findViewById(com.danale.sdk.R.id.chronometer);
        playTimeText = (TextView) view.findViewById(R.id.tv_current_play_time);
        timeLineView = (TimeLineView) view.findViewById(R.id.tlv_play_speed_state);

        // The three init* calls build the callbacks before the set* calls hand them to the time
        // line; in the other order the time line would get null listeners.
        timeLineView.initTimeLine();
        timeLineView.setOnControllListener(this);
        initTimeUpdateCallback();
        initScrollListener();
        initTouchListener();
        timeLineView.setUpdateTimeCallBack(timeUpdateCallback);
        timeLineView.setOutSideScrollListener(scrollOutsideListener);
        timeLineView.setScrollViewOnTouchListener(scrollTouchListener);

        daySelectLayout = (RelativeLayout) view.findViewById(R.id.rl_day_select);
        preDayText = (TextView) view.findViewById(R.id.tv_pre_day);
        selectDayText = (TextView) view.findViewById(R.id.tv_select_day);
        landscapeSelectDayText = (TextView) view.findViewById(R.id.tv_select_dayLS);
        nextDayText = (TextView) view.findViewById(R.id.tv_next_day);

        operationLayout = (RelativeLayout) view.findViewById(R.id.rl_operation_layout);
        playText = (TextView) view.findViewById(R.id.tv_play);
        landscapePlayImage = (ImageView) view.findViewById(R.id.playLS);
        recordText = (TextView) view.findViewById(R.id.tv_record);
        landscapeRecordImage = (ImageView) view.findViewById(R.id.recordLS);
        photoText = (TextView) view.findViewById(R.id.tv_photo);
        landscapePhotoImage = (ImageView) view.findViewById(R.id.photoLS);

        preDayText.setOnClickListener(this);
        selectDayText.setOnClickListener(this);
        landscapeSelectDayText.setOnClickListener(this);
        nextDayText.setOnClickListener(this);

        playText.setOnClickListener(this);
        landscapePlayImage.setOnClickListener(this);
        recordText.setOnClickListener(this);
        landscapeRecordImage.setOnClickListener(this);
        photoText.setOnClickListener(this);
        landscapePhotoImage.setOnClickListener(this);

        initDatePicker();
        // Every action button stays disabled until playAudioIfEnabled reports that playback has
        // started.
        setControlsEnabled(false);
        initDrawables();
    }

    /**
     * Tints the day arrows, the full-screen buttons and the landscape play and photo icons with
     * the theme color, pinning the arrow text to vertical center.
     */
    private void initDrawables(){
        Drawable preDayDrawable =  getResources().getDrawable(R.drawable.icon_skip_selector);
        preDayText.setCompoundDrawablesWithIntrinsicBounds(ThemeDrawableFactory.getInstance().tintWithTopicColor(preDayDrawable),null, null, null);
        preDayText.setGravity(Gravity.CENTER_VERTICAL);

        Drawable nextDayDrawable =  getResources().getDrawable(R.drawable.icon_skip_right_selector);
        nextDayText.setCompoundDrawablesWithIntrinsicBounds(null, null,ThemeDrawableFactory.getInstance().tintWithTopicColor(nextDayDrawable), null);
        nextDayText.setGravity(Gravity.CENTER_VERTICAL);

        Drawable fullScreenBtnBgDrawable =  getResources().getDrawable(R.drawable.icon_full_screen_suspension_selector);
        fullScreenButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(fullScreenBtnBgDrawable));

        Drawable lsFullScreenBtnBgDrawable =  getResources().getDrawable(R.drawable.back_green);
        landscapeFullScreenButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(lsFullScreenBtnBgDrawable));

        Drawable lsIconPlayDrawable =  getResources().getDrawable(R.drawable.icon_pause_transverse_selector);
        landscapePlayImage.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(lsIconPlayDrawable));

        Drawable lsIconPhotoDrawable =  getResources().getDrawable(R.drawable.icon_photograph_cross);
        landscapePhotoImage.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(lsIconPhotoDrawable));
    }

    //初始化播放器相关
    private void initPlayer() {
        // initCalendar runs first because calendar is used right after it.
        initCalendar();

        ysController = new SensorOrientationController(activity, fullScreenButton, landscapeFullScreenButton);
        ysController.start();
        controllerRef = new WeakReference<>(ysController);
        //设置时间查询器时间
        Date dateNow = new Date();
        calendar.setTime(dateNow);
        // Calendar.MONTH is zero-based, so the +1 gives the time line a 1-based month; for
        // example, index 2 becomes 3.
        timeLineView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        // The DISK data type is shared by the player presenter and recordPresenter, so both work
        // on SD-card data.
        dataType = VideoDataType.DISK;
        playerView = new DanaleVideoPresenterImpl(this,dataType, player);
        recordPresenter = new PlaybackPresenter(this, dataType);
        playerView.setId(deviceUid);
        recordPresenter.showError(deviceUid);
        recordPresenter.showLoading();
        resizePlayer();

        // setDisplayScene is applied only when the cached device for deviceUid is a fish device.
        if (DeviceHelper.isFishDevice(DeviceCache.getInstance().getDevice(deviceUid))) {
            setDisplayScene();
        }
        updateDateFormats(dateNow);
    }

    private void initLoadStateListener(){
        // On a retry the view goes back to its loading state and recordPresenter.showLoading is
        // called again.
        tryAgainListener = new DanaleVideoLoadState.TryAgainCallback() {
            @Override
            public void tryAgain() {
                Logger2.debug().log((Object) " click try again to load");
                loadStateView.setLoadingState();
                recordPresenter.showLoading();
            }
        };
        loadStateView.setTryAgainPlayVideo(tryAgainListener);
    }

    @Override
    protected void playAudioIfEnabled() {
        super.playAudioIfEnabled();
        Logger2.debug().log((Object) "--DanaleSDCardVideoRecordFragment onVideoPlaying--");
        if (isVideoTabSelected()) {
            DanaleServerVideoRecordFragment serverVideoFragment = ((DanaleVideoRecordActivity) getActivity()).getServerFragment();
            if (serverVideoFragment != null) {
                serverVideoFragment.hideSurfaceView();
            }
            playing = true;
            setControlsEnabled(true);
            coverImage.setVisibility(View.GONE);
            loadStateView.setLoadSuccessState();
            if (timeLineView != null) {
                timeLineView.notifyPlayStart();
                timeLineView.resetScroll();
            }
            updatePlayButtons(true);
        } else {
            Logger2.debug().log((Object) "DanaleSDCardVideoRecordFragment onVideoPlaying but select tab Server Video");
        }
    }

    /**
     * True only when the fragment has an activity and that activity's current tab index is 1.
     */
    private boolean isVideoTabSelected() {
        return getActivity() != null && ((DanaleVideoRecordActivity) getActivity()).getCurrentTab() == 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ysController != null) {
            ysController.resume();
        }
        Logger2.communicate().log((Object) "DanaleSDCardVideoRecordFragment onResume()");
        if (((DanaleVideoRecordActivity) getActivity()).getCurrentTab() == 1) {
            resumePlay2();
        }
    }

    /**
     * 继续播放（播放条件：shouldResume = true）
     */
    public void resumePlay2() {
        Logger2.communicate().log((Object) "DanaleSDCardVideoRecordFragment resumePlay()");
        // Both flags must hold. A stop keeps shouldResume true, but a missing card makes
        // sdcardAvailable false, so nothing replays.
        if (shouldResume && sdcardAvailable) {
            Logger2.debug().log((Object) "显示SD卡录像页面的SurfaceView");
            surfaceViewLayout.setVisibility(View.VISIBLE);
            player.setVisibility(View.VISIBLE);
            // This early return also skips the ysController.resume call at the end of the method.
            if (noRecordForDay) {
                return;
            }
            // After a card format the whole day list is reloaded and the flag is cleared.
            // Otherwise the saved point is replayed after 1000 ms; removeCallbacks first keeps
            // repeated calls from queuing several replays.
            if(DanaleConstant.hadFormatSDCard){
                loadDayRecords();
                DanaleConstant.hadFormatSDCard = false;
            }else{
                loadStateView.setLoadingState();
                messageHandler.removeCallbacks(playAtSavedTimeRunnable);
                messageHandler.postDelayed(playAtSavedTimeRunnable, 1000);
            }
        }
        if (ysController != null) {
            ysController.resume();
        }
    }

    //加载一天的视频
    private void loadDayRecords() {
        // Returns quietly when the fragment is detached, since the view and presenter calls below
        // need an activity.
        if (getActivity() == null) {
            return;
        }
        loadStateView.setLoadingState();
        if (timeLineView != null) {
            timeLineView.setDate(year, month, day);
        }
        playTimeText.setVisibility(View.VISIBLE);
        // The format is created lazily here. Its pattern must match the string that
        // timeLineView.getTime returns, because stopPlayback and onStop2 parse that string with
        // it.
        if (dateTimeFormat == null) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        // Asks recordPresenter for the records of the day held in year, month and day.
        recordPresenter.startRecording(year, month, day,1);
    }

    /**
     * Clears the loading view, shows a toast and sets noRecordForDay, so playAt and resumePlay2
     * stop early until a list loads.
     */
    private void showNoRecordDay() {
        loadStateView.setLoadSuccessState();
        ToastUtil.showToastResId(R.string.the_day_no_record);
        noRecordForDay = true;
    }

    //录像数据请求成功后回调
    private void onRecordListLoaded() {
        // Returns early when the fragment is detached. Otherwise it clears noRecordForDay, gives
        // the inherited recordInfos to the time line, allows scrolling and scrolls it, then hides
        // the full-screen button after 3 s.
        if (getActivity() == null) {
            return;
        }
        noRecordForDay = false;
        recordInfoListRef = new WeakReference<>(recordInfos);
        if (timeLineView != null) {
            timeLineView.setRecordInfoList(recordInfos);
            timeLineView.setCanScroll(true);
            timeLineView.scrollToTime(1);

            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFullScreenButton();
                }
            },3000);
        }
    }

    //开始播放某个时间点的录像
    private void playAt(long start) {
        //如果当天没有录像
        if (noRecordForDay) {
            loadStateView.setLoadSuccessState();
            return;
        }

        recordPresenter.unloadChannel(start, 1);
        loadStateView.setLoadSuccessState();
    }

    //切换播放/暂停
    private void setPlayState(boolean play) {
        if (play) {
            playerView.resume();
            updatePlayButtons(true);
            if (timeLineView != null) {
                timeLineView.resetScroll();
            }
        } else {
            playerView.pause();
            updatePlayButtons(false);
            if (timeLineView != null) {
                timeLineView.scrollToIndex(102);
            }
        }
    }

    /**
     * The activated state and label show the action the button will perform: while playing the
     * label reads pause and the button is not activated. The paused field is kept in step for
     * orientation changes.
     */
    private void updatePlayButtons(boolean play) {
        if (play) {
            paused = false;
            playText.setActivated(false);
            landscapePlayImage.setActivated(false);
            playText.setText(R.string.pause);
        } else {
            paused = true;
            playText.setActivated(true);
            landscapePlayImage.setActivated(true);
            playText.setText(R.string.play);
        }
    }

    /**
     * Stops video and audio, then saves the time line's current position. Any exception from the
     * parse, such as a format that has not been created yet or a mismatched string, is logged and
     * the old seekTimeMillis is kept. The state reset runs only while timeLineView is non-null.
     */
    private void stopPlayback() {
        if (playerView != null) {
            playerView.stopVideo();
            playerView.stopAudio();
        }
        if (timeLineView != null) {
            try {
                seekTimeMillis = dateTimeFormat.parse((String) timeLineView.getTime()).getTime();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debugWarn().log(e);
            }
            playing = false;
            setControlsEnabled(false);
            timeLineView.notifyPlayStop();
        }
    }

    //设置当前查询天数
    private void setSelectedDate(int year, int month, int day) {
        if (calendar != null) {
            stopPlayback();
            calendar.set(year, month - 1, day);
            //重置时间到当天的凌晨0点
            resetToStartOfDay();
            updateDateFields(calendar);
            //加载一天的视频
            loadDayRecords();
        }
    }

    private void initDatePicker() {
        // The picker opens on the current time; later opens use calendar.
        datePickerPopup = new MyDatePickerPopup(getActivity(), System.currentTimeMillis());
        datePickerPopup.setSelectDayListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.playLS:
            case R.id.tv_play:
                if (playing) {
                    shouldResume = true;
                    stopPlayback();
                    // stopPlayback disabled every control, so the play buttons are re-enabled here;
                    // otherwise the user could not resume.
                    playText.setEnabled(true);
                    landscapePlayImage.setEnabled(true);
                    updatePlayButtons(false);
                    timeLineView.scrollToIndex(102);
                } else {
                    updatePlayButtons(true);
                    resumePlay2();
                }
                break;
            case R.id.tv_record:
            case R.id.recordLS:
                clickRecord();
                break;
            case R.id.tv_photo:
            case R.id.photoLS:
                takePhoto();
                break;
            case R.id.splayer:/**点击播放区域，切换显示/隐藏右上控制按钮，控制条*/
                toggleControls();
                break;
            // Stopping first saves the current position and disables the buttons. shiftDate then
            // moves date one day, and loadDayRecords fetches the new day.
            case R.id.tv_pre_day:
                stopPlayback();
                shiftDate(date, "pre");
                loadDayRecords();
                break;
            case R.id.tv_select_day:
            case R.id.tv_select_dayLS:
                datePickerPopup.show(calendar);
                break;
            case R.id.tv_next_day:
                stopPlayback();
                shiftDate(date, "next");
                loadDayRecords();
                break;
        }
    }

    @Override
    public void onSeekTo(long offset) {
        playAt(date.getTime() + offset);
    }

    /**
     * 结束播放视频
     */
    @Override
    public void onStop2() {
        if (getActivity() == null) {
            return;
        }
        // Saves the position before stopPlayback, which repeats the same parse.
        try {
            seekTimeMillis = dateTimeFormat.parse((String) timeLineView.getTime()).getTime();
            Logger2.debug().log((Object) ("tlv_play_speed_state.getTime() = " + seekTimeMillis));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debugWarn().log(e);
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading view is shown only when the saved point is more than 1000 ms before
                // lastRecordTime. For example, with a saved point at 10:00:00 and the last record
                // at 10:00:05 it shows; at 10:00:04.5 it does not.
                if (seekTimeMillis + 1000 < lastRecordTime) {
                    loadStateView.setLoadingState();
                }
            }
        });
        stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Removing the pending replay keeps it from firing after the fragment has stopped.
        messageHandler.removeCallbacks(playAtSavedTimeRunnable);
        suspendPlayback();
        super.onStop();
    }

    /**
     * Pauses the orientation controller and hides the surface. Only when a card is available does
     * it set shouldResume and stop playback, so that resumePlay2 can replay from the saved point.
     */
    public void suspendPlayback() {
        if (ysController != null) {
            ysController.pause();
        }
        hideSurface();
        if (sdcardAvailable) {
            shouldResume = true;
            // resume playing on restart
            stopPlayback();
        }
    }


    /**
     * 隐藏 sdcard video 播放切换时，surface 还保持在界面上的解决办法
     */
    public void hideSurface() {
        Logger2.debug().log((Object) "hide sdcard video surfaceview");
        surfaceViewLayout.setVisibility(View.GONE);
        player.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // stopPlayback runs before releaseResources because it uses timeLineView, which
        // releaseResources sets to null.
        stopPlayback();
        super.onDestroy();
        releaseResources();
    }

    /**
     * Posted to the UI thread so callers on other threads can use it; getActivity must be non-null
     * when it is called.
     */
    private void setControlsEnabled(final boolean enabled) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoText.setEnabled(enabled);
                playText.setEnabled(enabled);
                recordText.setEnabled(enabled);

                landscapePhotoImage.setEnabled(enabled);
                landscapePlayImage.setEnabled(enabled);
                landscapeRecordImage.setEnabled(enabled);
            }
        });
    }


    private void clickRecord() {
        playerView.clickRecord();
    }

    /**
     * 计算chronometer的位置、宽高
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The field is set before applyOrientationLayout because that method and the show/hide
        // helpers read it.
        orientation = newConfig.orientation;
        applyOrientationLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Landscape moves the chronometer, time line and time text to the bottom, hides the day and
     * action bars and the activity title bar, shows the landscape title bar, and schedules an
     * auto-hide in 3 s. Portrait restores the bars, cancels that pending auto-hide and puts the
     * time line under the surface.
     */
    private void applyOrientationLayout(){
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //Chronometer放置在底部中间
            RelativeLayout.LayoutParams chronometerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chronometerLayout.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2) ;
            chronometerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            chronometerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(chronometerLayout);
            timeLineView.getScrollView().setPauseState(paused);

            //时间条放置在底部
            RelativeLayout.LayoutParams timelineLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timelineLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeLineView.setLayoutParams(timelineLayout);
            //playTimeText放置在中间（播放时间条上方）
            RelativeLayout.LayoutParams playTimeTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            playTimeTextLayout.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            playTimeTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            playTimeTextLayout.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(playTimeTextLayout);
            playTimeText.setVisibility(View.VISIBLE);

            daySelectLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            ((DanaleVideoRecordActivity) activity).getTitleBar().setVisibility(View.GONE);
            landscapeTitleBar.setVisibility(View.VISIBLE);
            coverImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            fullScreenButton.setVisibility(View.GONE);
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BUTTONS,3000);
        } else {
            RelativeLayout.LayoutParams chronometerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chronometerLayout.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
            chronometerLayout.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            chronometerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            chronometer.setLayoutParams(chronometerLayout);

            daySelectLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            ((DanaleVideoRecordActivity) activity).getTitleBar().setVisibility(View.VISIBLE);
            landscapeTitleBar.setVisibility(View.GONE);
            messageHandler.removeMessages(MSG_HIDE_TITLE_BUTTONS);

            // Uses the height captured by observeLayoutSize; before the first layout pass this is
            // 0.
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,this.surfaceHeight);
            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.bar_rl);
            coverImage.setLayoutParams(relativeLayoutParams);
            timeLineView.getScrollView().setPauseState(paused);
            timeLineView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams timelineLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.timeline_view_height));
            timelineLayout.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            timeLineView.setLayoutParams(timelineLayout);
            //playTimeText放置在中间（播放时间条上方）
            RelativeLayout.LayoutParams playTimeTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            playTimeTextLayout.bottomMargin = getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
            playTimeTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            playTimeTextLayout.addRule(RelativeLayout.ABOVE, R.id.tlv_play_speed_state);
            playTimeText.setLayoutParams(playTimeTextLayout);
            playTimeText.setVisibility(View.VISIBLE);
        }
    }
    /**横屏模式下，隐藏标题栏*/
    private void hideTitleBar() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        // Slides the bar up by its own height and ends with it gone; it does nothing in portrait.
        slideView(landscapeTitleBar, 0, 0, 0, -landscapeTitleBar.getHeight(), View.GONE);
    }

    /**横屏模式下显示标题栏*/
    private void showTitleBar() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        // The bar becomes visible only when the animation ends, and only if the screen is still
        // landscape, so rotating during the slide does not leave it visible in portrait.
        int height = landscapeTitleBar.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE){
                    landscapeTitleBar.setVisibility(View.VISIBLE);
                }
            }
        });
        landscapeTitleBar.startAnimation(animation);
    }
    private void showTimeLine() {
        if (timeLineView == null){
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        // The height is final because the listener reads it to lift the time text above the
        // incoming time line as the animation starts.
        final int timeLineHeight = timeLineView.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, timeLineHeight, 0);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                RelativeLayout.LayoutParams playTimeTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                playTimeTextLayout.bottomMargin = timeLineHeight+getResources().getDimensionPixelSize(R.dimen.play_time_text_bottom_margin);
                playTimeTextLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                playTimeTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                playTimeText.setLayoutParams(playTimeTextLayout);
                playTimeText.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                timeLineView.setVisibility(View.VISIBLE);
            }
        });
        timeLineView.startAnimation(animation);
    }

    private void hideTimeLine() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            return;
        }
        if (timeLineView == null){
            return;
        }
        // When the slide ends in landscape, the time line is gone and the time text drops to the
        // bottom margin; if the screen has rotated to portrait by then, nothing changes.
        int timeLineHeight = timeLineView.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, timeLineHeight);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT){
                    return;
                }
                timeLineView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams playTimeTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                playTimeTextLayout.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_x2);
                playTimeTextLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                playTimeTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                playTimeText.setLayoutParams(playTimeTextLayout);
                playTimeText.setVisibility(View.VISIBLE);
            }
        });
        timeLineView.startAnimation(animation);
    }

    private void toggleControls() {
        // In portrait, fast repeated clicks are ignored and the full-screen button toggles. In
        // landscape, any pending auto-hide is cancelled first so it cannot hide controls that were
        // just shown, then a new one is scheduled after showing.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (ClickUtil.isFastClick()){
                return;
            }
            if (View.GONE == fullScreenButton.getVisibility()) {
                showFullScreenButton();
            } else {
                hideFullScreenButton();
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            messageHandler.removeMessages(MSG_HIDE_TITLE_BUTTONS);
            if (landscapeTitleBar.getVisibility() == View.VISIBLE){
                hideTitleBar();
                hideTimeLine();
            } else {
                showTitleBar();
                showTimeLine();
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BUTTONS,3000);
            }
        }
    }
    /**首次进来，找到surfaceView高度*/
    private void observeLayoutSize() {
        // A one-time listener that removes itself on the first layout and records the player's
        // height.
        player.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                player.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                surfaceHeight = player.getHeight();
                int width = player.getWidth();
            }
        });
    }

    public void clickFullScreen() {
        // Reuses whatever click handling the landscape full-screen button has.
        landscapeFullScreenButton.performClick();
    }

    private void takePhoto() {
        // A capture is requested only while playing; otherwise it just logs.
        if (playing) {
            //拍照
            playerView.capture();
        } else {
            Logger2.debug().log((Object) "需要在视频播放的过程中才能拍照");
        }
    }
    private void initTimeUpdateCallback() {
        // Mirrors each time string reported by the time line into playTimeText.
        timeUpdateCallback = new TimeLineView.UpdateTimeCallback() {
            @Override
            public void onTimeUpdated(String time) {
                playTimeText.setText(time);
            }
        };
    }

    private void initScrollListener() {
        // When the time line is scrolled to a point with no recording, the loading state is
        // cleared and a toast is shown.
        scrollOutsideListener = new CustomerScrollView.OnOutSideScrollListener() {
            @Override
            public void onOutSideScroll(long time) {
                // 滑动到的时间点没有录像时提示
                loadStateView.setLoadSuccessState();
                ToastUtil.showToastResId(R.string.current_time_no_video);
            }
        };
    }

    private void initTouchListener() {
        // A touch pauses the landscape auto-hide and lifting the finger restarts the 3 s
        // countdown.
        scrollTouchListener = new CustomerScrollView.OnScrollTouchListener() {
            @Override
            public void onScrollTouch(MotionEvent event) {
                //触摸时间条时暂不隐藏，抬起后延时隐藏
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playTimeText.setVisibility(View.VISIBLE);
                    messageHandler.removeMessages(MSG_HIDE_TITLE_BUTTONS);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    messageHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BUTTONS,3000);
                }
            }
        };
    }

    /**
     * 隐藏全屏按钮
     */
    private void hideFullScreenButton() {
        // Saves the button's x before sliding it out; showFullScreenButton starts from that same
        // offset and slides back to 0.
        if (fullScreenButton.getVisibility() == View.VISIBLE) {
            fullScreenButtonX = fullScreenButton.getX();
            slideView(fullScreenButton, 0, fullScreenButtonX, 0, 0, View.GONE);
        }
    }

    /**
     * 显示全屏按钮
     */
    private void showFullScreenButton() {
        // If the button has never been hidden, fullScreenButtonX is still 0 and the button appears
        // without moving. When the animation ends, any pending hide is replaced with a fresh 3 s
        // one.
        TranslateAnimation animation = new TranslateAnimation(fullScreenButtonX, 0, 0, 0);
        animation.setDuration(500);//动画持续时间
        animation.setRepeatCount(0);//重复次数
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullScreenButton.setVisibility(View.VISIBLE);
                messageHandler.removeMessages(MSG_HIDE_FULLSCREEN_BUTTON);
                if (fullScreenButton.getVisibility() == View.VISIBLE) {
                    messageHandler.sendEmptyMessageDelayed(MSG_HIDE_FULLSCREEN_BUTTON, 3000);
                }
            }
        });
        fullScreenButton.startAnimation(animation);
    }
    @Override
    public void selectDay(int[] realTime) {
        // setSelectedDate treats realTime as year, 1-based month and day, in that order.
        setSelectedDate(realTime[0], realTime[1], realTime[2]);
    }
    private void releaseResources() {
        // Drops the references held by this fragment; System.gc only asks the runtime to collect.
        ysController = null;
        if (controllerRef != null) {
            controllerRef.clear();
            controllerRef = null;
        }
        if (recordInfoListRef != null) {
            recordInfoListRef.clear();
            recordInfoListRef = null;
        }
        sdcardContentLayout = null;
        timeLineView = null;
        System.gc();
    }
    public void showSurface() {
        // Does nothing when there is no usable card; the null checks keep it safe to call before
        // the views exist.
        if (sdcardAvailable) {
            if (surfaceViewLayout != null) {
                surfaceViewLayout.setVisibility(View.VISIBLE);
            }
            if (player != null){
                player.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void showBaseInfo(GetBaseInfoResponse resp) {
        super.showBaseInfo(resp);
        // A card size above zero counts as a card being present and starts the request for the
        // current day's records; 0 or below shows the no-card screen instead.
        if (resp.getSdc_size() > 0) {
            Logger2.debug().log((Object) "摄像头有sd卡");
            sdcardAvailable = true;
            showSdcardNavIcon();
            playTimeText.setVisibility(View.VISIBLE);
            recordPresenter.startRecording(year, month, day,1);
        } else {
            showNoSdcard();
        }
    }
    private void showSdcardNavIcon() {
        // hasSdcard becomes true even when the nav icon is not shown because the tab or image is
        // missing.
        ImageView imageView = ((DanaleVideoRecordActivity) getActivity()).loadDevice();
        if (imageView != null && isVideoTabSelected()) {
            imageView.setImageResource(R.drawable.btn_navbar_setting_black);
            imageView.setVisibility(View.VISIBLE);
        }
        hasSdcard = true;
    }

    /**无SD卡或读取SD卡状态失败时显示*/
    private void showNoSdcard() {
        Logger2.debug().log((Object) "摄像头无sd卡");
        sdcardAvailable = false;
        dismissLoadingDialog();
        noSdcardLayout.setVisibility(View.VISIBLE);
        noSdcardText.setTextSize(20);
        if (sdcardContentLayout != null) {
            sdcardContentLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void showError(Throwable e) {
        super.showError(e);
        Logger2.debug().warn("获取摄像头sd状态失败");
        showNoSdcard();
    }

    @Override
    protected void onNoRecords() {
        super.onNoRecords();
        showNoRecordDay();
        dismissLoadingDialog();
        if (timeLineView != null) {
            timeLineView.setRecordInfoList(new ArrayList<CloudRecordInfo>());
        }
    }

    @Override
    protected void onRecordsAvailable() {
        super.onRecordsAvailable();
        onRecordListLoaded();
    }

    @Override
    public void showSdRecordDevice(SdRecordDevice device) {
        super.showSdRecordDevice(device);
        playerView.setSdRecordData(device);
        playerView.prepare();
        playerView.startVideo();
    }

    @Override
    public void onSingleClick(String tag) {
        super.onSingleClick(tag);
        toggleControls();
    }
}
