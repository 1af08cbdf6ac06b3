/*
 * Decides which push channel the device can use, based on ROM type, an installed package's
 * version, manifest metadata and tokens stored in PushTokenPrefs. MIUI detection reads BuildProp.
 * EMUI detection uses reflective system property reads above API 25 and BuildProp otherwise.
 * getPushType and matchPushType rank MIUI, then Huawei, then FCM, returning 1, 2, 3, or 0 when
 * none applies. isFcmSupported clears the stored FCM token when ServerRegion reports the China
 * server, so even read-only callers can change stored state.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.PushTokenPrefs;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Description:判断属于哪种ROM工具类(MIUI,EMUI等)
 */

public class RomUtils {

    /**
     * ROM类型
     */
    public static final String ROM_EMUI = "sys_emui";
    public static final String ROM_MIUI = "sys_miui";
    public static final String ROM_FLYME = "sys_flyme";
    public static final String ROM_OTHER = "sys_other";

    private static final String PROP_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String PROP_MIUI_STORAGE = "ro.miui.internal.storage";

    /**
     * 华为推送相关
     */
    private static final String PROP_EMUI_API_LEVEL  = "ro.build.hw_emui_api_level";
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_HW_SYSTEM_VERSION = "ro.confg.hw_systemversion";
    /**
     * 华为支持推送的最低EMUI API级别
     */
    private static final int MIN_EMUI_VERSION = 11;


    public static final String HUAWEI_ID_PACKAGE = "com.huawei.hwid";

    /**
     * Manifest meta-data key read by isHuaweiAppIdConfigured; HMS_APP_ID_PREFIX is stripped from
     * its value before the emptiness check.
     */
    private static final String HMS_APP_ID_KEY = "com.huawei.hms.client.appid";
    private static final String HMS_APP_ID_PREFIX = "appid=";

    /**
     * Compared against the installed version code of HUAWEI_ID_PACKAGE; an equal version code
     * passes.
     */
    public static final int HUAWEI_ID_MIN_VERSION = 20503000;


