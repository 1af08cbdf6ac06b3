package com.zenlavex.homemate.common.launch;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.ad.AdInfoStore;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.LanguageUtil;
import com.smarthome.gynoid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LaunchActivity: after the permission step it routes by the account that the login code stored. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The session singleton and the family id in memory outlive a test; each test has its own app.
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        ReflectionHelpers.setStaticField(FamilyManager.class, "currentFamilyId", null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void noAccountGoesToLoginAndStartsTheCenterService() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        boolean serviceStarted = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            serviceStarted |= ViCenterService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(serviceStarted);
    }

    @Test
    public void signedInAccountWithFamilyGoesToMain() {
        signIn(true);
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LaunchActivity.class.getSimpleName(), main.getStringExtra("toMainSource"));
        assertTrue(main.getBooleanExtra("startApp", false));
    }

    /**
     * A signed-in account without a family goes to the join page, one page however many callers
     * open it (FamilyManager.openFamilyJoinPage: the sign-in and ViCenterService both do).
     */
    @Test
    public void signedInAccountWithoutFamilyGoesToFamilyJoin() throws Exception {
        signIn(false);
        Intent join = launch();
        assertEquals(FamilyJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(join.getComponent(), 0).launchMode);
    }

    /** Signs in and stores an ad that the app setting shows for the given seconds. */
    private void storeAd(int seconds) throws Exception {
        signIn(true);
        // The row the app holds for its factory and language (seeded, or loaded by GetAppInfo).
        AppSettingLanguage setting = new AppSettingLanguageDao().findByFactoryAndLanguage(AppConstants.FACTORY,
                LanguageUtil.getLanguage(app));
        if (setting == null) {
            setting = new AppSettingLanguage();
            setting.setId("appsettinglanguage_launch_ad");
            setting.setFactoryId(AppConstants.FACTORY);
            setting.setLanguage(LanguageUtil.getLanguage(app));
        }
        setting.setStartTxt("{\"ads_on\":1,\"ads_time\":" + seconds + "}");
        new AppSettingLanguageDao().updateLanguage(setting);
        File image = new File(app.getFilesDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdInfoStore.saveAdInfo(app, "user-1", "{\"errorCode\":0,\"image\":\"file://" + image.getAbsolutePath()
                + "\",\"url\":\"https://ad.example/page\",\"showAdv\":true,\"target\":true,\"updateTime\":1}");
    }

    /**
     * An ad stored for the account (as AdManager keeps a fetched one) shows when the app setting
     * switches ads on; its countdown runs the setting's seconds and the launch then routes on.
     */
    @Test
    public void storedAdShowsItsCountdownThenRoutesToMain() throws Exception {
        storeAd(3);
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(HomeData.await(() -> launch.findViewById(R.id.ll_ad_layout).getVisibility() == View.VISIBLE));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView countdown = (TextView) launch.findViewById(R.id.tv_countdown);
        assertEquals(app.getString(R.string.launch_countdown, 2), countdown.getText().toString());
        assertEquals(null, routed());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), routed().getComponent().getClassName());
    }

    /**
     * An ad of six seconds, past the launch's five-second fallback, runs its whole countdown: the
     * launch stays at 5 s and routes on when the countdown ends.
     */
    @Test
    public void longerAdRunsItsWholeCountdown() throws Exception {
        storeAd(6);
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(HomeData.await(() -> launch.findViewById(R.id.ll_ad_layout).getVisibility() == View.VISIBLE));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, routed());
        assertNotNull(HomeData.awaitStarted(MainActivity.class));
    }

    /** What LoginRequest, LoginManager2 and the launch's own version record write after a login. */
    private void signIn(boolean withFamily) {
        AppSettingsPrefs.saveAppVersion(app);
        UserAccountStore.saveLoginUser(app, "demo@example.com", "0123456789abcdef0123456789abcdef", true);
        UserAccountStore.setCurrentUserId2(app, "user-1");
        UserAccountStore.saveLoginStatus(app, "demo@example.com", 0);
        if (withFamily) {
            Family family = new Family();
            family.setFamilyId("family-1");
            family.setFamilyName("Home");
            FamilyDao.getInstance().insertAllForUser("user-1", Collections.singletonList(family));
            FamilyManager.setCurrentFamilyId("family-1");
        }
    }

    /** Starts the launcher as the system does and returns the screen it routes to. */
    private Intent launch() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        Intent screen = routed();
        assertNotNull("LaunchActivity started no screen", screen);
        return screen;
    }

    /** The screen the launcher has started so far (Dexter's own aside), or null. */
    private Intent routed() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && !i.getComponent().getClassName().startsWith("com.karumi")) {
                return i;
            }
        }
        return null;
    }
}
