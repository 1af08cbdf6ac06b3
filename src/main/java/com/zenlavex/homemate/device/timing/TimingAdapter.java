/*
 * Feeds a list view with one row per timing, showing its time of day, its weekly repeat text, an
 * on/off switch and, when no scene is set, the action the timing runs. Rows are recycled through a
 * view holder stored as the row's tag. Each switch and row is tagged with its timing, and each row
 * also with the built Action, so the shared click listener can read them back.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * @Description 查看定时列表适配器
 */
public class TimingAdapter extends BaseAdapter {

    private static final String TAG = "b";

    private List<Timing> timings;
    private LayoutInflater inflater;
    private Context context;
    private View.OnClickListener clickListener;
    private Device device;
    /**
     * A non-null scene hides the action view on every row and leaves each row's action tag null.
     */
    private Scene scene;

    public TimingAdapter(Context context, List<Timing> timing,
                         View.OnClickListener clickListener, Device device, Scene scene) {
        this.clickListener = clickListener;
        this.context = context;
        this.timings = timing;
        this.inflater = LayoutInflater.from(context);
        this.device = device;
        this.scene = scene;
    }


    @Override
    public int getCount() {
        return timings == null ? 0 : timings.size();
    }

    @Override
    public Object getItem(int arg0) {
        return timings == null ? null : timings.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        TimingViewHolder viewHolder;
        // A new row is inflated only when there is nothing to recycle; the holder goes in the
        // unkeyed tag slot, which the keyed tags set below do not overwrite.
        if (convertView == null) {
            viewHolder = new TimingViewHolder();
            convertView = inflater.inflate(R.layout.device_timing_item, arg2, false);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.actionTipView = (TextView) convertView.findViewById(R.id.tvAction_tip);
            viewHolder.weekView = (TextView) convertView.findViewById(R.id.tvWeek);
            viewHolder.onOffButton = (SwitchButton) convertView.findViewById(R.id.onOffButton);
            viewHolder.onOffButton.setOnClickListener(clickListener);
            viewHolder.actionView = (ActionView) convertView.findViewById(R.id.av_bindaction);
            viewHolder.bottomLine = (LineView) convertView.findViewById(R.id.bottom_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimingViewHolder) convertView.getTag();
        }

        Timing timing = timings.get(position);
        String repeatText = WeekRepeatUtil.getRepeatTextNew(context, timing.getWeek());
        String timeText = TimeUtil.getTimeText(context, timing.getHour(), timing.getMinute());
        Action action = null;
        if (scene != null) {
            viewHolder.actionView.setVisibility(View.GONE);
        } else {
            viewHolder.actionView.setVisibility(View.VISIBLE);
            String text = context.getResources().getString(R.string.device_timing_action_content);
            String actionName = timing.getName();
            String noName = DeviceIconUtil.getActionDisplayName(context, timing);
            // The literal text "(null)" is treated like an empty name and replaced by the display
            // name derived from the timing.
            if (TextUtils.isEmpty(actionName) || actionName.equals("(null)")) {
                actionName = noName;
            }
            String actionContent = String.format(text, actionName);
            action = new Action(timing.getDeviceId(),
                    timing.getCommand(), timing.getValue1(),
                    timing.getValue2(), timing.getValue3(), timing.getValue4(),
                    actionName, timing.getThemeId());
            action.setUid(timing.getUid());
            // The action's key name is the name shown (the fallback for a timing without one), the
            // row's text is its content; setName keeps the raw timing name.
            action.setName(timing.getName());
            action.setFreq(timing.getFreq());
            action.setPluseNum(timing.getPluseNum());
            action.setPluseData(timing.getPluseData());
            action.setActionType(1);

            // The tip view is hidden only in this branch; with a scene it keeps the visibility
            // from the layout.
            viewHolder.actionTipView.setVisibility(View.GONE);
            viewHolder.actionView.setActionIsPoint(action);
            viewHolder.actionView.setText(actionContent);
            viewHolder.actionView.setTimingActionTextSize();
        }

        viewHolder.timeView.setText(timeText);
        viewHolder.weekView.setText(repeatText);
        // isPause equal to 1 gives the title color and the switch on; any other value gives the
        // other color and the switch off. Both branches set all three colors, since a recycled row
        // may carry the other state.
        if (timing.getIsPause() == 1) {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.title_color));
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.title_color), true);
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.title_color));
        } else {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.modify_floor_line), true);
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
        }
        viewHolder.onOffButton.setIsOn(timing.getIsPause() == 1);
        // The shared click listener reads the timing from the switch's tag.
        viewHolder.onOffButton.setTag(timing);

        convertView.setTag(R.id.tag_timing, timing);
        convertView.setTag(R.id.tag_action, action);

        // The divider is hidden only under the last row: with four timings, position 3 hides it.
        viewHolder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Always notifies, with no comparison against the current list; a null list shows as empty.
     */
    public void setTimings(List<Timing> timings) {
        this.timings = timings;
        notifyDataSetChanged();
    }

    /**
     * Android's observable throws IllegalArgumentException for a null observer, so a null is
     * ignored instead.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Holds the six child views of a row so recycled rows skip the lookups.
     */
    class TimingViewHolder {
        TextView timeView;
        TextView actionTipView;
        TextView weekView;
        SwitchButton onOffButton;
        LineView bottomLine;
        private ActionView actionView;
    }
}
