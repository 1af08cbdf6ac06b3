/*
 * Shows scenes as rows with a name and a checkbox, keeping each checked state by position in a map
 * rather than in the views. The constructor copies the widget items and pre-checks every scene
 * whose sceneNo matches one of them. Clicks then toggle the map, refusing a new check with a toast
 * once selectionLimit is reached. getCheckedScenes reads the map back, sets each chosen scene's
 * pic from the stored widget item of the last logged-in user, and returns the scenes in list
 * order.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.dao.WidgetItemDao;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 选择小部件场景适配器
 */
public class SceneChooseAdapter extends BaseAdapter {

    private List<Scene> scenes = new ArrayList<Scene>();
    private List<WidgetItem> widgetItems = new ArrayList<>();
    /**
     * Keyed by scene position; initCheckedStates puts an entry for every position, so the unboxing
     * in onClick and isLimitReached finds a value.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private LayoutInflater inflater;
    private Context context;
    // 最多可选的场景数
    private int selectionLimit;
    private WidgetItemDao widgetStore;

    public SceneChooseAdapter(Context mContext, List<WidgetItem> widgetItems, List<Scene> scenes) {
        this.context = mContext;
        widgetStore = new WidgetItemDao();
        this.inflater = LayoutInflater.from(context);
        // The caller's scenes list is kept by reference, while widget items are copied into the
        // adapter's own list.
        if (scenes != null) {
            this.scenes = scenes;
        }
        if (widgetItems != null) {
            this.widgetItems.clear();
            this.widgetItems.addAll(widgetItems);
        }
        initCheckedStates();
    }

    /**
     * Marks each scene's position true if any widget item has the same sceneNo, else false; e.g.
     * scenes A, B, C with one widget item for B give {0:false, 1:true, 2:false}.
     */
    private void initCheckedStates() {
        int size = scenes.size();
        for (int i = 0; i < size; i++) {
            Scene s = scenes.get(i);
            checkedStates.put(i, false);
            for (WidgetItem stateScene : widgetItems) {
                String sceneNo = stateScene.getSceneNo();
                if (sceneNo.equals(s.getSceneNo())) {
                    checkedStates.put(i, true);
                    break;
                }
            }
        }
    }

    /**
     * 设置选择限制
     */
    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes == null ? null : scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        SceneViewHolder holder;
        if (convertView == null) {
            holder = new SceneViewHolder();
            view = inflater.inflate(R.layout.item_choose_widget, parent, false);
            holder.name = (TextView) view.findViewById(R.id.senceName_tv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.state_checkBox);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SceneViewHolder) view.getTag();
        }

        boolean check = false;
        // State comes from the map, not from the recycled checkbox, which may still show a
        // previous row's state.
        if (null != checkedStates.get(position)) {
            check = checkedStates.get(position);
        }
        holder.checkBox.setChecked(check);
        holder.name.setText(scenes.get(position).getSceneName());
        // A new listener is set on every bind so the captured position matches the row now shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkedStates.get(position)) {
                    checkedStates.put(position, false);
                } else {
                    // When the limit is hit the map stays false; the checkbox has already toggled
                    // itself on click, so the rebind from notifyDataSetChanged sets it back to
                    // unchecked.
                    if (isLimitReached()) {
                        ToastUtil.showToast(context.getString(R.string.out_widget_scene_tip));
                    } else {
                        checkedStates.put(position, true);
                    }
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }


    class SceneViewHolder {
        TextView name;
        CheckBox checkBox;
    }

    /**
     * Counts true entries over positions 0 to size-1 and returns as soon as the count reaches
     * selectionLimit; e.g. with limit 3 and positions 0, 2 and 5 checked it returns true at 5, so
     * no fourth scene can be added.
     */
    private boolean isLimitReached() {
        final int n = checkedStates.size();
        int m = 0;
        for (int i = 0; i < n; i++) {
            if (checkedStates.get(i)) {
                m++;
                if (m >= selectionLimit) return true;
            }
        }
        return false;
    }

    /**
     * 获取选择的场景
     */
    public ArrayList<Scene> getCheckedScenes() {
        String userName = UserAccountStore.getLastLoginUserName(context);
        ArrayList<Scene> s = new ArrayList<Scene>();
        for (int i = 0; i < scenes.size(); i++) {
            if (checkedStates.containsKey(i) && checkedStates.get(i)) {
                Scene scene = scenes.get(i);
                // Looks up the widget item by the user name and the scene id as a string; pic
                // becomes its srcId, or 0 when none is stored. The Scene objects in the adapter's
                // list are changed in place.
                WidgetItem widgetItem = widgetStore.selectWidgetItem(userName, scene.getSceneId() + "");
                if (widgetItem != null) {
                    scene.setPic(widgetItem.getSrcId());
                } else {
                    scene.setPic(0);
                }
                s.add(scene);
            }
        }
        return s;
    }
}
