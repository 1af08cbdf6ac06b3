/*
 * Builds wheel-picker options for scene trigger conditions on temperature, humidity, PM2.5, CO2,
 * switch or mode state, drive in/out and community, and maps between stored LinkageCondition
 * values and picker positions. getConditionCode turns stored conditions into a condition code.
 * getConditionCodesForType, getConditionDescription and getConditionLabelRes turn codes into
 * choices, display text and string resources. Picker lists run top-down, so position 0 holds the
 * highest value, and getTemperatureConditionValue, convertTemperatureValue,
 * getHumidityConditionValue and toHumidityCode translate between those positions and real values.
 * Temperature handling branches on SensorUnitPrefs.matchesSensorUnit, whose true branch the code
 * treats as Celsius; every member is static.
 */
package com.zenlavex.homemate.smartscene.manager.condition;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.ep.Community;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ValueConverter;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

public class ConditionOptions {

    /**
     * Humidity bounds printed by getConditionDescription: under 40%, range 45–75%, exceed 80%.
     */
    public static final int HUMIDITY_LOW = 40;
    public static final int HUMIDITY_RANGE_START = 45;
    public static final int HUMIDITY_RANGE_END = 75;
    public static final int HUMIDITY_HIGH = 80;

    /**
     * Celsius bounds printed by getConditionDescription: under 10, range 18–28, exceed 29.
     */
    public static final int TEMP_CELSIUS_LOW_LIMIT = 10;
    public static final int TEMP_CELSIUS_RANGE_START = 18;
    public static final int TEMP_CELSIUS_RANGE_END = 28;
    public static final int TEMP_CELSIUS_HIGH_LIMIT = 29;

    /**
     * Also the top of the Celsius picker and the base of its position arithmetic (position = 50 -
     * celsius). getHumidityOptions uses twice this value, 100, as its top percentage, and the
     * Fahrenheit picker starts at this value plus 72, which is 122.
     */
    public static final int TEMP_LIMIT_HIGH = 50;
    /**
     * Fahrenheit range 64–82 and exceed value 84, used only in descriptions.
     */
    public static final int TEMP_FAHRENHEIT_RANGE_START = 64;
    public static final int TEMP_FAHRENHEIT_RANGE_END = 82;
    public static final int TEMP_FAHRENHEIT_HIGH = 84;

    private static final int NONE_VALUE = 0;

    /**
     * The condition codes 0x35 to 0x43 run consecutively: four each for temperature, humidity and
     * PM2.5 and three for CO2. Each group has an ANY code, which getConditionCode returns when no
     * value is specified.
     */
    public static final int CONDITION_TEMP_RANGE = 0x35;

    public static final int CONDITION_TEMP_UNDER = 0x36;

    public static final int CONDITION_TEMP_EXCEED = 0x37;

    public static final int CONDITION_TEMP_ANY = 0x38;

    public static final int CONDITION_HUM_RANGE = 0x39;

    public static final int CONDITION_HUM_UNDER = 0x3A;

    public static final int CONDITION_HUM_EXCEED = 0x3B;

    public static final int CONDITION_HUM_ANY = 0x3C;

    public static final int CONDITION_PM_UNDER = 0x3D;

    public static final int CONDITION_PM_RANGE = 0x3E;

    public static final int CONDITION_PM_EXCEED = 0x3F;

    public static final int CONDITION_PM_ANY = 0x40;

    public static final int CONDITION_CO2_UNDER = 0x41;

    public static final int CONDITION_CO2_EXCEED = 0x42;

    public static final int CONDITION_CO2_ANY = 0x43;

    /**
     * 0x23 equals 35. Together with 36–75 and 76, these are the PM2.5 bounds in descriptions; 35
     * and 75 are also picker thresholds.
     */
    public static final int PM_LOW_LIMIT = 0x23;
    public static final int PM_RANGE_START = 36;

    public static final int PM_RANGE_END = 75;
    public static final int PM_EXCEED_LIMIT = 76;


