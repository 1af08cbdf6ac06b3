/*
 * Stores settings in SharedPreferences files, each named either by the signed-in user's account
 * name or by the app package name. Int and string values pass through in-memory maps: a read loads
 * a key once and then serves it from memory, and a write updates memory and commits to disk. Long
 * values are read and written directly without caching. The close-alarm device id lives in the
 * package-named file, so all accounts share it.
 */
package com.zenlavex.homemate.device.danale.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.danale.sdk.platform.cache.UserCache;

import java.util.concurrent.ConcurrentHashMap;

public class AlarmSettingsStore {

    protected Context context;

    private static AlarmSettingsStore instance;

    public static final String CLOSE_ALARM_DEVICE_ID = "close_alarm_deviceid";

    public AlarmSettingsStore(Context context){
        this.context = context;
    }

    /**
     * The first Context passed creates the shared instance; contexts passed on later calls are
     * ignored.
     */
    public static AlarmSettingsStore getInstance(Context context){
        if (instance == null) {
            instance = new AlarmSettingsStore(context);
        }
        return instance;
    }

    /**
     * Keyed by preference key alone; once a key is present, reads return the memory value without
     * opening SharedPreferences.
     */
    protected final ConcurrentHashMap<String, String> stringCache =  new ConcurrentHashMap<>();
    protected final ConcurrentHashMap<String, Integer> intCache = new ConcurrentHashMap<>();

    /**
     * A miss reads from the account-named file with defaultValue as fallback and caches the
     * result, so a default returned on the first call is what later calls get too.
     */
    public Integer getIntCached(String key, int defaultValue){
        if (intCache.get(key) == null){
            intCache.put(key, getInt(context, UserCache.getCache().getUser().getAccountName(), key, defaultValue));
        }
        return intCache.get(key);
    }

    public void setIntValue(String key, int value){
        // The cache and the account-named file both receive the value, memory first.
        intCache.put(key, value);
        putInt(context, UserCache.getCache().getUser().getAccountName(), key, value);
    }

    public String getStringValue(String key, String defaultValue){
        if (stringCache.get(key) == null){
            stringCache.put(key, getString(context, UserCache.getCache().getUser().getAccountName(), key, defaultValue));
        }
        return stringCache.get(key);
    }

    public void setStringValue(String key, String value){
        stringCache.put(key, value);
        putString(context, UserCache.getCache().getUser().getAccountName(), key, value);
    }

    //---Prefs
 public static String getString(Context context,String packageName, String key, String defValue) {
        // packageName serves only as the preferences file name here; callers pass either an
        // account name or the app package.
        SharedPreferences prefs = getPrefs(context,packageName);
        return prefs.getString(key, defValue);
    }

     public static SharedPreferences getPrefs(Context context,String packageName) {
        // MODE_MULTI_PROCESS makes Android re-check the file for changes by other processes when
        // it is fetched again.
        return context.getSharedPreferences(packageName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

     public static void putString(Context context,String packageName, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context,packageName);
        // commit writes synchronously on the calling thread before returning.
        editor.putString(key, value).commit();
    }

     public static SharedPreferences.Editor getEditor(Context context,String packageName) {
        SharedPreferences prefs = getPrefs(context,packageName);
        return prefs.edit();
    }

     public static int getInt(Context context,String packageName, String key, int defValue) {
        SharedPreferences prefs = getPrefs(context,packageName);
        return prefs.getInt(key, defValue);
    }

     public static void putInt(Context context,String packageName, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context,packageName);
        editor.putInt(key, value).commit();
    }

    private Long readLong(String packageName, String key, long defValue, boolean encrypt){
        SharedPreferences prefs = getPrefs(context,packageName);
        // Long values bypass the in-memory maps, so every read goes to SharedPreferences.
        return prefs.getLong(key, defValue);
    }

    public Long getLongValue(String key, long defaultValue){
        return readLong(UserCache.getCache().getUser().getAccountName(), key, defaultValue, false);
    }

    public Long getLong(String key){
        // Falls back to 0 when the key is absent.
        return readLong(UserCache.getCache().getUser().getAccountName(), key, 0l, false);
    }

    private void writeLong(String packageName, String key, long value, boolean encrypt){
        SharedPreferences.Editor editor = getEditor(context,packageName);
        editor.putLong(key, value).commit();
    }

    public void setLongValue(String key, long value){
        writeLong(UserCache.getCache().getUser().getAccountName(), key, value, false);
    }

    public String getCloseAlarmDeviceId(){
        // Reads from the package-named file rather than the account file, so the value is shared
        // across accounts.
        return getStringFromPrefs(context.getPackageName(), CLOSE_ALARM_DEVICE_ID, "");
    }
    public void setCloseAlarmDeviceId(String deviceId){
        setPackageString(CLOSE_ALARM_DEVICE_ID,deviceId);
    }
    private String getStringFromPrefs(String packageName, String key, String defaultValue){
        // A null or empty cached value triggers a reread from the file, while a non-empty cached
        // value is served from memory.
        if (TextUtils.isEmpty(stringCache.get(key))) {
            stringCache.put(key, getString(context, packageName, key, defaultValue));
        }
        return stringCache.get(key);
    }
    public void setPackageString(String key, String value){
        // Writes to the package-named file through writeString, which also refreshes stringCache
        // so getCloseAlarmDeviceId sees the value at once.
        writeString(context.getPackageName(), key, value);
    }

    private void writeString(String packageName, String key, String value){
        stringCache.put(key, value);
        putString(context,packageName, key, value);
    }
}
