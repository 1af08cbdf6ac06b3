package com.zenlavex.homemate.common.ad;

import android.app.Application;

import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.LanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.CloudData;
import stubs.server.HttpStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launch ad switch and time: read from the app setting's startTxt, a JSON object. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private HttpStandIn http;

    @After
    public void tearDown() {
        if (http != null) {
            http.stop();
        }
    }

    /**
     * The ad fetch (getAdvInfo): the seed holds no ad, so the answer is stored but shows none; once
     * the server holds one, the next fetch stores it and the launch screen shows it.
     */
    @Test
    public void fetchedAdIsStoredAndShownOnlyWhenTheServerHoldsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudData data = CloudData.load(null);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        http = new HttpStandIn("127.0.0.1", data);
        http.start("127.0.0.1", port);
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + port + "/");
        // The fetched ad is stored under the current account, so the AdInfoStore lookups below use
        // the same HomeData.USER_ID.
        UserAccountStore.setCurrentUserId2(app, HomeData.USER_ID);
        // With the switch on throughout, isAdShown turns only on whether a displayable ad is
        // stored.
        saveStartTxt(app, "{\"ads_on\":1}");

        ADInfo seedAd = fetch(app);
        assertEquals(0, seedAd.getErrorCode());
        assertFalse(seedAd.isShowAdv());
        assertFalse(AdInfoStore.getAdInfo(app, HomeData.USER_ID).isShowAdv());
        assertFalse(AdManager.isAdShown(app));

        data.getAd().put("image", "http://127.0.0.1:" + port + "/ad.png").put("url", "http://127.0.0.1:" + port + "/offer")
                .put("showAdv", true).put("updateTime", 1700000000);
        assertTrue(fetch(app).isShowAdv());
        assertTrue(AdManager.isAdShown(app));
        assertTrue(AdManager.isDisplayable(AdInfoStore.getAdInfo(app, HomeData.USER_ID)));
    }

    private static ADInfo fetch(Application app) throws Exception {
        final AtomicReference<ADInfo> received = new AtomicReference<>();
        AdManager manager = new AdManager(app);
        // The listener keeps the ADInfo passed to it, and the test fails if await returns false
        // before that happens.
        manager.setListener(received::set);
        manager.requestAd(AdScreenType.SCREEN_720P);
        assertTrue(HomeData.await(() -> received.get() != null));
        return received.get();
    }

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
        // Text that cannot be parsed as JSON reads as switched off instead of raising an error.
        assertFalse(AdManager.isAdsOn(app));
    }

    private static void saveStartTxt(Application app, String startTxt) {
        String language = LanguageUtil.getLanguage(app);
        // The row the app holds for its factory and language (seeded, or loaded by GetAppInfo).
        AppSettingLanguage setting = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.FACTORY, language);
        // With no row yet for this factory and language, a new one gets a test id. updateLanguage
        // must then store it either way, which the read-back checks.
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
