/*
 * Adapter for a single-choice list of delay times. It marks the row whose value equals the
 * selected value with a check icon and stores the raw value in each row's content description. The
 * value CONTINUOUS_VALUE (0) gets a fixed continuous-alarm label, and every other value goes
 * through a format string unchanged. setSelected replaces the selected value and redraws the list.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.gynoid.R;

import java.util.List;

public class DelayTimeAdapter extends BaseAdapter {
    /**
     * A delay of 0 is labelled as a continuous alarm rather than formatted as a number.
     */
    public static final int CONTINUOUS_VALUE = 0;
    private List<Integer> values;
    /**
     * Compared with item values, not with row positions; a value no item has leaves every row
     * unchecked.
     */
    private int selected = 0;
    private LayoutInflater inflater;
    private Context context;

    public DelayTimeAdapter(Context mContext, List<Integer> delayTimes, int selected) {
        this.values = delayTimes;
        this.selected = selected;
        inflater = LayoutInflater.from(mContext);
        context = mContext;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelayTimeViewHolder holder;
        // Recycled rows keep their holder in the view tag, so only new rows are inflated and
        // looked up.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_delay_time, parent, false);
            holder = new DelayTimeViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_delayTime);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (DelayTimeViewHolder) convertView.getTag();
        }
        int item = values.get(position);
        if (item == selected) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        if (item == CONTINUOUS_VALUE) {
            holder.textView.setText(context.getString(R.string.alarm_host_continuous_alarm));
        } else {
            // The value goes to the format string as-is, so 30 is shown as 30, unlike the media
            // type adapter, which adds one.
            holder.textView.setText(String.format(context.getString(R.string.bind_select_delay_time), item));
        }
        convertView.setContentDescription(item + "");
        return convertView;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class DelayTimeViewHolder {
        TextView textView;
        ImageView checkIcon;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped before they reach the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
