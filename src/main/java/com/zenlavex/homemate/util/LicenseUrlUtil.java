/*
 * Validates URL strings against a short list of schemes, and builds the asset path of the bundled
 * user-license or privacy HTML page for the app's current language. isValidUrl parses the string
 * first and applies the scheme prefix check only after parsing succeeds.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.common.log.Logger2;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

public class LicenseUrlUtil {
    private static final String[] allowedSchemes = {"http:", "https:", "file:"};

    private static boolean hasAllowedScheme(String url) {
        boolean allowed = false;
        if (url == null) {
            return false;
        }
        for (int i = 0; i < allowedSchemes.length; i++) {
            if (url.startsWith(allowedSchemes[i])) {
                allowed = true;
                break;
            }
        }
        return allowed;
    }

    public static boolean isValidUrl(String url) {
        try {
            URL u = new URL(url);
            URI uri = new URI(u.getProtocol(), u.getHost(), u.getPath(), u.getQuery(), null);
            return hasAllowedScheme(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return false;
        }
    }

    private static final String userLicenseName = "user_license";
    private static final String userPrivacyName = "user_privacy";
    private static final String licenseUrlFormat = "file:///android_asset/user_license/%s/%s.html";

    public static String getLicenseUrl(Context context, boolean userLicense) {
        String l = "us";
        String language = LanguageUtil.getLanguage(context);
        if (!TextUtils.isEmpty(language)) {
            // "zh_TW" maps to "hk", unless the current locale's language ends with "zh" and its
            // country is tw in any case, which selects "tw".
            if ("zh_TW".equals(language)) {
                l = "hk";
                Locale locale = LanguageUtil.getCurrentLocale(context);
                if (locale != null && locale.getLanguage().endsWith("zh")) {
                    String country = locale.getCountry();
                    if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("tw")) {//台湾
                        l = "tw";
                    }
                }
            } else if ("es".equals(language) || "fr".equals(language) || "ko".equals(language)) {
                l = language;
            } else if ("zh".equals(language)) {
                l = language;
            }
        }
        String licenseName = userLicense ? userLicenseName : userPrivacyName;
        return String.format(licenseUrlFormat, l, licenseName);
    }
}
