package com.zenlavex.homemate.device.control;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.device.manage.DetectorWarningSetActivity;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinLevelHelper;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinSensorArmSetActivity;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.manage.LightProgressAdjustActivity;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.view.custom.LightSeekBar;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity;
import com.zenlavex.homemate.device.home.RoomProfile;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.event.TemperatureUnitChangedEvent;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.view.custom.ArmCircleProressBar;
import com.smarthome.gynoid.R;

import org.json.JSONObject;

import stubs.server.StandInMain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sensors: the CO status screen and its alarm report, and the temperature unit setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {

    /**
     * A subscriber for the default EventBus, which finds the public onEvent method by name, so
     * that name must stay. Events are collected in a plain list the test reads after the screen is
     * torn down.
     */
    public static class UnitEvents {
        public final List<TemperatureUnitChangedEvent> events = new ArrayList<>();

        public void onEvent(TemperatureUnitChangedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void coAlarmReportArmsTheStatusCircle() throws Exception {
        // Device type 66 is routed to CoFormalinStatusActivity, as the assertion below checks.
        Device device = new Device();
        device.setDeviceId("co-1");
        device.setUid("a9b8c7d6e5f4");
        device.setDeviceType(66);
        device.setDeviceName("CO");
        DeviceDao.getInstance().saveDevice(device);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CoFormalinStatusActivity.class.getName(), intent.getComponent().getClassName());
        CoFormalinStatusActivity activity = Robolectric.buildActivity(CoFormalinStatusActivity.class, intent).setup().get();
        ArmCircleProressBar circle = activity.findViewById(R.id.armCircleBar);
        assertFalse(circle.isArm());

        // A cmd 143 report for this uid and device with alarmStatus 1. Its raw text is passed to
        // the handler too.
        JSONObject report = new JSONObject().put("cmd", 143).put("status", 0).put("uid", "a9b8c7d6e5f4")
                .put("deviceId", "co-1").put("coConcentration", 300).put("alarmStatus", 1);
        // handleMessage is called directly on the test thread with no looper idling afterwards, so
        // the circle must be armed by the time it returns.
        new ServerResponseHandler(RuntimeEnvironment.getApplication()).handleMessage(report, "s", report.toString(), 0);
        assertTrue(circle.isArm());
    }

    /** A room's temperature shows in °C, then in °F once the other unit is picked. */
    @Test
    public void pickingTheOtherTemperatureUnitSavesItAndTellsOnLeaving() {
        // Registered before the screen opens and unregistered in finally, so events from this test
        // don't reach later tests through the receiver.
        UnitEvents receiver = new UnitEvents();
        EventBus.getDefault().register(receiver);
        try {
            ActivityController<TemperatureUnitSetActivity> controller =
                    Robolectric.buildActivity(TemperatureUnitSetActivity.class).setup();
            TemperatureUnitSetActivity activity = controller.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.unitCheck1).getVisibility());
            // A room built by hand with a temperature of 24, used only to format its status text
            // in the current unit.
            RoomProfile room = new RoomProfile("r", "Room", "f", "Floor 1");
            room.tempValue = 24;
            assertEquals("24°C", room.getStatusText(activity, RoomProfile.TYPE_TEMPERATURE));

            activity.findViewById(R.id.unit2).performClick();
            // The same 24 now shows in the other unit: 24 × 9 / 5 + 32 = 75.2, shown as 75°F, so
            // the text is rounded to whole degrees.
            assertEquals("75°F", room.getStatusText(activity, RoomProfile.TYPE_TEMPERATURE));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.unitCheck2).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.unitCheck1).getVisibility());
            // Picking a unit saves it at once, but posts no event yet.
            assertTrue(receiver.events.isEmpty());

            // The event is posted once, as the screen goes through pause, stop and destroy.
            controller.pause().stop().destroy();
            assertEquals(1, receiver.events.size());
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
    }

    @Test
    public void pickedTemperatureUnitShowsItsCheckMark() {
        TemperatureUnitSetActivity activity = Robolectric.buildActivity(TemperatureUnitSetActivity.class).setup().get();
        activity.findViewById(R.id.unit2).performClick();
        // The check is on the drawable of each tapped row's check image, not on its visibility.
        assertTrue(((ImageView) activity.findViewById(R.id.unitCheck2)).getDrawable() != null);
        activity.findViewById(R.id.unit1).performClick();
        assertTrue(((ImageView) activity.findViewById(R.id.unitCheck1)).getDrawable() != null);
    }

    @Test
    public void lightSensorOpensFromHome() {
        Device device = new Device();
        device.setDeviceId("lux-1");
        device.setUid("a9b8c7d6e5f4");
        // Type 18 is routed to LightSensorActivity.
        device.setDeviceType(18);
        device.setDeviceName("Lux");
        DeviceDao.getInstance().saveDevice(device);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LightSensorActivity.class.getName(), intent.getComponent().getClassName());
        LightSensorActivity activity = Robolectric.buildActivity(LightSensorActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // The screen stays open with no stored readings, and its chart_container exists.
        assertTrue(activity.findViewById(R.id.chart_container) != null);
    }

    /**
     * The temperature sensor's screen, as the home opens it: its reading (sent 100 times too large)
     * with the unit of the app's setting, converted when that is the second unit.
     */
    @Test
    public void temperatureShowsWithTheUnitOfTheSetting() {
        Device device = new Device();
        device.setDeviceId("temp-1");
        device.setUid("a9b8c7d6e5f4");
        // Type 22 opens TemperatureAndHumidityActivity. value1 2350 is the reading 100 times too
        // large, so it means 23.5 degrees.
        device.setDeviceType(22);
        DeviceDao.getInstance().saveDevice(device);
        DeviceStatus status = new DeviceStatus();
        status.setStatusId("temp-1-status");
        status.setDeviceId("temp-1");
        status.setUid("a9b8c7d6e5f4");
        status.setValue1(2350);
        status.setOnline(1);
        DeviceStatusDao.getInstance().updateStatus(status);
        // The hour is stored under the family set here with data type 6, so the screen's chart has
        // one stored hour to draw.
        FamilyManager.setCurrentFamilyId("f-temp");
        SensorHourData hour = new SensorHourData();
        hour.setFamilyId("f-temp");
        hour.setUid("a9b8c7d6e5f4");
        hour.setDeviceId("temp-1");
        hour.setDataType("6");
        hour.setTime("2026-12-16 10:00:00");
        hour.setAverage(2350f);
        // replaceAll swaps the stored hours for this family, uid, data type and device for the
        // single hour.
        new SensorHourDataDao().replaceAll("f-temp", "a9b8c7d6e5f4", "6", "temp-1", java.util.Collections.singletonList(hour));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TemperatureAndHumidityActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TemperatureAndHumidityActivity> controller =
                Robolectric.buildActivity(TemperatureAndHumidityActivity.class, intent).setup();
        TextView value = controller.get().findViewById(R.id.tv_sensor_value);
        // 2350 / 100 = 23.5 is shown as 24 in the first unit, rounded to a whole degree.
        assertEquals("24" + home.getString(R.string.conditioner_temperature_unit), value.getText().toString());

        // The second unit is saved through the prefs rather than the unit screen. Pausing and
        // resuming makes the screen read the setting again.
        SensorUnitPrefs.setSensorUnit(home.getString(R.string.conditioner_temperature_unit1));
        controller.pause().resume();
        // 23.5 °C is 74.3 °F
        assertEquals("74" + home.getString(R.string.conditioner_temperature_unit1), value.getText().toString());
        // the chart below it is drawn again in the unit chosen
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // unitTip is the chart's unit label, and it shows the chosen unit only after the looper
        // has run the redraw.
        TextView chartUnit = controller.get().findViewById(R.id.unitTip);
        assertEquals("Temperature (" + home.getString(R.string.conditioner_temperature_unit1) + ")", chartUnit.getText().toString());
    }

    /**
     * The seed's temperature sensor -> settings -> FAQ: the FAQ page loads the temperature and
     * humidity sensors' help page that SensorFAQActivity picks by the sensor's model.
     */
    /** The last stored hour was an hour ago: the hour chart's 24 hours end at the current one, none twice. */
    @Test
    public void hourChartEndsAtTheCurrentHour() {
        // Times use the same format as the stored hours. The calendar is set to the current whole
        // hour, then moved 24 hours back.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        hour.add(Calendar.HOUR_OF_DAY, -24);
        List<SensorHourData> hours = new ArrayList<>();
        // Builds 24 consecutive hours, from 24 hours ago to 1 hour ago, and leaves hour at the
        // current whole hour. Example at 10:25: entries run from 10:00 yesterday to 09:00 today,
        // and hour ends at 10:00 today.
        for (int i = 0; i < 24; i++) {
            SensorHourData data = new SensorHourData();
            data.setTime(format.format(hour.getTime()));
            hours.add(data);
            hour.add(Calendar.HOUR_OF_DAY, 1);
        }
        // fillMissingHours edits the list in place. It keeps 24 entries and ends them at the
        // current hour, so the oldest entry drops off.
        new CoFormalinLevelHelper(RuntimeEnvironment.getApplication(), 1).fillMissingHours(hours);
        assertEquals(24, hours.size());
        assertEquals(format.format(hour.getTime()), hours.get(23).getTime());
        // In the example, 09:00 must sit at index 22, just before 10:00, so no hour appears twice.
        hour.add(Calendar.HOUR_OF_DAY, -1);
        assertEquals(format.format(hour.getTime()), hours.get(22).getTime());
    }

    @Test
    public void seededTemperatureSensorFaqOpensItsPage() throws Exception {
        // The seed is signed in within the test since this class has no setup method. The FAQ row
        // on the seeded sensor's settings starts the FAQ page.
        HomeData.signInAndLoad();
        Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000013"));
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.faq).performClick();
        SensorFAQActivity faq = Robolectric.buildActivity(SensorFAQActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The page adds its WebView as the first child of webViewLayout, and the shadow returns
        // the last URL loaded into it.
        WebView webView = (WebView) ((ViewGroup) faq.findViewById(R.id.webViewLayout)).getChildAt(0);
        assertEquals("https://help.smarthome.example/temp_hum_en.html", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The seed's temperature sensor's chart, against the stand-in: cmd 163 asks for the device's
     * hourly temperatures (data type 6) and its averages of the stored readings are kept.
     */
    @Test
    public void temperatureChartGetsTheHourlyAveragesOfTheServer() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            String sensorId = "d0000000000000000000000000000013";
            Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(sensorId));
            Robolectric.buildActivity(TemperatureAndHumidityActivity.class, intent).setup();
            final SensorHourDataDao hours = new SensorHourDataDao();
            assertTrue(HomeData.await(() -> hours.listByFamilyIdDeviceIdDataType(HomeData.FAMILY_ID, sensorId, 6).size() == 24));
            float largest = 0;
            for (SensorHourData hour : hours.listByFamilyIdDeviceIdDataType(HomeData.FAMILY_ID, sensorId, 6)) {
                // Hours with no average are skipped. The others hold averages between 2210 and
                // 2400 in hundredths of a degree, and the largest max among them is 2400.
                if (hour.getAverage() != null) {
                    assertTrue(hour.getAverage() >= 2210 && hour.getAverage() <= 2400);
                    largest = Math.max(largest, hour.getMax());
                }
            }
            assertEquals(2400, largest, 0.01);
        } finally {
            server.stop();
        }
    }

    /**
     * A CO detector's arming, from its settings: a tapped level is set through the server (stored
     * on the detector's sensor event there and here) and checked.
     */
    @Test
    public void coArmingLevelIsSetThroughTheServer() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Device device = new Device();
            device.setDeviceId("co-2");
            device.setUid("co000000002");
            device.setDeviceType(66);
            device.setRoomId("r0000000000000000000000000000001");
            DeviceDao.getInstance().saveDevice(device);
            server.getData().insert("device", new JSONObject().put("deviceId", "co-2").put("uid", "co000000002")
                    .put("deviceType", 66).put("familyId", HomeData.FAMILY_ID));
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                    new Intent().putExtra("device", device)).setup().get();
            // view1 is the alarm level row of these settings, and it starts the arming page.
            settings.findViewById(R.id.view1).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(CoFormalinSensorArmSetActivity.class.getName(), intent.getComponent().getClassName());
            final CoFormalinSensorArmSetActivity arming = Robolectric.buildActivity(CoFormalinSensorArmSetActivity.class,
                    intent).setup().get();
            // Level 1 is ticked when the page opens.
            assertEquals(View.VISIBLE, arming.findViewById(R.id.levelCheck1).getVisibility());

            arming.findViewById(R.id.level3).performClick();
            // The tick moves asynchronously, so the test waits. Level 1's check then becomes
            // INVISIBLE, not GONE.
            assertTrue(HomeData.await(() -> arming.findViewById(R.id.levelCheck3).getVisibility() == View.VISIBLE));
            assertEquals(View.INVISIBLE, arming.findViewById(R.id.levelCheck1).getVisibility());
            assertEquals(3, new SensorEventDao().findByUid("co000000002").getAlarmLevel());
            assertEquals(3, server.getData().rows("sensorEvent", HomeData.FAMILY_ID, 0).stream()
                    .filter(row -> "co000000002".equals(row.optString("uid"))).findFirst().get().getInt("alarmLevel"));
        } finally {
            server.stop();
        }
    }

    /** The CO sensor's history asks the server for the sensor's newer records (cmd 130) and lists them, newest first. */
    @Test
    public void coHistoryListsTheRecordsOfTheServer() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            String sensorId = "d0000000000000000000000000000011";
            server.getData().insert("statusRecord", new JSONObject().put("messageId", "co-record-4").put("deviceId", sensorId)
                    .put("familyId", HomeData.FAMILY_ID).put("sequence", 4).put("time", 1735714400).put("text", "CO alarm: 200 ppm"));
            SensorStatusRecordActivity activity = Robolectric.buildActivity(SensorStatusRecordActivity.class,
                    new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(sensorId))).setup().get();
            ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
            // getView builds the row on demand without a layout pass, and row 1 must show the
            // inserted record's text.
            assertTrue(HomeData.await(() -> "CO alarm: 200 ppm".equals(((TextView) list.getAdapter().getView(1, null, list)
                    .findViewById(R.id.statusRecordText)).getText().toString())));
        } finally {
            server.stop();
        }
    }

    /** The door sensor's history (Security tab -> Door sensor) lists the sensor's events that the server keeps, newest first. */
    @Test
    public void doorSensorHistoryListsItsEvents() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            SensorStatusRecordActivity activity = Robolectric.buildActivity(SensorStatusRecordActivity.class,
                    new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000027"))).setup().get();
            ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
            // The seeded door sensor's history must hold four rows, with the door closed text at
            // row 1.
            assertTrue(HomeData.await(() -> list.getAdapter().getCount() == 4 && "Door sensor: door closed".equals(((TextView) list.getAdapter()
                    .getView(1, null, list).findViewById(R.id.statusRecordText)).getText().toString())));
        } finally {
            server.stop();
        }
    }

    /**
     * A CO detector's light, from its settings: a tap on the middle of the slider sets the light to
     * that level through the server (cmd 150), and the settings row shows the level the slider shows.
     */
    @Test
    public void detectorLightLevelTappedIsSetAndShownInItsSettings() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000011"));
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
            // view4 is the light row, and its left text is the title the light page shows.
            settings.findViewById(R.id.view4).performClick();
            LightProgressAdjustActivity page = Robolectric.buildActivity(LightProgressAdjustActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().visible().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(((TextView) settings.findViewById(R.id.view4).findViewById(R.id.leftText)).getText().toString(),
                    ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
            LightSeekBar bar = page.findViewById(R.id.discrete);
            // If LightSeekBar is a ViewGroup, the touch goes to its first child as the track.
            // Otherwise it goes to the bar itself.
            View track = (View) bar instanceof ViewGroup ? ((ViewGroup) (View) bar).getChildAt(0) : bar;
            float x = track.getWidth() / 2f, y = track.getHeight() / 2f;
            // A down at time 0 and an up at 10 ms at the same centre point make one tap on the
            // middle level.
            track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            track.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
            // Waits until the sensor event stored for the seeded detector no longer holds
            // brightness 15.
            assertTrue(HomeData.await(() -> new SensorEventDao().findByUid("cosensor0001").getBrightness() != 15));
            // A fresh settings page reads the stored level, and its row shows the bar's progress
            // as a percent: a progress of 0.6 gives Math.round(60.0) = 60, shown as 60%.
            settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
            TextView row = settings.findViewById(R.id.view4).findViewById(R.id.rightText);
            assertEquals(Math.round(bar.getProgress() * 100) + "%", row.getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * A CO detector's light set from its settings is kept by the server with the detector's other
     * settings: back on the sensor's page (which loads its settings), the settings show the alarm
     * level and the light level set.
     */
    @Test
    public void detectorLightLevelIsKeptWithItsAlarmLevel() throws Exception {
        HomeData.signInAndLoad();
        // the sensor page's table load goes through the table loader of the first test's Application
        java.lang.reflect.Field loader = com.zenlavex.homemate.core.load.loadtable.LoadTableManager.class.getDeclaredField("instance");
        loader.setAccessible(true);
        Object firstLoader = loader.get(null);
        loader.set(null, null);
        StandInMain server = HomeData.startServer();
        try {
            Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000011"));
            LightProgressAdjustActivity page = Robolectric.buildActivity(LightProgressAdjustActivity.class, intent).setup().visible().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View track = ((ViewGroup) page.findViewById(R.id.discrete)).getChildAt(0);
            // A tap at the track's middle, at y 1, must store brightness 6, which the settings row
            // later shows as 60%.
            track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, track.getWidth() / 2f, 1, 0));
            track.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, track.getWidth() / 2f, 1, 0));
            assertTrue(HomeData.await(() -> new SensorEventDao().findByUid("cosensor0001").getBrightness() == 6));
            // Opening the status page loads the detector's settings. The wait checks that alarm
            // level 1 comes back with the light level rather than being lost.
            Robolectric.buildActivity(CoFormalinStatusActivity.class, intent).setup();
            assertTrue(HomeData.await(() -> new SensorEventDao().findByUid("cosensor0001").getAlarmLevel() == 1));
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
            assertEquals("60%", ((TextView) settings.findViewById(R.id.view4).findViewById(R.id.rightText)).getText().toString());
        } finally {
            loader.set(null, firstLoader);
            server.stop();
        }
    }

    /** The seed's CO detector keeps its alarm level in its settings after its light is set there. */
    @Test
    public void detectorAlarmLevelStaysShownAfterItsLightIsSet() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Intent intent = new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000011"));
            LightProgressAdjustActivity page = Robolectric.buildActivity(LightProgressAdjustActivity.class, intent).setup().visible().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View track = ((ViewGroup) page.findViewById(R.id.discrete)).getChildAt(0);
            track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, track.getWidth() / 2f, 1, 0));
            track.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, track.getWidth() / 2f, 1, 0));
            // The null check comes first because the sensor event may not be stored yet when
            // polling starts.
            assertTrue(HomeData.await(() -> new SensorEventDao().findByUid("cosensor0001") != null
                    && new SensorEventDao().findByUid("cosensor0001").getBrightness() == 6));
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
            // view1's right text still shows the alarm level after the light change.
            assertEquals("Level 1", ((TextView) settings.findViewById(R.id.view1).findViewById(R.id.rightText)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * The formaldehyde sensor's alarm mode, from its settings, is its alarm notification page: app
     * and phone chosen there is stored for the sensor and shows again, ticked in its row, when the
     * page is reopened.
     */
    @Test
    public void formaldehydeAlarmModeIsChosenOnItsAlarmNotificationPage() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            String sensorId = "d0000000000000000000000000000012";
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                    new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById(sensorId))).setup().get();
            // view2 is the alarm mode row, and it starts DetectorWarningSetActivity.
            settings.findViewById(R.id.view2).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            Activity warning = Robolectric.buildActivity(DetectorWarningSetActivity.class, page).setup().get();
            // the page first gives the family's Away mode its app warning (ensureWarning)
            assertTrue(HomeData.await(() -> new SecurityWarningDao().findByUserIdAndSecurityId(HomeData.USER_ID,
                    "sec00000000000000000000000000002") != null));
            // Choosing app and phone stores a warning under the user id and the sensor's id.
            warning.findViewById(R.id.appAndPhone).performClick();
            assertTrue(HomeData.await(() -> new SecurityWarningDao().findByUserIdAndSecurityId(HomeData.USER_ID, sensorId) != null));
            // A second page built from the same intent reads the stored choice and shows its tick.
            Activity again = Robolectric.buildActivity(DetectorWarningSetActivity.class, page).setup().get();
            assertEquals(View.VISIBLE, again.findViewById(R.id.appAndPhoneHookImageView).getVisibility());
            // each tick sits in the row it marks
            assertSame(again.findViewById(R.id.appAndPhone), again.findViewById(R.id.appAndPhoneHookImageView).getParent());
            assertSame(again.findViewById(R.id.app), again.findViewById(R.id.appHookImageView).getParent());
        } finally {
            server.stop();
        }
    }
}
