/*
 * Builds the bottom bar that shows the current song's cover, title and singer, a circular progress
 * control, and a tap area that opens the music screen. A MusicControlPresenter is given this bar
 * as both of its callbacks. A SongTimerManager ticks the progress, and its ticks reach the
 * progress bar through the handler. Toggling the circle calls the presenter's onMusicChanged or
 * onReady and shows the navigation bar's loading spinner, which onEvent cancels. release must be
 * called when done, to drop pending messages and to release the presenter and the timer.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.device.HopeMusic.widget.CircleImageView;
import com.zenlavex.homemate.device.HopeMusic.widget.CircleProgressBar;
import com.zenlavex.homemate.device.music.HMMusicActivity;
import com.zenlavex.homemate.device.music.MusicCallbacks;
import com.zenlavex.homemate.device.music.MusicControlPresenter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.MusicStatusCache;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * MixPad底部状态栏
 */
public class MusicStatusBar implements View.OnClickListener, SongTimerManager.OnPlayProgress, CircleProgressBar.StateChangeListener, MusicCallbacks.EventCallback, MusicCallbacks.MusicEventCallback {

    /**
     * 进度消息
     */
    private static final int MSG_PROGRESS = 1;

    /**
     * 完成消息
     */
    private static final int MSG_FINISH = 2;

    private LinearLayout container;

    private View statusBarView;

    private Activity activity;
    private NavigationBar navigationBar;

    private Device device;

    private CircleProgressBar progressBar;
    private RelativeLayout playLayout;
    private TextView titleView, singerView;

    private CircleImageView coverImage;

    /**
     * Reports back through playProgress and playFinish, as wired in the constructor; release sets
     * it to null.
     */
    private SongTimerManager songTimerManager;

    private MusicControlPresenter musicController;
    /**
     * The last song passed to onProgress; stateChange hands it to the presenter, so it stays null
     * until the first progress report.
     */
    private Music music;

