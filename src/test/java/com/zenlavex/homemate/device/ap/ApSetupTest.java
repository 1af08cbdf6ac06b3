package com.zenlavex.homemate.device.ap;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.WifiPrefs;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.WifiNetworkUtil;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInMain;
import stubs.server.WifiDeviceStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi device set-up screens: the password step hands the chosen network on to the bind step,
 * the hotspot guide closes once a network change puts the phone on the device's hotspot, and the
 * bind step binds the device that came on line there.
 */
@RunWith(RobolectricTestRunner.class)
public class ApSetupTest {

    /** The Wi-Fi device's hotspot gateway: a loopback address of its own, as the start's 127.0.0.1 may be taken. */
    private static final String DEVICE_AP = "127.0.0.21";

    @Test
    public void passwordStepChecksLengthAndHandsTheNetworkToTheBindStep() throws Exception {
        ScanResult network = new ScanResult();
        network.SSID = "HomeNet";
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // as ApConfigSearchActivity starts it for a picked network
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApConfig4Activity.class)
                .putExtra("parameter", 0).putExtra("ScanResult", network).putExtra("deviceTypeName", "Socket");
        ApConfig4Activity activity = Robolectric.buildActivity(ApConfig4Activity.class, intent).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.wifiPwdEditText);

        password.setText("1234567");
        activity.findViewById(R.id.configStartButton).performClick();
        assertNull("a WPA password under 8 characters is refused", shadowOf(activity).getNextStartedActivity());

        password.setText("secret99");
        activity.findViewById(R.id.configStartButton).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("HomeNet", bind.getStringExtra("oldSSID"));
        assertEquals("secret99", bind.getStringExtra("password"));
        assertEquals("Socket", bind.getStringExtra("deviceTypeName"));
        assertTrue(activity.isFinishing());
        // the set-up ends on the one main screen, so the app opened again searches there for the new device
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager()
                .getActivityInfo(new ComponentName(activity, MainActivity.class), 0).launchMode);
    }

    /** A device whose set-up asks the user to confirm it is ready: the check shows its word, and Next waits for it. */
    @Test
    public void readyCheckEnablesNext() {
        ApConfig1Activity first = Robolectric.buildActivity(ApConfig1Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                ApConfig1Activity.class).putExtra("add_device_scheme", "remote/allone3").putExtra("deviceTypeName", "Remote")).setup().get();
        CheckBox ready = (CheckBox) first.findViewById(R.id.cb_check);
        assertTrue(ready.isShown());
        assertEquals(first.getString(R.string.ap_config_device_ready), ready.getText().toString());
        assertFalse(first.findViewById(R.id.nextButton).isEnabled());
        ready.performClick();
        assertTrue(first.findViewById(R.id.nextButton).isEnabled());
    }

    @Test
    public void hotspotGuideClosesWhenANetworkChangePutsThePhoneOnTheHotspot() {
        Context context = RuntimeEnvironment.getApplication();
        ApConfig1TipsActivity guide = Robolectric.buildActivity(ApConfig1TipsActivity.class,
                new Intent(context, ApConfig1TipsActivity.class).putExtra("add_device_scheme", "socket/s30")).setup().get();
        assertFalse("not on the hotspot yet", guide.isFinishing());

        // the user taps the guide's next step (it shows its word) for the Wi-Fi settings and comes back
        assertTrue(shows(guide, guide.getString(R.string.next)));
        guide.findViewById(R.id.llNextStep).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivityForResult().intent;
        shadowOf(guide).receiveResult(settings, Activity.RESULT_CANCELED, null);

        // the phone joins the device's hotspot (the guide and its receiver ask their own context)
        joinHotspot(guide);
        joinHotspot(context);

        // the first broadcast after registering is the sticky replay and is not taken as a change
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertFalse(guide.isFinishing());

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertTrue(guide.isFinishing());
        assertEquals(ApConfig1TipsActivity.REQUEST_WIFI_SETTINGS, shadowOf(guide).getResultCode());
    }

    /**
     * On the device's hotspot, a Wi-Fi network without internet access, the network change that the
     * hotspot guide hears binds the app's connections to that network once the system reports it.
     */
    @Test
    public void networkChangeOnTheHotspotBindsTheAppToIt() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkCallbacksEnabled(true);
        ApConfig1TipsActivity guide = Robolectric.buildActivity(ApConfig1TipsActivity.class,
                new Intent(context, ApConfig1TipsActivity.class).putExtra("add_device_scheme", "socket/s30")).setup().get();
        // back from the Wi-Fi settings on the device's hotspot
        guide.findViewById(R.id.llNextStep).performClick();
        Intent settings = shadowOf(guide).getNextStartedActivityForResult().intent;
        shadowOf(guide).receiveResult(settings, Activity.RESULT_CANCELED, null);
        joinHotspot(guide);
        joinHotspot(context);
        // the sticky replay, then the change
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();

        // the system reports the hotspot as a Wi-Fi network has it: no internet access
        Network hotspot = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED);
        try {
            shadowOf(connectivity).setNetworkCapabilities(hotspot, capabilities);
            shadowOf(getMainLooper()).idle();
            assertEquals(hotspot, connectivity.getBoundNetworkForProcess());
        } finally {
            WifiNetworkUtil.isApConnectionBound = false;
        }
    }

    /**
     * When the device has taken the network (ApConfigManager tells onConfigDone), the bind step
     * finds it there as an unbound device (cmd 66 on that network) and binds it to the family (cmd
     * 48): "Bound", the device is the home's, and Confirm opens the main screen.
     */
    @Test
    public void bindStepBindsTheDeviceThatCameOnLine() throws Exception {
        HomeData.signInAndLoad();
        StandInMain standIn = HomeData.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            LoginManager.getInstance(app).login(
                    LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            // what the device's set-up leaves at the cloud (WifiDeviceStandIn): on line, unbound, on HomeNet
            standIn.getData().addUnbound(new JSONObject().put("uid", "wifisocket01").put("model", "standin-wifi-socket")
                    .put("deviceType", 43).put("deviceName", "Hall socket").put("ssid", "HomeNet"));
            ApBindActivity bind = Robolectric.buildActivity(ApBindActivity.class, new Intent(app, ApBindActivity.class)
                    .putExtra("oldSSID", "HomeNet").putExtra("password", "homenet-key")).setup().get();

            bind.onConfigDone();
            assertTrue(HomeData.await(() -> !DeviceDao.getInstance().queryDevicesByUid("wifisocket01").isEmpty()));
            assertTrue(HomeData.await(() -> shows(bind, bind.getString(R.string.binging_success))));
            ArrayList<View> confirm = new ArrayList<>();
            bind.getWindow().getDecorView().findViewsWithText(confirm, bind.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
            confirm.get(0).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        } finally {
            standIn.stop();
        }
    }

    /** A second device set up on the network the first one took: its password step offers that network's password. */
    @Test
    public void passwordOfABoundDevicesNetworkIsOfferedForTheNext() throws Exception {
        HomeData.signInAndLoad();
        StandInMain standIn = HomeData.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            LoginManager.getInstance(app).login(
                    LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            standIn.getData().addUnbound(new JSONObject().put("uid", "wifisocket02").put("model", "standin-wifi-socket")
                    .put("deviceType", 43).put("deviceName", "Desk socket").put("ssid", "HomeNet"));
            ApBindActivity bind = Robolectric.buildActivity(ApBindActivity.class, new Intent(app, ApBindActivity.class)
                    .putExtra("oldSSID", "HomeNet").putExtra("password", "homenet-key")).setup().get();
            bind.onConfigDone();
            assertTrue(HomeData.await(() -> shows(bind, bind.getString(R.string.binging_success))));

            ScanResult network = new ScanResult();
            network.SSID = "HomeNet";
            network.capabilities = "[WPA2-PSK-CCMP][ESS]";
            ApConfig4Activity next = Robolectric.buildActivity(ApConfig4Activity.class, new Intent(app, ApConfig4Activity.class)
                    .putExtra("parameter", 0).putExtra("ScanResult", network)).setup().get();
            assertEquals("homenet-key", ((EditText) next.findViewById(R.id.wifiPwdEditText)).getText().toString());
        } finally {
            standIn.stop();
        }
    }

    /**
     * The home network's password mistyped (8 characters or more, so the password step lets it
     * through): the device on its hotspot takes it but cannot join HomeNet, so the bind step finds
     * no device there, says so, and keeps no password for the network.
     */
    @Test
    public void wrongPasswordLeavesTheDeviceOffLineAndIsNotKept() throws Exception {
        HomeData.signInAndLoad();
        StandInMain standIn = HomeData.startServer();
        // the device's hotspot on a loopback address of its own, sharing the cloud's data
        WifiDeviceStandIn device = new WifiDeviceStandIn(standIn.getData());
        device.start(DEVICE_AP, ApConstants.PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            LoginManager.getInstance(app).login(
                    LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            joinHotspot(app, DEVICE_AP);
            // the set-up's manager keeps the Wi-Fi of the Application it was made under (an earlier
            // test's); a new process makes it afresh
            ApConfigManager.getInstance().releaseInstance();
            ApBindActivity bind = Robolectric.buildActivity(ApBindActivity.class, new Intent(app, ApBindActivity.class)
                    .putExtra("oldSSID", "HomeNet").putExtra("password", "homenet-kez").putExtra("securityType", "WPA2")).setup().get();
            String notFound = bind.getString(R.string.ap_bind_device_not_found);
            String bound = bind.getString(R.string.binging_success);
            // the bind step looks for the device for a minute (its clock on the main looper)
            assertTrue(HomeData.await(() -> {
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                return shows(bind, notFound) || shows(bind, bound);
            }));
            assertTrue(shows(bind, notFound));
            assertTrue(DeviceDao.getInstance().queryDevicesByUid("a0b1c2d3e4f5").isEmpty());
            assertTrue(TextUtils.isEmpty(WifiPrefs.getPassword(app, "HomeNet")));
        } finally {
            ApSocketClient.getInstance().close();
            device.stop();
            standIn.stop();
        }
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static void joinHotspot(Context context) {
        joinHotspot(context, "127.0.0.1");
    }

    private static void joinHotspot(Context context, String gateway) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // the hotspot name the app looks for (ApConstants, set from the resources at start)
        shadowOf(info).setSSID(ApConstants.HOMEMATE_AP_SSID);
        shadowOf(info).setBSSID("02:11:22:33:44:55");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // the device's hotspot hands out this machine's loopback, which the setting names
        System.setProperty("homemate.ap.gateway", gateway);
        DhcpInfo dhcp = new DhcpInfo();
        String[] parts = gateway.split("\\.");
        dhcp.gateway = (Integer.parseInt(parts[3]) << 24) | (Integer.parseInt(parts[2]) << 16)
                | (Integer.parseInt(parts[1]) << 8) | Integer.parseInt(parts[0]); // as DhcpInfo keeps it
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
