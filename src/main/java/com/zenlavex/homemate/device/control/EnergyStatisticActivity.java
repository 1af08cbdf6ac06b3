/*
 * Builds its view in code: a navigation bar, a three-tab bar and a ListView backed by an
 * ArrayAdapter of text rows. onCreate selects the day tab and asks for this month's energy to be
 * loaded. onResume, each tab change and each onRefresh for one of the three energy tables rebuild
 * the rows from the selected tab's DAO, by familyId and deviceId. selectedTab is the state shared
 * between the tab listener and refreshList.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.bo.energy.BaseEnergy;
import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.energy.EnergyUploadDayDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadMonthDao;
import com.zenlavex.homemate.dao.energy.EnergyUploadWeekDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.DeviceHelper2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ThreeTabView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Energy use of one device (the "device" extra) by day, week or month, newest first, one tab each,
 * read from the energy tables of the family. The month table is loaded again on entry (for a
 * distribution box, "key_is_distribution", by the box's uid); the list follows each reload.
 */
public class EnergyStatisticActivity extends BaseControlActivity {
    /**
     * Read only by loadEnergy; when the extra is absent, false is used.
     */
    public static final String KEY_IS_DISTRIBUTION = "key_is_distribution";

    /**
     * Tab indices as passed to the ThreeTabView listener. Any other index is drawn as days.
     */
    private static final int TAB_DAY = 0;
    private static final int TAB_WEEK = 1;
    private static final int TAB_MONTH = 2;

    private ArrayAdapter<String> adapter;
    /**
     * Starts on days, so the first onResume draws the day rows.
     */
    private int selectedTab = TAB_DAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        NavigationBar navigationBar = new NavigationBar(this);
        // Falls back to the generic energy title when the device has no name.
        navigationBar.setCenterTitleText(deviceName != null ? deviceName : getString(R.string.electric_use));
        navigationBar.setBarLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(navigationBar);

        ThreeTabView tabView = new ThreeTabView(this);
        tabView.initName(getString(R.string.day_range), getString(R.string.week_range), getString(R.string.month_range));
        content.addView(tabView);

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take the room left below the two bars.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);

        tabView.setOnTabSelectedListener(new ThreeTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                selectedTab = index;
                refreshList();
            }
        });
        tabView.setSelectedPosition(TAB_DAY);
        loadEnergy();
    }

    private void loadEnergy() {
        if (device == null) {
            Logger2.getDevLogger().logWarn("EnergyStatisticActivity without device");
            return;
        }
        // Key of the current month, taken from the clock and formatted by TimeUtil.
        String month = TimeUtil.getYearMonth(System.currentTimeMillis());
        // A distribution box's energy is loaded with the box's uid as well as the device id; any
        // other device is loaded by its id alone.
        if (getIntent().getBooleanExtra(KEY_IS_DISTRIBUTION, false)) {
            DeviceHelper2.loadSingleEnergyMonth(device.getUid(), deviceId, month);
        } else {
            DeviceHelper2.loadDeviceEnergyMonth(deviceId, month);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so the first fill happens here, and again on each return to
        // the screen.
        refreshList();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        // Only loads of the day, week or month table redraw the list; other table loads are
        // ignored.
        if (isLoadedTables(event, "energyUploadDay", "energyUploadWeek", "energyUploadMonth")) {
            refreshList();
        }
    }

    private void refreshList() {
        // Nothing is filled until onCreate has made the adapter.
        if (adapter == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        // Without a device id, the rows stay empty and the list is cleared.
        if (deviceId != null) {
            switch (selectedTab) {
                case TAB_WEEK:
                    List<EnergyUploadWeek> weeks = EnergyUploadWeekDao.getInstance().getWeeks(familyId, deviceId);
                    if (weeks != null) {
                        for (EnergyUploadWeek week : weeks) {
                            rows.add(row(week.getWeek(), week));
                        }
                    }
                    break;
                case TAB_MONTH:
                    List<EnergyUploadMonth> months = EnergyUploadMonthDao.getInstance().getMonths(familyId, deviceId);
                    if (months != null) {
                        for (EnergyUploadMonth month : months) {
                            rows.add(row(month.getMonth(), month));
                        }
                    }
                    break;
                case TAB_DAY:
                default:
                    List<EnergyUploadDay> days = EnergyUploadDayDao.getInstance().getDays(familyId, deviceId);
                    if (days != null) {
                        for (EnergyUploadDay day : days) {
                            rows.add(row(day.getDay(), day));
                        }
                    }
                    break;
            }
        }
        // The new rows replace the old ones entirely. A DAO returning null gives an empty list,
        // not stale rows.
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }

    /**
     * Two spaces separate the period from the energy, e.g. a period p with energy 1.5 gives "p
     * 1.5 kWh".
     */
    private static String row(String period, BaseEnergy energy) {
        return period + "  " + energy.getEnergy() + " kWh";
    }
}
