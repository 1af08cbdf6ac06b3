/*
 * Drives a horizontally scrolling bar chart of daily energy use as a RecyclerView adapter. The
 * constructor and setItems find the largest reading, round it up to a tidy scale maximum, and
 * rebuild the item list with three blank entries on each side of the caller's data. bindBar then
 * fills each bar with its rounded energy over that maximum and labels it with its date. Bar width
 * comes from the container width split into seven columns. Positions given to the click listener
 * index the padded list, so getItem(position) is the way back to the entry.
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

import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NumericCompare;
import com.zenlavex.homemate.view.custom.RectProgressBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description: 日用电量
 */
public class DayEnergyAdapter extends RecyclerView.Adapter {

    private FrameLayout container;
    private Context context;
    private LayoutInflater inflater;
    private int fontColor;
    /**
     * Top of the bar scale from roundUpScale; 0 when there is no positive reading, and then every
     * bar is bound with zero fill.
     */
    private float maxEnergy;
    /**
     * Pixel width of one bar, fixed at construction and applied by createBarViewHolder to every
     * holder.
     */
    private float itemWidth;
    /**
     * Also sets the padding: columnCount / 2 = 3 blank entries go before and after the data.
     */
    private int columnCount = 7;//一屏显示的条数
    /**
     * Set by padItems to true when two consecutive input entries fall in different years; a list
     * of fewer than two entries leaves it as it was.
     */
    private boolean crossYear;
    /**
     * The list actually shown: 3 blanks, the caller's entries, 3 blanks; every adapter position
     * indexes this list.
     */
    private List<EnergyUploadDay> items = new ArrayList<>();
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBarViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBar((BarViewHolder) holder, position);
    }

    public DayEnergyAdapter(Context context, FrameLayout container, List<EnergyUploadDay> items) {
        this.context = context;
        this.container = container;
        // The scale is taken from the unpadded input, before padItems adds the blank entries.
        this.maxEnergy = roundUpScale(findMaxEnergy(items));
        inflater = LayoutInflater.from(context);
        // Measured here, possibly before the chart has been laid out; computeBarWidth falls back
        // to the screen width while the container still reports 0.
        itemWidth = computeBarWidth();
        // Without a configured colour fontColor stays 0, which as an ARGB int is fully
        // transparent; Color.parseColor throws IllegalArgumentException on a string it cannot
        // read.
        String appConfigColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(appConfigColor)) {
            fontColor = Color.parseColor(appConfigColor);
        }
        padItems(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public float getItemWidth() {
        return itemWidth;
    }


    /**
     * A null list is ignored and the current bars stay; otherwise the scale and padded list are
     * rebuilt and every row is redrawn.
     */
    public void setItems(List<EnergyUploadDay> items) {
        if (items != null) {
            this.maxEnergy = roundUpScale(findMaxEnergy(items));
            padItems(items);
            notifyDataSetChanged();
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Position is in the padded list, so position 3 holds the first caller entry.
     */
    public EnergyUploadDay getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The holder's views are looked up here rather than in its constructor; each bar gets the
     * width computed at construction and the label text size 9 in scaled pixels.
     */
    public BarViewHolder createBarViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_energy_bar, parent, false);
        BarViewHolder holder = new BarViewHolder(view);
        holder.progressBar = ((RectProgressBar) view.findViewById(R.id.bar));
        holder.valueText = ((TextView) view.findViewById(R.id.textView));
        holder.valueText.setTextSize(9);

        ViewGroup.LayoutParams layoutParams = holder.progressBar.getLayoutParams();
        layoutParams.width = (int) itemWidth;
        holder.valueText.setTextColor(fontColor);
        holder.progressBar.setCheckProgressColor(fontColor);
        holder.progressBar.setLayoutParams(layoutParams);
        return holder;
    }


    /**
     * Inactive entries get an empty label, zero fill and tag -1. Active entries get a date label
     * and a fill of rounded energy over maxEnergy: an energy of "2.5" against a scale of 2.7 fills
     * about 0.93 of the bar.
     */
    public void bindBar(final BarViewHolder holder, final int position) {
        EnergyUploadDay bar = this.items.get(position);
        if (!bar.getIsActive()) {
            holder.progressBar.setTag(-1);
            holder.valueText.setText("");
            holder.progressBar.setProgress(0);
        } else {
            holder.progressBar.setTag(position);
            holder.valueText.setText(formatDayLabel(items, position));
            if (maxEnergy > 0) {
                String energy = items.get(position).getEnergy();
                if (energy != null) {
                    float f = Float.parseFloat(energy);
                    // Energy goes through formatEnergy first, so the fill uses the value rounded
                    // to two decimal places, or four below 0.01.
                    holder.progressBar.setProgress(Float.parseFloat(formatEnergy(f)) / maxEnergy);
                } else {
                    holder.progressBar.setProgress(0);
                }
            } else {
                holder.progressBar.setProgress(0);
            }

            // Only active binds install a listener, and a recycled holder keeps the one from its
            // last active bind. Reading the tag at click time makes that leftover listener do
            // nothing once the holder has been rebound as inactive with tag -1.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) holder.progressBar.getTag();
                        // isDataPosition admits positions 3 through items.size() - 3.
                        if (isDataPosition(position) && index != -1) {
                            DayEnergyAdapter.this.listener.onItemClick(holder.itemView, position);
                        }
                    }
                });
            }
        }

    }

    /**
     * 日用电量 横坐标 时间
     * 今天显示：今天
     * 本年其它日 显示：月/日
     * 非本年 显示：月/日，第一条及跨年处另起一行显示年份
     */
    private String formatDayLabel(List<EnergyUploadDay> days, int location) {
        String[] splitDate;
        // A null list or an out-of-range position gives an empty label instead of an exception.
        if (null == days || location >= days.size() || location < 0) {
            return "";
        }
        String day = days.get(location).getDay();
        if (day != null) {
            StringBuffer showAllDevice = new StringBuffer();
            Calendar calendar = Calendar.getInstance();
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int monthOfYear = calendar.get(Calendar.MONTH) + 1;
            int presentYear = calendar.get(Calendar.YEAR);
            // Expects year, month and day joined by '-', such as "2024-03-05"; a string with fewer
            // parts or a non-numeric part throws when parsed below.
            splitDate = day.split("-");
            int year = Integer.parseInt(splitDate[0]);

            if (presentYear == year) {
                if (monthOfYear == Integer.parseInt(splitDate[1]) &&
                        dayOfMonth == Integer.parseInt(splitDate[2])) {
                    return context.getString(R.string.today);
                } else if (splitDate[1].startsWith("0") && splitDate[2].startsWith("0")) {//去除 月份/日期的0
                    return showAllDevice.append(splitDate[1].substring(1)).append("/").append(splitDate[2].substring(1)).toString();
                } else if (splitDate[1].startsWith("0")) {//去除 月份的0
                    return showAllDevice.append(splitDate[1].substring(1)).append("/").append(splitDate[2]).toString();
                } else if (splitDate[2].startsWith("0")) {//去除 日期的0
                    return showAllDevice.append(splitDate[1]).append("/").append(splitDate[2].substring(1)).toString();
                } else {//月份和日都不需要去除0
                    return showAllDevice.append(splitDate[1]).append("/").append(splitDate[2]).toString();
                }
            } else {
                if (splitDate[1].startsWith("0") && splitDate[2].startsWith("0")) {//去除 月份/日期的0
                    showAllDevice.append(splitDate[1].substring(1)).append("/").append(splitDate[2].substring(1));
                } else if (splitDate[1].startsWith("0")) {//去除 月份的0
                    showAllDevice.append(splitDate[1].substring(1)).append("/").append(splitDate[2]);
                } else if (splitDate[2].startsWith("0")) {//去除 日期的0
                    showAllDevice.append(splitDate[1]).append("/").append(splitDate[2].substring(1));
                } else {//月份和日都不需要去除0
                    showAllDevice.append(splitDate[1]).append("/").append(splitDate[2]);
                }
                // The year goes on a second line for position 0, or when the previous entry's year
                // differs; a previous entry with a null day adds no year.
                if (location > 0) {
                    String preDate = days.get(location - 1).getDay();
                    if (preDate != null) {
                        final String preYear = preDate.split("-")[0];
                        if (!preYear.equals(splitDate[0])) {
                            showAllDevice.append("\n").append(splitDate[0]);
                        }
                    }
                } else {
                    showAllDevice.append("\n").append(splitDate[0]);
                }
            }
            return showAllDevice.toString();
        }
        return "";
    }

    /**
     * Splits the usable width into seven columns after reserving 4dp of gap per column. Example:
     * if 4dp is 12px, a 1080px container reserves 7 × 12 = 84px, leaving 996 / 7 = 142px per bar.
     * A container still at width 0 uses the screen width minus 45dp, and with no container each
     * bar is 40dp.
     */
    private int computeBarWidth() {
        if (container != null) {
            float width = container.getWidth();
            float space = DisplayUtil.dp2px(context, 45);
            if (width == 0) {
                width = DisplayUtil.getScreenWidth(context) - space;
            }
            float spaceWidth = DisplayUtil.dp2px(context, 4);
            float giveUpSpace = spaceWidth * columnCount;
            float realWidth = width - giveUpSpace;
            float itemWidth = realWidth / columnCount;
            return (int) itemWidth;
        } else {
            return DisplayUtil.dp2px(context, 40);
        }
    }

    private boolean isDataPosition(int position) {
        // The range runs from columnCount / 2 = 3 to items.size() - 3 inclusive.
        return (position >= columnCount / 2) && (position <= this.items.size() - columnCount / 2);
    }

    /**
     * Rebuilds the shown list from scratch; a null list leaves the list and crossYear unchanged.
     */
    private void padItems(List<EnergyUploadDay> items) {
        if (items != null) {
            this.items.clear();
            for (int i = 0; i < (columnCount / 2); i++) {
                EnergyUploadDay bar = new EnergyUploadDay();
                this.items.add(bar);
            }
            this.items.addAll(items);
            for (int i = 0; i < (columnCount / 2); i++) {
                EnergyUploadDay bar = new EnergyUploadDay();
                this.items.add(bar);
            }
            int size = items.size();
            // The year scan needs every input entry to have a non-null day; it stops with
            // crossYear true at the first change of year.
            for (int i = 0; i < size - 1; i++) {
                String[] date1 = items.get(i).getDay().split("-");
                String[] date2 = items.get(i + 1).getDay().split("-");
                if (!date1[0].equals(date2[0])) {
                    crossYear = true;
                    return;
                } else {
                    crossYear = false;
                }
            }
        }
    }

    /**
     * Null energies are skipped and the running maximum starts at 0, so an empty list or
     * all-negative readings give 0; a non-numeric string throws NumberFormatException.
     */
    private float findMaxEnergy(List<EnergyUploadDay> items) {
        float maxEnergy = 0f;
        if (items != null) {
            float energy;
            for (EnergyUploadDay bar : items) {
                String e = bar.getEnergy();
                if (e != null) {
                    energy = Float.parseFloat(e);
                    if (energy > maxEnergy) {
                        maxEnergy = energy;
                    }
                }
            }
            return maxEnergy;
        } else {
            return 0;
        }
    }

    /**
     * 纵坐标最大刻度：向上取为刻度间隔的整数倍
     * （0.01=<x<1 间隔0.03，x<0.01 间隔0.003，其余 0.03乘以10的整数位数次方）
     */
    private float roundUpScale(float maxEnergy) {
        // At 1 and above the interval is 0.03 × 10^(integer digits). Examples: 2.5 has one digit,
        // so the interval is 0.3; 8 × 0.3 = 2.4 falls short, so the scale is 9 × 0.3 = 2.7. For
        // 45.2 the value is bumped to 46 with interval 3, giving 16 × 3 = 48. For 0.5 the interval
        // is 0.03, giving 17 × 0.03 = 0.51.
        int length = String.valueOf((int) maxEnergy).length();
        double tempInterval = 0.03;
        if ((maxEnergy < 1) && (maxEnergy >= 0.01f)) {
            tempInterval = 0.03;
        } else if (maxEnergy < 0.01f) {
            tempInterval = 0.003;
        } else {
            for (int i = 0; i < length; i++) {
                tempInterval *= 10;
            }
            // Above 10 the value is first raised to the next integer, so 99.5 becomes 100, which
            // then rounds up to 34 × 3 = 102.
            if (maxEnergy > 10) {
                maxEnergy = (int) maxEnergy + 1;
            }
        }
        int intervalNum = (int) (maxEnergy / tempInterval);
        // A value already on a multiple, such as 0, is returned unchanged.
        if (!NumericCompare.doubleEquals((intervalNum * tempInterval), maxEnergy)) {
            intervalNum++;
            maxEnergy = (float) (tempInterval * intervalNum);
        }
        return maxEnergy;
    }

    /**
     * 能量值四舍五入：x>=0.01 保留两位小数，x<0.01 保留四位小数，并去掉末尾的0
     */
    private String formatEnergy(float f) {
        String resultString = "";
        //0.01=<x 保留两位小数
        if (f >= 0.01f) {
            // Rounds half up by adding 0.5 before truncating, then places the decimal point by
            // digit count: 12.345 → 1235 → "12.35"; 0.5 → 50 → "0.5"; 1.0 → 100 → "1.00", which
            // trimZeros turns into "1".
            int temp = (int) (f * 100 + 0.5);
            String s = temp + "";

            int length = s.length();
            if (length == 1) {
                s = "0.0" + s;
            } else if (length == 2) {
                //尾数需要舍弃0，就是0.1 而不是0.10
                if (s.endsWith("0")) {
                    s = "0." + s.substring(0, 1);
                } else {
                    s = "0." + s;
                }
            } else {
                //定位到小数点
                s = s.substring(0, s.length() - 2) + "." + s.substring(s.length() - 2, s.length());
            }

            resultString = s;
        } else {//0.01>x 保留四位小数
            // Below 0.01 the value is scaled by 10000 and padded to four decimals: 0.005 → 50 →
            // "0.0050" → "0.005"; a value that rounds to 100 gives "0.0100" and then "0.01".
            int temp = (int) (f * 10000 + 0.5);
            String s = temp + "";
            if (s.length() == 1) {
                s = "0.000" + s;
            } else if (s.length() == 2) {
                s = "0.00" + s;
            } else {
                s = "0.0" + s;
            }
            resultString = s;
        }
        resultString = trimZeros(resultString);
        return resultString;
    }

    //尾数需要舍弃0，就是0.1 而不是0.10
    private String trimZeros(String resultString) {
        // Text without a point is returned as is; otherwise one trailing zero goes per call,
        // recursing while zeros remain, and a bare point is dropped last, so "1.00" → "1.0" → "1".
        if (!resultString.contains(".")) {
            return resultString;
        }

        if (resultString.endsWith("0")) {
            resultString = resultString.substring(0, resultString.length() - 1);
        } else {
            return resultString;
        }

        if (resultString.endsWith("0")) {
            return trimZeros(resultString);
        } else if (resultString.endsWith(".")) {
            return resultString.substring(0, resultString.length() - 1);
        } else {
            return resultString;
        }
    }

    /**
     * Both views are assigned by createBarViewHolder after construction; the private progressBar
     * is reached only from the enclosing adapter.
     */
    public static class BarViewHolder extends RecyclerView.ViewHolder {

        private RectProgressBar progressBar;
        public TextView valueText;

        public BarViewHolder(View view) {
            super(view);
        }
    }


    /**
     * position is the padded adapter position; getItem(position) returns the matching entry.
     */
    public static interface OnItemClickListener {
        public abstract void onItemClick(View view, int position);
    }
}
