package com.zenlavex.homemate.common.main;

import android.app.Application;
import android.content.Intent;
import android.widget.TabHost;

import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.prefs.VersionPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import stubs.server.StandInMain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity as LaunchActivity opens it for a signed-in account: the four tabs of the navigation table. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInMain standIn;
    private final Properties settings = new Properties();

    @After
    public void tearDown() throws Exception {
        // The settings stay on loopback: the app's threads may still reconnect after the test.
        standIn.stop();
    }

    @Test
    public void opensWithTheFourTabsAndSwitchesBetweenThem() throws Exception {
        MainActivity main = startMain();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(HomeFragment.class.getName(), tabHost.getCurrentTabTag());
        assertNotNull(main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()));
        tabHost.setCurrentTab(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(SecurityFragment.class.getName(), tabHost.getCurrentTabTag());
        tabHost.setCurrentTab(3);
        shadowOf(getMainLooper()).idle();
        assertEquals(PersonalFragment.class.getName(), tabHost.getCurrentTabTag());
        assertNotNull(main.getFragmentManager().findFragmentByTag(PersonalFragment.class.getName()));
    }

    /**
     * The update check of the main screen's start-up, with the stand-in offering a newer version
     * (standin.appUpgrade.*): its getAppUpgradeInfo answer shows the update dialog with its text.
     * (Without the setting the answer offers none: UpdateManagerTest.)
     */
    @Test
    public void updateCheckShowsTheDialogForANewerVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        settings.setProperty("standin.appUpgrade.version", String.valueOf(AppUtils.getVersionCode(app) + 1));
        settings.setProperty("standin.appUpgrade.content", "New version");
        MainActivity main = startMain();
        // The check runs at start (or 4 s later while the sign-in is pending).
        assertTrue(HomeData.await(() -> updateDialog(main) != null));
        assertEquals("New version", ReflectionHelpers.getField(updateDialog(main), "content"));
        assertTrue(VersionPrefs.isNewVersion(app));
    }

    private static DialogFragmentTwoButton updateDialog(MainActivity main) {
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragmentTwoButton) {
                return (DialogFragmentTwoButton) f;
            }
        }
        return null;
    }

    /** MainActivity as LaunchActivity opens it, signed in, against the stand-in on loopback. */
    private MainActivity startMain() throws Exception {
        // The signed-in main screen logs in to the server at once: the stand-in on loopback.
        settings.setProperty("standin.serverPort", String.valueOf(freePort()));
        settings.setProperty("standin.httpPort", String.valueOf(freePort()));
        for (String off : new String[]{"standin.hubPort", "standin.udpPort", "standin.apPort"}) {
            settings.setProperty(off, "0");
        }
        standIn = new StandInMain(settings);
        standIn.start();
        String http = "http://127.0.0.1:" + settings.getProperty("standin.httpPort") + "/";
        System.setProperty("homemate.baseUrl", http);
        System.setProperty("homemate.http.baseUrl", http);
        System.setProperty("homemate.server.host", "127.0.0.1");
        System.setProperty("homemate.server.port", settings.getProperty("standin.serverPort"));
        System.setProperty("homemate.server.ssl", "false");

        Application app = RuntimeEnvironment.getApplication();
        AppSettingsPrefs.saveAppVersion(app);
        // The seed's account, so that the server's sign-in succeeds (a refused one signs the app out).
        UserAccountStore.saveLoginUser(app, HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), true);
        UserAccountStore.setCurrentUserId2(app, HomeData.USER_ID);
        UserAccountStore.saveLoginStatus(app, "demo@example.com", 0);
        Family family = new Family();
        family.setFamilyId(HomeData.FAMILY_ID);
        family.setFamilyName("Home");
        FamilyDao.getInstance().insertAllForUser(HomeData.USER_ID, Collections.singletonList(family));
        FamilyManager2.setCurrentFamilyId(HomeData.FAMILY_ID);
        // The navigation table as GetAppInfo stores it from the server's appNaviTabList.
        String[] views = {NaviTabUtil.VIEW_HOME_DEFAULT, NaviTabUtil.VIEW_SCENE_DEFAULT,
                NaviTabUtil.VIEW_SECURE_DEFAULT, NaviTabUtil.VIEW_MY_DEFAULT};
        List<AppNaviTab> tabs = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            AppNaviTab tab = new AppNaviTab();
            tab.setNaviTabId("tab-" + i);
            tab.setFactoryId(AppConstants.APP_SOURCE);
            tab.setSequence(i);
            tab.setVerCode(0);
            tab.setViewId(NaviTabUtil.KEY_ID + "|" + views[i]);
            tabs.add(tab);
        }
        new AppNaviTabDao().saveAll(tabs);

        Intent intent = new Intent(app, MainActivity.class);
        intent.putExtra("bottomTabType", 1);
        intent.putExtra("startApp", true);
        intent.putExtra("toMainSource", LaunchActivity.class.getSimpleName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }


    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
