/*
 * Robolectric tests of the hub screens: hub search and found hubs pages, the MixPad's settings
 * rows and the screens they open, the MixPad's voice call setting, the hosts list with its
 * firmware upgrades, and the hub upgrade screen. Every test starts from the HomeData seed loaded
 * in signIn. Tests that need server answers start a StandInMain server from HomeData and stop it
 * in a finally block, so a failed assertion does not leave it running. The helpers walk view
 * trees: withText finds a shown TextView by its text, find finds a view by class, and click opens
 * the MixPad settings, clicks a labelled row and returns the intent it started. report feeds a
 * hub's upgrade report into ServerResponseHandler as if it came from the server.
 */
package com.zenlavex.homemate.device.hub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.alarmhost.HubBindDeviceListActivity;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.hub.addhub.AddHubAdapter;
import com.zenlavex.homemate.device.hub.addhub.AddHubBeanFactory;
import com.zenlavex.homemate.device.hub.addhub.AddHubsActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceMoreActivity;
import com.zenlavex.homemate.device.mixpad.MixPadConstants;
import com.zenlavex.homemate.device.mixpad.MixPadVoiceCallPresenter;
import com.zenlavex.homemate.device.mixpad.MixPadVoiceCallSettingActivity;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import stubs.server.StandInMain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hub screens: the upgrade screen follows the hubs' upgrade reports; a MixPad's settings page
 * opens the key setting, the list of the Zigbee devices bound to it and the page that deletes it;
 * the MixPad's voice call setting shows its stored setting once the server answers its authority
 * query.
 */
@RunWith(RobolectricTestRunner.class)
public class HubScreensTest {

    /**
     * Set by openSettings; it is null until then, so click must call openSettings before using it.
     */
    private BaseDeviceSettingActivity settings;

    @Before
    public void signIn() throws Exception {
        // Runs before each test, giving every test the same seeded family, user and hub.
        HomeData.signInAndLoad();
    }

    /** The MixPad's settings, opened as the app opens a device's settings. */
    private void openSettings() {
        // A MixPad saved under the seeded hub's uid with device type 114 and model MixpadHost;
        // click expects every screen it opens to carry this device id.
        Device mixPad = new Device();
        mixPad.setDeviceId("mixpad-1");
        mixPad.setUid(HomeData.HUB_UID);
        mixPad.setDeviceType(114);
        mixPad.setModel("MixpadHost");
        mixPad.setDeviceName("MixPad");
        DeviceDao.getInstance().saveDevice(mixPad);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the settings the way the app does, and the next asserts check that this started
        // BaseDeviceSettingActivity.
        ActivityUtil.openDeviceSetting(home, mixPad);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        // Runs work the settings page posted during setup, so its rows exist before a test looks
        // for them.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given text; isShown is
     * false when the view or any ancestor is hidden, so hidden rows are skipped. Returns null when
     * nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the MixPad settings, finds the row labelled with the string resource, clicks it and
     * returns the started intent after checking it carries the MixPad.
     */
    private Intent click(int textId) {
        openSettings();
        View row = withText(settings.getWindow().getDecorView(), settings.getString(textId));
        assertNotNull(settings.getString(textId) + " shown", row);
        // The label itself may not take clicks, so the loop climbs to the nearest clickable
        // ancestor, which is the row.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Every screen opened from these rows must receive the MixPad as its "device" extra.
        assertEquals("mixpad-1", ((Device) next.getSerializableExtra("device")).getDeviceId());
        return next;
    }

    /** The found hubs' page offers to go on adding devices under its word when the hub came without a device type. */
    @Test
    public void foundHubsPageShowsItsAddDeviceWord() {
        AddHubsActivity found = Robolectric.buildActivity(AddHubsActivity.class).setup().get();
        // Enables the page's button, which must show the add device word in tv_add_device.
        found.setButtonEnabled(true);
        TextView addDevice = (TextView) found.findViewById(R.id.tv_add_device);
        assertTrue(addDevice.isShown());
        assertEquals(found.getString(R.string.device_add), addDevice.getText().toString());
    }

    /** A hub search that found no new hub says so on the found hubs' page, not a blank page. */
    @Test
    public void foundHubsPageSaysWhenNoHubWasFound() {
        AddHubsActivity found = Robolectric.buildActivity(AddHubsActivity.class).setup().get();
        // Lets the hub search's posted results run, so the not-found text is on screen before it
        // is looked up.
        shadowOf(getMainLooper()).idle();
        assertNotNull(withText(found.getWindow().getDecorView(), found.getString(R.string.dialog_content_hub_not_found_temp)));
    }

    @Test
    public void boundDevicesListsTheDevicesOfItsHub() throws Exception {
        // The Zigbee device count row opens the list of devices bound to the hub.
        Intent intent = click(R.string.zigbee_device_count);
        assertEquals(HubBindDeviceListActivity.class.getName(), intent.getComponent().getClassName());
        HubBindDeviceListActivity list = Robolectric.buildActivity(HubBindDeviceListActivity.class, intent).setup().get();
        final ListView devices = (ListView) list.findViewById(R.id.devices_lv);
        // The list fills asynchronously, so the test waits until the adapter exists and holds the
        // seed's three devices on the hub.
        assertTrue("the seed's three devices on the hub listed",
                HomeData.await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() >= 3));
    }

