/*
 * Keeps the selected tab in a field and fills the single ListView from the local timing or
 * countdown table for that tab. load runs on a tab choice, on a reload of either table, and after
 * every server answer to a pause, resume or delete. It reuses one adapter for each tab and swaps
 * it into the list only when the tab changes. Clicks and long presses check the current tab and
 * the row's tag, so a tap on the wrong tab is ignored. onCreate itself never calls load; the list
 * is first filled when a tab is selected or a table is reloaded.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.api.CountdownActions;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.ActivateTimerRequest;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Timers and countdowns of one device (the "device" extra), on two tabs. The timing tab lists the
 * timers like DeviceTimingListActivity (a row opens BaseTimingCreateActivity to modify it, the add
 * row to add one); the countdown tab lists the countdowns, whose switch pauses or resumes them and
 * whose long press offers to delete them.
 */
public class TimingCountdownActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        TimingCountdownTabView.OnTabSelectedListener, SwitchButton.OnSwitchButtonOnOffListener {

    /**
     * Tab positions as TimingCountdownTabView reports them to onTabSelected.
     */
    private static final int TAB_TIMING = 0;
    private static final int TAB_COUNTDOWN = 1;

    private Device device;
    private TimingCountdownTabView tabView;
    private ListView listView;
    private TextView addView;
    private TimingAdapter timingAdapter;
    private CountdownAdapter countdownAdapter;
    /**
     * Kept across pause and resume, so returning to the screen selects the tab that was open.
     */
    private int tab = TAB_TIMING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getIntent().getSerializableExtra("device");
        // A missing device closes the screen, and the device != null checks in onResume and
        // onRefresh then skip all work.
        if (device == null) {
            finish();
            return;
        }
        // The layout is built in code: the tabs on top, the list taking the remaining height, and
        // the add row at the bottom.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tabView = new TimingCountdownTabView(this);
        // No string holds the bare word, so the countdown tab takes the countdown action text
        // without its placeholder.
        tabView.initName(getString(R.string.timing),
                getString(R.string.device_countdown_action_content, "").replace(":", "").trim());
        tabView.setOnTabSelectedListener(this);
        root.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // One list for both tabs. Its adapter is swapped in load, and its click handlers tell the
        // tabs apart by tab and the row tags.
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Height 0 with weight 1 lets the list fill the space between the tabs and the add row.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView = new TextView(this);
        // Given the same id as the empty view's add button on DeviceTimingListActivity, so onClick
        // matches it by R.id.tvAddTimer.
        addView.setId(R.id.tvAddTimer);
        addView.setGravity(Gravity.CENTER);
        addView.setText(R.string.device_timing_add);
        addView.setOnClickListener(this);
        root.addView(addView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * Reselects the saved tab when the screen comes back; the list is filled when that selection
     * reaches onTabSelected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            tabView.setSelectedPosition(tab);
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Either table being reloaded refreshes the current tab, even if the reloaded table
        // belongs to the other tab.
        if (device != null && isLoadedTables(event, "timing", "countdown")) {
            load();
        }
    }

    /**
     * Stores the tab before loading, since load and the click handlers branch on it.
     */
    @Override
    public void onTabSelected(int position) {
        tab = position;
        load();
    }

