package com.zenlavex.homemate.service;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.core.keeplive.HomeMateKeepLiveJobService;
import com.zenlavex.homemate.core.keeplive.KeepLiveScheduler;
import com.zenlavex.homemate.prefs.UserAccountStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ViCenterService as LaunchActivity starts it: for a signed-in account it schedules the keep-alive job. */
@RunWith(RobolectricTestRunner.class)
public class ViCenterServiceTest {

    @Before
    public void setUp() throws Exception {
        // The session singleton keeps the Application of the test that made it; each test has its own.
        ReflectionHelpers.setStaticField(UserSession.class, "instance", null);
        // The service connects to the server: to a closed port on loopback here (the job needs no answer).
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("homemate.baseUrl", "http://127.0.0.1:" + port + "/");
        System.setProperty("homemate.server.host", "127.0.0.1");
        System.setProperty("homemate.server.port", String.valueOf(port));
        System.setProperty("homemate.server.ssl", "false");
    }

    @After
    public void tearDown() {
        // The settings stay on loopback: the app's threads may still reconnect after the test.
    }

    @Test
    public void signedInStartSchedulesTheKeepAliveJob() {
        Application app = RuntimeEnvironment.getApplication();
        UserAccountStore.saveLoginUser(app, "demo@example.com", "0123456789abcdef0123456789abcdef", true);
        UserAccountStore.setCurrentUserId2(app, "user-1");
        UserAccountStore.saveLoginStatus(app, "demo@example.com", 0);

        startService(app);
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(KeepLiveScheduler.JOB_ID, jobs.get(0).getId());
        assertEquals(HomeMateKeepLiveJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());
    }

    @Test
    public void signedOutStartSchedulesNoJob() {
        Application app = RuntimeEnvironment.getApplication();
        startService(app);
        assertTrue(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
    }

    /** The widget services start by their actions, each of which the manifest gives to its service. */
    @Test
    public void startsTheWidgetServices() {
        Application app = RuntimeEnvironment.getApplication();
        startService(app);
        List<String> started = new ArrayList<>();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
            if (service != null && service.serviceInfo.name.equals(intent.getAction())) {
                started.add(intent.getAction());
            }
        }
        assertTrue(started.containsAll(Arrays.asList(ViCenterService.DEVICE_WIDGET_SERVICE, ViCenterService.SCENE_WIDGET_SERVICE,
                ViCenterService.SECURITY_WIDGET_SERVICE, ViCenterService.SINGLE_DEVICE_WIDGET_SERVICE)));
    }

    private static void startService(Application app) {
        Intent intent = new Intent(app, ViCenterService.class);
        intent.putExtra("intentSourcce", "LaunchActivity");
        Robolectric.buildService(ViCenterService.class, intent).create().startCommand(0, 1);
    }
}
