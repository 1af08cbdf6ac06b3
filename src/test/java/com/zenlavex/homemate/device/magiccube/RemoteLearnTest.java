/*
 * Exercises a hub's remotes from its settings screens. One test runs with the app signed in and a
 * server from HomeData. The other two run signed in with the app's connections dropped and no
 * active network. The first test adds a learned TV remote, checks it is listed, adds and learns a
 * key and renames it, and verifies the name both locally and on the server. The other two reorder
 * two saved keys, of a self-made and of a learned remote, and check the failed save keeps the
 * editor open with the new order. Waits on asynchronous work go through HomeData.await, whose
 * boolean result every test asserts.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.infrared.DeviceIrAdapter2;
import com.zenlavex.homemate.device.infrared.InfraredAdapter;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteMatchOrCopyActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.EditIrButtonActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.IrLearnActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceSetSelfRemoteEditActivity;
import com.zenlavex.homemate.device.manage.edit.SortBtnSequenceActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.user.LoginActivityTest;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInMain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A magic cube's remotes from its settings, against the stand-in. (Apart from MagicCubeTest, whose
 * commands sent with no server running leave the app's connection to a later server of the same
 * class unusable.)
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLearnTest {

    /**
     * A TV remote copied by learning is added and listed in the cube's settings, a key is added to
     * it and learned (the code the hub heard is stored), and a long press on the key renames it.
     */
    @Test
    public void tvRemoteAddedFromSettingsLearnsAndRenamesAKey() throws Exception {
        AllOneStore.setDefaultCountryCode("CN");
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Device cube = new Device();
            cube.setDeviceId("cube-9");
            cube.setUid("cube00000009");
            cube.setDeviceType(30);
            cube.setDeviceName("IR blaster");
            DeviceDao.getInstance().saveDevice(cube);
            // The server's device row mirrors the local cube under the test family.
            server.getData().insert("device", new JSONObject().put("deviceId", "cube-9").put("uid", "cube00000009")
                    .put("deviceType", 30).put("familyId", HomeData.FAMILY_ID));
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                    new Intent().putExtra("device", cube)).setup().get();
            // viewAddRemote opens the add menu; copy instead of match leads straight to naming.
            settings.findViewById(R.id.viewAddRemote).performClick();
            RemoteAddActivity add = Robolectric.buildActivity(RemoteAddActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            add.findViewById(R.id.ll_add_device_tv).performClick();
            RemoteMatchOrCopyActivity match = Robolectric.buildActivity(RemoteMatchOrCopyActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
            match.findViewById(R.id.ll_copy_remote_control).performClick();
            final RemoteNameAddActivity name = Robolectric.buildActivity(RemoteNameAddActivity.class, shadowOf(match).getNextStartedActivity()).setup().get();
            ((TextView) name.findViewById(R.id.userNicknameEditText)).setText("Hall TV");
            name.findViewById(R.id.saveButton).performClick();
            // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
            // below still receives it.
            assertTrue(HomeData.await(() -> shadowOf(name).peekNextStartedActivity() != null));
            RemoteLearnActivity learn = Robolectric.buildActivity(RemoteLearnActivity.class, shadowOf(name).getNextStartedActivity()).setup().get();
            Device tv = learn.getDevice();
            assertEquals("Hall TV", tv.getDeviceName());
            // A fresh settings screen is built so its remote list reads the newly added TV.
            settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, new Intent().putExtra("device", cube)).setup().get();
            assertEquals(1, ((ListView) settings.findViewById(R.id.lv_remote)).getAdapter().getCount());

            // a key, added and learned
            learn.findViewById(R.id.btnAddKey).performClick();
            final EditIrButtonActivity addKey = Robolectric.buildActivity(EditIrButtonActivity.class, shadowOf(learn).getNextStartedActivity()).setup().get();
            ((TextView) addKey.findViewById(R.id.userNicknameEditText)).setText("Power");
            addKey.findViewById(R.id.saveButton).performClick();
            // Saving the key name starts learning asynchronously; the wait is for that start.
            assertTrue(HomeData.await(() -> shadowOf(addKey).peekNextStartedActivity() != null));
            IrLearnActivity learning = Robolectric.buildActivity(IrLearnActivity.class, shadowOf(addKey).getNextStartedActivity()).setup().get();
            // The learning screen finishes once the code is heard and stored.
            assertTrue(HomeData.await(learning::isFinishing));
            KKIr key = IrDao.getInstance().listByDeviceId(tv.getDeviceId()).get(0);
            // The stored pulse begins with the same leading values the other tests use.
            assertTrue(key.getPluse().startsWith("9000,4500,"));

            // renamed from a long press on the key
            shadowOf(getMainLooper()).idle();
            GridView keys = (GridView) learn.findViewById(R.id.moreKeyGridView);
            // Row 0 is inflated from the adapter and its key button long-pressed, which starts the
            // edit screen.
            keys.getAdapter().getView(0, null, keys).findViewById(R.id.irKeyButton).performLongClick();
            final EditIrButtonActivity edit = Robolectric.buildActivity(EditIrButtonActivity.class, shadowOf(learn).getNextStartedActivity()).setup().get();
            ((TextView) edit.findViewById(R.id.userNicknameEditText)).setText("On/Off");
            // Save is triggered through the bar's right action with no view.
            edit.onBarRightClick(null);
            assertTrue(HomeData.await(edit::isFinishing));
            assertEquals("On/Off", IrDao.getInstance().listByDeviceId(tv.getDeviceId()).get(0).getfName());
            // The new name must reach both the local IrDao row and the server's kkIr record for
            // the same id.
            assertEquals("On/Off", server.getData().find("kkIr", key.getKkIrId()).getString("fName"));
        } finally {
            server.stop();
        }
    }

    /**
     * A self-made remote's keys dragged into a new order and saved with no network: the failed
     * sync shows its error and the editor stays with the new order, for another save.
     */
    @Test
    public void failedKeyOrderSyncStaysWithTheNewOrder() throws Exception {
        HomeData.signInAndLoad();
        // Dropping the app's connections and clearing the active network below makes the save fail
        // on the network check.
        HomeData.dropAppConnections();
        Device remote = new Device();
        remote.setDeviceId("remote-7");
        remote.setUid(HomeData.HUB_UID);
        // Two keys with sequences 0 and 1, so a single move swaps them.
        for (int i = 0; i < 2; i++) {
            DeviceIr key = new DeviceIr();
            key.setDeviceIrId("remote-7-key-" + i);
            key.setDeviceId("remote-7");
            key.setUid(HomeData.HUB_UID);
            key.setKeyName("Key " + i);
            key.setSequence(i);
            DeviceIrDao.getInstance().insert2(key);
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, ConnectivityManager reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DeviceSetSelfRemoteEditActivity edit = Robolectric.buildActivity(DeviceSetSelfRemoteEditActivity.class,
                new Intent().putExtra("device", remote)).setup().get();
        // Moving item 0 to position 1 puts remote-7-key-1 first.
        edit.onItemMove(0, 1);
        edit.onBarRightClick(null);
        assertTrue(HomeData.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals(edit.getString(R.string.NET_DISCONNECT), LoginActivityTest.toastText());
        // The editor stays open after the failure instead of finishing.
        assertFalse(edit.isFinishing());
        RecyclerView keys = (RecyclerView) edit.findViewById(R.id.recycleView);
        // The adapter still holds the moved order, ready for another save.
        assertEquals("remote-7-key-1", ((DeviceIrAdapter2) keys.getAdapter()).getSortMaps().get(0).get("deviceIrId"));
    }

    /**
     * A learned remote's keys dragged into a new order and saved with no network: the failed save
     * shows its error and the sort screen stays with the new order, for another save.
     */
    @Test
    public void failedLearnedKeyOrderSaveStaysWithTheNewOrder() throws Exception {
        HomeData.signInAndLoad();
        // Same setup as the self-made case, with learned KKIr keys and the sort screen.
        HomeData.dropAppConnections();
        Device remote = new Device();
        remote.setDeviceId("remote-8");
        remote.setUid(HomeData.HUB_UID);
        for (int i = 0; i < 2; i++) {
            KKIr key = new KKIr();
            key.setKkIrId("remote-8-key-" + i);
            key.setDeviceId("remote-8");
            key.setUid(HomeData.HUB_UID);
            key.setfName("Key " + i);
            key.setSequence(i);
            IrDao.getInstance().saveIr(key);
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SortBtnSequenceActivity sort = Robolectric.buildActivity(SortBtnSequenceActivity.class,
                new Intent().putExtra("device", remote)).setup().get();
        // Moving item 0 to position 1 puts remote-8-key-1 first.
        sort.onItemMove(0, 1);
        sort.onBarRightClick(null);
        assertTrue(HomeData.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals(sort.getString(R.string.NET_DISCONNECT), LoginActivityTest.toastText());
        assertFalse(sort.isFinishing());
        RecyclerView keys = (RecyclerView) sort.findViewById(R.id.recycleView);
        // The sort list still starts with the moved key after the failed save.
        assertEquals("remote-8-key-1", ((InfraredAdapter) keys.getAdapter()).getSortList().get(0).get("kkIrId"));
    }
}
