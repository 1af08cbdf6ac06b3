/*
 * Builds the music screen in code: a column of device name, song title, singer and play state,
 * above a row of four equal buttons. One MusicControlPresenter gets this activity as both its
 * event callback and its music callback. The buttons drive the presenter, onResume re-reads device
 * and song status each time the page returns, and onDestroy releases the presenter. The callbacks
 * feed the view: onProgress fills the title and singer and keeps the song for the play button,
 * onSelected shows the state, and onEvent toasts failures. The Wi-Fi transfer button starts a
 * separate LocalMusicPresenter whose URL answer opens the transfer page.
 */
package com.zenlavex.homemate.device.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.IntentKeys;
import com.zenlavex.homemate.device.music.local.LocalMusicPresenter;
import com.zenlavex.homemate.device.music.local.MusicContract;
import com.zenlavex.homemate.device.music.local.WiFiTransferSongsActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * The music screen of a MixPad ("device" extra) whose music service is usable: the song that
 * plays (title, singer) and play, pause and next through {@link MusicControlPresenter}, as
 * MusicStatusBar plays (onMusicChanged) and pauses (onReady). MusicStatusBar opens it once
 * MusicServiceManager.checkMusicEnabled answers true, MusicManagerActivity with the music tag of
 * the category tapped (IntentKeys.musicTag), whose songs the MixPad then plays. Its Wi-Fi
 * transfer button opens the MixPad's song upload service (LocalMusicPresenter.play) and, once the
 * MixPad names its address, WiFiTransferSongsActivity with it.
 */
public class HMMusicActivity extends BaseActivity implements MusicCallbacks.MusicEventCallback,
        MusicCallbacks.EventCallback {

    private Device device;
    private MusicControlPresenter presenter;
    private TextView titleView;
    private TextView singerView;
    private TextView stateView;
    /**
     * Last song reported by onProgress. It is null until the first report, and the play button
     * passes it on as it is.
     */
    private Music music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        // Returning here leaves the presenter null, which is why onResume, onClick and onDestroy
        // check it before use.
        if (device == null) {
            Logger2.getDeviceLogger().logError("device is null");
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView nameView = addText(root);
        nameView.setText(device.getDeviceName());
        titleView = addText(root);
        titleView.setId(R.id.song_title);
        singerView = addText(root);
        singerView.setId(R.id.singer_name);
        stateView = addText(root);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, R.id.tv_play, "play");
        addButton(buttons, R.id.btn_play_or_pause, "pause");
        addButton(buttons, R.id.btn_next, "next");
        addButton(buttons, R.id.tv_change_music, "Wi-Fi transfer");
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // The activity is passed twice because it implements both MusicCallbacks interfaces the
        // presenter reports to.
        presenter = new MusicControlPresenter(this, device, this, this);
        String tag = getIntent().getStringExtra(IntentKeys.musicTag);
        // With no tag nothing is started; the page only shows and controls what already plays.
        if (tag != null) {
            presenter.playTag(tag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the status is read once at open and again after every
        // return to the page.
        if (presenter != null) {
            presenter.initDeviceStatus(device);
            presenter.refreshSongStatus();
        }
    }

    private TextView addText(LinearLayout parent) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        parent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    private void addButton(LinearLayout parent, int id, String text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        // All four buttons share this activity as listener; onClick routes them by the ids set
        // here.
        button.setOnClickListener(this);
        // Zero width with weight 1 splits the row into four equal parts.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (presenter == null) {
            return;
        }
        int id = v.getId();
        // As MusicStatusBar does: onMusicChanged plays the song, onReady pauses; onPlay sends next.
        if (id == R.id.tv_play) {
            // Before any onProgress report, music is null and is passed to the presenter as null.
            presenter.onMusicChanged(music);
        } else if (id == R.id.btn_play_or_pause) {
            presenter.onReady();
        } else if (id == R.id.btn_next) {
            presenter.onPlay();
        } else if (id == R.id.tv_change_music) {
            openWiFiTransfer();
        }
    }

    private void openWiFiTransfer() {
        // A new LocalMusicPresenter is made on each tap; only its URL answer is used, and state
        // changes are ignored.
        new LocalMusicPresenter(mAppContext, device, new MusicContract.MusicCallback() {
            @Override
            public void onUrlReady(String url) {
                // A failed open names no host ("http://:0").
                if (isFinishingOrDestroyed() || url.startsWith("http://:")) {
                    return;
                }
                Intent intent = new Intent(HMMusicActivity.this, WiFiTransferSongsActivity.class);
                intent.putExtra("device", device);
                // The transfer page gets the MixPad and the address the MixPad reported.
                intent.putExtra(IntentKeys.address, url);
                startActivity(intent);
            }

            @Override
            public void onStateChanged(int state) {
            }
        }).play();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Released before super.onDestroy so the presenter stops reporting into a page that is
            // going away.
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProgress(Music music, long progress) {
        // A null song keeps the last title and singer. The progress value is not shown.
        if (music != null) {
            this.music = music;
            titleView.setText(music.getTitle());
            singerView.setText(music.getSinger());
        }
    }

    @Override
    public void onStatusChanged(int mode) {
    }

    /**
     * The play status (MusicControlPresenter hands it on here, as to MusicStatusBar): 1 playing.
     */
    @Override
    public void onSelected(int playStatus) {
        // For example, 1 shows the playing text, and 0 or any other value shows the not-playing
        // text.
        stateView.setText(playStatus == 1 ? R.string.playing : R.string.not_playing);
    }

    @Override
    public void onFavoriteStateChanged(boolean isFavorite, int length) {
    }

    @Override
    public void onListUpdated(List<String> musicList) {
    }

    /**
     * MusicControlPresenter hands the play mode on here, no error.
     */
    @Override
    public void onError(int playMode) {
    }

    @Override
    public void onCountChanged(int size) {
    }

    @Override
    public void onFavoriteChanged(QueryFavorite favorite, boolean isFavorite) {
    }

    @Override
    public void onEvent(BaseEvent event) {
        // A failed control shows its error code.
        if (event != null && !event.isSuccess()) {
            // Successful events are ignored; only failures show their result code.
            ToastUtil.showErrorCode(event.getResult());
        }
    }
}
