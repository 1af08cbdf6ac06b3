package com.zenlavex.homemate.device.smartlock.ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.Md5Util;
import com.smarthome.gynoid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInMain;
import stubs.server.ble.BleLockStandIn;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a Bluetooth (T1) lock from the add list's page, signed in at the stand-in server, with
 * Robolectric's Bluetooth shadows as the phone's radio and no lock in range.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockAddTest {
    private StandInMain server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HomeData.signInAndLoad();
        server = HomeData.startServer();
        LoginManager.getInstance(app).login(
                LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
        assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** "Next" on the T1 page as the add list opens it, and the text of the toast that follows. */
    private String next() {
        Intent intent = DeviceModelHelper.createAddDeviceIntent(app, "smartlock/t1")
                .putExtra("add_device_scheme", "smartlock/t1");
        BleDeviceConfig1Activity activity = Robolectric.buildActivity(BleDeviceConfig1Activity.class, intent).setup().get();
        activity.findViewById(R.id.nextButton).performClick();
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(25));
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast_tv)).getText().toString();
    }

    /** With Bluetooth on and every permission granted, the scan starts and, with no lock answering, times out. */
    @Test
    public void scanWithoutLockTimesOut() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(app.getString(R.string.ble_scanning_timeout), next());
    }

    /**
     * With the stand-in lock in range, the page finds it by its name, connects, reads its device
     * info, binds it at the cloud with the key it gives, and opens the result page with the lock
     * as the cloud stored it.
     */
    @Test
    public void lockInRangeIsFoundAndAdded() throws Exception {
        BleLockStandIn.install(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = DeviceModelHelper.createAddDeviceIntent(app, "smartlock/t1")
                .putExtra("add_device_scheme", "smartlock/t1");
        BleDeviceConfig1Activity activity = Robolectric.buildActivity(BleDeviceConfig1Activity.class, intent).setup().get();
        activity.findViewById(R.id.nextButton).performClick();
        assertTrue(HomeData.await(() -> shadowOf(activity).peekNextStartedActivity() != null));

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BleLockAddResultActivity.class.getName(), result.getComponent().getClassName());
        Device device = (Device) result.getSerializableExtra("device");
        assertEquals(BleLockStandIn.ZIGBEE_MAC, device.getUid());
        assertEquals(BleLockStandIn.ADDRESS, device.getBlueExtAddr());
        assertEquals(BleLockStandIn.MODEL, device.getModel());
        assertEquals(BleLockStandIn.ADDRESS, server.getData().find("device", device.getDeviceId()).getString("blueExtAddr"));
    }

    /** With Bluetooth off the page asks for it and does not scan. */
    @Test
    public void bluetoothOffStopsBeforeScan() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(app.getString(R.string.ble_not_open), next());
    }
}
