package com.zenlavex.homemate.device.manage.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renaming a device from its settings, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNameActivityTest {
    private StandInMain server;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        server = HomeData.startServer();
    }

    private DeviceNameActivity rename(String name) {
        DeviceNameActivity activity = Robolectric.buildActivity(DeviceNameActivity.class, new Intent()
                .putExtra("device", DeviceDao.getInstance().getDeviceById(HomeData.SOCKET_ID))).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText(name);
        root.getChildAt(2).performClick();
        return activity;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void renameSendsTheNewNameAndHandsItBack() throws Exception {
        final DeviceNameActivity activity = rename("Desk socket");
        assertTrue(HomeData.await(() -> activity.isFinishing()));
        assertEquals("Desk socket", server.getData().find("device", HomeData.SOCKET_ID).getString("deviceName"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unchangedNameSendsNothing() {
        DeviceNameActivity activity = rename("Bedside socket ");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
