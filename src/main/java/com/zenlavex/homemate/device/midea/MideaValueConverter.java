package com.zenlavex.homemate.device.midea;

import com.zenlavex.homemate.util.ValueConverter;
import com.smarthome.gynoid.R;

/**
 * Reads the status values of a Midea air conditioner: value2 holds the mode in its low byte
 * (1 auto, 2 dehumidify, 3 cold, 4 warm, 7 air supply) and value4 the set temperature, packed as
 * packBits(integer * 100, 16, decimal * 100, 16); the second byte of value2 holds the room temperature.
 */
public class MideaValueConverter {

    public static final int MODE_AUTO = 1;
    public static final int MODE_DEHUMIDIFY = 2;
    public static final int MODE_COLD = 3;
    public static final int MODE_WARM = 4;
    public static final int MODE_AIR_SUPPLY = 7;

    public static int getMode(int value2) {
        return ValueConverter.extractBits(0, 8, value2);
    }

    /**
     * Text resource of the mode in value2, or 0 for an unknown mode.
     */
    public static int getModeTextResId(int value2) {
        switch (getMode(value2)) {
            case MODE_AUTO:
                return R.string.conditioner_auto;
            case MODE_DEHUMIDIFY:
                return R.string.conditioner_dehumidifier;
            case MODE_COLD:
                return R.string.conditioner_cold;
            case MODE_WARM:
                return R.string.conditioner_hot;
            case MODE_AIR_SUPPLY:
                return R.string.conditioner_wind;
            default:
                return 0;
        }
    }

    /**
     * Set temperature in whole degrees; 0 in a mode without a set temperature.
     */
    public static int getTemperature(int value2, int value4) {
        if (!isTempControllable(getMode(value2))) {
            return 0;
        }
        return ValueConverter.extractBits(0, 16, value4) / 100;
    }

    /**
     * Room temperature in whole degrees.
     */
    public static int getCurrentTemperature(int value2) {
        return ValueConverter.extractBits(8, 16, value2);
    }

    /**
     * The temperature can be set in every mode but auto, as on the control screen, which hides
     * its temperature wheel in auto mode only.
     */
    public static boolean isTempControllable(int mode) {
        return mode != MODE_AUTO;
    }
}
