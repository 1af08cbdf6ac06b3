package com.zenlavex.homemate.device.distributionbox;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Distribution box: the home page opens its screen, which asks a family member to set the main
 * break first.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributionBoxTest {

    private static Device saveBox(String deviceId, int endpoint) {
        UserAccountStore.setCurrentUserId2(RuntimeEnvironment.getApplication(), "user-1");
        Family family = new Family();
        family.setFamilyId("family-1");
        family.setCreator("user-1");
        family.setUserType(1);
        FamilyDao.getInstance().saveBo(family);
        FamilyManager2.setCurrentFamilyId("family-1");
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("f1a2b3c4d5e6");
        device.setDeviceType(104);
        device.setEndpoint(endpoint);
        device.setExtAddr("ext-" + deviceId);
        device.setDeviceName("Box");
        DeviceDao.getInstance().saveDevice(device);
        return device;
    }

    private static Intent open(Device device) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil2.handleDeviceClick(home, device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DistributionBoxActivity.class.getName(), intent.getComponent().getClassName());
        DistributionBoxActivity activity = Robolectric.buildActivity(DistributionBoxActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainBoxWithoutMainBreakOpensMainBreakSetting() {
        Intent next = open(saveBox("box-main", 0));
        assertEquals(SetMainBreakActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("box-main", ((Device) next.getSerializableExtra("device")).getDeviceId());
        assertEquals("DistributionBoxActivity", next.getStringExtra("from"));
    }

    @Test
    public void controllerEndpointOpensNoMainBreakSetting() {
        Intent next = open(saveBox("box-ctl", 3));
        assertFalse(next != null && SetMainBreakActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
