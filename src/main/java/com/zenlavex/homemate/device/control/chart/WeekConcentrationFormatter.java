/*
 * Builds axis labels for a weekly concentration chart on top of ConcentrationChartAdapter. Each
 * entry's time holds a year and a week number joined by '_'. The current week is labelled with the
 * this_week string; any other week gets its Monday-to-Sunday range as month/day, and in other
 * years the year goes on a second line at the first entry or at a change of year.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.smarthome.gynoid.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekConcentrationFormatter extends ConcentrationChartAdapter {

    private static final int padding = 4;

    public WeekConcentrationFormatter(Context context, int padding, List<? extends BaseAvgConcentration> concentrationList, int sensorType) {
        // The constant 4 is qualified because the parameter of the same name shadows it; the
        // paddings set next replace the inherited field values.
        super(context, 2, WeekConcentrationFormatter.padding, padding, concentrationList, sensorType);
        this.leftPadding = 2;
        this.rightPadding = 1;
    }


    @Override
    public String getLabel(List<? extends BaseAvgConcentration> concentrationList, int location) {
        return buildLabel(concentrationList, location);
    }

    private String buildLabel(List<? extends BaseAvgConcentration> concentrationList, int location) {
        if (null != concentrationList && location < concentrationList.size()) {
            String devoceDate = concentrationList.get(location).getTime();
            String[] splitDate;

            if (null != devoceDate && devoceDate.contains("_")) {
                StringBuffer showAllDevice = new StringBuffer();

                splitDate = devoceDate.split("_");
                // "M/d" prints months and days without leading zeros.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d");

                Calendar weekCalendar = Calendar.getInstance();
                weekCalendar.setFirstDayOfWeek(Calendar.MONDAY);// 以周一为首日
                weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);// 周一
                weekCalendar.setMinimalDaysInFirstWeek(1);// 包含1月1日的周即为第一周
                // The week rules set above stay in force after setTime, so WEEK_OF_YEAR counts
                // Monday-start weeks, with the week containing 1 January as week 1.
                weekCalendar.setTime(new Date());


                String currentYear = weekCalendar.get(Calendar.YEAR) + "";//当前年

                // 如果是本年
                if (currentYear.equals(splitDate[0])) {
                    int weekOfYear = weekCalendar.get(Calendar.WEEK_OF_YEAR); //本周
                    // Week numbers are compared only when the year matches the current one.
                    if (weekOfYear == Integer.parseInt(splitDate[1]))//是本周
                    {
                        showAllDevice.append(context.getString(R.string.this_week));
                        return showAllDevice.toString();
                    } else {
                        weekCalendar.setFirstDayOfWeek(Calendar.MONDAY);// 以周一为首日
                        // Setting the year, then Monday, then the week makes Calendar resolve the
                        // date from week of year and day of week.
                        weekCalendar.set(Calendar.YEAR, Integer.parseInt(splitDate[0]));
                        weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);// 周一
                        weekCalendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(splitDate[1]));
                        showAllDevice.append(simpleDateFormat.format(weekCalendar.getTime()));

                        weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);// 周日
                        showAllDevice.append("~").append(simpleDateFormat.format(weekCalendar.getTime()));
                        return showAllDevice.toString();
                    }
                } else {
                    weekCalendar.setFirstDayOfWeek(Calendar.MONDAY);// 以周一为首日
                    // Example: "2024_10" resolves to Monday 3/4, and Sunday of the same
                    // Monday-start week to 3/10, giving "3/4~3/10".
                    weekCalendar.set(Calendar.YEAR, Integer.parseInt(splitDate[0]));
                    weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);// 周一
                    weekCalendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(splitDate[1]));
                    showAllDevice.append(simpleDateFormat.format(weekCalendar.getTime()));

                    weekCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);// 周日
                    showAllDevice.append("~").append(simpleDateFormat.format(weekCalendar.getTime()));

                    // At position 0, "2024_10" therefore reads "3/4~3/10" with 2024 on the next
                    // line; later entries add the year only where it differs from the previous
                    // entry's.
                    if (location > 0) {
                        String preDate = concentrationList.get(location - 1).getTime();
                        String preYear = preDate.split("_")[0];
                        if (!preYear.equals(splitDate[0])) {
                            showAllDevice.append("\n");
                            showAllDevice.append(splitDate[0]);
                        }
                    } else {
                        showAllDevice.append("\n");
                        showAllDevice.append(splitDate[0]);
                    }

                    return showAllDevice.toString();
                }

            } else {
                // Times without '_' get an empty label, as do out-of-range positions below.
                return "";
            }
        } else {
            return "";
        }
    }
}
