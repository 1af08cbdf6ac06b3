package com.zenlavex.homemate.model;

import android.app.Application;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Replies of the cloud stand-in that the app's models parse: an IR remote added under a hub (cmd
 * 115, as RemoteNameAddActivity sends it through HomeApi.addDevice), a push setting (97) and a
 * hub's country (11, as CountryListActivity sends it).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRepliesTest {
    private StandInMain standIn;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        standIn = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void addedRemotePushSettingAndCountryAreParsed() throws Exception {
        // The callback may run on another thread, so the AtomicReference both holds the result for
        // the lambda and makes it visible to the polling await.
        final AtomicReference<Object[]> added = new AtomicReference<>();
        HomeApi.addDevice(HomeData.USER_NAME, HomeData.HUB_UID, 5, "TV remote", "r0000000000000000000000000000001",
                "1700000000", HomeData.FAMILY_ID, "-1", false, (event, device) -> added.set(new Object[]{event.getResult(), device}));
        assertTrue(HomeData.await(() -> added.get() != null));
        assertEquals(0, added.get()[0]);
        Device remote = (Device) added.get()[1];
        assertEquals("TV remote", remote.getDeviceName());
        assertEquals(5, remote.getDeviceType());
        assertNotNull(DeviceDao.getInstance().getDeviceById(remote.getDeviceId()));
        assertTrue(!remote.getDeviceId().equals(HomeData.FAMILY_ID));
        assertNotNull(standIn.getData().find("device", remote.getDeviceId()));

        final AtomicReference<Object[]> pushed = new AtomicReference<>();
        MessagePush push = new MessagePush();
        push.setType(2);
        push.setIsPush(1);
        push.setUserId(HomeData.USER_ID);
        push.setFamilyId(HomeData.FAMILY_ID);
        // MessagePushModel reports through an overridden method, so an anonymous subclass captures
        // the result and the saved setting.
        new MessagePushModel() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                pushed.set(new Object[]{result, messagePush});
            }
        }.sendMessagePush(push);
        assertTrue(HomeData.await(() -> pushed.get() != null));
        assertEquals(0, pushed.get()[0]);
        MessagePush saved = (MessagePush) pushed.get()[1];
        // The sent setting was given no pushId, so a non-empty one here comes from the reply.
        assertTrue(saved.getPushId().length() > 0);
        assertEquals(HomeData.USER_ID, saved.getUserId());
        assertEquals(1, saved.getIsPush());

        final AtomicReference<Integer> country = new AtomicReference<>();
        Application app = RuntimeEnvironment.getApplication();
        new HomeNameModel(app) {
            @Override
            public void onModifyResult(String uid, long serial, int result) {
                country.set(result);
            }
        }.requestModifyHomeName(HomeData.USER_NAME, HomeData.HUB_UID, "", "DE", "Germany");
        assertTrue(HomeData.await(() -> country.get() != null));
        assertEquals(0, (int) country.get());
    }
}
