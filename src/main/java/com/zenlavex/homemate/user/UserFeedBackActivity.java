/*
 * Builds the feedback page's URL from the AppSettingLanguage row of the current factory, looked up
 * first in the device language and then in English.
 */
package com.zenlavex.homemate.user;

import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.DeviceUtils3;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;
import com.smarthome.gynoid.R;

/**
 * The feedback page of the app's factory: the advice URL of its settings in the app language,
 * else in English.
 */
public class UserFeedBackActivity extends SimpleWebViewActivity {

    @Override
    public String getUrl() {
        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        AppSettingLanguage language = languageDao.findByFactoryAndLanguage(AppConstants.CURRENT_FACTORY,
                DeviceUtils3.getLanguage(mAppContext));
        // With no row for the device language, the lookup is retried with the English code; if
        // that is also missing, the page gets an empty URL.
        if (language == null) {
            language = languageDao.findByFactoryAndLanguage(AppConstants.CURRENT_FACTORY, DeviceUtils3.getEnglishCode());
        }
        return language == null ? "" : language.getAdviceUrl();
    }

    @Override
    public String getWebTitle() {
        return getString(R.string.user_feedback_title);
    }
}
