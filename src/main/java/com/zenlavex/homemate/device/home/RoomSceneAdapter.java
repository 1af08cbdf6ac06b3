/*
 * Shows a room's scenes as RecyclerView cells, each a quarter of the screen wide, with progress
 * shown while a scene runs. RoomScenePresenter supplies items through refreshItems, receives cell
 * clicks and saves new orders. registerSceneListener connects the presenter's SceneController
 * callbacks to startProgress and updateProgress. These set showProgress and progressState on the
 * matching SceneItemInfo and rebind every row. sceneItems is the single list read by binding,
 * progress updates and drag handling. onCreateViewHolder must store the parent's context before
 * building a holder, because the holder's constructor reads sceneContext.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.SceneItemProgressBar;
import com.zenlavex.homemate.scenelinkage.drag.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.smartscene.manager.SceneController;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 显示房间下的场景列表
 *
 * @see RoomScenePresenter
 */
public class RoomSceneAdapter extends RecyclerView.Adapter<RoomSceneAdapter.SceneViewHolder> implements
        ItemDragCallback.DragListener {
    /**
     * The adapter's own list. The constructor copies the given items into it, so adding to or
     * removing from the caller's list later has no effect here.
     */
    private List<SceneItemInfo> sceneItems = new ArrayList<>();
    private Context sceneContext;
    private RoomScenePresenter presenter;

    public RoomSceneAdapter(List<SceneItemInfo> sceneItems, RoomScenePresenter presenter) {
        if (!CollectionUtils.isEmpty(sceneItems)) {
            this.sceneItems.addAll(sceneItems);
        }
        this.presenter = presenter;
    }

    /**
     * Before replacing the list, each new item takes showProgress and progressState from the old
     * item with the same scene number. This keeps a running scene's progress bar visible across a
     * reload. The passed-in items are changed in place; unmatched ones keep their own values.
     */
    public void refreshItems(List<SceneItemInfo> items) {
        if (sceneItems == null) {
            sceneItems = new ArrayList<>();
        }

        if (!CollectionUtils.isEmpty(sceneItems) && !CollectionUtils.isEmpty(items)) {
            for (SceneItemInfo newItem : items) {
                for (SceneItemInfo old : sceneItems) {
                    if (StringUtil.isEqual(newItem.scene.getSceneNo(), old.scene.getSceneNo())) {
                        newItem.progressState = old.progressState;
                        newItem.showProgress = old.showProgress;
                        break;
                    }
                }

            }
        }
        // A null or empty items list leaves the adapter empty.
        sceneItems.clear();
        if (!CollectionUtils.isEmpty(items)) {
            sceneItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 执行场景，显示进度条控件
     *
     * @param sceneNo
     */
    public void startProgress(String sceneNo) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo item : sceneItems) {
            // Only the first matching item is updated. sceneNo must be non-null because equals is
            // called on it. State 0 makes onBindViewHolder start the animation.
            if (item != null && sceneNo.equals(item.scene.getSceneNo())) {
                item.showProgress = true;
                item.progressState = 0;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更新场景执行进度
     *
     * @param sceneNo
     * @param state   进度状态
     */
    public void updateProgress(final String sceneNo, int state) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }

        for (SceneItemInfo item : sceneItems) {
            if (item != null && sceneNo.equals(item.scene.getSceneNo())) {
                item.showProgress = true;
                item.progressState = state;
                notifyDataSetChanged();
                break;
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopProgress(sceneNo);
            }
        }, 2000);
    }

    /**
     * 恢复
     *
     * @param sceneNo
     */
    public void stopProgress(String sceneNo) {
        if (sceneItems == null || sceneItems.isEmpty()) {
            return;
        }
        for (SceneItemInfo item : sceneItems) {
            if (item != null && sceneNo.equals(item.scene.getSceneNo())) {
                item.showProgress = false;
                item.progressState = -1;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be set before new SceneViewHolder below, which reads it for the screen width.
        // onBindViewHolder also reads it for the drawables.
        sceneContext = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.room_scene_list_item, parent, false);
        SceneViewHolder viewHolder = new SceneViewHolder(itemView);
        // Holders are never recycled, so each bound position keeps its own views and progress bar.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        SceneItemViews sceneItemViews = holder.views;
        SceneItemInfo sceneItemInfo = sceneItems.get(position);
        if (sceneItemInfo == null || sceneItemViews == null || sceneItemInfo.scene == null) {
            return;
        }
        final Scene scene = sceneItemInfo.scene;

        // An empty name leaves the text view as inflated from the layout.
        if (!StringUtil.isEmpty(scene.getSceneName())) {
            sceneItemViews.name.setText(scene.getSceneName());
        }

        // RoomScenePresenter.onClick reads this tag to find the scene to run.
        holder.itemView.setTag(R.id.scene, sceneItemInfo);

        if (sceneItemInfo.showProgress) {
            // 显示进度
            sceneItemViews.progressBar.setVisibility(View.VISIBLE);
            sceneItemViews.icon.setVisibility(View.GONE);
            // 0 animates. Any other state, such as 1 or 2, is passed to resumeProgress.
            if (sceneItemInfo.progressState == 0) {
                sceneItemViews.progressBar.startProgress(1);
            } else {
                sceneItemViews.progressBar.resumeProgress(sceneItemInfo.progressState, 1);
            }
        } else {
            // 隐藏进度
            sceneItemViews.progressBar.setVisibility(View.GONE);
            sceneItemViews.progressBar.resetProgress();
            sceneItemViews.icon.setVisibility(View.VISIBLE);

            // 显示icon
            if (scene.getOnOffFlag() == 1) {
                // onOffFlag 1 shows the full-lights icon and 0 shows the lights-closed icon. Any
                // other flag maps the scene's pic through SceneIconMapper.
                sceneItemViews.icon.setImageDrawable(sceneContext.getResources().getDrawable(R.drawable.scene_icon_full_lights));
            } else if (scene.getOnOffFlag() == 0) {
                sceneItemViews.icon.setImageDrawable(sceneContext.getResources().getDrawable(R.drawable.scene_icon_light_closed));
            } else {
                sceneItemViews.icon.setImageDrawable(sceneContext.getResources().getDrawable(SceneIconMapper.getSceneIcon(scene.getPic())));
            }
        }
    }

    @Override
    public int getItemCount() {
        return sceneItems.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the items between the two positions by one. Example: [A,B,C] moved
        // from 0 to 2 becomes [B,A,C] and then [B,C,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(sceneItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(sceneItems, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);

        List<Scene> sortedScenes = new ArrayList<>();
        int length = sceneItems.size();
        // Every item gets its new index as its sequence, so [B,C,A] becomes B=0, C=1, A=2. The
        // whole list is then saved through the presenter, which uses the roomId from its last
        // loadRoomScenes.
        for (int i = 0; i < length; i++) {
            Scene scene = sceneItems.get(i).scene; // 使用最新的场景列表的顺序
            scene.setSceneSequence(i); // 获取列表中对应的scene被拖动后的位置角标
            sortedScenes.add(scene);
        }

        // 数据库更新场景顺序
        presenter.updateSceneSequence(sortedScenes, UserAccountStore.getCurrentUserId(sceneContext));
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the item from the adapter only; nothing is deleted in the database here.
        sceneItems.remove(position);
        notifyItemRemoved(position);
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {
        SceneItemViews views = null;

        /**
         * The cell width is a quarter of the screen, for example 1080 px gives 270, so four cells
         * fit across, the same as the four scenes loadRoomScenes keeps.
         */
        public SceneViewHolder(View itemView) {
            super(itemView);
            WindowManager manager = (WindowManager) sceneContext.getSystemService(Context.WINDOW_SERVICE);

            Display display = manager.getDefaultDisplay();
            int screenWidth = display.getWidth();
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = screenWidth / 4;
            itemView.setLayoutParams(params);

            views = new SceneItemViews();
            //场景图片
            views.icon = (ImageView) itemView.findViewById(R.id.drag_grid_item_image);
            //场景名
            views.name = (TextView) itemView.findViewById(R.id.drag_grid_item_text);
            //进度条
            views.progressBar = (SceneItemProgressBar) itemView.findViewById(R.id.scene_progress);
            // Every cell shares the presenter as its click handler, which looks up the scene
            // through the tag set in onBindViewHolder.
            itemView.setOnClickListener(presenter); // 点击执行场景
        }
    }

    /**
     * Does nothing when the presenter has no controller, as with its one-argument constructor.
     * Success maps to state 1 and failure to state 2; errorCode is not used, and both states are
     * cleared after 2 s.
     */
    public void registerSceneListener() {
        if (presenter.getSceneManager() != null) {
            presenter.getSceneManager().setListener(new SceneController.SceneControlListener() {

                @Override
                public void onSceneNoAck(String sceneNo) {
                    startProgress(sceneNo);
                }

                @Override
                public void onControlResult(boolean isSuccessful, String sceneNo, int errorCode) {
                    if (isSuccessful) {
                        updateProgress(sceneNo, 1);
                    } else {
                        updateProgress(sceneNo, 2);
                    }
                }
            });
        }
    }

    /**
     * 作用:场景视图，包含视图中的视图，即：场景中的图标，名称，进度视图
     * 全称：SceneItemViews
     */
    class SceneItemViews {
        /**
         * 场景图标
         */
        private ImageView icon;
        /**
         * 场景名称
         */
        private TextView name;
        /**
         * 场景进度
         */
        private SceneItemProgressBar progressBar;
    }
}
