package com.zenlavex.homemate.model.ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.uart.BleUartManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ble.BleLockStandIn;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting to a Bluetooth lock, with Robolectric's Bluetooth shadows as the phone's radio and
 * no lock in range: the checks before the scan, and the scan that finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BleConnectManagerTest {

    private static final String LOCK_ADDRESS = "AA:BB:CC:DD:EE:FF";
    private final List<String> calls = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test has a new Bluetooth adapter; the manager (one for the process) drops the old one.
        Field helper = BleConnectManager.class.getDeclaredField("bleHelper");
        helper.setAccessible(true);
        helper.set(BleConnectManager.getInstance(), null);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BleConnectManager.StateListener listener = (BleConnectManager.StateListener) Proxy.newProxyInstance(
                BleConnectManager.StateListener.class.getClassLoader(),
                new Class<?>[]{BleConnectManager.StateListener.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() != Object.class) {
                        calls.add(method.getName());
                    }
                    return null;
                });
        BleConnectManager.getInstance().setStateListener(listener);
    }

    /** Bluetooth off stops before the scan; with it on, a missing location permission does. */
    @Test
    public void bluetoothOffThenPermissionMissing() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BleConnectManager.getInstance().connect(LOCK_ADDRESS);
        assertEquals("[onBluetoothDisabled]", calls.toString());

        calls.clear();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        BleConnectManager.getInstance().connect(LOCK_ADDRESS);
        assertEquals("[onPermissionDenied]", calls.toString());
    }

    /** The stand-in lock in range: the scan finds it by its address, and the lock's answers make it ready. */
    @Test
    public void lockInRangeIsConnectedAndReady() throws Exception {
        BleLockStandIn.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BleConnectManager.getInstance().connect(BleLockStandIn.ADDRESS);
        assertTrue(HomeData.await(() -> calls.contains("onReady")));
        assertEquals("[onScanStarted, onReady]", calls.toString());
    }

    /** The lock's verify answers a failure (here the link is gone: 201), so the connect ends and is not ready. */
    @Test
    public void failedVerifyIsNotReady() throws Exception {
        BleUartManager.getInstance().disconnect();
        assertTrue(HomeData.await(() -> !BleUartManager.getInstance().isConnected()));
        Method verify = BleConnectManager.class.getDeclaredMethod("fetchLockInfo", String.class);
        verify.setAccessible(true);
        verify.invoke(BleConnectManager.getInstance(), "5eed7ec0a4c13826");
        assertTrue(HomeData.await(() -> !calls.isEmpty()));
        assertEquals("[onConnectCancelled]", calls.toString());
    }

    /** All set: the scan starts, but no lock answers it, so the scanner's 10 s timeout is reported. */
    @Test
    public void scanWithoutLockTimesOut() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        BleConnectManager.getInstance().connect(LOCK_ADDRESS);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[onScanStarted]", calls.toString());
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("[onScanStarted, onScanTimeout]", calls.toString());
    }
}
