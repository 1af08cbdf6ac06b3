package com.zenlavex.homemate.device.smartlock.ble;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.ble.core.GatewayPasswordCache;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.ble.device.DoorUserBindHelper;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.LockMemberListActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.view.custom.inputpassword.GridPasswordView;
import com.smarthome.gynoid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInMain;
import stubs.server.ble.BleLockStandIn;

import java.time.Duration;
import java.util.Collections;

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
        // The app's database outlives a test: the lock's key from an earlier one is dropped.
        GatewayDao.getInstance().deleteGateway(app, BleLockStandIn.ADDRESS);
        GatewayPasswordCache.clearCachedPassword();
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

    /** The T1 page as the add list opens it offers no "Add manually" (only the camera's first step has it) and no model tabs. */
    @Test
    public void addPageShowsNoManualAddOrModelTabs() {
        Intent intent = DeviceModelHelper.createAddDeviceIntent(app, "smartlock/t1")
                .putExtra("add_device_scheme", "smartlock/t1");
        BleDeviceConfig1Activity activity = Robolectric.buildActivity(BleDeviceConfig1Activity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_add_by_hand).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.remote_select).getVisibility());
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

    /**
     * The added lock's settings show the versions it reported (its MCU, Bluetooth and ZigBee
     * versions), which the app sent with cmd 254 and took back from the reply.
     */
    @Test
    public void addedLockSettingsShowItsVersions() throws Exception {
        BleLockStandIn.install(app);
        Device device = addLock();
        // The reply to cmd 254 comes back over the socket after the result page opens.
        assertTrue(HomeData.await(() -> GatewayDao.getInstance().getGateway(device.getBlueExtAddr()) != null
                && GatewayDao.getInstance().getGateway(device.getBlueExtAddr()).getSystemVersion() != null));
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.current_rom_version) + "v1.6.3_2.1.0_1.0.2",
                ((TextView) settings.findViewById(R.id.tvNowVersion)).getText().toString());
    }

    /**
     * A user added on the lock from its result page once the lock has closed the idle link: the
     * app connects again, the lock gives the user a free id and the cloud keeps the user's name.
     */
    @Test
    public void userAddedOnTheLock() throws Exception {
        BleLockStandIn lock = BleLockStandIn.install(app);
        Device device = addLock();
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(16));
        BleAddMemberActivity activity = Robolectric.buildActivity(BleAddMemberActivity.class,
                new Intent().putExtra("device", device).putExtra("type_to", 1)).setup().get();
        ((TextView) activity.findViewById(R.id.et_user_name)).setText("Alice");
        activity.findViewById(R.id.tv_add_user).performClick();
        assertTrue(HomeData.await(() -> shadowOf(activity).peekNextStartedActivity() != null));

        assertEquals(BleLockMemberSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, lock.users().size());
    }

    /**
     * A user added to the seed's Front door lock: the app finds the lock by the address the seed
     * binds, talks to it with the seed's key, the lock gives the user a free id (3) and the user is
     * listed with the lock's users.
     */
    @Test
    public void userAddedOnTheSeededLock() throws Exception {
        BleLockStandIn.install(app);
        Device frontDoor = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000026");
        BleAddMemberActivity activity = Robolectric.buildActivity(BleAddMemberActivity.class,
                new Intent().putExtra("device", frontDoor)).setup().get();
        ((TextView) activity.findViewById(R.id.et_user_name)).setText("Alice");
        activity.findViewById(R.id.tv_add_user).performClick();
        assertTrue(HomeData.await(() -> shadowOf(activity).peekNextStartedActivity() != null));

        assertEquals(BleLockMemberSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DoorUserBind added = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(frontDoor.getExtAddr(), 3);
        assertEquals("Alice", added.getName());
        assertTrue(DoorUserBindDao.getInstance().queryByExtAddr(frontDoor.getExtAddr()).contains(added));
    }

    /**
     * The lock's screen opened once the lock has closed the idle link: the app connects again and
     * syncs the lock's users (its owner by passcode, a fingerprint user) up to the cloud, which has
     * the app load them; the member list shows them.
     */
    @Test
    public void lockUsersSyncedIntoTheApp() throws Exception {
        BleLockStandIn.install(app);
        // The app's service that loads the tables the cloud says have changed.
        Robolectric.buildService(ViCenterService.class).create();
        Device device = addLock();
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Robolectric.buildActivity(SmartLockActivity.class, new Intent().putExtra("device", device)).setup();
        assertTrue(HomeData.await(() -> DoorUserBindDao.getInstance().queryByExtAddr(device.getExtAddr()).size() == 2));

        LockMemberListActivity members = Robolectric.buildActivity(LockMemberListActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        ListView list = members.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        DoorUserBind owner = (DoorUserBind) list.getAdapter().getItem(0);
        assertEquals(1, owner.getAuthorizedId());
        assertTrue(DoorUserBindHelper.hasPassword(owner));
    }

    /**
     * The Wi-Fi screen as a lock with its own gateway reaches it: the add result's reconnect opens
     * the alarm-gateway page, whose Next opens it. The lock lists the networks it sees, the first
     * is taken, and with its password the lock joins it (a wrong one leaves it off the network).
     * On Wi-Fi the lock is its own (alarm) hub: the cloud binds it under its uid (cmd 215) and the
     * set-up page opens the lock, now on a hub.
     */
    @Test
    public void lockWifiIsSet() throws Exception {
        BleLockStandIn lock = BleLockStandIn.install(app);
        Device device = addLock();
        BleLockAddResultActivity result = Robolectric.buildActivity(BleLockAddResultActivity.class, new Intent().putExtra("device", device)
                .putExtra("add_result_type", BleLockAddResultActivity.ADD_RESULT_TYPE_FAILED)).setup().get();
        result.findViewById(R.id.btn_add_lock_user).performClick();
        assertTrue(HomeData.await(() -> shadowOf(result).peekNextStartedActivity() != null));
        AddAlarmGateWayActivity gateway = Robolectric.buildActivity(AddAlarmGateWayActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        gateway.findViewById(R.id.nextButton).performClick();
        assertTrue(HomeData.await(() -> shadowOf(gateway).peekNextStartedActivity() != null));
        BleSsidConfigActivity activity = Robolectric.buildActivity(BleSsidConfigActivity.class,
                shadowOf(gateway).getNextStartedActivity()).setup().get();
        TextView wifiName = activity.findViewById(R.id.wifiNameTextView);
        assertTrue(HomeData.await(() -> "Home-WiFi".contentEquals(wifiName.getText())));

        ((TextView) activity.findViewById(R.id.wifiPwdEditText)).setText("wrongpass");
        activity.findViewById(R.id.configStartButton).performClick();
        assertTrue(HomeData.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(BleDeviceConfig2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, lock.joinedSsid());

        ((TextView) activity.findViewById(R.id.wifiPwdEditText)).setText("homewifi1");
        activity.findViewById(R.id.configStartButton).performClick();
        assertTrue(HomeData.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Robolectric.buildActivity(BleDeviceConfig2Activity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(HomeData.await(() -> "Home-WiFi".equals(lock.joinedSsid())));
        Intent opened = HomeData.awaitStarted(SmartLockActivity.class);
        assertTrue(DeviceTypeHelper.isHubDevice(app, ((Device) opened.getSerializableExtra("device")).getUid()));
    }

    /**
     * The lock numbers its networks anew after Home-WiFi was picked and reports them again: Start
     * sets Home-WiFi by its new number, not the network that took its old one.
     */
    @Test
    public void lockWifiRenumberedSetsThePickedNetwork() throws Exception {
        BleLockStandIn lock = BleLockStandIn.install(app);
        BleSsidConfigActivity activity = Robolectric.buildActivity(BleSsidConfigActivity.class,
                new Intent().putExtra("device", addLock())).setup().get();
        TextView wifiName = activity.findViewById(R.id.wifiNameTextView);
        assertTrue(HomeData.await(() -> "Home-WiFi".contentEquals(wifiName.getText())));
        lock.renumberNetworks("Guest", "Home-WiFi");
        shadowOf(app.getMainLooper()).idle();

        ((TextView) activity.findViewById(R.id.wifiPwdEditText)).setText("homewifi1");
        activity.findViewById(R.id.configStartButton).performClick();
        assertTrue(HomeData.await(() -> lock.joinedSsid() != null));
        assertEquals("Home-WiFi", lock.joinedSsid());
    }

    /**
     * The lock added and then tried again: the app holds its key, asks the cloud whose home it is
     * (cmd 248) and says it is in the user's own home, by the home's name.
     */
    @Test
    public void lockAddedAgainIsInOwnHome() throws Exception {
        BleLockStandIn.install(app);
        addLock();
        Intent intent = DeviceModelHelper.createAddDeviceIntent(app, "smartlock/t1")
                .putExtra("add_device_scheme", "smartlock/t1");
        BleDeviceConfig1Activity again = Robolectric.buildActivity(BleDeviceConfig1Activity.class, intent).setup().get();
        again.findViewById(R.id.nextButton).performClick();
        assertTrue(HomeData.await(() -> shadowOf(again).peekNextStartedActivity() != null));
        Intent bound = shadowOf(again).getNextStartedActivity();
        assertEquals(BleDeviceBindedActivity.class.getName(), bound.getComponent().getClassName());
        BleDeviceBindedActivity page = Robolectric.buildActivity(BleDeviceBindedActivity.class, bound).setup().get();
        assertTrue(hasText(page.getWindow().getDecorView(), app.getString(R.string.ble_lock_bound_own_family, "Home")));
    }

    /**
     * A lock bound in a home that another account signed in on this phone has (its row stays in
     * the app's database) is not in the user's own home: the page says another user bound it.
     */
    @Test
    public void lockBoundInAnotherAccountsHomeIsNotOwnHome() {
        Family other = new Family();
        other.setUserid("otheruser0001");
        other.setFamilyId("otherfamily0001");
        other.setFamilyName("Other home");
        FamilyDao.getInstance().replaceAllForUser("otheruser0001", Collections.singletonList(other));
        try {
            Intent intent = new Intent(app, BleDeviceBindedActivity.class).putExtra("is_ble_binded", true)
                    .putExtra("familyId", "otherfamily0001").putExtra("familyName", "Other home");
            BleDeviceBindedActivity page = Robolectric.buildActivity(BleDeviceBindedActivity.class, intent).setup().get();
            assertTrue(hasText(page.getWindow().getDecorView(), app.getString(R.string.auth_account_other_user_bound, "Other home")));
        } finally {
            FamilyDao.getInstance().deleteByUserId("otheruser0001");
        }
    }

    /**
     * A password added for a user of the lock from the user's empty password slot: the lock takes
     * it (cmd 10) and the cloud keeps the slot's name under the user, so the slot shows it filled.
     */
    @Test
    public void passwordAddedForAUser() throws Exception {
        BleLockStandIn.install(app);
        Device device = addLock();
        DoorUserBind owner = new DoorUserBind();
        owner.setExtAddr(device.getExtAddr());
        owner.setUid(device.getUid());
        owner.setAuthorizedId(1);
        owner.setName("Owner");
        AddPasswordActivity activity = Robolectric.buildActivity(AddPasswordActivity.class, new Intent()
                .putExtra("device", device).putExtra("ble_pwd_pos", 0).putExtra("ble_door_user", owner)).setup().get();
        ((GridPasswordView) activity.findViewById(R.id.et_password)).setPassword("250913");
        assertTrue(HomeData.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        DoorUserBind stored = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(device.getExtAddr(), 1);
        assertEquals(app.getString(R.string.title_common_password), stored.getPwd1());
    }

    /**
     * A fingerprint added for the Front door lock's guest from the user's empty fingerprint slot:
     * the lock takes cmd 10 with no user data, reports the presses and the fingerprint kept (0xa1),
     * and the cloud keeps the slot's name under the user, so the page ends with its Finish button.
     */
    @Test
    public void fingerprintAddedForAUser() throws Exception {
        BleLockStandIn.install(app);
        Device frontDoor = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000026");
        AddFingerTipsActivity tips = Robolectric.buildActivity(AddFingerTipsActivity.class, new Intent()
                .putExtra("device", frontDoor).putExtra("authorizedId", 2).putExtra("ble_finger_pos", 0)).setup().get();
        tips.findViewById(R.id.nextButton).performClick();
        assertTrue(HomeData.await(() -> shadowOf(tips).peekNextStartedActivity() != null));
        AddFingerActivity activity = Robolectric.buildActivity(AddFingerActivity.class,
                shadowOf(tips).getNextStartedActivity()).setup().get();
        assertTrue(HomeData.await(() -> activity.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE));
        DoorUserBind guest = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(frontDoor.getExtAddr(), 2);
        assertEquals(LockItemLabels.getFingerLabel(0), guest.getFp1());
    }

    /**
     * "Delete member" on the page of the Front door lock's guest, as the lock's user list opens it:
     * the app asks whether to delete the user.
     */
    @Test
    public void deleteMemberAsksFirst() {
        Device frontDoor = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000026");
        DoorUserBind guest = DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(frontDoor.getExtAddr(), 2);
        BleLockMemberSetActivity page = Robolectric.buildActivity(BleLockMemberSetActivity.class, new Intent()
                .putExtra("device", frontDoor).putExtra("ble_door_user", guest)).setup().get();
        page.findViewById(R.id.btn_delete_member).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), app.getString(R.string.dialog_content_ble_detele_user)));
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

    private Device addLock() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = DeviceModelHelper.createAddDeviceIntent(app, "smartlock/t1")
                .putExtra("add_device_scheme", "smartlock/t1");
        BleDeviceConfig1Activity activity = Robolectric.buildActivity(BleDeviceConfig1Activity.class, intent).setup().get();
        activity.findViewById(R.id.nextButton).performClick();
        assertTrue(HomeData.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return (Device) shadowOf(activity).getNextStartedActivity().getSerializableExtra("device");
    }

    /** With Bluetooth off the page asks for it and does not scan. */
    @Test
    public void bluetoothOffStopsBeforeScan() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(app.getString(R.string.ble_not_open), next());
    }
}
