package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.ColorConverter;

import java.io.Serializable;

public class RGBData implements Serializable {
    private static final String TAG = "RGBData";
    private static final long serialVersionUID = 2036144771012204644L;
    /**
     * Expected range is 0 to 255. getBrightness() overwrites whatever was set here.
     */
    private int brightness = 255;//0-255
    /**
     * Layout is r, g, b, then the fourth element, as documented on getRgb().
     */
    private int[]rgb = {255, 255, 255, 100};
    /**
     * Stays null until setHsl() is called. getBrightness(), getRgbByHsl() and
     * getRgbWithBrightnessByHsl() throw NullPointerException before that call.
     */
    private int[] hsl;

    /**
     * can use getBrightness(), getHsl(), getRgb()  get color value.
     */
    public RGBData()
    {
    }

    /**
     * @param argb 传入颜色值, 通过setRgb(argb)设置.
     */
    public RGBData(int argb)
    {
        setRgb(argb);
    }

    public int getBrightness()
    {
        // Recalculated from hsl on every call, replacing any value from setBrightness(), and
        // capped at 255.
        brightness = ColorConverter.hslToRgbWithBrightness(hsl[0], hsl[1], hsl[2])[3];
        if (brightness > 255) {
            brightness = 255;
        }
        return brightness;
    }

    public void setBrightness(int brightness)
    {
        this.brightness = brightness;
    }

    public int[] getHsl()
    {
        // Built from rgb and brightness. The stored hsl field is not used here.
        return ColorConverter.rgbaToHsl(rgb[0], rgb[1], rgb[2], brightness);
    }

    public void setHsl(int[]hsl)
    {
        // The argument must be non-null and hold at least three elements, because the line after
        // the null check reads it directly. A copy is stored so the caller's array cannot change
        // it later.
        if (hsl != null) {
            this.hsl = hsl.clone();
        }
        rgb = ColorConverter.hslToRgbWithBrightness(hsl[0], hsl[1], hsl[2]);
    }

    /**
     * 保存传入数组的副本作为rgb值.
     * @param rgba 颜色数组
     */
    public void setRgb(int[]rgba)
    {
        if (rgba != null) {
            // A null argument is ignored and the previous rgb stays in place.
            this.rgb = rgba.clone();
        }
    }

    /**
     * @param argb 颜色值
     */
    public void setRgb(int argb)
    {
        rgb = ColorConverter.extractRgb(argb);
        Logger2.getCommDebugLogger().logDebug((Object) ("setRgb() - color = " + argb
                + "rgb[0] = " + rgb[0] + "rgb[1] = " + rgb[1] + "rgb[2] = " + rgb[2]));
    }

    /**
     * @return int[0] = r, int[1] = g, int[2] = b, int[3] = a.
     */
    public int[] getRgb()
    {
        if (rgb == null) {
            return null;
        }
        // Returns a copy, so callers cannot change the stored array.
        return rgb.clone();
    }

    /**
     * 根据hsl得到rgb值, 不会存储到rgb字段中.
     */
    public int[] getRgbByHsl()
    {
        return ColorConverter.hslToRgb(hsl[0], hsl[1], hsl[2]);
    }

    /**
     * @param alpha alpha value is 0 to 255.
     * @return [0 - 2] is color value, [3] is alpha value.
     */
    public int[] getRgbWithBrightness(int alpha)
    {
        return ColorConverter.premultiplyAlpha(rgb[0], rgb[1], rgb[2], alpha);
    }

    /**
     * @return [0 - 2] is color value, [3] is alpha value.
     */
    public int[] getRgbWithBrightness()
    {
        return ColorConverter.premultiplyAlpha(rgb[0], rgb[1], rgb[2], this.brightness);
    }

    /**
     * @return [0 - 2] is color value, [3] is alpha value.
     */
    public int[] getRgbWithBrightnessByHsl()
    {
        return ColorConverter.hslToRgbWithBrightness(hsl[0], hsl[1], hsl[2]);
    }
}
