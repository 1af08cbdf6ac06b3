package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.danale.msg.DanaleAlarmMsgListActivity;
import com.smarthome.gynoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera's screens against the Danale SDK stand-in (not signed in, no devices, no frames):
 * each opens with the device its starter passes and shows what the stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    private static Device camera() {
        Device device = new Device();
        device.setDeviceId("cam-1");
        device.setUid("danale-uid-1");
        device.setDeviceName("Hall camera");
        device.setDeviceType(14);
        return device;
    }

    private static Intent intent(Class<? extends Activity> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("device", camera());
        return intent;
    }

    /** Live video: no frame arrives within the 10 s countdown, so the load-failed state shows. */
    @Test
    public void liveVideoShowsLoadFailure() {
        DanaleDeviceVideoActivity activity = Robolectric.buildActivity(DanaleDeviceVideoActivity.class,
                intent(DanaleDeviceVideoActivity.class)).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(11));
        TextView state = (TextView) activity.findViewById(R.id.tv_video_load_state);
        assertEquals(activity.getString(R.string.load_fail_try_again), state.getText().toString());
    }

    /** The recording list opens with its two tabs (server, SD card). */
    @Test
    public void recordingListOpens() {
        Activity activity = Robolectric.buildActivity(DanaleVideoRecordActivity.class,
                intent(DanaleVideoRecordActivity.class)).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    /** Alarm messages open; the stand-in's answer (no cloud service) picks the list fragment. */
    @Test
    public void alarmMessagesOpen() {
        Activity activity = Robolectric.buildActivity(DanaleAlarmMsgListActivity.class,
                intent(DanaleAlarmMsgListActivity.class)).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(activity.getFragmentManager().getFragments().isEmpty());
    }

    /** Settings open the fragment their starters name. */
    @Test
    public void settingsOpenNamedFragment() {
        Intent intent = intent(DanaleSettingActivity.class);
        intent.putExtra("fragment_name", DanaleSettingFragment.class.getSimpleName());
        Activity activity = Robolectric.buildActivity(DanaleSettingActivity.class, intent).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(com.danale.cloud.R.id.container)
                instanceof DanaleSettingFragment);
    }

    /** The firmware upgrade service counts down from 60 s; the stand-in's status check fails, so it reports 4 (failed) and stops. */
    @Test
    public void firmwareUpgradeReportsFailureAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DanaleFirmWareUpgradeService.class);
        intent.putExtra("deviceId", "danale-uid-1");
        intent.putExtra("RomCheckInfo_key", "{}");
        ServiceController<DanaleFirmWareUpgradeService> controller =
                Robolectric.buildService(DanaleFirmWareUpgradeService.class, intent).create().startCommand(0, 1);
        shadowOf(app.getMainLooper()).idle();
        Intent tick = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("FIRMWARE_UPGRADE_ACTION", tick.getAction());
        assertEquals(2, tick.getIntExtra("FIRMWARE_UPGRADE_PROGRESS", -1));
        assertEquals(59, tick.getIntExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", -1));
        Intent report = null;
        for (int i = 0; i < 100 && report == null; i++) {
            Thread.sleep(100);
            shadowOf(app.getMainLooper()).idle();
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                if (b.getIntExtra("FIRMWARE_UPGRADE_PROGRESS", -1) == 4) {
                    report = b;
                }
            }
        }
        assertNotNull(report);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
    }
}