    /**
     * PM2.5 and CO2 threshold values listed, highest first, by getPmThresholds and
     * getCo2Thresholds.
     */
    public static final int PM_THRESHOLD_115 = 115;

    public static final int PM_THRESHOLD_150 = 150;

    public static final int PM_THRESHOLD_250 = 250;

    /**
     * CO2 picker values; 1000 and 2000 also appear as the under and exceed bounds in
     * getConditionDescription.
     */
    public static final int CO2_THRESHOLD_450 = 450;

    public static final int CO2_THRESHOLD_1000 = 1000;

    public static final int CO2_THRESHOLD_2000 = 2000;

    public static final int CO2_THRESHOLD_5000 = 5000;

    /**
     * Returns the picker position for a stored temperature. Celsius: 50 - value, so a stored 25
     * gives position 25. Fahrenheit: 122 minus the value converted to Fahrenheit. Without a
     * condition it defaults to 20 (the 30°C row) or 36 (the 86°F row).
     */
    public static int getTemperatureConditionValue(Context context,
                                                   LinkageCondition linkageCondition) {
        int start = 0;
        if (SensorUnitPrefs.matchesSensorUnit(
                context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
            start = 20;
        } else {
            start = 36;
        }
        if (linkageCondition != null) {
            if (SensorUnitPrefs.matchesSensorUnit(
                    context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                //摄氏度
                start = TEMP_LIMIT_HIGH - linkageCondition.getValue();
            } else {
                //华氏度
                start = 122 - ValueConverter.celsiusToFahrenheit(linkageCondition.getValue());
            }
        }
        return start;
    }

    /**
     * Inverse of getTemperatureConditionValue: takes a picker position and returns a Celsius value
     * in both branches. Celsius: position 34 gives 50 - 34 = 16, a negative position gives 50, and
     * above 60 gives -10, so out-of-range positions clamp to the ends. Fahrenheit: position 0 is
     * 122°F, converted to Celsius; above 108 gives -10 and a negative position gives 50.
     */
    public static int convertTemperatureValue(Context context, int value) {
        int mValue = 0;
        if (SensorUnitPrefs.matchesSensorUnit(
                context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
            if (value < 0) {
                mValue = TEMP_LIMIT_HIGH;
            } else if (value > 60) {
                mValue = (-1) * 10;
            } else {
                //为正整数时的计算方式，例如16摄氏度则传出50-16,结果为34，wheelBo在34时与16是对应的
                mValue = TEMP_LIMIT_HIGH - value;
            }
        } else {
            if (value >= 0) {
                if (value > 108) {
                    mValue = (-1) * 10;
                } else {
                    mValue = ValueConverter.fahrenheitToCelsius(122 - value);
                }
            } else {
                mValue = TEMP_LIMIT_HIGH;
            }
        }
        return mValue;
    }

    /**
     * Position in getHumidityOptions: 20 - value/5 with integer division, so 60 gives 8 (the "60%"
     * row) and 62 also gives 8. Without a condition it returns 2, the 90% row.
     */
    public static int getHumidityConditionValue(LinkageCondition linkageCondition) {
        int start = 2;
        if (linkageCondition != null) {
            start = 20 - linkageCondition.getValue() / 5;
        }
        return start;
    }
    public static int getSwitchStateValue(LinkageCondition linkageCondition) {
        // Returns 0 with no condition or when condition is 3, and 1 for any other condition.
        int mode = 0;
        if (linkageCondition != null) {
            int condition = linkageCondition.getCondition();
            if (condition != 3) {
                mode = 1;
            }
        }
        return mode;
    }

    public static int getModeValue(LinkageCondition linkageCondition) {
        // Returns 0 only when the stored value is 100 or 101; any other value and a null condition
        // give 1.
        int mode = 1;
        if (linkageCondition != null) {
            int value = linkageCondition.getValue();
            if (value == 100 || value == 101) {
                mode = 0;
            }
        }
        return mode;
    }

    public static List<WheelBo> getThresholdDirectionOptions(Context context) {
        // The ids "3" (exceed) and "4" (under) match the condition values the get...ConditionCode
        // helpers read: 3 is exceed and 4 is under.
        List<WheelBo> wheelBos = new ArrayList<WheelBo>();
        WheelBo wheelBo;
        wheelBo = new WheelBo();
        wheelBo.setName(context.getResources().getString(R.string.smart_scene_condition_exceed));
        wheelBo.setId("3");
        wheelBos.add(wheelBo);
        wheelBo = new WheelBo();
        wheelBo.setName(context.getResources().
                getString(R.string.smart_scene_condition_under));
        wheelBo.setId("4");
        wheelBos.add(wheelBo);
        return wheelBos;
    }

    public static List<WheelBo> getTemperatureOptions(Context context) {
        List<WheelBo> wheelBos = new ArrayList<WheelBo>();
        WheelBo wheelBo;
        // The stored sensor unit string is appended to every row label.
        String unit = SensorUnitPrefs.getSensorUnit(
                context.getString(R.string.conditioner_temperature_unit));
        if (SensorUnitPrefs.matchesSensorUnit(
                context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
            //-10摄氏度~50摄氏度
            for (int i = TEMP_LIMIT_HIGH; i >= TEMP_LIMIT_HIGH - 60; i--) {
                wheelBo = new WheelBo();
                wheelBo.setName(i + unit);
                wheelBo.setId("" + (TEMP_LIMIT_HIGH - i));
                wheelBos.add(wheelBo);
            }
        } else {
            //14华氏度~122华氏度
            for (int i = TEMP_LIMIT_HIGH + 72; i >= 14; i--) {
                wheelBo = new WheelBo();
                wheelBo.setName(i + unit);
                wheelBo.setId("" + (TEMP_LIMIT_HIGH + 72 - i));
                wheelBos.add(wheelBo);
            }
        }
        return wheelBos;
    }

    public static List<WheelBo> getHumidityOptions(Context context) {
        List<WheelBo> wheelBos = new ArrayList<WheelBo>();
        WheelBo wheelBo;
        // 21 rows from 100% to 0% in steps of 5. Position k shows 100 - 5k, which
        // getHumidityConditionValue and toHumidityCode depend on. Ids are i - 100, so "0" for 100%
        // down to "-100" for 0%.
        for (int i = TEMP_LIMIT_HIGH * 2; i >= 0; i--) {
            if (i % 5 == 0) {
                wheelBo = new WheelBo();
                wheelBo.setName(i + "%");
                wheelBo.setId("" + (i - TEMP_LIMIT_HIGH * 2));
                wheelBos.add(wheelBo);
            }
        }
        return wheelBos;
    }

    /**
     * 获取2，3档的WheelBo，3档在前
     */
    public static List<WheelBo> getLightLevel23Options(Context context) {
        List<WheelBo> wheelBos = new ArrayList<WheelBo>();
        WheelBo level2Bo = new WheelBo();
        level2Bo.setName(context.getResources().getString(R.string.light_level2));
        // The level-2 label carries id "3" and the level-3 label id "4"; with level 3 added first,
        // position 0 has id "4".
        level2Bo.setId("3");
        WheelBo level3Bo = new WheelBo();
        level3Bo.setName(context.getResources().
                getString(R.string.light_level3));
        level3Bo.setId("4");
        wheelBos.add(level3Bo);
        wheelBos.add(level2Bo);
        return wheelBos;
    }

    /**
     * 获取一二档的WheelBo，二档在前
     */
    public static List<WheelBo> getLightLevel12Options(Context context) {
        List<WheelBo> wheelBos = new ArrayList<WheelBo>();
        WheelBo level1Bo = new WheelBo();
        level1Bo.setName(context.getResources().getString(R.string.light_level1));
        // Level 1 carries id "1" and level 2 id "2"; level 2 is added first, so position 0 has id
        // "2".
        level1Bo.setId("1");
        WheelBo level2Bo = new WheelBo();
        level2Bo.setName(context.getResources().
                getString(R.string.light_level2));
        level2Bo.setId("2");
        wheelBos.add(level2Bo);
        wheelBos.add(level1Bo);
        return wheelBos;
    }

    public static List<WheelBo> getPmOptions(Context context) {
        List<WheelBo> pmOptions = new ArrayList<WheelBo>();
        // Rows follow getPmThresholds top-down (250, 150, 115, 75, 35), and each id is the number
        // itself as text.
        List<Integer> pmThresholds = getPmThresholds();
        String unit = context.getString(R.string.xinfeng_pm_unit);
        for (int i = 0; i < pmThresholds.size(); i++) {
            Integer value = pmThresholds.get(i);
            WheelBo wheelBo = createWheelBo(value + unit, value + "");
            pmOptions.add(wheelBo);
        }
        return pmOptions;
    }

    public static List<WheelBo> getCo2Options(Context context) {
        List<WheelBo> co2Options = new ArrayList<WheelBo>();
        List<Integer> co2Tresholds = getCo2Thresholds();
        String unit = context.getString(R.string.xinfeng_co2_unit);
        for (int i = 0; i < co2Tresholds.size(); i++) {
            Integer value = co2Tresholds.get(i);
            WheelBo wheelBo = createWheelBo(value + unit, value + "");
            co2Options.add(wheelBo);
        }
        return co2Options;
    }

    public static int getPmOptionIndex(LinkageCondition linkageCondition) {
        List<Integer> pmThresholds = getPmThresholds();
        // indexOf returns -1 when the stored value is not one of the thresholds, for example 100.
        // Without a condition it looks up 75, which sits at position 3.
        return linkageCondition != null ? pmThresholds.indexOf(linkageCondition.getValue())
                : pmThresholds.indexOf(75);
    }

    public static int getCo2OptionIndex(LinkageCondition linkageCondition) {
        List<Integer> co2Tresholds = getCo2Thresholds();
        // Without a condition it looks up 1000, position 2; a stored value outside the list gives
        // -1.
        return linkageCondition != null ? co2Tresholds.indexOf(linkageCondition.getValue())
                : co2Tresholds.indexOf(CO2_THRESHOLD_1000);
    }

    public static int getPmValueAt(int index) {
        List<Integer> pmThresholds = getPmThresholds();
        // Clamps into range: 9 becomes 4 (35), and -1, as returned by getPmOptionIndex for an
        // unknown value, becomes 0 (250).
        if (index >= pmThresholds.size()) {
            index = pmThresholds.size() - 1;
        }
        {//保证数据合法性
            if (index < 0) {
                index = 0;
            }
        }
        return pmThresholds.get(index);
    }

    public static int getCo2ValueAt(int index) {
        List<Integer> co2Options = getCo2Thresholds();
        // Same clamping: 7 becomes 3 (450) and a negative index becomes 0 (5000).
        if (index >= co2Options.size()) {
            index = co2Options.size() - 1;
        }
        {//保证数据合法性
            if (index < 0) {
                index = 0;
            }
        }
        return co2Options.get(index);
    }

    private static List<Integer> getPmThresholds() {
        // A new list is built on each call, highest first. Picker positions and option indexes
        // both depend on this order, so reordering it changes what stored positions mean.
        List<Integer> pmThresholds = new ArrayList<Integer>();
        pmThresholds.add(PM_THRESHOLD_250);
        pmThresholds.add(PM_THRESHOLD_150);
        pmThresholds.add(PM_THRESHOLD_115);
        pmThresholds.add(PM_RANGE_END);
        pmThresholds.add(PM_LOW_LIMIT);
        return pmThresholds;
    }

    private static List<Integer> getCo2Thresholds() {
        // Highest first, like getPmThresholds: 5000, 2000, 1000, 450.
        List<Integer> co2Options = new ArrayList<Integer>();
        co2Options.add(CO2_THRESHOLD_5000);
        co2Options.add(CO2_THRESHOLD_2000);
        co2Options.add(CO2_THRESHOLD_1000);
        co2Options.add(CO2_THRESHOLD_450);
        return co2Options;
    }

    private static WheelBo createWheelBo(String name, String value) {
        WheelBo wheelBo = new WheelBo();
        wheelBo.setName(name);
        wheelBo.setId(value);
        return wheelBo;
    }

    /**
     * 获取驶入/驶出的 WheelBo {@link WheelBo}
     */
    public static List<WheelBo> getAirDirectionOptions(Context context) {
        List<WheelBo> wheelBos = new ArrayList<WheelBo>();
        WheelBo wheelBo;
        wheelBo = new WheelBo();
        wheelBo.setName(context.getResources().getString(R.string.drive_in));
        // drive_in has id "5" at position 0 and drive_out has id "6" at position 1.
        // getDriveOutValue returns 1 for condition 6, which matches this order.
        wheelBo.setId("5");
        wheelBos.add(wheelBo);

        wheelBo = new WheelBo();
        wheelBo.setName(context.getResources().
                getString(R.string.drive_out));
        wheelBo.setId("6");
        wheelBos.add(wheelBo);

        return wheelBos;
    }

    /**
     * @param communities 社区列表
     * @return 社区列表WheelBo列表
     */
    public static List<WheelBo> getCommunityOptions(List<Community> communities) {
        List<WheelBo> wheelBos = new ArrayList<WheelBo>();
        // One row per community, in list order, named by community name with its uuid as id; an
        // empty input gives an empty list.
        if (!CollectionUtils.isEmpty(communities)) {
            for (int i = 0; i < communities.size(); i++) {
                wheelBos.add(createWheelBo(communities.get(i).getName(),
                        communities.get(i).getUuid()));
            }

        }
        return wheelBos;
    }

    public static int getDriveOutValue(LinkageCondition linkageCondition) {
        int result = 0;
        // Returns 1 only when condition is 6, the drive_out id; any other condition, or none,
        // gives 0.
        if (linkageCondition != null) {
            int condition = linkageCondition.getCondition();
            if (condition == 6) {
                result = 1;
            }
        }
        return result;
    }

    public static int getCommunityIndex(LinkageCondition linkageCondition, List<Community> mData) {
        int result = 0;
        // Finds the first community whose non-empty uuid equals the condition's uid. It falls back
        // to 0 when nothing matches, the list is empty or there is no condition, so a missing
        // match selects the first row.
        if (linkageCondition != null) {
            if (!CollectionUtils.isEmpty(mData)) {
                for (int i = 0; i < mData.size(); i++) {
                    Community community = mData.get(i);
                    String uuid = community.getUuid();
                    if (!StringUtil.isEmpty(uuid)) {
                        if (uuid.equals(linkageCondition.getUid())) {
                            result = i;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据设备类型获取该设备类型下所有可能的条件
     */
    public static List<Integer> getConditionCodesForType(int deviceType) {
        List<Integer> conditionCodes = new ArrayList<Integer>();
        // Device types other than 8, 7, 33 and 34 give an empty list.
        switch (deviceType) {
            case 8:
                //温度范围条件，温度过低条件，温度过高条件，温度未指定
                conditionCodes.add(CONDITION_TEMP_RANGE);
                conditionCodes.add(CONDITION_TEMP_UNDER);
                conditionCodes.add(CONDITION_TEMP_EXCEED);
                conditionCodes.add(CONDITION_TEMP_ANY);
                break;
            case 7:
                //湿度范围条件，湿度偏低条件，湿度偏高条件，湿度未指定
                conditionCodes.add(CONDITION_HUM_RANGE);
                conditionCodes.add(CONDITION_HUM_UNDER);
                conditionCodes.add(CONDITION_HUM_EXCEED);
                conditionCodes.add(CONDITION_HUM_ANY);
                break;
            case 33:
                //PM2.5过低条件、PM2.5范围条件、PM2.5过高条件、PM2.5未指定条件
                conditionCodes.add(CONDITION_PM_UNDER);
                conditionCodes.add(CONDITION_PM_RANGE);
                conditionCodes.add(CONDITION_PM_EXCEED);
                conditionCodes.add(CONDITION_PM_ANY);
                break;
            case 34:
                //CO2过低条件、CO2过高条件、CO2未指定条件
                conditionCodes.add(CONDITION_CO2_UNDER);
                conditionCodes.add(CONDITION_CO2_EXCEED);
                conditionCodes.add(CONDITION_CO2_ANY);
                break;
        }
        return conditionCodes;
    }

    /**
     * 根据条件值(条件Code)获取条件的描述，例如区间，低于，高于；不指定时返回空字符串
     */
    public static String getConditionDescription(int conditionCode) {
        // The ANY codes return "" before any formatting. Every other code, including an unknown
        // one, has its text formatted into linkage_condition_range; an unknown code builds empty
        // text.
        String result = "";
        Context context = ViHomeApplication.getAppContext();
        StringBuilder condition = new StringBuilder();
        switch (conditionCode) {
            case CONDITION_TEMP_ANY://未指定
                return "";
            case CONDITION_HUM_ANY://未指定
                return "";
            case CONDITION_PM_ANY://未指定
                return "";
            case CONDITION_CO2_ANY:
                return "";
            case CONDITION_TEMP_UNDER:
                condition.append(context.getString(R.string.smart_scene_condition_under));
                if (SensorUnitPrefs.matchesSensorUnit(
                        context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                    condition.append(TEMP_CELSIUS_LOW_LIMIT).
                            append(context.getString(R.string.conditioner_temperature_unit));
                } else {
                    condition.append(TEMP_LIMIT_HIGH).
                            append(context.getString(R.string.conditioner_temperature_unit1));
                }
                break;
            case CONDITION_TEMP_EXCEED:
                condition.append(context.getString(R.string.smart_scene_condition_exceed));
                if (SensorUnitPrefs.matchesSensorUnit(
                        context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                    condition.append(TEMP_CELSIUS_HIGH_LIMIT).
                            append(context.getString(R.string.conditioner_temperature_unit));
                } else {
                    condition.append(TEMP_FAHRENHEIT_HIGH).
                            append(context.getString(R.string.conditioner_temperature_unit1));
                }
                break;
            case CONDITION_TEMP_RANGE:
                if (SensorUnitPrefs.matchesSensorUnit(
                        context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                    // Range text is start, the range separator, end, and a single unit at the end,
                    // for example 18, separator, 28, unit.
                    condition.append(TEMP_CELSIUS_RANGE_START).
                            append(context.getString(R.string.linkage_condition_range2)).
                            append(TEMP_CELSIUS_RANGE_END).
                            append(context.getString(R.string.conditioner_temperature_unit));
                } else {
                    condition.append(TEMP_FAHRENHEIT_RANGE_START).
                            append(context.getString(R.string.linkage_condition_range2)).
                            append(TEMP_FAHRENHEIT_RANGE_END).
                            append(context.getString(R.string.conditioner_temperature_unit1));
                }
                break;
            case CONDITION_HUM_UNDER:
                // Humidity text always uses a literal "%" instead of a unit resource.
                condition.append(context.getString(R.string.smart_scene_condition_under)).append(HUMIDITY_LOW).append("%");
                break;
            case CONDITION_HUM_EXCEED:
                condition.append(context.getString(R.string.smart_scene_condition_exceed)).append(HUMIDITY_HIGH).append("%");
                break;
            case CONDITION_HUM_RANGE:
                condition.append(HUMIDITY_RANGE_START).
                        append(context.getString(R.string.linkage_condition_range2)).
                        append(HUMIDITY_RANGE_END).append("%");
                break;
            case CONDITION_PM_UNDER:
                condition.append(context.getString(R.string.smart_scene_condition_under)).append(PM_LOW_LIMIT).
                        append(context.getString(R.string.xinfeng_pm_unit));
                break;
            case CONDITION_PM_EXCEED:
                condition.append(context.getString(R.string.smart_scene_condition_exceed)).append(PM_EXCEED_LIMIT).
                        append(context.getString(R.string.xinfeng_pm_unit));
                break;
            case CONDITION_PM_RANGE:
                condition.append(PM_RANGE_START).append(
                        context.getString(R.string.linkage_condition_range2)).append(PM_RANGE_END).
                        append(context.getString(R.string.xinfeng_pm_unit));
                break;
            case CONDITION_CO2_UNDER:
                condition.append(context.getString(R.string.smart_scene_condition_under)).append(CO2_THRESHOLD_1000).
                        append(context.getString(R.string.xinfeng_co2_unit));
                break;
            case CONDITION_CO2_EXCEED:
                condition.append(context.getString(R.string.smart_scene_condition_exceed)).append(CO2_THRESHOLD_2000).
                        append(context.getString(R.string.xinfeng_co2_unit));
                break;
        }
        // The built text is passed as the format argument of the linkage_condition_range resource.
        result = String.format(context.getString(R.string.linkage_condition_range), condition.toString());
        return result;
    }

    /**
     * 获取触发条件的条件Code
     */
    public static int getConditionCode(int deviceType, List<LinkageCondition> mMainCondition) {
        int conditionCode = 0;
        if (!CollectionUtils.isEmpty(mMainCondition)) {
            // Only the first condition's type and keyNo are read. The whole list goes to the
            // per-type helpers, which use its size. The result stays 0 for an empty list, a
            // linkageType other than 0, a keyNo other than 0 or 1, or an unknown device type.
            LinkageCondition linkageCondition = mMainCondition.get(0);
            int linkageType = linkageCondition.getLinkageType();
            int keyNo = linkageCondition.getKeyNo();
            if (linkageType == 0) {
                if (keyNo == 0) {
                    //未指定
                    switch (deviceType) {
                        case 8:
                            conditionCode = CONDITION_TEMP_ANY;
                            break;
                        case 7:
                            conditionCode = CONDITION_HUM_ANY;
                            break;
                        case 33:
                            conditionCode = CONDITION_PM_ANY;
                            break;
                        case 34:
                            conditionCode = CONDITION_CO2_ANY;
                            break;
                    }
                } else if (keyNo == 1) {
                    //指定
                    switch (deviceType) {
                        case 8:
                            conditionCode = getTemperatureConditionCode(mMainCondition);
                            break;
                        case 7:
                            conditionCode = getHumidityConditionCode(mMainCondition);
                            break;
                        case 33:
                            conditionCode = getPmConditionCode(mMainCondition);
                            break;
                        case 34:
                            conditionCode = getCo2ConditionCode(mMainCondition);
                            break;
                    }
                }
            }
        }
        return conditionCode;
    }

    /**
     * 根据条件列表获取条件类型Code
     */
    private static int getTemperatureConditionCode(List<LinkageCondition> conditions) {
        int type = -1;
        if (!CollectionUtils.isEmpty(conditions)) {
            // More than one condition always means range, whatever the values. A single condition
            // with 4 gives UNDER, with 3 gives EXCEED, and with anything else gives -1.
            if (conditions.size() > 1) {
                //有子条件，温度范围条件
                return CONDITION_TEMP_RANGE;
            }
            int condition = conditions.get(0).getCondition();
            if (condition == 4) {
                //4对应温度过低
                return CONDITION_TEMP_UNDER;
            } else if (condition == 3) {
                //3对应温度过高
                return CONDITION_TEMP_EXCEED;
            }
        }
        return type;
    }

    private static int getHumidityConditionCode(List<LinkageCondition> conditions) {
        int type = -1;
        if (!CollectionUtils.isEmpty(conditions)) {
            // Same rules as temperature: several conditions give range, 4 gives under, 3 gives
            // exceed, anything else gives -1.
            if (conditions.size() > 1) {
                return CONDITION_HUM_RANGE;
            }
            int condition = conditions.get(0).getCondition();
            if (condition == 4) {
                return CONDITION_HUM_UNDER;
            } else if (condition == 3) {
                return CONDITION_HUM_EXCEED;
            }
        }
        return type;
    }

    private static int getCo2ConditionCode(List<LinkageCondition > conditions) {
        int type = -1;
        if (!CollectionUtils.isEmpty(conditions)) {
            // CO2 has no range code, so with several conditions only the first one decides.
            int condition = conditions.get(0).getCondition();
            if (condition == 4) {
                return CONDITION_CO2_UNDER;
            } else if (condition == 3) {
                return CONDITION_CO2_EXCEED;
            }
        }
        return type;
    }

    private static int getPmConditionCode(List<LinkageCondition> conditions) {
        int type = -1;
        if (!CollectionUtils.isEmpty(conditions)) {
            // Same rules as temperature and humidity, mapped to the PM2.5 codes.
            if (conditions.size() > 1) {
                return CONDITION_PM_RANGE;
            }
            int condition = conditions.get(0).getCondition();
            if (condition == 4) {
                return CONDITION_PM_UNDER;
            } else if (condition == 3) {
                return CONDITION_PM_EXCEED;
            }
        }
        return type;
    }

    public static int toHumidityCode(int humidity) {
        // Converts a humidity picker position to a percent: 100 - 5 × position, so 8 gives 60.
        // Above 20 gives 0 and a negative position gives 100. For multiples of 5 it is the inverse
        // of getHumidityConditionValue.
        int result = 0;
        //wheelBo 从0 ~ 20  100 / 20 = 5
        if (humidity >= 0) {
            if (humidity > 20) {
                result = 0;
            } else {
                result = 100 - humidity * 5;
            }
        } else {
            result = 100;
        }
        return result;
    }

    public static int getSwitchModeCode(int switchState, int a0Clean) {
        // Table: (0,0) gives 0x65, (0,1) gives 0x0b, (1,0) gives 0x64, (1,1) gives 0x0a; any other
        // pair returns 0.
        int conditionCode = 0;
        if (switchState == 0) {
            if (a0Clean == 0) {
                conditionCode = 0x65;
            } else if (a0Clean == 1) {
                conditionCode = 0x0b;
            }
        } else if (switchState == 1) {
            if (a0Clean == 0) {
                conditionCode = 0x64;
            } else if (a0Clean == 1) {
                conditionCode = 0xa;
            }
        }
        return conditionCode;
    }

    public static int getConditionLabelRes(int conditionCode) {
        int labelRes = R.string.linkage_condition_value_specified;
        // Every path through the switch assigns labelRes, so the initial value is never returned
        // as such. PM_ANY and CO2_ANY map explicitly to the same specified label, and unknown
        // codes get app_name from the com.danale.cloud resources.
        switch (conditionCode) {
            case CONDITION_TEMP_RANGE:
                labelRes = R.string.temp_level3;
                break;
            case CONDITION_TEMP_UNDER:
                labelRes = R.string.temp_level1;
                break;
            case CONDITION_TEMP_EXCEED:
                labelRes = R.string.linkage_condition_temperature_hot;
                break;
            case CONDITION_TEMP_ANY:
                labelRes = R.string.intelligent_scene_temp_condition;
                break;
            case CONDITION_HUM_RANGE:
                labelRes = R.string.hum_level3;
                break;
            case CONDITION_HUM_UNDER:
                labelRes = R.string.hum_level1;
                break;
            case CONDITION_HUM_EXCEED:
                labelRes = R.string.hum_level5;
                break;
            case CONDITION_HUM_ANY:
                labelRes = R.string.intelligent_scene_humidity_condition;
                break;
            case CONDITION_PM_UNDER:
                labelRes = R.string.xinfeng_pm_concentration_1;
                break;
            case CONDITION_PM_RANGE:
                labelRes = R.string.xinfeng_pm_concentration_2;
                break;
            case CONDITION_PM_EXCEED:
                labelRes = R.string.linkage_condition_pm_pollute;
                break;
            case CONDITION_PM_ANY:
                labelRes = R.string.linkage_condition_value_specified;
                break;
            case CONDITION_CO2_UNDER:
                labelRes = R.string.co_levle1;
                break;
            case CONDITION_CO2_EXCEED:
                labelRes = R.string.co_levle4;
                break;
            case CONDITION_CO2_ANY:
                labelRes = R.string.linkage_condition_value_specified;
                break;
            default:
                labelRes = com.danale.cloud.R.string.app_name;
                break;
        }
        return labelRes;
    }
}
