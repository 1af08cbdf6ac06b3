package com.zenlavex.homemate.device.smartlock;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockFragmentNew;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockGuideHelper;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.smarthome.gynoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen, its member list's guide link and the C1/H1 guides, as the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    private static Device lock(int deviceType) {
        Device device = new Device();
        device.setDeviceId("lock-1");
        device.setDeviceName("Front door");
        device.setDeviceType(deviceType);
        device.setModel("lockModel");
        device.setExtAddr("00158d0000000001");
        device.setBlueExtAddr("AA:BB:CC:DD:EE:FF");
        device.setUid("hub000000001");
        return device;
    }

    /** The lock screen opens with the device its starters pass and shows the lock fragment. */
    @Test
    public void lockScreenShowsLockFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartLockActivity.class);
        intent.putExtra("device", lock(130));
        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class, intent).setup().get();
        assertEquals("lock-1", activity.getDevice().getDeviceId());
        assertTrue(activity.getFragmentManager().findFragmentByTag(BleLockFragmentNew.class.getSimpleName())
                instanceof BleLockFragmentNew);
    }

    /** Unlock-record settings of a Bluetooth (type 130) lock open the Bluetooth lock's settings fragment. */
    @Test
    public void recordSettingsPickBleFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockRecordSettingActivity.class);
        intent.putExtra("device", lock(130));
        LockRecordSettingActivity activity = Robolectric.buildActivity(LockRecordSettingActivity.class, intent).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof com.zenlavex.homemate.device.smartlock.ble.BleLockRecordSettingFragment);
    }

    /** The member list (with the lock as stored) opens; its "how to set users" link opens the H1 guide for an H1 (type 130) lock. */
    @Test
    public void memberListTipOpensH1Guide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockMemberListActivity.class);
        Device device = lock(130);
        DeviceDao.getInstance().saveDevice(device);
        intent.putExtra("device", device);
        LockMemberListActivity activity = Robolectric.buildActivity(LockMemberListActivity.class, intent).setup().get();
        activity.findViewById(R.id.tv_set_user_tip).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartH1LockGuideActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(SmartH1LockGuideActivity.class, started).setup().get()
                .findViewById(android.R.id.content));
    }

    /** A lock with no guide of its own (nor a null one) gets the help page with its language. */
    @Test
    public void otherLockOpensHelpPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockGuideHelper.openLockGuide(activity, lock(12));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("webURL").contains("help_lock.html?lang="));
        LockGuideHelper.openLockGuide(activity, null);
        assertEquals(AppWebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The C1 guide joins its two text halves around the inline icon. */
    @Test
    public void c1GuideBuildsStepTexts() {
        SmartC1LockGuideActivity activity = Robolectric.buildActivity(SmartC1LockGuideActivity.class).setup().get();
        String one = ((TextView) activity.findViewById(R.id.tv_guide_step_one)).getText().toString();
        String part1 = activity.getString(R.string.lock_manager_guide_step_one_content_part1);
        assertTrue(one.startsWith(part1));
        assertTrue(one.length() > part1.length());
    }
}
