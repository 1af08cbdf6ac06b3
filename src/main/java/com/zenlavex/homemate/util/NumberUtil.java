/*
 * Rounds a float half-up to a fixed number of decimals and returns it as plain text.
 */
package com.zenlavex.homemate.util;

import java.math.BigDecimal;

/**
 * 数值格式化
 */
public class NumberUtil {

    /**
     * 四舍五入保留scale位小数，例如(220.5f, 1)得到"220.5"，(1.5f, 2)得到"1.50"
     */
    public static String formatDecimal(float value, int scale) {
        // Building from Float.toString rounds the printed digits, so 2.675f gives 2.68 rather than
        // 2.67.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
