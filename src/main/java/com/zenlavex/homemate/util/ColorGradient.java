/*
 * Maps a fraction to a colour by linear interpolation between stops, where positions[i] marks
 * where colors[i] applies. getColorAt finds the first stop at or above the value, getFraction
 * turns the value into a 0-to-1 share of the gap to the previous stop, and blendColors mixes those
 * two stop colours by that share. The search expects positions in ascending order, and colors
 * needs at least as many entries as positions, since colors[i] is read for each matching i.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;

/**
 *
 * 获取渐变颜色
 *
 */
public class ColorGradient {

    /**
     * 默认的颜色数组
     */
    public static final int[] DEFAULT_COLORS = {0xFFFFFFFF, 0xFFFF3030, 0xFFF4A460, 0xFFFFFF00,
            0xFF66CD00, 0xFF458B00, 0xFF0000EE, 0xFF912CEE, 0xFF000000};

    /**
     * 默认的每个颜色对应的百分比
     */
    public static final float[] DEFAULT_POSITIONS = {
            0.0F, 0.1f, 0.2f, 0.3f, 0.5f, 0.65f, 0.8f, 0.9f, 1.0f
    };

    /**
     * These initial defaults are always replaced, because the only constructor assigns both fields
     * from its arguments.
     */
    private int colors[] = DEFAULT_COLORS;

    private float positions[] = DEFAULT_POSITIONS;

    /**
     * 构造函数
     *
     * @param colors    颜色数组
     * @param positions 百分比数组
     */
    public ColorGradient(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
    }

    /**
     * 获取百分比positioin对应的颜色
     *
     * @param value 在positions数组中的百分比值
     * @return color 该百分比对应的颜色值
     */
    public int getColorAt(float value) {
        // Returned only when the value is below 1 but above every position, e.g. a last position
        // under 1.0; as an ARGB int, -1 is opaque white.
        int color = -1;
        // Values of 1 or more return the last colour without searching.
        if (value >= 1.0f) {
            return colors[colors.length - 1];
        }
        for (int i = 0; i < positions.length; i++) {
            if (value <= positions[i]) {
                // A value at or below the first position, negatives included, has no earlier stop
                // to blend with, so it gets the first colour.
                if (i == 0) {
                    return colors[0];
                }
                // With the defaults, 0.4 stops at i = 4 (0.5); the fraction is about (0.4 - 0.3) /
                // (0.5 - 0.3) = 0.5, blending 0xFFFFFF00 and 0xFF66CD00 to roughly red 179, green
                // 230, blue 0.
                return blendColors(colors[i - 1], colors[i], getFraction(value, positions[i - 1], positions[i]));
            }
        }
        return color;
    }

    /**
     * 两种颜色的调色合成新的颜色
     *
     * @param color1   第一种颜色
     * @param color2   第二种颜色
     * @param fraction 两种颜色在开始和结束过渡的百分比
     * @return color 合成出来的中间颜色
     */
    public int blendColors(int color1, int color2, float fraction) {
        float alpha = 1f;
        int srcR = Color.red(color1);
        int srcG = Color.green(color1);
        int srcB = Color.blue(color1);

        int destR = Color.red(color2);
        int destG = Color.green(color2);
        int destB = Color.blue(color2);

        // Adding .5 before the int cast rounds to nearest for these non-negative channels; alpha
        // is fixed at 1, so the input alphas are ignored and the result is always opaque.
        double changeR = srcR + ((destR - srcR) * fraction + .5);
        double changeG = srcG + ((destG - srcG) * fraction + .5);
        double changeB = srcB + ((destB - srcB) * fraction + .5);

        int color = Color.argb((int) (alpha * 0xff), (int) changeR, (int) changeG, (int) changeB);
        return color;
    }

    /**
     * 根据起始颜色，和终止颜色，以及开始颜色占中间颜色的百分比，求中间颜色的百分比
     *
     * @param value 中间颜色的value
     * @param low   开始颜色的value
     * @param high  终止颜色的value
     * @return scale 两种颜色在开始和结束过渡的百分比
     */
    public float getFraction(float value, float low, float high) {
        // Gives 0 at low and 1 at high; if low equals high this float division yields infinity or
        // NaN rather than throwing.
        return (value - low) / (high - low);
    }
}
