/*
 * Signs in the demo home, then starts a StandInMain whose only fixed port is a free HTTP port, and
 * points the music base URL at it; the tests reach its MusicCloud to read the panel state the
 * app's commands leave behind. Each test opens a screen with Robolectric, drives clicks, and polls
 * with HomeData.await, because the cloud's replies arrive asynchronously. Panel devices are stored
 * in DeviceDao through panel before a screen opens. tearDown signs out of MusicContext and stops
 * the servers, so state does not carry into the next test.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.HopeMusic.widget.BindSongListActivity;
import com.zenlavex.homemate.device.home.fastcontrol.hopemusic.HopeMusicFastControlFragment;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.util.DeviceModelHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.util.Properties;

import stubs.server.MusicCloud;
import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A music panel (the seed's panel 1024 of the demo account, three songs) against the music cloud
 * stand-in: the music screen signs in, lists the panel's songs and plays the tapped one; the bound
 * song list of a scene action returns the picked songs; a tapped song of an off-line panel shows
 * it off line; a panel the account no longer holds is deleted, and its screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPanelTest {
    /**
     * standIn serves the music cloud for every test; server is created only by the deleted-panel
     * test, which is why tearDown checks it for null.
     */
    private StandInMain standIn;
    private StandInMain server;
    private MusicCloud cloud;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties settings = new Properties();
        // The other services' ports are set to 0, and only the HTTP port is fixed, since the base
        // URL below must name it before the server starts.
        for (String name : new String[]{"serverPort", "hubPort", "udpPort", "apPort"}) {
            settings.setProperty("standin." + name, "0");
        }
        settings.setProperty("standin.httpPort", String.valueOf(port));
        standIn = new StandInMain(settings);
        standIn.start();
        cloud = standIn.getHttp().getMusic();
        System.setProperty("homemate.hope.baseUrl", "http://127.0.0.1:" + port + "/");
    }

    @After
    public void tearDown() throws Exception {
        // MusicContext is reached through getInstance, so signing out here keeps one test's music
        // sign-in from carrying into the next.
        MusicContext.getInstance().exitLogin();
        standIn.stop();
        if (server != null) {
            server.stop();
        }
        System.clearProperty("homemate.hope.baseUrl");
    }

    @Test
    public void musicScreenListsThePanelsSongsAndPlaysTheTappedOne() throws Exception {
        Intent intent = new Intent().putExtra("device", panel("1024"));
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        final ListView list = listIn(activity.findViewById(R.id.fl_main));
        // Panel 1024 has three songs; the row at position 1 is "Noon".
        assertTrue(HomeData.await(() -> list.getAdapter().getCount() == 3));
        assertEquals("Noon", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        // Tapping position 1 makes the cloud's panel report status 1 with songIndex 1, the tapped
        // row.
        assertTrue(HomeData.await(() -> cloud.findPanel("1024").optInt("status") == 1));
        assertEquals(1, cloud.findPanel("1024").optInt("songIndex"));
        // The play page shows the song the panel now plays.
        final TextView song = (TextView) ((ViewGroup) playPage(activity).getView()).getChildAt(0);
        assertTrue(HomeData.await(() -> "Noon".contentEquals(song.getText())));
    }

    /**
     * Looks among the activity's framework fragments for the play page, returning null when none
     * is attached.
     */
    private static SongPlayFragment playPage(Activity activity) {
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof SongPlayFragment) {
                return (SongPlayFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void quickControlShowsTheSongThePanelMovesToOnNextAndPrevious() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HopeMusicFastControlFragment quick = new HopeMusicFastControlFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", panel("1024"));
        quick.setArguments(args);
        quick.show(home.getFragmentManager(), "");
        // Runs the pending show transaction at once, so the dialog and its views exist before they
        // are looked up.
        home.getFragmentManager().executePendingTransactions();
        final TextView song = (TextView) quick.getDialog().findViewById(R.id.tv_songname);
        // The quick control opens on "Morning".
        assertTrue(HomeData.await(() -> "Morning".contentEquals(song.getText())));

        quick.getDialog().findViewById(R.id.btn_next_song).performClick();
        assertTrue(HomeData.await(() -> "Noon".contentEquals(song.getText())));
        quick.getDialog().findViewById(R.id.btn_pre_song).performClick();
        quick.getDialog().findViewById(R.id.btn_pre_song).performClick();
        // From "Noon", one previous gives "Morning" and a second wraps round to the last song,
        // "Evening", which is songIndex 2 on the cloud.
        assertTrue(HomeData.await(() -> "Evening".contentEquals(song.getText())));
        assertEquals(2, cloud.findPanel("1024").optInt("songIndex"));
    }

    @Test
    public void quickControlBarSitsAtThePanelsVolumeAndVolumePlusRaisesItByOne() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HopeMusicFastControlFragment quick = new HopeMusicFastControlFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", panel("1024"));
        quick.setArguments(args);
        quick.show(home.getFragmentManager(), "");
        home.getFragmentManager().executePendingTransactions();
        // The bar shows the panel's volume (0-15) times 10: the seeded 8 sits at 80 of 150.
        final SeekBar bar = (SeekBar) quick.getDialog().findViewById(R.id.voice_seekbar);
        assertTrue(HomeData.await(() -> bar.getProgress() == 80));

        quick.getDialog().findViewById(R.id.voice_add).performClick();
        // Volume 8 + 1 = 9 on the panel, so the bar moves to 90.
        assertTrue(HomeData.await(() -> bar.getProgress() == 90));
        assertEquals(9, cloud.findPanel("1024").optInt("volume"));
    }

    @Test
    public void boundSongListReturnsThePickedSongsAsAnOrderPlayAction() throws Exception {
        // As SelectMixPadListFragment.openMusicBinding starts it.
        Intent intent = new Intent().putExtra("device", panel("1024")).putExtra("is_action", true);
        BindSongListActivity activity = Robolectric.buildActivity(BindSongListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.song_list);
        assertTrue(HomeData.await(() -> songs(list) == 3));
        ListAdapter adapter = list.getAdapter();
        // Header rows come first, so first is the row of song one and first + 2 the row of song
        // three.
        int first = list.getHeaderViewsCount();
        adapter.getView(first, null, list).findViewById(R.id.root_layout).performClick();
        adapter.getView(first + 2, null, list).findViewById(R.id.root_layout).performClick();

        // Leaving with back is what sets the result, RESULT_OK with the built action.
        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Action action = (Action) shadow.getResultIntent().getSerializableExtra("action");
        assertEquals("hope order play", action.getCommand());
        assertEquals("Morning,Evening", action.getActionName());
        // Picking the first and third songs yields the names "Morning,Evening" and the play list
        // [1,3].
        assertEquals("[1,3]", new JSONObject(action.getPluseData()).getString("playList"));
    }

    /** Songs an edited action already holds, on pages of the list that were never loaded, are kept on back. */
    @Test
    public void boundSongListKeepsThePickedSongsOfPagesNotLoaded() throws Exception {
        Action picked = new Action();
        // The play list holds 2, one of the three loaded songs, and 99, which is not among them.
        picked.setPluseData(new JSONObject().put("playList", "[2,99]").toString());
        Intent intent = new Intent().putExtra("device", panel("1024")).putExtra("action", picked);
        BindSongListActivity activity = Robolectric.buildActivity(BindSongListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.song_list);
        assertTrue(HomeData.await(() -> songs(list) == 3));

        activity.onBackPressed();
        Action action = (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
        // Back without changes returns the play list exactly as it came in, 99 included.
        assertEquals("[2,99]", new JSONObject(action.getPluseData()).getString("playList"));
    }

    @Test
    public void aTappedSongOfAnOfflinePanelShowsItOffline() throws Exception {
        Intent intent = new Intent().putExtra("device", panel("2048"));
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        final ListView list = listIn(activity.findViewById(R.id.fl_main));
        // Panel 2048 has a single song.
        assertTrue(HomeData.await(() -> list.getAdapter().getCount() == 1));
        final String offline = activity.getString(R.string.device_offline);
        final ViewGroup listPage = (ViewGroup) list.getParent();
        // The status text is the last child of the view that holds the list.
        final TextView statusBar = (TextView) listPage.getChildAt(listPage.getChildCount() - 1);

        list.performItemClick(null, 0, 0);
        assertTrue(HomeData.await(() -> offline.contentEquals(statusBar.getText())));
        // After the tap the panel's cloud status is still 0.
        assertEquals(0, cloud.findPanel("2048").optInt("status"));
    }

    @Test
    public void aPanelTheAccountNoLongerHoldsIsDeletedAndItsScreenCloses() throws Exception {
        server = HomeData.startServer();
        // The device row is added to the home server's data and saved locally; the test's name has
        // the account no longer holding panel 4096.
        server.getData().insert("device", new JSONObject().put("deviceId", "music-4096")
                .put("uid", "panel00004096").put("familyId", HomeData.FAMILY_ID));
        Device gone = panel("4096");
        gone.setUid("panel00004096");
        DeviceDao.getInstance().saveDevice(gone);
        final MusicActivity activity = Robolectric.buildActivity(MusicActivity.class,
                new Intent().putExtra("device", gone)).setup().get();

        // Opening the screen is enough: it finishes by itself, and the row is gone both on the
        // server and in DeviceDao.
        assertTrue(HomeData.await(() -> activity.isFinishing()));
        assertNull(server.getData().find("device", "music-4096"));
        assertNull(DeviceDao.getInstance().getDeviceById("music-4096"));
    }

    /** A music panel device of the home, stored as the table load stores it. */
    private static Device panel(String panelId) {
        // The device id is "music-" plus the panel id, and the panel id is also stored as the IR
        // device id.
        Device device = new Device();
        device.setDeviceId("music-" + panelId);
        device.setUid(HomeData.HUB_UID);
        device.setIrDeviceId(panelId);
        device.setDeviceName("Kitchen panel");
        device.setRoomId("r0000000000000000000000000000001");
        DeviceDao.getInstance().saveDevice(device);
        // Fails early if the device was not stored, before any screen tries to read it.
        assertNotNull(DeviceDao.getInstance().getDeviceById(device.getDeviceId()));
        return device;
    }

    /** The song rows of a list (without its header and footer views). */
    private static int songs(ListView list) {
        // Example: an adapter count of 5 with one header and one footer gives 3 songs.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Searches depth first and returns the first ListView found, or null when the tree holds none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A music panel is bound from its add page (the sound model of the add-device list): once
     * signed in to the music cloud, the binding code the panel shows binds it to the account (the
     * cloud answers errorCode 0 only for a bound panel).
     */
    @Test
    public void panelIsBoundWithTheCodeItShows() throws Exception {
        // The add-device intent for model "sound/soundDefault" opens AddMusicActivity.
        Intent page = DeviceModelHelper.createAddDeviceIntent(RuntimeEnvironment.getApplication(), "sound/soundDefault");
        final AddMusicActivity add = Robolectric.buildActivity(AddMusicActivity.class, page).setup().get();
        // The add button turns enabled once the music cloud sign-in is done, so the test waits for
        // that before typing the code.
        assertTrue(HomeData.await(() -> add.findViewById(R.id.btn_add).isEnabled()));
        ((TextView) add.findViewById(R.id.et_bind_code)).setText(new JSONObject().put("comName", "acme")
                .put("deviceSN", "SN0003").put("deviceCata", "speaker").put("deviceName", "Study panel")
                .put("playerType", "1").put("parentId", 0).toString());
        add.findViewById(R.id.btn_add).performClick();
        // A successful bind finishes the page with RESULT_OK.
        assertTrue(HomeData.await(add::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }
}
