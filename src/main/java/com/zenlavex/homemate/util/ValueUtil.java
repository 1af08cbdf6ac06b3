/*
 * Reads and writes the byte-wide fields of an air conditioner panel's value1 and value2. Each
 * insert returns a new int with one byte replaced and the other bytes kept, so chained inserts
 * build a full value.
 */
package com.zenlavex.homemate.util;

/**
 * 空调面板状态值的读写。
 * value1: on/off in bits 0-7, mode in bits 8-15, wind level in bits 16-23.
 * value2: room temperature in bits 0-7, set temperature (offset from its base) in bits 8-15,
 * lock in bits 16-23.
 */
public class ValueUtil {

    private static int get(int value, int from) {
        // Each field is 8 bits wide and is read unsigned, giving 0 to 255.
        return ValueConverter.extractBits(from, from + 8, value);
    }

    private static int put(int value, int from, int field) {
        // Clears the byte at from and ORs in the low 8 bits of field, so a field of 256 writes 0;
        // for example, put(0x20301, 8, 5) gives 0x20501.
        return (value & ~(0xff << from)) | ((field & 0xff) << from);
    }

    public static int extractOnoff(int value1) {
        return get(value1, 0);
    }

    public static int insertOnoff(int value1, int onoff) {
        return put(value1, 0, onoff);
    }

    public static int extractModel(int value1) {
        return get(value1, 8);
    }

    public static int insertModel(int value1, int model) {
        return put(value1, 8, model);
    }

    public static int extractWindLevel(int value1) {
        return get(value1, 16);
    }

    public static int insertWindLevel(int value1, int windLevel) {
        return put(value1, 16, windLevel);
    }

    public static int extractTemperature(int value2) {
        return get(value2, 0);
    }

    public static int extractSetTemperature(int value2) {
        return get(value2, 8);
    }

    public static int insertTemperature(int value2, int temperature) {
        // Writes bits 8-15, the byte that extractSetTemperature reads, and leaves the room
        // temperature in bits 0-7 as it is.
        return put(value2, 8, temperature);
    }

    public static int extractLock(int value2) {
        return get(value2, 16);
    }

    public static int insertLock(int value2, int lock) {
        return put(value2, 16, lock);
    }
}
