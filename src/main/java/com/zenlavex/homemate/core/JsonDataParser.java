/*
 * Turns each JSON array of the app info and device library tables into a list of beans through one
 * shared helper; every public method only picks the bean class. A null array gives an empty list,
 * and rows keep their array order.
 */
package com.zenlavex.homemate.core;

import com.google.gson.JsonParseException;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppServiceLanguage;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.GsonProvider;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 HTTP 接口返回的 APP 信息表与设备基础库表。Field names of the beans are the JSON keys; a
 * row that does not parse is left out.
 */
public class JsonDataParser {

    /**
     * Each entry is written back to JSON text and read by the shared Gson, so the bean's field
     * names and types decide what is kept.
     */
    private static <T> List<T> parseList(JSONArray jsonArray, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // opt returns null only for a missing index. A JSON null entry comes back as
            // JSONObject.NULL, whose text "null" Gson reads as null, so the t != null check below
            // skips it.
            Object item = jsonArray.opt(i);
            if (item == null) {
                continue;
            }
            try {
                T t = GsonProvider.getInstance().getGson().fromJson(item.toString(), clazz);
                if (t != null) {
                    list.add(t);
                }
            } catch (JsonParseException e) {
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        return list;
    }

    /**
     * Each method below delegates to parseList with its bean class; adding a table takes one more
     * method of this shape.
     */
    public static List<AppSetting> parseAppSettings(JSONArray jsonArray) {
        return parseList(jsonArray, AppSetting.class);
    }

    public static List<AppSettingLanguage> parseAppSettingLanguages(JSONArray jsonArray) {
        return parseList(jsonArray, AppSettingLanguage.class);
    }

    public static List<AppNaviTab> parseAppNaviTabs(JSONArray jsonArray) {
        return parseList(jsonArray, AppNaviTab.class);
    }

    public static List<AppNaviTabLanguage> parseAppNaviTabLanguages(JSONArray jsonArray) {
        return parseList(jsonArray, AppNaviTabLanguage.class);
    }

    public static List<AppProductType> parseAppProductTypes(JSONArray jsonArray) {
        return parseList(jsonArray, AppProductType.class);
    }

    public static List<AppProductTypeLanguage> parseAppProductTypeLanguages(JSONArray jsonArray) {
        return parseList(jsonArray, AppProductTypeLanguage.class);
    }

    public static List<AppMyCenter> parseAppMyCenters(JSONArray jsonArray) {
        return parseList(jsonArray, AppMyCenter.class);
    }

    public static List<AppMyCenterLanguage> parseAppMyCenterLanguages(JSONArray jsonArray) {
        return parseList(jsonArray, AppMyCenterLanguage.class);
    }

    public static List<AppService> parseAppServices(JSONArray jsonArray) {
        return parseList(jsonArray, AppService.class);
    }

    public static List<AppServiceLanguage> parseAppServiceLanguages(JSONArray jsonArray) {
        return parseList(jsonArray, AppServiceLanguage.class);
    }

    public static List<DeviceDesc> parseDeviceDescs(JSONArray jsonArray) {
        return parseList(jsonArray, DeviceDesc.class);
    }

    public static List<DeviceLanguage> parseDeviceLanguages(JSONArray jsonArray) {
        return parseList(jsonArray, DeviceLanguage.class);
    }

    public static List<QRCode> parseQRCodes(JSONArray jsonArray) {
        return parseList(jsonArray, QRCode.class);
    }
}
