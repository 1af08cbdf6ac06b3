/*
 * Shows one device's cloud-recorded alarm messages for a single day in a grid and reveals them in
 * pages of 50 as the user reaches the bottom. The messages come from the local message store, for
 * the date string in the launching intent. While the grid scrolls, the adapter hides item details.
 * When scrolling stops, the visible cells get their thumbnails, alarm icons and times from tags
 * the adapter stored on their views. A local broadcast receiver is registered in initData and
 * removed in onDestroy, and showMessage updates a single cell when it is on screen.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.danale.sdk.platform.constant.v3.message.PushMsgType;
import com.danale.thumbnail.BitmapLoader;
import com.danale.video.thumb.task.ThumbFileUtil;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.device.danale.DanaleNeedLoginBaseActivity;
import com.zenlavex.homemate.device.danale.FormatPushMsg;
import com.zenlavex.homemate.device.danale.ResultCallback;
import com.zenlavex.homemate.device.danale.WarningMessageLoader;
import com.zenlavex.homemate.device.danale.cloud.ThumbnailsSaveBroadcastReceiver;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大拿设备按天查看云视频
 */
public class DanaleDateCloudVideoActivity extends DanaleNeedLoginBaseActivity implements DanaleMessageView, ResultCallback {

    /**
     * Page size: the adapter first gets at most this many items, and each bottom-reached event
     * reveals up to one more block of this size.
     */
    private final static int PAGE_SIZE = 50;
    private TextView titleTextView;
    private TextView bottomTextView;
    private GridView gridView;
    private List<FormatPushMsg> pushMsgList;

    private String cloudVideoDate;

    private CloudVideoListAdapter adapter;
    /**
     * Size of the whole day list. It is fixed once initData runs and decides whether the next page
     * is the last one.
     */
    private int totalCount ;

