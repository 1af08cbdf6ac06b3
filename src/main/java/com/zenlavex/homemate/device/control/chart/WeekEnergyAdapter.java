/*
 * Shows weekly energy use as a horizontal row of bars in a RecyclerView, four columns wide. The
 * input weeks are padded with two empty entries in front and one behind. The bar scale comes from
 * the largest energy, rounded up by roundUpScale, and each bar's fill is its formatted energy
 * divided by that scale. Labels come from the "year_week" string: "this week", a Monday~Sunday
 * range, or that range plus the year for weeks in another year. Clicks reach OnItemClickListener
 * only for active entries at data positions, and a progress-bar tag of -1 marks rows that must
 * ignore clicks.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NumericCompare;
import com.zenlavex.homemate.view.custom.RectProgressBar;
import com.smarthome.gynoid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekEnergyAdapter extends RecyclerView.Adapter {

    /**
     * Fixed at four and used both for the bar width and as the column count callers read back.
     */
    private int columnCount = 4;
    private List<EnergyUploadWeek> items = new ArrayList<>();
    /**
     * Its measured width sets the bar width; while it has not been laid out, the screen width is
     * used instead.
     */
    private FrameLayout container;
    private LayoutInflater inflater;
    /**
     * Computed once in the constructor; createBarViewHolder recomputes the width for each new row
     * instead of reading this field.
     */
    private float itemWidth;
    /**
     * Upper bound of the bar scale after roundUpScale; 0 when there is no positive energy, and
     * then every bar is empty.
     */
    private float maxEnergy;
    /**
     * True when any two adjacent input weeks carry different year prefixes; left unchanged when
     * fewer than two weeks are given.
     */
    private boolean crossYear;
    private Context context;
    /**
     * Stays 0 when AppSettingUtil returns an empty string.
     */
    private int fontColor;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        /**
         * OnItemClick.
         *
         * @param v        View
         * @param position int
         */
        void onItemClick(View v, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBar((BarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBarViewHolder(parent, viewType);
    }

    /**
     * context and container must be set before computeBarWidth, which uses both. A null item list
     * leaves the adapter empty with a scale of 0.
     */
    public WeekEnergyAdapter(Context context, FrameLayout container, List<EnergyUploadWeek> items) {
        this.context = context;
        this.container = container;
        this.itemWidth = computeBarWidth();
        this.maxEnergy = findMaxEnergy(items);
        this.maxEnergy = roundUpScale(this.maxEnergy);
        this.inflater = LayoutInflater.from(context);
        String fontColorStr = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColorStr)) {
            fontColor = Color.parseColor(fontColorStr);
        }

        fillPadding(columnCount, items);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public float getItemWidth() {
        return itemWidth;
    }

    /**
     * A null list is ignored entirely, keeping the current items and scale.
     */
    public void setItems(List<EnergyUploadWeek> items) {
        if (items != null) {
            maxEnergy = findMaxEnergy(items);
            maxEnergy = roundUpScale(maxEnergy);
            fillPadding(columnCount, items);
            notifyDataSetChanged();
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Positions include the padding, so the first real week is at position 2.
     */
    public EnergyUploadWeek getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 创建效数据区块.
     *
     * @param viewGroup
     * @param i
     * @return
     */
    public BarViewHolder createBarViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_energy_bar, viewGroup, false);
        BarViewHolder viewHolder = new BarViewHolder(itemView);
        viewHolder.progressBar = (RectProgressBar) itemView.findViewById(R.id.bar);
        viewHolder.textView = (TextView) itemView.findViewById(R.id.textView);
        ViewGroup.LayoutParams tvParam = viewHolder.textView.getLayoutParams();
        tvParam.width = (int) computeBarWidth();

        viewHolder.textView.setTextColor(fontColor);
        viewHolder.progressBar.setCheckProgressColor(fontColor);
        viewHolder.textView.setLayoutParams(tvParam);
        return viewHolder;
    }

    /**
     * 绑定真实数据到条形数据区.
     *
     * @param viewHolder
     * @param position
     */
    public void bindBar(final BarViewHolder viewHolder, final int position) {
        if (!items.get(position).getIsActive()) {
            // Recycled views keep any click listener from an earlier active binding; the -1 tag
            // makes that listener ignore clicks on this inactive row.
            viewHolder.progressBar.setTag(-1);
            viewHolder.textView.setText("");
            viewHolder.progressBar.setProgress(0f);
        } else {
            viewHolder.progressBar.setTag(position);
            viewHolder.textView.setText(formatWeekLabel(items, position));

            if (maxEnergy > 0) {
                String curEnergyStr = items.get(position).getEnergy();
                if (curEnergyStr != null) {
                    float curEnergy = Float.parseFloat(curEnergyStr);
                    // Energy is first rounded through formatEnergy: with a scale of 150, an energy
                    // of "123.4" gives 123.4/150 ≈ 0.823.
                    curEnergy = Float.parseFloat(formatEnergy(curEnergy)) / maxEnergy;
                    viewHolder.progressBar.setProgress(curEnergy);
                } else {
                    viewHolder.progressBar.setProgress(0f);
                }
            } else {
                viewHolder.progressBar.setProgress(0f);
            }

            if (listener != null) {
                // The listener captures the position of this binding, and a listener set later
                // reaches only rows bound after that.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tag = (Integer) viewHolder.progressBar.getTag();
                        if (isDataPosition(position)) {
                            if (tag != -1) {
                                listener.onItemClick(viewHolder.itemView, position);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 计算数据单元的宽度.
     *
     * @return
     */
    private float computeBarWidth() {
        if (container != null) {
            float containerWidth = container.getWidth();
            if (containerWidth == 0) {
                containerWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 45);
            }
            // 控件宽度=（View的宽度-每列间隔宽度之和）/列数，且取整
            return (int) ((containerWidth - DisplayUtil.dp2px(context, 4) * columnCount) / columnCount);
        }

        return DisplayUtil.dp2px(context, 60);
    }

    /**
     * Excludes the two leading padding slots; the trailing slot passes this check and is filtered
     * by its -1 tag instead.
     */
    private boolean isDataPosition(int position) {
        return position >= 2 && position <= items.size() - 1;
    }

    /**
     * 填充空白位置，为移动增加空间.
     *
     * @param columnCount
     * @param items
     */
    private void fillPadding(int columnCount, List<EnergyUploadWeek> items) {
        if (items != null) {
            this.items.clear();

            // 增加前面两个空位
            for (int i = 0; i < 2; i++) {
                EnergyUploadWeek item = new EnergyUploadWeek();
                this.items.add(item);
            }

            this.items.addAll(items);
            // 增加尾部一个空位
            for (int i = 0; i < 1; i++) {
                EnergyUploadWeek item = new EnergyUploadWeek();
                this.items.add(item);
            }

            // Only the given weeks are compared, not the padding; the loop stops at the first
            // change of year.
            int size = items.size();
            for (int i = 0; i < size - 1; i++) {
                String[] week1 = items.get(i).getWeek().split("_");
                String[] week2 = items.get(i + 1).getWeek().split("_");

                if (!week1[0].equals(week2[0])) {
                    crossYear = true;
                    break;
                } else {
                    crossYear = false;
                }
            }

        }
    }

    public static class BarViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        private RectProgressBar progressBar;

        public BarViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 查找最大的用电量.
     *
     * @param items
     * @return
     */
    private float findMaxEnergy(List<EnergyUploadWeek> items) {
        float max = 0;
        if (items != null) {
            for (EnergyUploadWeek data : items) {
                String energyStr = data.getEnergy();
                if (energyStr != null) {
                    float energy = Float.parseFloat(energyStr);
                    if (energy > max) {
                        max = energy;
                    }
                }
            }
            return max;
        }
        return max;
    }

    /**
     * 格式化周标识.
     *
     * @return
     */
    private String formatWeekLabel(List<EnergyUploadWeek> items, int position) {
        if (items != null) {
            int size = items.size();
            if (position < size && position >= 0) {
                EnergyUploadWeek energyUploadWeek = items.get(position);
                String week = energyUploadWeek.getWeek();
                StringBuffer result = new StringBuffer();
                if (week != null && week.contains("_")) {
                    String[] weekInfo = week.split("_");
                    // YYYY_WW
                    SimpleDateFormat sdf = new SimpleDateFormat("M/d");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    calendar.setMinimalDaysInFirstWeek(1);
                    calendar.setTime(new Date());
                    // Weeks start on Monday and week 1 is the one holding the first day of the
                    // year, so the current year and week number together show the this_week
                    // string.
                    if ((calendar.get(Calendar.YEAR) + "").equals(weekInfo[0])) {
                        if (calendar.get(Calendar.WEEK_OF_YEAR) == Integer.parseInt(weekInfo[1])) {
                            result.append(context.getString(R.string.this_week));
                        } else {
                            // Any other week of the current year shows its Monday and Sunday as
                            // "M/d~M/d"; with Monday as the first day, Sunday is that week's last
                            // day.
                            calendar.setFirstDayOfWeek(Calendar.MONDAY);
                            calendar.set(Calendar.YEAR, Integer.parseInt(weekInfo[0]));
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                            calendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(weekInfo[1]));
                            result.append(sdf.format(calendar.getTime()));
                            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                            result.append("~").append(sdf.format(calendar.getTime()));
                        }
                    } else {
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.set(Calendar.YEAR, Integer.parseInt(weekInfo[0]));
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        calendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(weekInfo[1]));
                        result.append(sdf.format(calendar.getTime()));
                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        result.append("~").append(sdf.format(calendar.getTime()));
                        // For another year, the year is added on a second line only at position 0
                        // or where the previous entry's year differs, so a run of weeks from one
                        // year shows it once. A previous entry with no week string also adds the year.
                        if (position > 0) {
                            EnergyUploadWeek energyUploadWeekPre = items.get(position - 1);
                            String weekPre = energyUploadWeekPre.getWeek();
                            if (weekPre == null || !weekPre.split("_")[0].equals(weekInfo[0])) {
                                result.append("\n").append(weekInfo[0]);
                            }
                        } else {
                            result.append("\n").append(weekInfo[0]);
                        }
                    }

                    return result.toString();
                }
            }
        }
        return "";
    }

    /**
     * 将刻度尺的最大值向上凑整为步长的整数倍.
     */
    private float roundUpScale(float energy) {
        int intPart = (int) energy;
        int newInt = intPart;
        int length = String.valueOf(newInt).length();
        double a = 0.03;// 增加带入0.x的情况

        if (energy < 1 && energy >= 0.01f) {//0.x
            a = 0.03;
        } else if (energy < 0.01f) {//0.0x
            a = 0.003;
        } else {
            for (int i = 0; i < length; i++) {
                a *= 10;
            }
            if (energy > 10) {
                newInt++;
                energy = newInt;
            }
        }

        int newEnergy = (int) (energy / a);
        if (!NumericCompare.doubleEquals(newEnergy * a, energy)) {
            newEnergy++;
            energy = (float) (newEnergy * a);
        }

        return energy;
    }

    /**
     * 不小于0.01时保留两位小数，否则保留到万分位，并去掉后置零。
     *
     * @param energy
     * @return
     */
    private String formatEnergy(float energy) {
        String energyStr = null;
        if (energy >= 0.01f) {
            int energyInt = (int) (energy * 100 + 0.5);
            energyStr = energyInt + "";
            if (energyStr.length() == 1) {
                energyStr = "0.0" + energyStr;
            } else if (energyStr.length() == 2) {
                if (energyStr.endsWith("0")) {
                    energyStr = "0." + energyStr.substring(0, 1);
                } else {
                    energyStr = "0." + energyStr;
                }
            } else {
                energyStr = energyStr.substring(0, energyStr.length() - 2) + "." + energyStr.substring(energyStr.length() - 2, energyStr.length());
            }
        } else {
            int energyInt = (int) (energy * 10000 + 0.5);
            energyStr = energyInt + "";
            if (energyStr.length() == 1) {
                energyStr = "0.000" + energyStr;
            } else if (energyStr.length() == 2) {
                energyStr = "0.00" + energyStr;
            } else {
                energyStr = "0.0" + energyStr;
            }
        }

        return trimZeros(energyStr);
    }

    /**
     * 去掉字符串的后置零.
     *
     * @param value
     * @return
     */
    private String trimZeros(String value) {
        if (value.contains(".")) {
            if (value.endsWith("0")) {
                value = value.substring(0, value.length() - 1);
                if (value.endsWith("0")) {
                    return trimZeros(value);
                } else if (value.endsWith(".")) {
                    return value.substring(0, value.length() - 1);
                } else {
                    return value;
                }
            } else {
                return value;
            }
        }
        return value;
    }

}