    /** "Delete device" opens the MixPad's more page, with the MixPad wording; the delete it confirms goes to the server, and the page closes on its answer. */
    @Test
    public void deleteRowOpensMorePageThatDeletesThroughServer() throws Exception {
        Intent intent = click(R.string.delete_device);
        assertEquals(DeviceMoreActivity.class.getName(), intent.getComponent().getClassName());
        // The server is only needed once the delete starts, so it is started after the row was
        // clicked.
        StandInMain server = HomeData.startServer();
        try {
            DeviceMoreActivity more = Robolectric.buildActivity(DeviceMoreActivity.class, intent).setup().get();
            TextView delete = (TextView) more.findViewById(R.id.deleteTextView);
            // The delete label is the delete_mixpad format filled with the mixpad word.
            assertEquals(String.format(more.getString(R.string.delete_mixpad), more.getString(R.string.mixpad)),
                    delete.getText().toString());
            delete.performClick();
            // The delete click opens a dialog listing reasons; find takes the first ListView in
            // it.
            ListView reasons = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            // Picks the reason at position 1, building its row view through the adapter, since the
            // dialog's rows may not be laid out.
            reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
            Dialog confirm = ShadowDialog.getLatestDialog();
            // The confirm dialog's content root; its last child holds the buttons and the second
            // of them confirms the delete.
            ViewGroup root = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
            ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
            // The page finishes only when the server's answer to the delete arrives, so the test
            // polls for it.
            assertTrue(HomeData.await(more::isFinishing));
        } finally {
            server.stop();
        }
    }

