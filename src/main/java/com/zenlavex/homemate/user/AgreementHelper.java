/*
 * Opens the privacy policy or user agreement in AppWebViewActivity, or reports whether a privacy
 * URL exists. Each show method looks up an AppSettingLanguage record for the current factory and
 * device language, with English as the fallback. It opens the web view only when the needed URL
 * field is non-empty; otherwise it logs a warning and does nothing. The page shown comes from the
 * record, unless the factory constant matches one specific value, in which case a bundled asset
 * page is loaded instead.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.LanguageUtil;
import com.smarthome.gynoid.R;

public class AgreementHelper {
    /**
     * 隐私政策
     *
     * @param activity 上下文
     */
    public static void showPrivacyPolicy(Activity activity) {
        // A null activity is logged and ignored, so callers need not check it first.
        if (activity == null) {
            Logger2.getCommLogger().logWarn("activity is null");
            return;
        }
        Context appContext = activity.getApplicationContext();
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(appContext);
        // The record's privacy URL must be non-empty even when resolvePrivacyUrl will substitute
        // the bundled asset, so the asset page still needs a stored record before it can open.
        if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getPrivacyUrl())) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("webTitle", activity.getString(R.string.Localizable_Privacy_title));// 标题
            intent.putExtra("webURL", resolvePrivacyUrl(appSettingLanguage));// url地址
            activity.startActivity(intent);
        } else {
            Logger2.getCommLogger().logWarn("找不到隐私协议url.appSettingLanguage:" + appSettingLanguage);
        }
    }

    private static String resolvePrivacyUrl(AppSettingLanguage appSettingLanguage) {
        // For the matching factory the stored URL is replaced by a local asset page; the caller
        // has already required the record to exist.
        if (AppConstants.FACTORY.equals("OEM_BoTon")) {
            return "file:///android_asset/user_privacy.html";
        }
        return appSettingLanguage.getPrivacyUrl();
    }

    private static String resolveAgreementUrl(AppSettingLanguage appSettingLanguage) {
        if (AppConstants.FACTORY.equals("OEM_BoTon")) {
            return "file:///android_asset/user_license.html";
        }
        return appSettingLanguage.getAgreementUrl();
    }

    /**
     * 用户协议
     *
     * @param activity 上下文
     */
    public static void showUserAgreement(Activity activity) {
        if (activity == null) {
            Logger2.getCommLogger().logWarn("activity is null");
            return;
        }
        Context appContext = activity.getApplicationContext();
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(appContext);
        // Same rule as the privacy path: a stored, non-empty agreement URL gates the page, even
        // when a local asset ends up being shown.
        if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getAgreementUrl())) {
            Intent intent = new Intent(activity, AppWebViewActivity.class);
            intent.putExtra("webTitle", activity.getString(R.string.localizable_userlicense_title));// 标题
            intent.putExtra("webURL", resolveAgreementUrl(appSettingLanguage));// url地址
            activity.startActivity(intent);
        } else {
            Logger2.getCommLogger().logWarn("找不到用户协议url.appSettingLanguage:" + appSettingLanguage);
        }
    }

    /**
     * Tries the device language first and retries with the English code only when that lookup
     * finds nothing; returns null if neither record exists.
     */
    private static AppSettingLanguage getAppSettingLanguage(Context context) {
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY, LanguageUtil.getLanguage(context));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConstants.FACTORY, LanguageUtil.getEnglishCode());
        }
        return appSettingLanguage;
    }

    /**
     * 是否有隐私协议
     */
    public static boolean hasPrivacyUrl(Context context) {
        // Uses the same lookup and emptiness test as showPrivacyPolicy, so true means that method
        // would open a page when given a non-null activity.
        AppSettingLanguage appSettingLanguage = getAppSettingLanguage(context);
        if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getPrivacyUrl())) {
            return true;
        }
        return false;
    }
}
