/*
 * Adapter for a single-choice list of alarm media type values. Each row shows its value plus one
 * through a format string, and shows a check icon when the value equals the selected value. The
 * raw value is stored as the row's content description, so a click handler can read it back.
 * setSelected replaces the selected value and redraws the list.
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

public class AlarmMediaTypeAdapter extends BaseAdapter {

    private List<Integer> mediaTypes;
    /**
     * Holds an item value, not a row position; a value that no item has leaves every row
     * unchecked.
     */
    private int selected = 0;
    private LayoutInflater inflater;
    private Context context;


    public AlarmMediaTypeAdapter(Context mContext, List<Integer> types, int selected) {
        this.mediaTypes = types;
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
        MediaTypeViewHolder holder;
        // Rows are inflated once and then reused; the holder kept in the view tag spares
        // findViewById calls on recycled views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_delay_time, parent, false);
            holder = new MediaTypeViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_delayTime);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (MediaTypeViewHolder) convertView.getTag();
        }
        int item = mediaTypes.get(position);
        if (item == selected) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        // Values are shown one-based: value 0 appears as 1 and value 5 as 6.
        holder.textView.setText(String.format(context.getString(R.string.alarm_host_alarm_media_type), item+1));
        convertView.setContentDescription(item + "");
        return convertView;
    }

    @Override
    public int getCount() {
        return mediaTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class MediaTypeViewHolder {
        TextView textView;
        ImageView checkIcon;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
