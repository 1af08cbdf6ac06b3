/*
 * Reads a string array from the app's own resources in a requested language and country. It
 * switches the resources' locale for the read and then restores the earlier configuration.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 获取包中的字符串数组
 */

public class LanguageArrayUtil {

    public static final String TAG = "LanguageUtil";

    /**
     * 获取包中的字符串数组(根据语言)
     *
     * @param context 上下文
     * @param resId   资源id
     */
    public static String[] getStringArrayFromPackage(Context context, int resId, String language, String country) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // The copy is taken before loading because updateResourcesLocale changes the resources'
        // configuration in place.
        Configuration original = new Configuration(context.getApplicationContext().getResources().getConfiguration());
        Resources resource = loadPackageResources(packageManager, context.getPackageName(), new Locale(language, country));
        // Null here means the package name was not found, and the caller gets null.
        if (resource == null) {
            return null;
        }
        try {
            return resource.getStringArray(resId);
        } catch (Exception ignored) {
        } finally {
            // Runs whether the read succeeds or throws, putting back the saved configuration; a
            // failed read returns null.
            resource.updateConfiguration(original, null);
        }
        return null;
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
        Configuration configuration = resources.getConfiguration();
        // Mutates the configuration object returned by getConfiguration, then applies it with null
        // display metrics.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, null);
    }
}
