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
     * Packs (value, bitCount) pairs from the lowest bit up: packBits(a, 24, b, 8) puts a in bits
     * 0-23 and b in bits 24-31.
     */
    public static int packBits(int... valueAndBits) {
        int result = 0;
        int shift = 0;
        for (int i = 0; i + 1 < valueAndBits.length; i += 2) {
            int width = valueAndBits[i + 1];
            int mask = width >= 32 ? -1 : (1 << width) - 1;
            result |= (valueAndBits[i] & mask) << shift;
            shift += width;
        }
        return result;
    }
}
