/*
 * Lets the user pick songs for a music device action and hands the chosen ids back to the calling
 * screen. The device and any existing action arrive as intent extras, and the action's pulse data
 * marks songs as checked before any song loads. After MusicContext reports a successful login,
 * pages of songs are requested. Results and errors reach the activity through listener callbacks
 * that are reposted to mHandler, so list and toast updates run on the handler's thread.
 * SongAdapter appends each page and keeps positionList (checked ids as strings) and selectedList
 * (the matching Song objects, null until that song's row is shown) aligned by index. On back, the
 * ids in positionList become the action's pulse data and the song names become its name, and the
 * action is returned as the activity result.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.util.ItemIdUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.OnUpDownListener;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定歌曲列表
 */

public class BindSongListActivity extends BaseActivity implements MusicContext.ILoadSongListener, MusicContext.IServerStatusListener {
    private PullRefreshView lv_song;
    private SongAdapter adapter;
    private MusicContext mMusicContext;
    /**
     * Message codes handled by mHandler; each listener callback posts one so that its work runs on
     * the handler's thread.
     */
    private static final int REFRESH_WHAT = 1;
    private static final int TOAST_WHAT = 2;
    private static final int LOAD_SONG_WHAT = 3;
    private static final int SHOW_PROGRESS_BAR = 4;
    /**
     * Values for GET_SONG_STATE; onStateChange appends a received page to the adapter only in the
     * LOAD state.
     */
    private static final int LOAD = 1;
    private static final int FRESH = 0;
    private RelativeLayout rl_music;
    private Device device;
    private NavigationBar navigationBar;
    // 从服务器拉取的总共数量
    private int remoteTotalSize = 0;
    // 本地的当前列表的数量(只要不刷新列表就是累加)
    private int localTotalSize = -1;
    // 拉取歌单的页码,第几页,从1开始
    private int pageIndex = 1;
    private static int pageSize = 20;
    /**
     * Holds LOAD or FRESH; loadSongFromHopeServer and the scroll and footer listeners set LOAD
     * before each page request.
     */
    private int GET_SONG_STATE = -1;
    /**
     * Set while a page request is outstanding, so repeated scrolls or footer taps send no
     * duplicate request; a result, an error message or netError clears it.
     */
    private boolean isLoading = false;
    private Action action;
    /**
     * Songs matching positionList entry by entry; an entry stays null until that song's row is
     * bound in getView.
     */
    private List<Song> selectedList = new ArrayList<>();
    /**
     * Checked song ids, as strings, in the order they were picked; this list alone decides which
     * rows show as checked and which ids are saved.
     */
    private List<String> positionList = new ArrayList<>();
    private PullListMaskController mViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_song_list);
        device = (Device) getIntent().getSerializableExtra("device");
        mMusicContext = MusicContext.getInstance();
        mMusicContext.setOnloadSongListener(this);
        mMusicContext.setServerStatusListener(this);
        mMusicContext.setDevice(device);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        rl_music = (RelativeLayout) findViewById(R.id.rl_music);
        lv_song = (PullRefreshView) findViewById(R.id.song_list);
        ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
        mViewController = new PullListMaskController(lv_song, maskView);
        action = (Action) getIntent().getSerializableExtra("action");
        // Fills in the checked ids before the adapter is created, so the first rows bound already
        // show their check state.
        getSelectedList(action);
        adapter = new SongAdapter(this);
        lv_song.setAdapter(adapter);
        lv_song.setOnUpDownListener(new OnUpDownListener() {
            @Override
            public void onScrollUp() {
                int lastVisible = lv_song.getLastVisiblePosition();
                // Loads more only when the final row is visible; for example, with 20 rows loaded,
                // lastVisible must be 19.
                if (lastVisible == lv_song.getCount() - 1) {
                    if (localTotalSize < remoteTotalSize) {
                        GET_SONG_STATE = LOAD;
                        loadSongFromHopeServer(pageIndex, pageSize);
                    } else {
                        ToastUtil.showToastResId(R.string.no_more_songs);
                    }
                }
            }

            @Override
            public void onScrollDown() {

            }
        });
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                if (localTotalSize >= remoteTotalSize) {
                    ToastUtil.showToastResId(R.string.no_more_songs);
                } else {
                    GET_SONG_STATE = LOAD;
                    loadSongFromHopeServer(pageIndex, pageSize);
                }
            }
        });
        // Song loading starts from loginCheckSuccess, not here; without a connection no login is
        // tried and the list stays empty.
        if (NetworkUtil.isNetworkConnected(this)) {
            mMusicContext.loginHopeServer();
        } else {
            ToastUtil.showToastResId(R.string.net_not_connect);
        }
    }

    /**
     * Starts one page request unless one is already running, shows the progress bar through the
     * handler, and leaves the response to onDeviceStateChange or onLoadSongError.
     */
    private void loadSongFromHopeServer(int pageIndex, int pageSize) {
        if (NetworkUtil.isNetworkConnected(this)) {
            if (isLoading) {
                return;
            }
            isLoading = true;
            GET_SONG_STATE = LOAD;
            mHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
            mMusicContext.getSong(pageIndex, pageSize);
        } else {
            ToastUtil.showToastResId(R.string.net_not_connect);
        }

    }

    /**
     * Reads saved ids from the action's pulse data, accepting either a bare JSON array or an
     * object whose playList value holds the array. For "[5,9]", positionList becomes ["5","9"] and
     * selectedList becomes [null,null]; the nulls are filled in as matching songs are bound. On
     * malformed JSON the error is logged, and the lists may be left partly filled.
     */
    private void getSelectedList(Action action) {
        if (action == null) {
            return;
        }
        String pluseData = action.getPluseData();
        if (StringUtil.isEmpty(pluseData)) {
            return;
        }
        try {
            JSONArray array;
            if (pluseData.contains("playList")) {
                JSONObject jsonObject = new JSONObject(pluseData);
                String playList = jsonObject.getString("playList");
                array = new JSONArray(playList);
            } else {
                array = new JSONArray(pluseData);
            }
            positionList.clear();
            selectedList.clear();
            for (int i = 0, count = array.length(); i < count; i++) {
                selectedList.add(null);
                positionList.add("" + array.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }

    }

    /**
     * Applies one page result on the handler's thread. The first response turns the -1 value into
     * 0. The page is appended and pageIndex advanced only in the LOAD state, while localTotalSize
     * always grows by the page length. For example, with a total of 45 and pageSize 20, the count
     * goes 20, 40, 45, and only the third result shows the no-more footer.
     */
    public void onStateChange(DeviceSongBean deviceSongBean) {
        isLoading = false;
        // A result that arrives while the activity is closing does nothing beyond clearing
        // isLoading.
        if (!isFinishingOrDestroyed()) {
            navigationBar.cancelLoadProgressBar();
            List<Song> list = null;
            if (adapter != null && deviceSongBean != null) {
                if (localTotalSize == -1) {
                    localTotalSize = 0;
                }
                remoteTotalSize = deviceSongBean.getTotal();
                if (deviceSongBean.getMusicList() != null) {
                    list = deviceSongBean.getMusicList();
                }
                if (GET_SONG_STATE == LOAD && list != null) {
                    pageIndex++;
                    adapter.loadMoreList((ArrayList<Song>) list);
                }
                localTotalSize += list == null ? 0 : list.size();
                if (localTotalSize >= remoteTotalSize) {
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                } else {
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                }
            }
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Always returns RESULT_OK and creates an action if none was passed in, so backing out saves
     * the current selection.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (action == null) {
            action = new Action();
        }
        action.setCommand("hope order play");
        action.setActionName(getActionName());
        action.setName(getActionName());
        // Built from positionList, so songs picked by id whose page never loaded keep their ids.
        ArrayList<Integer> musicIds = new ArrayList<>();
        for (String musicId : positionList) {
            musicIds.add(Integer.valueOf(musicId));
        }
        action.setPluseData(ItemIdUtil.buildPlayListJson(musicIds));
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();

    }

    /**
     * Joins the names of the songs already found in selectedList with commas, skipping null
     * placeholders and using an empty string for a missing name; [null, X, Y] gives "X,Y".
     */
    private String getActionName() {
        StringBuilder actionName = new StringBuilder();
        int size = selectedList.size();
        Song item;
        boolean first = true;
        for (int i = 0; i < size; i++) {
            item = selectedList.get(i);
            if (item != null) {
                if (!first) {
                    actionName.append(",");
                }
                actionName.append(item.getHopeMusicName() != null ? item.getHopeMusicName() : "");
                first = false;
            }
        }
        return actionName.toString();
    }

    @Override
    public void onDeviceStateChange(DeviceSongBean deviceSongBean) {
        Message msg = mHandler.obtainMessage(REFRESH_WHAT);
        msg.obj = deviceSongBean;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onLoadSongError(String message) {
        Message msg = mHandler.obtainMessage(TOAST_WHAT);
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    /**
     * Created as an activity field, so it is bound to the looper of the thread that builds the
     * activity; every UI change that MusicContext callbacks ask for goes through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_WHAT:
                    if (msg.obj instanceof DeviceSongBean) {
                        onStateChange((DeviceSongBean) msg.obj);
                    }
                    break;
                case TOAST_WHAT:
                    // An error ends the outstanding request, so another page can be requested.
                    isLoading = false;
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof String) {
                        ToastUtil.showToast((String) obj);
                    }
                    break;
                case LOAD_SONG_WHAT:
                    loadSongFromHopeServer(pageIndex, pageSize);
                    break;
                case SHOW_PROGRESS_BAR:
                    navigationBar.showLoadProgressBar();
                    break;

            }
        }
    };

    @Override
    public void loginCheckSuccess(long userId) {
        Message msg = mHandler.obtainMessage(LOAD_SONG_WHAT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void netError() {
        // Clears the in-flight flag so that a later scroll or footer tap can try again.
        isLoading = false;
    }

    @Override
    public void deviceNoExist(String deviceId) {
        ToastUtil.showToast(mContext.getResources().getString(R.string.device_no_bind));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMusicContext != null) {
            mMusicContext.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Holds the songs of every loaded page in arrival order and shows a check mark for each song
     * whose id is in positionList.
     */
    private class SongAdapter extends BaseAdapter {
        private List<Song> songList;
        private LayoutInflater mInflater;

        public SongAdapter(Context context) {
            songList = new ArrayList<>();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // This also hides the music container while no songs are loaded and shows it once any
            // arrive.
            int songSize = songList != null ? songList.size() : 0;
            rl_music.setVisibility(songSize == 0 ? View.GONE : View.VISIBLE);
            return songSize;
        }

        public void loadMoreList(ArrayList<Song> refreshList) {
            if (refreshList != null) {
                songList.addAll(refreshList);
                notifyDataSetChanged();
            }
        }


        @Override
        public Object getItem(int position) {
            return songList.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Ids are list positions, which stay stable because pages are only ever appended.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_song, null);
                viewHolder = new ViewHolder();
                viewHolder.root_layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
                viewHolder.songName = (TextView) convertView.findViewById(R.id.song_name_tv);
                viewHolder.singer_name_tv = (TextView) convertView.findViewById(R.id.singer_name_tv);
                viewHolder.imageView = (ImageView) convertView.findViewById(com.danale.sdk.R.id.checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.songName.setText(songList.get(position).getHopeMusicName());
            viewHolder.singer_name_tv.setText(songList.get(position).getHopeAuthorName());
            Song song = songList.get(position);
            String songId = song.getHopeMusicId() + "";
            boolean isCheck = positionList.contains(songId);
            Drawable drawableCheck = ThemeDrawableFactory.getInstance().tintWithTopicColor(getResources().getDrawable(R.drawable.checkitemcheck));
            Drawable drawableUnCheck = getResources().getDrawable(R.drawable.checkitemuncheck);
            viewHolder.imageView.setImageDrawable(isCheck ? drawableCheck : drawableUnCheck);
            // Puts the Song at the same index as its id, replacing the placeholder; with
            // positionList ["5","9"], binding song 9 turns [null,null] into [null,song9].
            if (isCheck) {
                int index = positionList.indexOf(songId);
                if (!selectedList.contains(song)) {
                    selectedList.remove(index);
                    selectedList.add(index, song);
                }
            } else {
                // An unchecked song must not stay in selectedList, or its name would still appear
                // in the action name.
                if (selectedList != null) {
                    selectedList.remove(song);
                }
            }
            viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check state is read by id at click time, so each tap toggles the current
                    // state.
                    check(viewHolder.imageView, !positionList.contains("" + songList.get(position).getHopeMusicId()), position);
                }
            });

            return convertView;
        }

        /**
         * Toggles one song: checking appends to both lists so they stay aligned, and unchecking
         * removes both the id and the Song object. An out-of-range position throws before any list
         * changes, and the exception is ignored.
         */
        private void check(ImageView imageView, boolean ischeck, int position) {
            try {
                if (ischeck) {
                    positionList.add("" + songList.get(position).getHopeMusicId());
                    selectedList.add(songList.get(position));
                    imageView.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(getResources().getDrawable(R.drawable.checkitemcheck)));
                } else {
                    positionList.remove("" + songList.get(position).getHopeMusicId());
                    selectedList.remove(songList.get(position));
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.checkitemuncheck));
                }
            } catch (IndexOutOfBoundsException e) {

            }
        }

        /**
         * Cached row views, stored in the row's tag so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView songName;
            private TextView singer_name_tv;
            private ImageView imageView;
            private RelativeLayout root_layout;
        }

    }
}
