/*
 * Builds the song list screen in code: a ListView of song names above a status bar TextView.
 * Loading is paged. loadMore asks MusicContext for the page after the songs already held, and the
 * loading flag blocks a second request until onDeviceStateChange or onLoadSongError answers; total
 * stops further requests once every song is held. Page and status replies may arrive on any
 * thread, so they post to the main handler before touching songs or views. A tap sends a playex
 * command through the OnCmdSendListener and switches MusicActivity to the play page.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The song list page of the music screen: the songs of the panel, loaded PAGE_SIZE at a time from
 * the music cloud once the login is checked and again when the list is scrolled to its end, and a
 * bar with the current song. A tap on a song plays it and opens the play page, so does a tap on
 * the bar; back closes the screen.
 */
public class SongListFragment extends BaseFragment {
    private static final int PAGE_SIZE = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every song loaded so far, in arrival order; the adapter shows only copies of their names,
     * and a tapped position indexes into this list.
     */
    private final List<Song> songs = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView statusBar;
    private OnCmdSendListener onCmdSendListener;
    private MusicStatus musicStatus;
    /**
     * -1 until the first page reports the total, so loadMore never stops before anything is known.
     */
    private int total = -1;
    /**
     * True while a page request is outstanding; either reply clears it.
     */
    private boolean loading;

    public void setOnCmdSendListener(OnCmdSendListener onCmdSendListener) {
        this.onCmdSendListener = onCmdSendListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is checked against songs because the adapter holds name copies, not the
                // songs themselves.
                if (position < songs.size()) {
                    sendCmd(new HopeCmd("playex", songs.get(position).getHopeMusicId()));
                    goToPlay();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll event while the last row is visible; loadMore's own checks
                // keep this from sending repeated requests. An empty list never triggers it, so
                // the first page comes from onLoginSuccess.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        statusBar = new TextView(getActivity());
        // 12 dp converted to pixels, for example 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        statusBar.setPadding(padding, padding, padding, padding);
        statusBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPlay();
            }
        });
        content.addView(statusBar);
        // The fields outlive the view, so a recreated view is filled at once from the songs and
        // status already held.
        refreshList();
        refreshStatusBar();
        return content;
    }

    @Override
    public void onLoginSuccess() {
        // Only the first page is requested here; a repeat login while songs are held leaves the
        // list as it is.
        if (songs.isEmpty()) {
            loadMore();
        }
    }

    private void loadMore() {
        // With total 45, a list of 40 songs asks for page 40/20+1 = 3; at 45 songs nothing more is
        // requested.
        if (loading || (total >= 0 && songs.size() >= total)) {
            return;
        }
        loading = true;
        MusicContext.getInstance().getSong(songs.size() / PAGE_SIZE + 1, PAGE_SIZE);
    }

    /**
     * A page of songs; may arrive on any thread.
     */
    public void onDeviceStateChange(final DeviceSongBean deviceSongBean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // loading is cleared even for a null bean, so a later scroll can request again.
                loading = false;
                if (deviceSongBean != null) {
                    // total is taken from the latest page, and the new songs are appended after
                    // those already held.
                    total = deviceSongBean.getTotal();
                    if (deviceSongBean.getMusicList() != null) {
                        songs.addAll(deviceSongBean.getMusicList());
                    }
                    refreshList();
                }
            }
        });
    }

    public void onLoadSongError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                ToastUtil.showToastResId(R.string.load_fail_try_again);
            }
        });
    }

    private void refreshList() {
        if (adapter == null) {
            return;
        }
        // The adapter is rebuilt from every held song each time, not just the new page.
        List<String> names = new ArrayList<>();
        for (Song song : songs) {
            names.add(song.getHopeMusicName());
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the current song in the bar.
     */
    public void refreshStatusBar() {
        if (statusBar != null) {
            // Falls back to the generic player title until a status with a song name arrives.
            statusBar.setText(musicStatus != null && musicStatus.getMusName() != null
                    ? musicStatus.getMusName() : getString(R.string.music_player));
        }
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
                refreshStatusBar();
            }
        });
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
                if (statusBar != null) {
                    // The offline text stays until the next refreshStatusBar.
                    statusBar.setText(R.string.device_offline);
                }
            }
        });
    }

    @Override
    public void onBack() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void goToPlay() {
        if (getActivity() instanceof MusicActivity) {
            ((MusicActivity) getActivity()).goToPlayFragment();
        }
    }

    private void sendCmd(HopeCmd hopeCmd) {
        if (onCmdSendListener != null) {
            onCmdSendListener.sendCmd(hopeCmd);
        }
    }
}
