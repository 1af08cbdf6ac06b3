package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zenlavex.homemate.core.ResponseParser;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.core.load.loadtable.LoadTableUpdater;
import com.zenlavex.homemate.core.load.server.ServerDataLoader;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.Md5Util;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInMain;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Iterator;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in account and its home as the app keeps them after a login and a table load: the
 * stand-in server's seed (a family, a floor, two rooms, three devices on a hub, a timer) parsed and
 * saved through the load code, and the account and family stored as LoginRequest stores them. The
 * server connection goes to a loopback port where nothing listens until startServer.
 */
public final class HomeData {
    public static final String USER_ID = "u0000000000000000000000000000001";
    public static final String USER_NAME = "demo@example.com";
    public static final String FAMILY_ID = "f0000000000000000000000000000001";
    public static final String HUB_UID = "hub000000001";
    public static final String LIGHT_ID = "d0000000000000000000000000000001";
    public static final String CURTAIN_ID = "d0000000000000000000000000000002";
    public static final String SOCKET_ID = "d0000000000000000000000000000003";

    private HomeData() {
    }

    /**
     * Starts the stand-in cloud server (its plain transport, on a free port) and points the app's
     * server connection at it; the app signs in there itself with the stored account. Stop the
     * server after the test. The app's connection and the singletons of its sign-in path keep the
     * first Application's context; Robolectric makes a new Application for each test but keeps
     * those statics, so they are dropped first, as a new process would start without them.
     */
    public static StandInMain startServer() throws Exception {
        return startServer(false);
    }

    /**
     * As startServer, with the HTTP stand-in too when withHttp is set: the app's other HTTP calls
     * (homemate.http.baseUrl) go to it.
     */
    public static StandInMain startServer(boolean withHttp) throws Exception {
        dropAppConnections();
        int port = freePort();
        Properties settings = new Properties();
        settings.setProperty("standin.serverPort", "0");
        settings.setProperty("standin.hubPort", String.valueOf(port));
        int httpPort = withHttp ? freePort() : 0;
        settings.setProperty("standin.httpPort", String.valueOf(httpPort));
        settings.setProperty("standin.udpPort", "0");
        settings.setProperty("standin.apPort", "0");
        StandInMain server = new StandInMain(settings);
        server.start();
        System.setProperty("homemate.server.port", String.valueOf(port));
        System.setProperty("homemate.server.ssl", "false");
        if (withHttp) {
            System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + httpPort + "/");
        }
        return server;
    }

    /**
     * Drops the app's server connection and the singletons of its sign-in path that an earlier
     * test left (see startServer), so that the app connects and signs in afresh.
     */
    public static void dropAppConnections() throws Exception {
        // Robolectric empties the main looper between tests; when that drops the message of
        // EventBus's main-thread poster (a static singleton), the poster waits for it for ever and
        // no onEventMainThread runs. One more message lets it go on.
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Handler mainThreadPoster = (Handler) poster.get(EventBus.getDefault());
        mainThreadPoster.sendMessage(mainThreadPoster.obtainMessage());
        // A reconnect that an earlier test started (towards its closed port) may still run on the
        // app's socket threads, trying again after 1 s; that try would reach the port set for this
        // test's stand-in and take the place of its signed-in connection: it is let end first.
        Field socketTasks = ExecutorManager.class.getDeclaredField("socketExecutor");
        socketTasks.setAccessible(true);
        ThreadPoolExecutor socketThreads = (ThreadPoolExecutor) socketTasks.get(ExecutorManager.getInstance());
        for (int i = 0; i < 300 && socketThreads.getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }
        SocketManager.getInstance().close();
        SocketManager.getInstance().resetKey();
        // A reconnect that the app started before the server ran (towards the closed port) is
        // still queued, and a queued action makes later ones wait behind it: it is cancelled.
        Field reconnects = ReconnectManager.class.getDeclaredField("instance");
        reconnects.setAccessible(true);
        if (reconnects.get(null) != null) {
            ((ReconnectManager) reconnects.get(null)).cancel();
        }
        setStatic(ReconnectManager.class, "instance", null);
        setStatic(LoginManager.class, "instance", null);
        // the sign-in's data load (cmd 147) goes through the loader built with the Application of
        // the first test that signed in: it would name that test's session, whose key this one lacks
        setStatic(ServerDataLoader.class, "instance", null);
        // the session reads the sign-in state from the first Application's preferences
        setStatic(UserSession.class, "instance", null);
        // requests built without a context (ServerRequestBuilder.buildRequest(cmd, json)) take the
        // session of the Application the class was loaded under
        setStatic(ServerRequestBuilder.class, "appContext", RuntimeEnvironment.getApplication());
        RequestKeyManager.getInstance(RuntimeEnvironment.getApplication());
        Constructor<RequestKeyManager> keyManager = RequestKeyManager.class.getDeclaredConstructor();
        keyManager.setAccessible(true);
        setStatic(Class.forName(RequestKeyManager.class.getName() + "$SingletonHolder"), "INSTANCE",
                keyManager.newInstance());
    }

    /**
     * Lets the main looper run until the condition holds (replies come from the socket's threads),
     * for up to 30 s: a loaded machine makes the first connection and sign-in slow.
     */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            // The main looper's clock goes on with the real time, so the app's own timeouts there
            // (a reconnect that waits for its answer) run out as they would on a device.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Waits (as await) until the app starts an Activity of the type; its intent, or null. */
    public static Intent awaitStarted(Class<? extends Activity> type) throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> {
            for (Intent next; started[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * The rooms' background images as the app keeps them once it has cut them for the home pages
     * (the drawables it cuts them from, bg_room_N, are not in the resources yet).
     */
    public static void keepRoomImages() throws Exception {
        for (String roomId : new String[]{"r0000000000000000000000000000001", "r0000000000000000000000000000002"}) {
            Room room = RoomDao.getInstance().findRoomById(roomId);
            File image = new File(RoomImageUtil.getRoomImagePathByName2(RuntimeEnvironment.getApplication(),
                    room.getRoomType(), room.getImgUrl(), RoomImageUtil.ImageType.ROOM_BG));
            image.getParentFile().mkdirs();
            image.createNewFile();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /** Call first in each test's set-up. */
    public static void signInAndLoad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.setProperty("homemate.server.port", String.valueOf(freePort()));
        System.setProperty("homemate.server.host", "127.0.0.1");
        AppConstants.SERVER_IP = "127.0.0.1";
        UserAccountStore.saveLoginUser(context, USER_NAME, Md5Util.md5Hex("demo1234"), true);
        UserAccountStore.setCurrentUserId2(context, USER_ID);
        UserAccountStore.saveLoginStatus(context, USER_NAME, 0);
        FamilyManager.setCurrentFamilyId(FAMILY_ID);
        JSONObject tables;
        try (InputStream in = HomeData.class.getResourceAsStream("/stubs/server/seed.json")) {
            tables = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("tables");
        }
        for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
            String table = it.next();
            // as the app saves a family's table load (ServerResponseHandler): no uid given, each row keeps its own
            LoadTableUpdater.saveAndGetTime(context, null, table,
                    ResponseParser.parseTableRecords(context, null, table, tables.getJSONArray(table)));
        }
    }
}
