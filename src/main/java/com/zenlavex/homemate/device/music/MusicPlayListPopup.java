/*
 * Shows a bottom popup listing the songs on a music device, loaded page by page through its own
 * MusicControlRequest. The constructor builds the views, dims the activity window and asks for
 * page 0. Each reply stores totalCount and hands its page to MusicListAdapter at offset
 * limit*pageIndex. Reaching the end of the list asks for the next page, computed from the rows
 * already loaded, until hasMoreData reports that the total is reached. The play-mode button and
 * every song row use the caller's click listener, close taps dismiss the popup, and onDismiss
 * restores the window's brightness.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.HopeMusic.widget.BasePopupWindow;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.device.music.MusicControlRequest;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.view.custom.pullloadview.SmartRefreshLayout;
import com.zenlavex.homemate.view.custom.pullloadview.api.RefreshLayout;
import com.zenlavex.homemate.view.custom.pullloadview.listener.OnLoadMoreListener;
import com.smarthome.gynoid.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayListPopup extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private View contentView;
    private Activity activity;
    private RelativeLayout header;
    private LinearLayout content;
    private MusicListAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ProgressBar loadingBar;
    private TextView modeButton;
    /**
     * -1 means no reply has given a total yet, and hasMoreData treats that as more to load.
     */
    private int totalCount = -1;
    /**
     * Sent as the limit with every query, and used to turn the loaded row count into the next page
     * index.
     */
    private static final int PAGE_SIZE = 20;

    private MusicControlRequest musicControl;
    private View.OnClickListener clickListener;

    private Device device;

    public MusicPlayListPopup(Activity activity, View.OnClickListener listener, final Device device, Object mode, Music currentMusic) {
        super(activity);
        this.activity = activity;
        this.device = device;
        this.clickListener = listener;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_show_play_list_bottom, null);
        header = (RelativeLayout) contentView.findViewById(R.id.rlBottom);
        content = (LinearLayout) contentView.findViewById(R.id.llContent);
        header.setOnClickListener(this);
        content.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refreshLayout);

        modeButton = (TextView) contentView.findViewById(R.id.mode_ibtn);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycleViewList);
        loadingBar = (ProgressBar) contentView.findViewById(R.id.loadingBar);

        View cancelButton = contentView.findViewById(R.id.tvClose);
        cancelButton.setOnClickListener(this);

        //播放模式点击事件
        this.modeButton.setOnClickListener(this.clickListener);
        // The tag first holds the raw mode object. setPlayModeView replaces it with 1, 2 or 3 when
        // mode is one of those values.
        this.modeButton.setTag(mode);
        // Anything that is not an Integer, including null, is shown as mode 2.
        setPlayModeView(mode == null || !(mode instanceof Integer) ? 2 : (int) mode);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new MusicListAdapter(activity, this.clickListener, currentMusic);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.take_photo_anim);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);

        //设置popuwindow的背景
        this.setBackgroundDrawable(dw);

        //设置popuwindow显示时activity背景变暗
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the activity behind the popup; onDismiss sets alpha back to 1 and clears the flag.
        params.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        this.setOnDismissListener(this);

        //初始化MusicControlRequest
        initMusicListener();
        initRefreshLayout();
        // The first page is index 0 with PAGE_SIZE rows.
        musicControl.queryMusicList(this.device.getUid(),PAGE_SIZE, 0);
    }

    private void initMusicListener() {
        musicControl = new MusicControlRequest() {
            @Override
            public void onControlResult(BaseEvent event) {
                Logger2.device().d((Object) ("Receive music control result." + event));
                // The pending load-more ends only when its reply arrives.
                MusicPlayListPopup.this.refreshLayout.finishLoadMore();
                // Replies that arrive after the popup is dismissed are ignored.
                if (isShowing()) {
                    if (event.isSuccess()) {
                        JSONObject payloadJson = event.getPayloadJson();
                        if (payloadJson != null) {
                            try {
                                JSONObject dataJson = payloadJson.getJSONObject("data");
                                // A reply without totalCount sets it back to -1, so loading
                                // continues.
                                MusicPlayListPopup.this.totalCount = dataJson.optInt("totalCount", -1);
                                int limit = dataJson.optInt("limit");
                                int pageIndex = dataJson.optInt("pageIndex");
                                // getJSONArray throws when data lacks the array; the catch then
                                // leaves the loading bar showing.
                                JSONArray jsonArray = dataJson.getJSONArray("data");
                                if (jsonArray != null) {
                                    List<Music> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Music>>() {
                                    }.getType());
                                    // An empty page still hides the loading bar and shows the
                                    // list.
                                    if (CollectionUtils.isNotEmpty(list)) {
                                        // The insert position comes from the reply's own limit and
                                        // pageIndex, not from the request that was sent.
                                        adapter.appendMusicList(limit, pageIndex, list);
                                    }
                                    MusicPlayListPopup.this.loadingBar.setVisibility(View.GONE);
                                    MusicPlayListPopup.this.recyclerView.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        ToastUtil.showErrorCode(event.getResult());
                    }
                }

            }
        };
    }

    private void initRefreshLayout() {
        // Only load-more is used. Pull-to-refresh is off, and load-more fires automatically but
        // not while the list is shorter than the screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // Waits 300 ms before checking. finishLoadMore is called when the reply arrives,
                // not when the request is sent.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!hasMoreData()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // The next page is derived from the rows loaded so far. For example,
                            // 40 rows with PAGE_SIZE 20 gives page 2, whose reply is inserted at
                            // index 40.
                            int pageIndex = adapter.getItemCount() / PAGE_SIZE;
                            musicControl.queryMusicList(device.getUid(), PAGE_SIZE, pageIndex);
                        }
                    }
                }, 300);
            }
        });
        refreshLayout.autoRefresh();
    }

    private boolean hasMoreData() {
        // True while the total is unknown (-1) or fewer rows are loaded than the total. For
        // example, totalCount 45 with 40 rows keeps loading, and 45 rows stops.
        return adapter == null || adapter.getItemCount() < totalCount || totalCount == -1;
    }

    @Override
    public void initModel(int mode) {
        setPlayModeView(mode);
    }

    public void setPlayModeView(int mode) {
        // Modes 1, 2 and 3 each set a matching text, left icon and tag. Any other value leaves the
        // button as it was.
        switch (mode) {
            case 1:
                this.modeButton.setText(R.string.music_play_mode_random);
                this.modeButton.setTag(1);
                Drawable randomDrawable = activity.getResources().getDrawable(R.drawable.play_icon_random);
                this.modeButton.setCompoundDrawablesWithIntrinsicBounds(randomDrawable, null, null, null);
                break;
            case 2:
                this.modeButton.setText(R.string.music_play_mode_circle);
                this.modeButton.setTag(2);
                Drawable loopDrawable = activity.getResources().getDrawable(R.drawable.play_icon_loop_n);
                this.modeButton.setCompoundDrawablesWithIntrinsicBounds(loopDrawable, null, null, null);
                break;
            case 3:
                this.modeButton.setText(R.string.single);
                this.modeButton.setTag(3);
                Drawable singleDrawable = activity.getResources().getDrawable(R.drawable.play_icon_single);
                this.modeButton.setCompoundDrawablesWithIntrinsicBounds(singleDrawable, null, null, null);
                break;
        }
    }

    @Override
    public void onRefreshSongPlayStatus(Object obj) {
        // instanceof is already false for null.
        if (this.adapter != null && obj != null && obj instanceof Music) {
            Music music = (Music) obj;
            int position = this.adapter.setCurrentMusic(music);
            // Scrolls only when the song is among the loaded pages.
            if (position != -1) {
                this.recyclerView.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    public void removeMusicList(List<String> songList) {
        if (this.adapter != null) {
            this.adapter.removeMusics(songList);
            // Removing the last listed song closes the popup.
            if (adapter.getItemCount() == 0) {
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss() {
        try {
            // Undoes the dimming set in the constructor; any exception here is ignored.
            if (activity != null) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the header and the close button dismiss the popup. llContent also uses this
        // listener, so taps on it land here and do nothing.
        if (id == R.id.rlBottom || id == R.id.tvClose) {
            dismiss();
        }
    }
}
