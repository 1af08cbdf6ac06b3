/*
 * Converts between maps and JSON-like text. One method builds a single-quoted object string from a
 * HashMap by concatenation; the other parses a JSON object whose keys are integers into a HashMap
 * keyed by Integer.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * map和json数据工具类
 */
public class MapJsonUtils {

    public static String mapToJsonString(HashMap tempMap) {
        // A null or empty map gives null, not "{}".
        if (tempMap == null || tempMap.size() <= 0) return null;
        String jsonStr = "{";
        Set<?> keySet = tempMap.entrySet();
        for (Iterator<?> it = keySet.iterator(); it.hasNext(); ) {
            // Key and value are joined into the string with +, so they render through toString;
            // e.g. {1=a} gives "{'1':'a'}". Quote characters inside them are copied as they are.
            Map.Entry<String, String> m = (Map.Entry<String, String>) it.next();
            jsonStr += "'" + m.getKey() + "':";
            jsonStr += "'" + m.getValue() + "',";
        }
        // Cuts off the trailing comma left by the last entry.
        jsonStr = jsonStr.substring(0, jsonStr.lastIndexOf(",")) + "}";
        return jsonStr;
    }

    /**
     * 把json字符串转为以整数为键的map
     *
     * @param toConvert
     */
    public static HashMap<Integer, String> jsonToIntKeyMap(String toConvert) {
        if (toConvert == null) return null;

        HashMap<Integer, String> keyAndPsw = new HashMap<Integer, String>();
        try {
            JSONObject jsonObject = new JSONObject(toConvert);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                // Every key must parse as an int and every value must be a String, or the whole
                // call returns null. For example, key "01" parses to 1, and the lookup of "1" then
                // throws JSONException.
                Integer key = Integer.parseInt(it.next());
                String value = (String) jsonObject.get(String.valueOf(key));
                keyAndPsw.put(key, value);
            }
            return keyAndPsw;
        } catch (JSONException | NumberFormatException | ClassCastException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }
    }

}
