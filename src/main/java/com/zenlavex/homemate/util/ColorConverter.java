/*
 * Converts colours between RGB, ARGB, HSL, brightness fractions and colour temperatures for
 * lighting controls, with HSL scaled to 0–240 instead of 0–1 or 0–360. rgbToHsl and hslToRgb do
 * the core conversions. The brightness, alpha and clamped-lightness variants adjust channels
 * before or after calling them. The temperature helpers map slider positions 154–370 onto
 * 2700–6500 K, and map kelvin onto an approximate RGB triple. Rounding in the colour conversions
 * goes through roundToInt, which rounds half up and returns 0 for zero or negative input.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;

import com.zenlavex.homemate.common.log.Logger2;

import java.math.BigDecimal;

public class ColorConverter {
    private static final String TAG = ColorConverter.class.getSimpleName();

    /**
     * Full scale of each HSL component; 120 is mid lightness.
     */
    private static int HSL_MAX = 240;
    private static int RGB_MAX = 255;
    private static int PERCENT_MAX = 100;

    /**
     * Width of the slider range, 370 - 154; KELVIN_SPAN is 6500 - 2700.
     */
    private static final int TEMP_SPAN = 216; // Value between min and max in

    // light kelvin

    private static final int KELVIN_SPAN = 3800; // Value between min and max

    // in kelvin(K)

    private static final int BRIGHTNESS_SPAN = 190; // Value between min and max

    // in HSL

    private static int HUE_BLUE = HSL_MAX * 2 / 3;

    public static String UNIT_KELVIN = "K";
    public static String UNIT_PERCENT = "%";

    /**
     * Converts an RGB color value to HSL.
     * Assumes r, g, and b are contained in the set [0, 255] and returns h, s, and l in the set [0, 240].
     *
     * @param r The red color value
     * @param g The green color value
     * @param b The blue color value
     * @return The HSL representation
     */
    public static int[] rgbToHsl(float r, float g, float b) {
        // Four slots, but only hue, saturation and lightness are filled; index 3 stays 0.
        int[] hsl = new int[4];
        float h;
        float s;
        float l;
        r /= 255.0;
        g /= 255.0;
        b /= 255.0;

        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));

        l = (max + min) / 2;

        // Equal channels are grey, so hue and saturation are both 0. This also keeps delta, used
        // as a divisor below, away from zero.
        if (max == min) {
            s = 0;
            h = 0;
        } else {
            if (l < 0.5) {
                s = (max - min) / (max + min);
            } else {
                s = (max - min) / (2 - max - min);
            }

            float delta = max - min;
            // Worked example for pure red (255,0,0): l = 0.5, s = 1, deltaR = 0.5, deltaG = deltaB
            // = 0.667. So h = 0 and the result is (0, 240, 120). Pure blue takes the third branch
            // and gives h = 2/3, i.e. 160.
            float deltaR = (float) ((max - r) / 6.0 + delta / 2.0) / delta;
            float deltaG = (float) ((max - g) / 6.0 + delta / 2.0) / delta;
            float deltaB = (float) ((max - b) / 6.0 + delta / 2.0) / delta;

            if (r == max) {
                h = deltaB - deltaG;
            } else if (g == max) {
                h = 1f / 3 + deltaR - deltaB;
            } else if (b == max) {
                h = 2f / 3 + deltaG - deltaR;
            } else {
                h = 0;
            }
            // Wraps hue back into [0, 1] after adding the one-third offsets.
            if (h < 0) {
                h++;
            }
            if (h > 1) {
                h--;
            }
        }
        hsl[0] = roundToInt(h * HSL_MAX);
        hsl[1] = roundToInt(s * HSL_MAX);
        hsl[2] = roundToInt(l * HSL_MAX);

        // A hue just below 1 can round up to 240, so each component is capped there.
        hsl[0] = hsl[0] < 240 ? hsl[0] : 240;
        hsl[1] = hsl[1] < 240 ? hsl[1] : 240;
        hsl[2] = hsl[2] < 240 ? hsl[2] : 240;
        return hsl;
    }

    /**
     * 先按 a / 255 缩放 r、g、b，再转换成HSL
     */
    public static int[] rgbaToHsl(int r, int g, int b, int a) {
        // Darkens by scaling channels before conversion, keeping fractions. For example, a = 0
        // gives black, and hence lightness 0.
        double alpha = a / 255.0;
        return rgbToHsl((float) (r * alpha), (float) (g * alpha), (float) (b * alpha));
    }

    /**
     * Converts an HSL color value to RGB.
     * Assumes h, s, and l are contained in the set [0, 240] and returns r, g, and b in the set [0, 255].
     *
     * @param h The hue
     * @param s The saturation
     * @param l The lightness
     * @return The RGB representation
     */
    public static int[] hslToRgb(float h, float s, float l) {
        h /= 240.0;
        s /= 240.0;
        l /= 240.0;

        float r;
        float g;
        float b;

        // Grey: all channels equal lightness times 255.
        if (s == 0) {
            r = l * RGB_MAX;
            g = r;
            b = r;
        } else {
            // Standard helper values. For (0, 240, 120), q = 1 and p = 0, so red = hueToChannel(0,
            // 1, 1/3) = 1 → 255 and blue = 0, giving (255, 0, 0).
            float q = l < 0.5 ? l * (1 + s) : l + s - l * s;
            float p = 2 * l - q;
            r = hueToChannel(p, q, h + 1f / 3) * RGB_MAX;
            g = hueToChannel(p, q, h) * RGB_MAX;
            b = hueToChannel(p, q, h - 1f / 3) * RGB_MAX;
        }

        int[] rgb = new int[4];
        rgb[0] = roundToInt(r);
        rgb[1] = roundToInt(g);
        rgb[2] = roundToInt(b);
        return rgb;
    }

    /**
     * Wraps t into [0, 1], then reads a piecewise hue curve. The curve rises from p to q over the
     * first sixth, holds q until one half, falls back to p by two thirds, and stays at p after
     * that.
     */
    private static float hueToChannel(float p, float q, float t) {
        if (t < 0)
            t += 1;
        if (t > 1)
            t -= 1;
        if (t * 6.0 < 1.0)
            return (float) (p + (q - p) * 6.0 * t);
        if (t * 2.0 < 1.0)
            return q;
        if (3.0 * t < 2.0)
            return (float) (p + (q - p) * (2.0 / 3 - t) * 6.0);
        return p;
    }

    /**
     * Converts an HSL color value to ARGB with varying brightness.
     * The brightness is stored in rgb[3] in the set [0, 255]; a brightness of 0 yields white pixels.
     *
     * @param h The hue
     * @param s The saturation
     * @param l The lightness
     * @return The ARGB representation
     */
    public static int[] hslToRgbWithBrightness(float h, float s, float l) {
        Logger2.getCommDebugLogger().logDebug("hsl2RgbWithBrightness() - h = " + h + "s = " + s + "l = " + l);

        int[] rgb = hslToRgb(h, s, l);
        Logger2.getCommDebugLogger().logDebug("hsl2RgbWithBrightness() - rgb[0] = " + rgb[0] + "rgb[1] = " + rgb[1] + "rgb[2] = " + rgb[2]);

        // Brightness is the largest channel over 255. Dividing by it lifts that channel to 255, so
        // (128, 0, 0) becomes (255, 0, 0) with rgb[3] = 128.
        float maxComp = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
        float alpha = (float) (maxComp / 255.0);
        // Black would divide by zero.
        if (alpha == 0) {
            rgb[0] = rgb[1] = rgb[2] = RGB_MAX;
        } else {
            rgb[0] = roundToInt(rgb[0] / alpha);
            rgb[1] = roundToInt(rgb[1] / alpha);
            rgb[2] = roundToInt(rgb[2] / alpha);
        }
        rgb[3] = roundToInt(alpha * RGB_MAX);
        return rgb;
    }

    /**
     * Multiplies each channel by a/255 and keeps a in index 3. For example, (200, 100, 0, 128)
     * becomes (100, 50, 0, 128). When a = 0 the channels are set to 255, not 0.
     */
    public static int[] premultiplyAlpha(int r, int g, int b, int a) {
        int[] rgb = new int[4];
        float alpha = (float) (a / 255.0);
        if (alpha == 0) {
            rgb[0] = rgb[1] = rgb[2] = RGB_MAX;
        } else {
            rgb[0] = roundToInt(r * alpha);
            rgb[1] = roundToInt(g * alpha);
            rgb[2] = roundToInt(b * alpha);
        }
        rgb[3] = a;
        return rgb;
    }

    public static int[] hslToRgbClampedLightness(float h, float s, float l) {
        final int minL = 121;
        final int maxL = 170;
        // Inverts lightness against 255, then clamps it to [121, 170] on the 240 scale. So l = 0
        // gives 170 and l = 200 gives 121.
        l = RGB_MAX - l;
        l = l < minL ? minL : (l > maxL ? maxL : l);
        return hslToRgb(h, s, l);
    }

    /**
     * Uses only the colour channels; the colour's alpha does not change the result.
     */
    public static int[] argbToHsl(int color) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return ColorConverter.rgbToHsl(r, g, b);
    }

    public static int[] argbToHslScaled(int color, int alpha) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        double scale = alpha / 255.0;
        // Unlike rgbaToHsl, the int casts truncate the scaled channels toward zero.
        return ColorConverter.rgbToHsl((int) (r * scale), (int) (g * scale), (int) (b * scale));
    }

    public static float argbToBrightness(int color) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return rgbToBrightness(r, g, b);
    }

    /**
     * Largest channel over 255; for example (51, 0, 0) gives 0.2. The colour's alpha is not
     * involved.
     */
    public static float rgbToBrightness(int r, int g, int b) {
        float maxComp = Math.max(r, Math.max(g, b));
        float alpha = (float) (maxComp / 255.0);
        return alpha;
    }

    /**
     * @param color 直接把ARGB后面三个拿出来 alpha不要
     */
    public static int[] extractRgb(int color) {
        // Index 3 is left 0.
        int[] rgb = new int[4];

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;

        return rgb;
    }


    public static int[] extractArgb(int color) {
        int[] argb = new int[4];

        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        argb[0] = a;
        argb[1] = r;
        argb[2] = g;
        argb[3] = b;

        return argb;
    }

    public static int positionToKelvin(int position) {
        // Linear with no clamp: 154 gives 6500, 370 gives 2700 and 262 gives 4600. Positions
        // outside 154–370 extrapolate beyond that range.
        return 6500 - KELVIN_SPAN * (position - 154) / TEMP_SPAN;
    }

    public static int positionToKelvinStep(int position) {
        position = position < 154 ? 154 : position;
        position = position > 370 ? 370 : position;
        // After clamping, the position is scaled to 0–190 and truncated. The result then moves in
        // 20 K steps; for example, 262 gives 95 and hence 4600 K.
        int value = (int) ((float) BRIGHTNESS_SPAN * (position - 154) / TEMP_SPAN);
        return 6500 - value * 20;
    }

    public static double[] positionToRgb(int position) {
        int kelvin = positionToKelvin(position);
        return kelvinToRgb(kelvin);
    }

    /**
     * @param kelvin color temperature
     */
    public static double[] kelvinToRgb(int kelvin) {
        if (kelvin > 6500) {
            kelvin = 6500;
        }
        if (kelvin < 2700) {
            kelvin = 2700;
        }
        // After the clamp, 6500 K yields about (233, 254.1, 250.0) and 2700 K about (233, 166.7,
        // 87.4). The values are unrounded doubles.
        double temp = kelvin / 100.0;
        double r, g, b;
        if (temp <= 66) {
            r = 233;
            g = temp;
            g = 99.4708025861 * Math.log(g) - 161.1195681661;
            if (temp <= 19) {
                b = 0;
            } else {
                b = temp - 10;
                b = 138.5177312231 * Math.log(b) - 305.0447927307;
            }
        } else {
            r = temp - 60;
            r = 329.698727446 * (Math.pow(r, -0.1332047592));
            g = temp - 60;
            g = 288.1221695283 * (Math.pow(g, -0.0755148492));
            b = 255;
        }
        // Non-positive results from the fits are raised to 1.
        if (g <= 0) {
            g = 1;
        }
        if (b <= 0) {
            b = 1;
        }
        if (r <= 0) {
            r = 1;
        }
        return new double[]{r, g, b};
    }

    public static int roundToInt(float f) {
        if (f > 0) {
            // Goes through the float's decimal string so that half-up rounding applies to the
            // printed value; for example, 127.5 gives 128. Zero, negatives and NaN give 0.
            return new BigDecimal(f + "").setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();
        } else {
            return 0;
        }
    }

    /**
     * 设置透明度
     */
    public static int withAlpha(int alpha, int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Replaces only the alpha byte and keeps red, green and blue.
        return Color.argb(alpha, r, g, b);
    }

    // Maps a color temperature in [2700, 6500] K onto the slider range [370, 154]
    public static int kelvinToSlider(int value) {
        float percent = (value - 2700) * 1.0F / KELVIN_SPAN;
        if (percent < 0)
            percent = 0;
        else if (percent > 1)
            percent = 1;
        // For example, 4600 K gives percent 0.5 and hence 370 - 108 = 262. Values below 2700 clamp
        // to 370.
        int slider = (int) (370 - TEMP_SPAN * percent);
        Logger2.getLightLogger().logInfo("value=" + value + "result=" + slider + " percent=" + percent);
        return slider;
    }

    public static int invertSlider(int slider) {
        // Mirrors a slider value within 0–370: 262 becomes 108 and 154 becomes 216.
        return 370 - slider;
    }

}
