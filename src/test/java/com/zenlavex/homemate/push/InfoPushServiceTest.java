package com.zenlavex.homemate.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.DebugActivity;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.common.infopush.PushDialogActivity;
import com.zenlavex.homemate.core.ResponseParser;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushManager;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import de.greenrobot.event.EventBus;
import stubs.server.StandInMain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message that the server pushes (the InfoPushEvent that ServerResponseHandler posts) goes through
 * InfoPushService: in the foreground to the screen's InfoPushPresenter, which opens its dialog screen;
 * in the background to a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPushServiceTest {

    @Before
    public void setUp() {
        // These singletons keep the Application (and the open screens) of the test that made them.
        ReflectionHelpers.setStaticField(PushNotificationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ActivityStackManager.class, "instance", null);
    }

    @Test
    public void foregroundMessageOpensItsDialogScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DebugActivity screen = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // What MainPresenter and FamilyJoinActivity do for their screen.
        new InfoPushPresenter(screen).start();
        Robolectric.buildService(InfoPushService.class).create();

        push("{\"infoType\":32,\"text\":\"Anna accepted the invitation\",\"familyInviteId\":\"invite-1\","
                + "\"jsonData\":\"{\\\"familyId\\\":\\\"family-1\\\",\\\"familyName\\\":\\\"Home\\\",\\\"result\\\":0}\"}");

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(PushDialogActivity.class.getName(), dialog.getComponent().getClassName());
        InfoPushMsg msg = (InfoPushMsg) dialog.getSerializableExtra("infoPushMsg");
        assertEquals("Anna accepted the invitation", msg.getText());
    }

    @Test
    public void backgroundMessageBecomesANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        Robolectric.buildService(InfoPushService.class).create();

        push("{\"infoType\":14,\"text\":\"The door sensor opened\",\"familyId\":\"family-1\","
                + "\"jsonData\":\"{\\\"deviceId\\\":\\\"device-1\\\",\\\"deviceType\\\":46}\"}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    /**
     * An alarm plays the app's own alarm sound, so on Android 8+ its notification goes on a silent
     * channel, while an ordinary message keeps the default sound.
     */
    @Test
    public void alarmNotificationIsSilentWhileAnOrdinaryOneSounds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        Robolectric.buildService(InfoPushService.class).create();

        push("{\"infoType\":1,\"text\":\"The smoke sensor alarms\",\"familyId\":\"family-1\","
                + "\"jsonData\":\"{\\\"deviceId\\\":\\\"device-2\\\",\\\"isAlarm\\\":1}\"}");
        push("{\"infoType\":14,\"text\":\"The door sensor opened\",\"familyId\":\"family-1\","
                + "\"jsonData\":\"{\\\"deviceId\\\":\\\"device-1\\\",\\\"deviceType\\\":46}\"}");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        Notification alarm = shadowOf(nm).getNotification(1);
        Notification ordinary = shadowOf(nm).getNotification(2);
        assertNull(nm.getNotificationChannel(alarm.getChannelId()).getSound());
        assertNotNull(nm.getNotificationChannel(ordinary.getChannelId()).getSound());
    }

    /**
     * A device changes by itself: the cloud stand-in pushes its state (cmd 42) and the info push
     * (cmd 82); the app saves the state and, in the background, shows the push as a notification.
     */
    @Test
    public void pushedDeviceStatusIsSavedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeData.signInAndLoad();
        StandInMain standIn = HomeData.startServer();
        try {
            LoginManager.getInstance(app).login(
                    LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID));
            assertTrue(HomeData.await(() -> ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
            Robolectric.buildService(InfoPushService.class).create();

            assertEquals(1, standIn.deviceChanged(HomeData.LIGHT_ID, 1));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(HomeData.await(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
            assertEquals("Ceiling light is off", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
            assertEquals(1, DeviceStatusDao.getInstance().getStatusById(HomeData.LIGHT_ID).getValue1());
        } finally {
            standIn.stop();
        }
    }

    /**
     * Another phone turns off the timer push of one device, which has no push setting of its own
     * here yet: the pushed setting (info type 4) turns off the family-wide setting too.
     */
    @Test
    public void timerPushTurnedOffForADeviceTurnsOffTheFamilySetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manager, a singleton too, reads the signed-in user through the Application it was
        // made with.
        ReflectionHelpers.setField(InfoPushManager.getInstance(app), "mContext", app);
        UserAccountStore.setCurrentUserId2(app, "user-1");
        MessagePush familySetting = new MessagePush();
        familySetting.setPushId("push-1");
        familySetting.setUserId("user-1");
        familySetting.setFamilyId("family-1");
        familySetting.setType(0);
        familySetting.setIsPush(1);
        new MessagePushDao().update5(familySetting);
        Robolectric.buildService(InfoPushService.class).create();

        push("{\"infoType\":4,\"familyId\":\"family-1\","
                + "\"jsonData\":\"{\\\"deviceId\\\":\\\"device-1\\\",\\\"status\\\":0}\"}");

        assertEquals(0, new MessagePushDao().findByUserFamilyType("user-1", "family-1", 0).getIsPush());
    }

    private static void push(String json) throws Exception {
        InfoPushMsg msg = ResponseParser.parseInfoPush(RuntimeEnvironment.getApplication(), new JSONObject(json));
        EventBus.getDefault().post(new InfoPushEvent(msg));
        shadowOf(getMainLooper()).idle();
    }
}
