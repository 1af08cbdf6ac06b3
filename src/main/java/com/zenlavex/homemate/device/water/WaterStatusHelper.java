package com.zenlavex.homemate.device.water;

import android.content.Context;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.smarthome.gynoid.R;

/**
 * Reads the water dispenser's status as WaterControlActivity shows it.
 * value1: bit n is set while function key n is on (0 power, 1 lock, 3 black tea, 4 boiling water,
 * 5 honey water, 6 soup, 7 porridge, 8 dessert, 9 cooking, 10 infant water, 11 add water,
 * 12 heat, 13 keep heating, 14 custom temperature); bits 16..23 hold the custom temperature.
 * value4: bit 0 no water, bit 1 filter needs water, bit 2 keep-warm fault, bit 3 locked,
 * bit 4 heating locked, bit 5 fault.
 */
public class WaterStatusHelper {

    private static final int FLAG_TEMPERATURE_SET = 14;
    private static final int TEMPERATURE_SHIFT = 16;
    private static final int TEMPERATURE_MASK = 0xFF;

    private static final int REMIND_NO_WATER = 0;
    private static final int REMIND_FILTER_WATER = 1;
    private static final int REMIND_KEEP_WARM_FAULT = 2;
    private static final int MODE_LOCKED = 3;
    private static final int MODE_HEATING_LOCKED = 4;
    private static final int MODE_ABNORMAL = 5;

    /**
     * The custom temperatures that a tap on the temperature key steps through, in order.
     */
    private static final int[] TEMPERATURES = {45, 55, 65, 75, 85, 95};

    public static boolean hasFlag(int value, int bit) {
        return bit >= 0 && bit < 32 && (value & (1 << bit)) != 0;
    }

    /**
     * The custom temperature set on the device, 0 when none is set.
     */
    public static int getWaterMode(int value1) {
        return (value1 >> TEMPERATURE_SHIFT) & TEMPERATURE_MASK;
    }

    public static boolean isTemperatureSet(int value1) {
        return hasFlag(value1, FLAG_TEMPERATURE_SET);
    }

    /**
     * The custom temperature after temperature: the next of 45, 55 ... 95, then 45 again.
     */
    public static int cycleTemperature(int temperature) {
        for (int t : TEMPERATURES) {
            if (t > temperature) {
                return t;
            }
        }
        return TEMPERATURES[0];
    }

    public static boolean isLockedMode(int value4) {
        return hasFlag(value4, MODE_LOCKED);
    }

    public static boolean isHeatingLocked(int value4) {
        return hasFlag(value4, MODE_HEATING_LOCKED);
    }

    public static boolean isAbnormalMode(int value4) {
        return hasFlag(value4, MODE_ABNORMAL);
    }

    /**
     * The reminder to show for value4, null when there is none; a keep-warm fault goes before a
     * missing filter water, which goes before missing water.
     */
    public static String getRemindText(int value4) {
        Context context = ViHomeProApp.getSharedContext();
        if (hasFlag(value4, REMIND_KEEP_WARM_FAULT)) {
            return context.getString(R.string.toast_water_save_abnormal);
        } else if (hasFlag(value4, REMIND_FILTER_WATER)) {
            return context.getString(R.string.water_purification_add_tip);
        } else if (hasFlag(value4, REMIND_NO_WATER)) {
            return context.getString(R.string.add_water_tip);
        }
        return null;
    }
}
