/*
 * Keeps private copies of the password and lock-user lists, which setData replaces before it
 * refreshes the list. Each row is built in code the first time and rebound from its holder after
 * that. Binding joins a password to its lock user by authorized id. Every countdown view ever
 * created is kept, so release can detach the finish listener from all of them.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.AuthUnlockUtil;
import com.zenlavex.homemate.util.LockAuthTextUtil;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The temporary passwords of a lock: one row a password, with the name of the lock user it was
 * given to, how it may be used, and the time it still has left, counting down. When a countdown
 * ends the listener is told, so the page can reload the list.
 */
public class TemporaryPasswordAdapter extends BaseAdapter {

    /**
     * Used as the Context for building row views, and passed to the text helpers that format a
     * password's use and period.
     */
    private final BaseActivity activity;
    /**
     * Registered on each row's countdown view at every bind, and removed again by release.
     */
    private final MyCountdownTextView.OnCountdownFinishedListener countdownListener;
    /**
     * Own copies of the caller's lists: position i of authUnlockDatas is row i, and setData
     * replaces both lists as a whole.
     */
    private final List<AuthUnlockData> authUnlockDatas = new ArrayList<>();
    private final List<DoorUserBind> doorUserBinds = new ArrayList<>();
    /**
     * One entry for each row view getView creates; recycled rows are not added again, so the list
     * grows only with the number of rows the ListView builds.
     */
    private final List<MyCountdownTextView> countdownViews = new ArrayList<>();

    public TemporaryPasswordAdapter(BaseActivity activity, List<AuthUnlockData> authUnlockDatas,
                                    List<DoorUserBind> doorUserBinds,
                                    MyCountdownTextView.OnCountdownFinishedListener countdownListener) {
        this.activity = activity;
        this.countdownListener = countdownListener;
        // Goes through setData, so a null list becomes an empty one here as well.
        setData(authUnlockDatas, doorUserBinds);
    }

    /**
     * Clears and refills both lists, so later changes to the caller's lists show only after the
     * next call. A null password list gives an empty page; a null lock-user list makes every row
     * fall back to the phone as its name.
     */
    public void setData(List<AuthUnlockData> authUnlockDatas, List<DoorUserBind> doorUserBinds) {
        this.authUnlockDatas.clear();
        if (authUnlockDatas != null) {
            this.authUnlockDatas.addAll(authUnlockDatas);
        }
        this.doorUserBinds.clear();
        if (doorUserBinds != null) {
            this.doorUserBinds.addAll(doorUserBinds);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1, as getItem
     * does.
     */
    public AuthUnlockData getAuthUnlockData(int position) {
        return authUnlockDatas.get(position);
    }

    /**
     * The lock user that has the password's authorized id, or null.
     */
    public DoorUserBind getDoorUserBind(AuthUnlockData authUnlockData) {
        if (authUnlockData != null) {
            // A linear scan in which the first lock user whose authorized id equals the password's
            // wins, so any later duplicate is never returned.
            for (DoorUserBind doorUserBind : doorUserBinds) {
                if (doorUserBind.getAuthorizedId() == authUnlockData.getAuthorizedId()) {
                    return doorUserBind;
                }
            }
        }
        // Also the result for a null password or for no match, which makes getView show the
        // password's phone instead of a name.
        return null;
    }

    /**
     * Stops every countdown, so none calls back once the page is gone.
     */
    public void release() {
        // Only detaches the finish listener; the views stay in their rows.
        for (MyCountdownTextView view : countdownViews) {
            view.unRegisterCountdownFinishedListener();
        }
        // Emptied after detaching, so a second release touches nothing. A row created later is
        // added again by getView.
        countdownViews.clear();
    }

    @Override
    public int getCount() {
        return authUnlockDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return authUnlockDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different password once setData changes
        // the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // No recycled row is given, so the row is built in code and its three views are kept in a
        // ViewHolder on the row's tag.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12dp of padding converted to pixels for the screen density, for example 24 px at
            // density 2.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    activity.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.nameView = new TextView(activity);
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.useView = new TextView(activity);
            holder.countdownView = new MyCountdownTextView(activity);
            holder.countdownView.setGravity(Gravity.START);
            row.addView(holder.nameView);
            row.addView(holder.useView);
            row.addView(holder.countdownView);
            // Tracked for release. This happens once for each created row, not once for each bind.
            countdownViews.add(holder.countdownView);
            row.setTag(holder);
            convertView = row;
        } else {
            // A recycled row keeps its holder, and the code below rebinds its views to the new
            // position.
            holder = (ViewHolder) convertView.getTag();
        }
        AuthUnlockData authUnlockData = authUnlockDatas.get(position);
        DoorUserBind doorUserBind = getDoorUserBind(authUnlockData);
        // Shows the name of the lock user matched by authorized id, otherwise the password's
        // phone.
        holder.nameView.setText(doorUserBind != null ? doorUserBind.getName() : authUnlockData.getPhone());
        holder.useView.setText(LockAuthTextUtil.getAuthPwdUseText(activity, authUnlockData));
        // Registered again at every bind, so a recycled row reports to the current listener.
        holder.countdownView.registerCountdownFinishedListener(countdownListener);
        // A periodic password shows its fixed valid period as text instead of a running countdown.
        if (AuthUnlockUtil.isPeriodicPwd(authUnlockData)) {
            holder.countdownView.setText(LockAuthTextUtil.formatAuthValidPeriod(authUnlockData));
        } else {
            // Clamped at zero, so a password whose time has run out starts a countdown of length
            // zero rather than a negative one.
            long remainingSeconds = Math.max(0, AuthUnlockUtil.getRemainingMinutes(authUnlockData));
            // The clamped value times 1000 is the countdown length handed to the view, with the
            // format string "%s".
            holder.countdownView.startCountdown("%s", remainingSeconds * 1000L);
        }
        return convertView;
    }

    /**
     * Holds the three views of a row, so rebinding skips looking them up.
     */
    private static class ViewHolder {
        TextView nameView;
        TextView useView;
        MyCountdownTextView countdownView;
    }
}
