/*
 * Hour-period chart adapter that fixes the period at 0, fits seven bars to the screen width with
 * three empty bars on each side, and labels each bar with part of the record's hour string.
 */
package com.zenlavex.homemate.device.control.chart;

import android.content.Context;

import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;

import java.util.List;

/**
 * 分时数据Adapter
 */

public class HourChartAdapter extends ConcentrationChartAdapter {

    private static final int DEFAULT_VISIBLE_COUNT = 7;

    public HourChartAdapter(Context context, int sensorType, List<? extends BaseAvgConcentration> concentrations, int scale) {
        super(context, 0, DEFAULT_VISIBLE_COUNT, sensorType, concentrations, scale);
        leftPadding = 3;
        rightPadding = 3;
    }

    @Override
    public String getLabel(List<? extends BaseAvgConcentration> concentrations, int position) {
        if (concentrations != null) {
            if (position < concentrations.size()) {
                BaseAvgConcentration concentration = concentrations.get(position);
                // Records that are not AvgConcentrationHour, or whose hour is null or has no dash,
                // get an empty label.
                if (concentration instanceof AvgConcentrationHour) {
                    String hour = ((AvgConcentrationHour) concentration).getHour();
                    if (hour != null) {
                        if (!hour.contains("-")) {
                            return "";
                        }
                        int start = hour.lastIndexOf(" ");
                        // Takes six characters from the last space on, so the label keeps that
                        // space; a space followed by at least five characters is required or
                        // substring throws.
                        return hour.substring(start, start + 6);
                    }
                }
            }
        }
        return "";
    }
}
