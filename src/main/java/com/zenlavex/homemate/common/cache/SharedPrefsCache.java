/*
 * Static helpers that read and write Android SharedPreferences, mostly in one shared default file
 * named by DEFAULT_SPF_NAME, with a few calls that take any file name. Every preferences call goes
 * through the static context set by setContext; until it is set, writes return false, reads return
 * the caller's default (or null for the prefix query), and removals do nothing. The string, int,
 * long and float put methods use commit and return its result, while putBoolean, removeKey and
 * removeKeysByPrefix use apply and return before the disk write ends. getAppUuid creates and
 * stores a random id on first use, and buildCacheKey prefixes keys with CACHE_KEY_PREFIX.
 */
package com.zenlavex.homemate.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * SharedPreferences Manager
 */
public class SharedPrefsCache {
    /**
     * 获取APP Uuid
     */
    private static final String APP_UUID = "appUUID";

    /**
     * Appended to the random UUID in getAppUuid, so every stored app id ends with this package
     * name.
     */
    private static final String PACKAGE_NAME = "com.zenlavex.homemate";

    /**
     * 通用key
     */
    public static final String DEFAULT_SPF_NAME = "Constant.SPF_NAME";

    /**
     * 是否适配旧数据
     */
    public static final String IS_ADAPT_OLD_DATA = "isAdaptOldData";

    /**
     * 缓存相关的key
     */
    public final static String CACHE_KEY_PREFIX = "HOMEMATE_CACHE_";


    /**
     * 使用前请设置Context
     */
    public static void setContext(Context context) {
        // Must be called before any other preferences call; until then every read silently returns
        // its default and every write reports false.
        SharedPrefsCache.context = context;
    }

    /**
     * Shared by all static methods, so one call to setContext serves the whole process.
     */
    protected static Context context;

    /**
     * 获取appUuid，不存在时生成并保存
     */
    public static String getAppUuid() {
        // Null here means either the key was never stored or no context is set.
        String appUuid = getString2(APP_UUID);
        // The empty check covers a missing value and a stored empty string alike, and both lead to
        // a new id being generated.
        if (TextUtils.isEmpty(appUuid)) {
            // 随机UUID加包名
            appUuid = UUID.randomUUID().toString();
            appUuid += PACKAGE_NAME;
            // The putString result is ignored; if no context is set the store fails, so each call
            // generates and returns a different id.
            putString(APP_UUID, appUuid);
        }
        return appUuid;
    }

    public static boolean putString(String key, String value) {
        if (context == null) {
            return false;
        }
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes to disk on the calling thread and returns true only when the write
        // succeeded.
        return editor.commit();
    }

    /**
     * 放到指定的文件中，当键已存在时，将替换之前的数据
     */
    public static boolean putStringInFile(String fileName, String key, String value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // An existing value under the same key is replaced in the same commit.
        return editor.commit();
    }

    /**
     * 从指定文件中获取缓存数据，如果未找到，则返回默认值
     */
    public static String getStringInFile(String fileName, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException when the key holds a non-string value; this
        // method does not catch it.
        return sp.getString(key, defValue);
    }

    /**
     * 从通用文件中移除指定的数据
     */
    public static void removeDefaultKey(String key) {
        removeKey(DEFAULT_SPF_NAME, key);
    }

