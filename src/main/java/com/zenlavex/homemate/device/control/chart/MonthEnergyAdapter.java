/*
 * Drives the monthly version of the energy bar chart: three columns per screen, one blank entry
 * before and after the caller's months, and month names on the axis. Construction and setItems
 * compute a rounded-up scale from the raw readings and rebuild the padded list. bindBar fills each
 * bar with its rounded energy over that scale. Click positions refer to the padded list, so
 * getItem(position) gives the entry behind a bar.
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

import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.custom.RectProgressBar;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description: 月用电量
 */
public class MonthEnergyAdapter extends RecyclerView.Adapter {

    private FrameLayout container;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Computed once at construction and returned by getItemWidth; createBarViewHolder computes its
     * own width.
     */
    private float itemWidth;
    private float maxEnergy;
    /**
     * columnCount / 2 = 1 blank entry pads each end.
     */
    private int columnCount = 3;//一屏显示的条数
    private boolean crossYear;
    /**
     * The list shown: one blank, the caller's months, one blank.
     */
    private List<EnergyUploadMonth> items = new ArrayList<>();
    private OnItemClickListener listener;
    private int fontColor;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBarViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBar((BarViewHolder) holder, position);
    }

    public MonthEnergyAdapter(Context context, FrameLayout container, List<EnergyUploadMonth> items) {
        this.context = context;
        this.container = container;
        // Computed before the inflater is created; it needs only context and container.
        itemWidth = computeBarWidth();
        maxEnergy = roundUpScale(findMaxEnergy(items));
        inflater = LayoutInflater.from(context);
        String appConfigColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(appConfigColor)) {
            // Without a configured colour fontColor stays 0, a fully transparent ARGB value.
            fontColor = Color.parseColor(appConfigColor);
        }
        fillPadding(columnCount, items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public float getItemWidth() {
        return itemWidth;
    }


    /**
     * Null lists are ignored; anything else replaces the scale and the bars and redraws every row.
     */
    public void setItems(List<EnergyUploadMonth> items) {
        if (items != null) {
            maxEnergy = roundUpScale(findMaxEnergy(items));
            fillPadding(columnCount, items);
            notifyDataSetChanged();
        }
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * With one leading blank, position 1 holds the first caller entry.
     */
    public EnergyUploadMonth getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public BarViewHolder createBarViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_energy_bar, parent, false);
        BarViewHolder holder = new BarViewHolder(view);
        holder.progressBar = (RectProgressBar) view.findViewById(R.id.bar);
        holder.valueText = (TextView) view.findViewById(R.id.textView);

        ViewGroup.LayoutParams layoutParams = holder.valueText.getLayoutParams();
        // The width goes to the label rather than the bar and is recomputed here, so it follows
        // the container width at the time the holder is made, not the value stored in itemWidth.
        layoutParams.width = (int) computeBarWidth();
        holder.valueText.setTextColor(fontColor);
        holder.progressBar.setCheckProgressColor(fontColor);
        holder.valueText.setLayoutParams(layoutParams);
        return holder;
    }


    /**
     * Inactive entries show nothing and carry tag -1. Active ones get a month label and a fill
     * such as 120.4 / 150 ≈ 0.8 for a reading of "120.4".
     */
    public void bindBar(final BarViewHolder holder, final int position) {
        EnergyUploadMonth bar = items.get(position);
        if (!bar.getIsActive()) {
            holder.progressBar.setTag(-1);
            holder.valueText.setText("");
            holder.progressBar.setProgress(0);
        } else {
            holder.progressBar.setTag(position);
            holder.valueText.setText(formatMonthLabel(items, position));
            if (maxEnergy > 0) {
                String energy = items.get(position).getEnergy();
                if (energy != null) {
                    float f = Float.parseFloat(energy);
                    holder.progressBar.setProgress(Float.parseFloat(formatEnergy(f)) / maxEnergy);
                } else {
                    holder.progressBar.setProgress(0);
                }
            } else {
                holder.progressBar.setProgress(0);
            }

            // The handler checks the tag when clicked, so a recycled holder rebound as inactive
            // (tag -1) ignores a listener left from an earlier active bind.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) holder.progressBar.getTag();
                        // isDataPosition uses columnCount / 3 = 1, admitting positions 1 through
                        // items.size() - 1.
                        if (isDataPosition(position) && index != -1) {
                            listener.onItemClick(holder.itemView, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置月用电量的横坐标
     * 本年 显示：月份，当月显示：本月
     * 非本年 显示：月份，第一条及跨年处另起一行显示年份
     */
    private String formatMonthLabel(List<EnergyUploadMonth> months, int location) {
        String[] splitDate;
        // A null list or an out-of-range position gives an empty label.
        if (null == months || location >= months.size() || location < 0) {
            return "";
        }
        String devoceDate = months.get(location).getMonth();
        if (null != devoceDate && devoceDate.contains("-")) {
            splitDate = devoceDate.split("-");
            Calendar calendar = Calendar.getInstance();
            int monthOfYear = calendar.get(Calendar.MONTH);
            String currentYear = calendar.get(Calendar.YEAR) + "";
            // In the current year the live month shows the this_month string, and any other month
            // shows the TimeUtil label for its number; "2024-07" passes 7.
            if (currentYear.equals(splitDate[0])) {
                if (monthOfYear + 1 == Integer.parseInt(splitDate[1])) {
                    return context.getString(R.string.this_month);
                } else {
                    return TimeUtil.getMonthLabel(Integer.parseInt(devoceDate.split("-")[1]));
                }
            } else {
                String dateString = TimeUtil.getMonthLabel(Integer.parseInt(devoceDate.split("-")[1]));
                // For other years the year follows "\r\n" at position 0, when the previous entry's
                // month is null, or when the previous entry's year differs.
                if (location > 0) {
                    String preDate = months.get(location - 1).getMonth();
                    if (preDate != null) {
                        String preYear = preDate.split("-")[0];
                        if (!preYear.equals(splitDate[0])) {
                            dateString = dateString + "\r\n";
                            dateString = dateString + splitDate[0];
                        }
                    } else {
                        dateString = dateString + "\r\n";
                        dateString = dateString + splitDate[0];
                    }
                } else {
                    dateString = dateString + "\r\n";
                    dateString = dateString + splitDate[0];
                }
                return dateString;
            }
        }
        return "";
    }

    /**
     * 图表中月用电量单个条形宽度
     */
    private float computeBarWidth() {
        // Three columns with a 4dp gap each: if 4dp is 12px, a 1080px container gives (1080 - 36)
        // / 3 = 348px. Width 0 falls back to the screen width minus 45dp, and no container gives
        // 90dp.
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
            return DisplayUtil.dp2px(context, 90);
        }
    }

    private boolean isDataPosition(int position) {
        return position >= columnCount / 3 && (position <= items.size() - columnCount / 3);
    }

    /**
     * 在月用电数据的首尾各补一个空条
     */
    private void fillPadding(int i, List<EnergyUploadMonth> array) {
        // A null array leaves the list as it is. The year scan below needs every entry to have a
        // non-null month and sets crossYear true at the first change of year.
        if (array != null) {
            this.items.clear();
            for (int k = 0; k < i / 2; k++) {
                EnergyUploadMonth bar = new EnergyUploadMonth();
                this.items.add(bar);
            }
            this.items.addAll(array);
            for (int k = 0; k < i / 2; k++) {
                EnergyUploadMonth bar = new EnergyUploadMonth();
                this.items.add(bar);
            }
            int size = array.size();
            for (int j = 0; j < size - 1; j++) {
                String[] date1 = array.get(j).getMonth().split("-");
                String[] date2 = array.get(j + 1).getMonth().split("-");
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
     * Null energies are skipped and the maximum starts at 0, so an empty list gives 0; a
     * non-numeric string throws NumberFormatException.
     */
    private float findMaxEnergy(List<EnergyUploadMonth> items) {
        float maxEnergy = 0;
        if (items != null) {
            float energy;
            for (EnergyUploadMonth bar : items) {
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
        // 120.4 has three integer digits, so the interval is 30; it is bumped to 121, and 4 × 30 =
        // 120 falls short, so the top is 5 × 30 = 150. A reading of 0.004 uses interval 0.003 and
        // becomes 2 × 0.003 = 0.006.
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
            if (maxEnergy > 10) {
                maxEnergy = (int) maxEnergy + 1;
            }
        }
        int intervalNum = (int) (maxEnergy / tempInterval);
        // A value within 1e-7 of a multiple counts as on it and stays unchanged, as 0 does.
        if (!(Math.abs(intervalNum * tempInterval - maxEnergy) < 0.0000001)) {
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
            // Half-up rounding to hundredths: 3.456 → 346 → "3.46"; 0.07 → 7 → "0.07"; 0.2 → 20 →
            // "0.2".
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
            // Below 0.01 four decimals are kept: 0.0012 → 12 → "0.0012".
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
        // Removes trailing zeros and then a bare point: "0.50" becomes "0.5", and "2.00" becomes
        // "2".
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
     * Views are assigned by createBarViewHolder, not by this constructor.
     */
    public static class BarViewHolder extends RecyclerView.ViewHolder {

        private RectProgressBar progressBar;
        public TextView valueText;

        public BarViewHolder(View view) {
            super(view);
        }
    }


    /**
     * position is the padded adapter position; pass it to getItem for the entry.
     */
    public static interface OnItemClickListener {
        public abstract void onItemClick(View view, int position);
    }
}
