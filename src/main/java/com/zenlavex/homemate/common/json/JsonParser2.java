/*
 * Declares the JSON conversions the app uses and keeps one process-wide implementation behind
 * static accessors. getInstance creates a GsonParser on first use. createInstance always replaces
 * the current implementation with a new GsonParser. setInstance installs whatever implementation
 * it is given.
 */
package com.zenlavex.homemate.common.json;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonParser2 {
    /**
     * Shared by all three static accessors. While it is null, the next getInstance call builds a
     * GsonParser.
     */
    private static JsonParser2 instance = null;

    public abstract String toJson2(Object src);

    public abstract <T> T fromJson2(String jsonStr, Class<T> clazz);

    public abstract <T> T fromJsonType(String jsonStr, Type type);

    public abstract <T> T fromJsonBytes(byte[] jsonArray, Class<T> clazz);

    public abstract <T> T[] fromJsonArray(String json, Class<T[]> clazz);

    public abstract <T> List<T> fromJsonList(String json, Class<T[]> clazz);

    public static JsonParser2 setInstance(JsonParser2 jsonParser2) {
        instance = jsonParser2;
        return instance;
    }

    public static JsonParser2 createInstance() {
        instance = new GsonParser();
        return instance;
    }

    public static JsonParser2 getInstance() {
        if (instance == null) {
            instance = new GsonParser();
        }
        return instance;
    }

}