    /**
     * This and visibleItemCount keep the latest onScroll values, so showMessage can turn a list
     * index into a grid child index.
     */
    private int firstVisibleItem;//显示的第一条的位置
    private int visibleItemCount;//显示的总的条目数量
    /**
     * Page to reveal on the next bottom-reached event. With 120 items it becomes 2 after initData
     * and 3 after the first extra page.
     */
    private int pageNumber = 1;//当前使用的页
    /**
     * True only while part of pushMsgList is still withheld from the adapter, which can only
     * happen when the day has more than PAGE_SIZE items.
     */
    private boolean hasMore = false;
    private String accessToken;
    private WarningMessageLoader cloudVideoLoader;
    private ThumbnailsSaveBroadcastReceiver thumbnailReceiver;
    private int matchedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.danale_cloud_video_by_day);
        // loadDevice must run first because initData writes to the views. initScrollListener uses
        // the adapter that initData creates.
        loadDevice();
        initData();
        initScrollListener();

    }

    private void loadDevice() {
        titleTextView = (TextView) findViewById(R.id.title_tv);
        bottomTextView = (TextView) findViewById(R.id.title_bottom_tv);
        gridView = (GridView) findViewById(R.id.gv_day_cloud_video);
    }

    private void initData() {
        String familyId = FamilyManager.getCurrentFamilyId();
        // Kept for resolving local thumbnail file paths in loadVisibleThumbnails.
        accessToken = DanaleSharePreference.getDanaleAccessTokenByFamilyId(this, familyId);
        Intent intent = getIntent();
        //获取该按天的日期
        String cloudVideoDateKey = "cloud_video_date_key";
        cloudVideoDate = intent.getStringExtra(cloudVideoDateKey);
        titleTextView.setText(cloudVideoDate);//设置标题
        cloudVideoLoader = new WarningMessageLoader(ViHomeProApp.getAppContext(), danaleDevice.getDeviceId(), familyId, null);
        pushMsgList = cloudVideoLoader.getMessagesForDate(cloudVideoDate);
        // A missing result is treated as an empty day, so the size and subList calls below always
        // have a list to work on.
        if (pushMsgList == null) {
            pushMsgList = new ArrayList<>();
        }
        //分页-设置
        totalCount = pushMsgList.size();
        // Always shows the full day total, not the number currently revealed.
        bottomTextView.setText(totalCount + getString(R.string.danale_day_cloud_video_count));
        // The empty and up-to-PAGE_SIZE branches both hand the adapter the whole list. Only the
        // larger case is capped.
        if (totalCount == 0) {
            //分页-设置显示条目为空
            adapter = new CloudVideoListAdapter(this, pushMsgList, this);
        } else if (totalCount > 0 && totalCount <= PAGE_SIZE) {
            //分页-设置全部显示完
            adapter = new CloudVideoListAdapter(this, pushMsgList, this);
        } else if (totalCount > PAGE_SIZE) {
            //分页-设置显示PAGE_SIZE
            adapter = new CloudVideoListAdapter(this, pushMsgList.subList(0, PAGE_SIZE), this);
            // Page 1 (items 0 to 49) is already shown, so the next bottom-reached event asks for
            // the first 100 items.
            pageNumber = 2;
            hasMore = true;
        }
        gridView.setAdapter(adapter);
        registerThumbnailReceiver();
    }

    private void initScrollListener() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Details are hidden while the grid moves and turned back on when it goes
                        // idle below.
                        adapter.setHideDetails(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Paging only happens when the last adapter item is on screen.
                        if (gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
                            // 当滑到最底部
                            if (hasMore) {
                                // Example with 120 items: on page 2, 120 > 100, so the first 100
                                // are shown and pageNumber becomes 3. On the next event 120 <=
                                // 150, so the whole list is shown and hasMore is cleared.
                                if (totalCount <= pageNumber * PAGE_SIZE) {
                                    //全部显示条目
                                    adapter.updateMsgList(pushMsgList);
                                    hasMore = false;
                                } else {
                                    //显示(PAGE_SIZE*pageNumber)的条目
                                    adapter.updateMsgList(pushMsgList.subList(0, pageNumber * PAGE_SIZE));
                                    hasMore = true;
                                    pageNumber++;
                                }
                            }
                        }
                        // Runs on every idle state, whether or not a page was added.
                        adapter.setHideDetails(false);
                        loadVisibleThumbnails(view);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DanaleDateCloudVideoActivity.this.firstVisibleItem = firstVisibleItem;
                DanaleDateCloudVideoActivity.this.visibleItemCount = visibleItemCount;
            }
        });
    }

    /**
     * Refreshes only the child views the grid currently has laid out, reading the item data from
     * the view tags rather than from the list.
     */
    private void loadVisibleThumbnails(AbsListView view) {
        int childeCount = view.getChildCount();
        for (int i = 0; i < childeCount; i++) {
            //获取当前可见的每一个区域对应的View对象
            View childView = view.getChildAt(i);
            //获取对应区域对应的View中的控件
            ImageView iconImageView = (ImageView) childView.findViewById(R.id.iv_cloud_video_pic);
            ImageView alarmTypeImageView = (ImageView) childView.findViewById(R.id.iv_cloud_video_alarmtype);
            TextView createTimeTextView = (TextView) childView.findViewById(R.id.tv_cloud_video_createtime);

            //获取控件上保存的标签
            String iconTag = (String) iconImageView.getTag();
            PushMsgType alarmTypeTag = (PushMsgType) alarmTypeImageView.getTag();
            String createTimeTag = (String) createTimeTextView.getTag();
            //检查本地是否已经存在该图片
            String filePath = ThumbFileUtil.getRecordThumbPath(mContext, iconTag, accessToken);
            if (!StringUtil.isEmpty(filePath)) {
                //本地有缩略图，显示
                ImageLoader.getInstance().displayImage("file://" + filePath, iconImageView);
            } else {
                // Resource id 0 clears the picture, so a reused cell does not keep another item's
                // thumbnail.
                iconImageView.setImageResource(0);
            }

            if (alarmTypeTag == PushMsgType.MOTION) {//移动侦测
                alarmTypeImageView.setImageResource(R.drawable.icon_move);
            } else {//声音告警
                alarmTypeImageView.setImageResource(R.drawable.icon_voice_dana);
            }

            createTimeTextView.setText(createTimeTag);

        }
    }

    @Override
    public void onResult(Object result) {
        // The adapter passes the tapped FormatPushMsg. It is sent, with the inherited device, to
        // the player screen.
        FormatPushMsg wrapperPushMsg = (FormatPushMsg) result;
        Intent intent = new Intent(this, DanaleCloudVideoPlayActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("pushmsg_key", wrapperPushMsg);
        startActivity(intent);
    }

    private void registerThumbnailReceiver() {
        thumbnailReceiver = new ThumbnailsSaveBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RESULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(thumbnailReceiver, intentFilter);
    }

    private void unregisterThumbnailReceiver() {
        if (thumbnailReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(thumbnailReceiver);
            // Nulling the field makes a second call a no-op.
            thumbnailReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterThumbnailReceiver();
        if (pushMsgList != null){
            pushMsgList.clear();
            pushMsgList = null;
        }
    }

    @Override
    public void showMessage(String messageId) {
        // Ignores updates once the activity is finishing or destroyed.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (messageId != null) {
            int size = pushMsgList.size();
            // Linear search by push id. Only the first match is used, and an unknown id changes
            // nothing.
            for (int i = 0; i < size; i++) {
                if (messageId.equals(pushMsgList.get(i).getPushMsg().getPushId())) {
                    matchedIndex = i;
                    showThumbnailIfVisible(messageId, matchedIndex, firstVisibleItem, visibleItemCount);
                    return;
                }
            }
        }
    }
    
    private void showThumbnailIfVisible(String filename, int matchedIndex, int firstVisibleItem, int visibleItemCount) {
        // Cells outside the last reported visible window are left alone.
        if (matchedIndex < firstVisibleItem || matchedIndex > firstVisibleItem + visibleItemCount) {
            //cell不可见
        } else {
            // The bitmap is looked up in the memory cache by message id. If it is not there, the
            // cell keeps its current image.
            Bitmap bitmap = BitmapLoader.getInstance(mContext).getBitmapFromMemoryCache(filename);
            // 子控件的下标相对于第一个可见条目
            View view = gridView.getChildAt(matchedIndex - firstVisibleItem);
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_cloud_video_pic);
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