    public MusicStatusBar(Activity activity, LinearLayout container, Device device) {
        this.activity = activity;
        this.device = device;
        this.container = container;

        // The theme color string is parsed once and used for both the bound color and the progress
        // color of the circle.
        int baseColor = Color.parseColor(AppSettingUtil.getTopicColor());
        songTimerManager = new SongTimerManager();
        songTimerManager.initPlay();
        // The handler field is initialized before this constructor body runs, so any tick from
        // here on already has a handler to post to.
        songTimerManager.setOnPlayProgress(this);

        musicController = new MusicControlPresenter(activity, this.device, this, this);

        statusBarView = LayoutInflater.from(activity).inflate(R.layout.view_music_status_bar, null, false);
        // This progress bar id comes from a different library's R class than the other views of
        // the same layout.
        progressBar = (CircleProgressBar) statusBarView.findViewById(com.danale.cloud.R.id.progressBar);
        progressBar.setBound_color(baseColor);
        progressBar.setProgress_color(baseColor);

        playLayout = (RelativeLayout) statusBarView.findViewById(R.id.play_rl);
        titleView = (TextView) statusBarView.findViewById(R.id.song_title);
        singerView = (TextView) statusBarView.findViewById(R.id.singer_name);
        coverImage = (CircleImageView) statusBarView.findViewById(R.id.song_img);

        progressBar.setStateChangeListener(this);
        playLayout.setOnClickListener(this);

        // The container is emptied first, so the status bar becomes its only child.
        if (container != null) {
            container.removeAllViews();
            container.addView(statusBarView);
        }
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    /**
     * 刷新数据，包括底部音乐控制的状态
     */
    public void refresh() {
        // Re-reads the device state and song status through the presenter; after release the
        // presenter is null and this does nothing.
        if (musicController != null) {
            musicController.initDeviceStatus(device);
            musicController.refreshSongStatus();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play_rl) {
            // The check may answer at once from the cache, later after network requests, or not at
            // all. A true result opens HMMusicActivity, and false opens the page MusicUtils picks
            // from the cached status.
            MusicServiceManager.checkMusicEnabled(device, new TagSelectListener() {
                @Override
                public void onSelectChanged(boolean isSelected) {
                    if (isSelected) {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        intent.setClass(activity, HMMusicActivity.class);
                        activity.startActivity(intent);
                    } else {
                        MusicStatus musicStatus = MusicStatusCache.getStatus(device.getUid());
                        MusicUtils.openMusicPage(activity, device, musicStatus);
                    }
                }
            });
        }
    }

    @Override
    public void onProgress(Music music, long curPosition) {
        if (music != null) {
            this.music = music;
            Logger2.getDeviceLogger().logInfo("song=" + music.toString());

            if (IdValidator.isEmpty(music.getImageUrl())) {
                coverImage.setImageResource(R.drawable.music_record_default);
            } else {
                Object url = coverImage.getTag();
                // The view tag is compared with the new URL so the same cover is not loaded again;
                // a missing or non-string tag counts as empty and forces a load.
                String oldUrl = (url != null && url instanceof String) ? (String) url : null;
                if (IdValidator.isEmpty(oldUrl) ||
                        (!IdValidator.isEmpty(oldUrl) && !oldUrl.equals(music.getImageUrl()))) {
                    ImageLoader.getInstance().displayImage(music.getImageUrl(), coverImage);
                }

            }

            String singerName = music.getSinger();
            String name = music.getTitle();

            Logger2.getDeviceLogger().logInfo("singerName=" + singerName + "name=" + name);
            singerView.setText(singerName);
            titleView.setText(name);

            titleView.setTextColor(activity.getResources().getColor(R.color.black));
            singerView.setVisibility(View.VISIBLE);

            // Checking the circle, setting its progress and max, and then restarting the timer
            // with the duration and position keeps the ring and the timer in step with the
            // reported song.
            progressBar.setChecked(true);
            progressBar.setProgress(curPosition);
            progressBar.setMax(music.getDuration());
            songTimerManager.setMaxAndCurrentProgress(music.getDuration(), curPosition);
            songTimerManager.reStart();
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
        // Every event, successful or not, ends the loading spinner shown by stateChange.
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar();
        }
        if (event != null && !event.isSuccess()) {
            ToastUtil.showErrorCode(event.getResult());
            // A failed event shows its result as a toast; a null device or a result code of 30
            // also closes the activity.
            if (device == null || event.getResult() == 30) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onSelected(int state) {
        // State 1 restarts the timer and checks the circle; any other value pauses the timer and
        // unchecks it.
        if (state == 1) {
            //开始或者重新开始
            songTimerManager.reStart();
        } else {
            songTimerManager.pausePlay();
        }
        if (progressBar != null) {
            progressBar.setChecked(state == 1);
        }
    }

    @Override
    public void playProgress(long currentPosition) {
        // Both tick callbacks only post messages; the handler then updates the progress bar on the
        // Looper of the thread that built this bar.
        Message message = handler.obtainMessage(MSG_PROGRESS);
        message.obj = currentPosition;
        handler.sendMessage(message);
    }

    @Override
    public void playFinish() {
        Message message = handler.obtainMessage(MSG_FINISH);
        handler.sendMessage(message);
    }

    @Override
    public void stateChange(boolean clock_state) {
        // True asks the presenter to act on the last song from onProgress, and false calls
        // onReady; both show the loading spinner until onEvent cancels it.
        if (clock_state) {
            if (musicController != null) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
                musicController.onMusicChanged(music);
            }
        } else {
            if (musicController != null) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
                musicController.onReady();
            }
        }
    }

    @Override
    public void onStatusChanged(int state) {

    }

    @Override
    public void onFavoriteStateChanged(boolean successOrFail, int changeCode) {

    }

    @Override
    public void onListUpdated(List<String> list) {

    }

    @Override
    public void onCountChanged(int total) {

    }

    @Override
    public void onFavoriteChanged(QueryFavorite queryFavorite, boolean changeFavorite) {

    }

    @Override
    public void onError(int errorCode) {

    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread constructing
     * this bar. A Long in msg.obj sets the progress, and MSG_FINISH ends the ring.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (msg.obj != null) {
                        long time = (Long) msg.obj;
                        progressBar.setProgress(time);
                    }
                    break;
                case MSG_FINISH:
                    progressBar.finsh();
                    break;
            }
        }
    };

    /**
     * Pending messages are dropped first so no queued tick reaches the bar afterwards. The
     * presenter and the timer are then released and set to null, so a second call skips them.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (musicController != null) {
            musicController.detachView();
            musicController.unregisterListener();
            musicController = null;
        }

        if (songTimerManager != null) {
            songTimerManager.release();
            songTimerManager = null;
        }
    }
}
