package com.zenlavex.homemate.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInMain;

/**
 * Timer messages keep a device's switch as it was left. (A class of its own: a second test that
 * signs in explicitly in MessageSettingActivityTest leaves the sign-in of the one after it failing.)
 */
@RunWith(RobolectricTestRunner.class)
public class TimingMessageSettingActivityTest {

    /** The Bedroom's motion sensor's switch goes off, on again and off (cmd 97), each shown on reopening, and stays off after a new sign-in. */
    @Test
    public void aSwitchGoesOnAgainAndIsKeptAfterANewSignIn() throws Exception {
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            LoginManager login = LoginManager.getInstance(RuntimeEnvironment.getApplication());
            LoginParam param = LoginParam.getLoginServerParam(HomeData.USER_NAME, Md5Util.md5Hex("demo1234"), HomeData.FAMILY_ID);
            login.login(param);
            assertTrue(HomeData.await(() -> !login.isLoginPending() && ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            for (int isPush : new int[]{1, 0, 1}) {
                ListView rows = Robolectric.buildActivity(TimingMessageSettingActivity.class).setup().get().findViewById(R.id.timingMessageSettingListView);
                rows.getAdapter().getView(rows.getCount() - 1, null, rows).findViewById(R.id.onOffButton).performClick();
                assertTrue(HomeData.await(() -> new MessagePushDao().listByUserFamilyType(HomeData.USER_ID, HomeData.FAMILY_ID, 1)
                        .stream().anyMatch(push -> "d0000000000000000000000000000028".equals(push.getTaskId()) && push.getIsPush() == isPush)));
                assertEquals(isPush, lastSetting().getIsPush());
            }
            login.login(param);
            assertTrue(HomeData.await(() -> !login.isLoginPending() && ReconnectManager.getInstance().isConnectedAndLoggedIn()));
            assertEquals(1, lastSetting().getIsPush());
        } finally {
            server.stop();
        }
    }

    private static MessagePush lastSetting() {
        ListView rows = Robolectric.buildActivity(TimingMessageSettingActivity.class).setup().get().findViewById(R.id.timingMessageSettingListView);
        return (MessagePush) rows.getItemAtPosition(rows.getCount() - 1);
    }
}