    /**
     * 从制定文件中移除指定的数据
     *
     * @param fileName 缓存文件名称，如defulat name=“Constant.SPF_NAME”
     */
    public static void removeKey(String fileName, String key) {
        if (context == null) {
            return;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            // apply queues the disk write in the background, so the removal is visible to reads at
            // once but may not be on disk yet.
            editor.apply();
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal that the removal did not happen.
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 获取通用缓存文件中所有包含指定前缀的key-value
     */
    public static Map<String, Object> getDefaultEntriesByPrefix(String prefix) {
        return getEntriesByPrefix(DEFAULT_SPF_NAME, prefix);
    }

    /**
     * 获取缓存文件中所有包含指定前缀的key-value
     */
    public static Map<String, Object> getEntriesByPrefix(String fileName, String prefix) {
        if (context == null) {
            // Null is returned only when no context is set; when nothing matches, the result is an
            // empty map instead, so callers must check for both.
            return null;
        }

        Map<String, Object> result = new HashMap<String, Object>();
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // getAll returns a snapshot of the file, which is only read here, never modified.
            Map<String, ?> entrys = sp.getAll();
            for (Map.Entry entry : entrys.entrySet()) {
                String key = (String) entry.getKey();
                // Prefix matching is case-sensitive: with prefix "HOMEMATE_CACHE_", the key
                // "HOMEMATE_CACHE_rooms" is kept and "rooms" is not. A null prefix throws inside
                // the try and is logged.
                if (!TextUtils.isEmpty(key) && key.startsWith(prefix)) {
                    result.put(key, entry.getValue());
                }
            }
            // Logs every matched value at debug level.
            Logger2.getCommLogger().logDebug((Object) ("本地[" + fileName + "]所有key包含[" + prefix + "]的缓存有：" + result));
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        // After an exception the map holds whatever matched before the failure, possibly nothing.
        return result;
    }

    /**
     * 从缓存文件中移除以指定前缀为key的数据
     */
    public static void removeKeysByPrefix(String fileName, String prefix) {
        if (context == null) {
            return;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // One editor collects every matching removal so they are written together by the
            // single apply below.
            SharedPreferences.Editor editor = sp.edit();
            Map<String, ?> entrys = sp.getAll();
            for (Map.Entry entry : entrys.entrySet()) {
                String key = (String) entry.getKey();
                if (!TextUtils.isEmpty(key) && key.startsWith(prefix)) {
                    editor.remove(key);
                }
            }
            editor.apply();
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 移除通用缓存中以指定前缀为开头的key
     */
    public static void removeDefaultKeysByPrefix(String prefix) {
        removeKeysByPrefix(DEFAULT_SPF_NAME, prefix);
    }

    /**
     * 移除缓存中包含指定字符串的key
     */
    public static void removeKeysContaining(String fileName, String suffix) {
        if (context == null) {
            return;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Map<String, ?> entrys = sp.getAll();
            for (Map.Entry entry : entrys.entrySet()) {
                String key = (String) entry.getKey();
                // Matches the text anywhere in the key, not only at the end: "_u1" removes both
                // "a_u1" and "a_u1_b".
                if (!TextUtils.isEmpty(key) && key.contains(suffix)) {
                    editor.remove(key);
                }
            }
            // commit runs synchronously here and its result is ignored.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 从通用缓存文件中移除包含指定字符串的所有key
     */
    public static void removeDefaultKeysContaining(String suffix) {
        removeKeysContaining(DEFAULT_SPF_NAME, suffix);
    }

    /**
     * 清除某一个文件
     */
    public static void clearFile(String fileName) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // clear removes every key in the named file, whatever prefix it has.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public static String getString2(String key) {
        // Returns null when the key is missing or no context is set.
        return getStringWithDefault(key, null);
    }

    public static String getStringWithDefault(String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static boolean putInt(String key, int value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt2(String key) {
        // A stored value of -1 cannot be told apart from a missing key.
        return getIntWithDefault(key, -1);
    }

    public static int getIntWithDefault(String key, int defValue) {
        if (context == null) {
            return defValue;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
            // A key holding a non-int value makes getInt throw; the catch then returns -1 rather
            // than defValue.
            return sp.getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static boolean putLong(String key, long value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong2(String key) {
        // As with getInt2, -1 means either missing or stored as -1.
        return getLongWithDefault(key, -1);
    }

    public static long getLongWithDefault(String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static boolean putFloat(String key, float value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static float getFloat2(String key) {
        // The int default -1 is widened to -1.0f.
        return getFloatWithDefault(key, -1);
    }

    public static float getFloatWithDefault(String key, float defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, defValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // apply returns before the write lands on disk, so this method always reports true once a
        // context is set.
        editor.apply();
        return true;
    }

    public static boolean getBoolean2(String key) {
        // A missing key reads as false, the same as a stored false.
        return getBooleanWithDefault(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 从通用缓存文件中移除这个key value
     */
    public static void removeBoolKey(String key) {
        // Removes the key whatever type its value has, and commit makes the removal synchronous.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(DEFAULT_SPF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * 拼接字符串
     */
    public static String concat(String stra, String strb) {
        // StringBuffer appends null as the text "null", so concat("a", null) gives "anull".
        StringBuffer sb = new StringBuffer();
        sb.append(stra);
        sb.append(strb);
        return sb.toString();
    }

    /**
     * 拼接字符串
     */
    public static String joinStrings(String... arrays) {
        // A null or empty argument list returns an empty string; null elements inside the list are
        // appended as "null".
        if (arrays == null || arrays.length <= 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (String strings : arrays) {
            sb.append(strings);
        }
        return sb.toString();
    }

    /**
     * 获取缓存文件中对应key的cacheKey
     */
    public static String getCacheKey(String key) {
        // Same result as buildCacheKey.
        return buildCacheKey(key);
    }

    /**
     * 构建缓存的key："HOMEMATE_CACHE_" + key
     */
    public static String buildCacheKey(String key) {
        // For key "rooms" the result is "HOMEMATE_CACHE_rooms"; a null key gives
        // "HOMEMATE_CACHE_null".
        return CACHE_KEY_PREFIX + key;
    }

}