    /**
     * Each call reads the current tab's rows for this device's uid and device id again from the
     * local table.
     */
    private void load() {
        if (tab == TAB_COUNTDOWN) {
            List<Countdown> countdowns = new CountdownDao().findByUidAndDevice(device.getUid(), device.getDeviceId());
            // The first call creates the adapter; later calls only pass it the new rows.
            if (countdownAdapter == null) {
                countdownAdapter = new CountdownAdapter(this, countdowns, this);
            } else {
                countdownAdapter.setCountdowns(countdowns);
            }
            // Set only when the tab changed, so a reload of the same tab keeps the list's adapter.
            if (listView.getAdapter() != countdownAdapter) {
                listView.setAdapter(countdownAdapter);
            }
            // Countdowns are not added from this screen, so the add row is hidden on that tab.
            addView.setVisibility(View.GONE);
        } else {
            List<Timing> timings = new TimingDao().findByUidAndDevice(device.getUid(), device.getDeviceId());
            if (timingAdapter == null) {
                timingAdapter = new TimingAdapter(this, timings, this, device, null);
            } else {
                timingAdapter.setTimings(timings);
            }
            if (listView.getAdapter() != timingAdapter) {
                listView.setAdapter(timingAdapter);
            }
            // Shown again when the timing tab is selected.
            addView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Adds a plain device timer: timing type 0, and no scene extra.
        if (v.getId() == R.id.tvAddTimer) {
            Intent intent = new Intent(this, BaseTimingCreateActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("edit_type", BaseTimingCreateActivity.EDIT_ADD);
            intent.putExtra("timing_type", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.onOffButton && v.getTag() instanceof Timing) {
            // As on DeviceTimingListActivity: isPause 1 is the switch's on, so a tap asks for the other.
            Timing timing = (Timing) v.getTag();
            // The dialog closes in the callback, whatever the result; the reload then shows the
            // state the table holds.
            showDialog();
            // A new request object is created for each tap.
            new ActivateTimerRequest(mAppContext) {
                @Override
                public void onActivateResult(String uid, long serial, int result) {
                    dismissDialog();
                    load();
                }
            }.activateTimer(timing.getUid(), userName, timing.getTimingType(), timing.getTimingId(),
                    timing.getIsPause() == 1 ? 0 : 1);
        }
    }

    /**
     * Only the timing tab opens the editor, and only for a row tagged with a Timing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag(R.id.tag_timing);
        if (tab == TAB_TIMING && tag instanceof Timing) {
            Timing timing = (Timing) tag;
            Intent intent = new Intent(this, BaseTimingCreateActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("timing", timing);
            intent.putExtra("action", (Action) view.getTag(R.id.tag_action));
            intent.putExtra("edit_type", BaseTimingCreateActivity.EDIT_MODIFY);
            // The timer's own timing type is passed on, as the screen has no scene.
            intent.putExtra("timing_type", timing.getTimingType());
            startActivity(intent);
        }
    }

    /**
     * Returns false when the press was not on a countdown row of the countdown tab, so the long
     * press is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag(R.id.tag_countdown);
        if (tab != TAB_COUNTDOWN || !(tag instanceof Countdown)) {
            return false;
        }
        // Final so the popup's callback can read the chosen countdown.
        final Countdown countdown = (Countdown) tag;
        // The menu holds one delete item, so the chosen position is not checked.
        SelectMenuPopup menuPopup = new SelectMenuPopup(this);
        menuPopup.addAction(new SelectMenu(getString(R.string.delete)));
        menuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu item, int position) {
                showDialog();
                // Takes the uid from the screen's device but the device id from the countdown
                // itself.
                CountdownActions.deleteCountdown(device.getUid(), countdown.getDeviceId(), countdown.getCountdownId(),
                        new ExtendedResultListener.ObjectResultListener() {
                            @Override
                            public void onResult(BaseEvent event, Object object) {
                                dismissDialog();
                                load();
                            }
                        });
            }
        });
        // Shown anchored at the pressed row.
        menuPopup.show(view);
        // Consumes the long press so it does not also count as a click.
        return true;
    }

    /**
     * Countdown switches only; a switch whose tag is not a Countdown is ignored.
     */
    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
        Object tag = switchButton.getTag();
        if (!(tag instanceof Countdown)) {
            return;
        }
        Countdown countdown = (Countdown) tag;
        showDialog();
        // The new switch position goes out as 1 for on and 0 for off; the list reloads from the
        // table after any answer.
        CountdownActions.activateCountdown(device.getUid(), countdown.getDeviceId(), countdown.getCountdownId(),
                isOn ? 1 : 0, new ExtendedResultListener.ObjectResultListener() {
                    @Override
                    public void onResult(BaseEvent event, Object object) {
                        dismissDialog();
                        load();
                    }
                });
    }
}
