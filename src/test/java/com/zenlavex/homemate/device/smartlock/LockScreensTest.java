package com.zenlavex.homemate.device.smartlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.ble.AddRfCardActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberNameActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberSetActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockFragmentNew;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockHearderLayout;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockSecurityProblemFragment;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockSecurityState;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockGuideHelper;
import com.zenlavex.homemate.event.ApSocketEvent;
import com.zenlavex.homemate.prefs.SmartLockStore;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.smarthome.gynoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen, its member list's guide link and the C1/H1 guides, as the app opens them; the
 * record page's first lock password; the screens that talk to a lock over its socket on a break.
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

    /** The lock screen, already open, brought up again for another lock switches to that lock. */
    @Test
    public void lockScreenOpenedForAnotherLockShowsThatLock() {
        Device other = lock(130);
        other.setDeviceId("lock-2");
        other.setExtAddr("00158d0000000002");
        DeviceDao.getInstance().saveDevice(other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartLockActivity.class);
        ActivityController<SmartLockActivity> controller =
                Robolectric.buildActivity(SmartLockActivity.class, intent.putExtra("device", lock(130))).setup();
        controller.newIntent(new Intent(intent).putExtra("device", other));
        assertEquals("lock-2", controller.get().getDevice().getDeviceId());
    }

    /** On one lock's remote-unlock page, another lock of the same kind reporting that it opened shows no "Unlocked". */
    @Test
    public void otherLockOpeningIsNotShownOnUnlockPage() {
        Device shown = lock(21);
        shown.setModel("2d560e57434b4e1390b705f72a239b55");
        Device other = lock(21);
        other.setModel(shown.getModel());
        other.setDeviceId("lock-2");
        UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class,
                new Intent().putExtra("device", shown)).setup().get();
        com.zenlavex.homemate.bo.DeviceStatus opened = new com.zenlavex.homemate.bo.DeviceStatus();
        opened.setValue1(0);
        activity.onDeviceStatusChanged(other, opened, null);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }

    /** The lock's safety problems (two for a lock whose hub is not known online) each show as a row of the problem page. */
    @Test
    public void safetyProblemPageShowsEachProblem() {
        Device device = lock(130);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartLockActivity.class);
        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class,
                intent.putExtra("device", device)).setup().visible().get();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putSerializable("device", device);
        arguments.putSerializable(BleLockHearderLayout.LOCK_PROBLEMS_KEY, new java.util.ArrayList<>(
                BleLockSecurityState.buildSafetyProblems(activity, device, new com.zenlavex.homemate.bo.DeviceStatus())));
        BleLockSecurityProblemFragment fragment = new BleLockSecurityProblemFragment();
        fragment.setArguments(arguments);
        activity.startFragment(fragment);
        ShadowLooper.idleMainLooper();
        ViewGroup page = (ViewGroup) fragment.getView();
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        assertEquals(2, page.getChildCount());
    }

    /** The settings of a type 107 lock with a Bluetooth address open and show the version of its Bluetooth module. */
    @Test
    public void bleLockSettingsShowFirmwareVersion() {
        Device device = lock(107);
        Gateway module = new Gateway();
        module.setUid(device.getBlueExtAddr());
        module.setSystemVersion("v2");
        module.setSoftwareVersion("1.0.5");
        module.setHardwareVersion("3");
        GatewayDao.getInstance().saveGateway(module);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        BaseDeviceSettingActivity activity = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                intent.putExtra("device", device)).setup().get();
        ShadowLooper.idleMainLooper();
        View ota = activity.findViewById(R.id.civ_ota_update);
        assertEquals(View.VISIBLE, ota.getVisibility());
        assertEquals(activity.getString(R.string.current_rom_version) + "v2_1.0.5_3",
                ((TextView) ota.findViewById(R.id.tvNowVersion)).getText().toString());
    }

    /** In the settings of a type 107 lock on a hub the door-notification hint sits right under its switch row. */
    @Test
    public void doorNotificationHintFollowsItsRow() {
        Gateway hub = new Gateway();
        hub.setUid("hub000000001");
        hub.setModel("HUB1-standin");
        GatewayDao.getInstance().saveGateway(hub);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        BaseDeviceSettingActivity activity = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                intent.putExtra("device", lock(107))).setup().get();
        View row = activity.findViewById(R.id.civ_magnetic_setting);
        ViewGroup parent = (ViewGroup) row.getParent();
        assertTrue(row.isShown());
        assertEquals(parent.indexOfChild(row) + 1, parent.indexOfChild(activity.findViewById(R.id.tv_magnetic_tips)));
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

    /** A lock user's row in the record settings shows the user's name and a bare check box, with no text of its own. */
    @Test
    public void recordSettingsUserRowHasBareCheckBox() {
        Device device = lock(107);
        DeviceDao.getInstance().saveDevice(device);
        DoorUserBind user = new DoorUserBind();
        user.setBindId("bind-1");
        user.setExtAddr(device.getExtAddr());
        user.setUid(device.getUid());
        user.setAuthorizedId(1);
        user.setName("Owner");
        // The record settings list the users made after the lock.
        user.setCreateTime(System.currentTimeMillis());
        DoorUserBindDao.getInstance().saveBind(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockRecordSettingActivity.class);
        LockRecordSettingActivity activity = Robolectric.buildActivity(LockRecordSettingActivity.class,
                intent.putExtra("device", device)).setup().get();
        ListView list = (ListView) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container).getView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Owner", ((TextView) row.findViewById(R.id.tv_scene_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.cb_select_scene)).getText().toString());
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

    /** A row of a K lock's (a Bluetooth model of neither type 107 nor 130) member list opens that member's page. */
    @Test
    public void memberRowOfKLockOpensItsMemberPage() {
        Device device = lock(12);
        device.setModel("77d7db0814894e96b14062f71c508c3a");
        DeviceDao.getInstance().saveDevice(device);
        DoorUserBind user = new DoorUserBind();
        user.setBindId("bind-1");
        user.setExtAddr(device.getExtAddr());
        user.setUid(device.getUid());
        user.setAuthorizedId(1);
        user.setName("Owner");
        user.setCreateTime(System.currentTimeMillis());
        DoorUserBindDao.getInstance().saveBind(user);
        LockMemberListActivity activity = Robolectric.buildActivity(LockMemberListActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(BleLockMemberSetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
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

    /**
     * Without a lock password, "add temporary password" of a lock with the special model opens the
     * password page; once it is set there (typed twice) the record page goes on, once, to the result.
     */
    @Test
    public void recordPagePasswordSetOpensResult() throws Exception {
        letEventBusDeliver();
        Device device = lock(21);
        device.setModel("444d25f1e5824f0e949339e2bb8b9da0");
        DeviceDao.getInstance().saveDevice(device);
        LockRecordActivity page = Robolectric.buildActivity(LockRecordActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        page.findViewById(R.id.addTmpPass).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), started.getComponent().getClassName());
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, started).setup().get();
        ViewGroup pad = (ViewGroup) ((ViewGroup) gesture.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 2; i++) {
            ((EditText) pad.getChildAt(1)).setText("1234");
            pad.getChildAt(2).performClick();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(AuthLockResultActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** The lock password typed the second time differently is not kept: the page says so and asks for a new one. */
    @Test
    public void lockPasswordTypedDifferentlyIsNotKept() {
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class,
                new Intent().putExtra("device", lock(130))).setup().get();
        ViewGroup pad = (ViewGroup) ((ViewGroup) gesture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) pad.getChildAt(1)).setText("1234");
        pad.getChildAt(2).performClick();
        assertEquals(gesture.getString(R.string.lock_password_again), ((TextView) pad.getChildAt(0)).getText().toString());
        ((EditText) pad.getChildAt(1)).setText("9999");
        pad.getChildAt(2).performClick();
        assertEquals(gesture.getString(R.string.lock_password_not_same), ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.textToast_tv)).getText().toString());
        assertFalse(SmartLockStore.hasLockPassword());
    }

    /** A break of the lock's socket (ApSocketClient's 10258) shows its error on a Bluetooth lock screen and on the RF card screen. */
    @Test
    public void socketBreakShowsErrorOnLockScreens() throws Exception {
        letEventBusDeliver();
        Device device = lock(130);
        DeviceDao.getInstance().saveDevice(device);
        BleLockMemberNameActivity name = Robolectric.buildActivity(BleLockMemberNameActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        assertSocketErrorShown(name, device.getUid());
        DoorUserBind user = new DoorUserBind();
        user.setUid(device.getUid());
        user.setExtAddr(device.getExtAddr());
        user.setAuthorizedId(100);
        AddRfCardActivity card = Robolectric.buildActivity(AddRfCardActivity.class,
                new Intent().putExtra("ble_pwd_pos", 0).putExtra("ble_door_user", user)).setup().get();
        assertSocketErrorShown(card, device.getUid());
    }

    private static void assertSocketErrorShown(Activity activity, String uid) {
        String error = activity.getString(R.string.c1_socket_error);
        EventBus.getDefault().post(new ApSocketEvent(10258, "other-uid"));
        ShadowLooper.idleMainLooper();
        assertFalse(showsText(error));
        EventBus.getDefault().post(new ApSocketEvent(10258, uid));
        ShadowLooper.idleMainLooper();
        assertTrue(showsText(error));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    private static boolean showsText(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    /**
     * EventBus's main-thread poster is a static singleton: when Robolectric empties the main looper
     * between tests while its message waits, it waits for ever; one more message lets it go on.
     */
    private static void letEventBusDeliver() throws Exception {
        java.lang.reflect.Field field = EventBus.class.getDeclaredField("mainThreadPoster");
        field.setAccessible(true);
        android.os.Handler poster = (android.os.Handler) field.get(EventBus.getDefault());
        poster.sendMessage(poster.obtainMessage());
    }
}
