/*
 * Tests that AddPasswordActivity checks a typed password before it reaches the lock. Setup
 * declares Bluetooth LE support but turns the shadow adapter off, saves a lock device, and starts
 * the activity with that device, slot position 0 and a member. Each test only sets six digits on
 * the grid view and relies on that alone to start the activity's check, with no button press. A
 * password treated as simple should open a dialog and start nothing. Any other password should
 * start the system request to turn Bluetooth on. hasText searches a dialog's view tree for an
 * exact string.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.view.custom.inputpassword.GridPasswordView;
import com.smarthome.gynoid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a member's password to a Bluetooth lock, from the member screen's intent, with
 * Robolectric's Bluetooth shadows as the phone's radio (Bluetooth off, no lock in range).
 */
@RunWith(RobolectricTestRunner.class)
public class AddPasswordActivityTest {

    private AddPasswordActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // With LE support declared and the adapter off, a password that passes the check leads to
        // the enable-Bluetooth request that the second test asserts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Device device = new Device();
        device.setDeviceId("lock-1");
        device.setUid("hub000000001");
        device.setDeviceType(130);
        device.setExtAddr("00158d0000000001");
        device.setBlueExtAddr("AA:BB:CC:DD:EE:FF");
        // The device is saved in the app's database as well as passed in the intent below.
        DeviceDao.getInstance().saveDevice(device);
        DoorUserBind user = new DoorUserBind();
        user.setAuthorizedId(3);
        user.setName("Ann");
        Intent intent = new Intent(app, AddPasswordActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("ble_pwd_pos", 0);
        intent.putExtra("ble_door_user", user);
        // setup() takes the activity through create, start and resume, so the password view exists
        // before any test runs.
        activity = Robolectric.buildActivity(AddPasswordActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that stops at the first TextView whose rendered text equals the string
     * exactly. A leaf that is not a TextView gives false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A password from the simple list is not sent: a dialog offers to set another one. */
    @Test
    public void simplePasswordAsksForAnother() {
        ((GridPasswordView) activity.findViewById(R.id.et_password)).setPassword("123456");
        // The most recent dialog Robolectric recorded, expected to be the one that typing the
        // simple password opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), activity.getString(R.string.user_new_password_set)));
        // Null means no activity was started, so the simple password did not go on toward
        // Bluetooth.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Another password needs the lock: with Bluetooth off, the app asks to turn it on. */
    @Test
    public void otherPasswordAsksToEnableBluetooth() {
        ((GridPasswordView) activity.findViewById(R.id.et_password)).setPassword("862491");
        // Takes the first started intent off the shadow's queue. If nothing was started, this is
        // null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.getAction());
    }
}
