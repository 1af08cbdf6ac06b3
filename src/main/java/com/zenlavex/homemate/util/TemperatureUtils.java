/*
 * Decodes temperatures and a flag packed into the integer value fields of device statuses and
 * actions, and builds the labels for the selectable range. A null status or action yields 0 from
 * each decoder.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 温度计算
 */
public class TemperatureUtils {
    /**
     * Bounds of the label list; MIN_TEMP is also the offset added to the decoded 5-bit set
     * temperature.
     */
    public final static int MIN_TEMP = 10;
    public final static int MAX_TEMP = 30;

    public static int getTemperatureFromStatus( DeviceStatus deviceStatus) {
        int temperature = 0;
        if (deviceStatus != null) {
            temperature = getTemperatureFromValue(deviceStatus.getValue2());
        }
        return temperature;
    }

    public static int getTemperatureFromAction(Action action) {
        int temperatureSet = 0;
        if (action != null) {
            temperatureSet = getTemperatureFromValue(action.getValue2());
        }
        return temperatureSet;
    }

    public static int getCurrentTempFromStatus(DeviceStatus deviceStatus) {
        int currentTemp = 0;
        if (deviceStatus != null) {
            int value2 = deviceStatus.getValue2();
            // Keeps bits 8 to 15 and shifts them down, for example value2 0x1A05 gives 0x1A00 and
            // then 26.
            currentTemp = value2 & 0xff00;
            Logger2.getDeviceLogger().logDebug("value2="+value2+" currentTemp="+currentTemp);
            currentTemp = currentTemp >> 8;
        }
        return currentTemp;
    }

    public static int getCurrentTempFromAction(Action action) {
        int tempCurrent = 0;
        if (action != null) {
            tempCurrent = action.getValue2() & 0xff00;
            tempCurrent = tempCurrent >> 8;
        }
        return tempCurrent;
    }

    public static int getFlagFromAction(Action action) {
        int flag = 0;
        if (action != null) {
            // Masks bit 3, so the result is 0 or 8, not 0 or 1.
            flag = (action.getValue1() & 0x08);
        }
        return flag;
    }

    public static List<String> getTemperatureUnits(Context context){
        String temperatureUnit=context.getResources().getString(R.string.conditioner_temperature_unit);
        List<String> temperatureUnits=new ArrayList<>();
        temperatureUnits.clear();
        // Produces 21 labels, one for each whole degree from 10 to 30 inclusive, each with the
        // unit string appended.
        for (int temp=MIN_TEMP;temp<=MAX_TEMP ;temp++) {
            temperatureUnits.add(temp +temperatureUnit);
        }
        return temperatureUnits;
    }

    public static int getTemperatureFromValue(int value) {
        // Uses the low 5 bits plus 10, so results range from 10 to 41; for example value 0x0C
        // gives 12 + 10 = 22.
        return (value & 0x1f) + MIN_TEMP;
    }
}
