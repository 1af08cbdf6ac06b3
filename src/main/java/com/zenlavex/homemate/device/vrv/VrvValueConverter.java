package com.zenlavex.homemate.device.vrv;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.util.ResourceHelper;
import com.zenlavex.homemate.util.ValueConverter;
import com.smarthome.gynoid.R;

/**
 * Reads the status values of a VRV air conditioner (flagged device type 36): value1 is power
 * (1 = off), value2 the mode (1 auto, 2 dehumidify, 3 cold, 4 warm, 7 air supply), value3 the
 * wind speed (1 low, 2 middle, 3 high) and value4 the set temperature, packed as
 * packBits(integer * 100, 16, decimal * 100, 16) the same way the control command sends it.
 */
public class VrvValueConverter {

    public static final int MODE_AUTO = 1;
    public static final int MODE_DEHUMIDIFY = 2;
    public static final int MODE_COLD = 3;
    public static final int MODE_WARM = 4;
    public static final int MODE_AIR_SUPPLY = 7;

    public static int getMode(int value2) {
        return ValueConverter.extractBits(0, 8, value2);
    }

    public static int toMode(int value2) {
        return getMode(value2);
    }

    /**
     * Integer degrees of the set temperature, e.g. 2600 in the low 16 bits gives 26.
     */
    public static int getTemperatureInteger(int value4) {
        return ValueConverter.extractBits(0, 16, value4) / 100;
    }

    /**
     * Decimal part of the set temperature, e.g. 500 in the high 16 bits gives 5.
     */
    public static int getTemperatureDecimal(int value4) {
        return ValueConverter.extractBits(16, 32, value4) / 100;
    }

    public static int getTemperature(int value4) {
        return getTemperatureInteger(value4);
    }

    public static int toTemperature(int value4) {
        return getTemperatureInteger(value4);
    }

    public static int toTemperatureFraction(int value4) {
        return getTemperatureDecimal(value4);
    }

    public static int getWindSpeed(int value3) {
        return value3;
    }

    public static int toWindSpeed(int value3) {
        return getWindSpeed(value3);
    }

    /**
     * Low, middle, high, then low again.
     */
    public static int nextWindSpeed(int windSpeed) {
        return windSpeed >= 3 || windSpeed < 1 ? 1 : windSpeed + 1;
    }

    /**
     * The temperature can be set in auto, cold and warm modes only.
     */
    public static boolean isTempControllable(int mode) {
        return mode == MODE_AUTO || mode == MODE_COLD || mode == MODE_WARM;
    }

    public static boolean supportsTemperature(int mode) {
        return isTempControllable(mode);
    }

    public static String getModeText(DeviceStatus deviceStatus) {
        switch (getMode(deviceStatus.getValue2())) {
            case MODE_AUTO:
                return ResourceHelper.getString4(R.string.conditioner_auto);
            case MODE_DEHUMIDIFY:
                return ResourceHelper.getString4(R.string.conditioner_dehumidifier);
            case MODE_COLD:
                return ResourceHelper.getString4(R.string.conditioner_cold);
            case MODE_WARM:
                return ResourceHelper.getString4(R.string.conditioner_hot);
            case MODE_AIR_SUPPLY:
                return ResourceHelper.getString4(R.string.conditioner_wind);
            default:
                return "";
        }
    }
}
