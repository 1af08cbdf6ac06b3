/*
 * Runs the MixPad device grant flow end to end against a StandInMain server that HomeData starts,
 * after HomeData.signInAndLoad has run. Screens are built from the intents that earlier screens
 * record. Replies arrive asynchronously, so each step waits with HomeData.await on a condition,
 * either over a list's adapter (found with the position helper) or over the server's data. Each
 * test stops the server in finally, so a failed assertion does not leave it running for later
 * tests.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.item.DeviceItem;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.mixpad.selectdevice.MixPadSelectDeviceActivity;
import com.smarthome.gynoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The MixPad manager against the stand-in: a device picked in its Add page is granted to the
 * seed's MixPad and listed, and a long press takes it away again.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadGrantTest {

    /**
     * UID of the MixPad whose grant of the light is checked on the server's data through
     * isAuthorized.
     */
    private static final String MIXPAD_UID = "mixpad000001";

    @Test
    public void aPickedDeviceIsGrantedListedAndTakenAway() throws Exception {
        // Signs in and loads before the server starts and before any screen is built; both tests
        // keep this order.
        HomeData.signInAndLoad();
        final StandInMain server = HomeData.startServer();
        try {
            MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class).setup().get();
            // right_tv is the Add action; its tap records the intent for
            // MixPadSelectDeviceActivity, which is checked next.
            manager.findViewById(R.id.right_tv).performClick();
            Intent add = shadowOf(manager).getNextStartedActivity();
            assertEquals(MixPadSelectDeviceActivity.class.getName(), add.getComponent().getClassName());

            MixPadSelectDeviceActivity select = Robolectric.buildActivity(MixPadSelectDeviceActivity.class, add).setup().get();
            final ListView devices = (ListView) select.findViewById(R.id.lv_device);
            // The adapter can still be null, or lack the row, while the device list loads, so both
            // are awaited before the row is looked up.
            assertTrue(HomeData.await(() -> devices.getAdapter() != null && position(devices, "Ceiling light") >= 0));
            int row = position(devices, "Ceiling light");
            // performItemClick needs the row view, so getView builds it with the ListView as
            // parent; the row index is passed as both position and id.
            devices.performItemClick(devices.getAdapter().getView(row, null, devices), row, row);
            select.findViewById(R.id.tv_complete).performClick();
            // The grant is checked on the server's data rather than on the screen:
            // isAuthorized(MIXPAD_UID, 1, LIGHT_ID) has to become 1.
            assertTrue(HomeData.await(() -> server.getData().isAuthorized(MIXPAD_UID, 1, HomeData.LIGHT_ID) == 1));

            // A fresh manager is built so its list loads after the grant was stored.
            final MixpadManagerActivity again = Robolectric.buildActivity(MixpadManagerActivity.class).setup().get();
            final ListView granted = (ListView) again.findViewById(R.id.mixpad_device_lv);
            assertTrue(HomeData.await(() -> position(granted, "Ceiling light") >= 0));

            int grantedRow = position(granted, "Ceiling light");
            // The long-click listener is called directly with a null view, so the grantedRow
            // position and id alone identify the device to remove.
            granted.getOnItemLongClickListener().onItemLongClick(granted, null, grantedRow, grantedRow);
            // Both the server record (back to 0) and the open list losing the row are awaited,
            // each with its own await.
            assertTrue(HomeData.await(() -> server.getData().isAuthorized(MIXPAD_UID, 1, HomeData.LIGHT_ID) == 0));
            assertTrue(HomeData.await(() -> position(granted, "Ceiling light") < 0));
        } finally {
            server.stop();
        }
    }

    /** The Add page that lists the family's devices offers no Add device button (only an empty page does). */
    @Test
    public void thePickPageWithDevicesOffersNoAddDevice() throws Exception {
        HomeData.signInAndLoad();
        final StandInMain server = HomeData.startServer();
        try {
            MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class).setup().get();
            manager.findViewById(R.id.right_tv).performClick();
            MixPadSelectDeviceActivity select = Robolectric.buildActivity(MixPadSelectDeviceActivity.class,
                    shadowOf(manager).getNextStartedActivity()).setup().get();
            final ListView devices = (ListView) select.findViewById(R.id.lv_device);
            // Waits until the light is listed, so the button is checked on the page with devices
            // rather than on an empty one.
            assertTrue(HomeData.await(() -> devices.getAdapter() != null && position(devices, "Ceiling light") >= 0));
            // With devices listed, the Add device button must be GONE.
            assertEquals(View.GONE, select.findViewById(R.id.btn_add_device).getVisibility());
        } finally {
            server.stop();
        }
    }

    /** The row of the list that shows the device of that name, or -1. */
    private static int position(ListView list, String name) {
        // The adapter is checked for null on each pass, because await calls this helper before the
        // list has one; a null adapter gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only DeviceItem rows are compared, by exact name, and the first match wins; other
            // item types are skipped.
            if (item instanceof DeviceItem && name.equals(((DeviceItem) item).getName())) {
                return i;
            }
        }
        return -1;
    }
}
