/*
 * Caches each user's raw ad-info JSON in the "ViHome_SPF" preferences file and reads it back as an
 * ADInfo through AdManager.parseAdInfo, so a stored string is only useful if that parser accepts
 * it.
 */
package com.zenlavex.homemate.common.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * 广告配置信息的存储类
 */

public class AdInfoStore {
    public static final String AD_INFO_KEY = "homemate_ad_info";

    /**
     * Writes the JSON under "homemate_ad_info_<userId>", for example userId "u1" gives
     * "homemate_ad_info_u1". A null context or empty userId only logs and writes nothing, and
     * commit() writes before returning.
     */
    public static void saveAdInfo(Context context, String userId, String adInfoJson) {
        if (context != null && !TextUtils.isEmpty(userId)) {
            Logger2.getCommLogger().d("adInfoJson:" + adInfoJson + ",userId:" + userId);
            SharedPreferences.Editor editor = context.getSharedPreferences("ViHome_SPF", 0).edit();
            editor.putString(getAdInfoKey(userId), adInfoJson);
            editor.commit();
        } else {
            Logger2.getCommLogger().e("context:" + context + ",userId:" + userId);
        }
    }

    /**
     * Returns null when the context or userId is missing, when nothing is stored for that user, or
     * when the stored text fails to parse.
     */
    public static ADInfo getAdInfo(Context context, String userId) {
        ADInfo adInfo = null;
        if (context != null && !TextUtils.isEmpty(userId)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", 0);
            String adInfoJson = sp.getString(getAdInfoKey(userId), null);
            Logger2.getCommLogger().d("adInfoJson:" + adInfoJson);
            adInfo = AdManager.parseAdInfo(adInfoJson);
        } else {
            Logger2.getCommLogger().e("context:" + context + ",userId:" + userId);
        }

        return adInfo;
    }

    private static String getAdInfoKey(String userId) {
        return AD_INFO_KEY + "_" + userId;
    }

}
