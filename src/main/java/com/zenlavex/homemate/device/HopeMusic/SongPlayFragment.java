/*
 * Builds the play screen in code: song and singer labels above three keys. The play key sends
 * pause or play depending on the playing flag, and that flag follows the panel: musicStatus sets
 * it from the status value, start and play set it, and pause clears it. Each change is posted to
 * the main handler and drawn by showStatus. Playing a song, or moving to the previous or next one,
 * asks for a fresh status, so the labels change once the cloud answers. Back asks MusicActivity
 * for the list page.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

/**
 * The play page of the music screen: the current song and its singer, and the previous,
 * play/pause and next keys, which send their commands to the panel. Back returns to the list.
 */
public class SongPlayFragment extends BaseFragment {
    /**
     * Status value of a playing panel; any other value is paused or stopped.
     */
    private static final int STATUS_PLAYING = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView songView;
    private TextView singerView;
    private Button playButton;
    private OnCmdSendListener onCmdSendListener;
    private MusicStatus musicStatus;
    /**
     * Tracks the panel, not the key: a tap only sends the command, and the flag changes when the
     * panel's answer arrives through start, pause, play or musicStatus.
     */
    private boolean playing;

    public void setOnCmdSendListener(OnCmdSendListener onCmdSendListener) {
        this.onCmdSendListener = onCmdSendListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        songView = new TextView(getActivity());
        songView.setGravity(Gravity.CENTER);
        content.addView(songView);
        singerView = new TextView(getActivity());
        singerView.setGravity(Gravity.CENTER);
        content.addView(singerView);

        LinearLayout keys = new LinearLayout(getActivity());
        keys.setOrientation(LinearLayout.HORIZONTAL);
        keys.setGravity(Gravity.CENTER);
        keys.addView(key(R.string.song_pre, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCmd(new HopeCmd("prev"));
            }
        }));
        playButton = key(R.string.play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command is chosen from the flag at tap time, so a tap before any answer has
                // arrived sends play.
                sendCmd(new HopeCmd(playing ? "pause" : "play"));
            }
        });
        keys.addView(playButton);
        keys.addView(key(R.string.song_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCmd(new HopeCmd("next"));
            }
        }));
        content.addView(keys);
        // Shows whatever status the fragment already holds when the view is created again.
        showStatus();
        return content;
    }

    private Button key(int textId, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(textId);
        button.setOnClickListener(listener);
        return button;
    }

    public void refreshMusicStatus() {
        MusicContext.getInstance().queryMusicStatus();
    }

    @Override
    public void musicStatus(final MusicStatus status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                musicStatus = status;
                // A null status keeps the last playing flag but blanks both labels.
                if (status != null) {
                    playing = status.getStatus() == STATUS_PLAYING;
                }
                showStatus();
            }
        });
    }

    @Override
    public void start() {
        setPlaying(true);
    }

    @Override
    public void play(int songId) {
        // A newly chosen song changes the name and singer, so after marking the panel as playing
        // the status is queried again.
        setPlaying(true);
        refreshMusicStatus();
    }

    @Override
    public void pause() {
        setPlaying(false);
    }

    @Override
    public void pre() {
        // The previous or next song has different labels, which only a fresh status query brings.
        refreshMusicStatus();
    }

    @Override
    public void next() {
        refreshMusicStatus();
    }

    /**
     * Callbacks can arrive on any thread, so the flag and the views are changed only on the main
     * thread.
     */
    private void setPlaying(final boolean isPlaying) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playing = isPlaying;
                showStatus();
            }
        });
    }

    private void showStatus() {
        // Callbacks can arrive before the view exists; the fields keep the state until
        // onCreateView shows it.
        if (songView == null) {
            return;
        }
        songView.setText(musicStatus != null && musicStatus.getMusName() != null ? musicStatus.getMusName() : "");
        singerView.setText(musicStatus != null && musicStatus.getMusAut() != null ? musicStatus.getMusAut() : "");
        playButton.setText(playing ? R.string.pause : R.string.play);
    }

    @Override
    public void netError() {
        ToastUtil.showToastResId(R.string.net_not_connect);
    }

    @Override
    public void offline() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (singerView != null) {
                    // The offline text replaces the singer line until the next showStatus.
                    singerView.setText(R.string.device_offline);
                }
            }
        });
    }

    @Override
    public void onBack() {
        if (getActivity() instanceof MusicActivity) {
            ((MusicActivity) getActivity()).geToListFragment();
        }
    }

    private void sendCmd(HopeCmd hopeCmd) {
        if (onCmdSendListener != null) {
            onCmdSendListener.sendCmd(hopeCmd);
        }
    }
}
