/*
 * A quick-control dialog for a background-music device. Creating it picks one of three layouts by
 * screen height, registers the fragment on the MusicContext singleton as server-status and control
 * listener, points it at the device, logs in and starts a SongTimerManager that reports local
 * playback progress. Device and timer callbacks write into playerStatus and post messages to the
 * handler, which applies every view change on its looper and only while the fragment is attached.
 * The normal sequence is: login succeeds, a status query is sent after 1000 ms, musicStatus
 * arrives, and MSG_STATUS fills the song views and restarts the timer from zero. Clicks turn into
 * HopeCmd commands sent through sendCommand. Dismissing the dialog clears pending messages,
 * detaches both listeners and stops the timer.
 */
package com.zenlavex.homemate.device.home.fastcontrol.hopemusic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.constant.MusicConstant;
import com.zenlavex.homemate.core.SoundEffectPlayer;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicHelper;
import com.zenlavex.homemate.device.HopeMusic.MusicActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.DragProgressBar;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.AcStateChangedEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MarqueeTextView;
import com.smarthome.gynoid.R;

import de.greenrobot.event.EventBus;

public class HopeMusicFastControlFragment extends BaseFastControlFragment implements SeekBar.OnSeekBarChangeListener,
        HopeMusicHelper.OnControlListener, MusicContext.IServerStatusListener, SongTimerManager.OnPlayProgress, DragProgressBar.OnDragProgressListener {

    /**
     * Values used as msg.what for the handler below. Each code selects one UI update branch.
     */
    private static final int MSG_PLAY = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_STATUS = 3;
    private static final int MSG_MODEL = 4;
    private static final int MSG_PLAY_PROGRESS = 5;
    private static final int MSG_OFFLINE = 7;
    private static final int MSG_SET_PROGRESS = 8;
    private static final int MSG_RESET_PROGRESS = 6;//重置进度
    private static final int MSG_VOLUME = 16;
    private static final int MSG_QUERY_STATUS = 9;//查询状态

    /**
     * Compared with screenSize[1]: at least 2960 picks the big layout, at most 800 picks the small
     * one, and anything between uses the default.
     */
    private static final int BIG_PHONE_HEIGHT = 2960;
    private static final int SMALL_PHONE_HEIGHT = 800;

    private View bottomView;
    private View topView;
    private ImageView moreIcon;
    private ImageView songImage;
    private MarqueeTextView songName;
    private MarqueeTextView albumName;
    private TextView playStatusText;
    private SeekBar volumeBar;
    private DragProgressBar dragBar;
    private ImageButton prevButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    private ImageButton styleButton;
    /**
     * The last state reported by the device. Status 1 is set by start and 0 by pause or offline.
     * The volume level and play mode are also kept here and read by click handling and by the
     * handler.
     */
    private PlayerStatus playerStatus;
    private MusicContext musicContext;
    private SongTimerManager timerManager;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView;
        int[] screenSize = DeviceUtils3.getScreenSize(getActivity());
        // For example, a height of 1920 is in neither range, so the default layout is used.
        if (screenSize[1] >= BIG_PHONE_HEIGHT) {
            rootView = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control_for_big_phone, null);
        } else if (screenSize[1] <= SMALL_PHONE_HEIGHT) {
            rootView = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control_for_small_phone, null);
        } else {
            rootView = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control, null);
        }
        initViews(rootView);
        // Created before the listeners are registered, so any callback that arrives after
        // registration finds a status object.
        playerStatus = new PlayerStatus();
        musicContext = MusicContext.getInstance();
        musicContext.setServerStatusListener(this);
        musicContext.setOnControlListener(this);
        musicContext.setDevice(device);
        // Success comes back through loginCheckSuccess, which schedules the first status query.
        musicContext.loginHopeServer();

        timerManager = new SongTimerManager();
        // The timer's ticks arrive in playProgress, and the end of a song arrives in playFinish.
        timerManager.initPlay();
        timerManager.setOnPlayProgress(this);
        Dialog dialog = createDialog(rootView);
        return dialog;
    }

    protected void initViews(View rootView) {
        songName = (MarqueeTextView) rootView.findViewById(R.id.tv_songname);
        albumName = (MarqueeTextView) rootView.findViewById(R.id.tv_album);
        deviceNameView = (TextView) rootView.findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) rootView.findViewById(R.id.iv_device_icon);
        timerButton = (ImageView) rootView.findViewById(R.id.iv_bottom_timer);
        moreIcon = (ImageView) rootView.findViewById(R.id.ivMore);
        songImage = (ImageView) rootView.findViewById(R.id.ivSongImg);
        volumeBar = (SeekBar) rootView.findViewById(R.id.voice_seekbar);

        timerButton.setOnClickListener(this);
        timerButton.setVisibility(View.GONE);
        setupButton = (ImageView) rootView.findViewById(R.id.iv_bottom_setup);
        setupButton.setOnClickListener(this);
        bottomView = rootView.findViewById(R.id.view_bottom);
        topView = rootView.findViewById(R.id.view_top);
        playStatusText = (TextView) rootView.findViewById(R.id.tv_play_status);
        prevButton = (ImageButton) rootView.findViewById(R.id.btn_pre_song);
        playPauseButton = (ImageButton) rootView.findViewById(R.id.btn_play_or_pause);
        nextButton = (ImageButton) rootView.findViewById(R.id.btn_next_song);
        styleButton = (ImageButton) rootView.findViewById(R.id.btn_play_style);
        dragBar = (DragProgressBar) rootView.findViewById(R.id.dragBar);
        dragBar.setBarLineColor(getResources().getColor(R.color.gray_deep), getResources().getColor(R.color.yellow_line_color));
        dragBar.setThumbBitmap(R.drawable.icon_voice_circle);
        dragBar.setRightTextColor(getResources().getColor(R.color.gray_deep));
        bottomView.setOnClickListener(this);
        topView.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        styleButton.setOnClickListener(this);
        dragBar.setOnDragProgressListener(this);
        moreIcon.setOnClickListener(this);
        rootView.findViewById(R.id.mute_ibtn).setOnClickListener(this);
        rootView.findViewById(R.id.voice_add).setOnClickListener(this);

        songImage.setImageResource(R.drawable.pic_music);

        initVolumeBar();

        // Only family members get the settings button.
        if (!FamilyManager.isCurrentUserInFamily()) {
            setupButton.setVisibility(View.GONE);
        }
    }

    private void initVolumeBar() {
        // The topic color tints layer 1 of the volume bar's progress drawable. Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        int id = Color.parseColor(AppSettingUtil.getTopicColor());
        ((LayerDrawable) volumeBar.getProgressDrawable()).getDrawable(1).setColorFilter(id, PorterDuff.Mode.SRC_ATOP);
        volumeBar.setThumb(getResources().getDrawable(R.drawable.icon_voice_circle));
        volumeBar.setThumbOffset(0);
        volumeBar.invalidate();
        // A range of 0..150 matches device levels 0..15 times 10. For example, progress 87 sends
        // level 8, and a reported level 8 sets the bar to 80.
        volumeBar.setMax(150);
        volumeBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-points the shared MusicContext singleton at this dialog's device on each resume.
        if (musicContext != null) {
            musicContext.setDevice(device);
        }
        deviceNameView.setText(device != null ? device.getDeviceName() : "");

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, then the local cases run.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_play_or_pause: //播放-暂停
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                int status = playerStatus.getStatus();
                // Status 1 sends "pause" and any other status sends "play". The payload is
                // PLAY_STATUS_VALUES[status], so the status must be a valid index into that array;
                // for example, status 0 sends "play" with element 0.
                sendCommand(new HopeCmd(status == 1 ? "pause" : "play", MusicConstant.PLAY_STATUS_VALUES[status]));
                break;
            case R.id.btn_pre_song://前一首
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                sendCommand(new HopeCmd("prev"));
                break;
            case R.id.btn_next_song://下一首
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                sendCommand(new HopeCmd("next"));
                break;
            case R.id.btn_play_style://切换播放模式
                SoundEffectPlayer.getInstance().playSwitchSound(4);
                int model = playerStatus.getModel();
                // The current mode's value is sent. The new mode comes back through model(), which
                // updates the icon without a toast.
                sendCommand(new HopeCmd("changeMode", MusicConstant.PLAY_MODEL_VALUES[model]));
                break;
            case R.id.iv_bottom_setup://设置
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.ivMore: //进详情界面
                Intent deviceIntent = new Intent();
                deviceIntent.setClassName(getActivity(), MusicActivity.class.getName());
                deviceIntent.putExtra("device", device);
                deviceIntent.putExtra("is_home_click", true);
                getActivity().startActivity(deviceIntent);
                dismissAllowingStateLoss();
                break;
            case R.id.mute_ibtn://静音
                // Mute moves the bar to 0 at once instead of waiting for setvol.
                volumeBar.setProgress(0);
                sendCommand(new HopeCmd("volumeset", 0));
                break;
            case R.id.voice_add://音量增加
                // The bar is not changed here. It moves only when the device reports the new level
                // through setvol.
                sendCommand(new HopeCmd("volumeInc"));
                break;
            case R.id.view_top:
            case R.id.view_bottom: //取消
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private void sendCommand(HopeCmd hopeCmd) {
        if (musicContext != null) {
            musicContext.sendCmd(hopeCmd);
        }
    }

    /**
     * Maps modes 1 to 4 to their icons. Any other value leaves the icon as it was.
     */
    private void updatePlayStyle(int playModel, boolean showToast) {
        switch (playModel) {
            case 1://随机
                if (showToast) {
                    ToastUtil.showToastResId(R.string.random);
                }
                this.styleButton.setImageResource(R.drawable.btn_random_selector);
                break;
            case 2://循环
                if (showToast) {
                    ToastUtil.showToastResId(R.string.circle);
                }
                this.styleButton.setImageResource(R.drawable.btn_cycle_selector);
                break;
            case 3://单曲
                if (showToast) {
                    ToastUtil.showToastResId(R.string.single);
                }
                this.styleButton.setImageResource(R.drawable.btn_repeat_selector);
                break;
            case 4://顺序
                if (showToast) {
                    ToastUtil.showToastResId(R.string.order);
                }
                this.styleButton.setImageResource(R.drawable.btn_order_style_selector);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping all queued messages, including a delayed status query, keeps nothing from
        // running after dismissal. Nulling the singleton's listeners stops it from calling back
        // into this fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (musicContext != null) {
            musicContext.setServerStatusListener(null);
            musicContext.setOnControlListener(null);
        }
        if (timerManager != null) {
            timerManager.stopPlay();
            timerManager.release();
            timerManager.setOnPlayProgress(null);
        }
    }

    /**
     * Every view update goes through here. Messages that arrive while the fragment is not added,
     * or is detached, are only logged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded() && !isDetached()) {
                switch (msg.what) {
                    case MSG_PLAY://播放
                        // Playing resumes the local timer, and the label and button switch to
                        // offering pause.
                        timerManager.reStart();
                        playStatusText.setText(getResources().getString(R.string.pause));
                        playPauseButton.setImageResource(R.drawable.btn_pause);
                        break;
                    case MSG_PAUSE:
                        timerManager.pausePlay();
                        playStatusText.setText(getResources().getString(R.string.play));
                        playPauseButton.setImageResource(R.drawable.btn_play);

                        break;
                    case MSG_STATUS:
                        //查询到状态信息
                        MusicStatus musicStatus = (MusicStatus) msg.obj;
                        if (musicStatus != null) {
                            // A status that arrives cancels any query still waiting on its delay.
                            removeMessages(MSG_QUERY_STATUS);
                            songName.setText(musicStatus.getMusName());
                            if (!StringUtil.isEmpty(musicStatus.getMusImg())) {
                                //图片地址
                                ImageLoader.getInstance().displayImage(musicStatus.getMusImg(), songImage);
                            } else {
                                songImage.setImageResource(R.drawable.music_default);
                            }
                            // The volume comes from playerStatus, not from musicStatus, scaled by
                            // 10 to match the bar's 0..150 range.
                            int progress = playerStatus.getSetvol() * 10;
                            volumeBar.setProgress(progress);
                            albumName.setText(musicStatus.getMusAut());
                            dragBar.setRight_title(CommonUtil.timeTran(musicStatus.getMusTime()));
                            dragBar.setMax(musicStatus.getMusTime());
                            // The timer is reset to the song's length at position 0 and restarted.
                            // A later MSG_SET_PROGRESS corrects the position.
                            timerManager.setMaxAndCurrentProgress(musicStatus.getMusTime(), 0L);
                            timerManager.reStart();
                        }
                        break;
                    case MSG_VOLUME:
                        volumeBar.setProgress(playerStatus.getSetvol() * 10);
                        break;
                    case MSG_MODEL://播放模式
                        int model = playerStatus.getModel();
                        updatePlayStyle(model, false);
                        break;
                    case MSG_PLAY_PROGRESS://播放进度
                        // The object is a boxed Long posted by playProgress, and the cast unboxes
                        // it.
                        long currentProgress = (long) msg.obj;
                        dragBar.setProgress(currentProgress);
                        break;
                    case MSG_RESET_PROGRESS:
                        dragBar.setProgress(0L);
                        break;
                    case MSG_OFFLINE://设备下线不能控制
                        ToastUtil.showToast(getActivity().getString(R.string.device_offline));
                        break;
                    case MSG_SET_PROGRESS:
                        long progress = (long) msg.obj;
                        timerManager.setcurrentProgress(progress);
                        break;
                    case MSG_QUERY_STATUS:
                        MusicContext.getInstance().queryMusicStatus();
                        break;
                }
            } else {
                Logger2.getCommDebugLogger().logWarn("Fragment is destory or isDetached");
            }
        }
    };

    @Override
    public void loginCheckSuccess(long param) {
        Logger2.getModuleLogger().logInfo("延时1000ms获取设备状态");
        // The query waits 1000 ms after login succeeds, and a status that arrives first cancels it
        // in MSG_STATUS.
        handler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, 1000);
    }

    @Override
    public void deviceNoExist(String orvNo) {
        if (isAdded()) {
            dismissAllowingStateLoss();
            Logger2.getModuleLogger().logInfo("背景音乐不存在退出界面");
            // An AcStateChangedEvent is posted on EventBus once the dialog has been dismissed for
            // an unbound device.
            EventBus.getDefault().post(new AcStateChangedEvent());
            ToastUtil.showToast(getActivity().getResources().getString(R.string.device_no_bind));
        }
    }

    @Override
    public void effect(int param) {

    }

    @Override
    public void locale(int param) {

    }

    @Override
    public void mute(boolean param) {

    }

    @Override
    public void musicStatus(MusicStatus param) {
        // Hands the status to the handler so the song views are filled on its looper.
        Message msg = handler.obtainMessage(MSG_STATUS);
        msg.obj = param;
        handler.sendMessage(msg);
    }

    @Override
    public void netError() {

    }

    @Override
    public void next() {
        // The panel has moved to another song: its status names it.
        handler.sendEmptyMessage(MSG_QUERY_STATUS);
    }

    @Override
    public void pre() {
        // Moving to the previous song also re-queries the status to show the new song.
        handler.sendEmptyMessage(MSG_QUERY_STATUS);
    }

    @Override
    public void source(int param) {

    }

    @Override
    public void start() {
        //设置播放状态,并更新界面
        playerStatus.setStatus(1);
        // The status is set before posting, so a play/pause click made after this callback already
        // sees the new state.
        Message msg = handler.obtainMessage(MSG_PLAY);
        handler.sendMessage(msg);
    }

    @Override
    public void pause() {
        //设置暂停状态,并更新界面
        playerStatus.setStatus(0);
        Message msg = handler.obtainMessage(MSG_PAUSE);
        handler.sendMessage(msg);
    }

    @Override
    public void play(int param) {
        // Stores the value only. No view reflects it.
        if (playerStatus != null) {
            playerStatus.setPlay(param);
        }
    }

    @Override
    public void progress(long param) {
        Message msg = handler.obtainMessage(MSG_SET_PROGRESS);
        msg.obj = param;
        handler.sendMessage(msg);

    }

    @Override
    public void setvol(int param) {
        if (playerStatus != null) {
            playerStatus.setSetvol(param);
        }
        // The message is posted even if playerStatus is missing.
        handler.sendEmptyMessage(MSG_VOLUME);
    }

    @Override
    public void model(int param) {
        //播放模式发生改变，设置播放模式并更新界面
        if (playerStatus != null) {
            playerStatus.setModel(param);
        }
        Message msg = handler.obtainMessage(MSG_MODEL);
        handler.sendMessage(msg);
    }

    @Override
    public void deviceOffline(String orvNo) {
        // Offline is handled as a pause first, then the offline toast, and the handler processes
        // the two in that order.
        playerStatus.setStatus(0);
        Message msg = handler.obtainMessage(MSG_PAUSE);
        handler.sendMessage(msg);
        handler.sendEmptyMessage(MSG_OFFLINE);
    }

    @Override
    public void volumnDesc() {

    }

    @Override
    public void volumnInc() {

    }

    @Override
    public void playProgress(long param) {
        // Local timer ticks only move the drag bar. They send nothing to the device.
        Message msg = handler.obtainMessage(MSG_PLAY_PROGRESS);
        msg.obj = param;
        handler.sendMessage(msg);
    }

    @Override
    public void playFinish() {
        // At the end of a song, the drag bar returns to 0 until the next status arrives.
        handler.sendEmptyMessage(MSG_RESET_PROGRESS);
    }

    @Override
    public void onProgressChange(long progress) {
        // Before playerStatus exists, a drag does nothing.
        if (null == playerStatus) {
            return;
        }
        // The local timer jumps at once, then the position is sent with the "music_play_position"
        // command.
        timerManager.setcurrentProgress(progress);
        //发送拖动进度的指令
        HopeCmd setProgressCmd = new HopeCmd("music_play_position", progress);
        sendCommand(setProgressCmd);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the release of the thumb sends a volume, as progress divided by 10. For example,
        // 150 sends level 15 and 9 sends level 0.
        HopeCmd volumeCmd = new HopeCmd("volumeset", seekBar.getProgress() / 10);
        sendCommand(volumeCmd);
    }
}
