/*
 * Supplies scene rows for a scenes app widget and drives a per-scene execution indicator. Each
 * SceneItemInfo carries showProgress and progressState, and getViewAt turns these into the icon:
 * loading at 0, success at 1, failure at 2, and the scene's own picture when progress is hidden.
 * startProgress shows the loading state. startProgressWithState sets a result state, records the
 * scene number and posts a message; two seconds later the handler passes it to hideProgress. Every
 * state change goes through updateSceneProgress, which makes AppWidgetManager refresh the
 * gv_widget_scenes collection of all ScenesWidgetProvider widgets, so the host calls getViewAt
 * again.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌布小插件场景的适配器
 */
public class SceneWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private List<SceneItemInfo> sceneItems;
    public static final int MSG_HIDE_PROGRESS = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the factory, and
     * it receives the delayed hide messages posted by startProgressWithState.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE_PROGRESS) {
                String sceneNo = (String) msg.obj;
                hideProgress(sceneNo);
            }
        }
    };
    private static final long HIDE_DELAY_MS = 2_000L;
    /**
     * Scene numbers showing a result state and waiting to be hidden. The constructor stores the
     * caller's reference directly, and the list is created lazily when null.
     */
    private List<String> progressSceneNos;

    public SceneWidgetFactory(Context context, List<SceneItemInfo> sceneItems, List<String> progressSceneNos) {
        this.context = context;
        // Items are copied into a new list, so later changes to the caller's list do not change
        // the rows.
        this.sceneItems = new ArrayList<>();
        if (!CollectionUtils.isEmpty(sceneItems)) {
            this.sceneItems.addAll(sceneItems);
        }
        this.progressSceneNos = progressSceneNos;
    }

    @Override
    public void onCreate() {
        Logger2.getWidgetLogger().logDebug("onCreate");
    }


    @Override
    public void onDataSetChanged() {
        Logger2.getWidgetLogger().logDebug("onDataSetChanged");
    }

    /**
     * 重新设置适配器数据
     */
    public void setSceneItems(List<SceneItemInfo> sceneItems) {
        if (this.sceneItems == null) {
            this.sceneItems = new ArrayList<>();
        }
        // Before the list is replaced, each incoming item with a matching scene number takes over
        // the old item's progress fields. This keeps a scene's indicator across a data refresh: an
        // old scene A showing state 1 stays in state 1 in the new list.
        if (!CollectionUtils.isEmpty(this.sceneItems) && !CollectionUtils.isEmpty(sceneItems)) {
            //遍历判断是否在显示中
            for (SceneItemInfo item : sceneItems) {
                for (SceneItemInfo oldItem : this.sceneItems) {
                    if (StringUtil.isEqual(item.scene.getSceneNo(), oldItem.scene.getSceneNo())) {
                        item.progressState = oldItem.progressState;
                        item.showProgress = oldItem.showProgress;
                        item.isScaling = oldItem.isScaling;
                        break;
                    }
                }
            }
        }
        // The old list is cleared only after the loop, because the loop reads the old items'
        // state.
        this.sceneItems.clear();
        if (!CollectionUtils.isEmpty(sceneItems)) {
            this.sceneItems.addAll(sceneItems);
        }
    }

    @Override
    public void onDestroy() {
        sceneItems.clear();
        Logger2.getWidgetLogger().logDebug("onDestroy");
    }

    @Override
    public int getCount() {
        Logger2.getWidgetLogger().logDebug("getCount" + sceneItems.size());
        return sceneItems.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        if (position >= 0 && position < sceneItems.size()) {
            SceneItemInfo si = sceneItems.get(position);
            // A new RemoteViews is built on each call, and the icon container rl_scene_widget_icon
            // gets either the loading child layout or the normal child layout.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.scene_widget_layout_item);
            RemoteViews roundProgressBarRv = new RemoteViews(context.getPackageName(), R.layout.appwidget_scene_loading);
            RemoteViews normalRv = new RemoteViews(context.getPackageName(), R.layout.appwidget_scene_normal);

            if (si != null && si.scene != null) {
                Scene scene = si.scene;
                if (!StringUtil.isEmpty(scene.getSceneName())) {
                    remoteViews.setTextViewText(R.id.name, si.scene.getSceneName());
                }
                Logger2.getWidgetLogger().logDebug("sceneItemInfo:" + si);
                if (si.showProgress) {
                    // State 0 swaps in the loading layout, while 1 and 2 keep the normal layout
                    // with a success or failure drawable. Any other state with showProgress set
                    // leaves the container as inflated.
                    if (si.progressState == 0) {
                        remoteViews.removeAllViews(R.id.rl_scene_widget_icon);
                        remoteViews.addView(R.id.rl_scene_widget_icon, roundProgressBarRv);
                        remoteViews.setImageViewResource(com.danale.sdk.R.id.icon, R.drawable.widget_scene_loading);
                    } else if (si.progressState == 1) {
                        remoteViews.removeAllViews(R.id.rl_scene_widget_icon);
                        remoteViews.addView(R.id.rl_scene_widget_icon, normalRv);
                        remoteViews.setImageViewResource(com.danale.sdk.R.id.icon, R.drawable.widget_scene_successful);
                    } else if (si.progressState == 2) {
                        remoteViews.removeAllViews(R.id.rl_scene_widget_icon);
                        remoteViews.addView(R.id.rl_scene_widget_icon, normalRv);
                        remoteViews.setImageViewResource(com.danale.sdk.R.id.icon, R.drawable.widget_scene_failure);
                    }
                } else {
                    // With no progress showing, the scene's pic value is mapped to its list icon
                    // through SceneIconMapper.
                    remoteViews.removeAllViews(R.id.rl_scene_widget_icon);
                    remoteViews.addView(R.id.rl_scene_widget_icon, normalRv);
                    remoteViews.setImageViewResource(com.danale.sdk.R.id.icon, SceneIconMapper.getSceneListIcon(scene.getPic()));
                }
            }

            final Intent fillIn = new Intent();
            final String EXTRA_SCENE = "sceneId";
            final String EXTRA_ITEM_POSITION = "position";

            // A tap on the row delivers the scene number under sceneId together with the position.
            fillIn.putExtra(EXTRA_SCENE, si.scene.getSceneNo());
            fillIn.putExtra(EXTRA_ITEM_POSITION, position);

            remoteViews.setOnClickFillInIntent(R.id.item_root_layout, fillIn);
            return remoteViews;
        }
        // Out-of-range positions return null.
        return null;
    }

    public void startProgress(String sceneNo) {
        // The record is removed first, so a hide message already queued for this scene finds no
        // entry and does nothing, unless the scene is recorded again before the message arrives.
        removeProgressRecord(sceneNo);
        updateSceneProgress(sceneNo, true, 0);
    }

    /**
     * 开启显示进度条
     */
    public void startProgressWithState(String sceneNo, int resultState) {
        // The state is applied before the empty check; with no items, updateSceneProgress also
        // returns early, so nothing is recorded or scheduled.
        updateSceneProgress(sceneNo, true, resultState);
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        if (progressSceneNos == null) {
            progressSceneNos = new ArrayList<>();
        }
        // add allows duplicates, and each call posts its own hide message. The first message to
        // arrive clears the indicator and removes one entry.
        progressSceneNos.add(sceneNo);
        if (hideHandler != null) {
            Message msg = hideHandler.obtainMessage(MSG_HIDE_PROGRESS);
            msg.obj = sceneNo;
            // After HIDE_DELAY_MS (2000 ms), handleMessage passes msg.obj to hideProgress.
            hideHandler.sendMessageDelayed(msg, HIDE_DELAY_MS);
        }
    }

    /**
     * 删除进度条显示记录
     *
     * @param sceneNo 场景编号
     */
    private void removeProgressRecord(String sceneNo) {
        if (progressSceneNos == null) {
            progressSceneNos = new ArrayList<>();
        }
        progressSceneNos.remove(sceneNo);
    }

    /**
     * 隐藏进度条
     *
     * @param sceneNo 场景编号
     */
    public void hideProgress(String sceneNo) {
        // Only scenes with a recorded entry are hidden, so startProgress's loading state is not
        // cleared here unless a result was recorded.
        if (progressSceneNos != null && progressSceneNos.contains(sceneNo)) {
            // A state of -1 with showProgress false makes getViewAt show the scene's normal icon
            // again.
            updateSceneProgress(sceneNo, false, -1);
            progressSceneNos.remove(sceneNo);
        } else {
            Logger2.getSceneLogger().logDebug("the scene do not need hidden progress state");
        }
    }

    /**
     * 更新场景进度条
     *
     * @param sceneNo      场景编号
     * @param showProgress 是否显示进度条
     * @param resultState  显示的状态
     */
    private void updateSceneProgress(String sceneNo, boolean showProgress, int resultState) {
        Logger2.getWidgetLogger().logDebug("sceneNo:" + sceneNo + " showProgress:" + showProgress + " resultState:" + resultState);
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo sceneItemInfo : sceneItems) {
            // Only the first item with a matching scene number is updated, and the method returns
            // after notifying; sceneNo must be non-null because equals is called on it.
            if (sceneItemInfo != null && sceneNo.equals(sceneItemInfo.scene.getSceneNo())) {
                int indexOf = sceneItems.indexOf(sceneItemInfo);
                sceneItemInfo.showProgress = showProgress;
                sceneItemInfo.progressState = resultState;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ScenesWidgetProvider.class));
                // This makes the host call onDataSetChanged and then getViewAt for the rows, which
                // renders the new state.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gv_widget_scenes);
                return;
            }
        }
    }

    public List<String> getProgressSceneNos() {
        // Returns the live list, not a copy.
        return progressSceneNos;
    }

    public List<SceneItemInfo> getSceneItems() {
        return sceneItems;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
