/*
 * Feeds a list of delay values to an AdapterView, one row per integer, and shows a mark icon on
 * each row whose value equals the selected delay. getView inflates a row only when no recycled
 * view is given, caches its text and icon views in a holder kept as the row's tag, and rebinds
 * label and mark on every call. setSelectedDelay replaces the shared selection and redraws every
 * row.
 */
package com.zenlavex.homemate.device.bind.adapter;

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
    private Context context;
    private List<Integer> delayTimes;
    private LayoutInflater inflater;
    /**
     * Matched by value rather than by position, so every entry equal to it is marked.
     */
    private int selectedDelay;

    public DelayTimeAdapter(Context context, List<Integer> list, int selectedDelay) {
        this.delayTimes = list;
        this.selectedDelay = selectedDelay;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setSelectedDelay(int selectedDelay) {
        this.selectedDelay = selectedDelay;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return delayTimes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelayTimeHolder holder;
        // A null convertView means a fresh row; a recycled row already carries its holder in its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_select_delay_time, parent, false);
            holder = new DelayTimeHolder();
            holder.delayText = (TextView) convertView
                    .findViewById(R.id.tv_delayTime);
            holder.selectIcon = (ImageView) convertView
                    .findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (DelayTimeHolder) convertView.getTag();
        }
        int delayTime = delayTimes.get(position);
        if (delayTime == selectedDelay) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's layout space on unselected rows.
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        // The label comes from a format string resource filled with the integer delay.
        String timeDesc = String.format(context.getString(R.string.bind_select_delay_time), delayTime);
        holder.delayText.setText(timeDesc);

        // The raw number becomes the content description, e.g. a delay of 30 gives "30", whatever
        // the formatted label says.
        convertView.setContentDescription(delayTime + "");
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private static class DelayTimeHolder {
        private TextView delayText;
        private ImageView selectIcon;
    }

}
