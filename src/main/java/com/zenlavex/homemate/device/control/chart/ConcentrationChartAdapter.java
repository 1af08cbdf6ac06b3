/*
 * Base RecyclerView adapter that draws one chart bar per concentration record, with empty padding
 * bars before and after the data. The constructor and setData ask CoFormalinLevelHelper for the
 * vertical bounds, which normalizedValue uses to turn each reading into a fraction of the axis.
 * For each data bar, bindBar takes the previous, current and next normalized values from
 * buildLabels, turns them into LineBean segments through ChartViewHelper, and gets the time text
 * from the subclass's getLabel. getItemCount caches itemCount, which bindBar and buildLabels read
 * to find the last data bar.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinLevelHelper;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.view.custom.charview.ChartViewHelper;
import com.zenlavex.homemate.view.custom.charview.ChartViewItem;
import com.zenlavex.homemate.view.custom.charview.LineBean;
import com.smarthome.gynoid.R;

import java.util.List;

/**
 * 浓度图表Adapter基类
 */
public abstract class ConcentrationChartAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 2;

    /**
     * Number of empty bars before and after the data; subclasses assign them after calling the
     * super constructor.
     */
    public int leftPadding = 3;
    public int rightPadding = 3;
    /**
     * Cached by getItemCount as leftPadding + data size + rightPadding; it stays 0 until
     * RecyclerView first asks for the count, and bindBar and buildLabels depend on it.
     */
    public int itemCount;

    public Context context;
    /**
     * 周期：0-分时，1-日，2、3-其他周期
     */
    public int period;
    /**
     * 传感器类型 1-CO 2-甲醛 3-温度 4-湿度 9-配电箱
     */
    public int sensorType;
    /**
     * Set by updateYearChanged: true when any two adjacent records differ in the year prefix of
     * their time string.
     */
    public boolean yearChanged;
    /**
     * 纵轴范围
     */
    private float minValue;
    private float maxValue;
    /**
     * Passed unchanged to ChartViewHelper.getLineBeanArrayList for every bar.
     */
    private int scale;
    /**
     * Number of bars that share the usable screen width in computeBarWidth.
     */
    private int visibleCount;
    private CoFormalinLevelHelper rangeHelper;
    private List<? extends BaseAvgConcentration> concentrations;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;


    public ConcentrationChartAdapter(Context context, int period, int visibleCount, int sensorType, List<? extends BaseAvgConcentration> concentrations, int scale) {
        this.rangeHelper = new CoFormalinLevelHelper(context, sensorType);
        this.rangeHelper.updateBounds(concentrations, period);
        this.context = context;
        this.period = period;
        this.sensorType = sensorType;
        // The first element is the upper bound and the second the lower bound; normalizedValue
        // scales every reading between them.
        float[] boundsRange = this.rangeHelper.getBoundsRange(period);
        maxValue = boundsRange[0];
        minValue = boundsRange[1];
        this.scale = scale;
        this.visibleCount = visibleCount;
        this.concentrations = concentrations;
        inflater = LayoutInflater.from(context);
        updateYearChanged(this.concentrations);
    }

    /**
     * 获取对应位置的数据
     */
    public BaseAvgConcentration getConcentration(int position) {
        // The index points into the data list itself, without the leftPadding offset that adapter
        // positions carry; an index past the end yields null.
        if (concentrations != null && concentrations.size() > position) {
            return concentrations.get(position);
        }
        return null;
    }

    /**
     * 设置数据
     *
     * @param concentrations
     */
    public void setData(List<? extends BaseAvgConcentration> concentrations) {
        // A null list is ignored and the current data and bounds stay in place; otherwise bounds
        // and yearChanged are recomputed before the redraw, so bars bind against the new range.
        if (concentrations != null) {
            this.concentrations = concentrations;
            this.rangeHelper.updateBounds(concentrations, period);
            float[] boundsRange = this.rangeHelper.getBoundsRange(period);
            maxValue = boundsRange[0];
            minValue = boundsRange[1];
            updateYearChanged(this.concentrations);
            notifyDataSetChanged();
        }
    }

    /**
     * 年份是否发生变化
     */
    private void updateYearChanged(List<? extends BaseAvgConcentration> concentrations) {
        if (concentrations != null) {
            // Walks adjacent pairs, so a list of 0 or 1 records leaves yearChanged at its previous
            // value, as does any pair whose earlier time contains neither separator.
            for (int i = 0, size = concentrations.size(); i < size - 1; i++) {
                String previousTime = concentrations.get(i).getTime();
                String currentTime = concentrations.get(i + 1).getTime();
                // The separator is chosen from the earlier time only, and the year is the text
                // before its first '-' or '_'. Prefixes 'A' and 'B' set true and stop the loop,
                // while equal prefixes set false and the loop continues.
                if (previousTime != null && currentTime != null && previousTime.contains("-")) {
                    String[] previousYear = previousTime.split("-");
                    String[] currentYear = currentTime.split("-");
                    if (!previousYear[0].equals(currentYear[0])) {
                        yearChanged = true;
                        break;
                    } else {
                        yearChanged = false;
                    }
                } else if (previousTime != null && currentTime != null && previousTime.contains("_")) {
                    String[] previousYear = previousTime.split("_");
                    String[] currentYear = currentTime.split("_");
                    if (!previousYear[0].equals(currentYear[0])) {
                        yearChanged = true;
                        break;
                    } else {
                        yearChanged = false;
                    }
                }
            }
        }
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChartViewHolder createHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same bar layout; viewType is not consulted.
        View itemView = inflater.inflate(R.layout.item_chart_bar, parent, false);
        ChartViewHolder viewHolder = new ChartViewHolder(itemView);
        viewHolder.timeText = (TextView) itemView.findViewById(R.id.time_tv);
        viewHolder.bar = (ChartViewItem) itemView.findViewById(R.id.bar);
        ViewGroup.LayoutParams layoutParams = viewHolder.bar.getLayoutParams();
        // Width = (screen width - 50dp - 16dp) / visibleCount. If dp2px gives 150 and 48 on a
        // 1080-pixel screen with 7 visible bars, each bar is (1080 - 150 - 48) / 7 = 126 px.
        layoutParams.width = (int) computeBarWidth();
        // setTextSize(float) takes scaled pixels, so this is 12sp.
        viewHolder.timeText.setTextSize(12);
        viewHolder.bar.setLayoutParams(layoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBar((ChartViewHolder) holder, position);
    }

    public void bindBar(final ChartViewHolder holder, final int position) {
        // With 5 records and padding 3, itemCount is 11: positions 0-2 and 8-10 are empty bars,
        // and positions 3-7 show records 0-4.
        if (position < leftPadding || position > itemCount - 1 - rightPadding) {
            //头部或尾部的空item
            holder.bar.setTag(-1);
            holder.bar.setIsEmpty(true);
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.bar.setTag(position);
            holder.bar.setIsEmpty(false);
            // A new helper is built on every bind with the current maxValue, so bars bound after
            // setData use the new range.
            ChartViewHelper chartViewHelper = new ChartViewHelper(context, sensorType, maxValue);
            String[][] values;
            values = buildLabels(concentrations, position);
            List<LineBean> lineBeanArrayList = chartViewHelper.getLineBeanArrayList(values, maxValue, scale);
            holder.bar.setLineBeanArrayList(lineBeanArrayList);
            holder.timeText.setVisibility(View.VISIBLE);
            // getLabel receives the data index, not the adapter position.
            holder.timeText.setText(getLabel(concentrations, position - leftPadding));
            // The click handler is attached only if a listener was set before binding; a listener
            // set later reaches only bars bound after that.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer tag = (Integer) holder.bar.getTag();
                        // The tag is read at click time because the holder may have been rebound
                        // as a padding bar since this handler was attached.
                        if (isInDataRange(position) && tag != -1) {
                            itemClickListener.onItemClick(holder.itemView, position);
                        }
                    }
                });
            }
        }
    }

    private boolean isInDataRange(int position) {
        // Accepts adapter positions 1 to itemCount - 1, padding included; the tag check in bindBar
        // limits clicks to data bars.
        return position >= 1 && position <= itemCount - 1;
    }

    public abstract String getLabel(List<? extends BaseAvgConcentration> concentrations, int position);

    @Override
    public int getItemCount() {
        // With no data there are no padding bars either, and itemCount keeps its previous value.
        if (concentrations == null || concentrations.size() == 0) {
            return 0;
        }
        itemCount = leftPadding + concentrations.size() + rightPadding;
        return itemCount;
    }

    private float computeBarWidth() {
        return ((float) DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 50f) - DisplayUtil.dp2px(context, 16f)) / visibleCount;
    }

    public CoFormalinLevelHelper getRangeHelper() {
        return rangeHelper;
    }

    /**
     * 生成标识点
     */
    public String[][] buildLabels(List<? extends BaseAvgConcentration> sourceList, int position) {
        // Each row holds three normalized values in reverse order: column 2 for the previous
        // record, column 1 for the current one, column 0 for the next one. One-row layouts use col
        // 0 (averages). For sensor types 3 and 4 in periods 1 to 3, row 1 holds maxima and row 0
        // minima. With leftPadding 3, position 4 reads record 0 into column 2, record 1 into
        // column 1 and record 2 into column 0.
        if (sourceList != null) {
            // The first data bar has no previous record, so column 2 stays null. With a single
            // record this branch is taken before the last-bar branch; index 1 is past the end, so
            // column 0 is null as well.
            if (position == leftPadding) { //First data item
                if (period == 0) {
                    String[][] twoDimensionalArray = new String[1][3];
                    twoDimensionalArray[0][2] = null;
                    twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 0);
                    twoDimensionalArray[0][0] = logValue(sourceList, position - leftPadding + 1, 0);
                    return twoDimensionalArray;
                } else if (period == 1 || period == 2 || period == 3) {
                    if (sensorType == 1 || sensorType == 2 || sensorType == 9) {
                        String[][] twoDimensionalArray = new String[1][3];
                        twoDimensionalArray[0][2] = null;
                        twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 0);
                        twoDimensionalArray[0][0] = logValue(sourceList, position - leftPadding + 1, 0);
                        return twoDimensionalArray;
                    } else if (sensorType == 3 || sensorType == 4) {
                        String[][] twoDimensionalArray = new String[2][3];
                        twoDimensionalArray[1][2] = null;
                        twoDimensionalArray[1][1] = logValue(sourceList, position - leftPadding, 1);
                        twoDimensionalArray[1][0] = logValue(sourceList, position - leftPadding + 1, 1);
                        twoDimensionalArray[0][2] = null;
                        twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 2);
                        twoDimensionalArray[0][0] = logValue(sourceList, position - leftPadding + 1, 2);
                        return twoDimensionalArray;
                    }
                }
            } else if (position == itemCount - rightPadding - 1) { //Last data item
                if (period == 0) {
                    String[][] twoDimensionalArray = new String[1][3];
                    twoDimensionalArray[0][2] = logValue(sourceList, position - leftPadding - 1, 0);
                    twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 0);
                    twoDimensionalArray[0][0] = null;
                    return twoDimensionalArray;
                } else if (period == 1 || period == 2 || period == 3) {
                    if (sensorType == 1 || sensorType == 2 || sensorType == 9) {
                        String[][] twoDimensionalArray = new String[1][3];
                        twoDimensionalArray[0][2] = logValue(sourceList, position - leftPadding - 1, 0);
                        twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 0);
                        twoDimensionalArray[0][0] = null;
                        return twoDimensionalArray;
                    } else if (sensorType == 3 || sensorType == 4) {
                        String[][] twoDimensionalArray = new String[2][3];
                        twoDimensionalArray[1][2] = logValue(sourceList, position - leftPadding - 1, 1);
                        twoDimensionalArray[1][1] = logValue(sourceList, position - leftPadding, 1);
                        twoDimensionalArray[1][0] = null;
                        twoDimensionalArray[0][2] = logValue(sourceList, position - leftPadding - 1, 2);
                        twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 2);
                        twoDimensionalArray[0][0] = null;
                        return twoDimensionalArray;
                    }
                }
            } else {//Default
                if (period == 0) {
                    String[][] twoDimensionalArray = new String[1][3];
                    twoDimensionalArray[0][2] = logValue(sourceList, position - leftPadding - 1, 0);
                    twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 0);
                    twoDimensionalArray[0][0] = logValue(sourceList, position - leftPadding + 1, 0);
                    return twoDimensionalArray;
                } else if (period == 1 || period == 2 || period == 3) {
                    // Here sensor type 9 has its own branch, with the same single row of averages
                    // that the edge branches give it.
                    if (sensorType == 1 || sensorType == 2) {
                        String[][] twoDimensionalArray = new String[1][3];
                        twoDimensionalArray[0][2] = logValue(sourceList, position - leftPadding - 1, 0);
                        twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 0);
                        twoDimensionalArray[0][0] = logValue(sourceList, position - leftPadding + 1, 0);
                        return twoDimensionalArray;
                    } else if (sensorType == 3 || sensorType == 4) {
                        String[][] twoDimensionalArray = new String[2][3];
                        twoDimensionalArray[1][2] = logValue(sourceList, position - leftPadding - 1, 1);
                        twoDimensionalArray[1][1] = logValue(sourceList, position - leftPadding, 1);
                        twoDimensionalArray[1][0] = logValue(sourceList, position - leftPadding + 1, 1);
                        twoDimensionalArray[0][2] = logValue(sourceList, position - leftPadding - 1, 2);
                        twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 2);
                        twoDimensionalArray[0][0] = logValue(sourceList, position - leftPadding + 1, 2);
                        return twoDimensionalArray;
                    } else if (sensorType == 9) {
                        String[][] twoDimensionalArray = new String[1][3];
                        twoDimensionalArray[0][2] = logValue(sourceList, position - leftPadding - 1, 0);
                        twoDimensionalArray[0][1] = logValue(sourceList, position - leftPadding, 0);
                        twoDimensionalArray[0][0] = logValue(sourceList, position - leftPadding + 1, 0);
                        return twoDimensionalArray;
                    }
                }
            }
        }
        // Reached for a null list or for any period and sensor type combination without a branch
        // above.
        return null;
    }

    /**
     * 获取对应位置的浮动值
     */
    public String logValue(List<? extends BaseAvgConcentration> baseAvgConcentrations, int position, int col) {
        // Adds only a debug log of each value; the result is whatever normalizedValue returns,
        // null included.
        String data = normalizedValue(baseAvgConcentrations, position, col);
        Logger2.getBinLogger().logDebug("data=" + data);
        return data;
    }

    /**
     * 获取对应位置的标准值
     *
     * @param col 数值类型，0-平均值，1-最大值，2-最小值
     */
    public String normalizedValue(List<? extends BaseAvgConcentration> baseAvgConcentrations, int position, int col) {
        // Null means no point to draw: either the position is past the end of the list or the
        // record's isNull is true. The string "0" is returned instead for a null list, a null
        // record, or a sensor type and col with no formula, such as sensor type 9 with col 1.
        // Sensor types 1 and 2 ignore col.
        if (baseAvgConcentrations != null) {
            if (position >= baseAvgConcentrations.size()) {
                return null;
            }
            BaseAvgConcentration avgConcentration = baseAvgConcentrations.get(position);
            if (avgConcentration != null) {
                if (avgConcentration.isNull()) {
                    return null;
                }
                if (sensorType == 1) {
                    // Each formula scales a rounded reading into a fraction of the vertical range:
                    // (value - minValue) / (maxValue - minValue). For CO with bounds 0 and 50, an
                    // average of 12.6 rounds to (int) 13.1 = 13, giving 0.26. Equal bounds make
                    // the float division yield Infinity or NaN.
                    return "" + ((int) (avgConcentration.getAvgCO() + 0.5f) - minValue) / (maxValue - minValue);
                } else if (sensorType == 2) {
                    // The formaldehyde reading is divided by 100 and rounded to two decimals: 123
                    // becomes 1.235, then 123.5, truncates to 123 and ends as 1.23.
                    return "" + ((int) ((avgConcentration.getAvgHCHO() / 100f + 0.005f) * 100f) / 100f - minValue) / (maxValue - minValue);
                } else if (sensorType == 3) {
                    if (col == 0) {
                        // Temperature readings are divided by 10 and rounded to whole units: 256
                        // gives 25.6 + 0.5 = 26.1, truncated to 26.
                        return "" + ((int) (avgConcentration.getAvgTemp() / 10f + 0.5f) - minValue) / (maxValue - minValue);
                    } else if (col == 1) {
                        return "" + ((int) (avgConcentration.getMaxTemp() / 10f + 0.5f) - minValue) / (maxValue - minValue);
                    } else if (col == 2) {
                        return "" + ((int) (avgConcentration.getMinTemp() / 10f + 0.5f) - minValue) / (maxValue - minValue);
                    }
                } else if (sensorType == 4) {
                    if (col == 0) {
                        // Here the cast covers value + 0.5 - minValue before the division, so with
                        // bounds 0 and 100 a humidity of 55.4 becomes (int) 55.9 = 55, then 0.55.
                        return "" + (int) (avgConcentration.getAvgHumidity() + 0.5f - minValue) / (maxValue - minValue);
                    } else if (col == 1) {
                        return "" + (int) (avgConcentration.getMaxHumidity() + 0.5f - minValue) / (maxValue - minValue);
                    } else if (col == 2) {
                        return "" + (int) (avgConcentration.getMinHumidity() + 0.5f - minValue) / (maxValue - minValue);
                    }
                } else if (sensorType == 9 && col == 0) {
                    // Distribution box values are scaled without rounding, and only for col 0.
                    return "" + (avgConcentration.getAvgDistributionBox() - minValue) / (maxValue - minValue);
                }
            }
        }
        return "0";
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        /**
         * Private, yet the enclosing adapter reads and writes it directly.
         */
        private ChartViewItem bar;
        public TextView timeText;

        public ChartViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
