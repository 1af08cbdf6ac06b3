package com.zenlavex.homemate.model.ble;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.lock.keys.DoorUserBindDeleteModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Deleting a Bluetooth lock's member: the server deletes it first, then the lock; here no lock is
 * connected (Robolectric's Bluetooth shadows), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BleUserDeleterTest {
    private static final String EXT_ADDR = "00158d0000000130";
    private StandInMain server;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        server = HomeData.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The server's delete succeeds but the lock cannot be reached: after the server's copy is
     * restored, the lock's failure (201, not connected) is reported, not the server's.
     */
    @Test
    public void lockUnreachableRestoresMember() throws Exception {
        DoorUserBind bind = new DoorUserBind();
        bind.setBindId("bind-4");
        bind.setExtAddr(EXT_ADDR);
        bind.setUid(HomeData.HUB_UID);
        bind.setAuthorizedId(4);
        bind.setName("Ann");
        DoorUserBindDao.getInstance().saveBind(bind);
        final List<String> results = new ArrayList<>();
        BleUserDeleter deleter = new BleUserDeleter();
        deleter.setListener(new BleUserDeleter.DeleteResultListener() {
            @Override
            public void onDeleted(int result) {
                results.add("deleted " + result);
            }

            @Override
            public void onFailure(FailType type, int code) {
                results.add(type + " " + code);
            }
        });
        deleter.startDelete(4, EXT_ADDR, HomeData.HUB_UID, "");
        HomeData.await(() -> !results.isEmpty());
        assertEquals("[BLE 201]", results.toString());
    }

    /**
     * The server step deletes the member the server holds (the seed's Guest of the hub's lock),
     * rather than sending it again as a new member.
     */
    @Test
    public void serverStepDeletesMember() throws Exception {
        DoorUserBind bind = new DoorUserBind();
        bind.setExtAddr("00124b0000000026");
        bind.setUid(HomeData.HUB_UID);
        bind.setAuthorizedId(2);
        final List<Integer> results = new ArrayList<>();
        DoorUserBindDeleteModel model = new DoorUserBindDeleteModel();
        model.setCallback(new DoorUserBindDeleteModel.ResultCallback() {
            @Override
            public void onResult(int resultCode) {
                results.add(resultCode);
            }
        });
        model.sendDelete(bind, 0);
        HomeData.await(() -> !results.isEmpty());
        assertEquals("[0]", results.toString());
        for (JSONObject row : server.getData().rows("doorUserBind", null, 0)) {
            assertFalse(row.toString(), "00124b0000000026".equals(row.optString("extAddr")) && row.optInt("authorizedId") == 2);
        }
    }
}
