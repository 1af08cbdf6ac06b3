/*
 * Checks that tapping the socket on a home screen opens SocketStatusActivity, which shows the
 * device as on and the power the local server reports. The test signs in and loads home data,
 * seeds the server's status, routes the click through ActivityUtil, then builds the started screen
 * from the captured intent and polls for the power text.
 */
package com.zenlavex.homemate.device.control;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.util.ActivityUtil;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The socket's status screen, as the home opens it: whether it is on and the power it draws. */
@RunWith(RobolectricTestRunner.class)
public class SocketStatusActivityTest {

    @Test
    public void showsStateAndThePowerTheServerReports() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            // Seeding the status before the screen opens lets its first server query return a
            // power of 12.5.
            server.getData().update("deviceStatus", "s0000000000000000000000000000003", new JSONObject().put("power", "12.5"));
            // A bare Activity is enough to host the click; its shadow records the started intent
            // instead of launching it.
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityUtil.handleDeviceClick(home, DeviceDao.getInstance().getDeviceById(HomeData.SOCKET_ID));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(SocketStatusActivity.class.getName(), intent.getComponent().getClassName());
            // Building from the captured intent keeps its extras, so the screen gets the device
            // the click chose.
            SocketStatusActivity socket = Robolectric.buildActivity(SocketStatusActivity.class, intent).setup().get();
            assertEquals(socket.getString(R.string.device_on), ((TextView) socket.findViewById(R.id.tv_status)).getText().toString());
            final TextView power = socket.findViewById(R.id.tv_power);
            // Power arrives asynchronously, so await polls until the text equals socket_power
            // formatted with "12.5".
            assertTrue(HomeData.await(() -> socket.getString(R.string.socket_power, "12.5").equals(power.getText().toString())));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
