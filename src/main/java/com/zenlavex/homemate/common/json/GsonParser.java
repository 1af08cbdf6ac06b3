/*
 * Implements the JsonParser2 operations on top of Gson. It uses one Gson instance, built on first
 * use with IntTypeAdapter registered for both Integer and int. Every parse method catches only
 * JsonSyntaxException, reports the input text and the target type to the echo logger, and returns
 * null. fromJsonList builds on fromJsonArray and turns that null into an empty list. The nested
 * DateSerializer and DateDeserializer exchange Date values as epoch milliseconds for a separately
 * built Gson.
 */
package com.zenlavex.homemate.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.zenlavex.homemate.common.log.Logger2;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GsonParser extends JsonParser2 {
    /**
     * Built by the first getGson call and reused after that. Read it only through getGson, because
     * it stays null until then.
     */
    private Gson gson;

    @Override
    public String toJson2(Object object) {
        // Output goes through the same Gson, so Integer and int values pass through IntTypeAdapter
        // when writing as well as when reading.
        return getGson().toJson(object);
    }

    @Override
    public <T> T fromJson2(String jsonStr, Class<T> clazz) {
        // A syntax error also yields null, so callers cannot tell a malformed input apart from
        // JSON that itself decodes to null.
        T t = null;
        try {
            t = getGson().fromJson(jsonStr, clazz);
        } catch (JsonSyntaxException e) {
            // The whole input text goes into the log line, so a large payload produces an equally
            // large log entry.
            Logger2.getEchoLogger().logError("parse json \"" + jsonStr + "\" to " + clazz.getSimpleName()
                    + " causes wrong:" + e.getMessage());
        }
        return t;
    }

    @Override
    public <T> T fromJsonType(String jsonStr, Type type) {
        T t = null;
        try {
            // A Type can describe generic targets, such as a List of some element class, which a
            // Class object cannot. The result is cast to T without a check.
            t = getGson().fromJson(jsonStr, type);
        } catch (JsonSyntaxException e) {
            Logger2.getEchoLogger().logError("parse json \"" + jsonStr + "\" to " + type.toString()
                    + " causes wrong:" + e.getMessage());
        }
        return t;
    }

    @Override
    public <T> T fromJsonBytes(byte[] jsonStr, Class<T> clazz) {
        T t = null;
        try {
            // new String(bytes) decodes with the platform default charset, so non-ASCII text
            // survives only if the bytes use that encoding.
            t = getGson().fromJson(new String(jsonStr), clazz);
        } catch (JsonSyntaxException e) {
            Logger2.getEchoLogger().logError("parse json \"" + new String(jsonStr) + "\" to " + clazz.getSimpleName()
                    + " causes wrong:" + e.getMessage());
        }
        return t;
    }

    @Override
    public <T> T[] fromJsonArray(String json, Class<T[]> clazz) {
        try {
            // Reads a JSON array into the given array class. For example, Foo[].class with a
            // two-element JSON array gives a Foo[] of length 2.
            return getGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Logger2.getEchoLogger().logError("parse json \"" + json + "\" to " + clazz.getSimpleName()
                    + " causes wrong:" + e.getMessage());
            return null;
        }
    }

    @Override
    public <T> List<T> fromJsonList(String json, Class<T[]> clazz) {
        T[] arr = fromJsonArray(json, clazz);
        // A failure gives an immutable empty list. A success gives Arrays.asList, a fixed-size
        // view backed by the array. In both cases callers cannot add or remove elements.
        return arr == null ? Collections.<T>emptyList() : Arrays.asList(arr);
    }


    private Gson getGson() {
        // Boxed and primitive int each get their own registration because Gson looks adapters up
        // by exact type.
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntTypeAdapter())
                    .registerTypeAdapter(int.class, new IntTypeAdapter())
                    .create();
        }
        return gson;
    }


    /**
     * Builds a new Gson on every call; nothing here caches it. Date values go through the two
     * adapter classes below, which use epoch milliseconds.
     */
    private Gson createDateGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateSerializer())
                .setDateFormat(DateFormat.LONG);

        builder.registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat(DateFormat.LONG);

        return builder.create();
    }

    private static final class DateDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return parseDate(json, typeOfT, context);
        }

        public Date parseDate(JsonElement json, Type type,
                              JsonDeserializationContext context) throws JsonParseException {
            // Expects a JSON number of milliseconds since the epoch; for example, 0 becomes
            // 1970-01-01T00:00:00Z. A non-primitive element makes getAsJsonPrimitive throw
            // IllegalStateException. A non-numeric string fails in getAsLong.
            Date date = new Date(json.getAsJsonPrimitive().getAsLong());
            return date;
        }
    }

    private static final class DateSerializer implements JsonSerializer {

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            // The raw JsonSerializer interface passes an Object, so this cast holds only while the
            // serializer is registered for Date alone.
            return serializeDate((Date) src, typeOfSrc, context);
        }

        public JsonElement serializeDate(Date src, Type type, JsonSerializationContext context) {
            // Writes getTime() as a bare JSON number, the same millisecond form that parseDate
            // reads back, so a round trip keeps the exact instant.
            return new JsonPrimitive(src.getTime());
        }
    }
}
