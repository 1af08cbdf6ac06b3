/*
 * Turns a list of hourly sensor readings into one line chart per calendar day for a RecyclerView.
 * setData or the constructor copies the readings, sorts them by date (groupByDate and sortByTime),
 * and then buildChartData turns each day into a 24-slot hour map of converted averages.
 * buildChartData also reports through OnDataChangeListener whether any reading had a value. When a
 * row is bound, bindChart picks the axis count and line colour from the sensor type. It builds the
 * Y-axis ticks with computeAxisValues and records whether that day had data, which getDateLabel
 * and hasData let callers query.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.view.custom.chartview.ChartView;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description :传感器折线图的适配器
 */
public class SensorHourChartAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-owned copy of the input readings; groupByDate sorts it in place, and a null argument
     * to setData keeps the previous contents and regroups them.
     */
    private List<SensorHourData> hourDataList = new ArrayList<>();
    /**
     * Per date key, a map from hour 0–23 to the converted average or null; its size is the item
     * count. For light readings the same map objects are rewritten by clampValues during binding.
     */
    private HashMap<String, HashMap<Integer, Float>> chartDataByDate = new HashMap<>();
    /**
     * 不同类型的传感器（5：光照，6：温度，7：湿度）
     */
    private int type;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Raw readings grouped by the date part of their time string; groupByDate clears and refills
     * it.
     */
    private HashMap<String, List<SensorHourData>> dataByDate = new HashMap<>();
    /**
     * Distinct date parts in sorted first-seen order; adapter position n shows dateKeys[n], whose
     * key is also present in chartDataByDate.
     */
    private List<String> dateKeys = new ArrayList<>();

    /**
     * Filled only by bindChart, so a position counts as having data only after it has been bound
     * at least once.
     */
    private HashMap<Integer, Boolean> hasDataMap = new HashMap<>();

    private SensorHourChartAdapter.OnDataChangeListener listener;

    /**
     * Grouping must run before buildChartData, which reads dataByDate, and both must finish before
     * notifyDataSetChanged so rebinding sees the new maps; buildChartData also fires the listener.
     */
    public void setData(List<SensorHourData> items) {
        if (items != null) {
            hourDataList.clear();
            hourDataList.addAll(items);
        }
        groupByDate(hourDataList);
        buildChartData();
        notifyDataSetChanged();
    }

    /**
     * 设置标识是否有数据的回调接口
     */
    public interface OnDataChangeListener {
        /**
         * OnDataChange.
         */
        void onDataChanged(boolean isNoData);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChart((ChartViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChartViewHolder(parent, viewType);
    }

    /**
     * The listener is assigned before buildChartData runs, so it already receives an onDataChanged
     * call from inside the constructor.
     */
    public SensorHourChartAdapter(Context context, List<SensorHourData> items, int type, SensorHourChartAdapter.OnDataChangeListener listener) {
        if (items != null) {
            hourDataList.clear();
            hourDataList.addAll(items);
        }
        this.context = context;
        this.type = type;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        groupByDate(hourDataList);
        buildChartData();
    }

    /**
     * Every sensor type uses the same item layout; viewType is ignored and the three child views
     * are looked up once here rather than on every bind.
     */
    public SensorHourChartAdapter.ChartViewHolder createChartViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_light_chart, viewGroup, false);
        SensorHourChartAdapter.ChartViewHolder viewHolder = new SensorHourChartAdapter.ChartViewHolder(itemView);
        viewHolder.chartView = (ChartView) itemView.findViewById(R.id.chartView);
        viewHolder.noDataTip = (TextView) itemView.findViewById(R.id.noDataTip);
        viewHolder.unitTip = (TextView) itemView.findViewById(R.id.unitTip);
        return viewHolder;
    }

    /**
     * A day whose hour map holds no non-null value shows noDataTip and hides the chart and unit
     * text; otherwise the unit tip and chart are shown and filled, and the outcome is stored per
     * position for hasData.
     */
    public void bindChart(SensorHourChartAdapter.ChartViewHolder viewHolder, final int position) {
        final String date = dateKeys.get(position);
        HashMap<Integer, Float> eachHourData = chartDataByDate.get(date);
        boolean isValidData = hasValidData(eachHourData);
        if (isValidData) {
            viewHolder.unitTip.setText(getTipText());
            viewHolder.unitTip.setVisibility(View.VISIBLE);
            viewHolder.noDataTip.setVisibility(View.GONE);
            viewHolder.chartView.setVisibility(View.VISIBLE);
            // Types other than 5, 6 and 7 keep six Y-axis ticks and no extra axis padding.
            int axisCount = 6;
            if (type == 7) {//湿度
                axisCount = 5;
            } else if (type == 6) {//温度
                viewHolder.chartView.setChartLineColor(context.getResources().getColor(R.color.yellow_big),
                        context.getResources().getColor(R.color.yellow_small),
                        context.getResources().getColor(R.color.chart_line_yellow));
                axisCount = 5;
            } else if (type == 5) {//光照
                axisCount = 3;
            }
            // Java evaluates arguments left to right, so for light readings computeAxisValues
            // clamps eachHourData before setChartData runs, and the chart draws the clamped
            // values.
            viewHolder.chartView.setChartData(eachHourData, type, axisCount, computeAxisValues(type, eachHourData, axisCount));
        } else {
            viewHolder.unitTip.setVisibility(View.GONE);
            viewHolder.noDataTip.setVisibility(View.VISIBLE);
            viewHolder.chartView.setVisibility(View.GONE);
        }
        hasDataMap.put(position, isValidData);
    }

    @Override
    public int getItemCount() {
        // Counts dates from chartDataByDate, which has the same keys as dateKeys, so every
        // position has a key.
        return chartDataByDate != null ? chartDataByDate.size() : 0;
    }

    /**
     * 判断有没有数据
     *
     * @param eachHourData
     * @return
     */
    private boolean hasValidData(HashMap<Integer, Float> eachHourData) {
        boolean hasValidData = false;
        if (eachHourData != null) {
            Iterator<Map.Entry<Integer, Float>> iterator = eachHourData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Float> entry = iterator.next();
                Float value = entry.getValue();
                if (value != null) {
                    hasValidData = true;
                    break;
                }
            }
        }
        return hasValidData;
    }

    public boolean hasData(int position) {
        if (hasDataMap.containsKey(position)) {
            return hasDataMap.get(position);
        }
        return false;
    }

    /**
     * A key of the form a-b-c becomes "b/c"; a key with any other number of dash-separated parts
     * is returned unchanged, and an out-of-range position gives an empty string.
     */
    public String getDateLabel(int position) {
        if (position >= 0 && position < getItemCount()) {
            if (getItemCount() <= 0) {
                return "";
            }
            String dateKey = dateKeys.get(position);
            String[] dates = dateKey.split("-");
            if (dates.length == 3) {
                StringBuffer dateLabel = new StringBuffer();
                dateLabel.append(dates[1]).append("/").append(dates[2]);
                return dateLabel.toString();
            } else {
                return dateKey;
            }
        } else {
            return "";
        }
    }

    /**
     * ChartViewHolder.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {
        private ChartView chartView;
        private TextView noDataTip;
        private TextView unitTip;

        public ChartViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 按日期归类数据
     *
     * @param dataList
     */
    private void groupByDate(List<SensorHourData> dataList) {

        if (dataList != null) {
            //按时间排序
            sortByTime(dataList);
            dataByDate.clear();
            dateKeys.clear();
            for (SensorHourData HourData : dataList) {
                String time = HourData.getTime();
                //按空格分割
                String[] times = time.split(" ");
                if (!dateKeys.contains(times[0])) {
                    dateKeys.add(times[0]);
                }
                if (dataByDate.containsKey(times[0])) {
                    List<SensorHourData> sensorHourDatas = dataByDate.get(times[0]);
                    sensorHourDatas.add(HourData);
                } else {
                    List<SensorHourData> sensorHourDatas = new ArrayList<SensorHourData>();
                    sensorHourDatas.add(HourData);
                    dataByDate.put(times[0], sensorHourDatas);
                }
            }
        }
    }

    /**
     * 排序.
     *
     * @param dataList
     */
    private void sortByTime(List<SensorHourData> dataList) {
        if (dataList != null) {
            Collections.sort(dataList, new Comparator() {

                @Override
                public int compare(Object energy1, Object energy2) {
                    return compareByTime((SensorHourData) energy1, (SensorHourData) energy2);
                }

                // Compares year, then month, then day numerically, so two readings from one day
                // compare equal and the stable Collections.sort keeps their input order. Any time
                // not shaped like "x-y-z rest" makes it return 1, and non-numeric parts throw
                // NumberFormatException.
                public int compareByTime(SensorHourData minTimeData, SensorHourData maxTimeData) {
                    int result = 1;
                    String time1 = minTimeData.getTime();
                    String time2 = maxTimeData.getTime();
                    String[] times1 = time1.split(" ");
                    String[] times2 = time2.split(" ");
                    if ((times1.length == times2.length) && times1.length == 2 && (times1[0].contains("-") && times2[0].contains("-"))) {
                        String[] dates1 = times1[0].split("-");
                        String[] dates2 = times2[0].split("-");
                        if ((dates1.length == dates2.length) && dates1.length == 3) {
                            if (Integer.parseInt(dates1[0]) != Integer.parseInt(dates2[0])) {
                                return (Integer.parseInt(dates1[0]) - Integer.parseInt(dates2[0]));
                            } else if (Integer.parseInt(dates1[1]) != Integer.parseInt(dates2[1])) {
                                return (Integer.parseInt(dates1[1]) - Integer.parseInt(dates2[1]));
                            } else {
                                return (Integer.parseInt(dates1[2]) - Integer.parseInt(dates2[2]));
                            }
                        }
                    }
                    return result;
                }
            });
        }
    }

    /**
     * 原始数据整理
     */
    private void buildChartData() {
        boolean noData = true;
        chartDataByDate.clear();
        if (dataByDate != null && dataByDate.size() > 0) {
            noData = true;
            for (Map.Entry<String, List<SensorHourData>> stringListEntry : dataByDate.entrySet()) {

                HashMap<Integer, Float> eachHourData = new HashMap<>();
                //每天所有时间全部初始化
                for (int i = 0; i < 24; i++) {
                    eachHourData.put(i, null);
                }

                String tempDate = stringListEntry.getKey();
                // Keys of dataByDate already contain no space, so tempDateString[0] is the key
                // itself.
                String[] tempDateString = tempDate.split(" ");
                List<SensorHourData> sensorHourDatas = stringListEntry.getValue();
                SensorHourData sensorHourData;
                if (sensorHourDatas != null) {
                    Float average;
                    for (int i = 0, size = sensorHourDatas.size(); i < size; i++) {
                        sensorHourData = sensorHourDatas.get(i);
                        average = sensorHourData.getAverage();
                        //获取时间
                        String time = sensorHourData.getTime();
                        //时间的字符串中带有空格且有:时
                        if (time.contains(" ")) {
                            String[] times = time.split(" ");
                            if (times[1].contains(":")) {
                                String[] hours = times[1].split(":");
                                // The hour is the number before the first colon, so "14:30" lands
                                // in slot 14; a later reading for the same hour overwrites an
                                // earlier one.
                                eachHourData.put(Integer.parseInt(hours[0]), convertValue(average));
                            }
                        }
                        // Any reading with a non-null average clears noData, even one whose time
                        // lacked an hour and so was never placed in the map.
                        if (average != null) {
                            noData = false;
                        }
                    }
                }
                chartDataByDate.put(tempDateString[0], eachHourData);
            }
        }
        if (listener != null) {
            listener.onDataChanged(noData);
        }
    }

    /**
     * 计算所有的坐标系
     *
     * @param type          分为3种
     * @param map           折线图数据
     * @param axisCountSize 根据类型，设定Y轴个数
     */
    private List<Float> computeAxisValues(int type, HashMap<Integer, Float> map, int axisCountSize) {

        List<Float> axisValues = new ArrayList<>();
        if (map != null) {

            if (type == 5) {
                // 光照：按区间归为固定值
                clampValues(map);
            }

            // Index 0 holds the maximum and index 1 the minimum.
            float[] resultRange = computeRange(type, map);

            // 解决类型为湿度（0-100），数值会超过范围问题
            if (type == 7) {
                // Humidity widens the range by 2 each way but stays within 0–100: max 99.5 and min
                // 0.5 become 100 and 0, while max 60 and min 40 become 62 and 38.
                if (resultRange[0] >= 99) {
                    resultRange[0] = 100;
                } else {
                    resultRange[0] += 2;
                }

                if (resultRange[1] <= 1) {
                    resultRange[1] = 0;
                } else {
                    resultRange[1] -= 2;
                }
            }

            // 温度的y轴数据需要先加减2
            if (type == 6) {
                // Temperature example: max 26 and min 20 become 28 and 18; with 5 ticks the step
                // is ceil(10/4)=3, giving 30, 27, 24, 21, 18.
                resultRange[0] += 2;
                resultRange[1] -= 2;
            } else if (type == 5) {//光照
                // Light starts from the fixed range 100/0; with 3 ticks the step is
                // ceil(100/2)=50, so the top stays 100 and the bottom 0.
                float total = resultRange[0] - resultRange[1];
                int average = (int) Math.ceil(total / (axisCountSize - 1));
                resultRange[0] = resultRange[1] + (axisCountSize - 1) * average;
                resultRange[1] = 0;
                if (resultRange[0] == 0) {
                    resultRange[0] = 1000;//如果为无效的0，就显示1000
                }
            }

            // The step is rounded up, so the top tick is min + (count−1)·step and may sit above
            // the padded maximum: humidity 62/38 with 5 ticks uses step 6 and gives 62, 56, 50,
            // 44, 38.
            if (axisCountSize >= 1) {
                float total = resultRange[0] - resultRange[1];
                int average = (int) Math.ceil(total / (axisCountSize - 1));
                for (int i = axisCountSize - 1; i >= 0; i--) {
                    axisValues.add(resultRange[1] + i * average);
                }
            }

        }

        return axisValues;
    }

    /**
     * 计算出极大值极小值
     *
     * @param type
     * @param map
     * @return
     */
    private float[] computeRange(int type, HashMap<Integer, Float> map) {
        if (type == 5) {
            return new float[]{100f, 0f};
        } else {
            float maxEnergy = -Float.MAX_VALUE;
            float minEnergy = Float.MAX_VALUE;

            Iterator<Map.Entry<Integer, Float>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Float> pairs = it.next();
                Object data = pairs.getValue();// 获取数据
                if (data != null) {
                    float curEnergy = (float) data;
                    // 处理得到最大值
                    if (curEnergy > maxEnergy) {
                        maxEnergy = curEnergy;
                    }

                    if (curEnergy < minEnergy) {
                        minEnergy = curEnergy;
                    }
                }
            }

            return new float[]{maxEnergy, minEnergy};
        }
    }

    /**
     * 根据值的大小把数据归为固定值（0、50、100.01）.
     *
     * @param hashMap
     */
    private void clampValues(HashMap<Integer, Float> hashMap) {
        if (hashMap != null) {
            Iterator<Map.Entry<Integer, Float>> iterator = hashMap.entrySet().iterator();
            float tempValue;
            while (iterator.hasNext()) {
                Map.Entry<Integer, Float> entry = iterator.next();
                Float value = entry.getValue();
                if (value != null) {
                    tempValue = value;
                    if (tempValue <= 10) {
                        entry.setValue(0f);
                    } else if (tempValue > 10 && tempValue <= 100) {
                        entry.setValue(50f);
                    } else {
                        entry.setValue(100.01f);
                    }
                }
            }
        }
    }

    /**
     * Only the temperature tip is formatted, with the unit string that SensorUnitPrefs returns;
     * humidity and light use fixed strings and other types show nothing.
     */
    private String getTipText() {
        if (type == 6) {
            return String.format(ResourceHelper.getString4(R.string.temperature_tip), SensorUnitPrefs.getSensorUnit(ResourceHelper.getString4(R.string.conditioner_temperature_unit)));
        } else if (type == 7) {
            return ResourceHelper.getString4(R.string.humidity_tip);
        } else if (type == 5) {
            return ResourceHelper.getString4(R.string.light_tip);
        } else {
            return "";
        }
    }

    /**
     * Temperature and humidity arrive multiplied by 100 and are rounded to whole units: 2350 gives
     * 24 and 2349 gives 23 (in Fahrenheit 2350 gives 74). The cast truncates toward zero, so -250 gives -2. Light, other types
     * and null pass through unchanged.
     */
    private Float convertValue(Float originalValue) {
        if (originalValue != null && (type == 6 || type == 7)) {
            int value = (int) ((originalValue / 100) + 0.5f);
            if (type == 6) {
                // Fahrenheit is used when matchesSensorUnit reports no match for the conditioner
                // temperature unit string. The value before rounding is what gets converted.
                if (!SensorUnitPrefs.matchesSensorUnit(context.getString(R.string.conditioner_temperature_unit),
                        context.getString(R.string.conditioner_temperature_unit))) {
                    return (float) ValueConverter.celsiusToFahrenheit(originalValue / 100);
                }
            }
            return (float) value;
        }
        return originalValue;
    }
}
