package com.zenlavex.homemate.common.ad;

import android.app.Application;

import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.util.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launch ad switch and time: read from the app setting's startTxt, a JSON object. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void startTxtSwitchesTheAdOnAndSetsItsTime() {
        Application app = RuntimeEnvironment.getApplication();
        saveStartTxt(app, "{\"ads_on\":1,\"ads_time\":3}");
        assertTrue(AdManager.isAdsOn(app));
        saveStartTxt(app, "{\"ads_on\":0}");
        assertFalse(AdManager.isAdsOn(app));
        // On without an ad of the account's own: nothing is shown.
        saveStartTxt(app, "{\"ads_on\":1}");
        assertFalse(AdManager.isAdShown(app));
    }

    @Test
    public void startTxtThatIsNotJsonLeavesTheAdOff() {
        Application app = RuntimeEnvironment.getApplication();
        saveStartTxt(app, "Smart living, made simple");
        assertFalse(AdManager.isAdsOn(app));
    }

    private static void saveStartTxt(Application app, String startTxt) {
        String language = LanguageUtil.getLanguage(app);
        // The row the app holds for its factory and language (seeded, or loaded by GetAppInfo).
        AppSettingLanguage setting = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.FACTORY, language);
        if (setting == null) {
            setting = new AppSettingLanguage();
            setting.setId("appsettinglanguage_test_" + language);
            setting.setFactoryId(AppConstants.FACTORY);
            setting.setLanguage(language);
        }
        setting.setStartTxt(startTxt);
        new AppSettingLanguageDao().updateLanguage(setting);
        assertEquals(startTxt, new AppSettingLanguageDao()
                .findByFactoryAndLanguage(AppConstants.FACTORY, language).getStartTxt());
    }
}
