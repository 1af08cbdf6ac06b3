/*
 * Turns packed air-conditioner codes into display text and digit arrays, and remaps mode, switch
 * and fan-speed values. In a packed code the decimal digits hold switch, mode, swing, speed and
 * temperature, in that order. getAirConditionerStateText and splitDigits both read this five-digit
 * layout and take everything after the fourth digit as the temperature. The mapping methods are
 * stateless switches over small integers. Text lookups go through one application context that is
 * read when the class is first initialized.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.smarthome.gynoid.R;

/**
 * 空调工具类
 *
 */
public class AirConditionerUtil {
    /**
     * 编码（数字控制中）
     */
    public static final int DEFAULT_MODE = 1;
    /**
     * 小
     */
    protected static final int BASE_MODE = 1;
    /**
     * 中
     */
    protected static final int SECOND_MODE = 2;
    /**
     * 大
     */
    protected static final int THIRD_MODE = 3;
    protected static final int FOURTH_MODE = 4;
    /**
     * 自动
     */
    protected static final int FIFTH_MODE = 5;
    /**
     * 双模态空调
     */
    public static final int DOUBLE_MODE = 2;
    /**
     * 开
     */
    public static final int ON_STATE = 1;
    /**
     * 关
     */
    public static final int OFF_STATE = 0;
    /**
     * 制冷
     */
    public static final int COOL_LEVEL = 1;
    /**
     * 制热
     */
    public static final int HEAT_LEVEL = 2;
    public static final int WIND_LEVEL = 3;
    public static final int DRY_LEVEL = 4;
    /**
     * 低速
     */
    public static final int LOW_SPEED = 0;
    /**
     * 中速
     */
    public static final int MEDIUM_SPEED = 1;
    /**
     * 高速
     */
    public static final int HIGH_SPEED = 2;
    /**
     * 自动风速
     */
    public static final int AUTO_SPEED = 3;
    /**
     * This is read once, at class initialization, and every string lookup in
     * getAirConditionerStateText uses it, so the shared context must exist before the first call.
     */
    private static Context appContext = ViHomeProApp.getSharedContext();


    /**
     * Reads the decimal digits of code in the layout described at splitDigits. A leading 1
     * (OFF_STATE + 1) yields only the off text. Any other leading digit gives the mode name chosen
     * by the second digit, then a space, the digits from the fifth on, and the unit. For example,
     * 21026 gives the cold text, " 26" and the unit, while 11026 gives just the off text.
     */
    public static String getAirConditionerStateText(int code) {
        StringBuilder airConditionerText = new StringBuilder();
        int level = Integer.parseInt(String.valueOf(code).substring(1, 2));
        if (Integer.parseInt(String.valueOf(code).substring(0, 1)) == OFF_STATE + 1) {
            airConditionerText.append(appContext.getString(R.string.action_off));
        } else {
            String temperature = String.valueOf(code).substring(4);
            // A second digit outside 1 to 4 keeps this auto label.
            int mode = R.string.conditioner_auto;
            switch (level) {
                case 1:
                    mode = R.string.conditioner_cold;
                    break;
                case 2:
                    mode = R.string.conditioner_dehumidifier;
                    break;
                case 3:
                    mode = R.string.conditioner_wind;
                    break;
                case 4:
                    mode = R.string.conditioner_hot;
                    break;
                default:
                    break;
            }

            airConditionerText.append(appContext.getString(mode));
            // A temperature string of exactly "0" leaves the label as the mode name alone.
            if (!temperature.equalsIgnoreCase("0")) {
                airConditionerText.append(" ");
                airConditionerText.append(temperature);
                airConditionerText.append(appContext.getString(R.string.conditioner_temperature_unit));
            }
        }

        return airConditionerText.toString();

    }

    /**
     * 把五位数拆开,第一位开关，第二位是mode，第三位是swing，第四位是speed，第五位是温度值
     *
     * @param number
     * @return int[]
     */
    public static int[] splitDigits(int number) {
        int[] digitArray = new int[5];
        String numberString = String.valueOf(number);
        // Numbers shorter than five characters skip parsing and come back as five zeros. The last
        // slot takes every remaining digit, so 21026 gives [2,1,0,2,6] and 210226 gives
        // [2,1,0,2,26].
        if (numberString != null && numberString.length() >= 5) {
            // First digit
            digitArray[0] = Integer.parseInt(numberString.substring(0, 1));
            // Second digit
            digitArray[1] = Integer.parseInt(numberString.substring(1, 2));
            // Third digit
            digitArray[2] = Integer.parseInt(numberString.substring(2, 3));
            // Fourth digit
            digitArray[3] = Integer.parseInt(numberString.substring(3, 4));
            // Last 1 or 2 digits
            digitArray[4] = Integer.parseInt(numberString.substring(4));
        }
        return digitArray;
    }

    /**
     * 转化主界面模式设置的编码
     *
     * @param code 编码
     * @return modes 模式
     * @see #COOL_LEVEL
     * @see #HEAT_LEVEL
     * @see #DRY_LEVEL
     * @see #WIND_LEVEL
     */
    public static int normalizeLevel(int code) {
        int mode = code;
        // Code 0 becomes HEAT_LEVEL (2) and 1 becomes COOL_LEVEL (1). Other codes pass through
        // unless the check below catches them.
        switch (code) {
            case OFF_STATE: // Original CH: drying; EN: dry
                mode = HEAT_LEVEL;
                break;
            case OFF_STATE + 1: // Original CH: cooling; EN: cold
                mode = COOL_LEVEL;
                break;
        }
        // Any negative input, e.g. -3, ends as COOL_LEVEL, so the result is never below 1.
        if (mode <= OFF_STATE) {
            mode = COOL_LEVEL;
        }
        return mode;
    }


    // Maps 1 to ON_STATE and 2 to OFF_STATE; other codes are returned unchanged.
    public static int mapSwitchState(int code) {
        int state = code;
        switch (code) {
            case OFF_STATE + 1:
                state = ON_STATE;
                break;
            case OFF_STATE + 2:
                state = OFF_STATE;
                break;
        }
        return state;
    }


    // Remaps a fan speed code; other codes pass through, negative results become LOW_SPEED.
    public static int mapFanSpeed(int code) {
        int speed = code;
        switch (code) {
            case 0:
                speed = 1;
                break;
            case 1:
                speed = 4;
                break;
            case 2:
                speed = 0;
                break;
            case 3:
                speed = 3;
                break;
            case 4:
                speed = 2;
                break;
        }
        // Only codes outside the 0 to 4 cases can be negative here. For example, -2 is returned as
        // LOW_SPEED (0), while 7 stays 7.
        if (speed < LOW_SPEED) {
            speed = LOW_SPEED;
        }
        return speed;
    }

    // Remaps a mode code; other codes are returned unchanged.
    public static int mapTemperatureMode(int mode) {
        // This permutes 0 to 4 as the inverse of mapFanSpeed: mapFanSpeed(1) is 4 and this maps 4
        // back to 1, so mapTemperatureMode(mapFanSpeed(x)) equals x for x from 0 to 4.
        switch (mode) {
            case 0:
                mode = 2;
                break;
            case 1:
                mode = 0;
                break;
            case 2:
                mode = 4;
                break;
            case 3:
                mode = 3;
                break;
            case 4:
                mode = 1;
                break;

        }
        return mode;
    }

}
