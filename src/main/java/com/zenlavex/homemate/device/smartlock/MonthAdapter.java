/*
 * Backs a grid of days 1 to 31 for picking days of a month. Position p stands for day p + 1.
 * selectedDays holds the chosen day numbers, sorted and without duplicates. Selections come in and
 * go out as comma-separated text: setSelectedDays parses it, and getSelectedDays joins the list
 * with WeekRepeatUtil.joinWeekNumbers. selectDay toggles one day and redraws, updateDays re-parses
 * and redraws, and clearSelection empties the list and redraws.
 */
package com.zenlavex.homemate.device.smartlock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.DeviceUtils2;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设置每月日期适配器
 */
public class MonthAdapter extends BaseAdapter {

    /**
     * Always holds 1 to 31 whatever the month, so the grid always has 31 cells.
     */
    private List<Integer> allDays;

    private List<Integer> selectedDays;

    private String daysText;

    private Activity activity;

    public MonthAdapter(Activity activity, String daysText) {
        this.activity = activity;
        allDays = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            allDays.add(i);
        }
        // Also creates selectedDays, which getView needs to be non-null.
        setSelectedDays(daysText);
    }

    @Override
    public int getCount() {
        return allDays.size();
    }

    @Override
    public Object getItem(int position) {
        return allDays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DayViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.select_month_item, null);
            viewHolder.dayView = (TextView) convertView.findViewById(R.id.tv_day);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DayViewHolder) convertView.getTag();
        }
        // Selected and unselected cells use different fill colours over the same circle drawable,
        // with white and black text.
        if (selectedDays.contains(position + 1)) {
            viewHolder.dayView.setBackgroundDrawable(ThemeDrawableFactory
                    .getInstance().createColorStateDrawable("#F18F00",
                            activity.getResources()
                                    .getDrawable(R.drawable.circle_repeat_shape_select)));
            viewHolder.dayView.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            viewHolder.dayView.setBackgroundDrawable(ThemeDrawableFactory
                    .getInstance().createColorStateDrawable("#FFFFFF",
                            activity.getResources()
                                    .getDrawable(R.drawable.circle_repeat_shape_select)));
            viewHolder.dayView.setTextColor(activity.getResources().getColor(R.color.black));
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.dayView.getLayoutParams();
        // Square cells a tenth of the screen width. For example, a 1080-pixel-wide screen gives
        // 108 by 108 pixel cells.
        params.width = DeviceUtils2.getScreenSize(activity)[0] / 10;
        params.height = params.width;
        params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.margin_x1);
        viewHolder.dayView.setLayoutParams(params);
        viewHolder.dayView.setText(allDays.get(position) + "");
        return convertView;
    }

    /**
     * 点击item事件
     *
     * @param position
     */
    public void selectDay(int position) {
        toggleDay(position);
        notifyDataSetChanged();
    }

    /**
     * 获取选中的日期
     *
     * @return
     */
    public String getSelectedDays() {
        return WeekRepeatUtil.joinWeekNumbers(selectedDays);
    }

    public void setSelectedDays(String daysText) {
        this.daysText = daysText;
        // Creates the list once and reuses it after that. Callers that hold it see later changes.
        if (selectedDays == null) {
            selectedDays = new ArrayList<>();
        }
        if (!StringUtil.isEmpty(daysText)) {
            selectedDays.clear();
            // Each part must be a plain integer, because Integer.valueOf throws on anything else,
            // such as a part with a space in it. For example, "5,1,5" gives [5, 1] after
            // duplicates are skipped, then [1, 5] after sorting.
            String[] strings = daysText.split(",");
            for (String dayStr : strings) {
                Integer day = Integer.valueOf(dayStr);
                if (!selectedDays.contains(day)) {
                    selectedDays.add(day);
                }
            }
        } else {
            selectedDays.clear();
        }
        Collections.sort(selectedDays);
    }

    public void updateDays(String daysText) {
        setSelectedDays(daysText);
        notifyDataSetChanged();
    }

    /**
     * 重置数据
     */
    public void clearSelection() {
        // Blanks the stored text as well. The list is null-checked, although the constructor
        // always creates it.
        daysText = "";
        if (selectedDays != null) {
            selectedDays.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 选择或取消选择
     *
     * @param position
     */
    public void toggleDay(int position) {
        // Boxed to Integer so that remove takes the value and not an index. Tapping position 2
        // removes day 3, not the element at index 3.
        Integer day = position + 1;
        if (!selectedDays.contains(day)) {
            selectedDays.add(day);
        } else {
            selectedDays.remove(day);
        }
        // Re-sorts after every add, so getSelectedDays returns ascending days whatever the tap
        // order.
        Collections.sort(selectedDays);
    }

    class DayViewHolder {
        public TextView dayView;
    }
}
