/*
 * Turns CO and formaldehyde readings into level labels and colors, computes four-tick chart axes
 * from lists of averaged values, and pads hourly history to a full 24 hours. The sensor type given
 * to the constructor picks the thresholds, fields and scale each method uses: 1 is CO and 2 is
 * formaldehyde, and the max and min scans also read temperature (3), humidity (4) and type 9
 * values. updateBounds must run for a tag before getBoundsRange or getBoundsText read that tag,
 * since those only copy from the public bounds arrays; until then they read zeros. An alarm
 * counter kept in shared preferences persists across instances.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Concentration.AvgConcentrationHour;
import com.zenlavex.homemate.bo.Concentration.BaseAvgConcentration;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.util.SensorLevelHelper;
import com.smarthome.gynoid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 一氧化碳、甲醛等传感器的等级文字与图表刻度辅助类
 */

public class CoFormalinLevelHelper {

    /**
     * Used both as the preferences file name and as the integer key inside that file.
     */
    private static final String ARM_COUNT_KEY = "armCount";
    private Context context;
    /**
     * Chooses thresholds, fields and scaling in every method below. It is fixed at construction,
     * so a caller that changes type must build a new helper.
     */
    private int sensorType;

    /**
     * Four independent axis slots, selected by a tag from 0 to 3. Each slot holds four evenly
     * spaced ticks from 0 up to the top value and stays all zero until updateBounds fills it.
     */
    public float[] bounds0 = new float[]{0, 0, 0, 0};
    public float[] bounds1 = new float[]{0, 0, 0, 0};
    public float[] bounds2 = new float[]{0, 0, 0, 0};
    public float[] bounds3 = new float[]{0, 0, 0, 0};

    public CoFormalinLevelHelper(Context context, int type) {
        this.context = context;
        sensorType = type;
    }

    /**
     * Counts alarms in shared preferences and reports whether three have already been counted. For
     * example, starting from 0, three calls with isArm false store 1, 2 and 3 and each returns
     * false; the fourth call sees 3 and returns true without writing.
     */
    public boolean isArmLimitReached(boolean isArm) {
        SharedPreferences sharePre = context.getSharedPreferences(ARM_COUNT_KEY, Context.MODE_PRIVATE);
        int count = sharePre.getInt(ARM_COUNT_KEY, 0);
        // Once the count reaches 3 nothing in this class lowers it, so every later call returns
        // true whatever isArm is.
        if (count >= 3) {
            return true;
        } else {
            // Only a call with isArm false increments the count. A caller that passes its view's
            // current alarm flag therefore counts an alarm once, when it changes from off to on,
            // and not on every repeated alarmed report.
            if (!isArm) {
                SharedPreferences.Editor editor = sharePre.edit();
                editor.putInt(ARM_COUNT_KEY, count + 1);
                // commit writes synchronously, so the next call already reads the incremented
                // value.
                editor.commit();
            }
        }
        return false;
    }

    /**
     * Deletes the device's push messages within the given family and all of its stored sensor
     * events, both matched by the device uid. A null device throws at the first getUid call,
     * before anything is deleted.
     */
    public void clearSensorRecords(String familyId, Device devcie) {
        new MessagePushDao().deleteByFamilyUid(familyId, devcie.getUid());
        new SensorEventDao().deleteByUid(devcie.getUid());
    }


    /**
     * 小时可能有缺失，需要填充满24小时
     *
     * @param list 补充的小时数据 min、max、avg都为null
     */
    public void fillMissingHours(List<SensorHourData> list) {
        // Lists of any other size, and null, are returned untouched. Index 23 is read as the
        // newest entry.
        if (list != null && list.size() == 24) {
            //处理缺掉的小时
            String lastTime = list.get(23).getTime();
            Date date = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // If parsing fails, date stays null and the gap is measured from timestamp 0. The
                // gap then exceeds 24 hours, so the list ends up holding only placeholder hours.
                date = sdf.parse(lastTime);
            } catch (ParseException e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
            long lastTimestamp = date != null ? date.getTime() : 0;
            long currentTimestamp = System.currentTimeMillis();
            long between = currentTimestamp - lastTimestamp;
            // When the last entry is at or after the current time, the list is emptied instead of
            // padded.
            if (between > 0) {
                // Whole hours from the last entry's hour to the current hour.
                int between2hour = (int) ((hourStart(currentTimestamp) - hourStart(lastTimestamp)) / 3600000L);//小时空隙
                for (int i = 0; i < between2hour; i++) {
                    SensorHourData sensorHourData = new SensorHourData();
                    // With a gap of 3 the appended times are now-2h, now-1h and now, each
                    // truncated to the hour.
                    long timestamp = currentTimestamp - (between2hour - 1 - i) * 3600000L;
                    sensorHourData.setTime(formatHourTime(timestamp));
                    sensorHourData.setAverage(null);
                    sensorHourData.setMax(null);
                    sensorHourData.setMin(null);
                    list.add(sensorHourData);
                }
                // After appending, size is 24 plus the gap. Keeping indices from the gap onward
                // drops the oldest entries, so the list is back to 24 and ends at the current
                // hour. With a gap of 24 or more, every original entry is dropped.
                int size = list.size();
                List<SensorHourData> tempList = new ArrayList<SensorHourData>();
                for (int i = between2hour; i < size; i++) {//删除前between2hour的数据
                    tempList.add(list.get(i));
                }
                list.clear();
                list.addAll(tempList);
            } else {
                list.clear();
            }
        }
    }

