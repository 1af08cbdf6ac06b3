package com.zenlavex.homemate.util;

/**
 * 数值的位段读写与转换。Bit ranges are [from, to), counted from the lowest bit.
 */
public class ValueConverter {

    /**
     * Bits from (inclusive) to to (exclusive) of value, shifted down to bit 0.
     */
    public static int extractBits(int from, int to, int value) {
        int width = to - from;
        int mask = width >= 32 ? -1 : (1 << width) - 1;
        return (value >>> from) & mask;
    }

    public static int getBits(int from, int to, int value) {
        return extractBits(from, to, value);
    }

    /**
     * Packs (value, bitCount) pairs from the lowest bit up, the last field ending at bit 31:
     * packBits(a, 24, b, 8) puts a in bits 0-23 and b in bits 24-31, and the 16 bits of
     * packBits(a, 8, b, 8) go in bits 16-31 (a in 16-23), where the readers of value2 look.
     */
    public static int packBits(int... valueAndBits) {
        int total = 0;
        for (int i = 1; i < valueAndBits.length; i += 2) {
            total += valueAndBits[i];
        }
        int result = 0;
        int shift = Math.max(0, 32 - total);
        for (int i = 0; i + 1 < valueAndBits.length; i += 2) {
            int width = valueAndBits[i + 1];
            int mask = width >= 32 ? -1 : (1 << width) - 1;
            result |= (valueAndBits[i] & mask) << shift;
            shift += width;
        }
        return result;
    }

    /**
     * A sensor value sent 100 times too large (23.45 °C as 2345) as a whole number: 2345 gives 23.
     */
    public static int roundScaledToInt(int value) {
        return Math.round(value / 100f);
    }

    /**
     * Whole degrees Fahrenheit of a Celsius value; give it the value before rounding (23.5 °C gives
     * 74, its rounded 24 would give 75).
     */
    public static int celsiusToFahrenheit(float celsius) {
        return Math.round(celsius * 9 / 5f + 32);
    }

    public static int fahrenheitToCelsius(int fahrenheit) {
        return Math.round((fahrenheit - 32) * 5 / 9f);
    }

    /**
     * Text of a number, whole or decimal ("26.5" gives 26); text that is no number gives 0.
     */
    public static int toInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return (int) Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(float value) {
        return Math.round(value);
    }
}
