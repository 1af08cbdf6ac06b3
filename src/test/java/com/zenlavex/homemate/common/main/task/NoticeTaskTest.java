/*
 * Runs NoticeTask against an HttpStandIn serving CloudData on a free loopback port, then checks
 * that the notice it fetched is stored in AppSettingsPrefs as enabled, with its id and content. A
 * system property points the app's HTTP base URL at that server for the test, and tearDown moves
 * it away again.
 */
package com.zenlavex.homemate.common.main.task;

import android.app.Application;

import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.UserAccountStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import stubs.server.CloudData;
import stubs.server.HttpStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's notice task: the server's system notice for the user, kept for the home page's bar. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTaskTest {
    private HttpStandIn http;

    /**
     * Points the base URL at loopback port 9 rather than clearing it, then stops the server only
     * if the test got as far as creating it.
     */
    @After
    public void tearDown() {
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:9/");
        if (http != null) {
            http.stop();
        }
    }

    @Test
    public void serversNoticeIsKeptToBeShown() throws Exception {
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so HttpStandIn
        // can bind the same number.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        http = new HttpStandIn("127.0.0.1", CloudData.load(null));
        http.start("127.0.0.1", port);
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + port + "/");
        Application app = RuntimeEnvironment.getApplication();
        UserAccountStore.setCurrentUserId2(app, HomeData.USER_ID);

        new NoticeTask(app).execute();
        // The task completes asynchronously, so HomeData.await polls until the enabled flag turns
        // on before the id and content are read.
        assertTrue(HomeData.await(AppSettingsPrefs::isSystemNoticeEnabled));
        assertEquals("notice-1", AppSettingsPrefs.getSystemNoticeId());
        assertEquals("Welcome: the stand-in cloud is serving this home.", AppSettingsPrefs.getSystemNoticeContent());
    }
}
