package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.mixpad.MixPadScanResultActivity;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.util.DeviceModelHelper;
import com.zenlavex.homemate.util.LanguageUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInMain;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device: a category, then a product, then that product's add page; the hub's search page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddListActivityTest {

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        String language = LanguageUtil.getLanguage(RuntimeEnvironment.getApplication());
        // The product types as GetAppInfo saves them from the server's app info.
        new AppProductTypeDao().saveAll(JsonDataParser.parseAppProductTypes(new JSONArray()
                .put(row("c1", "", 1, "Switches", language).put("viewUrl", ""))
                .put(row("p1", "c1", 2, "Smart switch", language).put("viewUrl", "homemate://addDevice/switch/switchDefault"))
                .put(row("p2", "c1", 2, "Future switch", language).put("viewUrl", "homemate://addDevice/switch/unknown"))));
    }

    private static JSONObject row(String id, String parent, int level, String name, String language) throws Exception {
        return new JSONObject().put("productTypeId", id).put("preProductTypeId", parent).put("level", level)
                .put("customName", name).put("factoryId", AppConstants.SOURCE).put("language", language)
                .put("verCode", 0).put("sequence", level).put("delFlag", 0);
    }

    @Test
    public void categoryThenProductOpensItsAddPage() {
        DeviceAddListActivity activity = Robolectric.buildActivity(DeviceAddListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(2, list.getAdapter().getCount());
        TextView title = (TextView) activity.findViewById(R.id.title_tv);
        assertEquals("Switches", title.getText().toString());
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZigBeeDeviceAddActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("switch/switchDefault", started.getStringExtra("add_device_scheme"));
        // A product this version has no page for opens nothing.
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.device_add), title.getText().toString());
    }

    /**
     * A MixPad is added by its QR code: its add page opens the scan screen for the code, whose
     * token the server knows; the MixPad, bound to no family, gets its result screen, where it is
     * bound into the current family.
     */
    @Test
    public void mixPadIsAddedByTheCodeTypedIntoTheScanScreen() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            Intent addPage = DeviceModelHelper.createAddDeviceIntent(RuntimeEnvironment.getApplication(), "mixpad/mixpadDefault");
            addPage.putExtra("add_device_scheme", "mixpad/mixpadDefault");
            ZigBeeDeviceAddActivity add = Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, addPage).setup().get();
            // no step to confirm here: the check box that gates Next on other add pages stays hidden
            assertFalse(add.findViewById(R.id.cb_check).isShown());
            add.findViewById(R.id.nextButton).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
            shadowOf(add).clearNextStartedActivities();
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            ((EditText) capture.findViewById(R.id.capture_code)).setText("id=7&content=MP0001");
            capture.findViewById(R.id.capture_done).performClick();
            shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            assertTrue(HomeData.await(() -> shadowOf(add).peekNextStartedActivity() != null));
            Intent result = shadowOf(add).getNextStartedActivity();
            assertEquals(MixPadScanResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals("mixpad000002", result.getStringExtra("uid"));
            assertTrue(add.isFinishing());

            MixPadScanResultActivity bind = Robolectric.buildActivity(MixPadScanResultActivity.class, result).setup().get();
            bind.findViewById(R.id.btn_bind).performClick();
            assertTrue(HomeData.await(() -> DeviceDao.getInstance().queryDeviceByUid("mixpad000002") != null));
            assertEquals(1, server.getData().rows("device", HomeData.FAMILY_ID, 0).stream()
                    .filter(row -> "mixpad000002".equals(row.optString("uid"))).count());
            // the bound MixPad is a host the ZigBee search of the family goes through
            final List<String> hosts = new java.util.ArrayList<>();
            new DeviceSearchCallback(RuntimeEnvironment.getApplication()) {
                @Override
                public void onDevicesFound(List<Device> devices) {
                    hosts.addAll(toHubDevices(devices));
                }
            }.searchDevices(HomeData.FAMILY_ID);
            assertTrue(hosts.toString(), hosts.contains("mixpad000002"));
            UserGatewayBindDao.getInstance().deleteByUid("mixpad000002"); // the next tests' home has one MixPad
        } finally {
            server.stop();
        }
    }

    /** A home just created has its default room, where the devices added to it show. */
    @Test
    public void aNewHomeHasItsDefaultRoom() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            FamilyAddActivity add = Robolectric.buildActivity(FamilyAddActivity.class).setup().get();
            ((TextView) add.findViewById(R.id.familyName)).setText("Cabin");
            add.findViewById(R.id.familyAddBtn).performClick();
            assertTrue(HomeData.await(() -> !HomeData.FAMILY_ID.equals(FamilyManager.getCurrentFamilyId())));
            assertTrue(HomeData.await(() -> RoomDao.getInstance().findDefaultRoom(FamilyManager.getCurrentFamilyId()) != null));
        } finally {
            LoginManager.getInstance(RuntimeEnvironment.getApplication()).cancelLogin();
            server.stop();
        }
    }

    /**
     * A ZigBee search opened as ZigBeeDeviceAddActivity opens it (through the family's hub,
     * DeviceSearchCallback): the hub lets a device join and reports it (cmd 37), and it shows in
     * the family's first room.
     */
    @Test
    public void zigBeeSearchJoinsADeviceThatShowsInTheHome() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            final DeviceSearchRequest search = new DeviceSearchRequest(RuntimeEnvironment.getApplication(), HomeData.FAMILY_ID);
            new DeviceSearchCallback(RuntimeEnvironment.getApplication()) {
                @Override
                public void onDevicesFound(List<Device> devices) {
                    if (isEmptyDevices(devices)) {
                        search.openSearch(HomeData.FAMILY_ID, true);
                    } else {
                        search.openSearchFiltered(HomeData.FAMILY_ID, toHubDevices(devices));
                    }
                }
            }.searchDevices(HomeData.FAMILY_ID);
            assertTrue(HomeData.await(() -> {
                for (Device device : DeviceDao.getInstance().queryDevicesBySort(HomeData.FAMILY_ID, "r0000000000000000000000000000001", 1)) {
                    if ("New colour temperature light".equals(device.getDeviceName())) {
                        return true;
                    }
                }
                return false;
            }));
        } finally {
            server.stop();
        }
    }

    /**
     * A door sensor's add page shows the link under its step (tipTextView2) that opens the
     * sensor's pairing guide; a light's page, whose step has no guide, shows none.
     */
    @Test
    public void doorSensorPageShowsTheLinkToItsPairingGuide() {
        Intent door = new Intent(RuntimeEnvironment.getApplication(), ZigBeeDeviceAddActivity.class)
                .putExtra("add_device_scheme", "sensor/doorsensor");
        ZigBeeDeviceAddActivity add = Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, door).setup().get();
        TextView link = (TextView) add.findViewById(R.id.tipTextView2);
        assertTrue(link.isShown());
        assertEquals(add.getString(R.string.device_add_tipTextView2_), link.getText().toString());
        link.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent light = new Intent(RuntimeEnvironment.getApplication(), ZigBeeDeviceAddActivity.class)
                .putExtra("add_device_scheme", "light/lightDefault");
        ZigBeeDeviceAddActivity lightPage = Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, light).setup().get();
        assertFalse(lightPage.findViewById(R.id.tipTextView2).isShown());
    }

    /** A step tip that ends in a line break keeps its text as the page lays out again and again. */
    @Test
    public void stepTipEndingInALineBreakStaysAsItIs() {
        Intent light = new Intent(RuntimeEnvironment.getApplication(), ZigBeeDeviceAddActivity.class)
                .putExtra("add_device_scheme", "light/lightDefault");
        ZigBeeDeviceAddActivity add = Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, light).setup().visible().get();
        TextView tip = (TextView) add.findViewById(R.id.tipTextView1);
        tip.setText("Press the key.\n");
        for (int i = 0; i < 5; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals("Press the key.\n", tip.getText().toString());
    }

    /** A ZigBee add page left by its back arrow added nothing, and does not tell its caller it did. */
    @Test
    public void zigBeeAddPageLeftByItsBackArrowReportsNoDeviceAdded() {
        Intent light = new Intent(RuntimeEnvironment.getApplication(), ZigBeeDeviceAddActivity.class)
                .putExtra("add_device_scheme", "light/lightDefault");
        org.robolectric.android.controller.ActivityController<ZigBeeDeviceAddActivity> page =
                Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, light).setup();
        page.get().onBarLeftClick(null);
        page.pause().stop().destroy();
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(page.get()).getResultCode());
    }

    /** The hub's search page opens on its searching view, whose cancel is shown. */
    @Test
    public void searchPageOpensOnItsSearchingView() {
        AddZigBeeActivity search = Robolectric.buildActivity(AddZigBeeActivity.class).setup().get();
        assertTrue(search.findViewById(R.id.cancelButton1).isShown());
        assertFalse(search.findViewById(R.id.cancelButton2).isShown());
        search.finish();
    }
}
