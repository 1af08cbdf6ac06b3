/*
 * Reads the running app's version name and code from the package manager, and compares dotted
 * numeric version strings segment by segment.
 */
package com.zenlavex.homemate.common.patch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;

/**
 * Package: com.zenlavex.homemate.common.patch
 * ClassName: AppVersionUtil
 * Description: 获取应用版本信息
 */
public class AppVersionUtil {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo2(context);
        return info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo2(context);
        return info.versionCode;
    }

    /**
     * Looks up the app's own package. On any failure the exception is printed and logged, and null
     * is returned in place of package info.
     */
    private static PackageInfo getPackageInfo2(Context context) {
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return info;
    }

    /**
     * 版本号比较
     *
     * @return newVersion 高于 currentVersion，或前缀相同且段数不少于 currentVersion 时返回 true
     */
    public static boolean isNewerVersion(String newVersion, String currentVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(currentVersion)) {
            return false;
        }
        // A version that starts with a lowercase "v" is rejected outright rather than stripped and
        // compared.
        if (newVersion.startsWith("v")) {
            return false;
        }
        String[] va = newVersion.split("\\.");
        String[] vb = currentVersion.split("\\.");
        int ia;
        int ib;
        int lena = va.length;
        int lenb = vb.length;
        // Only the shared prefix is compared numerically. Each segment goes through
        // Integer.parseInt, so a non-numeric segment throws NumberFormatException to the caller.
        if (lena >= lenb) {
            for (int i = 0; i < lenb; i++) {
                ia = Integer.parseInt(va[i]);
                ib = Integer.parseInt(vb[i]);
                if (ia > ib) {
                    return true;
                } else if (ia < ib) {
                    return false;
                }
            }
            // A matching prefix counts as newer when newVersion has at least as many segments:
            // "1.2.0" vs "1.2" and "1.2" vs "1.2" both return true.
            return true;
        } else {
            for (int i = 0; i < lena; i++) {
                ia = Integer.parseInt(va[i]);
                ib = Integer.parseInt(vb[i]);
                if (ia > ib) {
                    return true;
                } else if (ia < ib) {
                    return false;
                }
            }
        }
        // Reached when the shorter newVersion matches the prefix: "1.2" vs "1.2.1" returns false,
        // while "1.3" vs "1.2.9" already returned true inside the loop.
        return false;
    }
}
