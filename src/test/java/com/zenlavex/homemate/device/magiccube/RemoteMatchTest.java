/*
 * Drives the app's IR remote flows from end to end under Robolectric, against a server each test
 * starts through HomeData and stops in its finally block. Robolectric records the activities a
 * screen starts rather than launching them, so each test builds the next screen by hand from the
 * intent the previous click recorded. The tests idle the main looper where work posted there must
 * run first, and poll with HomeData.await where the result comes back later. Checks compare what
 * the screens reach with the server's rows and with the IR data stored through AllOneStore, and
 * key codes are looked up by fid with IrKeyUtil. The last test replaces CommandCache's static
 * command map by reflection so it can capture the commands the app sends.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.magiccube.add.DeviceBrandListActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteMatchOrCopyActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteNameAddActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.base.CommandCache;
import com.zenlavex.homemate.prefs.AllOneStore;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.IrKeyUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.smarthome.gynoid.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandInMain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A TV remote matched by brand from a magic cube's settings, against the stand-in. (Apart from
 * RemoteLearnTest: the app's connection that one test leaves is not usable for the next server.)
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteMatchTest {

    /**
     * A TV matched by brand: the brand picked in the brand list names the brand's remote (the IR
     * device id and the brand go to the server), and the remote that opens sends that remote's codes.
     */
    @Test
    public void tvMatchedByBrandSendsTheBrandsCodes() throws Exception {
        // The country code is set before sign-in, and the company string the server stores later
        // ends in that same "CN".
        AllOneStore.setDefaultCountryCode("CN");
        HomeData.signInAndLoad();
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running into the next test.
        StandInMain server = HomeData.startServer();
        try {
            Device cube = new Device();
            cube.setDeviceId("cube-8");
            cube.setUid("cube00000008");
            cube.setDeviceType(30);
            cube.setDeviceName("IR blaster");
            // The cube is saved locally for the settings page and also inserted on the server
            // under the family, so the server's device table holds it too.
            DeviceDao.getInstance().saveDevice(cube);
            server.getData().insert("device", new JSONObject().put("deviceId", "cube-8").put("uid", "cube00000008")
                    .put("deviceType", 30).put("familyId", HomeData.FAMILY_ID));
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                    new Intent().putExtra("device", cube)).setup().get();
            settings.findViewById(R.id.viewAddRemote).performClick();
            // getNextStartedActivity removes the intent the click recorded, and building from that
            // intent carries its extras into the next screen.
            RemoteAddActivity add = Robolectric.buildActivity(RemoteAddActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            add.findViewById(R.id.ll_add_device_tv).performClick();
            RemoteMatchOrCopyActivity match = Robolectric.buildActivity(RemoteMatchOrCopyActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
            match.findViewById(R.id.ll_match_remote_control).performClick();
            DeviceBrandListActivity brands = Robolectric.buildActivity(DeviceBrandListActivity.class, shadowOf(match).getNextStartedActivity()).setup().get();
            // Idling lets the brand list load and its fragment attach before the list is read.
            shadowOf(getMainLooper()).idle();
            ListView list = (ListView) ((ViewGroup) brands.findViewById(R.id.fragment_container)).getChildAt(0);
            // Index 2 is checked to be Sony before the click, so a change in brand order fails
            // here rather than later at the IR device id.
            assertEquals("Sony", ((BrandList.Brand) list.getAdapter().getItem(2)).ename);
            // The click goes to the rl_brand_layout view inside a row built by getView, not to the
            // list item itself.
            list.getAdapter().getView(2, null, list).findViewById(R.id.rl_brand_layout).performClick();
            shadowOf(getMainLooper()).idle();
            final RemoteNameAddActivity name = Robolectric.buildActivity(RemoteNameAddActivity.class, shadowOf(brands).getNextStartedActivity()).setup().get();
            ((TextView) name.findViewById(R.id.userNicknameEditText)).setText("Bedroom TV");
            name.findViewById(R.id.saveButton).performClick();
            // The save completes later, so the test polls until a next activity is recorded; peek
            // leaves that intent in place for the getNextStartedActivity call that follows.
            assertTrue(HomeData.await(() -> shadowOf(name).peekNextStartedActivity() != null));
            Intent opened = shadowOf(name).getNextStartedActivity();
            assertEquals(RemoteControlActivity.class.getName(), opened.getComponent().getClassName());
            Device tv = (Device) opened.getSerializableExtra("device");
            // The picked brand's remote id 10031 ends up on the device, and the server row stores
            // the company string exactly as asserted.
            assertEquals("10031", tv.getIrDeviceId());
            assertEquals("0,0,0,13,CN", server.getData().find("device", tv.getDeviceId()).getString("company"));

            // its keys hold Sony's codes (the library's remote 10031)
            RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, opened).setup().get();
            IrKeyButton mute = (IrKeyButton) remote.findViewById(R.id.irKeyButtonMute);
            assertTrue(mute.isMatched());
            // The stored IR data must be remote 10031, and the mute button's items must equal the
            // pulse of that data's fid 106 key, so the button carries the remote's own code and is
            // not merely marked matched.
            assertEquals(10031, AllOneStore.loadIrData(tv.getDeviceId()).rid);
            assertEquals(IrKeyUtil.findKeyByFid(AllOneStore.loadIrData(tv.getDeviceId()), 106).pulse, mute.getControlData().getItems());
        } finally {
            server.stop();
        }
    }

    /**
     * Change remote on a Haier TV (the brand's remote 10021): the second of the brand's remotes is
     * tried and kept (cmd 73 with irDeviceId 10022), and the remote opened again holds its codes.
     */
    @Test
    public void changedRemoteIsKeptAndOpenedAgain() throws Exception {
        AllOneStore.setDefaultCountryCode("CN");
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Device tv = new Device();
            tv.setDeviceId("tv-haier");
            tv.setUid("irblaster001");
            tv.setDeviceType(6);
            tv.setDeviceName("Haier TV");
            tv.setIrDeviceId("10021");
            tv.setCompany("0,0,0,12,CN");
            // the server holds the TV first, so a table load that ends after the local save keeps it
            server.getData().insert("device", new JSONObject().put("deviceId", "tv-haier").put("uid", "irblaster001")
                    .put("deviceType", 6).put("deviceName", "Haier TV").put("irDeviceId", "10021")
                    .put("company", "0,0,0,12,CN").put("familyId", HomeData.FAMILY_ID));
            DeviceDao.getInstance().saveDevice(tv);
            BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                    new Intent().putExtra("device", tv)).setup().get();
            // Change remote ignores a tap within 1.5 s of the last one, which an earlier test may have made
            ClickUtil.reset();
            // Change remote is tapped right after ClickUtil.reset, so the 1.5 s guard cannot
            // swallow this tap.
            settings.findViewById(R.id.changeRemote).performClick();
            // Idling lets the work posted by the click run, so the change screen's intent is
            // recorded.
            shadowOf(getMainLooper()).idle();
            final RemoteControlActivity change = Robolectric.buildActivity(RemoteControlActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            // Next remote tries the brand's following remote, and right_tv keeps it; the screen
            // finishes once the choice is saved, which the test polls for.
            change.findViewById(R.id.btn_next_remote).performClick();
            change.findViewById(R.id.right_tv).performClick();
            assertTrue(HomeData.await(change::isFinishing));
            // The server row now holds 10022, the second of the brand's remotes.
            assertEquals("10022", server.getData().find("device", "tv-haier").getString("irDeviceId"));

            // The remote is reopened from DeviceDao's copy of the device rather than the local tv
            // object, so it reflects what was saved.
            RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class,
                    new Intent().putExtra("device", DeviceDao.getInstance().getDeviceById("tv-haier"))).setup().get();
            IrData kept = AllOneStore.loadIrData("tv-haier");
            // The IR data stored for the TV is the kept remote, and the mute button sends that
            // remote's fid 106 pulse.
            assertEquals(10022, kept.rid);
            assertEquals(IrKeyUtil.findKeyByFid(kept, 106).pulse,
                    ((IrKeyButton) remote.findViewById(R.id.irKeyButtonMute)).getControlData().getItems());
        } finally {
            server.stop();
        }
    }

    /**
     * A set-top box's TV key, bound to the seeded TV from its pick list (cmd 63 with the TV as
     * bindDeviceId), then sends the TV's power code.
     */
    @Test
    public void setTopBoxTvKeyBoundToATvSendsTheTvsPower() throws Exception {
        AllOneStore.setDefaultCountryCode("CN");
        HomeData.signInAndLoad();
        StandInMain server = HomeData.startServer();
        try {
            Device box = new Device();
            box.setDeviceId("stb-9");
            box.setUid("irblaster001");
            box.setDeviceType(32);
            box.setDeviceName("Living box");
            box.setIrDeviceId("20011");
            box.setCompany("0,0,0,21,CN");
            DeviceDao.getInstance().saveDevice(box);
            server.getData().insert("device", new JSONObject().put("deviceId", "stb-9").put("uid", "irblaster001")
                    .put("deviceType", 32).put("irDeviceId", "20011").put("familyId", HomeData.FAMILY_ID));
            RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class,
                    new Intent().putExtra("device", box)).setup().get();
            // With no TV bound yet, the TV key opens a pop-up list of TVs, read here as the latest
            // pop-up window's content.
            remote.findViewById(R.id.irKeyButtonTV).performClick();
            ListView tvs = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals("TV", tvs.getAdapter().getItem(0));
            // Picking position 0, the "TV" entry, binds it; the binding is saved as a learned key,
            // which the test polls for.
            tvs.performItemClick(null, 0, 0);
            assertTrue(HomeData.await(() -> IrDao.getInstance().findLearnedKey("stb-9") != null));

            // The captured commands go into a concurrent list, because the polling lambda reads it
            // while puts may come from the sending code.
            final List<CommandRequest> sent = new CopyOnWriteArrayList<>();
            // commandMap is a static field, so set receives null as its target; the replacement
            // map records each value passed to put and then stores it as usual.
            Field cache = CommandCache.class.getDeclaredField("commandMap");
            cache.setAccessible(true);
            cache.set(null, new ConcurrentHashMap<Long, CommandRequest>() {
                @Override
                public CommandRequest put(Long key, CommandRequest value) {
                    sent.add(value);
                    return super.put(key, value);
                }
            });
            View tvKey = remote.findViewById(R.id.irKeyButtonTV);
            // A second tap, now that a TV is bound, sends a command instead of opening the list.
            tvKey.performClick();
            assertTrue(HomeData.await(() -> !sent.isEmpty()));
            // The first captured command's "pluseData" must equal the fid 1 pulse from the IR data
            // stored under the bound TV's device id.
            assertEquals(IrKeyUtil.findKeyByFid(AllOneStore.loadIrData("d0000000000000000000000000000016"), 1).pulse,
                    sent.get(0).getJsonObject().getString("pluseData"));
        } finally {
            server.stop();
        }
    }
}
