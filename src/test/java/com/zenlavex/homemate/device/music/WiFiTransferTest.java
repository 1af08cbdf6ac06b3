/*
 * Exercises the MixPad's music screens against the server that setUp starts with true;
 * getMixPadMusic() gives direct access to the MixPad's side of that server. One test activates the
 * music service, picks a category on MusicManagerActivity and follows the started HMMusicActivity
 * until it shows the song as playing. Another opens an upload endpoint on a free local port and
 * follows the transfer button to WiFiTransferSongsActivity. It then posts a song over HTTP and
 * reopens the screen to see the free storage drop. The rest tap the song bar's play key and query
 * the MixPad's play status or current song through properties(), or open the quick-control dialog.
 */
package com.zenlavex.homemate.device.music;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.gynoid.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.IntentKeys;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.device.HopeMusic.widget.CircleProgressBar;
import com.zenlavex.homemate.device.music.local.WiFiTransferSongsActivity;
import com.zenlavex.homemate.model.music.MusicServiceActivateRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicManagerActivity;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicServiceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music of the seed's MixPad against the stand-in servers: a music category plays its songs
 * on the MixPad, whose player screen shows the song; songs go over Wi-Fi to the MixPad: the
 * music screen's transfer button opens the MixPad's upload service and the transfer screen with
 * the address it names, where a computer uploads a song, which takes its room off the free
 * storage the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiTransferTest {
    /**
     * The music screens are opened with the device read from DeviceDao by this id.
     */
    private static final String MIXPAD_ID = "d0000000000000000000000000000024";
    private StandInMain server;

    @Before
    public void setUp() throws Exception {
        HomeData.signInAndLoad();
        server = HomeData.startServer(true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void aCategoryOfTheMusicScreenPlaysItsSongsOnTheMixPad() throws Exception {
        SessionIdStore.saveServerSessionId2("session-1");
        // A one-slot array lets the anonymous callback hand back its outcome. It ends up holding
        // the MusicServiceActivite on success or the Integer error code on failure.
        final Object[] activated = new Object[1];
        new MusicServiceActivateRequest("mixpad000001", HomeData.USER_ID, "a4c138000024").request(
                new MusicServiceActivateRequest.ActivateCallBack() {
                    @Override
                    public void onActivated(MusicServiceActivite activite) {
                        activated[0] = activite;
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        activated[0] = errorCode;
                    }
                });
        // A failure leaves an Integer in the slot, so this await keeps polling until it gives up,
        // and the assertion fails.
        assertTrue(HomeData.await(() -> activated[0] instanceof MusicServiceActivite));
        Device mixPad = DeviceDao.getInstance().getDeviceById(MIXPAD_ID);
        MusicManagerActivity manager = Robolectric.buildActivity(MusicManagerActivity.class, new Intent()
                .putExtra("device", mixPad).putExtra(MusicServiceManager.EXTRA_MUSIC_STATUS, 1)).setup().get();
        // The category list is reached through the first category's tag view. Its parent is the
        // item, and the item's parent is the RecyclerView; the cast fails if that layout changes.
        RecyclerView categories = (RecyclerView) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0)
                .findViewById(R.id.flMusicTag).getParent().getParent();
        // The fifth category, Jazz, whose one song in the seed is "Blue Note".
        categories.getChildAt(4).findViewById(R.id.flMusicTag).performClick();
        final Intent[] started = new Intent[1];
        // The click starts HMMusicActivity asynchronously. The assignment inside the lambda keeps
        // the intent the poll found, because getNextStartedActivity removes it from Robolectric's
        // queue.
        assertTrue(HomeData.await(() -> (started[0] = shadowOf(manager).getNextStartedActivity()) != null));
        assertEquals(HMMusicActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("Jazz", started[0].getStringExtra(IntentKeys.musicTag));

        // Built from the captured intent, so the screen gets the category extra checked above.
        HMMusicActivity music = Robolectric.buildActivity(HMMusicActivity.class, started[0]).setup().get();
        final TextView title = (TextView) music.findViewById(R.id.song_title);
        final String playing = music.getString(R.string.playing);
        // The play state is read by layout position: it is the view two places after the title in
        // the same parent.
        final ViewGroup screen = (ViewGroup) title.getParent();
        // The title and the play state both arrive from the MixPad after the category plays, so
        // they are polled together until both match.
        assertTrue(HomeData.await(() -> "Blue Note".contentEquals(title.getText())
                && playing.contentEquals(((TextView) screen.getChildAt(screen.indexOfChild(title) + 2)).getText())));
    }

    @Test
    public void aSongAComputerUploadsTakesItsRoomOffTheFreeStorageShown() throws Exception {
        int uploadPort;
        // Binding port 0 lets the OS pick a free port. The socket closes at the end of the try, so
        // the upload service can bind that same port next.
        try (ServerSocket free = new ServerSocket(0)) {
            uploadPort = free.getLocalPort();
        }
        // The MixPad's upload service is told to listen on that port, and the transfer screen must
        // be handed exactly this address.
        server.getMixPadMusic().startUpload("127.0.0.1", uploadPort);
        Device mixPad = DeviceDao.getInstance().getDeviceById(MIXPAD_ID);
        HMMusicActivity music = Robolectric.buildActivity(HMMusicActivity.class,
                new Intent().putExtra("device", mixPad)).setup().get();

        // The transfer button starts the next screen asynchronously, so the started activity is
        // awaited rather than read at once.
        music.findViewById(R.id.tv_change_music).performClick();
        final Intent[] started = new Intent[1];
        assertTrue(HomeData.await(() -> (started[0] = shadowOf(music).getNextStartedActivity()) != null));
        assertEquals(WiFiTransferSongsActivity.class.getName(), started[0].getComponent().getClassName());
        String address = "http://127.0.0.1:" + uploadPort;
        assertEquals(address, started[0].getStringExtra("address"));
        WiFiTransferSongsActivity transfer = Robolectric.buildActivity(WiFiTransferSongsActivity.class, started[0])
                .setup().get();
        assertEquals(address, ((TextView) transfer.findViewById(R.id.tv_ip_address)).getText().toString());
        final TextView capacity = (TextView) transfer.findViewById(R.id.tv_capacity);
        // The expected text uses the same format string filled with 200MB, so the check follows
        // the string resource's wording.
        final String free = transfer.getString(R.string.transfer_music_tips_capacity, "200MB");
        assertTrue(HomeData.await(() -> free.contentEquals(capacity.getText())));

        // The computer uploads a 3 MB song while the transfer screen holds the service open.
        HttpURLConnection upload = (HttpURLConnection) new URL(address + "/upload?name=Rain.mp3").openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST with the bytes below
        // as its body.
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            // 3 * 1024 * 1024 = 3,145,728 zero bytes. That is the 3 MB that should take the shown
            // free storage from 200MB to 197MB.
            out.write(new byte[3 * 1024 * 1024]);
        }
        // Reading the response code completes the request and waits for the answer, so the upload
        // is stored before the screen is rebuilt.
        assertEquals(200, upload.getResponseCode());
        // A second transfer screen is built from the same intent, and its capacity text, filled on
        // opening, must now show 197MB.
        WiFiTransferSongsActivity again = Robolectric.buildActivity(WiFiTransferSongsActivity.class, started[0])
                .setup().get();
        final TextView capacityNow = (TextView) again.findViewById(R.id.tv_capacity);
        final String less = again.getString(R.string.transfer_music_tips_capacity, "197MB");
        assertTrue(HomeData.await(() -> less.contentEquals(capacityNow.getText())));
    }

    /**
     * The play key of the MixPad music screen's song bar shows playing while the MixPad plays
     * (the song lasts minutes: its length, as the app counts it, is in milliseconds), so a second
     * tap pauses the MixPad.
     */
    @Test
    public void theSongBarsPlayKeyStaysOnWhileTheMixPadPlaysSoATapPauses() throws Exception {
        Device mixPad = DeviceDao.getInstance().getDeviceById(MIXPAD_ID);
        MusicManagerActivity manager = Robolectric.buildActivity(MusicManagerActivity.class, new Intent()
                .putExtra("device", mixPad).putExtra(MusicServiceManager.EXTRA_MUSIC_STATUS, 1)).setup().get();
        final CircleProgressBar play = (CircleProgressBar) manager.findViewById(R.id.progressBar);
        final TextView title = (TextView) manager.findViewById(R.id.song_title);
        // The song bar fills from the MixPad asynchronously, so the play key is tapped only once
        // the title shows.
        assertTrue(HomeData.await(() -> "Summer Song".contentEquals(title.getText())));

        play.performClick();
        // Status 1 after the first tap and 0 after the second are read from the MixPad's side, not
        // from the app.
        assertTrue(HomeData.await(() -> playStatus().equals("1")));
        // Two seconds on, the MixPad still plays and the key still shows it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The key must still be checked, so the next tap is taken as a pause.
        assertTrue(play.isChecked());
        play.performClick();
        assertTrue(HomeData.await(() -> playStatus().equals("0")));
    }

    /**
     * The song bar's play key plays the song the bar shows, even where the MixPad has moved on
     * (another phone's next) before the bar has heard of it.
     */
    @Test
    public void theSongBarsPlayKeyPlaysTheSongTheBarShows() throws Exception {
        Device mixPad = DeviceDao.getInstance().getDeviceById(MIXPAD_ID);
        MusicManagerActivity manager = Robolectric.buildActivity(MusicManagerActivity.class, new Intent()
                .putExtra("device", mixPad).putExtra(MusicServiceManager.EXTRA_MUSIC_STATUS, 1)).setup().get();
        final CircleProgressBar play = (CircleProgressBar) manager.findViewById(R.id.progressBar);
        final TextView title = (TextView) manager.findViewById(R.id.song_title);
        assertTrue(HomeData.await(() -> "Summer Song".contentEquals(title.getText())));

        // This song control goes straight to the MixPad's music part, bypassing the app, so the
        // bar is not told and still shows Summer Song.
        server.getMixPadMusic().control(new JSONObject().put("uid", "mixpad000001")
                .put("data", new JSONObject().put("type", 2).put("order", "song control").put("value1", 3)));
        play.performClick();
        // Passes only once the MixPad's current song contains Summer Song again. That means the
        // tap played the bar's song rather than the one the MixPad had moved to.
        assertTrue(HomeData.await(() -> server.getMixPadMusic().properties(new JSONObject().put("uid", "mixpad000001")
                .put("data", new JSONObject().put("property", "music_current_song")))
                .getJSONArray("statusList").getJSONObject(0).getString("value").contains("Summer Song")));
    }

    /**
     * Asks the MixPad's music part directly for music_play_status and returns the value of the
     * first entry in its statusList.
     */
    private String playStatus() throws Exception {
        return server.getMixPadMusic().properties(new JSONObject().put("uid", "mixpad000001")
                .put("data", new JSONObject().put("property", "music_play_status")))
                .getJSONArray("statusList").getJSONObject(0).getString("value");
    }

    /** The MixPad music's quick control (a tap on its home tile) shows whether the MixPad plays. */
    @Test
    public void theQuickControlShowsWhetherTheMixPadPlays() throws Exception {
        // A plain activity hosts the dialog fragment through its framework fragment manager.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MusicFastControlFragment quick = new MusicFastControlFragment();
        android.os.Bundle args = new android.os.Bundle();
        // A different device id from MIXPAD_ID; the quick control is opened for this one.
        args.putSerializable("device", DeviceDao.getInstance().getDeviceById("d0000000000000000000000000000032"));
        quick.setArguments(args);
        quick.show(home.getFragmentManager(), "");
        // show only commits a transaction. Executing the pending ones creates the dialog, so
        // getDialog below is not null.
        home.getFragmentManager().executePendingTransactions();
        // The state text is found by position, as the second child of fl_parent.
        final TextView state = (TextView) ((ViewGroup) quick.getDialog().findViewById(R.id.fl_parent)).getChildAt(1);
        final String notPlaying = home.getString(R.string.not_playing);
        assertTrue(HomeData.await(() -> notPlaying.contentEquals(state.getText())));
    }
}
