/*
 * Lists scenes with an icon, a name and a selection marker, where "selected" means a scene whose
 * sceneNo appears in the caller's selectedScenes list. In the default mode a visible CheckBox
 * shows the selection. When selectionHidden is set, the CheckBox is hidden and an image mark
 * appears only on selected rows. Each row view also carries its Scene under R.id.tag_scene, so
 * click handlers can read the scene from the clicked view.
 */
package com.zenlavex.homemate.device.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class CommonSceneAdapter extends BaseAdapter {

    private Context context;

    /**
     * Never null after setScenes, so getCount and getItem do not need null checks.
     */
    private List<Scene> scenes;

    /**
     * The caller's list is held by reference, so changes the caller makes to it appear on the next
     * getView.
     */
    private List<Scene> selectedScenes;

    private LayoutInflater inflater;

    private boolean selectionHidden;

    /**
     * A null argument becomes an empty list. This method does not notify the view, so callers
     * outside the constructors must do that themselves.
     */
    public void setScenes(List<Scene> _scenes) {
        if (_scenes == null) {
            this.scenes = new ArrayList<Scene>();
        } else {
            this.scenes = _scenes;
        }
    }

    /**
     * Uses the default mode, with the selection CheckBox visible.
     */
    public CommonSceneAdapter(Context context, List<Scene> scenes, List<Scene> _selectedScenes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedScenes = _selectedScenes;
        selectionHidden = false;
        setScenes(scenes);
    }


    public CommonSceneAdapter(Context context, boolean hideSelection, List<Scene> scenes, List<Scene> _selectedScenes) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedScenes = _selectedScenes;
        this.selectionHidden = hideSelection;
        setScenes(scenes);
    }



    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    /**
     * Returns the scene's own id, not the position, so ids stay tied to scenes when the list order
     * changes.
     */
    @Override
    public long getItemId(int position) {
        long sceneId = 0;
        Scene scene = scenes.get(position);
        sceneId = scene.getSceneId();
        return sceneId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneViewHolder holder;
        View rootView = null;

        if (convertView == null) {
            holder = new SceneViewHolder();
            rootView = inflater.inflate(R.layout.common_scene_list_item, null);
            holder.icon = (ImageView) rootView.findViewById(R.id.iv_scene_icon);
            holder.name = (TextView) rootView.findViewById(R.id.tv_scene_name);
            holder.checkBox = (CheckBox) rootView.findViewById(R.id.cb_select_scene);
            holder.selectMark = (ImageView) rootView.findViewById(R.id.img_select_scene);

            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (SceneViewHolder) rootView.getTag();
        }

        Scene scene = scenes.get(position);
        // A flag of 1 or 0 picks a fixed light icon, and any other value maps the scene's pic
        // through SceneIconMapper.
        if (scene.getOnOffFlag() == 1) { // 全开
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_full_lights));
        } else if (scene.getOnOffFlag() == 0) { // 全关
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.scene_icon_light_closed));
        } else { // 其他图标
            int resId = SceneIconMapper.getSceneIcon(scene.getPic());
            holder.icon.setImageDrawable(context.getResources().getDrawable(resId));
        }
        holder.name.setText(scene.getSceneName());
        if (selectionHidden) { // 选择器不可用，则使用图标提示
            holder.checkBox.setVisibility(View.GONE);
            boolean selected = isSelected(scene.getSceneNo());
            if (selected) {
                holder.selectMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectMark.setVisibility(View.GONE);
            }
        } else { // 选择器可用，则处理选择器可见性、选中状态
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.selectMark.setVisibility(View.GONE);
            // The checked state is set on every bind because recycled rows would otherwise keep
            // the previous scene's state.
            holder.checkBox.setChecked(isSelected(scene.getSceneNo()));
        }

        // 记录场景对象
        rootView.setTag(R.id.tag_scene, scene);

        return rootView;
    }

    /**
     * A null or empty selection means nothing is selected. Otherwise it scans linearly and matches
     * by sceneNo string equality, not object identity.
     */
    private boolean isSelected(String sceneNo) {
        if (selectedScenes == null || selectedScenes.isEmpty()) {
            return false;
        }
        int size = selectedScenes.size();
        for (int i = 0; i < size; i++) {
            Scene selected = selectedScenes.get(i);
            if (selected.getSceneNo().equals(sceneNo)) {
                return true;
            }
        }
        return false;
    }


    class SceneViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;
        ImageView selectMark;
    }
}
