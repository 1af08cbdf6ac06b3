/*
 * Day-period chart adapter that fixes the period at 1, fits seven bars to the screen width with
 * three empty bars on each side, and labels each bar from its year-month-day time relative to the
 * device's current date.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.smarthome.gynoid.R;

import java.util.Calendar;
import java.util.List;

/**
 * 按日数据Adapter
 */
public class DayChartAdapter extends ConcentrationChartAdapter {

    private static final int DEFAULT_VISIBLE_COUNT = 7;

    public DayChartAdapter(Context context, int type, List<? extends BaseAvgConcentration> concentrationHours, int scale) {
        super(context, 1, DEFAULT_VISIBLE_COUNT, type, concentrationHours, scale);
        // Assigned after super because the base constructor takes no padding values.
        leftPadding = 3;
        rightPadding = 3;
    }

    /**
     * 获取label
     */
    @Override
    public String getLabel(List<? extends BaseAvgConcentration> concentrations, int position) {
        return formatDayLabel(concentrations, position);
    }

    private String formatDayLabel(final List<? extends BaseAvgConcentration> concentrations, int position) {
        if (concentrations != null) {
            // position is already a data index, since bindBar subtracts leftPadding first.
            if (position >= concentrations.size() || position < 0) {
                return "";
            }

            String time = concentrations.get(position).getTime();
            StringBuffer stringBuilder = new StringBuffer();
            // The date is read on every bind, so the today label follows the device clock at draw
            // time.
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            // Times without a dash get an empty label. One leading zero is dropped from month and
            // day, so '03' and '05' show as '3/5'. A record matching the current year, month and
            // day shows the today string instead.
            if (time.contains("-")) {
                String[] times = time.split("-");
                if (year == Integer.parseInt(times[0])) {
                    if (month == Integer.parseInt(times[1]) && day == Integer.parseInt(times[2])) {
                        return context.getString(R.string.today);
                    } else {
                        stringBuilder.append(times[1].startsWith("0") ? times[1].substring(1) : times[1]).append("/").append(times[2].startsWith("0") ? times[2].substring(1) : times[2]);
                        return stringBuilder.toString();
                    }
                } else {
                    stringBuilder.append(times[1].startsWith("0") ? times[1].substring(1) : times[1]);
                    stringBuilder.append("/");
                    stringBuilder.append(times[2].startsWith("0") ? times[2].substring(1) : times[2]);
                    // For another year, a second line with the year is added only on the first
                    // record or when the previous record's year differs.
                    if (position > 0) {
                        if (!concentrations.get(position - 1).getTime().split("-")[0].equals(times[0])) {
                            stringBuilder.append("\n");
                            stringBuilder.append(times[0]);
                        }
                    } else {
                        stringBuilder.append("\n");
                        stringBuilder.append(times[0]);
                    }
                    return stringBuilder.toString();
                }
            }
        }
        return "";
    }
}
