/*
 * Shows SceneItemInfo entries as rows with the scene name, a mapped icon or loaded image, the next
 * timing and, while a scene is executing, a progress bar inflated on demand from a ViewStub. The
 * adapter copies the items it is given into its own list, and setSceneItems carries each scene's
 * progress fields over from the old entry with the same scene number. showProgress, startProgress
 * and hideProgress set the matching item's progress fields and rebind only that row.
 * hiddenSceneNos records scenes that startProgress has started and hideProgress has yet to clear.
 * moveItem reorders the list, saves every scene's new sequence through SceneDao2 and marks sorting
 * done in SceneSortPrefs.
 */
package com.zenlavex.homemate.scenelinkage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.prefs.SceneSortPrefs;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.smarthome.gynoid.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 第一列的数据适配器
 */
public class SceneItemAdapter extends RecyclerView.Adapter<SceneItemAdapter.SceneViewHolder> {

    /**
     * Called from moveItem with the reordered list after the new sequences are saved.
     */
    public interface OnSceneItemsChangedListener{
        void onSceneItemsChanged(List<SceneItemInfo> sceneItems);
    }

    /**
     * 第一类控件UI的缓存
     */
    static class SceneViewCache {
        /**
         * coverView and progressBar stay null until bindHolder first inflates the progress stub
         * for the row.
         */
        private View coverView;
        private ImageView iconImage;
        private TextView nameText;
        private SceneItemProgressBar progressBar;
        private ViewStub progressStub;
        private TextView timerText;
    }

    public OnSceneItemsChangedListener listener;

    /**
     * Set in createHolder from the parent view; bindHolder uses it for time formatting and
     * strings.
     */
    private Context context;

    private static final String DRAWABLE_URI_PREFIX = "drawable://";

    private static final String FRESH_PAYLOAD = "item_fresh";
    /**
     * Delay in milliseconds before startProgress posts its message to the handler.
     */
    private static final long MESSAGE_DELAY = 2000;

    /**
     * Starts non-null and the constructor and setSceneItems keep it so, which lets getItemCount
     * skip a null check.
     */
    private List<SceneItemInfo> sceneItems = new ArrayList<>();
    /**
     * Optional; startProgress posts its delayed message only when a handler has been set.
     */
    private Handler handler;

    /**
     * Held by reference from the constructor, so startProgress and hideProgress change the
     * caller's list too.
     */
    private List<String> hiddenSceneNos;
    private boolean showEdit;

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(SceneViewHolder holder) {
        attachHolder(holder);
    }

    @Override
    public void onViewDetachedFromWindow(SceneViewHolder holder) {
        detachHolder(holder);
    }


