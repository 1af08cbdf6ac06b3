/*
 * Adapter that turns a list of integers into centred text cells for a TosGallery-based wheel
 * picker. getView formats each number according to the unit and the type set with setType: zero
 * can show an "all at once" label, months can show short or long English names, and small numbers
 * can be zero-padded. Each cell is tagged with its Integer so callers can read the selected value
 * back from the view. setItems replaces the list and its unit together and then refreshes the
 * wheel.
 */
package com.zenlavex.homemate.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelAdapter extends BaseAdapter {

    /**
     * These constants select the formatting in getView. The type field starts at 0, which matches
     * none of them, so numbers appear as plain digits until setType is called.
     */
    public static final int TYPE_ALL_AT_ONCE = 1;
    public static final int TYPE_MONTH_SHORT = 2;
    public static final int TYPE_MONTH_LONG = 3;
    public static final int TYPE_TWO_DIGIT = 4;
    private Context context = null;
    /**
     * Used as the width of every cell's layout params.
     */
    private int itemWidth = -1;
    /**
     * The field starts as 50 dp and the constructor overwrites it with the equivalent pixel count.
     */
    private int itemHeight = 50;
    private int type;

    private List<Integer> items;
    private final int textColor;
    private String unit;

    /**
     * The items list may be null, in which case getCount reports 0 and getView leaves cells empty.
     */
    public NumberWheelAdapter(Context c, List<Integer> items, String unit) {
        this.context = c;
        this.itemHeight = (int) DeviceUtils3.dpToPx(c, itemHeight);
        this.items = items;
        this.unit = unit;
        textColor = c.getResources().getColor(R.color.font_black);
    }

    public void setItems(List<Integer> numList, String unit) {
        this.items = numList;
        this.unit = unit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Has no null or range check, so a null list or an out-of-range position throws.
     */
    public Integer getItemValue(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemValue(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        // Size, gravity, text size and colour are set only when a cell is first created. A
        // recycled convertView keeps them and must be a TextView.
        if (convertView == null) {
            view = new TextView(context);
            convertView = view;
            convertView.setLayoutParams(new TosGallery.LayoutParams(itemWidth, itemHeight));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            view.setTextColor(textColor);
        } else {
            view = (TextView) convertView;
        }
        // An empty or null list skips text and tag, so a recycled cell keeps whatever it showed
        // before.
        if (items != null && items.size() > 0) {
            int num = items.get(position);

            // The "all at once" label is checked before the unit, so zero shows it even when a
            // unit is set.
            if (num == 0 && type == TYPE_ALL_AT_ONCE) {
                view.setText(parent.getContext().getString(R.string.all_at_once_new));
            } else if (unit == null) {
                if (type == TYPE_MONTH_SHORT) {
                    // getMonthShortName returns null for values of 0 or below, which leaves the
                    // cell blank.
                    view.setText(getMonthShortName(num));
                } else if (type == TYPE_MONTH_LONG) {
                    view.setText(getMonthLongName(num));
                } else if (type == TYPE_TWO_DIGIT) {
                    String text;
                    // Pads single digits to two characters: 7 becomes "07", while 12 stays "12".
                    if (num <= 9) {
                        text = "0" + num;
                    } else {
                        text = num + "";
                    }
                    view.setText(text);
                } else {
                    view.setText(num + "");
                }
            } else {
                view.setText(num + " " + unit);
            }

            // Stores the raw Integer, not the shown text, under the tag_wheel key.
            convertView.setTag(R.id.tag_wheel, num);
        }
        return convertView;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取指定月份的简称例如：Jan.
     *
     * @param month 需要获取的月份，例如:1月份则在此对应传入1
     * @return 例如：1月份简称对应传入1时传回值为：Jan.
     */
    private String getMonthShortName(int month) {
        // Months of 0 or below return null. Values above 12 go past the 12 entries and throw
        // IndexOutOfBoundsException.
        if (month <= 0) {
            return null;
        }
        List<String> monthList = new ArrayList<String>();
        monthList.add("Jan.");
        monthList.add("Feb.");
        monthList.add("Mar.");
        monthList.add("Apr.");
        // "May " has a trailing space, which makes it four characters like the other
        // abbreviations.
        monthList.add("May ");
        monthList.add("Jun.");
        monthList.add("Jul.");
        monthList.add("Aug.");
        monthList.add("Sep.");
        monthList.add("Oct.");
        monthList.add("Nov.");
        monthList.add("Dec.");
        // Months are 1-based: month 1 reads index 0, "Jan.", and month 12 reads index 11, "Dec.".
        return monthList.get(month - 1);
    }

    /**
     * 获取指定月份的全称例如：January
     *
     * @param month 需要获取的月份，例如:1月份则在此对应传入1
     * @return 例如：1月份全称对应传入1时传回值为：January
     */
    private String getMonthLongName(int month) {
        if (month <= 0) {
            return null;
        }
        List<String> monthList = new ArrayList<String>();
        monthList.add("January");
        monthList.add("February");
        monthList.add("March");
        monthList.add("April");
        monthList.add("May");
        monthList.add("June");
        monthList.add("July");
        monthList.add("August");
        monthList.add("September");
        monthList.add("October");
        monthList.add("November");
        monthList.add("December");
        // Same 1-based lookup as the short names: 3 gives "March".
        return monthList.get(month - 1);
    }
}
