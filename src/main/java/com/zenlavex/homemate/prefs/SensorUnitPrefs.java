/*
 * Stores one app-wide sensor unit choice through SharedPrefsCache and compares it, ignoring case,
 * with a given unit.
 */
package com.zenlavex.homemate.prefs;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;

public class SensorUnitPrefs extends SharedPrefsCache {
    public static final String SENSOR_UNIT_KEY = "sensor_unit";

    public static void setSensorUnit(String sensorUnit) {
        putString(getCacheKey(SENSOR_UNIT_KEY), sensorUnit);
    }

    public static String getSensorUnit(String defSensorUnit) {
        return getStringWithDefault(getCacheKey(SENSOR_UNIT_KEY), defSensorUnit);
    }

    public static boolean matchesSensorUnit(String defSensorUnit, String sensorUnit) {
        String selectedSensorUnit = getSensorUnit(defSensorUnit);
        // A stored "C" matches "c"; with nothing stored, the default passed in is compared
        // instead.
        return selectedSensorUnit.equalsIgnoreCase(sensorUnit);
    }

}
