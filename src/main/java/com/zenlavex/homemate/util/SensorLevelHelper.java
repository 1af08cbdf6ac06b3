/*
 * Turns raw sensor readings into display levels, colours and text. getSensorLevel sorts a value,
 * by sensor type code, into a SensorLevel built with strings from the shared application context;
 * getSensorDescription scales a SensorData reading for a device type and asks getSensorLevel for
 * its text. getPollutionColor blends a colour across the same CO and HCHO thresholds.
 * formatDecimal trims numeric strings to at most two decimals, and the last three methods convert
 * between a 10-to-100 slider progress, a brightness step and an alpha ratio.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;

import java.math.BigDecimal;

import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.sensor.SensorLevel;
import com.smarthome.gynoid.R;

public class SensorLevelHelper {

    /**
     * Type codes for getSensorLevel; PM2.5 is handled there under the literal code 10, which has
     * no constant here.
     */
    public static final int TYPE_CO = 1;
    public static final int TYPE_HCHO = 2;
    public static final int TYPE_TEMPERATURE = 3;
    public static final int TYPE_HUMIDITY = 4;
    /**
     * getSensorLevel has no branch for types 5 and 6, so passing them returns null.
     */
    public static final int TYPE_RESERVED_5 = 5;
    public static final int TYPE_RESERVED_6 = 6;

    public static final String CELSIUS_SYMBOL = "\u2103";
    public static final String PERCENT_SYMBOL = "%";
    /**
     * Read once when the class is initialised; every getString and getResources call below goes
     * through it, so the shared context has to exist before this class is first used.
     */
    private static Context appContext = ViHomeProApp.getSharedContext();

    /**
     * num must be non-null and, if it has a dot, parse as a float. It rounds by adding 0.005 and
     * cutting after two decimals: "3.14159" becomes about "3.14659", which is cut to "3.14", and
     * "2.996" becomes "3.001", which is cut to "3.00" and trimmed to "3". Strings without a dot
     * come back unchanged.
     */
    public static String formatDecimal(String num) {
        if (!num.contains(".")) {
            return num;
        }
        int dotIndex = num.indexOf(".");
        float floatNum = Float.parseFloat(num);
        String rounded;
        // Values at or below 0.001, negatives included, get no nudge, so the cut below just
        // truncates them: "-1.236" becomes "-1.23".
        if (floatNum > 0.001) {
            rounded = floatNum + 0.005f + "";
        } else {
            rounded = floatNum + "";
        }
        // Float.toString uses scientific notation for small magnitudes, such as "1.0E-4";
        // toPlainString expands that to "0.00010", so the character cut below sees plain digits.
        if (rounded.contains("E")) {
            rounded = new BigDecimal(rounded).toPlainString();
        }
        // 只有超过两位小数时才截取四舍五入后的值
        if (num.length() - dotIndex > 3) {
            // The cut uses the dot position from num but applies it to rounded, which is right
            // when rounding carries: "9.996" gives "10.001", which is cut to "10.0". Math.min
            // guards against a rounded string shorter than the cut point.
            num = rounded.substring(0, Math.min(rounded.length(), dotIndex + 3));
        }

        // Trailing zeros go first and then a bare dot, so "2.50" gives "2.5" and "2.0" gives "2".
        while (num.endsWith("0")) {
            num = num.substring(0, num.length() - 1);
        }
        if (num.endsWith(".")) {
            num = num.substring(0, num.length() - 1);
        }
        return num;
    }


    /**
     * Returns "" for null data, for any device type other than 1, 2 or 10, and when no level is
     * found. Device types are compared as literals: 1 and 2 equal TYPE_CO and TYPE_HCHO, and 10 is
     * the PM2.5 code that getSensorLevel also uses.
     */
    public static CharSequence getSensorDescription(int deviceType, SensorData sensorData) {
        if (null != sensorData) {
            if (deviceType == 1) {
                int co2Concentration = sensorData.getCoConcentration();
                if (co2Concentration < 0) {
                    co2Concentration = 0;
                }
                SensorLevel level = getSensorLevel(TYPE_CO, co2Concentration);
                if (null != level) {
                    return level.getLevelDesc();
                }
            } else if (deviceType == 2) {
                int hchoConcentration = sensorData.getHchoConcentration();
                if (hchoConcentration < 0) {
                    hchoConcentration = 0;
                }
                // The HCHO reading is kept in hundredths, so a raw 6 becomes 0.06, which falls in
                // the 0.04-to-0.08 band.
                double formalin = hchoConcentration / 100.0f;
                SensorLevel level = getSensorLevel(TYPE_HCHO, formalin);
                if (null != level) {
                    return level.getLevelDesc();
                }
            } else if (deviceType == 10) {
                int humidity = sensorData.getHumidity();
                int pm2dot5 = sensorData.getPm25();
                float temp = sensorData.getTemperature();
                // Temperature is kept in tenths: 235 becomes 23.5, and the level's value rounds it
                // to 24.
                temp = temp / 10;
                SensorLevel tempLevel = getSensorLevel(TYPE_TEMPERATURE, temp);
                SensorLevel pmLevel = getSensorLevel(10, pm2dot5);
                // Both levels must exist; otherwise control falls through to the empty string.
                if (tempLevel != null && pmLevel != null) {
                    String tempDesc = " " + tempLevel.getValue() + CELSIUS_SYMBOL;
                    String humDesc = " / " + humidity + PERCENT_SYMBOL;
                    // Html.fromHtml returns a Spanned, which is why the return type is
                    // CharSequence. Only the PM2.5 text is coloured, and it is followed by the
                    // rounded temperature and the raw humidity, e.g. " 24℃ / 55%".
                    return Html.fromHtml("<font color=" + pmLevel.getLevelColor() + ">" + pmLevel.getCutLevelDesc() + "</font>" + tempDesc + humDesc);
                }
            }
        }
        return "";
    }

    /**
     * Returns null for type codes with no branch. Temperature, humidity, CO and HCHO bands include
     * their lower bound and exclude their upper one; PM2.5 bands exclude the lower bound and
     * include the upper one, except the first, which is 0 to 35. A NaN value matches no comparison
     * and also gives null.
     */
    public static SensorLevel getSensorLevel(int type, double sensorValue) {
        SensorLevel level = null;
        if (type == TYPE_TEMPERATURE) {
            //温度区分
            int temp = Math.round((float) sensorValue);
            if (sensorValue < 10) {
                level = new SensorLevel(temp, type, appContext.getString(R.string.temp_level1));
            } else if (sensorValue >= 10 && sensorValue < 18) {
                level = new SensorLevel(temp, type, appContext.getString(R.string.temp_level2));
            } else if (sensorValue >= 18 && sensorValue < 28) {
                level = new SensorLevel(temp, type, appContext.getString(R.string.temp_level3));
            } else if (sensorValue >= 28 && sensorValue < 36) {
                level = new SensorLevel(temp, type, appContext.getString(R.string.temp_level4));
            } else if (sensorValue >= 36) {
                level = new SensorLevel(temp, type, appContext.getString(R.string.temp_level5));
            }
        } else if (type == TYPE_HUMIDITY) {
            //湿度区分
            if (sensorValue < 0) {
                sensorValue = 0;
            }
            // Humidity has three bands, using the level1, level3 and level5 strings.
            if (sensorValue < 40) {
                level = new SensorLevel((int) Math.round(sensorValue), type, appContext.getString(R.string.hum_level1));
            } else if (sensorValue >= 40 && sensorValue < 80) {
                level = new SensorLevel((int) Math.round(sensorValue), type, appContext.getString(R.string.hum_level3));
            } else if (sensorValue >= 80) {
                level = new SensorLevel((int) Math.round(sensorValue), type, appContext.getString(R.string.hum_level5));
            }
        } else if (type == TYPE_CO) {
            //CO2区分
            if (sensorValue < 0) {
                sensorValue = 0;
            }
            // CO and HCHO levels use the two-argument constructor, so they carry no reading value;
            // e.g. 45 falls in the 30-to-50 band and gets co_levle2.
            if (sensorValue >= 0 && sensorValue < 30) {
                level = new SensorLevel(type, appContext.getString(R.string.co_levle1));
            } else if (sensorValue >= 30 && sensorValue < 50) {
                level = new SensorLevel(type, appContext.getString(R.string.co_levle2));
            } else if (sensorValue >= 50 && sensorValue < 100) {
                level = new SensorLevel(type, appContext.getString(R.string.co_levle3));
            } else if (sensorValue >= 100) {
                level = new SensorLevel(type, appContext.getString(R.string.co_levle4));
            }
        } else if (type == TYPE_HCHO) {
            //甲醛区分
            if (sensorValue < 0) {
                sensorValue = 0;
            }
            if (sensorValue >= 0 && sensorValue < 0.04f) {
                level = new SensorLevel(type, appContext.getString(R.string.formalin_levle1_short));
            } else if (sensorValue >= 0.04f && sensorValue < 0.08f) {
                level = new SensorLevel(type, appContext.getString(R.string.formalin_levle2_short));
            } else if (sensorValue >= 0.08f && sensorValue < 0.12f) {
                level = new SensorLevel(type, appContext.getString(R.string.formalin_levle3_short));
            } else if (sensorValue >= 0.12f) {
                level = new SensorLevel(type, appContext.getString(R.string.formalin_levle4_short));
            }
        } else if (type == 10) {
            //pm2.5 区分
            if (sensorValue < 0) {
                sensorValue = 0;
            }
            //优：0-35 μg/m3
            if ((sensorValue >= 0) && (sensorValue <= 35)) {
                int[] colorGradientArray = new int[]{appContext.getResources().getColor(R.color.color_36D79A), appContext.getResources().getColor(R.color.color_31CA79)};
                level = new SensorLevel(1, (int) Math.round(sensorValue), type, appContext.getString(R.string.pm_concentration_1), appContext.getString(R.string.xinfeng_pm_concentration_1), null, appContext.getResources().getColor(R.color.temprature_green), colorGradientArray);
                level.setLevelImgId(R.drawable.icon_excellent);
            }
            //良：35-75 μg/m3
            if ((sensorValue > 35) && (sensorValue <= 75)) {
                int[] colorGradientArray = new int[]{appContext.getResources().getColor(R.color.color_D9DA58), appContext.getResources().getColor(R.color.color_C2A42A)};
                level = new SensorLevel(2, (int) Math.round(sensorValue), type, appContext.getString(R.string.pm_concentration_2), appContext.getString(R.string.xinfeng_pm_concentration_2), null, appContext.getResources().getColor(R.color.air_good), colorGradientArray);
                level.setLevelImgId(R.drawable.icon_good);
            }
            //轻度污染：75-115 μg/m3
            if ((sensorValue > 75) && (sensorValue <= 115)) {
                int[] colorGradientArray = new int[]{appContext.getResources().getColor(R.color.color_DCBE48), appContext.getResources().getColor(R.color.color_DB853C)};
                level = new SensorLevel(3, (int) Math.round(sensorValue), type, appContext.getString(R.string.pm_concentration_3), appContext.getString(R.string.xinfeng_pm_concentration_3), appContext.getString(R.string.lightly_polluted_desc), appContext.getResources().getColor(R.color.stroke_auth_code), colorGradientArray);
                level.setLevelImgId(R.drawable.icon_mild);
            }
            //中度污染：115-150 μg/m3
            if ((sensorValue > 115) && (sensorValue <= 150)) {
                int[] colorGradientArray = new int[]{appContext.getResources().getColor(R.color.color_E38250), appContext.getResources().getColor(R.color.color_D24848)};
                level = new SensorLevel(4, (int) Math.round(sensorValue), type, appContext.getString(R.string.pm_concentration_4), appContext.getString(R.string.xinfeng_pm_concentration_4), appContext.getString(R.string.moderately_polluted_desc), appContext.getResources().getColor(R.color.air_medium_pollution), colorGradientArray);
                level.setLevelImgId(R.drawable.icon_moderate);
            }
            //重度污染：150-250 μg/m3
            if ((sensorValue > 150) && (sensorValue <= 250)) {
                int[] colorGradientArray = new int[]{appContext.getResources().getColor(R.color.color_83525C), appContext.getResources().getColor(R.color.color_5A304C)};
                level = new SensorLevel(5, (int) Math.round(sensorValue), type, appContext.getString(R.string.pm_concentration_5), appContext.getString(R.string.xinfeng_pm_concentration_5), appContext.getString(R.string.heavily_polluted_desc), appContext.getResources().getColor(R.color.air_high_pollution), colorGradientArray);
                level.setLevelImgId(R.drawable.icon_severe);
            }
            //严重污染：大于250 μg/m3
            if (sensorValue > 250) {
                int[] colorGradientArray = new int[]{appContext.getResources().getColor(R.color.color_6A5F64), appContext.getResources().getColor(R.color.color_50313E)};
                level = new SensorLevel(6, (int) Math.round(sensorValue), type, appContext.getString(R.string.pm_concentration_6), appContext.getString(R.string.xinfeng_pm_concentration_6), appContext.getString(R.string.severely_polluted_desc), appContext.getResources().getColor(R.color.air_severe_pollution), colorGradientArray);
                level.setLevelImgId(R.drawable.icon_serious);
            }
        }

        return level;
    }

    /**
     * 根据污染值转颜色
     *
     * @param type             1->CO2的值，其他->甲醛的值
     * @param pollutionDensity 污染值
     * @return 颜色值
     */
    public static int getPollutionColor(int type, float pollutionDensity) {
        // Type 1 uses the CO thresholds 30, 50 and 100 plus a top stop of 1000; every other type
        // uses the HCHO thresholds 0.04, 0.08 and 0.12 plus 1. Within a band, tempD is how far the
        // value lies from the band's low end to its high end, and the colour is blended from the
        // band's start colour to its end colour.
        float step1;
        float step2;
        float step3;
        float step4;

        if (type == 1) {
            step1 = 30;
            step2 = 50;
            step3 = 100;
            step4 = 1000;
        } else {
            step1 = (float) 0.04;
            step2 = (float) 0.08;
            step3 = (float) 0.12;
            step4 = (float) 1;
        }
        // Only the final else keeps this 1, and there both colours are equal, so the result is
        // plain #d22a04 at or above step4 or for NaN.
        float tempD = 1;
        int color2;
        int color1;
        float tempValue;
        if (pollutionDensity < 0) {
            pollutionDensity = 0;
        }
        if (pollutionDensity >= 0 && pollutionDensity < step1) {
            tempValue = 0;
            tempD = (pollutionDensity - tempValue) / (step1 - tempValue);
            color1 = Color.parseColor("#48bb44");
            color2 = Color.parseColor("#7ec241");
        } else if (pollutionDensity >= step1 && pollutionDensity < step2) {
            tempValue = step1;
            tempD = (pollutionDensity - tempValue) / (step2 - tempValue);
            color1 = Color.parseColor("#7ec241");
            color2 = Color.parseColor("#fea83a");
        } else if (pollutionDensity >= step2 && pollutionDensity < step3) {
            tempValue = step2;
            tempD = (pollutionDensity - tempValue) / (step3 - tempValue);
            color1 = Color.parseColor("#fea83a");
            color2 = Color.parseColor("#f55e49");
        } else if (pollutionDensity >= step3 && pollutionDensity < step4) {
            tempValue = step3;
            tempD = (pollutionDensity - tempValue) / (step4 - tempValue);
            color1 = Color.parseColor("#f55e49");
            color2 = Color.parseColor("#d22a04");
        } else {
            color1 = Color.parseColor("#d22a04");
            color2 = Color.parseColor("#d22a04");
        }
        // 渐变转换
        int red1 = Color.red(color1);
        int blue1 = Color.blue(color1);
        int green1 = Color.green(color1);
        int red2 = Color.red(color2);
        int blue2 = Color.blue(color2);
        int green2 = Color.green(color2);
        // Each channel is rounded by adding 0.5 before truncating. For example, CO 40 gives tempD
        // 0.5 between #7ec241 and #fea83a, which works out to red 190, green 181, blue 62.
        return Color.argb(255, (int) (red1 + ((red2 - red1) * tempD + 0.5)), (int) (green1 + ((green2 - green1) * tempD + 0.5)), (int) (blue1 + ((blue2 - blue1) * tempD + 0.5)));

    }

    /**
     * 将档位转换为比例值
     */
    public static float getAlphaRatio(int type) {
        // Accepts the step indexes that toStepIndex produces, so toStepIndex(p) passed in here
        // gives p / 100, e.g. toStepIndex(60) = 6 gives 0.6. Any other step, such as 5 or 7, falls
        // through to 1.0.
        switch (type) {
            case 0:
                return (float) 0.1;
            case 1:
                return (float) 0.2;
            case 2:
                return (float) 0.3;
            case 3:
                return (float) 0.4;
            case 4:
                return (float) 0.5;
            case 6:
                return (float) 0.6;
            case 8:
                return (float) 0.7;
            case 10:
                return (float) 0.8;
            case 12:
                return (float) 0.9;
            case 15:
                return (float) 1.0;
        }
        return 1.0f;
    }

    /**
     * The reverse of toStepIndex, as a fraction of the slider: the lowest progress (10 to 100)
     * whose step reaches brightness, over 100. Brightness 15 or more gives 1.0.
     */
    public static float brightnessToProgress(int brightness) {
        // For brightness 5, progress 50 maps to step 4, which is too low, and 60 maps to 6, so the
        // result is 0.6. Brightness 0 or less gives 0.1. Progress 100 is never tried, because the
        // loop stops at 90 and the final return covers it.
        for (int progress = 10; progress < 100; progress += 10) {
            if (toStepIndex(progress) >= brightness) {
                return progress / 100f;
            }
        }
        return 1.0f;
    }

    /**
     * Only the multiples of 10 from 10 to 100 are mapped; the steps rise by 1 up to 50, then by 2,
     * and by 3 at the top. Any other progress, including 0, returns the top step, 15.
     */
    public static int toStepIndex(int newProgress) {
        switch (newProgress) {
            case 10:
                return 0;
            case 20:
                return 1;
            case 30:
                return 2;
            case 40:
                return 3;
            case 50:
                return 4;
            case 60:
                return 6;
            case 70:
                return 8;
            case 80:
                return 10;
            case 90:
                return 12;
            case 100:
                return 15;
        }
        return 15;
    }
}
