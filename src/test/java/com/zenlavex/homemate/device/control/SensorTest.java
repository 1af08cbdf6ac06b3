package com.zenlavex.homemate.device.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity;
import com.zenlavex.homemate.device.home.RoomProfile;
import com.zenlavex.homemate.event.TemperatureUnitChangedEvent;
import com.zenlavex.homemate.util.ActivityUtil2;
import com.zenlavex.homemate.view.custom.ArmCircleProressBar;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sensors: the CO status screen and its alarm report, and the temperature unit setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {

    public static class UnitEvents {
        public final List<TemperatureUnitChangedEvent> events = new ArrayList<>();

        public void onEvent(TemperatureUnitChangedEvent event) {
            events.add(event);
        }
    }

    @Test
    public void coAlarmReportArmsTheStatusCircle() throws Exception {
        Device device = new Device();
        device.setDeviceId("co-1");
        device.setUid("a9b8c7d6e5f4");
        device.setDeviceType(66);
        device.setDeviceName("CO");
        DeviceDao.getInstance().saveDevice(device);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil2.handleDeviceClick(home, device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CoFormalinStatusActivity.class.getName(), intent.getComponent().getClassName());
        CoFormalinStatusActivity activity = Robolectric.buildActivity(CoFormalinStatusActivity.class, intent).setup().get();
        ArmCircleProressBar circle = activity.findViewById(R.id.armCircleBar);
        assertFalse(circle.isArm());

        JSONObject report = new JSONObject().put("cmd", 143).put("status", 0).put("uid", "a9b8c7d6e5f4")
                .put("deviceId", "co-1").put("coConcentration", 300).put("alarmStatus", 1);
        new ServerResponseHandler(RuntimeEnvironment.getApplication()).handleMessage(report, "s", report.toString(), 0);
        assertTrue(circle.isArm());
    }

    /** A room's temperature shows in °C, then in °F once the other unit is picked. */
    @Test
    public void pickingTheOtherTemperatureUnitSavesItAndTellsOnLeaving() {
        UnitEvents receiver = new UnitEvents();
        EventBus.getDefault().register(receiver);
        try {
            ActivityController<TemperatureUnitSetActivity> controller =
                    Robolectric.buildActivity(TemperatureUnitSetActivity.class).setup();
            TemperatureUnitSetActivity activity = controller.get();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.unitCheck1).getVisibility());
            RoomProfile room = new RoomProfile("r", "Room", "f", "Floor 1");
            room.tempValue = 24;
            assertEquals("24°C", room.getStatusText(activity, RoomProfile.TYPE_TEMPERATURE));

            activity.findViewById(R.id.unit2).performClick();
            assertEquals("75°F", room.getStatusText(activity, RoomProfile.TYPE_TEMPERATURE));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.unitCheck2).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.unitCheck1).getVisibility());
            assertTrue(receiver.events.isEmpty());

            controller.pause().stop().destroy();
            assertEquals(1, receiver.events.size());
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
    }

    @Test
    public void lightSensorOpensFromHome() {
        Device device = new Device();
        device.setDeviceId("lux-1");
        device.setUid("a9b8c7d6e5f4");
        device.setDeviceType(18);
        device.setDeviceName("Lux");
        DeviceDao.getInstance().saveDevice(device);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil2.handleDeviceClick(home, device);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LightSensorActivity.class.getName(), intent.getComponent().getClassName());
        LightSensorActivity activity = Robolectric.buildActivity(LightSensorActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.chart_container) != null);
    }
}
