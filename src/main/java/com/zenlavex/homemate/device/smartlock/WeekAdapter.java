/*
 * Backs a seven-row weekday checklist driven by one int, type. WeekRepeatUtil turns type into a
 * list of selected day numbers and a day map, and loadData rebuilds both from it. A row click goes
 * through toggleDay, which flips that day number in the list and turns the list back into an int
 * with listToWeekBits. setType then stores the int, reloads everything from it and redraws. The
 * int is therefore what getType returns and what the lists are rebuilt from after each click.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.smarthome.gynoid.R;

import java.util.List;
import java.util.Map;

public class WeekAdapter extends BaseAdapter {

    private Map<Integer, Integer> dayMap;
    private List<Integer> selectedWeekDays;
    private Context context;
    private int type;
    private String[] weekNames;

    public WeekAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        loadData(type);
    }

    @Override
    public int getCount() {
        // Fixed at seven rows, regardless of dayMap's size.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return dayMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new WeekViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.select_week_item, null);
            viewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_day);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_day);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WeekViewHolder) convertView.getTag();
        }
        // Row 0 is moved to the end of the naming. It shows weekNames[6] and stands for day number
        // 7, while rows 1 to 6 show weekNames[0] to [5] and stand for days 1 to 6. For example,
        // row 3 shows weekNames[2] for day 3.
        int day = position == 0 ? 6 : position - 1;
        int d = position == 0 ? 7 : position;
        if (selectedWeekDays.contains(d)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        viewHolder.dayText.setText(weekNames[day]);
        return convertView;
    }

    class WeekViewHolder {
        public TextView dayText;
        public CheckBox checkBox;
    }

    private void loadData(int type) {
        // Replaces the map and list on every call, so changes made to them directly are lost at
        // the next setType or reset.
        dayMap = WeekRepeatUtil.toWeekMapAll(type);
        selectedWeekDays = WeekRepeatUtil.toWeekList(type);
        weekNames = context.getResources().getStringArray(R.array.weeks_new);
    }

    /**
     * 设置键值
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
        loadData(type);
        notifyDataSetChanged();
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Reloads the rows from a type of 0, whatever WeekRepeatUtil maps that value to.
        type = 0;
        loadData(0);
        notifyDataSetChanged();
    }

    /**
     * item 点击事件
     *
     * @param position
     */
    public void onItemClick(int position) {
        // toggleDay updates the list and returns the new int. setType then rebuilds the list from
        // that int, so the list and type agree after each click.
        setType(toggleDay(position));
    }

    /**
     * 选择或取消选择
     *
     * @param position
     */
    public int toggleDay(int position) {
        if (position == 0) {
            dayMap.put(6, 1);
        } else {
            dayMap.put(position - 1, 1);
        }
        // Uses the same row-to-day mapping as getView: row 0 is day 7. Boxed to Integer so that
        // remove takes the value, not an index.
        Integer day = position == 0 ? 7 : position;
        if (!selectedWeekDays.contains(day)) {
            selectedWeekDays.add(day);
        } else {
            selectedWeekDays.remove(day);
        }
        return WeekRepeatUtil.listToWeekBits(selectedWeekDays);
    }

    public int getType() {
        return type;
    }
}
