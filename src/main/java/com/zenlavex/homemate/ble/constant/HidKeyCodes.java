/*
 * Holds a flat table of integer key codes as public constants, each named after its own value. The
 * values run 0 to 6, 16 to 23, 32 to 39, 48 to 52 and 64 to 70, plus 201, 202, 206 to 208, 224 to
 * 230 and 322. Nothing else is declared, so callers compare raw ints against these fields.
 */
package com.zenlavex.homemate.ble.constant;

/**
 * HID编码
 */

public class HidKeyCodes {

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;
    public static final int CODE_38 = 38;
    public static final int CODE_39 = 39;
    public static final int CODE_48 = 48;
    public static final int CODE_49 = 49;
    public static final int CODE_50 = 50;
    public static final int CODE_51 = 51;
    public static final int CODE_52 = 52;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_206 = 206;
    public static final int CODE_207 = 207;
    public static final int CODE_208 = 208;
    public static final int CODE_229 = 229;
    public static final int CODE_230 = 230;
    public static final int CODE_322 = 322;

    /**
     * CODE_224_A through CODE_227_A share their values with CODE_224_B through CODE_227_B, so a
     * value of 224 matches both CODE_224_A and CODE_224_B, and code cannot tell an A constant from
     * its B twin.
     */
    public static final int CODE_224_A = 224;

    public static final int CODE_225_A = 225;

    public static final int CODE_226_A = 226;

    public static final int CODE_227_A = 227;

    public static final int CODE_228 = 228;

    /**
     * The B twins are listed as 226, 225, 224, 227. Because all of these are compile-time
     * constants, a switch that names both an A constant and its B twin fails to compile with a
     * duplicate case label.
     */
    public static final int CODE_226_B = 226;

    public static final int CODE_225_B = 225;

    public static final int CODE_224_B = 224;

    public static final int CODE_227_B = 227;
    public static final int CODE_64 = 64;
    public static final int CODE_65 = 65;
    public static final int CODE_66 = 66;
    public static final int CODE_67 = 67;
    public static final int CODE_68 = 68;
    public static final int CODE_69 = 69;
    public static final int CODE_70 = 70;
}
