/*
 * Lists delay options, one row per integer in the supplied list, and marks each row whose delay
 * value equals the selected delay. The selection is held as a delay value rather than a list
 * position. setSelectedDelay stores its argument as that value and redraws at once. Zero gets its
 * own wording, and every other value is put into a format string.
 */
package com.zenlavex.homemate.smartscene.adapter;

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

    private List<Integer> delays;
    private int selectedDelay;
    private LayoutInflater inflater;
    private Context context;

    public DelayTimeAdapter(Context context, List<Integer> delays, int selectedDelay) {
        this.delays = delays;
        this.selectedDelay = selectedDelay;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setSelectedDelay(int position) {
        selectedDelay = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return delays.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder2;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_delay_time, parent, false);
            viewHolder2 = new ViewHolder2();
            viewHolder2.textView = (TextView) convertView.findViewById(R.id.tv_delayTime);
            viewHolder2.selectMarkView = (ImageView) convertView
                    .findViewById(R.id.iv_select);
            convertView.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) convertView.getTag();
        }
        int delay = delays.get(position);

        // Compared by value, so if the list held the same delay twice, both rows would show the
        // mark.
        if (delay == selectedDelay) {
            viewHolder2.selectMarkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder2.selectMarkView.setVisibility(View.INVISIBLE);
        }

        // Zero uses the at-once string. Any other value becomes the argument of the format string;
        // for example, 30 is inserted as 30.
        if (delay == 0) {
            viewHolder2.textView.setText(context.getString(R.string.at_once));
        } else {
            viewHolder2.textView.setText(String.format(context.getString(R.string.bind_select_delay_time), delay));
        }

        // The raw delay number becomes the content description, for example "30", whatever the
        // visible text says.
        convertView.setContentDescription("" + delay);
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped rather than handed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 控件类
     *
     */
    private static class ViewHolder2 {
        TextView textView;
        ImageView selectMarkView;
    }
}
