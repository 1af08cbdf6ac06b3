/*
 * Checks which screen ActivityUtil.handleDeviceClick opens for a device. setUp signs in and loads
 * HomeData before each test, then builds a plain Activity as the launcher so the started intent
 * can be read from its shadow. The click helper looks the device up in DeviceDao, clicks it, and
 * checks that the device extra carries the same id.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device card tapped on the home page opens the control screen of its type, else its settings. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {
    /**
     * Plain host activity, rebuilt before each test, whose shadow records the intent the click
     * starts.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Looks the device up by id, so it must already be in DeviceDao. If the click started nothing,
     * started is null and the extra check throws.
     */
    private Intent click(String deviceId) {
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        ActivityUtil.handleDeviceClick(activity, device);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(deviceId, ((Device) started.getSerializableExtra("device")).getDeviceId());
        return started;
    }

    @Test
    public void eachTypeOpensItsControlScreen() {
        Intent light = click(HomeData.LIGHT_ID);
        assertEquals(SingleLightActivity.class.getName(), light.getComponent().getClassName());
        // A home-page click also sets is_home_click true on the light's intent; the default of
        // false makes a missing extra fail.
        assertTrue(light.getBooleanExtra("is_home_click", false));
        assertEquals(CurtainCommonActivity.class.getName(), click(HomeData.CURTAIN_ID).getComponent().getClassName());
        assertEquals(SocketStatusActivity.class.getName(), click(HomeData.SOCKET_ID).getComponent().getClassName());
    }

    @Test
    public void typeWithoutControlScreenOpensSettings() {
        Device door = new Device();
        door.setDeviceId("door-1");
        // The device is saved to DeviceDao first, since click reads it back by id; type 46 opens
        // BaseDeviceSettingActivity.
        door.setDeviceType(46);
        DeviceDao.getInstance().saveDevice(door);
        assertEquals(BaseDeviceSettingActivity.class.getName(), click("door-1").getComponent().getClassName());
    }

    @Test
    public void lightGroupWithoutMembersOpensItsSettingsToAddThem() {
        // The group is not saved; handleDeviceClick gets the object directly, and with type -2,
        // sub type 4 and no members it opens the settings.
        Device group = new Device();
        group.setDeviceId("g0000000000000000000000000000001");
        group.setDeviceType(-2);
        group.setSubDeviceType(4);
        ActivityUtil.handleDeviceClick(activity, group);
        assertEquals(BaseDeviceSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
