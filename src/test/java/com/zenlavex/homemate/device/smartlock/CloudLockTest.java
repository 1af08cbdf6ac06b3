package com.zenlavex.homemate.device.smartlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ApSocketClient;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DataModifyRecordDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.smartlock.ble.AddFingerActivity;
import com.zenlavex.homemate.device.smartlock.ble.AddFingerTipsActivity;
import com.zenlavex.homemate.device.smartlock.ble.AddRfCardActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberNameActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberSetActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockFragment;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.model.GetDeviceDesc;
import com.zenlavex.homemate.model.lock.apcontrol.DoorUserBindHelper;
import com.zenlavex.homemate.model.lock.apcontrol.request.DoorUserSyncRequest;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.socket.SocketManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.Md5Util;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.server.StandInMain;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lock's members, temporary passwords and record settings through the cloud, against the
 * stand-in server: each change is stored or closes its page once the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLockTest {
    private StandInMain server;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        server = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The seed's lock (type 107, Bluetooth) with its two users and two records. */
    private static final String SEEDED_LOCK_ID = "d0000000000000000000000000000026";

    private static Device lock(String deviceId, int deviceType) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setDeviceName("Front door");
        device.setDeviceType(deviceType);
        device.setModel("lockModel");
        device.setExtAddr("00158d00000000" + deviceType);
        device.setBlueExtAddr("AA:BB:CC:DD:EE:FF");
        device.setUid(HomeData.HUB_UID);
        DeviceDao.getInstance().saveDevice(device);
        return device;
    }

    private static DoorUserBind member(Device device, int authorizedId, String name) {
        DoorUserBind bind = new DoorUserBind();
        bind.setBindId("bind-" + authorizedId);
        bind.setExtAddr(device.getExtAddr());
        bind.setUid(device.getUid());
        bind.setAuthorizedId(authorizedId);
        bind.setName(name);
        bind.setUpdateTime(System.currentTimeMillis());
        DoorUserBindDao.getInstance().saveBind(bind);
        return bind;
    }

    /** The member list of a hub lock (type 21) opens the member; its rename is stored once the server answers. */
    @Test
    public void memberListRenameGoesThroughServer() throws Exception {
        Device device = lock("lock-21", 21);
        DoorUserData member = new DoorUserData();
        member.setDoorUserId("du-1");
        member.setDeviceId(device.getDeviceId());
        member.setUid(device.getUid());
        member.setAuthorizedId(5);
        member.setType(1);
        member.setName("Ann");
        DoorUserDao.getInstance().saveBo(member);

        LockMemberListActivity list = Robolectric.buildActivity(LockMemberListActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        assertEquals(1, listView.getAdapter().getCount());
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LockMemberSetActivity.class.getName(), started.getComponent().getClassName());

        LockMemberSetActivity set = Robolectric.buildActivity(LockMemberSetActivity.class, started).setup().get();
        set.findViewById(R.id.nameView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Bob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(HomeData.await(() -> "Bob".equals(DoorUserDao.getInstance().findByDoorUserId("du-1").getName())));
    }

    /**
     * An H1 lock's member, from its member list: the new name goes to the server (cmd 244); on its
     * answer the member is renamed and its page opens again.
     */
    @Test
    public void bleMemberRenameGoesThroughServer() throws Exception {
        Device device = lock("lock-130", 130);
        member(device, 100, "Ann");
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(
                LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
        assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));

        LockMemberListActivity list = Robolectric.buildActivity(LockMemberListActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        BleLockMemberSetActivity set = Robolectric.buildActivity(BleLockMemberSetActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.nameView).performClick();
        BleLockMemberNameActivity activity = Robolectric.buildActivity(BleLockMemberNameActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.userNicknameEditText)).setText("Bob");
        activity.findViewById(R.id.saveButton).performClick();
        assertTrue(HomeData.await(() -> activity.isFinishing()));
        assertEquals("Bob", DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(device.getExtAddr(), 100).getName());
        assertEquals(BleLockMemberSetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A temporary password of an H1 lock, from the lock screen's button once the lock password is
     * set: its page opens from the list, and deleting it goes to the server (cmd 247); on its
     * answer the password and its member are gone.
     */
    @Test
    public void temporaryPasswordDeleteGoesThroughServer() throws Exception {
        Device device = lock("lock-130", 130);
        member(device, 27, "Guest");
        AuthUnlockData auth = new AuthUnlockData();
        auth.setAuthorizedUnlockId("au-1");
        auth.setDeviceId(device.getDeviceId());
        auth.setUid(device.getUid());
        auth.setAuthorizedId(27);
        auth.setStartTime((int) (System.currentTimeMillis() / 1000));
        auth.setTime(60);
        AuthUnlockDao.getInstance().save(auth);

        SmartLockActivity activity = openTemporaryPasswords(device);
        BleTemporaryPasswordFragment passwords = (BleTemporaryPasswordFragment) activity.getCurrentFragment();
        ListView listView = (ListView) passwords.getView().findViewById(R.id.lv_temporary_password);
        assertEquals(1, listView.getAdapter().getCount());
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        ShadowLooper.idleMainLooper();

        activity.getCurrentFragment().getView().findViewById(R.id.tv_delete_code).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
        assertTrue(HomeData.await(() -> AuthUnlockDao.getInstance().findByAuthorizedUnlockId("au-1") == null));
        assertNull(DoorUserBindDao.getInstance().findByExtAddrAuthorizedId(device.getExtAddr(), 27));
    }

    /**
     * A temporary password of the seeded Bluetooth lock (neither autonomous nor secure): the
     * validity chosen shows with the password's type and goes to the server (cmd 246).
     */
    @Test
    public void temporaryPasswordSendsChosenValidity() throws Exception {
        SmartLockActivity activity = openTemporaryPasswords(DeviceDao.getInstance().getDeviceById(SEEDED_LOCK_ID));
        activity.getCurrentFragment().onBarRightClick(null);
        ShadowLooper.idleMainLooper();
        View page = activity.getCurrentFragment().getView();
        page.findViewById(R.id.tv_auth_validity).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("60 min", ((TextView) page.findViewById(R.id.tv_auth_validity)).getText().toString());
        // The end time (epoch seconds) shows as a time of day, not as hours since 1970.
        assertTrue(((TextView) page.findViewById(R.id.tv_auth_end_time)).getText().toString().matches("\\d{1,2}:\\d{2}.*"));
        assertEquals(activity.getString(R.string.auth_lock_type_once_effective),
                ((TextView) page.findViewById(R.id.tv_auth_mode)).getText().toString());
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.btnAuth).performClick();
        assertTrue(HomeData.await(() -> {
            AuthUnlockData sent = AuthUnlockDao.getInstance().findLatestByDeviceId(SEEDED_LOCK_ID);
            return sent != null && sent.getTime() == 60;
        }));
    }

    /**
     * A temporary password the seeded lock just issued: its Delete is on the screen below the
     * page's content, and a tap on it and the confirmation deletes the password (cmd 247).
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void issuedPasswordsDeleteIsOnTheScreen() throws Exception {
        SmartLockActivity activity = openTemporaryPasswords(DeviceDao.getInstance().getDeviceById(SEEDED_LOCK_ID));
        activity.getCurrentFragment().onBarRightClick(null);
        ShadowLooper.idleMainLooper();
        activity.getCurrentFragment().getView().findViewById(R.id.btnAuth).performClick();
        assertTrue(HomeData.await(() -> activity.getCurrentFragment() instanceof AuthInfoFragment));
        ShadowLooper.idleMainLooper();
        String issued = ((AuthUnlockData) activity.getCurrentFragment().getArguments().getSerializable("authUnlockData")).getAuthorizedUnlockId();
        assertTrue(HomeData.await(() -> AuthUnlockDao.getInstance().findByAuthorizedUnlockId(issued) != null));
        View delete = activity.getCurrentFragment().getView().findViewById(R.id.tv_delete_code);
        assertTrue(delete.getGlobalVisibleRect(new android.graphics.Rect()));
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
        assertTrue(HomeData.await(() -> AuthUnlockDao.getInstance().findByAuthorizedUnlockId(issued) == null));
    }

    /** The seeded lock's form offers no random password: the cloud issues this lock's password (cmd 246 sends none). */
    @Test
    public void seededLocksFormOffersNoRandomPassword() throws Exception {
        SmartLockActivity activity = openTemporaryPasswords(DeviceDao.getInstance().getDeviceById(SEEDED_LOCK_ID));
        activity.getCurrentFragment().onBarRightClick(null);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getCurrentFragment().getView().findViewById(R.id.btnAuth).isShown());
        assertTrue(!activity.getCurrentFragment().getView().findViewById(R.id.tv_generate_random_pwd).isShown());
    }

    /** Back from a new temporary password's code shows the list, then the lock's page. */
    @Test
    public void backFromNewCodeReachesListThenLock() throws Exception {
        SmartLockActivity activity = openTemporaryPasswords(DeviceDao.getInstance().getDeviceById(SEEDED_LOCK_ID));
        activity.getCurrentFragment().onBarRightClick(null);
        ShadowLooper.idleMainLooper();
        activity.getCurrentFragment().getView().findViewById(R.id.btnAuth).performClick();
        assertTrue(HomeData.await(() -> activity.getCurrentFragment() instanceof AuthInfoFragment));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getCurrentFragment() instanceof BleTemporaryPasswordFragment);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getCurrentFragment() instanceof BleLockFragment);
    }

    /** The seeded lock's member list shows the users the cloud holds for it, made after the lock. */
    @Test
    public void seededLockListsItsUsers() throws Exception {
        LockMemberListActivity list = Robolectric.buildActivity(LockMemberListActivity.class,
                new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(SEEDED_LOCK_ID))).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Owner", ((DoorUserBind) listView.getAdapter().getItem(0)).getName());
    }

    /** A Bluetooth lock user's screen lays out the user's fingerprint and password slots. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void memberScreenShowsSlots() throws Exception {
        BleLockMemberSetActivity set = Robolectric.buildActivity(BleLockMemberSetActivity.class, new Intent()
                .putExtra("device", DeviceDao.getInstance().getDeviceById(SEEDED_LOCK_ID))
                .putExtra("authorizedId", 1)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(4, ((RecyclerView) set.findViewById(R.id.recycler_finger)).getChildCount());
        assertEquals(2, ((RecyclerView) set.findViewById(R.id.recycler_password)).getChildCount());
        assertEquals("Fingerprint 1", ((TextView) ((RecyclerView) set.findViewById(R.id.recycler_finger)).getChildAt(0)
                .findViewById(R.id.tv_finger_name)).getText().toString());
    }

    /** The Guest of the seed's Wi-Fi lock (a lock model of type 107, whose users hold cards) shows the Guest's card. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void wifiLockMemberShowsCard() throws Exception {
        loadLockModels();
        BleLockMemberSetActivity set = Robolectric.buildActivity(BleLockMemberSetActivity.class, new Intent()
                .putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000043"))
                .putExtra("authorizedId", 2)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Card 1", ((TextView) ((RecyclerView) set.findViewById(R.id.recycler_rf)).getChildAt(0)
                .findViewById(R.id.tv_finger_name)).getText().toString());
    }

    /** The seed's Wi-Fi lock, of a host model (its own network), shows its state, not the row that offers a hub. */
    @Test
    public void wifiLockPageShowsState() throws Exception {
        loadLockModels();
        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class,
                new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000043"))).setup().get();
        ListView records = (ListView) activity.findViewById(R.id.lv_record);
        View state = records.getAdapter().getView(0, null, records);
        assertEquals(View.VISIBLE, state.findViewById(R.id.ll_status).getVisibility());
        assertEquals(activity.getString(R.string.ble_door_opened), ((TextView) state.findViewById(R.id.tv_status_door)).getText().toString());
    }

    /**
     * The seed's Wi-Fi lock (the app's C1 lock, deviceFlag 3): its user list shows the link to how
     * users are added on the lock, which opens the C1 guide.
     */
    @Test
    public void wifiLockMemberListTipOpensC1Guide() throws Exception {
        loadLockModels();
        LockMemberListActivity list = Robolectric.buildActivity(LockMemberListActivity.class,
                new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000043"))).setup().get();
        TextView tip = list.findViewById(R.id.tv_set_user_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(list.getString(R.string.h1_lock_manager_guide_title), tip.getText().toString());
        tip.performClick();
        assertEquals(SmartC1LockGuideActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** On the Wi-Fi lock's own network (the BSSID its extAddr, the lock the gateway), the connect page opens the lock's socket and goes on. */
    @Test
    public void lockConnectOpensSocketOnLocksNetwork() throws Exception {
        Device device = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000043");
        try (ServerSocket lock = new ServerSocket(ApConstants.PORT, 1, InetAddress.getByName(WIFI_LOCK_AP))) {
            joinWifiLockNetwork();
            LockConnectActivity page = Robolectric.buildActivity(LockConnectActivity.class, new Intent().putExtra("device", device)).setup().get();
            assertTrue(HomeData.await(() -> page.isFinishing()));
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        } finally {
            ApSocketClient.getInstance().close();
        }
    }

    /** Off the Wi-Fi lock's network, the connect page's button says it goes to the settings, where the phone's Wi-Fi is chosen, and opens them. */
    @Test
    public void lockConnectButtonGoesToWifiSettings() throws Exception {
        Device device = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000043");
        LockConnectActivity page = Robolectric.buildActivity(LockConnectActivity.class, new Intent().putExtra("device", device)).setup().get();
        // the page's tip and its button, added below the layout's own views
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup content = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        TextView button = (TextView) content.getChildAt(1);
        assertEquals(page.getString(R.string.go_to_settings), button.getText().toString());
        button.performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }

    /** Over the Wi-Fi lock's socket, an emergency card added to its Guest is read by the lock (512) and kept on the user; Finish is in the card-added part the page then shows. */
    @Test
    public void wifiLockAddsCardOverItsNetwork() throws Exception {
        Properties settings = new Properties();
        for (String port : new String[]{"serverPort", "httpPort", "hubPort", "udpPort"}) {
            settings.setProperty("standin." + port, "0");
        }
        settings.setProperty("standin.host", WIFI_LOCK_AP);
        settings.setProperty("standin.apPort", String.valueOf(ApConstants.PORT));
        StandInMain lock = new StandInMain(settings);
        lock.start();
        try {
            joinWifiLockNetwork();
            assertTrue(ApSocketClient.getInstance().connect2(WIFI_LOCK_AP, ApConstants.PORT, "wifilock0001"));
            DoorUserBind guest = DoorUserBindDao.getInstance().findLatestByUidAuthorizedId("wifilock0001", 2);
            AddRfCardActivity page = Robolectric.buildActivity(AddRfCardActivity.class,
                    new Intent().putExtra("ble_pwd_pos", 1).putExtra("ble_door_user", guest)).setup().get();
            assertTrue(HomeData.await(() -> page.getString(R.string.lock_urgent_card).equals(
                    DoorUserBindDao.getInstance().findLatestByUidAuthorizedId("wifilock0001", 2).getRf2())));
            assertEquals(R.id.rlAddRfSuccessLayout, ((View) page.findViewById(R.id.btnFinish).getParent()).getId());
        } finally {
            ApSocketClient.getInstance().close();
            lock.stop();
        }
    }

    /** Over the Wi-Fi lock's socket, a fingerprint added to its Guest is pressed on the lock (511: each press, then added) and kept on the user; the page ends added, with Finish. */
    @Test
    public void wifiLockAddsFingerprintOverItsNetwork() throws Exception {
        loadLockModels();
        Properties settings = new Properties();
        for (String port : new String[]{"serverPort", "httpPort", "hubPort", "udpPort"}) {
            settings.setProperty("standin." + port, "0");
        }
        settings.setProperty("standin.host", WIFI_LOCK_AP);
        settings.setProperty("standin.apPort", String.valueOf(ApConstants.PORT));
        StandInMain lock = new StandInMain(settings);
        lock.start();
        try {
            joinWifiLockNetwork();
            assertTrue(ApSocketClient.getInstance().connect2(WIFI_LOCK_AP, ApConstants.PORT, "wifilock0001"));
            AddFingerTipsActivity tips = Robolectric.buildActivity(AddFingerTipsActivity.class, new Intent().putExtra("authorizedId", 2)
                    .putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000043"))).setup().get();
            tips.findViewById(R.id.nextButton).performClick();
            AddFingerActivity page = Robolectric.buildActivity(AddFingerActivity.class, HomeData.awaitStarted(AddFingerActivity.class)).setup().get();
            assertTrue(HomeData.await(() -> page.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE));
            assertEquals(page.getString(R.string.ble_lock_add_common_finger_success), ((TextView) page.findViewById(R.id.tv_add_finger_tips)).getText().toString());
            assertEquals("Fingerprint 1", DoorUserBindDao.getInstance().findLatestByUidAuthorizedId("wifilock0001", 2).getFp1());
        } finally {
            ApSocketClient.getInstance().close();
            lock.stop();
        }
    }

    /** A user the app named on the Wi-Fi lock over its network goes up to the server (cmd 294), whose table then lists it by name. */
    @Test
    public void wifiLockChangesUploadToServer() throws Exception {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(
                LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
        assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
        DoorUserBindHelper.addDoorUserRecord("wifilock0001", "name", "Alice", 3, 1, 1, 0);
        final int[] status = {-1};
        new DoorUserSyncRequest(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSendFinished(int result) {
                status[0] = result;
            }
        }.sendUserList();
        assertTrue(HomeData.await(() -> status[0] == 0));
        assertTrue(new DataModifyRecordDao().getByDataType("C1DoorUser").isEmpty());
        LoadTableManager.getInstance(RuntimeEnvironment.getApplication()).startLoad(
                LoadParam.getLoadFamilySingleTableParam(RuntimeEnvironment.getApplication(), HomeData.FAMILY_ID, "doorUserBind"));
        assertTrue(HomeData.await(() -> DoorUserBindDao.getInstance().findLatestByUidAuthorizedId("wifilock0001", 3) != null));
        assertEquals("Alice", DoorUserBindDao.getInstance().findLatestByUidAuthorizedId("wifilock0001", 3).getName());
    }

    /** The lock's access point hands out a loopback address of its own, its gateway. */
    private static final String WIFI_LOCK_AP = "127.0.0.43";

    /** Restarts the stand-ins with HTTP and loads the lock models' descriptions, as the app's service fetches them at start. */
    private void loadLockModels() throws Exception {
        server.stop();
        server = HomeData.startServer(true);
        final int[] descs = {-1};
        new GetDeviceDesc() {
            @Override
            public void onGetDeviceDescsResult(int result, String message) {
                descs[0] = result;
            }
        }.startGetDeviceDescs(AppUtils.getAppName(RuntimeEnvironment.getApplication()), 0);
        assertTrue(HomeData.await(() -> descs[0] == 0));
    }

    private static void joinWifiLockNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ApConstants.HOMEMATE_AP_SSID);
        shadowOf(info).setBSSID("a4:c1:38:00:00:43");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = (43 << 24) | 127;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    /** With records, the lock screen's list still starts with the lock's state, whose button leads to the temporary passwords. */
    @Test
    public void temporaryPasswordOpensWithRecords() throws Exception {
        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class,
                new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(SEEDED_LOCK_ID))).setup().get();
        ListView records = (ListView) activity.findViewById(R.id.lv_record);
        assertTrue(records.getAdapter().getCount() > 2);
        records.getAdapter().getView(0, null, records).findViewById(R.id.btn_temporary_password).performClick();
        assertEquals(GestureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A swipe up on the lock screen's list, started on the lock's state, opens the record screen. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void swipeUpOpensRecords() throws Exception {
        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class,
                new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(SEEDED_LOCK_ID))).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View from = activity.findViewById(R.id.ll_lock_security_state);
        int[] at = new int[2];
        from.getLocationInWindow(at);
        float x = at[0] + from.getWidth() / 2f;
        float y = at[1] + from.getHeight() / 2f;
        float distance = activity.getResources().getDisplayMetrics().heightPixels / 3f;
        View root = from.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x, y - distance * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y - distance, 0));
        assertEquals(BleLockRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hiding a member's unlock records: the settings page sends the flags to the server and closes on its answer. */
    @Test
    public void recordSettingsSaveGoesThroughServer() throws Exception {
        Device device = lock("lock-130", 130);
        member(device, 100, "Ann");
        LockRecordSettingActivity activity = Robolectric.buildActivity(LockRecordSettingActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        ListView users = (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals(1, users.getAdapter().getCount());
        users.getAdapter().getView(0, null, users).performClick();
        activity.onBarRightClick(null);
        assertTrue(HomeData.await(() -> activity.isFinishing()));
    }

    /** A lock's records page, pulled down, loads the records the server holds for the lock (cmd 130) and stores them. */
    @Test
    public void recordsLoadFromServer() throws Exception {
        Device device = lock("lock-21", 21);
        for (int sequence = 1; sequence <= 2; sequence++) {
            server.getData().insert("statusRecord", new JSONObject().put("messageId", "m" + sequence)
                    .put("deviceId", device.getDeviceId()).put("familyId", HomeData.FAMILY_ID)
                    .put("sequence", sequence).put("time", System.currentTimeMillis() / 1000).put("text", "Opened"));
        }
        ActivityController<LockRecordActivity> page = Robolectric.buildActivity(LockRecordActivity.class,
                new Intent().putExtra("device", device)).setup();
        ((PullRefreshView) page.get().findViewById(R.id.listView)).startRefresh();
        assertTrue(HomeData.await(() -> StatusRecordDao.getInstance().getRecordsByDay(HomeData.FAMILY_ID,
                device.getDeviceId()).values().stream().mapToInt(List::size).sum() == 2));
        // The page's other loads are answered before the test ends: the connection closes after
        // their replies, and those are delivered on the main looper.
        page.pause().stop().destroy();
        server.stop();
        assertTrue(HomeData.await(() -> !SocketManager.getInstance().isServerConnected()));
        ShadowLooper.idleMainLooper();
    }

    /** The lock's screen, its temporary passwords opened past the gesture password (drawn twice). */
    private static SmartLockActivity openTemporaryPasswords(Device device) {
        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        ListView records = (ListView) activity.findViewById(R.id.lv_record);
        records.getAdapter().getView(0, null, records).findViewById(R.id.btn_temporary_password).performClick();
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup pad = (ViewGroup) ((ViewGroup) gesture.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 2; i++) {
            ((EditText) pad.getChildAt(1)).setText("1234");
            pad.getChildAt(2).performClick();
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
