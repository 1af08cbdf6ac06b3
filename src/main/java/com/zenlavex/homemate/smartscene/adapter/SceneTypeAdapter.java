/*
 * Shows a fixed list of seven scene types, each with a name, an icon and a selection mark. A row's
 * scene type is its position plus 3. The selection is kept as a type rather than a position, so
 * each row compares its derived type with it. setSelectedType stores the value and redraws.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.util.SceneUtil;
import com.smarthome.gynoid.R;

/**
 * 情景类型列表适配器
 */
public class SceneTypeAdapter extends BaseAdapter {

    /**
     * 情景总模式
     */
    private static final int COUNT = 7;

    private int selectedType;
    private Resources resources;

    public SceneTypeAdapter(Context context, int selectedType) {
        this.selectedType = selectedType;
        resources = context.getResources();
    }

    public void setSelectedType(int position) {
        selectedType = position;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the scene type.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder2();
            // Inflated with a null parent, so the root layout parameters of the item layout are
            // not applied.
            convertView = View.inflate(parent.getContext(),
                    R.layout.scene_pick_item, null);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.typeIcon_iv);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.typeName_tv);
            viewHolder.selectMarkView = (ImageView) convertView
                    .findViewById(R.id.scene_icon_select_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // 列表位置对应的情景类型从3开始
        int type = position + 3;
        // Row 0 is type 3 and row 6 is type 9, so a selected type of 5 marks only row 2.
        if (type == selectedType) {
            viewHolder.selectMarkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectMarkView.setVisibility(View.INVISIBLE);
        }
        // The name and icon resources both come from SceneUtil, keyed by the same type.
        viewHolder.nameView.setText(SceneUtil.getSceneNameRes(type));
        int iconRes = SceneUtil.getSceneIconRes(type);
        viewHolder.iconView.setImageResource(iconRes);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // Fixed at seven, so the list always covers types 3 to 9.
        return COUNT;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 控件类
     *
     */
    class ViewHolder2 {
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectMarkView;
    }
}
