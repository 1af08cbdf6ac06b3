/*
 * Persists per-device infrared and air-conditioner settings in the shared preference cache, keying
 * most values by the device uid plus a fixed suffix. IR data is Java-serialized, encoded with
 * SocketCodec and stored under a key that also contains the current app language. A JSON list
 * under uid plus keyLanguage records each language that data was saved for, so deleteAllKeys can
 * remove every variant. saveIrData, saveKeyValue, loadIrData and getRemoteInfo all resolve the
 * same language-specific key, so a value written under one language is not read back after the
 * language changes. Country codes come from the gateway record first and fall back to a global
 * cached default.
 */
package com.zenlavex.homemate.prefs;

import android.text.TextUtils;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.cache.SharedPrefsCache;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.StringListHolder;
import com.zenlavex.homemate.model.HomeNameModel;
import com.zenlavex.homemate.socket.SocketCodec;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AllOneStore extends SharedPrefsCache {
    private static final String keyAllOne = "all_one_key";
    private static final String keyAcSingle = "all_one_ac_single";
    private static final String keyAcState = "all_one_ac_state";
    private static final String keyTvPowerKey = "all_one_tv_power_key";
    private static final String keyHomeShow = "all_one_home_show";
    private static final String keyHomeShowTop = "all_one_home_show_top";
    private static final String keyHomeShowBottom = "all_one_home_show_bottom";
    private static final String keyCountryCode = "all_one_country_code";
    private static final String keyLanguage = "all_one_language";

    /**
     * Serializes the object with ObjectOutputStream, encodes the bytes through SocketCodec and
     * stores them as a string. After a successful write the current language is added to the uid's
     * language list. On IOException that language is removed from the list instead, so the list
     * does not claim data for it.
     */
    public static void saveIrData(IrData irData, String uid) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(irData);
            // The encoded bytes become a String with the platform default charset, and loadIrData
            // reverses this with getBytes().
            String irDataBase64 = new String(SocketCodec.encode(baos.toByteArray()));
            putString(buildIrKey(uid), irDataBase64);
            oos.close();
            baos.close();
            addCurrentLanguage(uid);
        } catch (IOException e) {
            e.printStackTrace();
            removeLanguage(uid, LanguageUtil.getLanguage(ViHomeApplication.getContext()));
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Reads the stored list and appends the current language only if it is absent, so the list
     * holds no duplicates, then writes it back as JSON.
     */
    private static void addCurrentLanguage(String uid) {
        List<String> exitsLanguageList = getLanguageList(uid);
        String currentLanguage = LanguageUtil.getLanguage(ViHomeApplication.getContext());
        if (!exitsLanguageList.contains(currentLanguage)) {
            exitsLanguageList.add(currentLanguage);
        }
        String languages = JsonParser2.getInstance().toJson2(exitsLanguageList);
        putString(concat(uid, keyLanguage), languages);
    }


    /**
     * 获取当前保存到的数据语言
     *
     * @param uid
     * @return languageList
     */
    private static List<String> getLanguageList(String uid) {
        // A missing key yields the empty default, which skips parsing and returns an empty mutable
        // list that callers add to or remove from.
        String exitsLanguages = getStringWithDefault(concat(uid, keyLanguage), "");
        List<String> exitsLanguageList = new ArrayList<>();
        if (!TextUtils.isEmpty(exitsLanguages)) {

            exitsLanguageList.addAll(JsonParser2.getInstance().fromJsonList(exitsLanguages, String[].class));
        }
        return exitsLanguageList;
    }

    private static void removeLanguage(String uid, String language) {
        List<String> exitsLanguageList = getLanguageList(uid);
        // Removes only the first match, and a language that is not present leaves the list
        // unchanged, though it is still rewritten.
        exitsLanguageList.remove(language);
        String languages = JsonParser2.getInstance().toJson2(exitsLanguageList);
        putString(concat(uid, keyLanguage), languages);
    }

    /**
     * Joins uid, keyAllOne and the current language. deleteAllKeys rebuilds the same form for each
     * stored language, so both must join the parts identically.
     */
    private static String buildIrKey(String uid) {
        return joinStrings(new String[]{uid, keyAllOne, LanguageUtil.getLanguage(ViHomeApplication.getContext())});
    }

    public static IrData loadIrData(String uid) {
        try {

            String irDataBase64 = getString2(buildIrKey(uid));
            // An absent key returns null before any decoding is attempted.
            if (irDataBase64 == null) {
                return null;
            }
            byte[] data = SocketCodec.decode(irDataBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // An IOException or ClassNotFoundException is logged and ends in the same null return
            // as a missing key.
            IrData irData = (IrData) ois.readObject();
            ois.close();
            bais.close();
            return irData;
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

    /**
     * Writes the raw string under the same language-specific key as the IR data, replacing it. The
     * language list is not updated here, so deleteAllKeys removes this value only if its language
     * was already recorded.
     */
    public static void saveKeyValue(String uid, String vauleString) {
        putString(buildIrKey(uid), vauleString);
    }

    public static StringListHolder getRemoteInfo(String keyId) {
        String remoteInfo = getString2(buildIrKey(keyId));
        if (TextUtils.isEmpty(remoteInfo)) {
            return null;
        }
        // Expects "<number> <name>", split at the last space. For example, "1024 TV" gives code
        // 1024 and name "TV". Text before the last space must parse as an int, and a value with no
        // space makes substring throw.
        String length = remoteInfo.substring(0, remoteInfo.lastIndexOf(" "));
        int remoteCode = Integer.parseInt(length);
        String remoteName = remoteInfo.substring(remoteInfo.lastIndexOf(" ") + 1);
        return new StringListHolder(remoteCode, remoteName);
    }

    public static void clearAcState(String uid) {
        // Stores an empty string rather than deleting the entry, and getAcState returns "" in both
        // cases.
        putString(concat(uid, keyAcState), "");
    }

    public static void setAcState(String uid, String state) {
        putString(concat(uid, keyAcState), state);
    }

    public static void removeAcState(String uid) {
        removeBoolKey(concat(uid, keyAcState));
    }

    public static String getAcState(String uid) {
        return getStringWithDefault(concat(uid, keyAcState), "");
    }

    /**
     * Removes the base uid key, then each recorded language-specific IR key, then the language
     * list itself. The list must be read before its own key is removed, or no language keys would
     * be found.
     */
    public static void deleteAllKeys(String uid) {
        removeBoolKey(concat(uid, keyAllOne));
        List<String> languageList = getLanguageList(uid);
        if (!CollectionUtils.isEmpty(languageList)) {
            //后续新增语言建立删除数据
            for (int i = 0; i < languageList.size(); i++) {
                String language = languageList.get(i);
                String key = joinStrings(new String[]{uid, keyAllOne, language});
                removeBoolKey(key);
            }
        }
        //删除语言信息
        removeBoolKey(concat(uid, keyLanguage));
    }

    public static boolean isHomeShown(String uid) {
        return getBooleanWithDefault(concat(uid, keyHomeShow), false);
    }

    /**
     * Writes three separate keys. Readers default top and bottom to 0 when they were never
     * written.
     */
    public static void setHomeShow(String uid, boolean shown, int top, int bottom) {
        putBoolean(concat(uid, keyHomeShow), shown);
        putInt(concat(uid, keyHomeShowTop), top);
        putInt(concat(uid, keyHomeShowBottom), bottom);
    }

    public static int getHomeShowTop(String uid) {
        return getIntWithDefault(concat(uid, keyHomeShowTop), 0);
    }

    public static int getHomeShowBottom(String uid) {
        return getIntWithDefault(concat(uid, keyHomeShowBottom), 0);
    }

    /**
     * Stored IR data takes precedence, and type 1 means single. The boolean flag is consulted only
     * when loadIrData returns null, which includes failed deserialization.
     */
    public static boolean isAcSingle(String uid) {
        IrData irData = loadIrData(uid);
        if (irData != null) {
            return irData.type == 1;
        }

        return getBooleanWithDefault((concat(uid, keyAcSingle)), false);
    }

    public static void setAcSingle(String uid, boolean single) {
        if (single) {
            // Marking the device single also hides the home display and zeroes its bounds before
            // the flag is stored.
            setHomeShow(uid, false, 0, 0);
        }

        putBoolean(concat(uid, keyAcSingle), single);
    }

    /**
     * Returns "" when no gateway exists for the uid. A gateway value of "中国" is rewritten to "CN",
     * and other values pass through unchanged.
     */
    public static String getCountryCode(String uid) {
        String countryCode = "";
        Gateway gateway = GatewayDao.getInstance().getGateway(uid);
        if (gateway != null) {
            countryCode = gateway.getCountryCode();
            if ("中国".equals(countryCode)) {
                Logger2.getAllOneLogger().logDebug("默认将中国转化为CN");
                countryCode = "CN";
            }
        }
        return countryCode;
    }

    public static String getDefaultCountryCode() {
        // The key comes from getCacheKey and does not include a uid, so one default is shared by
        // all devices. It reads null until it is set.
        return getStringWithDefault(getCacheKey(keyCountryCode), null);
    }

    /**
     * An empty or null gateway code falls back to the shared default, which may itself be null.
     */
    public static String getCountryCodeOrDefault(String uid) {
        String countryCode = getCountryCode(uid);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getDefaultCountryCode();
        }
        return countryCode;
    }

    public static void setDefaultCountryCode(String country) {
        putString(getCacheKey(keyCountryCode), country);
    }

    /**
     * Does nothing without a network connection. The request is sent for the last logged-in user
     * name from UserAccountStore, and the shared default is stored only when the callback reports
     * cmd 0.
     */
    public static void bindCountryCode(String pwd, final String country, String name) {
        if (!NetworkUtil.isNetworkConnected(ViHomeApplication.getContext())) {//无网络
            return;
        }
        HomeNameModel model = new HomeNameModel(ViHomeApplication.getContext()) {
            @Override
            public void onModifyResult(String pwd, long familyId, int cmd) {
                if (cmd == 0) {
                    AllOneStore.setDefaultCountryCode(country);
                }
                Logger2.getAllOneLogger().logVerbose("the uid is :" + pwd + ", the result is:" + cmd);
            }
        };
        String currentUid = UserAccountStore.getLastLoginUserName(ViHomeApplication.getContext());
        model.requestModifyHomeName(currentUid, pwd, "", country, name);
    }
}
