/*
 * Maps colourful-light theme types 1–15 to display names, tips, icons and the parameter JSON for
 * each theme, and converts stored colour values into on-screen colours. A theme's colours live in
 * its colour string as JSON, usually an array of value1–value4 objects. That string is parsed on
 * each call and rewritten by updateThemeColor. Device values value1–value4 plus alarmType are kept
 * in five DevicePrefs slots as dash-joined strings, each written by a save method and parsed back
 * into an int array by a matching load method. updateBackground picks a theme icon, a hue colour
 * via toArgbColor, or a colour-temperature pixel from ColorTemperatureHelper, depending on the
 * device status.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.graphics.Color;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.prefs.DevicePrefs;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ColorConverter;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.RoundImageView;
import com.smarthome.gynoid.R;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 炫彩灯模式工具类
 *
 */
public class ColorfulThemeUtils {
    /**
     * 炫彩灯模式，霓虹 1
     */
    public static final int THEME_NEON = 1;

    /**
     * 炫彩灯模式，循环 2
     */
    public static final int THEME_CIRCULATION = 2;

    /**
     * 炫彩灯模式，随机 3
     */
    public static final int THEME_RANDOM = 3;

    /**
     * 炫彩灯模式，典雅 4
     */
    public static final int THEME_ELEGANT = 4;

    /**
     * 炫彩灯模式，呼吸 5
     */
    public static final int THEME_BREATHE = 5;

    /**
     * 炫彩灯模式，烛光 6
     */
    public static final int THEME_CANDLELIGHT = 6;

    /**
     * 炫彩灯模式，浪漫 7
     */
    public static final int THEME_ROMANCE = 7;

    /**
     * 炫彩灯模式，休闲 8
     */
    public static final int THEME_RELAXATION = 8;

    /**
     * 炫彩灯模式，观影 9
     */
    public static final int THEME_MOVIE = 9;

    /**
     * 炫彩灯模式，会客 10
     */
    public static final int THEME_MEETING = 10;

    /**
     * 炫彩灯模式，晚餐 11
     */
    public static final int THEME_DINNER = 11;

    /**
     * 炫彩灯模式，午夜 12
     */
    public static final int THEME_NIGHTLIGHT = 12;

    /**
     * 炫彩灯模式，静谧 13
     */
    public static final int THEME_QUIETNESS = 13;

    /**
     * 炫彩灯模式，森林 14
     */
    public static final int THEME_NATURE = 14;

    /**
     * 炫彩灯模式，欢愉 15
     */
    public static final int THEME_JUBILANT = 15;

    /**
     * 值 10
     */
    public static final int MEETING_MODE_VALUE = 10;

    /**
     * 霓虹模式速度 8000
     */
    public static final int NEON_SPEED = 8000;

    /**
     * 循环模式默认速度, 3000
     */
    public static final int DEFAULT_SPEED_CYCLE = 3000;

    /**
     * 随机模式默认速度, 3000
     */
    public static final int DEFAULT_SPEED_RANDOM = 3000;

    /**
     * 典雅模式默认速度, 3000
     */
    public static final int DEFAULT_SPEED_ELEGANT = 3000;

    /**
     * 呼吸模式默认速度, 3000
     */
    public static final int DEFAULT_SPEED_BREATHE = 3000;

    /**
     * 烛光默认速度, 250
     */
    public static final int CANDLELIGHT_SPEED = 250;
    /**
     * 烛光默认闪烁幅度
     */
    public static final int CANDLELIGHT_VARIATION = 30;

