/*
 * Resolves the language saved in LanguagePrefs into a Locale and applies it to the default Locale,
 * to a new or updated Context, or to the application resources. getLocale feeds both
 * createLocalizedContext and applyAppLocale, and refreshLocale runs those two in that order.
 * getStringFromPackage works on its own: it switches the app's resources to the requested locale
 * for one lookup and restores the previous configuration afterwards.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.LanguagePrefs;

import java.util.Locale;

/**
 * 获取包中的字符串(根据语言)
 */

public class LanguageResourceUtil {

    public static final String TAG = "LanguageUtil";

    /**
     * getStringFromPackage returns this whenever the package or the string cannot be loaded.
     */
    public static final String EMPTY = "";

    private static final String COUNTRY_US = "US";
    private static final String LANGUAGE_EN = "en";

    /**
     * 获取包中的字符串(根据语言)
     *
     * @param context 上下文
     * @param resId   资源id
     */
    public static String getStringFromPackage(Context context, int resId, String language, String country) {
        // The app's own resources, in the locale asked for.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // Copied before loading because updateResourcesLocale edits the configuration in place,
        // and the copy is needed for the restore.
        Configuration original = new Configuration(context.getApplicationContext().getResources().getConfiguration());
        Resources resource = loadPackageResources(packageManager, context.getPackageName(), new Locale(language, country));
        if (resource == null) {
            return EMPTY;
        }
        try {
            return resource.getString(resId);
        } catch (Exception ignored) {
        } finally {
            // Puts back the saved configuration after success or failure; a lookup that throws
            // falls through to the empty result.
            resource.updateConfiguration(original, null);
        }
        return EMPTY;
    }

    /**
     * 获取Locale
     *
     * @param context context
     * @return Locale
     */
    public static Locale getLocale(Context context) {
        String language = LanguagePrefs.getLanguage(context);
        // An empty saved language yields null, which makes withLocale return the context unchanged
        // and applyAppLocale return without changes.
        if (StringUtil.isEmpty(language)) {
            return null;
        }
        // Codes with a region are matched exactly. Any other code becomes a language-only Locale,
        // so "es" gives Spanish with no country.
        if (language.equals("zh_TW")) {
            return Locale.TAIWAN;
        } else if (language.equals("zh")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("fr")) {
            return Locale.FRENCH;
        } else if (language.equals("de")) {
            return Locale.GERMAN;
        } else if (language.equals("ja")) {
            return Locale.JAPANESE;
        } else if (language.equals("pt_BR")) {
            return new Locale("pt", "BR");
        } else if (language.equals("vi_VN")) {
            return new Locale("vi", "VN");
        } else {
            return new Locale(language);
        }
    }

    /**
     * 根据语言创建Context
     *
     * @param context context
     * @return Context
     */
    public static Context createLocalizedContext(Context context) {
        Locale locale = LanguageResourceUtil.getLocale(context);
        return withLocale(context, locale);
    }

    private static Context withLocale(Context context, Locale locale) {
        if (locale == null) {
            return context;
        }
        // Sets the default Locale even though the returned context carries its own configuration.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        // From API 17 a new context is built from a copied configuration and the original
        // resources are left alone. Below API 17 the existing resources are updated in place and
        // the same context is returned.
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    /**
     * 根据语言切换
     *
     * @param context context
     */
    public static void applyAppLocale(Context context) {
        if (context == null) {
            Logger2.getCommLogger().d("Context is null.");
            return;
        }
        try {
            Context applicationContext = context.getApplicationContext();
            Resources resources = applicationContext.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Unlike withLocale, this edits the application resources' own configuration object
            // rather than a copy.
            Configuration configuration = resources.getConfiguration();
            Locale locale = getLocale(context);
            if (locale == null) {
                return;
            }
            configuration.locale = locale;
            // From API 24 the locale is also made the only entry of the default LocaleList and of
            // the configuration. The updateConfiguration call after this block runs on every API
            // level.
            if (Build.VERSION.SDK_INT >= 24) {
                //7.0有多语言设置获取顶部的语言
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                context.getApplicationContext().createConfigurationContext(configuration);
                Locale.setDefault(locale);
            }
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception exception) {
            // Any failure is logged and not rethrown.
            Logger2.getErrorLogger().logException(exception);
        }
    }

    private static Resources loadPackageResources(PackageManager packageManager, String packageName, Locale locale) {
        try {
            Resources resources = packageManager.getResourcesForApplication(packageName);
            updateResourcesLocale(resources, locale);
            return resources;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    private static void updateResourcesLocale(Resources resources, Locale locale) {
        // Changes the live configuration object directly, which is why callers save a copy first
        // if they need to restore it.
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, null);
    }

    /**
     * 根据语言刷新
     *
     * @param context context
     */
    public static void refreshLocale(Context context) {
        // createLocalizedContext runs first and sets the default Locale from the saved preference;
        // applyAppLocale then pushes the same locale into the application resources.
        createLocalizedContext(context);
        applyAppLocale(context);
    }
}
