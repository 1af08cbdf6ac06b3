package com.zenlavex.homemate.device.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.light.DefaultPowerStateActivity;
import com.zenlavex.homemate.device.manage.DeviceFAQActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.model.GetDeviceDesc;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's settings, opened as the home page opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BaseDeviceSettingActivityTest {
    private static final String LIVING_ROOM = "r0000000000000000000000000000001";
    private StandInMain server;
    private BaseDeviceSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        server = HomeData.startServer();
        activity = open(HomeData.SOCKET_ID);
    }

    private static BaseDeviceSettingActivity open(String deviceId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.openDeviceSetting(home, DeviceDao.getInstance().getDeviceById(deviceId));
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void renameOpensTheNameScreenForTheDevice() {
        activity.findViewById(R.id.deviceNameLayout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceNameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(HomeData.SOCKET_ID, ((Device) started.intent.getSerializableExtra("device")).getDeviceId());
    }

    @Test
    public void moveToAnotherRoomSendsTheRoom() throws Exception {
        activity.findViewById(R.id.selectRoomLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(HomeData.await(() -> LIVING_ROOM.equals(
                server.getData().find("device", HomeData.SOCKET_ID).optString("roomId"))));
    }

    @Test
    public void deleteAfterConfirmDeletesTheDeviceAndGoesHome() throws Exception {
        activity = open(HomeData.CURTAIN_ID);
        activity.findViewById(R.id.deleteBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
        assertTrue(HomeData.await(() -> server.getData().find("device", HomeData.CURTAIN_ID) == null));
        // without the voice module the home screen opens and the settings close
        assertTrue(HomeData.await(() -> activity.isFinishing()));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The socket settings' rows are one fragment under the screen's own title bar, which the fragment finds by id. */
    @Test
    public void socketSettingsFindTheScreensTitleBar() {
        activity = open("d0000000000000000000000000000009");
        NavigationBar bar = (NavigationBar) activity.findViewById(R.id.nbTitle);
        assertEquals(activity.getString(R.string.device_set_title), ((android.widget.TextView) bar.findViewById(R.id.title_tv)).getText().toString());
    }

    /** The title bar's spinner shows only while a request loads: none on settings once loaded. */
    @Test
    public void settingsShowNoSpinnerOnceLoaded() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.title_page_loading_anim).getVisibility());
    }

    /** The MixPad's settings are rows like the others, with no key picker (which no voice-call binding here answers). */
    @Test
    public void mixpadSettingsHaveNoKeyPickerRow() {
        activity = open("d0000000000000000000000000000024");
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragmentContent)).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals("Devices added", ((com.zenlavex.homemate.view.custom.CustomItemView) rows.getChildAt(0)).getLeftText());
    }

    /** A remote's settings name the IR blaster it is connected to (the blaster of its model and uid). */
    @Test
    public void remoteSettingsNameItsBlaster() {
        activity = open("d0000000000000000000000000000016");
        android.view.View belong = activity.findViewById(R.id.belongDeviceView);
        assertEquals("IR blaster", ((android.widget.TextView) belong.findViewById(R.id.rightNoArrowText)).getText().toString());
    }

    /** A TV remote whose power key is bound to no learned key shows no Unbind remote row (which would take no tap). */
    @Test
    public void remoteSettingsShowNoUnbindWithoutABoundKey() {
        activity = open("d0000000000000000000000000000016");
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.unbindTvPower).getVisibility());
    }

    /** The TV remote's Delete asks about the remote, not about the IR blaster it is connected to. */
    @Test
    public void remoteDeleteAsksAboutTheRemote() {
        activity = open("d0000000000000000000000000000016");
        activity.findViewById(R.id.deleteBtn).performClick();
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete this remote?"));
    }

    /** The IR blaster's settings show a row for each of its remotes (the TV and an air conditioner added to it). */
    @Test
    public void blasterSettingsShowEachRemote() {
        Device ac = new Device();
        ac.setDeviceId("d-ac-1");
        ac.setUid("irblaster001");
        ac.setDeviceType(5);
        ac.setDeviceName("Bedroom AC");
        ac.setRoomId(LIVING_ROOM);
        DeviceDao.getInstance().saveDevice(ac);
        activity = open("d0000000000000000000000000000015");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.lv_remote)).getChildCount());
    }

    /** The clothes horse's settings show the countdowns that the family's table load brings. */
    @Test
    public void clothesHorseSettingsShowTheLoadedCountdowns() {
        activity = open("d0000000000000000000000000000008");
        android.view.View sterilizing = activity.findViewById(R.id.itemSterilizingTime);
        assertEquals("00:20", ((android.widget.TextView) sterilizing.findViewById(R.id.rightText)).getText().toString());
    }

    /** The energy socket, of a model the FAQ row is for, opens its product's manual from the row. */
    @Test
    public void socketFaqRowOpensTheManual() {
        activity = open("d0000000000000000000000000000009");
        android.view.View faq = activity.findViewById(R.id.faq);
        assertEquals(android.view.View.VISIBLE, faq.getVisibility());
        faq.performClick();
        assertEquals(DeviceFAQActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The energy socket's settings, recreated after a rotation, show its panel once. */
    @Test
    public void settingsRecreatedAfterRotationShowThePanelOnce() {
        activity = open("d0000000000000000000000000000009");
        ActivityController<BaseDeviceSettingActivity> settings = Robolectric.buildActivity(
                BaseDeviceSettingActivity.class, activity.getIntent()).setup();
        settings.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) settings.get().findViewById(R.id.fragmentContent)).getChildCount());
    }

    /** The energy socket, with no model stored, opens its settings without the FAQ row. */
    @Test
    public void socketWithNoModelOpensItsSettingsWithoutFaqRow() {
        Device socket = DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000009");
        socket.setModel(null);
        DeviceDao.getInstance().saveDevice(socket);
        activity = open("d0000000000000000000000000000009");
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.faq).getVisibility());
    }

    /** The hub's settings, opened from My hosts as any device's, show its name and its room. */
    @Test
    public void hubSettingsShowItsNameAndRoom() {
        activity = open("d0000000000000000000000000000004");
        assertEquals("Hub", ((android.widget.TextView) activity.findViewById(R.id.deviceNameLayout).findViewById(R.id.rightText)).getText().toString());
        assertEquals("Living room", ((android.widget.TextView) activity.findViewById(R.id.selectRoomLayout).findViewById(R.id.rightText)).getText().toString());
    }

    /** The Colour light's settings (the socket and switch rows) show no FAQ row: that row is for the socket models it names. */
    @Test
    public void colourLightSettingsShowNoFaqRow() {
        activity = open("d0000000000000000000000000000006");
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.faq).getVisibility());
    }

    /**
     * A light whose model the server describes as a smart light (its description replaces the
     * app's own row of that model) shows the power-on state row, whose choice is saved at the server.
     */
    @Test
    public void smartLightPowerOnStateIsSaved() throws Exception {
        restartWithDescriptions(false);
        activity = open("d0000000000000000000000000000005");
        android.view.View row = activity.findViewById(R.id.fragment_rgbw_setting_default_power_state);
        assertTrue(row.isShown());
        row.performClick();
        final DefaultPowerStateActivity state = Robolectric.buildActivity(DefaultPowerStateActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        state.findViewById(R.id.activity_default_power_state_item02).performClick();
        ((NavigationBar) state.findViewById(R.id.nb)).findViewById(R.id.right_tv).performClick();
        assertTrue(HomeData.await(state::isFinishing));
        assertEquals("0", server.getData().rows("deviceSetting", null, 0).stream()
                .filter(setting -> "power_on_default_state".equals(setting.optString("paramId"))).findFirst().get().optString("paramValue"));
    }

    /**
     * The Wi-Fi lock, of a model whose firmware the server has newer parts of, offers them on its
     * firmware row; the row's dialog starts the upgrade at the server, whose progress reports the
     * row follows until the lock runs the new versions.
     */
    @Test
    public void lockFirmwareUpgradeIsOfferedStartedAndReported() throws Exception {
        restartWithDescriptions(true);
        activity = open("d0000000000000000000000000000043");
        android.view.View row = activity.findViewById(R.id.civ_ota_update);
        final android.widget.TextView step = (android.widget.TextView) row.findViewById(R.id.tvUpdateStep);
        final android.widget.TextView version = (android.widget.TextView) row.findViewById(R.id.tvNowVersion);
        assertTrue(HomeData.await(() -> activity.getString(R.string.find_new_rom_version).contentEquals(step.getText())));
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.update)).performClick();
        assertTrue(HomeData.await(() -> server.getData().find("gateway", "wifilock0001").optBoolean("upgrading")));
        final android.widget.TextView progress = (android.widget.TextView) row.findViewById(R.id.tvUpdate);
        assertTrue(HomeData.await(() -> progress.getText().toString().endsWith("100%")));
        assertTrue(HomeData.await(() -> activity.getString(R.string.rom_version_is_newest).contentEquals(step.getText())));
        assertEquals(activity.getString(R.string.current_rom_version) + "v2.0.0_1.1.0", version.getText().toString());
    }

    /** The fresh air unit's filter alarm time, answered after its settings have closed, is still taken on its row. */
    @Test
    public void freshAirAlarmTimeAnsweredAfterTheSettingsCloseIsTaken() throws Exception {
        ActivityController<BaseDeviceSettingActivity> settings = Robolectric.buildActivity(
                BaseDeviceSettingActivity.class, open("d0000000000000000000000000000019").getIntent()).setup();
        android.view.View row = settings.get().findViewById(R.id.civ_alarm_time);
        row.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_tv).performClick();
        settings.pause().stop().destroy();
        final android.widget.TextView time = (android.widget.TextView) row.findViewById(R.id.rightText);
        assertTrue(HomeData.await(() -> "1500 h".contentEquals(time.getText())));
    }

    /** A server with the device descriptions, which the app has loaded; with the service that loads changed tables. */
    private void restartWithDescriptions(boolean withService) throws Exception {
        server.stop();
        server = HomeData.startServer(true);
        if (withService) {
            // the app's service that loads the tables the server says have changed
            Robolectric.buildService(ViCenterService.class).create();
        }
        final boolean[] loaded = {false};
        new GetDeviceDesc() {
            @Override
            public void onGetDeviceDescsResult(int result, String description) {
                loaded[0] = true;
            }
        }.startGetDeviceDescs("acmehome", 0);
        assertTrue(HomeData.await(() -> loaded[0]));
    }

    private static android.view.View withText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.view.View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
