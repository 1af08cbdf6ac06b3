package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.danale.DanaleCloudStandIn;
import com.danale.entity.DeviceInfoEntity;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.danale.secondstage.DanaleAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.danale.secondstage.DanaleScanResultActivity;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.model.danale.DanaleGetTokenController;
import com.zenlavex.homemate.device.danale.server.CameraServerActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.smarthome.gynoid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInMain;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a camera: the type choice, the wired step, scan and link, the failure screen, the EZ add
 * step and the camera server page.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {

    /** Choosing a model opens the scan result screen with that model's scan value and the device id. */
    @Test
    public void typeChoiceOpensScanResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DanaleCameraTypeActivity.class);
        intent.putExtra("danale_camera_deviceid_key", "cam-1");
        DanaleCameraTypeActivity activity = Robolectric.buildActivity(DanaleCameraTypeActivity.class, intent).setup().get();
        activity.findViewById(R.id.sc12_select_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DanaleScanResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("danale_qrcode_scan_sc12_value", started.getStringExtra("danale_qrcode_scan_key"));
        assertEquals("from_orvr_all", started.getStringExtra("danale_from_key"));
        assertEquals("cam-1", started.getStringExtra("danale_camera_deviceid_key"));
    }

    /** The wired step goes on only over Wi-Fi: on the default mobile network it stays put. */
    @Test
    public void wiredStepNeedsWifi() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DanaleWiredActivity.class);
        intent.putExtra("add_device_scheme", "camera/xiaoou");
        DanaleWiredActivity activity = Robolectric.buildActivity(DanaleWiredActivity.class, intent).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.nextButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Scan mode, as the wired step opens it: the stand-in finds no camera, so the 90 s countdown ends in the failure dialog. */
    @Test
    public void scanWithoutCameraEndsInFailureDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanAndLinkDanaleCameraActivity.class);
        intent.putExtra("ssid_key", "");
        intent.putExtra("password_key", "");
        intent.putExtra("danale_camera_deviceid_key", "cam-1");
        ScanAndLinkDanaleCameraActivity activity = Robolectric.buildActivity(ScanAndLinkDanaleCameraActivity.class, intent).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(activity.getString(R.string.danale_cracle_scan_tips, "79"),
                ((TextView) activity.findViewById(R.id.tipsTextView)).getText().toString());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(82));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The failure screen lists only the cameras that have an id; "finish" closes it. */
    @Test
    public void failureScreenListsCamerasAndClosesFlow() {
        DeviceInfoEntity camera = new DeviceInfoEntity();
        camera.setDeviceId("cam-9");
        ArrayList<DeviceInfoEntity> cannotAdd = new ArrayList<>();
        cannotAdd.add(camera);
        cannotAdd.add(new DeviceInfoEntity());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DanaleAddDeviceFailActivity.class);
        intent.putExtra("cannot_add_device_list", cannotAdd);
        DanaleAddDeviceFailActivity activity = Robolectric.buildActivity(DanaleAddDeviceFailActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.prfv_deivice_list);
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        activity.findViewById(R.id.tv_finish).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The EZ add step: a scheme it does not know gets the EZ texts and scans a QR code. */
    @Test
    public void ysAddScansQrCode() {
        YsAdd1Activity activity = Robolectric.buildActivity(YsAdd1Activity.class).setup().get();
        assertEquals(activity.getString(R.string.add_ys_device_tips),
                ((TextView) activity.findViewById(R.id.tipTextView1)).getText().toString());
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.nextButton).performClick();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A Danale scheme gets its own tips; camera/sc32pt has no help link. */
    @Test
    public void ysAddDanaleSchemeTips() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YsAdd1Activity.class);
        intent.putExtra("add_device_scheme", "camera/sc32pt");
        YsAdd1Activity activity = Robolectric.buildActivity(YsAdd1Activity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tipTextView2).getVisibility());
        intent.putExtra("add_device_scheme", "camera/xiaoou");
        activity = Robolectric.buildActivity(YsAdd1Activity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tipTextView2).getVisibility());
    }

    /** The camera server page of a home with no cameras shows its empty layout. */
    @Test
    public void cameraServerWithoutCamerasShowsEmpty() {
        CameraServerActivity activity = Robolectric.buildActivity(CameraServerActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_empty_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_camera_list).getVisibility());
    }

    /**
     * A camera is added by its QR code: the camera's add page opens the scan screen for the code
     * (its Danale device id); its scan result, signed in to the Danale cloud through the app's
     * token, finds the camera free to add, and adding it binds it into the family and adds it to
     * the Danale account, then opens its settings.
     */
    @Test
    public void cameraIsAddedByTheCodeTypedIntoTheScanScreen() throws Exception {
        ReflectionHelpers.setStaticField(DanaleGetTokenController.class, "instance", null);
        DanaleCloudStandIn.clear();
        HomeData.signInAndLoad();
        Account account = new Account();
        account.setUserId(HomeData.USER_ID);
        account.setEmail(HomeData.USER_NAME);
        AccountDao.getInstance().saveAll(Collections.singletonList(account));
        StandInMain server = HomeData.startServer(true);
        try {
            Intent page = new Intent(RuntimeEnvironment.getApplication(), DanaleAddFirstLevelPageActivity.class);
            page.putExtra("add_device_scheme", "camera/sc11");
            DanaleAddFirstLevelPageActivity add = Robolectric.buildActivity(DanaleAddFirstLevelPageActivity.class, page).setup().get();
            add.findViewById(R.id.nextButton).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
            shadowOf(add).clearNextStartedActivities();
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            ((EditText) capture.findViewById(R.id.capture_code)).setText("danale0000000002");
            capture.findViewById(R.id.capture_done).performClick();
            shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            Intent found = shadowOf(add).getNextStartedActivity();
            assertEquals(DanaleScanResultActivity.class.getName(), found.getComponent().getClassName());

            final DanaleScanResultActivity result = Robolectric.buildActivity(DanaleScanResultActivity.class, found).setup().get();
            final View next = result.findViewById(R.id.nextButton);
            assertTrue(HomeData.await(() -> next.getVisibility() == View.VISIBLE));
            next.performClick();
            assertTrue(HomeData.await(result::isFinishing));
            Intent settings = shadowOf(result).getNextStartedActivity();
            assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
            assertEquals(14, DeviceDao.getInstance().queryDevicesByUid("danale0000000002").get(0).getDeviceType());
            assertEquals(HomeData.USER_ID, server.getData().getDanaleCameras().getJSONObject(1).getString("owner"));

            // named there: its room shows, and Save renames it at the server
            DeviceSettingActivity naming = Robolectric.buildActivity(DeviceSettingActivity.class, settings).setup().get();
            assertEquals("Living room", ((TextView) naming.findViewById(R.id.tvRoomName)).getText().toString());
            ((EditText) naming.findViewById(R.id.deviceNameEditText)).setText("Garden cam");
            naming.findViewById(R.id.saveButton).performClick();
            final String deviceId = DeviceDao.getInstance().queryDevicesByUid("danale0000000002").get(0).getDeviceId();
            assertTrue(HomeData.await(() -> "Garden cam".equals(server.getData().find("device", deviceId).optString("deviceName"))));
        } finally {
            server.stop();
            DanaleCloudStandIn.clear();
        }
    }
}
