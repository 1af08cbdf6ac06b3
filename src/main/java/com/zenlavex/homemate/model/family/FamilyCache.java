/*
 * Stores the user's family ids in shared preferences through SharedPrefsCache: the current family,
 * and a family id and a default family id for each user name. Every key goes through buildCacheKey
 * before it is read or written, so readers and writers must build keys the same way to reach the
 * same entry. getAllFamilyIds gathers the per-user family ids, and logFamilyCaches writes matching
 * raw entries to the debug log.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 保存用户关于家庭信息
 */
public class FamilyCache extends SharedPrefsCache {
    /**
     * 当前家庭id 的key
     */
    private static final String CURRENT_FAMILY_ID_KEY = "currentFamilyId";
    /**
     * 保存用户familyId 的key的前缀
     */
    private static final String FAMILY_ID_PREFIX = "familyId_";
    /**
     * 用户默认的familyId的key的前缀
     */
    private static final String DEFAULT_FAMILY_ID_PREFIX = "defaultFamilyId_";

    /**
     * 得到本用户当前的家庭id
     */
    public static String getCurrentFamilyId() {
        return getString2(buildCacheKey(CURRENT_FAMILY_ID_KEY));
    }


    /**
     * 设置本用户当前的家庭id<p>不是用户默认的家庭id</p>
     *
     * @param familyId 家庭id
     */
    public static void setCurrentFamilyId(String familyId) {
        // The current family is kept apart from the default family, which setDefaultFamilyId
        // stores under its own per-user key.
        putString(buildCacheKey(CURRENT_FAMILY_ID_KEY), familyId);
    }


    /**
     * The key is the prefix plus the user name, so user "alice" reads the entry built from
     * "familyId_alice"; a null user name gives "familyId_null".
     */
    public static String getFamilyId(String userName) {
        return getString2(buildCacheKey(FAMILY_ID_PREFIX + userName));
    }

    public static void setFamilyId(String userName, String familyId) {
        putString(buildCacheKey(FAMILY_ID_PREFIX + userName), familyId);
    }


    public static List<String> getAllFamilyIds() {
        List<String> familyIdList = new ArrayList<>();
        // The prefix has no user name in it, unlike the keys setFamilyId writes.
        Map<String, Object> familyIdMap = getDefaultEntriesByPrefix(getFamilyIdPrefix());
        if (CollectionUtils.isNotEmpty(familyIdMap)) {
            Set<Entry<String, Object>> familyIdSet = familyIdMap.entrySet();
            for (Entry<String, Object> familyIdEntry : familyIdSet) {
                Object familyId = familyIdEntry.getValue();
                // Only String values are kept. Duplicates are skipped, so two users sharing one
                // family give a single id; an empty or null map gives an empty list.
                if (familyId != null && familyId instanceof String) {
                    String familyIdString = (String) familyId;
                    if (!familyIdList.contains(familyIdString)) {
                        familyIdList.add(familyIdString);
                    }
                }
            }
        }
        return familyIdList;
    }


    private static String getFamilyIdPrefix() {
        return buildCacheKey(FAMILY_ID_PREFIX);
    }


    public static void setDefaultFamilyId(String userName, String familyId) {
        // Logs the user name and family id before the value is written.
        Logger2.getLogger().logDebug("Save default family." + "userId:" + userName + ",familyId:" + familyId);
        putString(buildCacheKey(DEFAULT_FAMILY_ID_PREFIX + userName), familyId);
    }


    public static String getDefaultFamilyId(String userName) {
        return getString2(buildCacheKey(DEFAULT_FAMILY_ID_PREFIX + userName));
    }


    public static void logFamilyCaches(String userName) {
        // Nothing is read or logged when context is null.
        if (context != null) {
            SharedPreferences familySharedPreferences = context.getSharedPreferences("Constant.SPF_NAME", Context.MODE_PRIVATE);
            Map<String, ?> allFamilyCaches = familySharedPreferences.getAll();
            StringBuffer stringBuffer = new StringBuffer();
            Set<? extends Map.Entry<String, ?>> familyCacheSet = allFamilyCaches.entrySet();
            for (Map.Entry<String, ?> familyCacheEntry : familyCacheSet) {
                String key = familyCacheEntry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    // Only keys that contain the built per-user family id key are added, each with
                    // its value cast to String.
                    if (key.contains(buildCacheKey(FAMILY_ID_PREFIX + userName))) {
                        stringBuffer.append("key:" + key + ",value:" + (String) familyCacheEntry.getValue() + "\n");
                    }
                }
            }
            Logger2.getDebugLogger().logError("allFamilyCaches:" + stringBuffer.toString());
        }
    }
}
