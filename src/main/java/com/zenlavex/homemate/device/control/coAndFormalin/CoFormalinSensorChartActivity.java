/*
 * Shows one sensor's readings (CO, formalin, temperature or humidity, chosen by the "style" intent
 * extra) as four charts: hourly, daily, weekly and monthly, with a tab row to switch between them.
 * onCreate reads cached rows from the local DAOs so the charts have data at once. If the network
 * is up, onResume starts a server query for hourly averages and table loads for the day, week and
 * month tables. Both callbacks post messages to the Handler, which reloads the data, refreshes the
 * chart adapters and redraws the average/range summary for the current tab. The four loaded flags
 * decide when the navigation bar's progress bar is hidden.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.dao.concentration.AvgConcentrationDayDao;
import com.zenlavex.homemate.dao.concentration.AvgConcentrationMonthDao;
import com.zenlavex.homemate.dao.concentration.AvgConcentrationWeekDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.model.SensorAverageQuery;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.IdValidator;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.SensorLevelHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.ChartViewLayout;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoFormalinSensorChartActivity extends BaseControlActivity
        implements ResultListener, LoadTableManager.LoadTableListener, ChartViewLayout.OnItemSelectListener {

    /**
     * One flag per chart. A flag is false while that chart's fetch is pending. The progress bar is
     * hidden only once all four are true again, and the "no data" state of a chart is set only
     * while its flag is true. They start true so that a screen without network never waits.
     */
    private boolean isHourDataLoaded = true;
    private boolean isDayDataLoaded = true;
    private boolean isWeekDataLoaded = true;
    private boolean isMonthDataLoaded = true;

    /**
     * data
     */
    private SensorHourDataDao hourDataManager;
    private AvgConcentrationDayDao dayDao;
    private AvgConcentrationWeekDao weekDao;
    private AvgConcentrationMonthDao monthDao;

    /**
     * Position of the item last selected in each chart, set by itemSelect. updateSummary uses it
     * to show the same item's values when the user comes back to a tab.
     */
    private int hourSelectedIndex;
    private int daySelectedIndex;
    private int weekSelectedIndex;
    private int monthSelectedIndex;

    /**
     * Hourly entries built by fillHourData. The list is created once and cleared and refilled in
     * place, so the hour chart adapter keeps working on the same list object.
     */
    private List<AvgConcentrationHour> mHourData = new ArrayList<>();
    private List<AvgConcentrationDay> dayData;
    private List<AvgConcentrationWeek> weekData;
    private List<AvgConcentrationMonth> monthData;


    private SensorAverageQuery model;

    /**
     * UI
     */
    private NavigationBar navigationBar;

    private RelativeLayout averageLayout, rangeLayout;
    private LinearLayout temHumChartLayout;
    private TextView chartTitle, chartMaxTv, chartMinTv;
    private ChartViewLayout hourChartLayout, dayChartLayout, weekChartLayout, monthChartLayout;

    private TextView hourBtn, dayBtn, weekBtn, monthBtn;
    private TextView averageRow, rangeRow;
    private View averageLine;
    private TextView concentrationAverage, armLevel, concentrationRange;
    private Drawable normalBackground, selectedBackground;

    /**
     * Sensor type from the "style" extra, default 1. The code branches on 1 (CO strings, ppm), 2
     * (formalin strings, mg/m³), 3 (temperature, ℃) and 4 (humidity, %); any other value gets no
     * titles or values.
     */
    private int chartStyle;

    /**
     * Helper
     */
    private CoFormalinLevelHelper chartHelper;
    /**
     * Index of the visible tab, 0 hour to 3 month. It starts at -1, so the first selectTab call
     * never returns early and always styles the buttons.
     */
    private int currentTab = -1;
    /**
     * Message
     */
    private static final int MSG_HIDE_PROGRESS = 1;
    /**
     * Message codes for the handler. Callbacks only post these codes, and the views are changed
     * inside handleMessage.
     */
    private static final int MSG_REFRESH_CHART_DATA = 2;
    private static final int MSG_REFRESH_HOUR_DATA = 3;
    private static final int MSG_REFRESH_CHART_VIEW = 4;
    private static final int MSG_SHOW_ERROR = 5;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting up the layout, colours, charts and cached data happens here; network fetches
        // start in onResume. The activity registers as a LoadTableManager listener here and
        // removes itself in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co_formalin_chart);
        LoadTableManager.getInstance(getApplicationContext()).addListener(this);

        normalBackground = mContext.getResources().getDrawable(R.drawable.bg_time_non);
        // The selected tab background is tinted with the app's topic colour. The same colour is
        // parsed below for the chart selection highlight.
        selectedBackground = ThemeDrawableFactory.getInstance()
                .tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.bg_time_current));
        chartStyle = this.getIntent().getIntExtra("style", 1);
        // The helper takes chartStyle and is later used to pick the sensor type for the hourly
        // query and to show level text.
        chartHelper = new CoFormalinLevelHelper(this, chartStyle);

        hourDataManager = new SensorHourDataDao();
        dayDao = new AvgConcentrationDayDao();
        weekDao = new AvgConcentrationWeekDao();
        monthDao = new AvgConcentrationMonthDao();

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        temHumChartLayout = (LinearLayout) findViewById(R.id.tem_hum_chart_layout);
        averageLayout = (RelativeLayout) findViewById(R.id.average_layout);
        rangeLayout = (RelativeLayout) findViewById(R.id.range_layout);
        chartTitle = (TextView) findViewById(R.id.chart_title);
        hourChartLayout = (ChartViewLayout) findViewById(R.id.chartHourLayout);
        dayChartLayout = (ChartViewLayout) findViewById(R.id.chartDayLayout);
        weekChartLayout = (ChartViewLayout) findViewById(R.id.chartWeekLayout);
        monthChartLayout = (ChartViewLayout) findViewById(R.id.chartMonthLayout);

        int primaryColor = Color.parseColor(AppSettingUtil.getTopicColor());
        hourChartLayout.setSelectColor(primaryColor);
        dayChartLayout.setSelectColor(primaryColor);
        weekChartLayout.setSelectColor(primaryColor);
        monthChartLayout.setSelectColor(primaryColor);

        // Must run after the four chart views are found, since it changes their layout params.
        adjustChartHeights();

        // Sets the initial checked item for each chart. The *SelectedIndex fields still start at 0
        // until itemSelect is called.
        hourChartLayout.setCheckIndex(3);
        dayChartLayout.setCheckIndex(3);
        weekChartLayout.setCheckIndex(1);
        monthChartLayout.setCheckIndex(1);
        hourChartLayout.setOnItemSelectListener(this);
        dayChartLayout.setOnItemSelectListener(this);
        weekChartLayout.setOnItemSelectListener(this);
        monthChartLayout.setOnItemSelectListener(this);

        chartMaxTv = (TextView) findViewById(R.id.chart_max_tv);
        chartMinTv = (TextView) findViewById(R.id.chart_min_tv);

        averageRow = (TextView) findViewById(R.id.concentration_average_row);
        concentrationAverage = (TextView) findViewById(R.id.concentration_average);
        armLevel = (TextView) findViewById(R.id.concentration_arm_levle);
        concentrationRange = (TextView) findViewById(R.id.concentration_range);
        rangeRow = (TextView) findViewById(R.id.concentration_range_row);
        averageLine = findViewById(R.id.average_line);
        // The alarm level text and its divider only apply to styles 1 and 2. For temperature (3)
        // and humidity (4) they are hidden.
        if (chartStyle != 3
                && chartStyle != 4) {
            averageLine.setVisibility(View.VISIBLE);
            armLevel.setVisibility(View.VISIBLE);
        } else {
            armLevel.setVisibility(View.GONE);
            averageLine.setVisibility(View.GONE);
        }

        hourBtn = (TextView) findViewById(R.id.hour_btn);
        dayBtn = (TextView) findViewById(R.id.day_btn);
        weekBtn = (TextView) findViewById(R.id.week_btn);
        monthBtn = (TextView) findViewById(R.id.month_btn);

        // Each tab button's tag holds its tab index. onClick reads it back as an int to call
        // selectTab, so these tags must stay 0 to 3 in the same order as the charts.
        hourBtn.setTag(0);
        dayBtn.setTag(1);
        weekBtn.setTag(2);
        monthBtn.setTag(3);
        hourBtn.setOnClickListener(this);
        dayBtn.setOnClickListener(this);
        weekBtn.setOnClickListener(this);
        monthBtn.setOnClickListener(this);

        /*
         * init data
         */
        List<SensorHourData> hours = hourDataManager.listLatestByFamilyIdDeviceIdDataType(familyId, deviceId,
                chartHelper.normalizeSensorType(chartStyle));
        // Gaps in the cached hour rows are filled before conversion, so the hour chart gets one
        // entry per slot. Slots with no values become entries marked null in fillHourData.
        chartHelper.fillMissingHours(hours);
        fillHourData(hours);

        // Day, week and month data come straight from the local tables. The handler reloads these
        // same lists after each table load finishes.
        dayData = dayDao.listByFamilyIdUid(familyId, uid);
        weekData = weekDao.listByFamilyIdUid(familyId, uid);
        monthData = monthDao.listByFamilyIdUid(familyId, uid);

        this.initHourChart();
        this.initDayChart();
        this.initWeekChart();
        this.initMonthChart();
    }

    @Override
    protected void onResume() {
        // Every resume switches back to the hour tab: selectTab(0) only skips when the hour tab is
        // already current. With no network nothing is fetched and the cached data stays on screen.
        super.onResume();
        updateTitle();
        selectTab(0);
        updateChartVisibility();
        if (NetworkUtil.isNetworkConnected(this)) {
            loadAverageData();
            loadAllTables();
        }
        // Runs after the loads start, so the flags just cleared keep the charts from being marked
        // "no data" while the fetch is pending.
        updateSummary(currentTab);
    }

    private void loadAverageData() {
        // A new query object is made on every resume. Only the last one is kept in model, and that
        // is the one onDestroy cancels.
        model = new SensorAverageQuery(this);
        model.setEventDataListener(this);
        model.querySensorAverage(uid, familyId, deviceId, chartStyle);
        // Cleared after the query starts and set back to true in onResultReturn, whatever the
        // result.
        isHourDataLoaded = false;
    }


    // Adjust chart view container height based on sensor type.
    private void adjustChartHeights() {
        // Styles 3 and 4 get 380dp instead of 320dp, maybe for the extra max/min legend they show.
        // The casts need each chart's parent to be a FrameLayout, or a ClassCastException is
        // thrown.
        int defaultHeightDp = 320;
        if (chartStyle == 3
                || chartStyle == 4) {
            defaultHeightDp = 380;
        }
        int chartHeightPx = DisplayUtil.dp2px(this, defaultHeightDp);
        FrameLayout.LayoutParams hourParams = (FrameLayout.LayoutParams) hourChartLayout.getLayoutParams();
        FrameLayout.LayoutParams dayParams = (FrameLayout.LayoutParams) dayChartLayout.getLayoutParams();
        FrameLayout.LayoutParams weekParams = (FrameLayout.LayoutParams) weekChartLayout.getLayoutParams();
        FrameLayout.LayoutParams monthParams = (FrameLayout.LayoutParams) monthChartLayout.getLayoutParams();
        hourParams.height = chartHeightPx;
        dayParams.height = chartHeightPx;
        weekParams.height = chartHeightPx;
        monthParams.height = chartHeightPx;
        hourChartLayout.setLayoutParams(hourParams);
        dayChartLayout.setLayoutParams(dayParams);
        weekChartLayout.setLayoutParams(weekParams);
        monthChartLayout.setLayoutParams(monthParams);
    }

    @Override
    public void onClick(View view) {
        // The superclass handles its own clicks first. Only the four tab buttons are handled here,
        // and the order matters: select the tab, switch which chart is visible, then redraw the
        // summary for the new currentTab.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.hour_btn:
            case R.id.day_btn:
            case R.id.week_btn:
            case R.id.month_btn:
                int index = (int) view.getTag();
                selectTab(index);
                updateChartVisibility();
                updateSummary(currentTab);
                break;
            default:
                break;
        }
    }


    private void updateTitle() {
        // Sets the screen and chart titles by style. Only styles 3 and 4 show the max/min legend,
        // with temperature or humidity labels.
        switch (chartStyle) {
            case 1:
                navigationBar.setCenterTitleText(getString(R.string.co));
                chartTitle.setText(getString(R.string.co_chart_title));
                temHumChartLayout.setVisibility(View.GONE);
                break;
            case 2:
                navigationBar.setCenterTitleText(getString(R.string.formalin));
                chartTitle.setText(getString(R.string.formalin_chart_title));
                temHumChartLayout.setVisibility(View.GONE);
                break;
            case 3:
                navigationBar.setCenterTitleText(getString(R.string.tem));
                chartTitle.setText(getString(R.string.tem_chart_title));
                temHumChartLayout.setVisibility(View.VISIBLE);
                chartMaxTv.setText(getString(R.string.chart_tem_max));
                chartMinTv.setText(getString(R.string.chart_tem_min));
                break;
            case 4:
                navigationBar.setCenterTitleText(getString(R.string.hum));
                chartTitle.setText(getString(R.string.hum_chart_title));
                temHumChartLayout.setVisibility(View.VISIBLE);
                chartMaxTv.setText(getString(R.string.chart_hum_max));
                chartMinTv.setText(getString(R.string.chart_hum_min));
                break;
        }
    }

    /**
     * Returns true for a null list, an empty list, or a list where every entry is marked null. For
     * example, a day list whose three entries are all placeholders gives true, and the chart then
     * shows its "no data" state.
     */
    private boolean isAllNull(List<? extends BaseAvgConcentration> data) {
        if (data != null) {
            for (int i = 0, s = data.size(); i < s; i++) {
                if (!data.get(i).isNull()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Redraws the summary rows for the given tab. It sets the chart's "no data" state if that
     * chart's data is loaded, picks the average/range labels for the style, and shows the values
     * of the item selected in that chart. An empty label hides its whole row. For example, style 3
     * on the day tab shows only the range row, and on the hour tab only the average row.
     */
    private void updateSummary(int tabIndex) {
        String averageText = "";
        String rangeText = "";
        switch (tabIndex) {
            case 0:
                // On the hour tab the max/min legend is always hidden, even for styles 3 and 4. On
                // the other tabs those styles show it.
                temHumChartLayout.setVisibility(View.GONE);
                if (isHourDataLoaded) {
                    hourChartLayout.setShowNoData(isAllNull(mHourData));
                }
                if (chartStyle == 1 || chartStyle == 2) {
                    averageText = getString(R.string.hour_average);
                    rangeText = getString(R.string.hour_range);
                } else if (chartStyle == 3) {
                    averageText = getString(R.string.hour_tem_average);
                    rangeText = "";
                } else if (chartStyle == 4) {
                    averageText = getString(R.string.hour_hum_average);
                    rangeText = "";
                }
                showConcentration(getConcentrationAt(mHourData, hourSelectedIndex));
                break;
            case 1:
                if (isDayDataLoaded) {
                    dayChartLayout.setShowNoData(isAllNull(dayData));
                }
                if (chartStyle == 1 || chartStyle == 2) {
                    averageText = getString(R.string.day_average);
                    rangeText = getString(R.string.day_range);
                    temHumChartLayout.setVisibility(View.GONE);
                } else if (chartStyle == 3) {
                    averageText = "";
                    rangeText = getString(R.string.day_tem_range);
                    temHumChartLayout.setVisibility(View.VISIBLE);
                } else if (chartStyle == 4) {
                    averageText = "";
                    rangeText = getString(R.string.day_hum_range);
                    temHumChartLayout.setVisibility(View.VISIBLE);
                }
                showConcentration(getConcentrationAt(dayData, daySelectedIndex));
                break;
            case 2:
                if (isWeekDataLoaded) {
                    weekChartLayout.setShowNoData(isAllNull(weekData));
                }
                if (chartStyle == 1 || chartStyle == 2) {
                    averageText = getString(R.string.week_average);
                    rangeText = getString(R.string.week_range);
                } else if (chartStyle == 3) {
                    averageText = "";
                    rangeText = getString(R.string.week_tem_range);
                    temHumChartLayout.setVisibility(View.VISIBLE);
                } else if (chartStyle == 4) {
                    averageText = "";
                    rangeText = getString(R.string.week_hum_range);
                    temHumChartLayout.setVisibility(View.VISIBLE);
                }
                showConcentration(getConcentrationAt(weekData, weekSelectedIndex));
                break;
            case 3:
                if (isMonthDataLoaded) {
                    monthChartLayout.setShowNoData(isAllNull(monthData));
                }
                if (chartStyle == 1 || chartStyle == 2) {
                    averageText = getString(R.string.month_average);
                    rangeText = getString(R.string.month_range);
                } else if (chartStyle == 3) {
                    averageText = "";
                    rangeText = getString(R.string.month_temp_range);
                    temHumChartLayout.setVisibility(View.VISIBLE);
                } else if (chartStyle == 4) {
                    averageText = "";
                    rangeText = getString(R.string.month_hum_range);
                    temHumChartLayout.setVisibility(View.VISIBLE);
                }
                showConcentration(getConcentrationAt(monthData, monthSelectedIndex));
                break;
        }
        // Every case that needs no label leaves an empty string, so the row is hidden instead of
        // showing a stale label.
        if (IdValidator.isEmpty(averageText)) {
            averageLayout.setVisibility(View.GONE);
        } else {
            averageLayout.setVisibility(View.VISIBLE);
            averageRow.setText(averageText);
        }
        if (IdValidator.isEmpty(rangeText)) {
            rangeLayout.setVisibility(View.GONE);
        } else {
            rangeLayout.setVisibility(View.VISIBLE);
            rangeRow.setText(rangeText);
        }
    }

    /**
     * Returns null when the list is null or the index is at or past the end, for example index 3
     * on a two-item list. showConcentration then shows "no data".
     */
    private BaseAvgConcentration getConcentrationAt(List<? extends BaseAvgConcentration> data, int index) {
        if (data != null && index < data.size()) {
            return data.get(index);
        }
        return null;
    }

    /**
     * Exactly one chart is visible at a time. Keep this in step with selectTab and the tab tags.
     */
    private void updateChartVisibility() {
        hourChartLayout.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
        dayChartLayout.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
        weekChartLayout.setVisibility(currentTab == 2 ? View.VISIBLE : View.GONE);
        monthChartLayout.setVisibility(currentTab == 3 ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns early for the tab already current. So repeated clicks, or a resume while already on
     * the hour tab, do not restyle the buttons.
     */
    private void selectTab(int tabIndex) {
        if (tabIndex == currentTab) {
            return;
        }
        currentTab = tabIndex;
        int black = getResources().getColor(R.color.black);
        int white = getResources().getColor(R.color.white);
        hourBtn.setTextColor(tabIndex == 0 ? white : black);
        dayBtn.setTextColor(tabIndex == 1 ? white : black);
        weekBtn.setTextColor(tabIndex == 2 ? white : black);
        monthBtn.setTextColor(tabIndex == 3 ? white : black);
        hourBtn.setBackgroundDrawable(tabIndex == 0 ? selectedBackground : normalBackground);
        dayBtn.setBackgroundDrawable(tabIndex == 1 ? selectedBackground : normalBackground);
        weekBtn.setBackgroundDrawable(tabIndex == 2 ? selectedBackground : normalBackground);
        monthBtn.setBackgroundDrawable(tabIndex == 3 ? selectedBackground : normalBackground);
    }

    private void initHourChart() {
        // The second argument is the chart index that the chart passes back as index in
        // itemSelect: 0 hour, 1 day, 2 week, 3 month.
        hourChartLayout.setInitData(this, 0, chartStyle, mHourData);
    }

    private void initDayChart() {
        dayChartLayout.setInitData(this, 1, chartStyle, dayData);
    }

    private void initWeekChart() {
        weekChartLayout.setInitData(this, 2, chartStyle, weekData);
    }

    private void initMonthChart() {
        monthChartLayout.setInitData(this, 3, chartStyle, monthData);
    }


    /**
     * Writes the average and range for one entry. A null entry, or one marked null, shows "no
     * data" and hides the level text. Values are rounded half up by adding 0.5 before the int
     * cast: CO average 12.6 gives 13 ppm, temperature stored in tenths as 253 gives 25.8 and then
     * 25℃, humidity 47.6 gives 48%.
     */
    private void showConcentration(BaseAvgConcentration bo) {
        if (bo != null) {
            if (bo.isNull()) {
                armLevel.setVisibility(View.GONE);
                concentrationAverage.setText(getString(R.string.no_data));
                concentrationRange.setText(getString(R.string.no_data));
            } else {
                if (chartStyle == 1) {
                    chartHelper.showLevelText(armLevel, bo.getAvgCO());
                    concentrationAverage.setText(SensorLevelHelper.formatDecimal(
                            String.valueOf((int) (bo.getAvgCO() + 0.50f))) + "ppm");
                    concentrationRange.setText(bo.getMinCO() + "~" + bo.getMaxCO() + "ppm");
                } else if (chartStyle == 2) {
                    // Formalin values are stored in hundredths. Average 12.7 becomes 0.127, plus
                    // 0.005 is 0.132, times 100 is 13.2, cast to 13, then divided by 100 gives
                    // 0.13 mg/m³, so it is rounded to two decimals. Min and max are only divided
                    // by 100.
                    chartHelper.showLevelText(armLevel, bo.getAvgHCHO() / 100);
                    concentrationAverage.setText(SensorLevelHelper.formatDecimal(
                                    String.valueOf((int) ((bo.getAvgHCHO() / 100.0f + 0.005f) * 100.0f) / 100.0f))
                            + "mg/m³");
                    concentrationRange.setText(SensorLevelHelper.formatDecimal(
                            String.valueOf(((float) bo.getMinHCHO()) / 100)) + "~"
                            + SensorLevelHelper.formatDecimal(String.valueOf(((float) bo.getMaxHCHO()) / 100))
                            + "mg/m³");
                } else if (chartStyle == 3) {
                    // Only for styles 3 and 4, the level text is never updated here. It stays
                    // hidden because onCreate set it GONE.
                    concentrationAverage.setText(SensorLevelHelper.formatDecimal(String.valueOf(
                            (int) (bo.getAvgTemp() / 10.0f + 0.500f))) + "℃");
                    concentrationRange.setText(
                            (int) (bo.getMinTemp() / 10.0f + 0.500f) + "~" +
                                    (int) (bo.getMaxTemp() / 10.0f + 0.500f) + "℃");
                } else if (chartStyle == 4) {
                    concentrationAverage.setText(SensorLevelHelper.formatDecimal(String.valueOf(
                            ((int) (bo.getAvgHumidity() + 0.500f)))) + "%");
                    concentrationRange.setText((int) (bo.getMinHumidity() + 0.500f) + "~" +
                            (int) (bo.getMaxHumidity() + 0.500f) + "%");
                }
            }
        } else {
            armLevel.setVisibility(View.GONE);
            concentrationAverage.setText(getString(R.string.no_data));
            concentrationRange.setText(getString(R.string.no_data));
        }
    }


    /**
     * Converts raw hour rows into chart entries. A row missing any of average, max or min becomes
     * a placeholder that keeps its time but is marked null. Otherwise the average is kept as a
     * float and max and min are cut to int, then stored in the fields for the current style.
     */
    private void fillHourData(List<SensorHourData> data) {
        mHourData.clear();
        for (SensorHourData info : data) {
            AvgConcentrationHour bo = new AvgConcentrationHour();
            if (info.getAverage() == null || info.getMax() == null || info.getMin() == null) {
                bo.setNull(true);
                bo.setHour(info.getTime());
                mHourData.add(bo);
            } else {
                bo.setNull(false);
                float valueAvg = info.getAverage();
                float max = info.getMax();
                float min = info.getMin();

                if (chartStyle == 1) {
                    bo.setAvgCO(valueAvg);
                    bo.setMaxCO((int) max);
                    bo.setMinCO((int) min);
                } else if (chartStyle == 2) {
                    bo.setAvgHCHO(valueAvg);
                    bo.setMaxHCHO((int) max);
                    bo.setMinHCHO((int) min);
                } else if (chartStyle == 3) {
                    bo.setAvgTemp(valueAvg);
                    bo.setMaxTemp((int) max);
                    bo.setMinTemp((int) min);
                } else if (chartStyle == 4) {
                    bo.setAvgHumidity(valueAvg);
                    bo.setMaxHumidity((int) max);
                    bo.setMinHumidity((int) min);
                }
                bo.setHour(info.getTime());
                mHourData.add(bo);
            }
        }
        // Reverses the whole list, so the first row of the input ends up last in the chart.
        Collections.reverse(mHourData);
    }


    /**
     * Handler tied to the thread that created the activity, where views can be changed. The load
     * and query callbacks only post messages here. onDestroy removes pending messages so none
     * reach views after the activity is gone.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_PROGRESS:
                    navigationBar.cancelLoadProgressBar();
                    break;
                case MSG_REFRESH_CHART_DATA:
                    // The table name comes from onLoadFinished. Only the matching list is read
                    // again from its DAO and given to its chart. The summary is then redrawn for
                    // whichever tab is showing, since the visible tab may be a different one.
                    String tableName = (String) msg.obj;
                    if (tableName != null) {

                        if (tableName == "sensorDataDay") {
                            dayData = dayDao.listByFamilyIdUid(familyId, uid);
                            dayChartLayout.freshAdapter(dayData);
                        } else if (tableName == "sensorDataWeek") {
                            weekData = weekDao.listByFamilyIdUid(familyId, uid);
                            weekChartLayout.freshAdapter(weekData);
                        } else if (tableName == "sensorDataMonth") {
                            monthData = monthDao.listByFamilyIdUid(familyId, uid);
                            monthChartLayout.freshAdapter(monthData);
                        }

                        updateSummary(currentTab);
                    }
                    break;
                case MSG_SHOW_ERROR:
                    // arg1 holds the failing result code from onResultReturn. ToastUtil shows a
                    // message for that code.
                    ToastUtil.showErrorCode(msg.arg1);
                    break;
                case MSG_REFRESH_CHART_VIEW:
                    // mHourData was already refilled in place by fillHourData, so the adapter only
                    // needs to be refreshed with the same list.
                    hourChartLayout.freshAdapter(mHourData);
                    updateSummary(currentTab);
                    break;
            }
        }
    };


    @Override
    public void onResultReturn(BaseEvent event) {
        // The hour load counts as done even on failure or when the event is not a
        // SensorAverageEvent, so a failed query never leaves the progress bar spinning.
        isHourDataLoaded = true;
        if (isHourDataLoaded && isDayDataLoaded && isWeekDataLoaded && isMonthDataLoaded) {
            handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }
        if (event instanceof SensorAverageEvent) {
            // A result of 0 means success. On success with a null data list nothing is refreshed
            // and the cached hour data stays.
            boolean isSuccess = event.getResult() == 0;
            if (isSuccess) {
                List<SensorHourData> data = ((SensorAverageEvent) event).getDataList();
                if (data != null) {
                    fillHourData(data);
                    handler.sendEmptyMessage(MSG_REFRESH_CHART_VIEW);
                }
            } else {
                // The failing code is passed in arg1 so the handler can show it.
                Message message = handler.obtainMessage();

                if (message != null) {
                    message.what = MSG_SHOW_ERROR;
                    message.arg1 = event.getResult();
                    handler.sendMessage(message);
                }
            }
        }

    }


    private void loadAllTables() {
        // The progress bar shows here and is hidden only when all four loaded flags are true
        // again. The three loads report back through onLoadFinished one table at a time.
        navigationBar.showLoadProgressBar();
        isDayDataLoaded = false;
        isWeekDataLoaded = false;
        isMonthDataLoaded = false;
        LoadTableManager.getInstance(getApplicationContext()).startLoad(buildLoadParam("sensorDataDay"));
        LoadTableManager.getInstance(getApplicationContext()).startLoad(buildLoadParam("sensorDataWeek"));
        LoadTableManager.getInstance(getApplicationContext()).startLoad(buildLoadParam("sensorDataMonth"));
    }

    private LoadParam buildLoadParam(String tableName) {
        // Builds a load request for one device table, scoped by family, device and uid. The uid is
        // checked again in onLoadFinished before the result is used.
        return LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, deviceId, tableName, uid);
    }

    @Override
    public void onLoadFinished(LoadTarget target, boolean isQuerySuccess, int result) {
        // Results that come in after the activity starts finishing are dropped, so no messages are
        // posted to a closing screen.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (target != null) {

            // Marks the matching table's flag as loaded even when the load failed, so a failure
            // still counts toward hiding the progress bar.
            if (target.tableName == "sensorDataDay") {
                isDayDataLoaded = true;
            } else if (target.tableName == "sensorDataWeek") {
                isWeekDataLoaded = true;
            } else if (target.tableName == "sensorDataMonth") {
                isMonthDataLoaded = true;
            }
            if (isHourDataLoaded && isDayDataLoaded && isWeekDataLoaded && isMonthDataLoaded) {
                handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
            }

            // The chart is refreshed only if the result code is 0, the query succeeded and the
            // target's uid matches this screen's uid. Loads for another user's tables just count
            // toward the flags.
            if (result == 0 && IdValidator.isEqual(target.uid, uid)) {
                if (isQuerySuccess) {
                    Message message = handler.obtainMessage();
                    if (message != null) {
                        message.what = MSG_REFRESH_CHART_DATA;
                        message.obj = target.tableName;
                        handler.sendMessage(message);
                    }
                }
            }
        } else {
            // With no target there is no table to mark as loaded, so the progress bar is hidden
            // right away.
            handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // model is null if onResume never queried, for example when there was no network.
        if (model != null) {
            model.cancelQuery();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Pairs with addListener in onCreate, so the manager stops calling back into a destroyed
        // activity.
        LoadTableManager.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    public void itemSelect(BaseAvgConcentration bo, int index, int itemIndex) {
        showConcentration(bo);
        if (index == 0) {
            hourSelectedIndex = itemIndex;
        } else if (index == 1) {
            daySelectedIndex = itemIndex;
        } else if (index == 2) {
            weekSelectedIndex = itemIndex;
        } else if (index == 3) {
            monthSelectedIndex = itemIndex;
        }
    }
}
