/*
 * Backs a floor picker list in which each row shows one floor's name, drawn as selected or normal.
 * A row counts as selected when its floor id equals the held selected id. The list and the
 * selected id can be replaced later through the two setters, and each setter calls
 * notifyDataSetChanged so the attached list redraws every row with the new colours. The name view
 * and the row both carry their Floor under the tag_floor key, so the click listener passed in can
 * read back which floor was tapped.
 */
package com.zenlavex.homemate.roomfloor.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * @ClassName FloorAdapter
 * @Description (选择楼层)
 * @see RoomAdapter
 */
public class FloorAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Floor> floors;
    /**
     * Compared with each floor's id by equals, so a null value matches no row and nothing is drawn
     * as selected.
     */
    private String selectedFloorId;
    private int normalBgColor;
    private int selectedBgColor;
    private final int normalTextColor;
    private final int selectedTextColor;
    private View.OnClickListener clickListener;

    /**
     * 选中：白底、主题色字；未选中：灰底、黑字
     */
    public FloorAdapter(Context context, List<Floor> floors, String selectedFloorId, View.OnClickListener clickListener) {
        this.floors = floors;
        this.selectedFloorId = selectedFloorId;
        inflater = LayoutInflater.from(context);
        normalTextColor = context.getResources().getColor(R.color.font_common_black_4a4a4a);
        // A non-empty app font colour setting is parsed with Color.parseColor and used for
        // selected text. It must be a colour string parseColor accepts, such as "#RRGGBB", or the
        // constructor throws IllegalArgumentException; an empty setting falls back to the green
        // resource.
        String colorStr = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(colorStr)) {
            selectedTextColor = Color.parseColor(colorStr);
        } else {
            selectedTextColor = context.getResources().getColor(R.color.green);
        }
        selectedBgColor = context.getResources().getColor(R.color.white);
        normalBgColor = context.getResources().getColor(R.color.scene_icon_list_bg_press);
        this.clickListener = clickListener;
    }

    public void setFloors(List<Floor> floors) {
        this.floors = floors;
        notifyDataSetChanged();
    }
    /**
     * 设置选中的楼层
     */
    public void setSelectedFloorId(String selectedFloorId) {
        this.selectedFloorId = selectedFloorId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return floors != null ? floors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null rather than throwing.
        return floors != null && floors.size() > position
                ? floors.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when the list is
        // replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView1 = null;
        FloorViewHolder holder;
        // A recycled row already holds its FloorViewHolder in its default tag, so inflation and
        // findViewById happen only when a row is first created.
        if (convertView == null) {
            convertView1 = inflater.inflate(R.layout.item_select_floor_vertical, parent, false);
            holder = new FloorViewHolder();
            holder.nameView = (TextView) convertView1.findViewById(R.id.floorNameTextView);
            convertView1.setTag(holder);
        } else {
            convertView1 = convertView;
            holder = (FloorViewHolder) convertView1.getTag();
        }

        Floor floor = floors.get(position);
        holder.nameView.setText(floor.getFloorName());
        // getFloorId is called on every floor, so each floor in the list needs a non-null id.
        holder.nameView.setTextColor(floor.getFloorId().equals(selectedFloorId) ? selectedTextColor : normalTextColor);
        convertView1.setBackgroundColor(floor.getFloorId().equals(selectedFloorId) ? selectedBgColor : normalBgColor);
        // The listener is set only when non-null; every row gets the same instance, so a recycled
        // row keeps the right one.
        if(clickListener!=null){
            holder.nameView.setOnClickListener(clickListener);
        }
        // A keyed tag is used so the default tag, which holds the view holder, is not overwritten.
        holder.nameView.setTag(R.id.tag_floor, floor);
        convertView1.setTag(R.id.tag_floor, floor);
        return convertView1;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped here instead of being handed to the base class, which rejects
        // them.
        if (observer != null)
            super.unregisterDataSetObserver(observer);
    }

    /**
     * Caches the name view of one inflated row so getView can rebind it without looking it up
     * again.
     */
    private class FloorViewHolder {
        private TextView nameView;
    }
}
