/*
 * Quick-control dialog for a music player, built in code: the name, the play state, and play,
 * pause and next buttons. The presenter exists only when the inherited device field is set in
 * onCreate, and it asks for device and song status at once. Its callbacks keep the last reported
 * song for the play button and show the play state, and the other callbacks do nothing. Every
 * button checks the presenter first, so without a device the dialog still shows but its buttons do
 * nothing. onDestroy releases the presenter.
 */
package com.zenlavex.homemate.device.music;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Quick control of a music player (the home page's tap on a device of type 120 or 128): play,
 * pause and next through MusicControlPresenter (as MusicStatusBar: onMusicChanged plays the song
 * it reported, onReady pauses; onPlay sends next), with the play state shown under the name.
 */
public class MusicFastControlFragment extends BaseFastControlFragment implements
        MusicCallbacks.MusicEventCallback, MusicCallbacks.EventCallback {

    private MusicControlPresenter presenter;
    private TextView stateView;
    private Music music;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // device comes from BaseFastControlFragment; without it the presenter stays null for the
        // life of the fragment.
        if (device != null) {
            presenter = new MusicControlPresenter(getActivity(), device, this, this);
            // Status is asked for before the dialog views exist, so an early answer can arrive
            // while stateView is still null.
            presenter.initDeviceStatus(device);
            presenter.refreshSongStatus();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setId(R.id.fl_parent);
        root.setOrientation(LinearLayout.VERTICAL);
        // deviceNameView is an inherited field, pointed here at the view this dialog shows.
        deviceNameView = new TextView(getActivity());
        deviceNameView.setGravity(Gravity.CENTER);
        root.addView(deviceNameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // stateView is null until onCreateDialog runs; onSelected checks it for that reason.
        stateView = new TextView(getActivity());
        stateView.setGravity(Gravity.CENTER);
        root.addView(stateView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, "play", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // music is null until onProgress has reported a song, and is passed on as it
                    // is.
                    presenter.onMusicChanged(music);
                }
            }
        });
        addButton(buttons, "pause", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onReady();
                }
            }
        });
        addButton(buttons, "next", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onPlay();
                }
            }
        });
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // createDialog is inherited and wraps the root built here into the dialog.
        return createDialog(root);
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        // Zero width with weight 1 gives the three buttons equal shares of the row.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Released before super.onDestroy so callbacks stop once the fragment is gone.
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(int mode) {
    }

    /**
     * The play status (MusicControlPresenter hands it on here, as to MusicStatusBar): 1 playing.
     */
    @Override
    public void onSelected(int playStatus) {
        // A status that arrives before the dialog is built is dropped and not shown later.
        if (stateView != null) {
            stateView.setText(playStatus == 1 ? R.string.playing : R.string.not_playing);
        }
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
    public void onProgress(Music music, long progress) {
        // Only the song is kept, for the play button; this dialog shows no title or progress.
        if (music != null) {
            this.music = music;
        }
    }

    @Override
    public void onEvent(BaseEvent event) {
    }
}
