/*
 * Reads per-brand app settings from the static ViHomeProApp.sAppSetting and applies its theme
 * color to text views. Every getter checks that sAppSetting is non-null and otherwise returns a
 * fallback: an empty string for text fields and defaultValue, 0, for numeric flags. The three
 * color getters return fixed colors when AppConstants.brand equals ZhiJia365, before the setting
 * is consulted. getButtonTextColorByStyle turns the font color into a color int, and setFontColor
 * applies that int to a TextView.
 */
package com.zenlavex.homemate.util;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.smarthome.gynoid.R;

/**
 * App设置工具类。
 */
public class AppSettingUtil extends BaseBo {

    /**
     * Returned by each int getter when sAppSetting is null.
     */
    private static final int defaultValue = 0;

    public static String getId() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getId();
        }

        return "";
    }

    public static String getFactoryId() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getFactoryId();
        }

        return "";
    }

    public static String getPlatform() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getPlatform();
        }

        return "";
    }


    public static String getBgColor() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getBgColor();
        }

        return "";
    }

    /**
     * Resolves the color in three steps: the brand override, then a non-empty setting value, then
     * #F18F00. The result is therefore never null or empty.
     */
    public static String getFontColor() {
        if (AppConstants.brand.equals("ZhiJia365")) {
            return "#F18F00";
        }

        if (ViHomeProApp.sAppSetting != null) {
            String fontColor = ViHomeProApp.sAppSetting.getFontColor();
            if (!TextUtils.isEmpty(fontColor)) {
                return fontColor;
            }
        }

        return "#F18F00";
    }

    /**
     * Unlike getFontColor, a loaded setting's value is returned as is, so an empty or null topic
     * color passes through. The constant is used only for the brand or when sAppSetting is null.
     */
    public static String getTopicColor() {
        if (AppConstants.brand.equals("ZhiJia365")) {
            return "#F18F00";
        }

        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getTopicColor();
        }

        return "#F18F00";
    }

    /**
     * Same resolution order as getTopicColor, with #7c6f68 as both the brand color and the
     * fallback.
     */
    public static String getSecurityBgColor() {
        if (AppConstants.brand.equals("ZhiJia365")) {
            return "#7c6f68";
        }

        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getSecurityBgColor();
        }


        return "#7c6f68";
    }

    public static int getStartSec() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getStartSec();
        }
        return defaultValue;
    }

    public static int getScanBarEnable() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getScanBarEnable();
        }

        return defaultValue;
    }

    public static int getSmsRegisterEnable() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getSmsRegisterEnable();
        }

        return defaultValue;
    }

    public static int getEmailRegisterEnable() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getEmailRegisterEnable();
        }

        return defaultValue;
    }

    public static String getQqAuth() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getQqAuth();
        }
        return "";
    }

    public static String getWechatAuth() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getWechatAuth();
        }
        return "";
    }

    public static String getWeiboAuth() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getWeiboAuth();
        }
        return "";
    }


    public static String getXiaoFAuthority() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getXiaoFAuthority();
        }
        return "";
    }

    //获取coreCode
    public static String getDaLaCoreCode() {
        if (ViHomeProApp.sAppSetting != null) {
            return ViHomeProApp.sAppSetting.getDaLaCoreCode();
        }
        return "";
    }

    /**
     * 统一返回主题色（Button 和不设置为纯黑（#000000）的 TextView）
     * 如果获取过程中出现异常，则返回 默认色值
     *
     * @return
     */
    public static int getButtonTextColorByStyle(ButtonColorStyle style) {
        // COLOR_GREEN and COLOR_DEFAULT both parse the font color with Color.parseColor; for
        // example, #F18F00 becomes 0xFFF18F00. A string it cannot parse throws, is logged, and
        // falls back to R.color.green, as does an empty string. COLOR_BLACK and COLOR_RED read
        // fixed color resources.
        String themeColor = getFontColor();
        switch (style) {
            case COLOR_GREEN:
                if (!TextUtils.isEmpty(themeColor)) {
                    try {
                        return Color.parseColor(themeColor);
                    } catch (Exception e) {
                        Logger2.getAppLogger().logException(e);
                        return ContextCompat.getColor(ViHomeProApp.getSharedContext(), R.color.green);
                    }
                }
                return ContextCompat.getColor(ViHomeProApp.getSharedContext(), R.color.green);
            case COLOR_BLACK:
                return ContextCompat.getColor(ViHomeProApp.getSharedContext(), R.color.black);
            case COLOR_RED:
                return ContextCompat.getColor(ViHomeProApp.getSharedContext(), R.color.red);
            case COLOR_DEFAULT:
                if (!TextUtils.isEmpty(themeColor)) {
                    try {
                        return Color.parseColor(themeColor);
                    } catch (Exception e) {
                        Logger2.getAppLogger().logException(e);
                        return ContextCompat.getColor(ViHomeProApp.getSharedContext(), R.color.green);
                    }
                }
                return ContextCompat.getColor(ViHomeProApp.getSharedContext(), R.color.green);
            // Any other style yields 0, which setFontColor treats as an illegal color and does not
            // apply.
            default:
                return 0;
        }
    }

    /**
     * 设置文字颜色，如果当前颜色不合法，则不做任何处理
     *
     * @param textView
     */
    public static void setFontColor(TextView textView) {
        // COLOR_DEFAULT resolves to the same font-color-or-green result as COLOR_GREEN.
        setFontColor(textView, ButtonColorStyle.COLOR_DEFAULT);
    }

    /**
     * 设置文字颜色(包含Button)
     *
     * @param textView
     */
    public static void setFontColor(TextView textView, ButtonColorStyle style) {
        // A null view is logged and ignored rather than thrown on.
        if (textView == null) {
            Logger2.getAppLogger().logError("the param can not be null");
            return;
        }
        int colorInt = getButtonTextColorByStyle(style);
        // A result of 0 is taken as failure, so a color that parses to fully transparent black,
        // #00000000, is logged instead of applied.
        if (colorInt != 0) {
            textView.setTextColor(colorInt);
        } else {
            Logger2.getAppLogger().logError("the theme color is illegal.");
        }
    }

    /**
     * 白色背景下可点击文本的字体颜色
     *
     * @return
     */
    public static String getDefaultClickableColor() {
        // Fixed, regardless of brand and settings; it equals the fallback used by getFontColor.
        return "#F18F00";
    }
}
