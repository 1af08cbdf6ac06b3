/*
 * Walks a TV remote's add path, from the add menu through matching and the brand list to naming,
 * with the app signed in and a server started by HomeData. It then checks that saving the name
 * closes every earlier add screen. The cube exists both in the local DeviceDao and in the server's
 * device table under the test family. The server is stopped in a finally block however the test
 * ends.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kookong.app.data.BrandList;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.magiccube.add.DeviceBrandListActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteMatchOrCopyActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.IrKeyUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInMain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote-add screens of a magic cube, against the stand-in. (Apart from RemoteMatchTest: the
 * app's connection that one test leaves is not usable for the next server.)
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteAddTest {
    /**
     * Once the remote is added and its screen opens, the add screens (the add menu, match or copy,
     * the brand list) are closed, so Back from the remote goes back to the blaster.
     */
    @Test
    public void addedRemoteClosesTheAddScreens() throws Exception {
        AllOneStore.setDefaultCountryCode("CN");
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Device cube = new Device();
            cube.setDeviceId("cube-9");
            cube.setUid("cube00000009");
            cube.setDeviceType(30);
            DeviceDao.getInstance().saveDevice(cube);
            // The server's device row mirrors the local cube, with HomeData.FAMILY_ID as its
            // family.
            server.getData().insert("device", new JSONObject().put("deviceId", "cube-9").put("uid", "cube00000009")
                    .put("deviceType", 30).put("familyId", HomeData.FAMILY_ID));
            RemoteAddActivity add = Robolectric.buildActivity(RemoteAddActivity.class, new Intent().putExtra("device", cube)).setup().get();
            add.findViewById(R.id.ll_add_device_tv).performClick();
            // Each screen is built from the intent the previous one queued, as a user tapping
            // through would reach it.
            RemoteMatchOrCopyActivity match = Robolectric.buildActivity(RemoteMatchOrCopyActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
            match.findViewById(R.id.ll_match_remote_control).performClick();
            DeviceBrandListActivity brands = Robolectric.buildActivity(DeviceBrandListActivity.class, shadowOf(match).getNextStartedActivity()).setup().get();
            shadowOf(getMainLooper()).idle();
            ListView list = (ListView) ((ViewGroup) brands.findViewById(R.id.fragment_container)).getChildAt(0);
            // Clicks the brand layout of row 2, inflated from the adapter rather than taken from
            // the list on screen.
            list.getAdapter().getView(2, null, list).findViewById(R.id.rl_brand_layout).performClick();
            shadowOf(getMainLooper()).idle();
            final RemoteNameAddActivity name = Robolectric.buildActivity(RemoteNameAddActivity.class, shadowOf(brands).getNextStartedActivity()).setup().get();
            ((TextView) name.findViewById(R.id.userNicknameEditText)).setText("Hall TV");
            name.findViewById(R.id.saveButton).performClick();
            // Saving completes asynchronously, so HomeData.await must report the naming screen
            // finishing before the others are checked.
            assertTrue(HomeData.await(name::isFinishing));
            // Idle so work posted to the main looper for the earlier screens runs before their
            // state is read.
            shadowOf(getMainLooper()).idle();
            assertTrue(add.isFinishing());
            assertTrue(match.isFinishing());
            assertTrue(brands.isFinishing());
        } finally {
            server.stop();
        }
    }
}
