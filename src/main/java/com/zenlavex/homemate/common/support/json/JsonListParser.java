/*
 * Wraps Gson to turn the text of a JSON array into a new mutable list.
 */
package com.zenlavex.homemate.common.support.json;

import com.zenlavex.homemate.common.support.GsonProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 把 JSON 数组文本解析成对象列表。
 */
public class JsonListParser {

    private static final JsonListParser INSTANCE = new JsonListParser();

    public static JsonListParser getInstance() {
        return INSTANCE;
    }

    /**
     * An empty or unparsable text gives an empty list.
     */
    public <T> List<T> parseArray(String json, Class<T[]> clazz) {
        // clazz is an array class such as String[].class. Malformed or wrongly shaped text throws
        // inside Gson and leaves the list empty, never partly filled; the text null makes Gson
        // return null, which also gives an empty list.
        List<T> list = new ArrayList<>();
        if (json == null || json.length() == 0) {
            return list;
        }
        try {
            T[] array = GsonProvider.getInstance().getGson().fromJson(json, clazz);
            if (array != null) {
                list.addAll(Arrays.asList(array));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }
}
