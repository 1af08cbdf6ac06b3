/*
 * Loads the address asset into one static JSONArray the first time it is needed, then answers
 * province, city and district lists from it. The code expects this layout: an array of one-key
 * objects, each mapping a province name to an array of one-key city objects, each of which maps a
 * city name to an array of district strings. getProvinces also caches the list of names it builds.
 * getCities and getDistricts build a new list on every call and rely on the caller passing
 * positions and names taken from the earlier lists. Any of the three readers can be called first,
 * because each one loads the data lazily, and JSON errors are logged rather than thrown.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址数据工具类
 */
public class AddressDataUtils {

    /**
     * Asset path opened through the application's AssetManager and decoded as UTF-8.
     */
    public static final String ADDR_JSON_FILE = "addr.json";

    /**
     * Shared by all readers and stays null until a parse succeeds, so a failed parse is tried
     * again on the next call.
     */
    private static JSONArray addressArray;
    /**
     * Province names in array order, built once; later calls return this same list object, so a
     * caller that modifies it also changes the cache.
     */
    private static List<String> cachedProvinces;

    /**
     * 加载省市区数据文件、解析成json对象
     *
     * @param context
     * @param file    省市区文件
     * @return json对象
     */
    private static JSONArray parseAssetJson(Context context, String file) {
        // Stays null when the text is not a valid JSON array, for example the "" that
        // readAssetText returns after an IO error.
        JSONArray addrsArray = null;
        try {
            String assetJson = readAssetText(context.getApplicationContext(), file);
            addrsArray = new JSONArray(assetJson);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return addrsArray;
    }

    /**
     * Reads bytes.length before the null check in the four-argument overload, so a null array ends
     * here in NullPointerException instead of IllegalArgumentException.
     */
    public static String decodeBytes(byte[] bytes, String charset) {
        return decodeBytes(bytes, 0, bytes.length, charset);
    }

    /**
     * An unknown charset name falls back to the platform default charset instead of failing. A
     * null or empty charset, or null bytes, throws IllegalArgumentException.
     */
    public static String decodeBytes(byte[] bytes, int off, int len, String charset) {
        if (bytes != null) {
            if (charset != null && charset.length() != 0) {
                try {
                    return new String(bytes, off, len, charset);
                } catch (UnsupportedEncodingException e) {
                    return new String(bytes, off, len);
                }
            } else {
                throw new IllegalArgumentException("charset may not be null or empty");
            }
        } else {
            throw new IllegalArgumentException("Parameter may not be null");
        }
    }

    /**
     * 读取资产文件
     *
     * @param context
     * @param fileName
     */
    private static String readAssetText(Context context, String fileName) {
        // Returned as "" if opening or reading the asset throws IOException.
        String result = "";
        try {
            InputStream in = context.getApplicationContext().getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            result = decodeBytes(buffer, "UTF-8");
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return result;
    }


    /**
     * 读取省市区数据
     *
     * @param context
     */
    public static List<String> getProvinces(Context context) {
        if (addressArray == null) {
            addressArray = parseAssetJson(context, ADDR_JSON_FILE);// 读取省市区数据
        }
        if (cachedProvinces == null) {
            cachedProvinces = new ArrayList<String>();
            // 读取省份名称
            for (int i = 0; i < addressArray.length(); i++) {
                JSONObject n = null;
                try {
                    n = addressArray.getJSONObject(i);// 省份项
                    Iterator<String> it = n.keys();
                    // 省份只有一个项
                    if (it != null && it.hasNext()) {
                        String key = it.next();
                        cachedProvinces.add(key);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger2.getCommDebugLogger().logException(e);
                }
            }
        }
        return cachedProvinces;
    }

    /**
     * 获取城市数据
     */
    public static List<String> getCities(Context context, int provincePos, String provinceName) {
        List<String> cityArray = new ArrayList<String>();
        if (addressArray == null) {
            addressArray = parseAssetJson(context, ADDR_JSON_FILE);// 读取省市区数据
        }

        try {
            // provincePos must index addressArray, and provinceName must be that item's key, e.g.
            // position 0 paired with the first name from getProvinces. A mismatch throws
            // JSONException and the method returns the empty list.
            JSONArray cities = addressArray.getJSONObject(provincePos).getJSONArray(provinceName);
            // 读取城市
            for (int j = 0; j < cities.length(); j++) {
                JSONObject city = cities.getJSONObject(j);// 城市项
                Iterator<String> it = city.keys();
                // 城市只有一个项
                if (it != null && it.hasNext()) {
                    String key = it.next();
                    cityArray.add(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }

        return cityArray;
    }

    /**
     * 获取区域数据
     *
     * @param context
     * @param cityIndex
     * @param cityName
     */
    public static List<String> getDistricts(Context context, int provincePos, int cityIndex, String provinceName,
                                            String cityName) {
        List<String> districtArray = new ArrayList<String>();
        if (addressArray == null) {
            addressArray = parseAssetJson(context, ADDR_JSON_FILE);// 读取省市区数据
        }

        try {
            // Walks province, then city, then district. cityIndex and cityName must come from
            // getCities for the same province.
            JSONArray cities = addressArray.getJSONObject(provincePos).getJSONArray(provinceName);// 城市数组
            JSONObject item = cities.getJSONObject(cityIndex); // 根据索引获取城市对象
            JSONArray districtJSONArray = item.getJSONArray(cityName);// 区域数组
            for (int bb = 0; bb < districtJSONArray.length(); bb++) {
                // Districts are plain strings, while provinces and cities are object keys.
                String district = districtJSONArray.getString(bb);
                districtArray.add(district);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }

        return districtArray;
    }
}