    /**
     * Uses the same pattern the parse above expects, so appended times can be read back by a later
     * call.
     */
    private String formatHourTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(hourStart(timestamp));
    }

    /**
     * Truncates to the start of the hour in the device's default time zone; with a timestamp of
     * 14:37:12.500 it returns 14:00:00.000.
     */
    private long hourStart(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * Picks one of four labels and one of four colors by threshold. CO uses 30, 50 and 100;
     * formaldehyde uses 0.04, 0.08 and 0.12. For example, formaldehyde 0.05 is at least 0.04 and
     * below 0.08, so it gets the second label and second color. Each lower bound is inclusive.
     */
    public void showLevelText(TextView levelTextTv, float value) {
        String levelText;
        int backgroundColor = Color.parseColor("#48bb44");
        if (sensorType == 1) {
            String level1 = context.getString(R.string.co_levle1);
            String level2 = context.getString(R.string.co_levle2);
            String level3 = context.getString(R.string.co_levle3);
            String level4 = context.getString(R.string.co_levle4);
            if (value < 30) {
                levelText = level1;
                backgroundColor = Color.parseColor("#48bb44");
            } else if (value >= 30 && value < 50) {
                levelText = level2;
                backgroundColor = Color.parseColor("#fe9f3a");
            } else if (value >= 50 && value < 100) {
                levelText = level3;
                backgroundColor = Color.parseColor("#f4793a");
            } else {
                levelText = level4;
                backgroundColor = Color.parseColor("#f55a49");
            }
            levelTextTv.setVisibility(View.VISIBLE);
            levelTextTv.setText(levelText);
        } else if (sensorType == 2) {
            String level1 = context.getString(R.string.formalin_levle1);
            String level2 = context.getString(R.string.formalin_levle2);
            String level3 = context.getString(R.string.formalin_levle3);
            String level4 = context.getString(R.string.formalin_levle4);
            if (value < 0.04d) {
                levelText = level1;
                backgroundColor = Color.parseColor("#48bb44");
            } else if (value >= 0.04d && value < 0.08d) {
                levelText = level2;
                backgroundColor = Color.parseColor("#fe9f3a");
            } else if (value >= 0.08d && value < 0.12d) {
                levelText = level3;
                backgroundColor = Color.parseColor("#f4793a");
            } else {
                levelText = level4;
                backgroundColor = Color.parseColor("#f55a49");
            }
            levelTextTv.setVisibility(View.VISIBLE);
            levelTextTv.setText(levelText);
        }
        // Runs for every sensor type: types other than 1 and 2 leave the text and visibility as
        // they were but still receive the first color. The view's background must be a
        // GradientDrawable, or the cast throws.
        GradientDrawable backgroundGradientDrawable = (GradientDrawable) levelTextTv.getBackground();
        backgroundGradientDrawable.setColor(backgroundColor);
    }

    /**
     * Sets the axis slot for this tag from the list's largest value, rounded up to a step of 300
     * hundredths (or 3 hundredths for formaldehyde). For example, with CO max 412: 100 × 412.5 =
     * 41250, rounded up to 41400, margin 13800, giving ticks 0, 138, 276 and 414. A null list
     * leaves every slot unchanged.
     */
    public void updateBounds(List<? extends BaseAvgConcentration> list, int tag) {
        if (list == null) return;
        // Works in hundredths as an integer. The added half unit (0.005 for formaldehyde, 0.5
        // otherwise) nudges the value before truncation by the cast.
        int maxValue = (int) (100 * (getMaxValue(list) + ((sensorType == 2) ? 0.005f : 0.5f)));
        int segment = 300;
        if (sensorType == 2) {
            segment = 3;
        }
        // Rounds up to the next multiple of the segment. A formaldehyde max of 0.07 gives 7, so 2
        // is added to reach 9.
        int remain_max = (maxValue + 0) % segment;
        if (remain_max != 0) {
            maxValue += segment - remain_max;
        }
        // If the rounding lands on 0, a default top is used so the axis does not collapse. For
        // example, an empty formaldehyde list yields 0 because 100 × 0.005 truncates to 0. The
        // default is 300 for types 1, 3 and 4 and 3 otherwise.
        if (maxValue == 0 && maxValue == 0) {
            if (sensorType == 1) {
                maxValue = 300;
            } else if (sensorType == 2) {
                maxValue = 3;
            } else if (sensorType == 4 || sensorType == 3) {
                maxValue = segment;
            } else {
                maxValue = 3;
            }
        }
        // maxValue is a multiple of 3 in every path above, so this division is exact; 9 gives a
        // margin of 3 and ticks of 0, 0.03, 0.06 and 0.09.
        int margin = (maxValue - 0) / 3;
        // A tag outside 0 to 3 changes no slot.
        if (tag == 0) {
            bounds0[0] = (0) / 100f;
            bounds0[1] = (0 + margin) / 100f;
            bounds0[2] = (0 + margin * 2) / 100f;
            bounds0[3] = (0 + margin * 3) / 100f;
        } else if (tag == 1) {
            bounds1[0] = (0) / 100f;
            bounds1[1] = (0 + margin) / 100f;
            bounds1[2] = (0 + margin * 2) / 100f;
            bounds1[3] = (0 + margin * 3) / 100f;
        } else if (tag == 2) {
            bounds2[0] = (0) / 100f;
            bounds2[1] = (0 + margin) / 100f;
            bounds2[2] = (0 + margin * 2) / 100f;
            bounds2[3] = (0 + margin * 3) / 100f;
        } else if (tag == 3) {
            bounds3[0] = (0) / 100f;
            bounds3[1] = (0 + margin) / 100f;
            bounds3[2] = (0 + margin * 2) / 100f;
            bounds3[3] = (0 + margin * 3) / 100f;
        }
    }

    /**
     * Returns the top tick first and the bottom tick second. A tag outside 0 to 3 gives {0, 0}.
     */
    public float[] getBoundsRange(int tag) {
        float[] range = new float[2];
        if (tag == 0) {
            range[0] = bounds0[3];
            range[1] = bounds0[0];
        } else if (tag == 1) {
            range[0] = bounds1[3];
            range[1] = bounds1[0];
        } else if (tag == 2) {
            range[0] = bounds2[3];
            range[1] = bounds2[0];
        } else if (tag == 3) {
            range[0] = bounds3[3];
            range[1] = bounds3[0];
        }
        return range;
    }

    /**
     * Scans the list with the field and scale chosen by the sensor type. Formaldehyde is divided
     * by 100 and temperature by 10. For temperature and humidity, hourly entries use their average
     * and other entries use their maximum. Type 9 reads only hourly entries, and any other
     * combination counts as 0.
     */
    private float getMaxValue(List<? extends BaseAvgConcentration> list) {
        // Float.MIN_VALUE is the smallest positive float, not the most negative one. An empty
        // list, or one whose values are all negative, returns that tiny positive number.
        float maxValue = Float.MIN_VALUE;
        if (list != null) {
            for (int i = 0, len = list.size(); i < len; i++) {
                float value = 0;
                BaseAvgConcentration baseAvgConcentration = list.get(i);
                if (sensorType == 1) {
                    value = baseAvgConcentration.getAvgCO();
                } else if (sensorType == 2) {
                    value = baseAvgConcentration.getAvgHCHO() / 100f;
                } else if (sensorType == 3) {
                    if (baseAvgConcentration instanceof AvgConcentrationHour) {
                        value = baseAvgConcentration.getAvgTemp() / 10f;
                    } else {
                        value = baseAvgConcentration.getMaxTemp() / 10f;
                    }
                } else if (sensorType == 4) {
                    if (baseAvgConcentration instanceof AvgConcentrationHour) {
                        value = baseAvgConcentration.getAvgHumidity();
                    } else {
                        value = baseAvgConcentration.getMaxHumidity();
                    }
                } else if (sensorType == 9) {
                    if (baseAvgConcentration instanceof AvgConcentrationHour) {
                        value = baseAvgConcentration.getAvgDistributionBox();
                    }
                }
                // Equal or larger values replace the running maximum; NaN also replaces it, since
                // every comparison with NaN is false.
                if (!(maxValue > value)) {
                    maxValue = value;
                }
            }
        }
        return maxValue;
    }

    /**
     * Mirrors getMaxValue but skips entries whose isNull is true and uses minimum fields for
     * non-hourly temperature and humidity. It returns Float.MAX_VALUE when no entry is counted.
     */
    private float getMinValue(List<? extends BaseAvgConcentration> list) {
        float minValue = Float.MAX_VALUE;
        if (list != null) {
            for (int i = 0, len = list.size(); i < len; i++) {
                float value = 0;
                BaseAvgConcentration baseAvgConcentration = list.get(i);
                if (baseAvgConcentration.isNull()) continue;
                if (sensorType == 1) {
                    value = baseAvgConcentration.getAvgCO();
                } else if (sensorType == 2) {
                    value = baseAvgConcentration.getAvgHCHO() / 100f;
                } else if (sensorType == 3) {
                    if (baseAvgConcentration instanceof AvgConcentrationHour) {
                        value = baseAvgConcentration.getAvgTemp() / 10f;
                    } else {
                        value = baseAvgConcentration.getMinTemp() / 10f;
                    }
                } else if (sensorType == 4) {
                    if (baseAvgConcentration instanceof AvgConcentrationHour) {
                        value = baseAvgConcentration.getAvgHumidity();
                    } else {
                        value = baseAvgConcentration.getMinHumidity();
                    }
                } else if (sensorType == 9) {
                    if (baseAvgConcentration instanceof AvgConcentrationHour) {
                        value = baseAvgConcentration.getAvgDistributionBox();
                    }
                }
                if (minValue < value) {
                    minValue = minValue;
                } else {
                    minValue = value;
                }
            }
        }
        return minValue;
    }

    /**
     * Bands are below 10, 10 to 17, 18 to 27, 28 to 36 inclusive, and above 36.
     */
    public String getTempLevelText(int value) {
        String level1 = context.getString(R.string.temp_level1);
        String level2 = context.getString(R.string.temp_level2);
        String level3 = context.getString(R.string.temp_level3);
        String level4 = context.getString(R.string.temp_level4);
        String level5 = context.getString(R.string.temp_level5);
        if (value < 10) {
            return level1;
        } else if (value >= 10 && value < 18) {
            return level2;
        } else if (value >= 18 && value < 28) {
            return level3;
        } else if (value >= 28 && value <= 36) {
            return level4;
        } else {
            return level5;
        }
    }

    /**
     * Bands are below 20, 20 to 39, 40 to 69, 70 to 80 inclusive, and above 80.
     */
    public String getHumidityLevelText(int value) {
        String level1 = context.getString(R.string.hum_level1);
        String level2 = context.getString(R.string.hum_level2);
        String level3 = context.getString(R.string.hum_level3);
        String level4 = context.getString(R.string.hum_level4);
        String level5 = context.getString(R.string.hum_level5);
        if (value < 20) {
            return level1;
        } else if (value >= 20 && value < 40) {
            return level2;
        } else if (value >= 40 && value < 70) {
            return level3;
        } else if (value >= 70 && value <= 80) {
            return level4;
        } else {
            return level5;
        }
    }

    /**
     * Returns the slot's four ticks formatted, top value first. A tag outside 0 to 3 formats four
     * zeros.
     */
    public List<String> getBoundsText(int tag) {
        List<String> bounds = new ArrayList<String>();
        float[] array = (new float[4]);
        if (tag == 0) {
            array = bounds0;
        } else if (tag == 1) {
            array = bounds1;
        } else if (tag == 2) {
            array = bounds2;
        } else if (tag == 3) {
            array = bounds3;
        }
        for (int i = array.length - 1; i >= 0; i--) {//YValue
            float value = array[i];
            bounds.add(SensorLevelHelper.formatDecimal(String.valueOf(value)));
        }
        return bounds;
    }

    /**
     * Types 1 to 4 pass through unchanged; any other value, including 9, maps to 2.
     */
    public int normalizeSensorType(int type) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 2;
        }
    }

}