    public static boolean isMiuiRom() {
        boolean phoneStatePermited = PermissionUtil.hasPermission(ViHomeApplication.getContext(), Manifest.permission.READ_PHONE_STATE);
        // Below Android O the permission requirement is dropped. From O onward a MIUI result also
        // needs READ_PHONE_STATE granted, so a MIUI device without it reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //低于8.0设备，不需要读取手机状态权限进行判断
            phoneStatePermited = true;
        }
        try {
            // 从rom构建属性文件中获取是否包含MIUI属性
            BuildProp buildProp = BuildProp.getInstance();
            return ((buildProp.get(PROP_MIUI_VERSION_CODE, null) != null)
                    || (buildProp.get(PROP_MIUI_VERSION_NAME, null) != null)
                    || (buildProp.get(PROP_MIUI_STORAGE, null) != null))
                    && phoneStatePermited;
        } catch (final IOException e) {
            // Used only when BuildProp cannot be read. The manufacturer and model string is
            // matched case-sensitively, and the result still depends on the phone state
            // permission.
            String manufacturer = Build.MANUFACTURER + "," + Build.MODEL;//Xiaomi,MI 9
            if (!StringUtil.isEmpty(manufacturer) && manufacturer.contains("Xiaomi")) {
                //分不清,先按照是小米处理
                return phoneStatePermited;
            }
            return false;
        }
    }

    /**
     * MIUI的Rom是否支持推送
     *
     * @return
     */
    public static boolean isMiuiPushAvailable() {
        // Both conditions are needed: a MIUI ROM and a non-empty stored MIUI token.
        return isMiuiRom() && !StringUtil.isEmpty(PushTokenPrefs.getMiuiToken());
    }

    /**
     * Description 区分小米ROM需要Context
     *
     * @param context
     * @return boolean true 是MIUI的ROM
     */
    public static boolean isMiuiRomWithContext(Context context) {
        try {
            // 从rom构建属性文件中获取是否包含MIUI属性
            BuildProp buildProp = BuildProp.getInstance();
            //有一个获取到就够了,获取不到直接false
            return (buildProp.get(PROP_MIUI_VERSION_CODE, null) != null)
                    || (buildProp.get(PROP_MIUI_VERSION_NAME, null) != null)
                    || (buildProp.get(PROP_MIUI_STORAGE, null) != null)
                    && true;
        } catch (final IOException e) {
            String manufacturer = Build.MANUFACTURER + "," + Build.MODEL;//Xiaomi,MI 9
            if (!StringUtil.isEmpty(manufacturer) && manufacturer.contains("Xiaomi")) {
                //分不清,先按照是小米处理
                return true && true;
            }
            return false;
        }
    }

    private static boolean isEmuiRom() {
        // Above API 25 a property counts only when it is non-empty. On older builds presence in
        // BuildProp is enough, and a read failure is logged and returns false.
        if (Build.VERSION.SDK_INT > 25) {
            return !TextUtils.isEmpty(getSystemProperty(PROP_EMUI_API_LEVEL, ""))
                    || !TextUtils.isEmpty(getSystemProperty(PROP_EMUI_VERSION, ""))
                    || !TextUtils.isEmpty(getSystemProperty(PROP_HW_SYSTEM_VERSION, ""));
        } else {
            try {
                // 从rom构建属性文件中获取是否包含EMUI属性
                BuildProp buildProp = BuildProp.getInstance();
                return (buildProp.get(PROP_EMUI_API_LEVEL, null) != null)
                        || (buildProp.get(PROP_EMUI_VERSION, null) != null)
                        || (buildProp.get(PROP_HW_SYSTEM_VERSION, null) != null);
            } catch (final IOException e) {
                Logger2.getHuaweiLogger().logError("can not read build.prop.err:" + e.getMessage());
                return false;
            }
        }
    }

    /**
     * 是否能使用华为推送,如果能再判断Token
     *
     * @return
     */
    public static boolean isHuaweiPushSupported() {
        final Context context = ViHomeApplication.getContext();
        /**
         * 1.Emui的setting里面有"emui_api_level":21
         * 2.Emui的build.prop中"ro.build.hw_emui_api_level":21
         */
        boolean result = false;
        // All four conditions must hold. Evaluation stops at the first false one, so the package
        // metadata and the installed version are queried only on an EMUI ROM. An unreadable API
        // level becomes 0 and fails the final check.
        if (isEmuiRom() && isHuaweiAppIdConfigured(context) && isHuaweiIdInstalled(context) && getEmuiApiLevel() >= MIN_EMUI_VERSION) {
            result = true;
        }
        return result;
    }

    /**
     * 根据token匹配推送类型
     *
     * @param token
     */
    public static int matchPushType(String token) {
        String miuiToken = PushTokenPrefs.getMiuiToken();
        String huaweiToken = PushTokenPrefs.getHuaweiToken();
        String fcmToken = PushTokenPrefs.getFcmToken();
        Logger2.getCommLogger().logDebug("miuiToken:" + miuiToken + ",huaweiToken:" + huaweiToken + ",fcmToken:" + fcmToken + ",token:" + token);
        int pushType = 0;
        try {
            // Each branch needs both its channel available and an exact token match. If MIUI is
            // available but the token equals the stored FCM token, evaluation falls through to
            // return 3 when FCM is supported. Any exception leaves 0.
            if (isMiuiPushAvailable() && StringUtil.isEqual(token, miuiToken)) {
                pushType = 1;
            } else if (isHuaweiPushSupported() && StringUtil.isEqual(token, huaweiToken)) {
                pushType = 2;
            } else {
                if (isFcmSupported() && StringUtil.isEqual(token, fcmToken)) {
                    pushType = 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushType;
    }

    public static int getPushType(Context context) {
        int pushType = 0;
        try {
            // Ranks channels on availability alone, without comparing tokens; the context argument
            // is not used.
            if (isMiuiPushAvailable()) {
                pushType = 1;
            } else if (isHuaweiPushSupported()) {
                pushType = 2;
            } else if (RomUtils.isFcmSupported()) {
                pushType = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushType;
    }

    public static boolean isFcmSupported() {
        // A non-empty FCM token on a server other than China returns true. On the China server the
        // token is cleared, so later calls return false until a new token is stored.
        if (!TextUtils.isEmpty(PushTokenPrefs.getFcmToken())) {
            //判断取到FCM的token,要判断国内服还是国外服
            if (ServerRegion.isChinaServer(ViHomeApplication.getContext())) {
                //不支持FCM
                Logger2.getCommLogger().logDebug("Phone support FCM,but user connect china lan server,don't enable fcm.");
                PushTokenPrefs.setFcmToken("");
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isFcmEnabled() {
        boolean isSupportFcm = isFcmSupported();
        // FCM is treated as enabled only when it is supported and receiving is switched on in
        // PushTokenPrefs.
        boolean isEnableFcmReceiveNotifyMsg = PushTokenPrefs.isFcmReceiveEnabled();
        Logger2.getCommLogger().logDebug("isSupportFcm:" + isSupportFcm + ",isEnableFcmReceiveNotifyMsg:" + isEnableFcmReceiveNotifyMsg);
        //支持FCM并且enable为true
        return isSupportFcm && isEnableFcmReceiveNotifyMsg;
    }

    public static int getEmuiApiLevel() {
        Class<?> classType = null;
        int result = 0;
        try {
            classType = Class.forName("android.os.SystemProperties");
            // This uses the one-argument get. Any failure, including a missing or non-numeric
            // value that Integer.parseInt rejects, is caught and leaves the result at 0.
            Method getMethod = classType.getDeclaredMethod("get", new Class<?>[]{String.class});
            result = Integer.parseInt((String) getMethod.invoke(classType, new Object[]{"ro.build.hw_emui_api_level"}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * <p>读取appId进行判断</p>
     *
     * @param context
     * @return true:华为appId对应情况
     * false：其他appId对应情况
     */
    public static final boolean isHuaweiAppIdConfigured(final Context context) {
        try {
            final PackageManager pkgManager = context.getPackageManager();

            // Missing metadata leaves appId as "". After the prefix is removed and the value
            // trimmed, "appid= 123" becomes "123", and only a non-empty result returns true.
            final ApplicationInfo appInfo = pkgManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //appId=xxxxx
            String appId = "";
            if(appInfo.metaData != null){
                appId = appInfo.metaData.getString(HMS_APP_ID_KEY);
            }
            if(!StringUtil.isEmpty(appId)){
                //去掉appid=
                appId = appId.replace(HMS_APP_ID_PREFIX,"").trim();
            }
            Logger2.getHuaweiLogger().logVerbose("the huawei appid:" + appId);
            //返回是否有appId
            return !StringUtil.isEmpty(appId);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * <p>用于检测是否安装了华为Id应用,最低版本要求20503000</p>
     *
     * @param context
     * @return
     */
    public static final boolean isHuaweiIdInstalled(final Context context) {
        boolean result;

        // Below API 16 the result is always false. Otherwise the package's version code from
        // AppUtils must be at least HUAWEI_ID_MIN_VERSION.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            result = false;
        } else {
            int versionCode = AppUtils.getPackageVersionCode(context, HUAWEI_ID_PACKAGE);
            result = versionCode >= HUAWEI_ID_MIN_VERSION;
        }
        return result;
    }

    private static String getSystemProperty(String key, String defaultValue) {
        Class<?> clz = null;
        try {
            clz = Class.forName("android.os.SystemProperties");
            // Reflective call to the two-argument SystemProperties.get; any failure is logged to
            // the Huawei logger and the given default is returned.
            Method get = clz.getMethod("get", String.class, String.class);
            String source = (String) get.invoke(clz, key, defaultValue);
            return source;
        } catch (Exception e) {
            Logger2.getHuaweiLogger().logException(e);
        }
        return defaultValue;
    }
}
