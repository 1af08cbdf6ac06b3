/*
 * Drives each device action screen in Robolectric the way a timer or another editor opens it, then
 * reads the Action the screen hands back as its result. Every test starts from the signed-in,
 * loaded home that setUp prepares and reuses the seeded light, changing only its device type, so
 * the type alone decides which screen ActivityUtil.startSelectAction launches. selectAction
 * captures the launched intent without running a real editor; each test then builds the target
 * activity from that intent, taps a view and checks the result through result. Screens that open a
 * further screen, as the XinFeng mode and speed pages do, are chained by feeding one screen's
 * result into the other with receiveResult.
 */
package com.zenlavex.homemate.device.action;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.BindTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The screens that choose what a device does, as a timer's action row opens them. */
@RunWith(RobolectricTestRunner.class)
public class ActionScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the light with HomeData.LIGHT_ID and its status row exist for
        // device() and selectAction to read.
        HomeData.signInAndLoad();
    }

    /** The seeded light under another device type (its status row stays). */
    private static Device device(int deviceType) {
        Device device = DeviceDao.getInstance().getDeviceById(HomeData.LIGHT_ID);
        // Only the type changes and the id stays, so DeviceStatusDao still finds the light's
        // status row when the default action is built.
        device.setDeviceType(deviceType);
        return device;
    }

    /** The intent that a timer's action row builds for the device, with the default action the timer gives it. */
    private static Intent selectAction(Device device) {
        // A bare Activity stands in for the timer screen; it only has to record the intent that
        // startSelectAction starts for a result.
        Activity timer = Robolectric.buildActivity(Activity.class).setup().get();
        // The default action is built from the device and its stored status, with the trailing 0
        // passed as the timer passes it.
        Action action = BindTool.getDefaultAction3(device, DeviceStatusDao.getInstance().getStatusById(device.getDeviceId()), 0);
        ActivityUtil.startSelectAction(timer, 1, 0, device, action);
        // getNextStartedActivityForResult takes the recorded launch off the shadow, so each call
        // to selectAction returns the intent of its own launch.
        return shadowOf(timer).getNextStartedActivityForResult().intent;
    }

    private static Action result(Activity activity) {
        // Checking RESULT_OK first makes a screen that finished without a choice fail here, before
        // the "action" extra is read and cast.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
    }

    @Test
    public void timerActionRowOpensTheDevicesActionScreenAndTakesItsChoice() {
        // Type 119 sends the timer's action row to ActionLightActivity, as asserted below.
        Device device = device(119);
        BaseTimingCreateActivity timer = Robolectric.buildActivity(BaseTimingCreateActivity.class, new Intent()
                .putExtra("device", device).putExtra("edit_type", BaseTimingCreateActivity.EDIT_ADD)
                .putExtra("timing_type", 0)).setup().get();
        timer.findViewById(R.id.llActionSwitch).performClick();
        ShadowActivity.IntentForResult started = shadowOf(timer).getNextStartedActivityForResult();
        assertEquals(ActionLightActivity.class.getName(), started.intent.getComponent().getClassName());
        ActionLightActivity light = Robolectric.buildActivity(ActionLightActivity.class, started.intent).setup().get();
        // The off button only sets the choice; back is what finishes the screen, and the result is
        // read after it.
        light.findViewById(R.id.btnSwitchOff).performClick();
        light.onBackPressed();
        Action chosen = result(light);
        assertEquals("off", chosen.getCommand());
        assertEquals(1, chosen.getValue1());
    }

    @Test
    public void eachDeviceTypeGetsItsOwnActionScreen() {
        // Parallel arrays matched by index: type 19 expects SceneSetActionActivity, 112
        // FloorHeatActionActivity, and so on, so both must keep the same length and order.
        int[] types = {19, 112, 108, 115, 1};
        Class<?>[] screens = {SceneSetActionActivity.class, FloorHeatActionActivity.class, XinFengActionActivity.class,
                AlarmHostActionActivity.class, ActionSwitchActivity.class};
        for (int i = 0; i < types.length; i++) {
            Intent intent = selectAction(device(types[i]));
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // setup() runs the screen through create, start and resume, so a screen that cannot
            // build itself from this intent fails the test here.
            Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup();
        }
    }

    @Test
    public void switchScreenFlipsTheCommand() {
        Intent intent = selectAction(device(1));
        intent.removeExtra("action"); // a new action, as a scene's or linkage's editor opens the screen
        ActionSwitchActivity activity = Robolectric.buildActivity(ActionSwitchActivity.class, intent).setup().get();
        // it shows the device's state on its switch, so the switch has a size to tap
        assertNotNull(((ImageView) activity.findViewById(R.id.onOffImageView)).getDrawable());
        // With the action extra gone, the tap flips the switch from the state the screen shows,
        // and the test expects that flip to give command off with value1 1.
        activity.findViewById(R.id.onOffImageView).performClick();
        activity.onBackPressed();
        Action chosen = result(activity);
        assertEquals("off", chosen.getCommand());
        assertEquals(1, chosen.getValue1());
    }

    @Test
    public void sceneSetOpenUsesTheDevicesOwnCommand() {
        // For type 19 the open row answers with the device's own command, here color control with
        // value2 1, rather than a plain on.
        SceneSetActionActivity activity = Robolectric.buildActivity(SceneSetActionActivity.class, selectAction(device(19))).setup().get();
        activity.findViewById(R.id.rl_action_open).performClick();
        Action chosen = result(activity);
        assertEquals("color control", chosen.getCommand());
        assertEquals(1, chosen.getValue2());
    }

    @Test
    public void alarmHostStopAndFloorHeatOffReturnAtOnce() {
        AlarmHostActionActivity alarm = Robolectric.buildActivity(AlarmHostActionActivity.class, selectAction(device(115))).setup().get();
        // Both screens finish on one tap, so their result is read without pressing back.
        alarm.findViewById(R.id.rl_action_stop_alarm).performClick();
        assertEquals("stop alarm", result(alarm).getCommand());
        FloorHeatActionActivity heat = Robolectric.buildActivity(FloorHeatActionActivity.class, selectAction(device(112))).setup().get();
        heat.findViewById(R.id.tvOff).performClick();
        assertEquals("off", result(heat).getCommand());
    }

    /**
     * The alarm host's screen, noting whether it was still open when it first finished after
     * setting its result: Android hands back the result a screen has when it finishes.
     */
    public static class AlarmHostClosing extends AlarmHostActionActivity {
        /**
         * Null until the first finish call, then fixed: true if that call came while the activity
         * was not yet finishing.
         */
        Boolean openWhenFinished;

        @Override
        public void finish() {
            // Only the first call is recorded, because any later finish would see isFinishing
            // already true.
            if (openWhenFinished == null) {
                openWhenFinished = !isFinishing();
            }
            super.finish();
        }
    }

    @Test
    public void alarmHostLeftWithBackReturnsItsAction() {
        AlarmHostClosing alarm = Robolectric.buildActivity(AlarmHostClosing.class, selectAction(device(115))).setup().get();
        // Back with no row tapped must still finish the screen while it is open, so the default
        // start alarm action from selectAction comes back as the result.
        alarm.onBackPressed();
        assertEquals(Boolean.TRUE, alarm.openWhenFinished);
        assertEquals("start alarm", result(alarm).getCommand());
    }

    @Test
    public void xinFengCycleModeGoesOnToTheSpeedAndReturnsIt() {
        XinFengActionActivity mode = Robolectric.buildActivity(XinFengActionActivity.class, selectAction(device(108))).setup().get();
        mode.findViewById(R.id.rl_action_cycle_mode_open).performClick();
        // The cycle-mode row does not answer at once; it opens the speed page for a result.
        Intent speedIntent = shadowOf(mode).getNextStartedActivityForResult().intent;
        assertEquals(XinFengSpeedActionActivity.class.getName(), speedIntent.getComponent().getClassName());
        XinFengSpeedActionActivity speed = Robolectric.buildActivity(XinFengSpeedActionActivity.class, speedIntent).setup().get();
        speed.findViewById(R.id.rl_action_wind_speed_2).performClick();
        Action chosen = result(speed);
        // Hands the speed page's data back as RESULT_OK, as Android would once it finishes; the
        // mode page must then pass the same value2 and name on as its own result.
        shadowOf(mode).receiveResult(speedIntent, Activity.RESULT_OK, shadowOf(speed).getResultIntent());
        assertEquals(chosen.getValue2(), result(mode).getValue2());
        assertEquals(chosen.getName(), result(mode).getName());
    }

    @Test
    public void xinFengSpeedLeftWithTheBarsLeftButtonLeavesTheModePageOpen() {
        XinFengActionActivity mode = Robolectric.buildActivity(XinFengActionActivity.class, selectAction(device(108))).setup().get();
        mode.findViewById(R.id.rl_action_cycle_mode_open).performClick();
        Intent speedIntent = shadowOf(mode).getNextStartedActivityForResult().intent;
        XinFengSpeedActionActivity speed = Robolectric.buildActivity(XinFengSpeedActionActivity.class, speedIntent).setup().get();
        // onBarLeftClick is called directly, with no view.
        speed.onBarLeftClick(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(speed).getResultCode());
        shadowOf(mode).receiveResult(speedIntent, shadowOf(speed).getResultCode(), shadowOf(speed).getResultIntent());
        // A cancelled speed page returns the user to the mode page instead of closing it as well.
        assertFalse(mode.isFinishing());
    }

    @Test
    public void floorHeatOnRowOpensForAnActionWithNoCommandYet() {
        Intent intent = selectAction(device(112));
        Action action = (Action) intent.getSerializableExtra("action");
        // An action whose command is null, put back into the intent before the screen is built
        // from it.
        action.setCommand(null);
        intent.putExtra("action", action);
        FloorHeatActionActivity heat = Robolectric.buildActivity(FloorHeatActionActivity.class, intent).setup().get();
        heat.findViewById(R.id.tvOn).performClick();
        // Tapping on with no command must leave the screen open.
        assertFalse(heat.isFinishing());
    }
}
