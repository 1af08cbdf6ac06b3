/*
 * Shows a Danale camera's cloud alarm videos grouped by day and opens a day's video list when a
 * group is picked. onViewCreated runs initViews before initData, because initData sets the adapter
 * on the list view that initViews finds. initData creates the loader, binds the day adapter over
 * videoGroups and requests messages; replies arrive in showMsgGroups or showError. A thumbnail
 * broadcast ends in showMessage, which paints the cached preview into a visible row, using the
 * scroll window recorded by onScroll.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.danale.thumbnail.BitmapLoader;
import com.danale.video.thumb.task.obtainCloudRecordPicture.ObtainCloudRecordPictureTaskManager;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.camera.danale.thumb.ThumbTaskManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.danale.cloud.ThumbnailsSaveBroadcastReceiver;
import com.zenlavex.homemate.device.danale.secondstage.CloudVideoDayAdapter;
import com.zenlavex.homemate.device.danale.secondstage.CloudVideoView;
import com.zenlavex.homemate.device.danale.secondstage.DanaleDateCloudVideoActivity;
import com.zenlavex.homemate.device.danale.secondstage.DanaleMessageView;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.progress.SwipeRefreshLayout;
import com.zenlavex.homemate.view.custom.pulltorefresh.ErrorMaskView;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.smarthome.gynoid.R;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;

public class DanaleCloudSecurityVideoListFragment extends DanaleBaseFragment implements
        CloudVideoView, DanaleMessageView, ResultCallback {
    private static final String TAG = "DanaleCloudSecurityVideoListFragment";

    private SwipeRefreshLayout swipeRefreshLayout;
    private PullRefreshView pullRefreshView;

    private long refreshTime;
    private CloudVideoDayAdapter videoAdapter;
    private String accessToken;

    /**
     * Maps each day key to that day's messages, in insertion order. The adapter is built over this
     * map, and showMessage finds groups by their position in its key order. It is set to null in
     * onDestroy.
     */
    private LinkedHashMap<String, List<FormatPushMsg>> videoGroups = new LinkedHashMap<>();


    private ThumbnailsSaveBroadcastReceiver thumbnailReceiver;

    /**
     * Last visible window reported by onScroll, in list positions that count the pull header.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    /**
     * Position of the day group whose thumbnail was matched most recently.
     */
    private int selectedIndex;
    private PullListMaskController listMaskController;
    /**
     * Creation time of the loader's latest message plus two seconds; it is the start time of the
     * next chained load.
     */
    private long nextLoadTime;

    private WarningMessageLoader videoLoader;
    private SimpleDateFormat dateFormat;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger2.getCommLogger().logInfo("---DanaleCloudSecurityVideoListFragment onCreateView()----");
        return inflater.inflate(R.layout.activity_danale_cloud_security_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.getCommLogger().logInfo("---DanaleCloudSecurityVideoListFragment onViewCreated()----");
        initViews(view);
        initData();
        initListeners();
    }

    private void initViews(View view) {
        pullRefreshView = (PullRefreshView) view.findViewById(R.id.prv_pushmsg_list);
        pullRefreshView.getHeadView().setRefresh_delay_time(100);
        // The pull header is hidden; loading is shown by the swipe layout's spinner instead.
        pullRefreshView.getHeadView().setVisibility(View.GONE);
        ErrorMaskView mv = (ErrorMaskView) view.findViewById(R.id.maskView);
        listMaskController = new PullListMaskController(pullRefreshView, mv);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_progress);
        swipeRefreshLayout.setColorScheme(R.color.yellow, R.color.possible_result_points, R.color.yellow_middle, R.color.yellow_tip_back);
    }

    private void initData() {
        Logger2.getCommLogger().logInfo("---DanaleCloudSecurityVideoListFragment onViewCreated()----");
        ThumbTaskManager.getInstance().init(); //调用初始化
        dateFormat = new SimpleDateFormat("MM/dd");
        showProgress2();
        String familyId = FamilyManager.getCurrentFamilyId();
        accessToken = DanaleSharePreference.getDanaleAccessTokenByFamilyId(getActivity(), familyId);
        // Without a device, videoLoader stays null and no receiver is registered; the refresh
        // listener checks for that.
        if (device == null) {//设备未初始化
            ToastUtil.showToastResId(R.string.connect_time_out);
            return;
        }
        videoLoader = new WarningMessageLoader(ViHomeProApp.getAppContext(), device.getDeviceId(), familyId, this);
        videoAdapter = new CloudVideoDayAdapter(getActivity(), videoGroups, this);
        pullRefreshView.setAdapter(videoAdapter);
        refreshTime = System.currentTimeMillis();
        // The first request passes a time ten minutes after now (600000 ms). refreshTime keeps the
        // unshifted time, and later pulls reuse it rather than the current time.
        loadAlarmMsgList(refreshTime + 600000L, "load_type_init");
        registerThumbnailReceiver();
    }

    private void initListeners() {
        pullRefreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DanaleCloudSecurityVideoListFragment.this.firstVisibleItem = firstVisibleItem;
                DanaleCloudSecurityVideoListFragment.this.visibleItemCount = visibleItemCount;
            }
        });
        listMaskController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull is marked complete at once; progress is shown by the swipe spinner.
                listMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                if (videoLoader == null || device == null) {
                    return;
                }
                showProgress2();
                loadAlarmMsgList(refreshTime, "load_type_init");
            }
        });
    }

    /**
     * Needs videoLoader and device to be set. The loader reports back to this fragment through
     * showMsgGroups or showError.
     */
    private void loadAlarmMsgList(long time, String type) {
        Logger2.getCommLogger().logInfo("--DanaleCloudSecurityVideoListFragment getAlarmMsgList--");
        videoLoader.loadWarningMessages(device.getDeviceId(), time, type);
    }

    private void showProgress2() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.setColorScheme(R.color.yellow, R.color.possible_result_points, R.color.yellow_middle, R.color.yellow_tip_back);
        } else {
            Logger2.getCommDebugLogger().logError("showProgress()-progress layout is null.");
        }
    }

    private void hideProgress() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showMsgGroups(LinkedHashMap<String, List<FormatPushMsg>> result, String loadType, PullListMaskController.ListViewState state, boolean hasMore) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null) return;
        videoAdapter.updateMsgGroups(result);
        hideProgress();
        // The list is first marked as having no more items; the branches below may replace that
        // status.
        listMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);

        if (videoLoader == null || videoLoader.getLatestPushMsg()==null) return;
        // For example, if the latest message was created at 1,000,000 ms, the next load starts at
        // 1,002,000 ms.
        nextLoadTime = videoLoader.getLatestPushMsg().getCreateTime() + 2 * 1000;
        if (loadType.equals("load_type_init")) {
            // During an initial load, each result that reports more items starts another init load
            // from nextLoadTime. The chain stops at a result without more; an empty result shows
            // the no-video mask instead.
            if (state == PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE) {
                loadAlarmMsgList(nextLoadTime, "load_type_init");
            } else if (state == PullListMaskController.ListViewState.EMPTY_BLANK) {
                listMaskController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK, getString(R.string.no_security_video));
            }
        } else if (loadType.equals("load_type_more")) {
            // Paged loads show the state exactly as the loader reported it.
            listMaskController.showViewStatus(state);
        }
    }

    @Override
    public void showError(String errorMsg) {
        // Errors after the fragment has left its activity are ignored. Otherwise loading is hidden
        // and a time-out toast is shown.
        if (getActivity() == null) return;
        hideLoading2();
        ToastUtil.showToastResId(R.string.connect_time_out);
        Logger2.getCommLogger().logInfo("加载告警消息异常");
        hideProgress();
    }

    @Override
    public void showMessage(String pushId) {
        if (getActivity() == null) return;
        if (pushId == null) return;
        // Walks the day groups in key order and compares the push id only with the first message
        // of each day. Messages later in a day never match, and nothing happens when no group
        // matches.
        int size = videoGroups.size();

        int i = 0;
        while (i < size) {
            String date = (String) videoGroups.keySet().toArray()[i];
            List<FormatPushMsg> temp = videoGroups.get(date);
            FormatPushMsg pu = temp.get(0);
            if (pushId.equals(pu.getPushMsg().getPushId())) {
                selectedIndex = i;
                showThumbnail(pushId, selectedIndex, firstVisibleItem,
                        visibleItemCount);
                return;
            }
            i++;
        }
    }

    private void showThumbnail(String pushMsgId, int i, int firstVisibleItem, int visibleItemCount) {
        Logger2.getCommLogger().logInfo("开始处理显示大拿告警视频预览图 pushMsg id=" + pushMsgId);
        // Rows outside the last known scroll window are skipped. Nothing changes when the bitmap
        // is not in the memory cache or no row view or ImageView is found. The list's positions
        // count the pull header before the rows.
        i += pullRefreshView.getHeaderViewsCount();
        // For example, with one header row and selectedIndex 2, i becomes 3. With firstVisibleItem
        // 1 and visibleItemCount 5, it passes because 1 ≤ 3 ≤ 6, and the row is child 3 - 1 = 2.
        if (i < firstVisibleItem || i > firstVisibleItem + visibleItemCount) {
            return;
        }
        if (getActivity() == null) return;
        Bitmap map = BitmapLoader.getInstance(context).getBitmapFromMemoryCache(pushMsgId);
        View view = pullRefreshView.getChildAt(i - firstVisibleItem);
        ImageView imageView;
        if (view != null) {
            Logger2.getCommLogger().logInfo("找到大拿告警视频预览图对应的ImageView");
            imageView = (ImageView) view.findViewById(R.id.iv_cloud_video_pic);
            if (imageView == null || map == null) {
                return;
            }
            imageView.setImageBitmap(map);
        }
    }

    @Override
    public void onResult(Object result) {
        // The adapter's result is the chosen day's key; anything other than a String fails this
        // cast.
        String date = (String) result;
        Intent i = new Intent(getActivity(), DanaleDateCloudVideoActivity.class);
        i.putExtra("cloud_video_date_key", date);
        // The day's screen reads the app's device (DanaleBaseActivity), not the SDK's.
        i.putExtra("device", deviceInfo);
        startActivity(i);
    }

    private boolean stopped = false;

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before videoGroups is cleared and nulled, so later
        // thumbnail broadcasts do not reach showMessage through it.
        unregisterThumbnailReceiver();
        ObtainCloudRecordPictureTaskManager.getInstance().release();
        videoGroups.clear();
        videoGroups = null;
    }

    private void registerThumbnailReceiver() {
        // The receiver is built with this fragment and listens through the local broadcast manager
        // for ACTION_RESULT.
        thumbnailReceiver = new ThumbnailsSaveBroadcastReceiver(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("ACTION_RESULT");
        LocalBroadcastManager.getInstance(context).registerReceiver(
                thumbnailReceiver, intentfilter);
    }

    private void unregisterThumbnailReceiver() {
        // With no activity attached, this returns at once and the receiver is not unregistered.
        if (getActivity() == null) return;
        if (thumbnailReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(
                    thumbnailReceiver);
            thumbnailReceiver = null;
        }
    }

}
