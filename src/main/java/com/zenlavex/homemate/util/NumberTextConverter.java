/*
 * Spells an int digit by digit with localized string resources, and offers a null-aware string
 * equality check.
 */
package com.zenlavex.homemate.util;

import com.smarthome.gynoid.R;

public class NumberTextConverter extends ResourceHelper {

    public static String toLocalizedDigits(int number) {
        String[] digits = new String[10];
        digits[0] = appContext.getString(R.string.zero);
        digits[1] = appContext.getString(R.string.one);
        digits[2] = appContext.getString(R.string.two);
        digits[3] = appContext.getString(R.string.three);
        digits[4] = appContext.getString(R.string.four);
        digits[5] = appContext.getString(R.string.five);
        digits[6] = appContext.getString(R.string.six);
        digits[7] = appContext.getString(R.string.seven);
        digits[8] = appContext.getString(R.string.eight);
        digits[9] = appContext.getString(R.string.nine);

        // Each decimal character indexes the digits table, so 205 becomes the strings for two,
        // zero and five joined without separators. A negative number throws NumberFormatException,
        // because Integer.parseInt rejects the '-' character.
        char[] ints = String.valueOf(number).toCharArray();
        String temp = "";
        for (int i = 0; i < ints.length; i++) {
            temp = temp + digits[Integer.parseInt(ints[i] + "")];
        }
        return temp;
    }

    /**
     * False when either side is null, including when both are.
     */
    public static boolean equalsNonNull(String s1, String s2) {
        return (s1 != null && s2 != null && s1.equals(s2));
    }

}
