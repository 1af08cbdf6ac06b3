/*
 * Turns loosely typed values, such as parsed JSON fields, into strings and boxed numbers or
 * booleans through toString. The fallback rules differ from method to method, as noted on each.
 */
package com.zenlavex.homemate.util;

public class ObjectParser {

    public static String stringOrDefault(Object value, String default0) {
        if (value != null) {
            // A non-null value is converted with toString; only null gives the default.
            return value.toString();
        } else {
            return default0;
        }
    }

    public static String toStringOrEmpty(Object value) {
        return stringOrDefault(value, "");
    }

    public static Integer integerOrDefault(Object object, Integer default0) {
        Integer intValue = default0;//不直接返回default0,以web接口返回报错
        try {
            if (object != null) {
                // Any parse failure, such as "12a" or "3.5", is swallowed and the default is kept,
                // so integerOrNull("x") returns null.
                intValue = Integer.parseInt(stringOrDefault(object, "0"));
            }
        } catch (Exception e) {

        }
        return intValue;
    }

    public static Integer integerOrZero(Object object) {
        return integerOrDefault(object, 0);
    }

    public static Integer integerOrNull(Object object) {
        return integerOrDefault(object, null);
    }

    public static Float floatOrDefault(Object object, float default0) {
        float floatValue = default0;
        if (object != null) {
            // No catch here, so unparsable text throws NumberFormatException to the caller.
            floatValue = Float.parseFloat(stringOrDefault(object, "0"));
        }
        return floatValue;
    }

    public static Float floatOrZero(Object object) {
        return floatOrDefault(object, 0);
    }

    public static Long longOrDefault(Object object, long default0) {
        long longValue = default0;
        if (object != null) {
            // As with floats, a parse failure propagates rather than falling back.
            longValue = Long.parseLong(toStringOrEmpty(object));
        }
        return longValue;
    }

    public static Long longOrZero(Object object) {
        return longOrDefault(object, 0);
    }

    public static Double doubleOrDefault(Object object, Double default0) {
        Double doubleValue = default0;//不直接返回default0,以web接口返回报错
        try {
            // A null object throws inside the try and is caught, so null gives the default.
            doubleValue = Double.parseDouble(object.toString());
        } catch (Exception e) {

        }
        return doubleValue;
    }

    public static double doubleOrZero(Object object) {
        return doubleOrDefault(object, 0.0);
    }

    public static Boolean booleanOrDefault(Object object, Boolean default0) {
        Boolean booleanValue = default0;//不直接返回default0,以web接口返回报错
        try {
            // Boolean.valueOf is true only for "true" in any letter case; any other non-null text
            // gives false, not the default.
            booleanValue = Boolean.valueOf(object.toString());
        } catch (Exception e) {

        }
        return booleanValue;
    }
}
