/*
 * BaseAdapter that shows a list of Timing objects, one row each, recycling row views through a
 * ViewHolder2 kept as the view tag. setTimings swaps the list and asks the list view to redraw.
 * Every row's switch shares the single listener passed to the constructor. On each bind, the
 * current Timing is written into the switch tag and a keyed row tag, so a recycled view always
 * refers to the item it now shows.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.List;

public class TimingAdapter extends BaseAdapter {
    private static final String TAG = "d";
    private Context context;
    /**
     * Held by reference and may be null. getCount reports 0 in that case, so no rows are
     * requested.
     */
    private List<Timing> timings;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public TimingAdapter(Context context, List<Timing> timings, View.OnClickListener onClickListener) {
        this.clickListener=onClickListener;
        this.context = context;
        this.timings = timings;
        inflater = LayoutInflater.from(context);
    }

    public void setTimings(List<Timing> timings) {
        this.timings = timings;
        notifyDataSetChanged();
    }

    public int getCount() {
        return timings == null ? 0 : timings.size();
    }

    public Object getItem(int position) {
        return timings == null ? null : timings.get(position);
    }

    /**
     * The row position doubles as the id, so ids are not stable across list changes.
     */
    public long getItemId(int id) {
        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // Views are inflated and looked up only when no recycled view is offered. The shared click
        // listener and the hidden action view are set once here and carry over on reuse.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = inflater.inflate(R.layout.device_timing_item, parent, false);
            holder.timeText = convertView.findViewById(R.id.tvTime);
            holder.actionTipText = convertView.findViewById(R.id.tvAction_tip);
            holder.actionView = convertView.findViewById(R.id.av_bindaction);
            holder.weekText = convertView.findViewById(R.id.tvWeek);
            holder.switchButton = convertView.findViewById(R.id.onOffButton);
            holder.switchButton.setOnClickListener(clickListener);
            holder.actionView.setVisibility(View.GONE);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        Timing timing = timings.get(position);

        String weekText= WeekRepeatUtil.getRepeatTextNew(context, timing.getWeek());
        String time= TimeUtil.formatTime(context, timing.getHour(),timing.getMinute());
        String name=timing.getName();
        String tempName= DeviceIconUtil.getTimingName(context,timing);
        // An empty or null timing name falls back to the name derived by DeviceIconUtil.
        name = TextUtils.isEmpty(name) ?tempName : name;

        holder.timeText.setText(time);
        holder.actionTipText.setText(name+", ");
        holder.weekText.setText(weekText);
        // Paused state (isPause == 1) picks one text colour for all three labels, and anything
        // else picks the other. The switch shows "on" exactly when isPause is 1.
        if (timing.getIsPause() == 1) {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.title_color));
            holder.actionTipText.setTextColor(context.getResources().getColor(R.color.title_color));
            holder.weekText.setTextColor(context.getResources().getColor(R.color.title_color));
        } else {
            holder.timeText.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            holder.actionTipText.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            holder.weekText.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
        }
        holder.switchButton.setIsOn(timing.getIsPause() == 1);
        holder.switchButton.setTag(timing);
        // Uses a keyed tag so the holder stored by setTag(holder) is not overwritten.
        convertView.setTag(R.id.tag_timing, timing);
        // Hides the divider only under the last row, where position equals count minus 1.
        holder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE:View.VISIBLE);
        return convertView;
    }

    /**
     * Ignores null observers, because the framework's observable rejects null with an exception.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder2 {
        TextView timeText;
        TextView actionTipText;
        TextView weekText;
        SwitchButton switchButton;
        ActionView actionView;
        LineView bottomLine;
    }
}
