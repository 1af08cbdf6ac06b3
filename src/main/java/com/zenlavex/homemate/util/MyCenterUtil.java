/*
 * Interprets the viewId strings of my-center entries, which are split on '|' into a key, a name
 * and an optional third part. getMyCenterType maps key and name to an int type. getInsideValue
 * reads an "inside" number from JSON carried in the third part of url|json entries.
 * getMyCenterList loads the visible entries for this app source and version, keeps one entry per
 * viewId, and drops those without a name in the current language.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.data.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterUtil {


    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";

    /**
     * 广告栏
     */
    public static final String KEY_AD = "ad";
    /**
     * 商城
     */
    public static final String KEY_SHOP = "shop";
    /**
     * Reserved url name: getMyCenterType leaves such entries at -1, and getInsideValue parses
     * their third part as JSON.
     */
    public static final String KEY_JSON = "json";
    /**
     * 我的家
     */
    public static final String KEY_FAMILY_MANAGE = "family_manage";
    /**
     * 设备联动
     */
    public static final String KEY_DEVICE_LINKAGE = "device_linkage";
    /**
     * 消息推送
     */
    public static final String KEY_MESSAGE_SETTING = "message_setting";
    /**
     * 我的主机
     */
    public static final String KEY_MY_HOST = "my_host";
    /**
     * 语音助手
     */
    public static final String KEY_SOUND = "sound";
    /**
     * 关于我们
     */
    public static final String KEY_ABOUT = "about";
    /**
     * 售后服务
     */
    public static final String KEY_SERVICE = "service";

    public static final String KEY_MIXPAD = "mixpad";
    /**
     * 天猫精灵
     */
    public static final String KEY_TMALL = "tmall";
    /**
     * siri快捷指令
     */
    public static final String KEY_SIRI_SHORTCUTS = "siriShortcuts";
    /**
     * 设备组
     */
    public static final String KEY_DEVICE_GROUP = "device_group";
    /**
     * 天猫精灵-天猫技能
     */
    public static final String KEY_SKILLS = "skills";

    /**************************枚举*************************************/
    /**
     * 广告栏
     */
    public static final int TYPE_AD = 7;

    /**
     * 我的家
     */
    public static final int TYPE_FAMILY_MANAGE = 0;
    /**
     * 我的家的序号
     */
    public static final int TYPE_NAV_FAMILY_MANAGE = 0;
    /**
     * 设备联动
     */
    public static final int TYPE_DEVICE_LINKAGE = 1;
    /**
     * 设备联动的序号
     */
    public static final int TYPE_NAV_DEVICE_LINKAGE = 1;
    /**
     * 语音助手
     */
    public static final int TYPE_SOUND = 9;
    public static final int TYPE_MIXPAD = 10;
    public static final int TYPE_SIRI_SHORTCUTS = 11;
    public static final int TYPE_SKILLS = 12;
    /**
     * 设备分组
     */
    public static final int TYPE_DEVICE_GROUP = 13;
    /**
     * 我的主机
     */
    public static final int TYPE_MY_HOST = 2;
    /**
     * 售后服务
     */
    public static final int TYPE_SERVICE = 3;
    /**
     * 商城
     */
    public static final int TYPE_SHOP = 4;


    /**
     * 消息推送
     */
    public static final int TYPE_MESSAGE_SETTING = 5;

    /**
     * 关于我们
     */
    public static final int TYPE_ABOUT = 6;

    /**
     * 天猫精灵
     */
    public static final int TYPE_TMALL = 8;


    /**
     * 返回显示的类型，根据服务器返回的viewId返回对应的类型
     *
     * @param myCenter 显示的资源
     * @return 相应的全部类型，非法的返回-1
     */
    public static int getMyCenterType(AppMyCenter myCenter) {
        // myCenter must be non-null; a null or empty viewId skips parsing and returns -1.
        String viewId = myCenter.getViewId();
        int type = -1;
        if (!TextUtils.isEmpty(viewId)) {
            // split takes a regex, so the bar is escaped; an unescaped | would match the empty
            // string and split between every character.
            String[] temps = viewId.split("\\|");
            // Key and name are both required, so "ad" alone gives -1 while "ad|x" gives TYPE_AD,
            // and extra parts are ignored. Example: "id|device_linkage" gives 1, "url|shop" gives
            // 4, and "id|unknown" gives -1.
            if (temps.length >= 2) {
                String key = temps[0];
                if (key.equals(KEY_ID)) {
                    String name = temps[1];
                    if (name.equals(KEY_FAMILY_MANAGE)) {
                        type = TYPE_FAMILY_MANAGE;
                    } else if (name.equals(KEY_DEVICE_LINKAGE)) {
                        type = TYPE_DEVICE_LINKAGE;
                    } else if (name.equals(KEY_MESSAGE_SETTING)) {
                        type = TYPE_MESSAGE_SETTING;
                    } else if (name.equals(KEY_MY_HOST)) {
                        type = TYPE_MY_HOST;
                    } else if (name.equals(KEY_SOUND)) {
                        type = TYPE_SOUND;
                    } else if (name.equals(KEY_SERVICE)) {
                        type = TYPE_SERVICE;
                    } else if (name.equals(KEY_ABOUT)) {
                        type = TYPE_ABOUT;
                    } else if (name.equals(KEY_MIXPAD)) {
                        type = TYPE_MIXPAD;
                    } else if (name.equals(KEY_SIRI_SHORTCUTS)) {
                        type = TYPE_SIRI_SHORTCUTS;
                    } else if (name.equals(KEY_SKILLS)) {
                        type = TYPE_SKILLS;
                    } else if (name.equals(KEY_DEVICE_GROUP)) {
                        type = TYPE_DEVICE_GROUP;
                    }
                } else if (key.equals(KEY_URL)) {
                    String name = temps[1];
                    if (name.equals(KEY_SHOP)) {
                        type = TYPE_SHOP;
                    } else {
                        // url|json and any url name other than shop or tmall keep -1; json entries
                        // carry their payload for getInsideValue instead.
                        if (!name.equals(KEY_JSON)) {
                            if (name.equals(KEY_TMALL)) {
                                type = TYPE_TMALL;
                            }
                        }
                    }
                } else if (key.equals(KEY_AD)) {
                    type = TYPE_AD;
                }
            }
        }
        return type;
    }

    /**
     * 返回显示的预留value，这里默认支持key为url,name为json的预留参数解析
     *
     * @param myCenter 显示的资源
     * @return 相应的预留value，非法的返回0
     */
    public static int getInsideValue(AppMyCenter myCenter) {
        // As in getMyCenterType, an empty or null viewId is not split and yields no parts.
        String viewId = myCenter.getViewId();
        String[] temps = TextUtils.isEmpty(viewId) ? new String[0] : viewId.split("\\|");
        int value = 0;
        // Three parts are needed: key, name and JSON. Because the string is split on every bar,
        // the JSON is only the text up to the next '|'.
        if (temps.length >= 3) {
            String key = temps[0];
            try {
                if (key.equals(KEY_URL)) {
                    String name = temps[1];
                    if (name.equals(KEY_JSON)) {
                        String json = temps[2];
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            // Every element overwrites value, so the last object wins, and optInt
                            // gives 0 when "inside" is missing or not numeric. Example:
                            // [{"inside":1},{"inside":2}] gives 2, while [{"inside":1},{}] gives
                            // 0.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                value = jsonObject.optInt("inside");
                            }
                        } catch (JSONException e) {
                            // On malformed JSON, or an element that is not an object, the
                            // exception is logged and value keeps whatever was set before it; for
                            // example, [{"inside":5},7] gives 5.
                            e.printStackTrace();
                            Logger2.getCommDebugLogger().logException(e);
                        }
                    }
                }
            } catch (Exception e) {
                // Other runtime exceptions are printed, and the current value (0 unless already
                // set) is returned.
                e.printStackTrace();
            }
        }
        return value;
    }


    /**
     * 获取分类列表，同一viewId只保留版本号最高且有名称的项
     */
    public static List<AppMyCenter> getMyCenterList(Context context) {
        AppMyCenterDao appMyCenterDao = new AppMyCenterDao();
        AppMyCenterLanguageDao appMyCenterLanguageDao = new AppMyCenterLanguageDao();
        List<AppMyCenter> centers = new ArrayList<AppMyCenter>();
        // Entries are queried by this app source and the installed version code; their order is
        // kept in the result.
        List<AppMyCenter> myCenters = appMyCenterDao.findVisible(AppConstants.APP_SOURCE, AppUtils.getVersionCode(context));
        for (int i = 0; i < myCenters.size(); i++) {
            AppMyCenter myCenter = myCenters.get(i);
            boolean realExist = true;
            // Pairwise scan: an entry is dropped if another entry with the same viewId and a
            // different myCenterId has a higher verCode. Entries with equal verCode are both kept,
            // and an entry with a null viewId or myCenterId is never dropped. Example: A(x, ver 3)
            // and B(x, ver 5) keep only B.
            for (int j = 0; j < myCenters.size(); j++) {
                AppMyCenter other = myCenters.get(j);
                // The myCenterId inequality stops an entry from being compared with itself.
                if (myCenter.getViewId() != null &&
                        myCenter.getViewId().equals(other.getViewId()) &&
                        myCenter.getMyCenterId() != null &&
                        !myCenter.getMyCenterId().equals(other.getMyCenterId()) &&
                        myCenter.getVerCode() < other.getVerCode()) {
                    realExist = false;
                }
            }
            if (realExist) {
                // Only the current language is looked up, with no fallback; entries without a row
                // or with an empty name are left out.
                AppMyCenterLanguage myCenterLanguage = appMyCenterLanguageDao.findLanguage(myCenter.getMyCenterId(), LanguageUtil.getLanguage(context));
                if (myCenterLanguage != null && !IdValidator.isEmpty(myCenterLanguage.getName())) {
                    centers.add(myCenter);
                }
            }
        }
        return centers;
    }
}
