/*
 * Static helpers for the device and app environment: language resolution, screen metrics and dp/px
 * conversion, push token choice, contact lookup, dialing, device naming, screen and keyguard
 * state, and ROM detection. All language checks go through getLanguageCode. It prefers a non-empty
 * language stored in LanguagePrefs, otherwise maps the current system Locale, and falls back to
 * English. getPushToken picks a stored token from PushTokenPrefs based on ServerRegion and the
 * RomUtils capability checks, and falls back to the app UUID. The ROM checks read build.prop, plus
 * the display id system property through reflection on the hidden SystemProperties class.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.LanguagePrefs;
import com.zenlavex.homemate.prefs.PushTokenPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * 语言相关工具类
 */

public class LanguageUtil {

    /**
     * ROM类型
     */
    public static final String ROM_EMUI = "sys_emui";
    /**
     * Values returned by getRomType; getRomType returns "" when none of them applies.
     */
    public static final String ROM_MIUI = "sys_miui";
    public static final String ROM_FLYME = "sys_flyme";

    /**
     * Property keys looked up in build.prop by getRomType; any one of a group being present
     * selects that group's ROM type.
     */
    private static final String PROP_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String PROP_MIUI_STORAGE = "ro.miui.internal.storage";
    private static final String PROP_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_HW_SYSTEM_VERSION = "ro.confg.hw_systemversion";

    /**
     * Set once when the class loads and never reassigned, so every is*Locale check reads from this
     * application context rather than a caller's context.
     */
    private static Context appContext = ViHomeApplication.getContext();

    /**
     * 获取设备的具体信息
     *
     * @param paramContext
     * @return
     */
    public static String getDeviceInfo(Context paramContext) {
        // Produces "Android_<CLIENT_TAG>_<sdk>_<versionName>"; with SDK 30 and version name 1.2.0
        // the string ends in "_30_1.2.0".
        StringBuffer localStringBuffer = new StringBuffer();

        localStringBuffer.append("Android_");
        localStringBuffer.append(AppConstants.CLIENT_TAG + "_");
        localStringBuffer.append(getSdkVersion(paramContext) + "_");
        localStringBuffer.append(AppUtils.getVersionName(paramContext));
        return localStringBuffer.toString();
    }

    /**
     * Only the exact codes "zh" and "zh_TW" count, because getLanguage never returns region forms
     * such as "zh_CN".
     */
    public static boolean isChineseLocale() {
        return isZhLocale() || isZhTwLocale();
    }

    public static boolean isZhLocale() {
        // Each of these checks compares the code from getLanguage exactly, so a code like "pt_BR"
        // fails isPtLocale and matches no check here.
        String language = getLanguage(appContext);
        return "zh".equals(language);
    }

    public static boolean isEnLocale() {
        String language = getLanguage(appContext);
        return "en".equals(language);
    }

    public static boolean isDeLocale() {
        String language = getLanguage(appContext);
        return "de".equals(language);
    }

    public static boolean isJaLocale() {
        String language = getLanguage(appContext);
        return "ja".equals(language);
    }

    public static boolean isKoLocale() {
        String language = getLanguage(appContext);
        return "ko".equals(language);
    }

    public static boolean isPtLocale() {
        String language = getLanguage(appContext);
        return "pt".equals(language);
    }

    public static boolean isEsLocale() {
        String language = getLanguage(appContext);
        return "es".equals(language);
    }

    public static boolean isFrLocale() {
        String language = getLanguage(appContext);
        return "fr".equals(language);
    }

    public static boolean isZhTwLocale() {
        String language = getLanguage(appContext);
        return "zh_TW".equals(language);
    }


