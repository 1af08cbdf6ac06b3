package com.zenlavex.homemate.model.login;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import de.greenrobot.event.EventBus;
import stubs.server.StandInMain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and the data load after it, against the cloud server stand-in (stubs.server) on free
 * loopback ports, reached through the app's settings (homemate.baseUrl, homemate.server.host,
 * homemate.server.port) over the app's own TLS pipeline.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private static final String USER = "demo@example.com";
    private static final String USER_ID = "u0000000000000000000000000000001";
    private static final String FAMILY_ID = "f0000000000000000000000000000001";
    /** UrlConfig reads the base URL once, so the ports are chosen once for the run. */
    private static final int SERVER_PORT = freePort();
    private static final int HTTP_PORT = freePort();

    private StandInMain standIn;
    private Application app;
    private final List<Integer> results = new ArrayList<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onResult(int result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        wakeEventBusMainPoster();
        System.setProperty("homemate.baseUrl", "http://127.0.0.1:" + HTTP_PORT + "/");
        System.setProperty("homemate.server.host", "127.0.0.1");
        System.setProperty("homemate.server.port", String.valueOf(SERVER_PORT));
        Properties settings = new Properties();
        settings.setProperty("standin.serverPort", String.valueOf(SERVER_PORT));
        settings.setProperty("standin.httpPort", String.valueOf(HTTP_PORT));
        settings.setProperty("standin.hubPort", "0");
        settings.setProperty("standin.udpPort", "0");
        settings.setProperty("standin.apPort", "0");
        standIn = new StandInMain(settings);
        standIn.start();
        app = RuntimeEnvironment.getApplication();
        useThisTestsApplication();
    }

    @After
    public void tearDown() throws Exception {
        try {
            LoginManager.getInstance(app).removeLoginListener(listener);
            LoginManager.getInstance(app).cancelLogin();
            cancelReconnects();
            SocketManager.getInstance().disconnect(SocketManager.TARGET_SERVER);
        } finally {
            standIn.stop();
            awaitSocketTasks();
            cancelReconnects();
            putBackSingletons();
        }
    }

    @Test
    public void loginFromLoginActivityLoadsTheAccountsHomeAndOpensMain() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userName_et)).setText(USER);
        ((EditText) activity.findViewById(R.id.password_et)).setText("demo1234");
        activity.findViewById(R.id.login_btn).performClick();

        final List<Intent> started = new ArrayList<>();
        assertTrue("MainActivity not started", waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                started.add(intent);
            }
            return !started.isEmpty();
        }, 40000));

        List<Family> families = FamilyDao.getInstance().listByUserId(USER_ID);
        // the account's two families, its first one current
        assertEquals(2, families.size());
        assertEquals("Home", families.get(0).getFamilyName());
        List<String> rooms = new ArrayList<>();
        for (Room room : RoomDao.getInstance().listRoomsByFamily(FAMILY_ID)) {
            rooms.add(room.getRoomName());
        }
        assertTrue(rooms.toString(), rooms.contains("Living room") && rooms.contains("Bedroom"));
        Device light = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000001");
        assertNotNull(light);
        assertEquals("Ceiling light", light.getDeviceName());
        assertNotNull(DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000003"));

        // The account's table row came too: the Me tab shows its nickname.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started.get(0)).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(getMainLooper()).idle();
        assertEquals("Demo", ((TextView) main.findViewById(R.id.tv_personal_userName)).getText().toString());
    }

    @Test
    public void wrongPasswordReportsCode12() throws Exception {
        assertEquals(12, login("wrongpass1"));
    }

    @Test
    public void serverDownReportsTheConnectFailureNotTheLoginTimeout() throws Exception {
        standIn.stop();
        assertEquals(10258, login("demo1234"));
        assertFalse(SocketManager.getInstance().isServerConnected());
    }

    @Test
    public void loginAfterTheServerDropsTheConnectionReconnects() throws Exception {
        assertEquals(0, login("demo1234"));
        standIn.dropConnections();
        assertTrue("drop not seen", waitFor(() -> !SocketManager.getInstance().isServerConnected(), 10000));

        assertEquals(0, login("demo1234"));
        assertTrue(SocketManager.getInstance().isServerConnected());
    }

    /** Logs in through LoginManager and returns the first result it reports (-1: none in time). */
    private int login(String password) throws Exception {
        results.clear();
        LoginManager loginManager = LoginManager.getInstance(app);
        loginManager.addLoginListener(listener);
        loginManager.login(LoginParam.getLoginServerParam(USER, Md5Util.md5Hex(password), null, false));
        waitFor(() -> !results.isEmpty(), 40000);
        return results.isEmpty() ? -1 : results.get(0);
    }

    /** Lets real time pass for the app's socket and HTTP threads and runs the main looper with it. */
    private static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Robolectric empties the main looper between tests; when that drops the message of EventBus's
     * main-thread poster (a static singleton), the poster waits for it for ever and no
     * onEventMainThread runs. One more message lets it go on.
     */
    private static void wakeEventBusMainPoster() throws Exception {
        Field field = EventBus.class.getDeclaredField("mainThreadPoster");
        field.setAccessible(true);
        Handler poster = (Handler) field.get(EventBus.getDefault());
        poster.sendMessage(poster.obtainMessage());
    }

    /** The app's singletons on the login path that keep the Context they were first built with. */
    private static final String[][] SINGLETONS = {
            {"com.zenlavex.homemate.model.login.LoginManager", "instance"},
            {"com.zenlavex.homemate.model.base.RequestKeyManager$SingletonHolder", "INSTANCE"},
            {"com.zenlavex.homemate.core.load.server.ServerDataLoader", "instance"},
            {"com.zenlavex.homemate.core.load.LoadDispatcher", "instance"},
            {"com.zenlavex.homemate.core.load.loadtable.LoadTableManager", "instance"},
            {"com.zenlavex.homemate.core.UserSession", "instance"},
            {"com.zenlavex.homemate.core.NetChangeHelper", "instance"},
            {"com.zenlavex.homemate.data.HomemateDatabaseHelper", "instance"},
            {"com.zenlavex.homemate.core.reconnect.ReconnectManager", "instance"},
    };
    private final Object[] savedSingletons = new Object[SINGLETONS.length];
    private Object savedKeyManagerContext;

    /**
     * Robolectric makes a new Application for each test, while the app's singletons on the login
     * path keep the Context of the one they were built in (its preferences and database files):
     * they are set aside here, so that each builds itself again with this test's Application, and
     * put back after the test.
     */
    private void useThisTestsApplication() throws Exception {
        // RequestKeyManager hands the Context of its first getInstance to its key requester.
        Field keyManagerContext = staticField(RequestKeyManager.class, "appContext");
        savedKeyManagerContext = keyManagerContext.get(null);
        keyManagerContext.set(null, app);
        // A reconnect an earlier test's requests started after its server stopped (late, on a
        // loaded machine) would otherwise still be queued: this test's requests would wait behind
        // it and get its failure. ReconnectManager's queue is static, so it is emptied here too.
        cancelReconnects();
        for (int i = 0; i < SINGLETONS.length; i++) {
            Field field = staticField(Class.forName(SINGLETONS[i][0]), SINGLETONS[i][1]);
            savedSingletons[i] = field.get(null);
            field.set(null, null);
        }
        Constructor<RequestKeyManager> constructor = RequestKeyManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        staticField(Class.forName(SINGLETONS[1][0]), SINGLETONS[1][1]).set(null, constructor.newInstance());
    }

    /**
     * Lets the socket tasks still running (sends, reconnects to the stopped server) end, so that
     * none of them reaches into the next test, which uses the same ports, on a loaded machine.
     */
    private static void awaitSocketTasks() throws Exception {
        Field field = ExecutorManager.class.getDeclaredField("socketExecutor");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(ExecutorManager.getInstance());
        long end = System.currentTimeMillis() + 10000;
        while (executor.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /** Stops the reconnects queued in ReconnectManager (without building one if there is none). */
    private static void cancelReconnects() throws Exception {
        Object reconnectManager = staticField(ReconnectManager.class, "instance").get(null);
        if (reconnectManager != null) {
            ((ReconnectManager) reconnectManager).cancel();
        }
    }

    private void putBackSingletons() throws Exception {
        staticField(RequestKeyManager.class, "appContext").set(null, savedKeyManagerContext);
        for (int i = 0; i < SINGLETONS.length; i++) {
            staticField(Class.forName(SINGLETONS[i][0]), SINGLETONS[i][1]).set(null, savedSingletons[i]);
        }
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
