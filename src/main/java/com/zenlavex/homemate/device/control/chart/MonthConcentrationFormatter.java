/*
 * Produces axis labels for a monthly concentration chart, built on ConcentrationChartAdapter,
 * which receives the column settings and the data. getLabel turns a year-month time into the
 * this_month string, a month name from the month_array resource, or that name with the year on a
 * second line.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;

import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.IdValidator;
import com.smarthome.gynoid.R;

import java.util.Calendar;
import java.util.List;

public class MonthConcentrationFormatter extends ConcentrationChartAdapter {

    private static final int padding = 3;
    //按月显示月份
    private String[] monthNames;

    public MonthConcentrationFormatter(Context context, int padding, List<? extends BaseAvgConcentration> concentrationList, int sensorType) {
        // The parameter shadows the constant, so the class constant 3 is qualified and passed
        // alongside the caller's value.
        super(context, 3, MonthConcentrationFormatter.padding, padding, concentrationList, sensorType);

        this.leftPadding = 1;
        this.rightPadding = 1;
        // Loaded after super returns; monthLabel falls back to the numeric month while this is
        // null or does not hold exactly twelve names.
        monthNames = this.context.getResources().getStringArray(R.array.month_array);
    }

    @Override
    public String getLabel(List<? extends BaseAvgConcentration> concentrationList, int location) {
        return buildLabel(concentrationList, location);
    }

    private String buildLabel(List<? extends BaseAvgConcentration> concentrationList, int location) {
        if (null != concentrationList && location < concentrationList.size()) {
            String devoceDate = concentrationList.get(location).getTime();
            Logger2.getLogger().log("devoceDate " + devoceDate);
            String[] splitDate;

            // Expects year and month joined by '-'; a null time or one without '-' gets an empty
            // label.
            if (null != devoceDate && devoceDate.contains("-")) {
                splitDate = devoceDate.split("-");
                Calendar calendar = Calendar.getInstance();

                int monthOfYear = calendar.get(Calendar.MONTH);
                String currentYear = calendar.get(Calendar.YEAR) + "";
                if (currentYear.equals(splitDate[0])) {
                    if (monthOfYear + 1 == Integer.parseInt(splitDate[1])) {
                        return context.getString(R.string.this_month);
                    }
                } else {
                    // In another year the year is appended for position 0, or where the previous
                    // entry's year differs.
                    if (location > 0) {
                        String preDate = concentrationList.get(location - 1).getTime();
                        String preYear = preDate.split("-")[0];
                        if (!preYear.equals(splitDate[0])) {
                            return monthLabel(devoceDate) + "\n" + splitDate[0];
                        }
                    } else {
                        return monthLabel(devoceDate) + "\n" + splitDate[0];
                    }
                }
                return monthLabel(devoceDate);
            }
        }

        return "";
    }

    private String monthLabel(String devoceDate) {
        if (IdValidator.isEmpty(devoceDate) || !devoceDate.contains("-")) {
            return "";
        }
        String[] splitDate = devoceDate.split("-");
        int month;
        if (null != monthNames && monthNames.length == 12) {
            // Month "07" parses to 7 and picks index 6; a value outside 1 to 12 returns the raw
            // month text.
            month = Integer.parseInt(splitDate[1]);
            if (month > 0 && month <= monthNames.length) {
                return monthNames[month - 1];
            }
        }
        return splitDate[1];
    }
}