    /**
     * The result is not rounded; 10 dp at density 2.75 gives 27.5 px. Use dpToPxInt when an
     * integer is needed.
     */
    public static float dpToPx(Context context, float f) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return f * displayMetrics.density;
    }

    /**
     * 获取屏幕尺寸，int 数组，int[0] 为宽 ，int[1] 为高。
     */
    public static int[] getScreenSize(Activity paramActivity) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        paramActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // Index 0 is the width and index 1 the height, both in raw pixels of the default display.
        int[] arrayOfInt = new int[]{localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels};
        return arrayOfInt;
    }

    /**
     * 获取版本信息
     *
     * @return
     */
    public static String getOsVersion() {
        // There is no separator between "Android" and the release, so release 11 at SDK 30 gives
        // "Android11_30".
        return "Android" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
    }

    /**
     * 获取应用程序的语言，中文为zh，英文为en
     */
    public static String getLanguage(Context context) {
        // The result is a short code such as "zh", "en", "zh_TW", "pt_BR" or "vi_VN", or a stored
        // preference returned unchanged.
        return getLanguageCode(context, false);
    }

    public static String getChineseCode() {
        return "zh";
    }

    public static String getEnglishCode() {
        return "en";
    }


    public static String getLanguageDisplayName(Context context) {
        // Name mode changes only the Chinese and English results, to "chinese" and "english";
        // other languages still come back as codes such as "de".
        return getLanguageCode(context, true);
    }

    public static Locale getCurrentLocale(Context context) {
        Locale locale = null;
        // On API 24 and above the first entry of the locale list is used. A failure there is
        // logged and falls through to the older Configuration.locale field, which is also the only
        // source below API 24.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
        if (locale == null) {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * The stored preference always wins when it is non-empty. A value ending in "zh" or "en" is
     * normalised, and any other value is returned as stored, so a stored "zh_TW" stays "zh_TW".
     */
    private static String getLanguageCode(Context context, boolean nameEnable) {
        String language = LanguagePrefs.getLanguage(context);
        if (language != null && !"".equals(language)) {
            if (language.endsWith("zh")) {
                if (nameEnable) {
                    return "chinese";
                }
                return "zh";
            } else if (language.endsWith("en")) {
                if (nameEnable) {
                    return "english";
                }
                return "en";
            }
            return language;
        } else {
            Locale currentLocale = getCurrentLocale(context);
            if (currentLocale != null) {
                String language2 = currentLocale.getLanguage();
                String country = currentLocale.getCountry();
                // This check runs before the plain zh branch. Any language containing "zh" or "cn"
                // with a country other than CN becomes "zh_TW", including zh-HK and a bare "zh"
                // with an empty country. So the next branch is reached for zh only when the
                // country is CN.
                if (!country.equalsIgnoreCase("CN") && (language2.toLowerCase().contains("zh") || language2.toLowerCase().contains("cn"))) {
                    return "zh_TW";
                } else if (language2.endsWith("zh")) {
                    if (nameEnable) {
                        return "chinese";
                    }
                    return "zh";
                } else if (language2.endsWith("en")) {
                    if (nameEnable) {
                        return "english";
                    }
                    return "en";
                } else if (language2.endsWith("de")) {
                    return "de";
                } else {
                    if (language2.endsWith("fr")) {
                        return "fr";
                    }
                    if (language2.endsWith("ja")) {
                        return "ja";
                    }
                    if (language2.endsWith("pt")) {
                        // Only country BR gives the regional code; Portuguese with any other
                        // country gives "pt".
                        if (country.endsWith("BR")) {
                            return "pt_BR";
                        }
                        return "pt";
                    } else if (language2.endsWith("es")) {
                        return "es";
                    } else {
                        // The "ko" match ignores case, but the "vi" match is case-sensitive.
                        if (language2.toLowerCase().contains("ko")) {
                            return "ko";
                        }
                        if (language2.contains("vi")) {
                            return "vi_VN";
                        }
                    }
                }
            }
        }
        // Reached when there is no locale or the language is unmatched; for example Italian "it"
        // resolves to "en", or to "english" in name mode.
        if (nameEnable) {
            return "english";
        }
        return "en";
    }

    /**
     * 获取手机系统版本号(API级别) 内部版本号
     *
     * @param context
     * @return
     */
    public static int getSdkVersion(Context context) {
        // The context argument is not used; the value is the running platform's API level.
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceId(Context context) {
        // The context argument is not used; the id is the app UUID kept in AppSettingsPrefs.
        String deviceId = AppSettingsPrefs.getAppUuid();
        return deviceId;
    }

    //获取推送的Token
    public static String getPushToken(Context context) {
        String pushToken = "";
        // On the China server FCM is never tried, and MIUI is checked before Huawei. On other
        // servers FCM comes first, then MIUI, then Huawei.
        if (ServerRegion.isChinaServer(context)) {
            //当前连接的是国内服
            //获取接收小米推送通知的rom类型
            if (RomUtils.isMiuiRom()) {
                //如果是小米pushtoken
                pushToken = PushTokenPrefs.getMiuiToken();
                Logger2.getPushLogger().logInfo("Token report MIUI Token = " + pushToken);
            } else if (RomUtils.isHuaweiPushSupported()) {
                //华为PushToken
                pushToken = PushTokenPrefs.getHuaweiToken();
                Logger2.getHuaweiLogger().logInfo("Token report Huawei Token = " + pushToken);
            }
        } else {
            if (RomUtils.isFcmSupported()) {
                pushToken = PushTokenPrefs.getFcmToken();
                Logger2.getPushLogger().logInfo("Token report Fcm Token = " + pushToken);
            } else if (RomUtils.isMiuiRom()) {
                pushToken = PushTokenPrefs.getMiuiToken();
                Logger2.getPushLogger().logInfo("Token report MIUI Token = " + pushToken);
            } else if (RomUtils.isHuaweiPushSupported()) {
                //华为PushToken
                pushToken = PushTokenPrefs.getHuaweiToken();
                Logger2.getHuaweiLogger().logInfo("Token report Huawei Token = " + pushToken);
            }
        }
        // Covers both no branch matching and a matched but empty stored token, so callers receive
        // the app UUID instead of "" whenever that UUID is set.
        if (TextUtils.isEmpty(pushToken)) {
            //用DeviceID
            pushToken = getDeviceId(context);
            Logger2.getPushLogger().logInfo("Token report DeviceID Token = " + pushToken);
        }
        return pushToken;
    }


    /**
     * 获取屏幕的宽度
     *
     * @param activity 上下文
     * @return 返回屏幕的宽度
     */
    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        //屏幕密度：0.75 / 1.0 / 1.5
        float density = displayMetrics.density;
        //屏幕密度DPI：120 / 160 / 240
        int densityDpi = displayMetrics.densityDpi;
        // The pixel width divided by density is truncated to whole dp; 1080 px at density 2.75
        // gives 392 dp.
        int screenWidth = (int) (width / density); //屏幕宽度(dp)
        Logger2.getCommLogger().logDebug("screenWidth:" + width + ",screenHeight:" + height + ",density:" + density + ",densityDpi:" + densityDpi + ",width:" + screenWidth);
        return screenWidth;
    }

    /**
     * 将dp值转换为px值
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPxInt(Context context, float dpValue) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 is 28. Negative inputs are shifted and then cut toward
        // zero, so -10 dp gives -27.
        return (int) (dpValue * SCALE + 0.5f);
    }

    /**
     * px转换成dp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int pxToDp(Context context, float pxValue) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 100 px at density 2.75 is about 36.36, plus 0.5 is 36.86,
        // which casts to 36.
        return (int) (pxValue / SCALE + 0.5f);
    }

    //通过phoneNumber来获取联系人的名字
    public static String getContactName(String phoneNumber) {
        // Empty input returns null, while a lookup with no match returns "", so callers see two
        // different not-found values.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        ContentResolver localContentResolver = ViHomeApplication.context.getContentResolver();
        String[] arrayOfString = new String[2];
        arrayOfString[0] = "_id";
        arrayOfString[1] = "display_name";
        Cursor localCursor;
        try {
            // The PhoneLookup filter URI is tried first. If it throws, the legacy Contacts.Phones
            // filter URL is tried. If that also throws, the cursor stays null and the method
            // returns "".
            localCursor = localContentResolver
                    .query(Uri.withAppendedPath(
                            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber)), arrayOfString, null, null,
                            null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                localCursor = localContentResolver
                        .query(Uri.withAppendedPath(
                                Contacts.Phones.CONTENT_FILTER_URL,
                                Uri.encode(phoneNumber)), arrayOfString, null,
                                null, null);
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger2.getCommDebugLogger().logException(e1);
                localCursor = null;
            }
        }

        String retString = "";
        if (localCursor != null && localCursor.getCount() > 0) {
            if (localCursor.moveToFirst()) {
                // Index 1 is display_name, following the order of the projection array above.
                retString = localCursor.getString(1);
            }
        }
        if (localCursor != null) {
            localCursor.close();
        }
        return retString;
    }

    /**
     * 打电话
     *
     * @param activity
     * @param phoneNumber
     */
    public static void dialPhone(Activity activity, String phoneNumber) {
        try {
            // A null number becomes a bare "tel:" URI. DIAL only opens the dialer with the number
            // filled in and places no call. Any failure, such as no activity to handle the intent,
            // is logged and swallowed.
            Intent localIntent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + (phoneNumber == null ? "" : phoneNumber)));
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(localIntent);
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
    }


    public static String getPhoneName(Context context) {
        // The default stays in place when there is no Bluetooth adapter. In that case the name is
        // not empty, so the MODEL and BRAND fallbacks below are skipped.
        String deviceName = "Android";
        /**
         *    如果获取的名子为空，优先获取手机型号，如果手机型号也为空，那么获取厂商
         *    如果这些都拿不到，即都为空，那么就用默认的名称
         */
        try {
            //获取系统蓝牙名称，有的获取不到，需要判空
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                deviceName = bluetoothAdapter.getName();
            }
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
        // Fallback order: Bluetooth adapter name, then Build.MODEL, then Build.BRAND, and finally
        // the fixed "Android".
        if (TextUtils.isEmpty(deviceName)) {
            Logger2.getCommLogger().logWarn("获取不到手机名称，尝试获取手机型号");
            //手机名称没有了，尝试获取手机型号
            deviceName = android.os.Build.MODEL;
            if (TextUtils.isEmpty(deviceName)) {
                Logger2.getCommLogger().logWarn("获取不到手机型号，尝试获取手机厂商");
                //手机型号没有了，尝试获取手机厂商
                deviceName = android.os.Build.BRAND;
            }
        }
        if (TextUtils.isEmpty(deviceName)) {
            Logger2.getCommLogger().logWarn("手机信息无法获取，使用默认名称");
            //还是没有，使用默认名
            deviceName = "Android";
        } else {
            // A name rejected by StringUtil.isNullText is also replaced with "Android".
            if (StringUtil.isNullText(deviceName)) {
                Logger2.getCommLogger().logWarn("手机名称为null，使用默认名称");
                deviceName = "Android";
            }
        }
        return deviceName;
    }


    /**
     * 当前时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // A new formatter is built on every call. It uses the device's default locale and time
        // zone and gives 24-hour time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        return sdf.format(curDate);
    }

    public static void vibrate2() {
        // Nothing happens when VIBRATE is not granted; otherwise the device vibrates once for 50
        // ms.
        if (PermissionUtil.isPermissionGranted(Manifest.permission.VIBRATE)) {
            Vibrator vibrator = (Vibrator) ViHomeApplication.getAppContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }

    /**
     * Description 获取屏幕状态
     *
     * @param context
     * @return boolean true 打开  false 关闭
     */
    public static boolean isScreenOn(Context context) {
        // Returns false when the lookup throws. Errors are caught as well as exceptions, so a
        // linkage problem on an old platform also yields false.
        boolean isOn = false;
        try {
            PowerManager powerManager =
                    (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // From API 20 isInteractive is used; below that the older isScreenOn call is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                //大于等于20
                isOn = powerManager.isInteractive();
            } else {
                isOn = powerManager.isScreenOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            Logger2.getCommLogger().logException(e);
        } catch (Error error) {
            error.printStackTrace();
        }
        return isOn;
    }


    /**
     * 是否处于锁屏状态，获取失败时按锁屏处理
     */
    public static boolean isKeyguardLocked(Context context) {
        // Exceptions and Errors from the lookup both leave this true.
        boolean isKeyguardLocked = true;
        try {
            KeyguardManager keyguardManager =
                    (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            //true屏幕被锁住 false屏幕没有被锁住
            isKeyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            Logger2.getCommLogger().logException(e);
        } catch (Error error) {
            error.printStackTrace();
        }
        return isKeyguardLocked;
    }

    /**
     * Description：获取手机ROM类型
     *
     *
     * @return： sys_miui / sys_emui / sys_flyme，无法判断时为空字符串
     */
    public static String getRomType(){
        // MIUI keys are tested before EMUI keys, so a build.prop holding both counts as MIUI. The
        // display id is consulted for Flyme only when neither group is present.
        String result = "";
        try {
            Properties props = new Properties();
            // The build.prop file is read from the system root directory; try-with-resources
            // closes the stream even if load fails.
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                props.load(in);
            }
            if (props.getProperty(PROP_MIUI_VERSION_CODE, null) != null
                    || props.getProperty(PROP_MIUI_VERSION_NAME, null) != null
                    || props.getProperty(PROP_MIUI_STORAGE, null) != null){
                result = ROM_MIUI;
            }else if(props.getProperty(PROP_EMUI_API_LEVEL, null) != null
            || props.getProperty(PROP_EMUI_VERSION, null) != null
                    || props.getProperty(PROP_HW_SYSTEM_VERSION, null) != null){
                result = ROM_EMUI;
            }else if (getDisplayId().toLowerCase().contains("flyme")) {
                result = ROM_FLYME;
            }
        } catch (final FileNotFoundException e) {
            Logger2.getCommDebugLogger().logError(e.getMessage());
            // A missing file or a read error returns "" at once. Any other exception is logged and
            // returns whatever result was already set.
            return "";
        } catch (final IOException e) {
            Logger2.getCommDebugLogger().logException(e);
            return "";
        } catch (final Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        }
        return result;
    }

    public static String getDisplayId() {
        // Returns "" when the property is unset or the reflective lookup fails.
        return getSystemProperty("ro.build.display.id", "");
    }

    private static String getSystemProperty(final String propName, final String defaultValue) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Because get is
            // static, the class object passed as the invoke target is ignored. Any failure is
            // logged and the default is returned.
            final Class<?> clazz = Class.forName("android.os.SystemProperties");
            final Method method = clazz.getMethod("get", new Class<?>[]{String.class, String.class});
            final String value = (String) method.invoke(clazz, propName, defaultValue);
            return value;
        } catch (final Exception e) {
            Logger2.getCommLogger().logException(e);
        }
        return defaultValue;
    }

    /**
     * 是否为Android 8.0及以上
     * @return
     */
    public static boolean isOreoOrAbove(){
        // Every call logs the SDK level and manufacturer to the push logger as a side effect.
        Logger2.getPushLogger().logInfo(Build.VERSION.SDK_INT + ":" + Build.MANUFACTURER);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
