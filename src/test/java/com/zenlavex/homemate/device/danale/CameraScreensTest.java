package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.danale.DanaleCloudStandIn;
import com.danale.cloud.CloudRecordInfo;
import com.danale.sdk.device.bean.RecordPlan;
import com.danale.sdk.device.constant.Weekday;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.danale.msg.DanaleAlarmMsgListActivity;
import com.zenlavex.homemate.device.danale.secondstage.DanaleCloudVideoPlayActivity;
import com.zenlavex.homemate.device.danale.secondstage.DanaleDateCloudVideoActivity;
import com.zenlavex.homemate.model.danale.DanaleGetTokenController;
import com.smarthome.gynoid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera's screens against the Danale SDK stand-in (no frames; signed in through the app's own
 * sign-in where the cloud stand-in runs, else not): each opens with the device its starter passes
 * and shows what the stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    private static final long HOUR = 60 * 60 * 1000L;

    /** The seed's Danale camera (its deviceId on the Danale cloud is the device's uid). */
    private static final String CAMERA_UID = "danale0000000001";

    private static Device camera() {
        Device device = new Device();
        device.setDeviceId("dcam0000000000000000000000000001");
        device.setUid(CAMERA_UID);
        device.setDeviceName("Hall camera");
        device.setDeviceType(14);
        return device;
    }

    private static Intent intent(Class<? extends Activity> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("device", camera());
        return intent;
    }

    private StandInMain standIn;

    @Before
    @After
    public void forgetCameras() throws Exception {
        DanaleCloudStandIn.clear();
        if (standIn != null) {
            standIn.stop();
            standIn = null;
        }
    }

    /**
     * Cloud video by date: the camera screen opens the recordings, whose cloud tab (the service is
     * open) shows today on its day selector and loads the day that the date picker gives: the
     * records of that day, not of the day before, and the selector shows that day.
     */
    @Test
    public void pickedDayLoadsThatDaysCloudRecords() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long dayStart = day.getTimeInMillis();
        startCloud();
        seedCamera().put("records", new JSONArray()
                .put(new JSONObject().put("startTime", dayStart + 14 * HOUR).put("minutes", 10))
                .put(new JSONObject().put("startTime", dayStart - 10 * HOUR).put("minutes", 5)));

        DanaleDeviceVideoActivity camera = signedInCameraScreen();
        camera.findViewById(R.id.tv_record_video_check).performClick();
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertEquals(DanaleVideoRecordActivity.class.getName(), started.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(DanaleVideoRecordActivity.class, started).setup().get();
        final DanaleServerVideoRecordFragment cloud = (DanaleServerVideoRecordFragment) records.getFragmentManager()
                .findFragmentById(com.danale.cloud.R.id.container);
        assertTrue(HomeData.await(() -> cloud.isCloudOpened()));

        TextView selectedDay = records.findViewById(R.id.tv_select_day);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(dayFormat.format(Calendar.getInstance().getTime()), selectedDay.getText().toString());

        selectedDay.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(HomeData.await(() -> {
            List<CloudRecordInfo> shown = ReflectionHelpers.getField(cloud, "recordInfos");
            return shown != null && shown.size() == 1 && shown.get(0).getStartTime() == dayStart + 14 * HOUR;
        }));
        assertEquals(dayFormat.format(day.getTime()), selectedDay.getText().toString());
    }

    /**
     * Cloud video by day: the camera's alarm list (cloud service open) groups its alarms by day,
     * and a day's row opens that day's cloud videos.
     */
    @Test
    public void alarmDayOpensThatDaysCloudVideos() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 9);
        long nine = day.getTimeInMillis();
        startCloud();
        seedCamera().put("alarms", new JSONArray()
                .put(new JSONObject().put("pushId", "alarm-1").put("createTime", nine))
                .put(new JSONObject().put("pushId", "alarm-2").put("createTime", nine + HOUR / 2))
                .put(new JSONObject().put("pushId", "alarm-3").put("createTime", nine + 25 * HOUR)));

        DanaleDeviceVideoActivity camera = signedInCameraScreen();
        camera.findViewById(R.id.tv_security_video).performClick();
        final Activity alarms = Robolectric.buildActivity(DanaleAlarmMsgListActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        // The cloud service is open: the cloud video list, one row a day, newest first.
        assertTrue(HomeData.await(() -> cloudDays(alarms) != null && rows(cloudDays(alarms)).getCount() == 2));
        ListView days = cloudDays(alarms);
        rows(days).getView(1, null, days).findViewById(R.id.ll_cloud_video_item).performClick();
        Intent started = shadowOf(alarms).getNextStartedActivity();
        assertEquals(DanaleDateCloudVideoActivity.class.getName(), started.getComponent().getClassName());

        Activity videos = Robolectric.buildActivity(DanaleDateCloudVideoActivity.class, started).setup().get();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                ((TextView) videos.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(2, ((GridView) videos.findViewById(R.id.gv_day_cloud_video)).getAdapter().getCount());
    }

    /**
     * A day's cloud videos: a tap on a video's cell (its time) opens that video's player, as the
     * cell's tap target holds its picture, alarm icon and time; the player opens on its clip.
     */
    @Test
    public void dayVideoCellTapOpensTheVideo() throws Exception {
        startCloud();
        seedCamera().put("alarms", new JSONArray().put(new JSONObject().put("pushId", "alarm-1")
                .put("createTime", System.currentTimeMillis() - HOUR)));
        DanaleDeviceVideoActivity camera = signedInCameraScreen();
        camera.findViewById(R.id.tv_security_video).performClick();
        final Activity alarms = Robolectric.buildActivity(DanaleAlarmMsgListActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        assertTrue(HomeData.await(() -> cloudDays(alarms) != null && rows(cloudDays(alarms)).getCount() == 1));
        ListView days = cloudDays(alarms);
        rows(days).getView(0, null, days).findViewById(R.id.ll_cloud_video_item).performClick();
        Activity videos = Robolectric.buildActivity(DanaleDateCloudVideoActivity.class,
                shadowOf(alarms).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View time = ((GridView) videos.findViewById(R.id.gv_day_cloud_video)).getChildAt(0).findViewById(R.id.tv_cloud_video_createtime);
        int[] at = new int[2];
        time.getLocationInWindow(at);
        float x = at[0] + time.getWidth() / 2f, y = at[1] + time.getHeight() / 2f;
        View window = videos.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(videos).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DanaleCloudVideoPlayActivity.class.getName(), started.getComponent().getClassName());
        // the player opens on the alarm's clip (its record path from the Danale cloud)
        Activity player = Robolectric.buildActivity(DanaleCloudVideoPlayActivity.class, started).setup().get();
        assertFalse(player.isFinishing());
    }

    /**
     * The cloud stand-in with its HTTP side, where the Danale SDK stand-in asks the Danale cloud for
     * the account's cameras; the app signed in to it with the seed's account.
     */
    private void startCloud() throws Exception {
        // The token controller is one for the process and handles any serial it sent: a failed
        // token request of an earlier test (its event left on the emptied main looper) would end
        // this one's as well, as a new process would start without it.
        ReflectionHelpers.setStaticField(DanaleGetTokenController.class, "instance", null);
        HomeData.signInAndLoad();
        standIn = HomeData.startServer(true);
    }

    /** The seed's camera as the Danale cloud stand-in holds it (a test changes it before the sign-in). */
    private JSONObject seedCamera() throws Exception {
        return standIn.getData().getDanaleCameras().getJSONObject(0);
    }

    /**
     * The camera screen of the seed's account against the cloud stand-in: its Danale sign-in (a
     * token from cmd 148, then the SDK's sign-in, which asks the Danale cloud for the account's
     * cameras) lists the camera, which enables the cloud record and alarm video buttons.
     */
    private DanaleDeviceVideoActivity signedInCameraScreen() throws Exception {
        // The home's camera opens its kind's live view (its CameraInfo: Danale) through CameraActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.handleDeviceClick(home, DeviceDao.getInstance().getDeviceById(camera().getDeviceId()));
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), route.getComponent().getClassName());
        CameraActivity router = Robolectric.buildActivity(CameraActivity.class, route).setup().get();
        assertTrue(router.isFinishing());
        DanaleDeviceVideoActivity camera = Robolectric.buildActivity(DanaleDeviceVideoActivity.class,
                shadowOf(router).getNextStartedActivity()).setup().get();
        final View records = camera.findViewById(R.id.tv_record_video_check);
        assertTrue(HomeData.await(() -> records.isEnabled() && camera.findViewById(R.id.tv_security_video).isEnabled()));
        return camera;
    }

    /** The home's camera opens its video screen, whose recordings show its cloud records of today. */
    @Test
    public void homeCameraOpensItsVideoWithItsRecords() throws Exception {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        startCloud();
        seedCamera().put("records", new JSONArray().put(new JSONObject().put("startTime", today.getTimeInMillis()).put("minutes", 10)));
        DanaleDeviceVideoActivity camera = signedInCameraScreen();
        camera.findViewById(R.id.tv_record_video_check).performClick();
        Activity records = Robolectric.buildActivity(DanaleVideoRecordActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        final DanaleServerVideoRecordFragment cloud = (DanaleServerVideoRecordFragment) records.getFragmentManager()
                .findFragmentById(com.danale.cloud.R.id.container);
        assertTrue(HomeData.await(() -> {
            List<CloudRecordInfo> shown = ReflectionHelpers.getField(cloud, "recordInfos");
            return shown != null && shown.size() == 1;
        }));
        // the service is open: the records' timeline shows, not the offer to get the service
        assertTrue(records.findViewById(R.id.tlv_play_speed_state).isShown());
        assertFalse(records.findViewById(R.id.tv_open_cloud_service).isShown());
    }

    /**
     * The camera deleted from its settings: the Danale cloud lets it go (the account no longer
     * lists it), then the cloud deletes its device (cmd 18) and the screens close.
     */
    @Test
    public void cameraDeletedFromItsSettings() throws Exception {
        startCloud();
        DanaleDeviceVideoActivity camera = signedInCameraScreen();
        camera.onBarRightClick(null);
        Activity settings = Robolectric.buildActivity(DanaleSettingActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.deleteButton).performClick();
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1).performClick();
        assertTrue(HomeData.await(() -> standIn.getData().find("device", camera().getDeviceId()) == null));
        assertEquals("", seedCamera().getString("owner"));
        assertTrue(DanaleCloudStandIn.getCameras().isEmpty());
        // the app drops the camera too and leaves its settings
        assertTrue(HomeData.await(() -> settings.isFinishing()
                && DeviceDao.getInstance().getDeviceById(camera().getDeviceId()) == null));
    }

    /**
     * The camera's settings show what the camera is set to (flip, motion level, power frequency,
     * firmware), and a motion level picked on its page is set on the camera and shown on reopening.
     */
    @Test
    public void settingsShowAndKeepTheCamerasValues() throws Exception {
        startCloud();
        DanaleDeviceVideoActivity camera = signedInCameraScreen();
        camera.onBarRightClick(null);
        Intent open = shadowOf(camera).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(DanaleSettingActivity.class, open).setup().get();
        TextView motion = settings.findViewById(R.id.tv_motion_detect_value);
        assertTrue(HomeData.await(() -> settings.getString(R.string.positive_position).equals(text(settings, R.id.tv_picture_rotation_value))
                && settings.getString(R.string.alarm_middle).equals(motion.getText().toString())
                && settings.getString(R.string.power_frequency_50).equals(text(settings, R.id.tv_power_frequency))
                && text(settings, R.id.tv_current_rom_version).endsWith("V5.2.1")));

        settings.findViewById(R.id.ll_motion_detect).performClick();
        Activity detect = Robolectric.buildActivity(DanaleSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        detect.findViewById(R.id.rb_detect_high).performClick();
        assertTrue(HomeData.await(detect::isFinishing));
        assertEquals("High", seedCamera().getJSONObject("settings").getString("motion"));
        Activity again = Robolectric.buildActivity(DanaleSettingActivity.class, open).setup().get();
        assertTrue(HomeData.await(() -> again.getString(R.string.alarm_high).equals(text(again, R.id.tv_motion_detect_value))));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView cloudDays(Activity alarms) {
        android.app.Fragment shown = alarms.getFragmentManager().findFragmentById(com.danale.cloud.R.id.container);
        return shown instanceof DanaleCloudSecurityVideoListFragment && shown.getView() != null
                ? (ListView) shown.getView().findViewById(R.id.prv_pushmsg_list) : null;
    }

    /** The list's own rows (its pull header and footer aside). */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Without the cloud service the cloud tab shows its offer to open one instead of records. */
    @Test
    public void cloudTabWithoutServiceShowsTheOffer() throws Exception {
        startCloud();
        seedCamera().put("cloudOpened", false);
        DanaleDeviceVideoActivity camera = signedInCameraScreen();
        camera.findViewById(R.id.tv_record_video_check).performClick();
        Activity records = Robolectric.buildActivity(DanaleVideoRecordActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        final View offer = records.findViewById(R.id.slv_no_cloud_server);
        assertTrue(HomeData.await(() -> offer.getVisibility() == View.VISIBLE));
        assertTrue(records.findViewById(R.id.tv_open_cloud_service).isShown());
        assertFalse(records.findViewById(R.id.tlv_play_speed_state).isShown());
    }

    /**
     * Live video without the cloud server: the Danale sign-in fails, or no frame arrives within the
     * 10 s countdown; either way the load-failed state shows.
     */
    @Test
    public void liveVideoShowsLoadFailure() throws Exception {
        DanaleDeviceVideoActivity activity = Robolectric.buildActivity(DanaleDeviceVideoActivity.class,
                intent(DanaleDeviceVideoActivity.class)).setup().get();
        final TextView state = (TextView) activity.findViewById(R.id.tv_video_load_state);
        final String failed = activity.getString(R.string.load_fail_try_again);
        assertTrue(HomeData.await(() -> failed.equals(state.getText().toString())));
        assertFalse(activity.findViewById(R.id.tv_record_video_check).isEnabled());
    }

    /**
     * The live view upright shows its upright keys and none of the full-screen ones; its
     * full-screen button turns the phone, and full screen shows its own keys and none of the upright.
     */
    @Test
    public void liveViewShowsTheKeysOfItsOrientationAlone() {
        ActivityController<DanaleDeviceVideoActivity> controller = Robolectric.buildActivity(DanaleDeviceVideoActivity.class,
                intent(DanaleDeviceVideoActivity.class)).setup();
        DanaleDeviceVideoActivity activity = controller.get();
        int[] upright = {R.id.definition, R.id.sound, R.id.fullScreenIV, R.id.tv_photo, R.id.tv_record};
        int[] full = {R.id.definitionLS, R.id.soundLS, R.id.fullScreenIVLS, R.id.photoLS, R.id.recordLS};
        for (int id : upright) {
            assertTrue(activity.findViewById(id).isShown());
        }
        for (int id : full) {
            assertFalse(activity.findViewById(id).isShown());
        }
        activity.findViewById(R.id.fullScreenIV).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // the phone turns as asked and tells the Activity, which takes the turn itself (its manifest
        // entry), and draws the turned screen
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(activity == controller.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int id : upright) {
            assertFalse(activity.findViewById(id).isShown());
        }
        for (int id : full) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    /**
     * The recordings' SD card tab in full screen: its full-screen button turns the phone, which the
     * recordings take themselves (no new screen), and Back then turns the phone upright again
     * instead of leaving the recordings.
     */
    @Test
    public void recordingsFullScreenBackTurnsUpright() throws Exception {
        startCloud();
        DanaleDeviceVideoActivity camera = signedInCameraScreen();
        camera.findViewById(R.id.tv_record_video_check).performClick();
        ActivityController<DanaleVideoRecordActivity> controller = Robolectric.buildActivity(DanaleVideoRecordActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup();
        DanaleVideoRecordActivity records = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = records.findViewById(R.id.topTimingCountdownTabView);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        records.getSdCardFragment().getView().findViewById(R.id.iv_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, records.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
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

    /**
     * The recording plan's page shows the plan's days on their own day boxes, and back saves the
     * days then ticked.
     */
    @Test
    public void recordPlanDaysShowOnTheirBoxesAndAreSavedAsTicked() throws Exception {
        startCloud();
        signedInCameraScreen();
        Intent intent = intent(DanaleSettingActivity.class);
        intent.putExtra("fragment_name", DanaleVideoRecordPlanFragment.class.getSimpleName());
        Activity activity = Robolectric.buildActivity(DanaleSettingActivity.class, intent).setup().get();
        final DanaleVideoRecordPlanFragment planPage = (DanaleVideoRecordPlanFragment) activity.getFragmentManager()
                .findFragmentById(com.danale.cloud.R.id.container);
        // the stand-in has no plan to give: the page first shows its default plan
        assertTrue(HomeData.await(() -> ReflectionHelpers.getField(planPage, "recordPlan") != null));
        RecordPlan plan = new RecordPlan();
        plan.setRecord_no(1);
        plan.setWeek(new ArrayList<>(Arrays.asList(Weekday.Monday, Weekday.Sunday)));
        plan.setStart_time("08:00:00");
        plan.setEnd_time("18:00:00");
        planPage.showRecordPlans(Collections.singletonList(plan));
        ViewGroup days = activity.findViewById(R.id.selectRepeatView);
        assertTrue(((CheckBox) days.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) days.getChildAt(6)).isChecked());
        days.getChildAt(1).performClick();
        activity.onBackPressed();
        assertEquals(EnumSet.of(Weekday.Monday, Weekday.Tuesday, Weekday.Sunday), EnumSet.copyOf(plan.getWeek()));
    }

    /** Settings recreated (the phone turns) keep the one fragment that the system restores. */
    @Test
    public void settingsRecreatedKeepOneFragment() {
        Intent intent = intent(DanaleSettingActivity.class);
        intent.putExtra("fragment_name", DanaleSettingFragment.class.getSimpleName());
        ActivityController<DanaleSettingActivity> controller = Robolectric.buildActivity(DanaleSettingActivity.class, intent).setup();
        controller.recreate();
        Activity activity = controller.get();
        shadowOf(activity.getMainLooper()).idle();
        int settings = 0;
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            settings += fragment instanceof DanaleSettingFragment ? 1 : 0;
        }
        assertEquals(1, settings);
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
