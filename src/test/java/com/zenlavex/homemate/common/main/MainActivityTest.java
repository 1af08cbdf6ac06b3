package com.zenlavex.homemate.common.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.appwidget.WidgetSettingActivity;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.device.hub.DeviceManagerActivity;
import com.zenlavex.homemate.group.GroupListActivity;
import com.zenlavex.homemate.message.MessageSettingActivity;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.prefs.UserPicPrefs;
import com.zenlavex.homemate.scenelinkage.LinkageActivity;
import com.zenlavex.homemate.service.ServiceListActitvity;
import com.zenlavex.homemate.user.AboutActivity;
import com.zenlavex.homemate.user.AppServiceActivity;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.UserActivity;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.smarthome.gynoid.R;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import stubs.server.StandInMain;
import stubs.server.WireTransport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        // A tab has nothing to go back to: the Me tab's bar shows no back arrow.
        assertEquals(View.GONE, main.findViewById(R.id.nb_title).findViewById(R.id.left_iv).getVisibility());
    }

    /** A volume key on the main screen leaves the pictures kept in memory as they are. */
    @Test
    public void volumeKeyKeepsTheCachedPictures() throws Exception {
        MainActivity main = startMain();
        com.nostra13.universalimageloader.core.ImageLoader images =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        assertTrue(images.isInited());
        images.getMemoryCache().put("picture", android.graphics.Bitmap.createBitmap(1, 1,
                android.graphics.Bitmap.Config.ARGB_8888));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(getMainLooper()).idle();
        assertNotNull(images.getMemoryCache().get("picture"));
        assertFalse(main.isFinishing());
    }

    /**
     * Scenes tab: an idle scene's row holds no run cover or progress bar (its stub vs_progress
     * brings them in for a run); a tap runs the scene and the row shows both.
     */
    @Test
    public void sceneRowHoldsItsRunCoverAndBarOnlyOnceItRuns() throws Exception {
        HomeData.signInAndLoad();
        MainActivity main = startMain();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        RecyclerView scenes = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertTrue(HomeData.await(() -> scenes.getChildCount() > 0));
        assertNull(scenes.getChildAt(0).findViewById(R.id.viewCover));
        assertNull(scenes.getChildAt(0).findViewById(R.id.scene_progress));
        // the row's own view, which the swipe list wraps in its menu layout, takes the tap
        ((View) scenes.getChildAt(0).findViewById(R.id.drag_grid_item_text).getParent()).performClick();
        assertTrue(HomeData.await(() -> scenes.getChildAt(0).findViewById(R.id.viewCover) != null));
        assertEquals(View.VISIBLE, scenes.getChildAt(0).findViewById(R.id.viewCover).getVisibility());
        assertEquals(View.VISIBLE, scenes.getChildAt(0).findViewById(R.id.scene_progress).getVisibility());
    }

    /**
     * Scenes tab -> a scene's tap: the run (cmd 197) names the signed-in user by the user name, as
     * the room scenes of the Home page do.
     */
    @Test
    public void sceneRunFromTheScenesTabCarriesTheUserName() throws Exception {
        HomeData.signInAndLoad();
        java.io.PrintStream console = System.out;
        java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(sent, true) {
            @Override
            public void println(String line) {
                console.println(line);
                super.println(line);
            }
        });
        try {
            MainActivity main = startMain();
            assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
            RecyclerView scenes = (RecyclerView) main.findViewById(R.id.recycler_view);
            assertTrue(HomeData.await(() -> scenes.getChildCount() > 0));
            ((View) scenes.getChildAt(0).findViewById(R.id.drag_grid_item_text).getParent()).performClick();
            assertTrue(HomeData.await(() -> sent.toString().contains("<- cmd 197 ")));
            String run = sent.toString().substring(sent.toString().indexOf("<- cmd 197 "));
            assertTrue(run, run.split("\n")[0].contains("\"userName\":\"" + HomeData.USER_NAME + "\""));
        } finally {
            System.setOut(console);
        }
    }

    /** Scenes tab: its title bar, with the title and Add, heads the page, above the scenes' list. */
    @Test
    public void scenesTabTitleBarWithAddHeadsTheList() throws Exception {
        HomeData.signInAndLoad();
        MainActivity main = startMain();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        RecyclerView scenes = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertTrue(HomeData.await(() -> scenes.getChildCount() > 0));
        int[] add = new int[2];
        int[] list = new int[2];
        main.findViewById(R.id.add_iv).getLocationInWindow(add);
        scenes.getLocationInWindow(list);
        assertTrue(add[1] + main.findViewById(R.id.add_iv).getHeight() <= list[1]);
    }

    /**
     * Scenes tab, with Good night and Movie -> Movie's Edit -> named Good night -> Save: refused
     * with the editor's "exists" toast, as a new scene of that name is; the editor stays open.
     */
    @Test
    public void sceneWithAnotherScenesNameIsRefusedOnEdit() throws Exception {
        HomeData.signInAndLoad();
        Scene movie = new Scene();
        movie.setSceneNo("sc000000000000000000000000000002");
        movie.setSceneName("Movie");
        movie.setFamilyId(HomeData.FAMILY_ID);
        movie.setOnOffFlag(2);
        new SceneDao2().insertScene(movie);
        MainActivity main = startMain();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        RecyclerView scenes = (RecyclerView) main.findViewById(R.id.recycler_view);
        assertTrue(HomeData.await(() -> scenes.getChildCount() == 2));
        // what the row's Edit in its swipe menu does
        ((SmartSceneFragment) main.getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName()))
                .openSceneEditor(movie);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.et_scene_name)).setText("Good night");
        editor.findViewById(R.id.right_tv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(editor.getString(R.string.scene_name_exist),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast_tv)).getText().toString());
        assertFalse(editor.isFinishing());
    }

    /**
     * The update check of the main screen's start-up, with the stand-in offering a newer version
     * (standin.appUpgrade.*): its getAppUpgradeInfo answer shows the update dialog with its text;
     * "Not now" closes it. (Without the setting the answer offers none: UpdateManagerTest.)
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
        ArrayList<View> notNow = new ArrayList<>();
        updateDialog(main).getDialog().getWindow().getDecorView()
                .findViewsWithText(notNow, main.getString(R.string.about_update_not_now), View.FIND_VIEWS_WITH_TEXT);
        notNow.get(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(updateDialog(main));
    }

    /** Me tab, with a newer version offered at start: the Message push row shows its red tip. */
    @Test
    public void messagePushRowShowsTheRedTipOfANewVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        settings.setProperty("standin.appUpgrade.version", String.valueOf(AppUtils.getVersionCode(app) + 1));
        MainActivity main = startMain();
        assertTrue(HomeData.await(() -> VersionPrefs.isNewVersion(app)));
        ListView rows = (ListView) showMeTab(main).getView().findViewById(R.id.lv_personal);
        ImageView redTip = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.nameTextView);
            if (name != null && "Message push".equals(name.getText().toString())) {
                redTip = (ImageView) row.findViewById(R.id.redTipsImageView);
            }
        }
        assertEquals(View.VISIBLE, redTip.getVisibility());
        assertNotNull(redTip.getDrawable());
    }

    /**
     * The Me tab lists the entries of app_setting.sql that apply to the seeded home (not the MixPad
     * and group entries without such devices, nor those its adapter keeps off the tab: sound, about),
     * and each entry, as its row's tap hands it to PersonalFragment, opens its screen.
     */
    @Test
    public void meTabListsItsEntriesAndEachOpensItsScreen() throws Exception {
        MainActivity main = startMain();
        PersonalFragment me = showMeTab(main);
        ListAdapter rows = ((ListView) me.getView().findViewById(R.id.lv_personal)).getAdapter();
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            listed.add(kind((AppMyCenter) rows.getItem(i)));
        }
        assertEquals(Arrays.asList("ad|service", "id|family_manage", "id|my_host", "id|device_linkage",
                "id|message_setting", "id|skills", "url|shop", "url|tmall", "url|json", "id|service"), listed);

        Map<String, Class<? extends Activity>> screens = new HashMap<>();
        screens.put("ad|service", StoreActivity.class);
        screens.put("id|family_manage", NewFamilyDetailsActivity.class);
        screens.put("id|my_host", DeviceManagerActivity.class);
        screens.put("id|mixpad", MixpadManagerActivity.class);
        screens.put("id|device_group", GroupListActivity.class);
        screens.put("id|device_linkage", LinkageActivity.class);
        screens.put("id|message_setting", MessageSettingActivity.class);
        screens.put("id|sound", WidgetSettingActivity.class);
        screens.put("id|skills", ServiceListActitvity.class);
        screens.put("id|about", AboutActivity.class);
        screens.put("url|shop", StoreActivity.class);
        screens.put("url|tmall", StoreActivity.class);
        screens.put("url|json", StoreActivity.class);
        screens.put("id|service", AppServiceActivity.class);
        List<AppMyCenter> entries = new AppMyCenterDao().findVisible(AppConstants.APP_SOURCE, 0);
        assertEquals(screens.size(), entries.size());
        for (AppMyCenter entry : entries) {
            View row = new View(main);
            row.setTag(entry);
            ClickUtil.reset();
            me.onClick(row);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(kind(entry), screens.get(kind(entry)).getName(), started.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens.get(kind(entry)), started).setup().get();
            if (kind(entry).equals("url|json")) {
                // Help center: its page title is the entry's name
                assertEquals("Help center", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
            }
        }
    }

    /**
     * A new account picture (the account page) and family picture (the family page), as the picker
     * hands them on, go to the stand-in, which serves them back; after a new sign-in, with the local
     * copies gone, the family list and the Me tab bring them back. (The picker's own dialog is not
     * driven here.)
     */
    @Test
    public void picturesSetAreShownAgainAfterANewSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        assertTrue(HomeData.await(() -> WireTransport.userOf(SessionIdStore.getServerSessionId(app)) != null));
        File picture = new File(app.getCacheDir(), "picTemp.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

        Robolectric.buildActivity(UserActivity.class).setup().get().onImageReady(null, picture);
        assertTrue(HomeData.await(() -> UserPicPrefs.getUserPic(app, HomeData.USER_ID).contains("/pictures/")));
        String accountPic = UserPicPrefs.getUserPic(app, HomeData.USER_ID);
        Intent familyPage = new Intent(app, NewFamilyDetailsActivity.class)
                .putExtra("family_key", FamilyDao.getInstance().findById(HomeData.FAMILY_ID));
        Robolectric.buildActivity(NewFamilyDetailsActivity.class, familyPage).setup().get().onImageReady(null, picture);
        assertTrue(HomeData.await(() -> String.valueOf(FamilyDao.getInstance().findById(HomeData.FAMILY_ID).getPic())
                .contains("/pictures/")));
        String familyPic = FamilyDao.getInstance().findById(HomeData.FAMILY_ID).getPic();
        try (InputStream served = new URL(familyPic).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), readAll(served));
        }

        UserPicPrefs.saveUserPic(app, HomeData.USER_ID, "");
        FamilyDao.getInstance().updatePic("", HomeData.FAMILY_ID);
        LoginManager.getInstance(app).login(LoginParam.getLoginServerParam(HomeData.USER_NAME,
                Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
        assertTrue(HomeData.await(() -> familyPic.equals(FamilyDao.getInstance().findById(HomeData.FAMILY_ID).getPic())));
        showMeTab(main);
        assertTrue(HomeData.await(() -> accountPic.equals(UserPicPrefs.getUserPic(app, HomeData.USER_ID))));
    }

    /** A stored login status of 12 (password refused): the main screen closes and the login screen opens. */
    @Test
    public void refusedPasswordOpensTheLoginScreen() throws Exception {
        MainActivity main = startMain(12);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static PersonalFragment showMeTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(getMainLooper()).idle();
        return (PersonalFragment) main.getFragmentManager().findFragmentByTag(PersonalFragment.class.getName());
    }

    /** An entry's kind: the first two parts of its viewId ("url|json" of "url|json|[...]"). */
    private static String kind(AppMyCenter entry) {
        String[] parts = entry.getViewId().split("\\|");
        return parts[0] + "|" + parts[1];
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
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
        return startMain(0);
    }

    /** As startMain(), with the account's stored login status (12: the server refused the password). */
    private MainActivity startMain(int loginStatus) throws Exception {
        HomeData.dropAppConnections();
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
        UserAccountStore.saveLoginStatus(app, "demo@example.com", loginStatus);
        Family family = new Family();
        family.setFamilyId(HomeData.FAMILY_ID);
        family.setFamilyName("Home");
        FamilyDao.getInstance().insertAllForUser(HomeData.USER_ID, Collections.singletonList(family));
        FamilyManager.setCurrentFamilyId(HomeData.FAMILY_ID);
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