    /** The voice call setting, as the voice call page of the store opens it for a family's creator, shows the stored auto answer and takes the allowed devices from the answer once the server has answered its authority query. */
    @Test
    public void voiceCallSettingShowsStoredSettingAfterAuthorityQuery() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            // The MixPad saved with the hub's uid and type 114, so the setting finds it.
            Device mixPad = new Device();
            mixPad.setDeviceId("mixpad-1");
            mixPad.setUid(HomeData.HUB_UID);
            mixPad.setDeviceType(114);
            DeviceDao.getInstance().saveDevice(mixPad);
            // A stored push setting of type 29 for the MixPad with authorized id 1, which the
            // switch must show as auto answer on.
            MessagePush autoAnswer = new MessagePush();
            autoAnswer.setPushId("push-29");
            autoAnswer.setUserId(HomeData.USER_ID);
            autoAnswer.setFamilyId(HomeData.FAMILY_ID);
            autoAnswer.setUid(HomeData.HUB_UID);
            autoAnswer.setTaskId("mixpad-1");
            autoAnswer.setType(29);
            autoAnswer.setAuthorizedId(1);
            new MessagePushDao().update5(autoAnswer);
            // Stores on the server an authority for the socket under the hub, so the query's
            // answer allows the socket and not the light.
            server.getData().authorize(HomeData.HUB_UID, 3, HomeData.SOCKET_ID, 1);
            Intent store = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("device", mixPad)
                    .putExtra(MixPadConstants.VOICE_CALL_INTRO_KEY, MixPadConstants.VOICE_CALL_INTRO_VALUE);
            StoreActivity page = Robolectric.buildActivity(StoreActivity.class, store).setup().get();
            // The store page's share icon opens the voice call setting, as the store's voice call
            // page does for the family's creator.
            page.findViewById(R.id.iv_share).performClick();
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(MixPadVoiceCallSettingActivity.class.getName(), intent.getComponent().getClassName());
            MixPadVoiceCallSettingActivity setting = Robolectric.buildActivity(MixPadVoiceCallSettingActivity.class, intent)
                    .setup().get();
            SwitchButton answer = (SwitchButton) setting.findViewById(R.id.autoAnswerSwitch);
            // The switch turns on only after the authority query's answer arrives, so the test
            // polls.
            assertTrue(HomeData.await(answer::isOn));
            // The presenter is a private field of the setting screen, read through Robolectric's
            // ReflectionHelpers.
            List<String> allowed = Arrays.asList(((MixPadVoiceCallPresenter) ReflectionHelpers.getField(setting, "presenter")).getVisibleDeviceIds());
            // The allowed ids must include the socket authorized on the server and exclude the
            // light, which was not.
            assertTrue(allowed.toString(), allowed.contains(HomeData.SOCKET_ID) && !allowed.contains(HomeData.LIGHT_ID));
        } finally {
            server.stop();
        }
    }

    /** The family's 34 devices fill two pages of the authority query: a device allowed on the last page is among the allowed ones too. */
    @Test
    public void voiceCallSettingTakesAllowedDevicesFromTheLastPage() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            Device mixPad = new Device();
            mixPad.setDeviceId("mixpad-1");
            mixPad.setUid(HomeData.HUB_UID);
            mixPad.setDeviceType(114);
            DeviceDao.getInstance().saveDevice(mixPad);
            // the door sensor is the family's 32nd device, on the second page of 20
            String doorSensor = "d0000000000000000000000000000027";
            // Authorizes only the door sensor, which sits on the second page of the query.
            server.getData().authorize(HomeData.HUB_UID, 3, doorSensor, 1);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPadVoiceCallSettingActivity.class)
                    .putExtra("device", mixPad);
            MixPadVoiceCallSettingActivity setting = Robolectric.buildActivity(MixPadVoiceCallSettingActivity.class, intent)
                    .setup().get();
            MixPadVoiceCallPresenter presenter = (MixPadVoiceCallPresenter) ReflectionHelpers.getField(setting, "presenter");
            // Waits until some allowed id arrives, then checks that the one from the second page
            // is among them.
            assertTrue(HomeData.await(() -> presenter.getVisibleDeviceIds().length > 0));
            List<String> allowed = Arrays.asList(presenter.getVisibleDeviceIds());
            assertTrue(allowed.toString(), allowed.contains(doorSensor));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search for the first view that is an instance of the given class, or null when
     * none is.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The hub search heads the hubs the home already has with its word, not a blank tip. */
    @Test
    public void hubSearchHeadsTheHubsAlreadyAddedWithItsWord() {
        // Hub beans built for the seeded hub's uid, which the home already has, so its row must
        // show the already added tip.
        AddHubAdapter adapter = new AddHubAdapter(null,
                AddHubBeanFactory.createHubBeans(RuntimeEnvironment.getApplication(), Arrays.asList(HomeData.HUB_UID)));
        // Builds row 0 directly from the adapter with no recycled view and a fresh ListView as
        // parent.
        View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        ViewGroup tip = (ViewGroup) row.findViewById(R.id.ll_added_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Already added", ((TextView) tip.getChildAt(0)).getText().toString());
    }

    /** My hosts lists the family's hosts (its MixPad, alarm host and hub), not its lights. */
    @Test
    public void myHostsListsTheHostsOfTheFamily() {
        DeviceManagerActivity hosts = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // Runs the hosts list's posted work, so its rows are bound before the texts are looked up.
        shadowOf(getMainLooper()).idle();
        View list = hosts.findViewById(R.id.host_rv);
        for (String host : new String[]{"MixPad", "Alarm host", "Hub"}) {
            assertNotNull(host, withText(list, host));
        }
        // A light must not appear among the hosts.
        assertEquals(null, withText(list, "Ceiling light"));
        View row = withText(list, "Hub");
        // Climbs from the Hub label to its clickable row, as click does for settings rows.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent settings = shadowOf(hosts).getNextStartedActivity();
        // The Hub row must open settings for a device of type 44.
        assertEquals(44, ((Device) settings.getSerializableExtra("device")).getDeviceType());
    }

    /**
     * My hosts offers the newer firmware the server has for the family's hubs (cmd 275), and the
     * upgrade list's button starts the hub's upgrade at the server (cmd 76).
     */
    @Test
    public void hubFirmwareUpgradeIsOfferedAndStarted() throws Exception {
        StandInMain server = HomeData.startServer();
        try {
            DeviceManagerActivity hosts = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
            final TextView firmware = (TextView) hosts.findViewById(R.id.firmwareUpgrade);
            // The firmware upgrade entry becomes visible once the server's answer about newer
            // versions arrives, so the test polls for it.
            assertTrue(HomeData.await(() -> firmware.getVisibility() == View.VISIBLE));
            firmware.performClick();
            // The upgrade list is built from the intent the firmware entry's click started.
            DeviceUpdateActivity upgrades = Robolectric.buildActivity(DeviceUpdateActivity.class,
                    shadowOf(hosts).getNextStartedActivity()).setup().get();
            shadowOf(getMainLooper()).idle();
            View hub = withText(upgrades.getWindow().getDecorView(), "Stand-in hub");
            assertNotNull(hub);
            ((View) hub.getParent()).findViewById(R.id.nextButton).performClick();
            // The server marks the hub's gateway record with upgradeStarted when the start command
            // reaches it; the test waits for a value above zero.
            assertTrue(HomeData.await(() -> server.getData().find("gateway", HomeData.HUB_UID).optLong("upgradeStarted") > 0));
        } finally {
            server.stop();
        }
    }

    /** Two devices under one hub (same uid, own targets) with newer firmware are both offered. */
    @Test
    public void upgradesOfTwoDevicesUnderOneHubAreBothOffered() {
        // Two version infos with the same hub uid and different targets, as two devices under one
        // hub.
        DeviceNewVersionInfo light = new DeviceNewVersionInfo();
        light.setUid(HomeData.HUB_UID);
        light.setTarget("00124b0000000005");
        DeviceNewVersionInfo socket = new DeviceNewVersionInfo();
        socket.setUid(HomeData.HUB_UID);
        socket.setTarget("00124b0000000003");
        VersionManager.getInstance().onVersionsReceived(Arrays.asList(light, socket));
        // Both must be kept, so the versions are told apart by more than their uid.
        assertEquals(2, VersionManager.getInstance().getNewVersionInfos().size());
    }

    @Test
    public void upgradeScreenClosesWhenItsHubReportsTheUpgradeOver() throws Exception {
        // as MainPresenter opens it for a hub that reports upgrading (status 0)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HubUpdateActivity.class)
                .putExtra("hubUpgradeEvent", new HubUpgradeEvent(HomeData.HUB_UID, -1L, 0, 0));
        HubUpdateActivity upgrade = Robolectric.buildActivity(HubUpdateActivity.class, intent).setup().get();
        // A report from another hub must leave the screen open.
        report("hub000000009", 1);
        assertFalse("another hub's report", upgrade.isFinishing());
        // Status 0 from its own hub keeps it open; status 1 then finishes it.
        report(HomeData.HUB_UID, 0);
        assertFalse("still upgrading", upgrade.isFinishing());
        report(HomeData.HUB_UID, 1);
        assertTrue(upgrade.isFinishing());
    }

    /** The hub's upgrade state report (cmd 142) as it reaches the app from the server. */
    private static void report(String uid, int upgradeStatus) throws Exception {
        // The report carries cmd 142, status 0, serial 0, the hub's uid and its upgrade status.
        JSONObject json = new JSONObject().put("cmd", 142).put("status", 0).put("serial", 0)
                .put("uid", uid).put("upgradeStatus", upgradeStatus);
        // Fed through ServerResponseHandler as a server message; the looper is then idled so the
        // work the handler posts reaches the screen before the test asserts.
        new ServerResponseHandler(RuntimeEnvironment.getApplication()).handleMessage(json, "s", json.toString(), 0);
        shadowOf(getMainLooper()).idle();
    }
}
