package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.device.control.chart.ConcentrationChartAdapter;
import com.zenlavex.homemate.device.control.chart.DayChartAdapter;
import com.zenlavex.homemate.device.control.chart.HourChartAdapter;
import com.zenlavex.homemate.device.control.chart.MonthConcentrationFormatter;
import com.zenlavex.homemate.device.control.chart.WeekConcentrationFormatter;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * Scrolling bar chart of average concentrations for one period (setInitData: 0 hours, 1 days,
 * 2 weeks, 3 months) with a "no data" tip. A tap on a bar selects it: it is marked in the select
 * colour and reported, with the period and its index, to the OnItemSelectListener.
 */
public class ChartViewLayout extends FrameLayout {

    public interface OnItemSelectListener {
        void itemSelect(BaseAvgConcentration bo, int index, int itemIndex);
    }

    private static final int SCALE = 1;

    private final RecyclerView recyclerView;
    private final TextView noDataView;
    private ConcentrationChartAdapter adapter;
    private OnItemSelectListener onItemSelectListener;
    private int periodIndex;
    private int checkIndex;
    private int selectColor;
    private View selectedView;

    public ChartViewLayout(Context context) {
        this(context, null);
    }

    public ChartViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noDataView = new TextView(context);
        noDataView.setText(R.string.no_data);
        noDataView.setGravity(Gravity.CENTER);
        noDataView.setVisibility(GONE);
        addView(noDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param periodIndex 0 hours, 1 days, 2 weeks, 3 months
     * @param sensorType  sensor whose values are drawn
     */
    public void setInitData(Context context, int periodIndex, int sensorType, List<? extends BaseAvgConcentration> data) {
        this.periodIndex = periodIndex;
        switch (periodIndex) {
            case 0:
                adapter = new HourChartAdapter(context, sensorType, data, SCALE);
                break;
            case 1:
                adapter = new DayChartAdapter(context, sensorType, data, SCALE);
                break;
            case 2:
                adapter = new WeekConcentrationFormatter(context, sensorType, data, SCALE);
                break;
            default:
                adapter = new MonthConcentrationFormatter(context, sensorType, data, SCALE);
                break;
        }
        adapter.setOnItemClickListener(new ConcentrationChartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                select(view, position - adapter.getLeftPadding());
            }
        });
        recyclerView.setAdapter(adapter);
        scrollToCheckIndex();
    }

    public void freshAdapter(List<? extends BaseAvgConcentration> data) {
        if (adapter != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            scrollToCheckIndex();
        }
    }

    private void scrollToCheckIndex() {
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(Math.max(0, adapter.getItemCount() - 1 - checkIndex));
        }
    }

    private void select(View view, int itemIndex) {
        if (selectedView != null) {
            selectedView.setBackgroundColor(0);
        }
        selectedView = view;
        view.setBackgroundColor(selectColor);
        if (onItemSelectListener != null) {
            onItemSelectListener.itemSelect(adapter.getConcentration(itemIndex), periodIndex, itemIndex);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * The bar shown first is checkIndex bars before the end of the chart.
     */
    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    /**
     * Colour of the selected bar's background; it is drawn at a quarter of its opacity.
     */
    public void setSelectColor(int selectColor) {
        this.selectColor = (selectColor & 0x00FFFFFF) | 0x40000000;
    }

    public void setShowNoData(boolean showNoData) {
        noDataView.setVisibility(showNoData ? VISIBLE : GONE);
        recyclerView.setVisibility(showNoData ? INVISIBLE : VISIBLE);
    }

    /**
     * Whether a gap in the data breaks the line. The bars always break it: they draw no line to
     * a missing value.
     */
    public void setDrawBreak(boolean drawBreak) {
    }

    /**
     * Colour of the chart's text.
     */
    public void setLeftLevelTextColor(int color) {
        noDataView.setTextColor(color);
    }
}