    public SceneItemAdapter(List<SceneItemInfo> abbrSceneInfos2,
                            List<String> hiddenSceneNos,
                            View.OnClickListener listener,
                            boolean showEdit) {

        // Elements are copied into the adapter's own list, so later changes to the caller's list
        // do not affect the rows.
        if (!CollectionUtils.isEmpty(abbrSceneInfos2)) {
            this.sceneItems.addAll(abbrSceneInfos2);
        }
        this.hiddenSceneNos = hiddenSceneNos;
        this.showEdit = showEdit;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSceneItems(List<SceneItemInfo> sceneItems, boolean isEditMode) {
        if (null == this.sceneItems) {
            this.sceneItems = new ArrayList<>();
        }
        // Progress fields must be copied before clear() below, because the old entries are gone
        // afterwards. For example, an old "S1" with showProgress true and progressState 2 passes
        // both values to the new "S1".
        if (!CollectionUtils.isEmpty(this.sceneItems)
                && !CollectionUtils.isEmpty(sceneItems)) {
            for (SceneItemInfo newSceneInfo : sceneItems) {
                for (SceneItemInfo oldSceneInfo : this.sceneItems) {
                    if (StringUtil.isEqual(
                            newSceneInfo.scene.getSceneNo(),
                            oldSceneInfo.scene.getSceneNo())) {
                        newSceneInfo.progressState = oldSceneInfo.progressState;
                        newSceneInfo.showProgress = oldSceneInfo.showProgress;
                        newSceneInfo.isScaling = oldSceneInfo.isScaling;
                        break;
                    }
                }
            }
        }
        this.sceneItems.clear();
        if (!CollectionUtils.isEmpty(sceneItems)) {
            this.sceneItems.addAll(sceneItems);
        }
        notifyDataSetChanged();
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public void setListener(OnSceneItemsChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新所有的页面的Item
     */
    public void refreshAllItems() {
        // Each row is notified separately with the payload; an empty list notifies nothing.
        if (null != sceneItems && !sceneItems.isEmpty()) {
            int size = sceneItems.size();
            for (int i = 0; i < size; i++) {
                notifyItemChanged(i, FRESH_PAYLOAD);
            }
        }
    }

    /**
     * 执行情景联动时需要显示Progress
     *
     * @param sceneNo 需要显示Progress的情景No
     */
    public void showProgress(String sceneNo) {
        // Removing the scene first means a running progress is not recorded as awaiting
        // hideProgress; state 0 makes bindHolder start the bar from the beginning.
        removeHiddenSceneNo(sceneNo);
        updateProgress(sceneNo, true, 0);
    }

    /**
     * 开始更新Progress
     */
    public void startProgress(String sceneNo, int progressState) {
        // The row is updated before the empty check, and each call adds sceneNo again, so the list
        // can hold duplicates. hideProgress removes only one occurrence per call.
        updateProgress(sceneNo, true, progressState);
        if (null == sceneItems || sceneItems.isEmpty()) {
            return;
        }
        if (null == hiddenSceneNos) {
            hiddenSceneNos = new ArrayList<>();
        }
        hiddenSceneNos.add(sceneNo);// 后续将要显示Progress的Scene，直到收到hideProgress则会隐藏该Scene的Progress

        if (handler != null) {
            // Message what 3 carries the scene number in obj and is delivered after MESSAGE_DELAY.
            Message message = handler.obtainMessage(3);
            message.obj = sceneNo;
            handler.sendMessageDelayed(message, MESSAGE_DELAY);
        }
    }

    public void attachHolder(SceneViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void detachHolder(SceneViewHolder holder) {
        // Stops any animation still running on the row as it leaves the window.
        holder.itemView.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * @param sceneNo 需要显示Progress的情景No
     */
    private void removeHiddenSceneNo(String sceneNo) {
        if (null == hiddenSceneNos) {
            hiddenSceneNos = new ArrayList<>();
        }
        hiddenSceneNos.remove(sceneNo);
    }

    /**
     * 执行情景联动后需要隐藏SceneProgress，恢复正常的情景大图标组件的显示，否则显示的Progress将会一直显示，无法隐藏
     *
     * @param sceneNo 需要隐藏Progress的情景No
     */
    public void hideProgress(String sceneNo) {
        // Only scenes recorded by startProgress are cleared. showProgress false makes bindHolder
        // hide and reset the bar, and other scenes only produce debug logs.
        if (null != hiddenSceneNos
                && hiddenSceneNos.contains(sceneNo)) {
            updateProgress(sceneNo, false, -1);
            hiddenSceneNos.remove(sceneNo);
        } else {
            Logger2.getDebugLogger().logDebug("the scene do not need hidden progress state:" + sceneNo);
            Logger2.getDebugLogger().logDebug("hiddenSceneNoList:" + hiddenSceneNos);
            if (null != sceneItems && !sceneItems.isEmpty()) {
                for (SceneItemInfo sceneInfo : sceneItems) {
                    Logger2.getDebugLogger().logDebug("smartScene:" + sceneInfo + "," + sceneInfo.scene);
                }
            }
            Logger2.getDebugLogger().logDebug("results:" + sceneItems);
        }
    }

    /**
     * Only the first item whose scene number matches is changed; indexOf finds its position for
     * the single-row notification. sceneNo must be non-null because equals is called on it.
     */
    private void updateProgress(String sceneNo,
                                boolean showProgress,
                                int progressState) {
        if (null == sceneItems || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo info : sceneItems) {
            if (null != info) {
                if (sceneNo.equals(info.scene.getSceneNo())) {
                    int index = sceneItems.indexOf(info);
                    info.showProgress = showProgress;
                    info.progressState = progressState;
                    notifyItemChanged(index, FRESH_PAYLOAD);
                    break;
                }
            }
        }
    }

    public List<String> getHiddenSceneNos() {
        // Returns the live list, not a copy.
        return hiddenSceneNos;
    }

    public List<SceneItemInfo> getSceneItems() {
        // Returns the adapter's own list; callers that change it must notify the adapter.
        return sceneItems;
    }

    public SceneViewHolder createHolder(ViewGroup parent, int viewType) {
        // Captured here so bindHolder has a Context, which RecyclerView guarantees by creating a
        // holder before binding it.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_scene_list_item, parent, false);
        return new SceneViewHolder(view);
    }


    public void bindHolder(SceneViewHolder holder, int position) {
        SceneViewCache viewCacheHolder = holder.views;
        SceneItemInfo sceneInfo = sceneItems.get(position);
        // Null entries or missing scenes leave the recycled row showing its previous content.
        if (null == sceneInfo || null == viewCacheHolder) {
            return;
        }

        if (null == sceneInfo.scene) {
            //截获scene为null的异常
            return;
        }
        Scene scene = sceneInfo.scene;
        // When the row is wrapped in a swipe menu layout, the edit menu item's visibility follows
        // showEdit.
        Object tag = holder.itemView.getTag(R.id.recycler_swipe_menu_layout_id);
        if (null != tag && tag instanceof SwipeMenuLayout) {
            SwipeMenuLayout layout = (SwipeMenuLayout) tag;
            View view = layout.findViewById(R.id.recycler_swipe_menu_edit);
            if (null != view) {
                if (showEdit) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        // 刷新scene的名字
        if (!StringUtil.isEmpty(scene.getSceneName())) {
            // An empty name leaves the text unchanged, so a recycled row keeps the previous name.
            viewCacheHolder.nameText.setText(scene.getSceneName());
        }
        if (sceneInfo.showProgress) {
            // Making a ViewStub visible inflates its layout and replaces the stub. The stub then
            // reports VISIBLE, so later binds skip this block and reuse the cached cover and
            // progress views.
            if (viewCacheHolder.progressStub.getVisibility() == View.GONE) {
                // 设置显示Progress的控件
                viewCacheHolder.progressStub.setVisibility(View.VISIBLE);
                View itemView = holder.itemView;
                viewCacheHolder.coverView = itemView.findViewById(R.id.viewCover);
                viewCacheHolder.progressBar = (SceneItemProgressBar) itemView.findViewById(R.id.scene_progress);
            }
            if (viewCacheHolder.coverView != null) {
                viewCacheHolder.coverView.setVisibility(View.VISIBLE);
            }
            viewCacheHolder.iconImage.setVisibility(View.VISIBLE);
            // The mapped drawable is shown first, and a non-empty image URL then loads over it.
            int drawableId = SceneIconMapper.getScenePicNewIcon(scene.getPic());
            viewCacheHolder.iconImage.setImageResource(drawableId);
            if (!TextUtils.isEmpty(scene.getImgUrl())) {
                ImageLoader.getInstance().displayImage(scene.getImgUrl(), viewCacheHolder.iconImage);
            }
            // 刷新情景执行的Progress
            if (viewCacheHolder.progressBar != null) {
                viewCacheHolder.progressBar.setVisibility(View.VISIBLE);
                // State 0 starts the bar afresh; any other state resumes from it, e.g.
                // startProgress("S1", 2) leads to resumeProgress(2, 0).
                if (sceneInfo.progressState == 0) {
                    viewCacheHolder.progressBar.startProgress(0);
                } else {
                    viewCacheHolder.progressBar.resumeProgress(sceneInfo.progressState, 0);
                }
            }
        } else {
            if (viewCacheHolder.coverView != null) {
                viewCacheHolder.coverView.setVisibility(View.GONE);
            }
            // Resetting on hide means the next showProgress starts the bar cleanly, even on a
            // recycled row.
            if (viewCacheHolder.progressBar != null) {
                viewCacheHolder.progressBar.setVisibility(View.GONE);
                viewCacheHolder.progressBar.resetProgress();
            }
            viewCacheHolder.iconImage.setVisibility(View.VISIBLE);
            int drawableId = SceneIconMapper.getScenePicNewIcon(scene.getPic());
            viewCacheHolder.iconImage.setImageResource(drawableId);
            if (!TextUtils.isEmpty(scene.getImgUrl())) {
                ImageLoader.getInstance().displayImage(scene.getImgUrl(), viewCacheHolder.iconImage);
            }
        }

        // 获取情景设定的最新的定时并显示在情景的旁边
        Timing timing = sceneInfo.todayRecentTiming;
        if (timing != null) {
            Logger2.getCommLogger().logInfo("Latest timing:" + timing);
            // The text is the formatted hour and minute plus a localized suffix, and it is shown
            // only when the item has a timing for today.
            String time = TimeUtil.formatTime(context,
                    timing.getHour(), timing.getMinute());
            time += " " + context.getString(R.string.common_will_action);

            if (!TextUtils.isEmpty(time)) {
                viewCacheHolder.timerText.setText(time);
                viewCacheHolder.timerText.setVisibility(View.VISIBLE);
            } else {
                viewCacheHolder.timerText.setVisibility(View.GONE);
            }
        } else {
            viewCacheHolder.timerText.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return sceneItems.size();
    }

    /**
     * 情景拖动交换位置时，更新情景列表中的所有的情景的位置Sequence
     */
    public void moveItem(int fromPos, int toPos) {
        //交换数据
        if (fromPos < toPos) {
            // Adjacent swaps carry the dragged item one step at a time, shifting the items in
            // between by one to match notifyItemMoved.
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(sceneItems, i, i + 1);
            }
        } else {
            // For example, moving 3 to 0 in [a,b,c,d] gives a b d c, then a d b c, then d a b c.
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(sceneItems, i, i - 1);
            }
        }
        //交换视图
        notifyItemMoved(fromPos, toPos);
        // 将情景的位置的信息存到数据表中去
        List<Scene> scenes = new ArrayList<>();

        // Every scene's sequence is rewritten to its index and saved in one call, even when
        // fromPos equals toPos.
        for (int i = 0, j = sceneItems.size(); i < j; i++) {
            SceneItemInfo sceneInfo = sceneItems.get(i);
            Scene scene = sceneInfo.scene;
            scene.setSceneSequence(i);
            scenes.add(scene);
        }
        SceneDao2 sceneDao2 = new SceneDao2();
        sceneDao2.saveList(scenes);
        if (listener != null) {
            listener.onSceneItemsChanged(sceneItems);
        }
        // The first reorder sets the sorted flag once; later moves find it set and leave it alone.
        if (!SceneSortPrefs.isSceneSorted()) {
            //已排序
            SceneSortPrefs.markSceneSorted();
        }
    }

    public void removeItem(int position) {
        // Removes the entry only from the list; the database and hiddenSceneNos are left
        // unchanged.
        sceneItems.remove(position);
        notifyItemRemoved(position);
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {

        SceneViewCache views = new SceneViewCache();

        public SceneViewHolder(View itemView) {
            super(itemView);
            // Cover and progress views are not looked up here because they exist only after the
            // progress stub is inflated.
            views.iconImage = (ImageView) itemView.findViewById(R.id.llBg);
            views.nameText = (TextView) itemView.findViewById(R.id.drag_grid_item_text);
            views.progressStub = (ViewStub) itemView.findViewById(R.id.vs_progress);
            views.timerText = (TextView) itemView.findViewById(R.id.tv_timer);
        }

    }

}