    /**
     * 获取模式名称
     *
     * @param themeType
     * @return
     */
    public static String getThemeName(Context context, int themeType) {
        // A null context yields an empty string; any type outside 1–15 falls back to the neon name
        // rather than failing.
        if (context == null) {
            return "";
        }
        String colorfulThemeName;
        switch (themeType) {
            case THEME_NEON://霓虹
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_neon);
                break;
            case THEME_CIRCULATION://循环
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_circulation);
                break;
            case THEME_RANDOM://随机
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_random);
                break;
            case THEME_ELEGANT://典雅
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_elegant);
                break;
            case THEME_BREATHE://呼吸
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_breathe);
                break;
            case THEME_CANDLELIGHT://烛光
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_candlelight);
                break;
            case THEME_ROMANCE://浪漫
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_romance);
                break;
            case THEME_RELAXATION://休闲
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_relaxation);
                break;
            case THEME_MOVIE://观影
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_movie);
                break;
            case THEME_MEETING://会客
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_meeting);
                break;
            case THEME_DINNER://晚餐
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_dinner);
                break;
            case THEME_NIGHTLIGHT://午夜
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_nightlight);
                break;
            case THEME_QUIETNESS://静谧
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_quietness);
                break;
            case THEME_NATURE://森林
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_nature);
                break;
            case THEME_JUBILANT://欢愉
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_jubilant);
                break;
            default:
                colorfulThemeName = context.getResources().getString(R.string.colorful_theme_neon);
                break;
        }
        return colorfulThemeName;
    }

    /**
     * 获取模式设置说明
     *
     * @param themeType
     * @return
     */
    public static String getThemeSettingTips(Context context, int themeType) {
        if (context == null) {
            return "";
        }
        // Only types 1–6 have setting tips; every other type, including the scene themes 7–15,
        // returns the empty string initialised here.
        String themeSettingTips = "";
        switch (themeType) {
            case THEME_NEON://霓虹
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_neon_setting_tips);
                break;
            case THEME_CIRCULATION://循环
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_circulation_setting_tips);
                break;
            case THEME_RANDOM://随机
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_random_setting_tips);
                break;
            case THEME_ELEGANT://典雅
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_elegant_setting_tips);
                break;
            case THEME_BREATHE://呼吸
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_breathe_setting_tips);
                break;
            case THEME_CANDLELIGHT://烛光
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_candlelight_setting_tips);
                break;
        }
        return themeSettingTips;
    }

    /**
     * 获取模式速度说明
     *
     * @param context
     * @param themeType
     * @return
     */
    public static String getThemeSpeedTips(Context context, int themeType) {
        if (context == null) {
            return "";
        }
        String themeSettingTips = "";
        // Types 1–4 share one generic speed tip, while breathe and candlelight each have their own
        // text; other types return the empty string.
        switch (themeType) {
            case THEME_NEON://霓虹
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
                break;
            case THEME_CIRCULATION://循环
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
                break;
            case THEME_RANDOM://随机
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
                break;
            case THEME_ELEGANT://典雅
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_setting_speed_tips);
                break;
            case THEME_BREATHE://呼吸
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_setting_breathe_speed_tips);
                break;
            case THEME_CANDLELIGHT://烛光
                themeSettingTips = context.getResources().getString(R.string.colorful_theme_setting_candlelight_speed_tips);
                break;
        }
        return themeSettingTips;
    }

    /**
     * 组装模式参数json
     *
     * @param theme
     * @return
     */
    public static JSONObject buildDefaultThemeJson(Theme theme) {
        // Builds parameters for a theme with no user settings yet: themeType and nameType always,
        // plus defaults for types 1–6. Neon gets angle 10 and speed 8000, circulation gets speed
        // 3000 and the four-colour array from createDefaultColorArray, and candlelight gets speed
        // 250 and variation 30. Any other type carries only the two type fields.
        JSONObject themeJson = new JSONObject();
        try {
            themeJson.put("themeType", theme.getThemeType());
            themeJson.put("nameType", theme.getNameType());
            if (theme.getThemeType() == THEME_NEON) {//霓虹
                themeJson.put("angle", 10);
                themeJson.put("speed", NEON_SPEED);
            } else if (theme.getThemeType() == THEME_CIRCULATION) {//循环
                themeJson.put("speed", DEFAULT_SPEED_CYCLE);
                themeJson.put("color", createDefaultColorArray());
            } else if (theme.getThemeType() == THEME_RANDOM) {//随机
                themeJson.put("speed", DEFAULT_SPEED_RANDOM);
            } else if (theme.getThemeType() == THEME_ELEGANT) {//典雅
                themeJson.put("speed", DEFAULT_SPEED_ELEGANT);
            } else if (theme.getThemeType() == THEME_BREATHE) {//呼吸
                themeJson.put("speed", DEFAULT_SPEED_BREATHE);
            } else if (theme.getThemeType() == THEME_CANDLELIGHT) {//烛光
                themeJson.put("speed", CANDLELIGHT_SPEED);
                themeJson.put("variation", CANDLELIGHT_VARIATION);
            }
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned, so callers can
            // receive JSON with some keys missing.
            e.printStackTrace();
        }
        return themeJson;
    }

    /**
     * 组装模式json
     *
     * @param theme
     * @return
     */
    public static JSONObject buildThemeJson(Theme theme) {
        // Mirrors buildDefaultThemeJson but copies the theme's current angle, speed, variation and
        // colours instead of the defaults.
        JSONObject themeJson = new JSONObject();
        try {
            themeJson.put("themeType", theme.getThemeType());
            themeJson.put("nameType", theme.getNameType());//模式名称
            if (theme.getThemeType() == THEME_NEON) {//霓虹
                themeJson.put("angle", theme.getAngle());//角度
                themeJson.put("speed", theme.getSpeed());
            } else if (theme.getThemeType() == THEME_CIRCULATION) {//循环
                themeJson.put("speed", theme.getSpeed());
                // If the colour string cannot be parsed, parseColorArray returns null, and
                // Android's JSONObject.put then drops the "color" key rather than storing null.
                themeJson.put("color", parseColorArray(theme));
            } else if (theme.getThemeType() == THEME_RANDOM) {//随机
                themeJson.put("speed", theme.getSpeed());
            } else if (theme.getThemeType() == THEME_ELEGANT) {//典雅
                themeJson.put("speed", theme.getSpeed());
            } else if (theme.getThemeType() == THEME_BREATHE) {//呼吸
                themeJson.put("speed", theme.getSpeed());
            } else if (theme.getThemeType() == THEME_CANDLELIGHT) {//烛光
                themeJson.put("speed", theme.getSpeed());
                themeJson.put("variation", theme.getVariation());
            } else {
                // Themes outside types 1–6 get no speed; their colour string is parsed as one JSON
                // object and sent as is, and the same null rule applies when it does not parse.
                themeJson.put("color", parseThemeColorObject(theme));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeJson;
    }

    /**
     * Returns the first theme whose nameType equals the status's alarmType, or null when the list
     * is empty or nothing matches; both arguments must be non-null.
     */
    public static Theme findThemeByAlarmType(DeviceStatus deviceStatus, List<Theme> themeList) {
        int alarmType = deviceStatus.getAlarmType();
        Theme theme = null;

        for (Theme theme1 : themeList) {
            if (theme1.getNameType() == alarmType) {
                theme = theme1;
                break;
            }
        }

        return theme;
    }

    /**
     * 组装设置参数的json，角度、速度、变化幅度
     *
     * @param theme
     * @param speed
     * @param angle
     * @param variation
     * @return
     */
    public static JSONObject buildThemeParamsJson(Theme theme, int speed, int angle, int variation) {
        // Builds the payload for a settings change, where -1 for speed, angle or variation means
        // keep the theme's current value. Example: a neon theme with speed 5000 and angle -1
        // yields the theme's own angle and speed 5000.
        JSONObject themeJson = new JSONObject();
        try {
            themeJson.put("themeType", theme.getThemeType());
            themeJson.put("nameType", theme.getNameType());//模式名称
            if (theme.getThemeType() == THEME_NEON) {//霓虹
                if (angle != -1) {
                    themeJson.put("angle", angle);//角度
                } else {
                    themeJson.put("angle", theme.getAngle());//角度
                }
            } else if (theme.getThemeType() == THEME_CIRCULATION) {//循环
                themeJson.put("color", parseColorArray(theme));
            } else if (theme.getThemeType() == THEME_RANDOM) {//随机
            } else if (theme.getThemeType() == THEME_ELEGANT) {//典雅
            } else if (theme.getThemeType() == THEME_BREATHE) {//呼吸
            } else if (theme.getThemeType() == THEME_CANDLELIGHT) {//烛光
                if (variation != -1) {
                    themeJson.put("variation", variation);
                } else {
                    themeJson.put("variation", theme.getVariation());
                }
            } else {
                // Types outside 1–6 return here with only the two type fields, so no speed is
                // added for them.
                return themeJson;
            }

            // Reached only by types 1–6; random, elegant and breathe get just this speed key
            // besides the type fields.
            if (speed != -1) {
                themeJson.put("speed", speed);//速度
            } else {
                themeJson.put("speed", theme.getSpeed());//速度
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeJson;
    }

    /**
     * Returns null when the colour string is not a JSON object; buildThemeJson then omits the
     * colour key.
     */
    private static JSONObject parseThemeColorObject(Theme theme) {
        String colorStr = theme.getColor();
        JSONObject colorObject = null;
        try {
            colorObject = new JSONObject(colorStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return colorObject;
    }

    /**
     * 整十后显示值度
     *
     * @param angle
     * @return
     */
    public static String formatAngle(int angle) {
        // Example: 47 gives "40°" and 50 gives "50°".
        return roundDownToTen(angle) + "°";
    }

    /**
     * 整十度，余数则自动舍去
     *
     * @param data
     * @return
     */
    public static int roundDownToTen(int data) {
        // Java's remainder keeps the sign of the dividend, so negatives truncate toward zero: -47
        // % 10 = -7, and the result is -40.
        return data - data % 10;
    }

    /**
     * 格式化显示模式的耗时
     *
     * @param theme
     * @param speedTime
     * @return
     */
    public static String formatSpeedTime(Theme theme, int speedTime) {
        // Input is in milliseconds and output in seconds. Types 1–5 use one decimal from 10000 up
        // (12340 gives "12.3s") and two decimals below (3000 gives "3.00s"). Candlelight uses two
        // decimals from 200 up (250 gives "0.25s") and three below (150 gives "0.150s"). Any other
        // type returns the empty string.
        String themeSpeedTime = "";
        if (theme.getThemeType() == THEME_NEON//霓虹
                || theme.getThemeType() == THEME_CIRCULATION//循环
                || theme.getThemeType() == THEME_RANDOM//随机
                || theme.getThemeType() == THEME_ELEGANT//典雅
                || theme.getThemeType() == THEME_BREATHE) {//呼吸
            if (speedTime >= 10000) {//大于10秒
                DecimalFormat df = new DecimalFormat("0.0");
                themeSpeedTime = df.format(speedTime / 1000d) + "s";
            } else {
                DecimalFormat df = new DecimalFormat("0.00");
                themeSpeedTime = df.format(speedTime / 1000d) + "s";
                // Values just under 10000 can round up, for example 9996 formats as "10.00s", so
                // this rewrites it to the one-decimal form used from 10 s on.
                if (themeSpeedTime.equals("10.00s")) {
                    themeSpeedTime = "10.0s";
                }
            }

        } else if (theme.getThemeType() == THEME_CANDLELIGHT) {//烛光
            if (speedTime >= 200) {
                DecimalFormat df = new DecimalFormat("0.00");
                themeSpeedTime = df.format(speedTime / 1000d) + "s";
            } else {
                DecimalFormat df = new DecimalFormat("0.000");
                themeSpeedTime = df.format(speedTime / 1000d) + "s";
            }
        }
        return themeSpeedTime;
    }

    /**
     * {"themeType":2,"color":[{"value1" : 0, "value2" : 120, "value3" : 0, "value4" : 0},
     * {"value1" : 0, "value2" : 120, "value3" : 0, "value4" : 150},
     * {"value1" : 0, "value2" : 120, "value3" : 0, "value4" : 80},
     * {"value1" : 0, "value2" : 120, "value3" : 0, "value4" : 40},
     *
     * @param theme
     * @param index 颜色
     * @return
     */
    public static int[] getColorValues(Theme theme, int index) {
        // Reads entry index of the theme's colour array and returns {value4, value3}: hue first,
        // then saturation, the reverse of the key numbering. A parse failure, missing key or
        // out-of-range index leaves zeros. If value4 was read before value3 failed, only value3 is
        // zero.
        String colorStr = theme.getColor();
        int value3 = 0;
        int value4 = 0;
        try {
            JSONArray array = new JSONArray(colorStr);
            JSONObject object = (JSONObject) array.get(index);
            value4 = object.getInt("value4");
            value3 = object.getInt("value3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new int[]{value4, value3};
    }

    /**
     * Uses the same lookup as getColorValues but turns the pair into a display colour through
     * toArgbColor, with value3 as saturation and value4 as hue; on failure it falls back to
     * toArgbColor(0, 0).
     */
    public static int getThemeColor(Theme theme, int index) {
        String colorStr = theme.getColor();
        int value3 = 0;
        int value4 = 0;
        try {
            JSONArray array = new JSONArray(colorStr);
            JSONObject object = (JSONObject) array.get(index);
            value4 = object.getInt("value4");
            value3 = object.getInt("value3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toArgbColor(value3, value4);
    }

    /**
     * 饱和度转argb颜色
     *
     * @param saturation
     * @param hue
     * @return
     */
    public static int toArgbColor(int saturation, int hue) {
        // 这里的百分比为计算的颜色值。因为 颜色选择的范围是白色<--->绿色。所以
        //本身就不能滑动最大的那个饱和度为0的值，计算时要按比例算上去。
        double saturationPercent = 100 - saturation * 0.9;

        // Saturation 0 gives 1.0 and saturation 100 gives 0.1, so higher saturation means a more
        // transparent colour.
        saturationPercent /= 100;

        // The last two arguments are fixed, so only hue changes the RGB channels here; this
        // method's saturation parameter affects alpha alone.
        int[] rgbs = ColorConverter.hslToRgb(hue, 240.0F, 120.0F);

        // Example: saturation 50 gives 100 - 45 = 55%, and alpha (int)(255 * 0.55) = 140.
        int alpha = (int) (255 * saturationPercent);
        return Color.argb(alpha, rgbs[0], rgbs[1], rgbs[2]);
    }

    /**
     * 获取Theme 颜色数组
     *
     * @param theme
     * @return
     */
    public static JSONArray parseColorArray(Theme theme) {
        // Returns null if the colour string is not a JSON array, and callers must allow for that.
        String colorStr = theme.getColor();
        JSONArray array = null;
        try {
            array = new JSONArray(colorStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 创建默认颜色数组
     *
     * @return
     */
    public static JSONArray createDefaultColorArray() {
        // Builds four entries with value1 0, value2 120 and value3 0 that differ only in value4
        // (0, 150, 80, 40). With saturation 0, each one shows fully opaque through toArgbColor.
        JSONArray array = null;
        try {
            array = new JSONArray();
            JSONObject dataObject = new JSONObject();
            dataObject.put("value1", 0);
            dataObject.put("value2", 120);
            dataObject.put("value3", 0);
            dataObject.put("value4", 0);
            array.put(dataObject);

            dataObject = new JSONObject();
            dataObject.put("value1", 0);
            dataObject.put("value2", 120);
            dataObject.put("value3", 0);
            dataObject.put("value4", 150);
            array.put(dataObject);

            dataObject = new JSONObject();
            dataObject.put("value1", 0);
            dataObject.put("value2", 120);
            dataObject.put("value3", 0);
            dataObject.put("value4", 80);
            array.put(dataObject);

            dataObject = new JSONObject();
            dataObject.put("value1", 0);
            dataObject.put("value2", 120);
            dataObject.put("value3", 0);
            dataObject.put("value4", 40);
            array.put(dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * HUE(彩光色)(色环) update theme object
     *
     * @param theme
     * @param index
     * @param value4
     * @param value3
     * @return
     */
    public static Theme updateThemeColor(Theme theme, int index, int value4, int value3) {
        try {
            // Only circulation themes are changed; any other type comes back untouched. The array
            // is reparsed and reserialised so the theme's colour string stays the single copy of
            // its colours.
            if (theme.getThemeType() == THEME_CIRCULATION) {//循环
                String colorStr = theme.getColor();
                JSONArray array = new JSONArray(colorStr);
                JSONObject object = (JSONObject) array.get(index);
                object.put("value3", value3);
                object.put("value4", value4);
                theme.setColor(array.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the same theme even when parsing fails or the
            // index is out of range, and it discards any exception thrown in the try block.
            return theme;
        }
    }

    /*
     * For storing / load the rgb color values in local.
     */

    /**
     * Saves the action to preferences.
     *
     * @param action The action to save.
     */
    public static void saveHueAction(Context context, Action action) {
        if (action != null) {
            // Only hue-mode actions are stored, meaning value3 at most 100 and alarmType 0 (no
            // theme). The string is value1-value2-value3-value4-alarmType, for example
            // "0-120-50-200-0", and loadThemeColorValues reads it back.
            if (action.getValue3() <= 100 && action.getAlarmType() == 0) {
                String value = action.getValue1() + "-" + action.getValue2() + "-" + action.getValue3() + "-" + action.getValue4() + "-" + action.getAlarmType();
                DevicePrefs.setRgbActionValue(context, action.getDeviceId(), value);
            }
        }
    }

    /**
     * Loads the colors values from preferences.
     *
     * @return The saved values, or null if none are saved.
     */
    public static int[] loadThemeColorValues(Context context, String deviceId) {
        int[] result = null;
        String value = DevicePrefs.getRgbActionValue(context, deviceId);
        String[] colorValues = null;
        // A blank preference gives null; otherwise each dash-separated field is parsed in save
        // order, so index 2 is value3 and index 4 is alarmType.
        if (!StringUtil.isBlank(value)) {
            colorValues = value.split("-");
        }
        if (colorValues != null && colorValues.length > 0) {
            result = new int[colorValues.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = Integer.valueOf(colorValues[i]);
            }
        }
        return result;
    }

    /**
     * Saves the device status to preferences.
     *
     * @param device The device whose status is saved.
     */
    public static void saveHueDeviceStatus(Context context, Device device) {
        // Reads the device's current status from DeviceStatusDao and stores it only when it is a
        // hue colour with no theme; loadSavedColorValues parses it back.
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        if (deviceStatus != null) {
            if (deviceStatus.getValue3() <= 100 && deviceStatus.getAlarmType() == 0) {
                String value = deviceStatus.getValue1() + "-" + deviceStatus.getValue2() + "-" + deviceStatus.getValue3() + "-" + deviceStatus.getValue4() + "-" + deviceStatus.getAlarmType();
                DevicePrefs.setRgbValue(context, device.getDeviceId(), value);
            }
        }
    }

    /**
     * Loads the colors values from preferences.
     *
     * @return The saved values, or null if none are saved.
     */
    public static int[] loadSavedColorValues(Context context, String deviceId) {
        int[] result = null;
        // Uses the same parsing as loadThemeColorValues, applied to the slot written by
        // saveHueDeviceStatus.
        String value = DevicePrefs.getRgbValue(context, deviceId);
        String[] colorValues = null;
        if (!StringUtil.isBlank(value)) {
            colorValues = value.split("-");
        }
        if (colorValues != null && colorValues.length > 0) {
            result = new int[colorValues.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = Integer.valueOf(colorValues[i]);
            }
        }
        return result;
    }

    /**
     * Saves the color temperature action to preferences.
     *
     * @param action The action to save.
     */
    public static void saveColorTempAction(Context context, Action action) {
        if (action != null) {
            // This is the opposite filter from saveHueAction: value3 above 100 marks a colour
            // temperature, as it does in updateBackground. loadDeviceColorValues reads this slot
            // back.
            if (action.getValue3() > 100 && action.getAlarmType() == 0) {
                String value = action.getValue1() + "-" + action.getValue2() + "-"
                        + action.getValue3() + "-" + action.getValue4() + "-" + action.getAlarmType();
                DevicePrefs.setTemperatureActionValue(context, action.getDeviceId(), value);
            }
        }
    }

    /**
     * Loads the color temperature values from preferences.
     *
     * @return The saved values, or null if none are saved.
     */
    public static int[] loadDeviceColorValues(Context context, String deviceId) {
        int[] result = null;
        // Parses the slot written by saveColorTempAction; a non-numeric field makes
        // Integer.valueOf throw NumberFormatException.
        String value = DevicePrefs.getTemperatureActionValue(context, deviceId);
        String[] colorValues = null;
        if (!StringUtil.isBlank(value)) {
            colorValues = value.split("-");
        }
        if (colorValues != null && colorValues.length > 0) {
            result = new int[colorValues.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = Integer.valueOf(colorValues[i]);
            }
        }
        return result;
    }

    /**
     * Saves the device status to preferences.
     *
     * @param device The device whose status is saved.
     */
    public static void saveColorTempDeviceStatus(Context context, Device device) {
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        if (deviceStatus != null) {
            // Stores the live status only in colour-temperature mode with no theme;
            // loadCachedColorValues reads this slot.
            if (deviceStatus.getValue3() > 100 && deviceStatus.getAlarmType() == 0) {
                String value = deviceStatus.getValue1() + "-" + deviceStatus.getValue2() + "-"
                        + deviceStatus.getValue3() + "-" + deviceStatus.getValue4() + "-" + deviceStatus.getAlarmType();
                DevicePrefs.setTemperatureValue(context, device.getDeviceId(), value);
            }
        }
    }

    /**
     * Loads the colors values from preferences.
     *
     * @return The saved values, or null if none are saved.
     */
    public static int[] loadCachedColorValues(Context context, String deviceId) {
        int[] result = null;
        // Parses the slot written by saveColorTempDeviceStatus in the same five-field order.
        String value = DevicePrefs.getTemperatureValue(context, deviceId);
        String[] colorValues = null;
        if (!StringUtil.isBlank(value)) {
            colorValues = value.split("-");
        }
        if (colorValues != null && colorValues.length > 0) {
            result = new int[colorValues.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = Integer.valueOf(colorValues[i]);
            }
        }
        return result;
    }


    /**
     * 炫彩灯背景色更新
     *
     * @param context
     * @param ivBg
     * @param device
     */
    public static void updateBackground(Context context, RoundImageView ivBg, Device device, boolean isOn) {
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        // An off light with music playing shows the music icon. Otherwise the status decides: a
        // theme icon when alarmType is set, a hue colour when value3 is at most 100, or a
        // temperature-wheel colour for larger value3, with value4 as the direction (1 is forward).
        // A null status leaves the background as it was.
        if (!isOn && isMusicPlaying(context, device)) {
            ivBg.setBackgroundResource(R.drawable.icon_music);
        } else {
            if (deviceStatus != null) {
                if (deviceStatus.getAlarmType() != 0) {
                    // Here alarmType carries the theme's nameType, the same match
                    // findThemeByAlarmType relies on.
                    ivBg.setBackgroundResource(getThemeIconRes(deviceStatus.getAlarmType()));
                } else {
                    if (deviceStatus.getValue3() <= 100) {//饱和度<=100表示彩光
                        ivBg.setBackgroundColor(ColorfulThemeUtils.toArgbColor(deviceStatus.getValue3(), deviceStatus.getValue4()));
                    } else {
                        // Example: value3 4650 with value4 1 samples the wheel at 90 degrees, and
                        // any other value4 samples it at 270.
                        int pixel = ColorTemperatureHelper.getInstance(context).getPixelForTemperature(deviceStatus.getValue3(), deviceStatus.getValue4());
                        ivBg.setBackgroundColor(pixel);
                    }
                }
            }
        }
    }

    /**
     * Saves the device status to preferences.
     *
     * @param device The device whose status is saved.
     */
    public static void saveDeviceStatus(Context context, Device device) {
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        // Unlike the mode-specific save methods, this stores the last status whatever its mode,
        // for loadStoredColorValues.
        if (deviceStatus != null && device != null) {
            String value = deviceStatus.getValue1() + "-" + deviceStatus.getValue2() + "-" + deviceStatus.getValue3() + "-" + deviceStatus.getValue4() + "-" + deviceStatus.getAlarmType();
            DevicePrefs.setLastValue(context, device.getDeviceId(), value);
        }
    }

    /**
     * Loads the colors values from preferences.
     *
     * @return The saved values, or null if none are saved.
     */
    public static int[] loadStoredColorValues(Context context, String deviceId) {
        int[] result = null;
        // Parses the slot written by saveDeviceStatus; index 4 (alarmType) and index 2 (value3)
        // show which mode the values belong to.
        String value = DevicePrefs.getLastValue(context, deviceId);
        String[] colorValues = null;
        if (!StringUtil.isBlank(value)) {
            colorValues = value.split("-");
        }
        if (colorValues != null && colorValues.length > 0) {
            result = new int[colorValues.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = Integer.valueOf(colorValues[i]);
            }
        }
        return result;
    }

    /**
     * True only when AppUtils.isServiceRunning2 reports MusicService running and the per-device
     * map holds true for this device; a device absent from the map counts as not playing.
     */
    public static boolean isMusicPlaying(Context context, Device device) {
        boolean isRunning = AppUtils.isServiceRunning2(context, MusicService.class.getName());
        Logger2.getSmagretLogger().logDebug("MusicService.musicStatus.size():" + MusicService.musicStatus.size());
        boolean isPlaying = false;
        if (device != null && MusicService.musicStatus != null && MusicService.musicStatus.containsKey(device.getDeviceId())) {
            isPlaying = MusicService.musicStatus.get(device.getDeviceId());
        }
        return isRunning && isPlaying;
    }

    /**
     * Maps a theme nameType to its icon; 1, and any value outside 2–15, fall back to the neon icon
     * set first.
     */
    public static int getThemeIconRes(int nameType) {
        int res_id = R.drawable.colorful_light_theme_neon;
        switch (nameType) {
            case 2:
                res_id = R.drawable.colorful_light_theme_cycle;
                break;
            case 3:
                res_id = R.drawable.colorful_light_theme_random;
                break;
            case 4:
                res_id = R.drawable.colorful_light_theme_elegant;
                break;
            case 5:
                res_id = R.drawable.colorful_light_theme_breathe;
                break;
            case 6:
                res_id = R.drawable.colorful_light_theme_candlelight;
                break;
            case 7:
                res_id = R.drawable.colorful_light_theme_romantic;
                break;
            case 8:
                res_id = R.drawable.colorful_light_theme_casual;
                break;
            case 9:
                res_id = R.drawable.colorful_light_theme_film;
                break;
            case 10:
                res_id = R.drawable.colorful_light_theme_parties;
                break;
            case 11:
                res_id = R.drawable.colorful_light_theme_dinner;
                break;
            case 12:
                res_id = R.drawable.colorful_light_theme_nightlight;
                break;
            case 13:
                res_id = R.drawable.colorful_light_theme_quiet;
                break;
            case 14:
                res_id = R.drawable.colorful_light_theme_natural;
                break;
            case 15:
                res_id = R.drawable.colorful_light_theme_festive;
                break;
        }
        return res_id;
    }
}
