/*
 * Feeds a list view with one row per countdown, each row showing an action built from the
 * countdown's device command and name, a time label and a pause switch. getView derives the time
 * text and colors from the countdown's isPause flag and its remaining time. It tags the switch and
 * the row with the countdown and the built Action so listeners can read them back. setCountdowns
 * compares the new list field by field against the current one and refreshes the view only when
 * something differs.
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
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * @Description 查看倒计时列表适配器
 */
public class CountdownAdapter extends BaseAdapter {

    private static final String TAG = "a";

    /**
     * Held by reference; null is allowed and counts as an empty list in getCount.
     */
    private List<Countdown> countdowns;
    private LayoutInflater inflater;
    private SwitchButton.OnSwitchButtonOnOffListener onSwitchListener;
    private Context context;

    public CountdownAdapter(Context context, List<Countdown> countdowns, SwitchButton.OnSwitchButtonOnOffListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        this.context = context;
        this.countdowns = countdowns;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * True as soon as any countdown has isPause equal to 1; a null or empty list gives false.
     */
    public boolean hasPausedCountdown() {
        if (countdowns != null) {
            for (Countdown countdown : countdowns) {
                if (countdown.getIsPause() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return countdowns == null ? 0 : countdowns.size();
    }

    @Override
    public Object getItem(int arg0) {
        return countdowns == null ? null : countdowns.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        // A fresh row is inflated on every call and the passed convertView is not reused, so the
        // holder is rebuilt each time and never kept as the view's tag.
        convertView = inflater.inflate(R.layout.device_countdown_item, arg2, false);
        CountdownViewHolder viewHolder = new CountdownViewHolder(convertView);
        Countdown countdown = countdowns.get(position);
        Logger2.getCommonLogger().d("countdown:" + countdown);

        // Remaining time is derived from the start time and the total time; a value of "00:00:00"
        // sends the row to the else branch below even when isPause is 1.
        String remainTime = DateUtil.getRemainTime(countdown.getStartTime(), countdown.getTime());
        Logger2.getDevLogger().log("remainTime=" + remainTime);

        String text = context.getResources().getString(R.string.device_countdown_action_content);
        String noName = DeviceIconUtil.getActionDisplayName(context, countdown);
        String countdownName = countdown.getName();
        // A non-empty countdown name wins; otherwise the display name derived from the countdown's
        // action is used.
        String actionName = !TextUtils.isEmpty(countdownName) ? countdownName : noName;
        String actionContent = String.format(text, actionName);
        // The formatted content string goes into the constructor, while setName below keeps the
        // raw countdown name, which may be empty.
        Action action = new Action(countdown.getDeviceId(),
                countdown.getOrder(), countdown.getValue1(),
                countdown.getValue2(), countdown.getValue3(), countdown
                .getValue4(), actionContent, countdown.getThemeId());
        action.setName(countdownName);
        action.setFreq(countdown.getFreq());
        action.setPluseNum(countdown.getPluseNum());
        action.setPluseData(countdown.getPluseData());
        action.setActionType(1);
        viewHolder.actionView.setAction(action);
        viewHolder.pauseSwitch.setOnSwitchButtonOnOffListener(onSwitchListener);
        // Example: isPause 1 with remainTime "00:05:30" shows 00:05:30 in black with the switch
        // on; isPause 0, or a remainTime of "00:00:00", shows the full time formatted by
        // formatMinutesHms in gray with the switch off.
        if (countdown.getIsPause() == 1 && !remainTime.equals("00:00:00")) {
            viewHolder.timeView.setText(remainTime);
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.black), true);
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.pauseSwitch.setIsOn(true);
        } else {
            viewHolder.timeView.setText(DateUtil.formatMinutesHms(countdown.getTime()));
            viewHolder.pauseSwitch.setIsOn(false);
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.gray_normal), true);
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.gray_normal));
        }
        int count = getCount();
        // The switch listener gets the countdown back from this tag; the row carries both the
        // countdown and the built Action under separate keys.
        viewHolder.pauseSwitch.setTag(countdown);
        convertView.setTag(R.id.tag_countdown, countdown);
        convertView.setTag(R.id.tag_action, action);
        // The divider is hidden only under the last row: with three countdowns, position 2 hides
        // it.
        viewHolder.bottomLine.setVisibility(position == count - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Skips notifyDataSetChanged when the new list matches the current one, so repeated identical
     * loads do not redraw the list.
     */
    public void setCountdowns(List<Countdown> countdowns) {
        if (isSameCountdowns(countdowns, this.countdowns)) {
            Logger2.getDevLogger().log("CountdownList  same");
            return;
        }
        this.countdowns = countdowns;
        notifyDataSetChanged();
    }

    /**
     * Lists match only when both are non-null, have equal size and are pairwise equal in order; a
     * null on either side always counts as a change, while two empty lists count as the same.
     */
    private boolean isSameCountdowns(List<Countdown> newCountdowns, List<Countdown> oldCountdowns) {
        if (newCountdowns != null && oldCountdowns != null && newCountdowns.size() == oldCountdowns.size()) {
            for (int i = 0, size = newCountdowns.size(); i < size; i++) {
                if (!isSameCountdown(newCountdowns.get(i), oldCountdowns.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Compares ids, uid, name and command with equals, and the pause flag, start time, total time
     * and four values with ==. Any field that throws a NullPointerException, such as a null name
     * on the new countdown, makes the pair count as different.
     */
    private boolean isSameCountdown(Countdown newCountdown, Countdown oldCountdown) {
        try {
            return newCountdown != null && oldCountdown != null && newCountdown.getCountdownId().equals(oldCountdown.getCountdownId())
                    && newCountdown.getDeviceId().equals(oldCountdown.getDeviceId()) && newCountdown.getIsPause() == oldCountdown.getIsPause()
                    && newCountdown.getName().equals(oldCountdown.getName())
                    && newCountdown.getOrder().equals(oldCountdown.getOrder())
                    && newCountdown.getStartTime() == oldCountdown.getStartTime()
                    && newCountdown.getTime() == oldCountdown.getTime()
                    && newCountdown.getValue1() == oldCountdown.getValue1()
                    && newCountdown.getValue2() == oldCountdown.getValue2()
                    && newCountdown.getValue3() == oldCountdown.getValue3()
                    && newCountdown.getValue4() == oldCountdown.getValue4()
                    && newCountdown.getUid().equals(oldCountdown.getUid());
        } catch (NullPointerException ex) {
            return false;
        }
    }

    /**
     * Android's observable throws IllegalArgumentException for a null observer, so a null is
     * ignored here instead.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Looks up the row's four child views once per inflated row and attaches the shared switch
     * listener.
     */
    class CountdownViewHolder {

        TextView timeView;
        ActionView actionView;
        SwitchButton pauseSwitch;
        LineView bottomLine;

        public CountdownViewHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.tvTime);
            actionView = (ActionView) convertView.findViewById(R.id.actionView);
            bottomLine = (LineView) convertView.findViewById(R.id.bottom_line);
            pauseSwitch = (SwitchButton) convertView.findViewById(R.id.cbIsPaused);
            pauseSwitch.setOnSwitchButtonOnOffListener(onSwitchListener);
        }
    }
}
