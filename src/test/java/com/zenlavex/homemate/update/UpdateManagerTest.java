package com.zenlavex.homemate.update;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.prefs.AppDownloadPrefs;
import com.zenlavex.homemate.prefs.VersionPrefs;
import com.zenlavex.homemate.user.AboutActivity;
import com.zenlavex.homemate.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;

import stubs.server.CloudData;
import stubs.server.HttpStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check: UpdateManager asks the HTTP server (the stand-in on loopback) for a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private HttpStandIn http;
    /**
     * Starts at -1 so a check that never answers cannot pass for 0 or 1.
     */
    private int result = -1;
    private UpdateInfo info;
    /**
     * Set only by the listener; check resets it before each request and loops on it.
     */
    private boolean answered;

    @After
    public void tearDown() {
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:9/");
        if (http != null) {
            http.stop();
        }
    }

    @Test
    public void serverWithoutNewerVersionAnswersNoUpdate() throws Exception {
        int port = freePort();
        http = new HttpStandIn("127.0.0.1", CloudData.load(null));
        http.start("127.0.0.1", port);
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + port + "/");
        Application app = RuntimeEnvironment.getApplication();
        // Raised beforehand so the last assert shows that a check finding no newer version clears
        // the flag.
        VersionPrefs.setNewVersion(app, true);

        check(app);
        assertEquals(0, result);
        assertNotNull(info);
        assertEquals(0, info.getVersion());
        assertFalse(UpdateChecker.isUpdateAvailable(app, info));
        assertFalse(VersionPrefs.isNewVersion(app));
    }

    /** A failed check answers 1 without info; a second check, as a user's retry, asks the server again. */
    @Test
    public void unreachableServerAnswersFailureWithoutInfoAndARetryAsksAgain() throws Exception {
        int port = freePort();
        // Nothing listens on this port yet, so the first request fails.
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + port + "/");
        check(RuntimeEnvironment.getApplication());
        assertEquals(1, result);
        assertNull(info);
        http = new HttpStandIn("127.0.0.1", CloudData.load(null));
        http.start("127.0.0.1", port);
        check(RuntimeEnvironment.getApplication());
        assertEquals(0, result);
        assertNotNull(info);
    }

    /**
     * An offered version (standin.appUpgrade.version), taken as the update dialog's "update now"
     * takes it: UpdataService downloads the file the answer names, which matches its MD5.
     */
    @Test
    public void offeredVersionDownloadsThroughTheUpdateService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = freePort();
        Properties settings = new Properties();
        // One above the installed version code, so the offer is strictly newer.
        settings.setProperty("standin.appUpgrade.version", String.valueOf(AppUtils.getVersionCode(app) + 1));
        http = new HttpStandIn("127.0.0.1", CloudData.load(null), settings);
        http.start("127.0.0.1", port);
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + port + "/");
        check(app);
        assertTrue(UpdateChecker.isUpdateAvailable(app, info));

        UpdateManager manager = UpdateManager.getInstance(app);
        // Under Robolectric the service start is only recorded, so the intent is taken from the
        // shadow and the service is built and started by hand.
        UpdateManager.setDownloadListener(new UpdateTask(app));
        manager.checkAndDownload(info);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdataService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdataService.class, service).create().startCommand(0, 1);
        assertTrue(HomeData.await(() -> AppDownloadPrefs.isDownloaded(app)));
        File apk = manager.getApkFile(info);
        assertEquals(16 * 1024, apk.length());
        assertTrue(manager.checkMd5(apk));
    }

    /** A downloaded file that does not match the offered MD5 is deleted, not installed, and "Update failed" shows. */
    @Test
    public void downloadWithAWrongMd5IsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = freePort();
        Properties settings = new Properties();
        settings.setProperty("standin.appUpgrade.version", String.valueOf(AppUtils.getVersionCode(app) + 1));
        // A digest the served file does not match, so the download must fail its check.
        settings.setProperty("standin.appUpgrade.md5", "00000000000000000000000000000000");
        http = new HttpStandIn("127.0.0.1", CloudData.load(null), settings);
        http.start("127.0.0.1", port);
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + port + "/");
        check(app);
        UpdateManager manager = UpdateManager.getInstance(app);
        UpdateManager.setDownloadListener(new UpdateTask(app));
        manager.checkAndDownload(info);
        Robolectric.buildService(UpdataService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure surfaces as a notification whose text is Update failed; await polls until
        // one appears.
        assertTrue(HomeData.await(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "Update failed".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))));
        // No install screen is started and the rejected file is gone.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(manager.getApkFile(info).exists());
    }

    /** Me -> Message push -> About us with a newer version offered: the check row itself says so, beside its red point. */
    @Test
    public void aboutMarksAnOfferedVersionInItsCheckRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = freePort();
        Properties settings = new Properties();
        settings.setProperty("standin.appUpgrade.version", String.valueOf(AppUtils.getVersionCode(app) + 1));
        http = new HttpStandIn("127.0.0.1", CloudData.load(null), settings);
        http.start("127.0.0.1", port);
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + port + "/");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView status = (TextView) about.findViewById(R.id.tv_app_upgrade_status);
        assertTrue(HomeData.await(() -> app.getString(R.string.about_update_has).equals(status.getText().toString())));
        View row = about.findViewById(R.id.rl_check_app_upgrade);
        View redPoint = about.findViewById(R.id.view_red_point);
        // Status text and red point must both sit directly inside the check row.
        assertSame(row, status.getParent());
        assertSame(row, redPoint.getParent());
        assertEquals(View.VISIBLE, redPoint.getVisibility());
        assertNotNull(redPoint.getBackground());
    }

    /**
     * Adds a listener to the shared manager and requests upgrade info. It then polls up to 200
     * rounds of 50 ms, about 10 s, idling the main looper each round so callbacks posted there
     * run, and fails if no answer came.
     */
    private void check(Application app) throws InterruptedException {
        answered = false;
        UpdateManager manager = UpdateManager.getInstance(app);
        manager.addListener(new UpdateManager.UpgradeListener() {
            @Override
            public void onResult(int r, UpdateInfo i) {
                result = r;
                info = i;
                answered = true;
            }
        });
        manager.requestUpgradeInfo();
        for (int i = 0; i < 200 && !answered; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(true, answered);
    }

    /**
     * Binds port 0 so the system picks a free port, closes the socket and returns the number.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
