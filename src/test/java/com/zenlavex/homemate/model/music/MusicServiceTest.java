package com.zenlavex.homemate.model.music;

import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.bo.MagicToken;
import com.zenlavex.homemate.device.home.HomeData;
import com.zenlavex.homemate.model.channel.ChannelTokenRequest;
import com.zenlavex.homemate.model.music.bo.Item;
import com.zenlavex.homemate.model.music.bo.MusicServiceActivite;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.prefs.SessionIdStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;

import stubs.server.StandInMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The MixPad music service through the app's own request classes against the HTTP stand-in:
 * free activation (once per MixPad) changes what the status query reports; a pre-order stays unpaid until the
 * billing side pays it; the error answers reach the callers' onFail.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    /**
     * All requests use this one MixPad id, so activation and payment change what the status query
     * for the same id reports.
     */
    private static final String MIXPAD = "mixpad000001";
    private static final String ADDRESS = "AA:BB:CC:DD:EE:01";
    private StandInMain standIn;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties settings = new Properties();
        // Only the HTTP port gets a real number; serverPort, hubPort, udpPort and apPort are all
        // set to 0.
        for (String name : new String[]{"serverPort", "hubPort", "udpPort", "apPort"}) {
            settings.setProperty("standin." + name, "0");
        }
        settings.setProperty("standin.httpPort", String.valueOf(port));
        standIn = new StandInMain(settings);
        standIn.start();
        System.setProperty("homemate.http.baseUrl", "http://127.0.0.1:" + port + "/");
        // A non-empty session id is stored for the queries; withoutASessionOrAServerTheQueryFails
        // empties it to get failure 2.
        SessionIdStore.saveServerSessionId2("session-1");
    }

    @After
    public void tearDown() throws Exception {
        if (standIn != null) {
            standIn.stop();
        }
        System.clearProperty("homemate.http.baseUrl");
    }

    @Test
    public void freeActivationIsOfferedOnceAndChangesTheStatus() throws Exception {
        assertEquals(0, status().getStatus());

        // A one-slot array lets the callback, which can only capture final locals, hand back
        // either the activation object or an Integer error code.
        final Object[] activated = new Object[1];
        new MusicServiceActivateRequest(MIXPAD, HomeData.USER_ID, ADDRESS).request(activateCallBack(activated));
        assertTrue(HomeData.await(() -> activated[0] != null));
        MusicServiceActivite activite = (MusicServiceActivite) activated[0];
        // The cutoff is the current time in seconds plus 364 days (31449600 s), so passing the
        // check means the free period runs past that point.
        long inAYear = System.currentTimeMillis() / 1000 + 364L * 24 * 3600;
        assertTrue(activite.getEndTimeSec() > inAYear);

        MusicStatus status = status();
        assertEquals(1, status.getStatus());
        // After activation, the status query reports status 1 with the same end time and oauth
        // code the activation returned.
        assertEquals(activite.getEndTimeSec(), status.getEndTimeSec());
        assertEquals(activite.getOauthCode(), status.getOauthCode());
        final Object[] again = new Object[1];
        new MusicServiceActivateRequest(MIXPAD, HomeData.USER_ID, ADDRESS).request(activateCallBack(again));
        assertTrue(HomeData.await(() -> again[0] != null));
        // Free activation is offered once per MixPad, so the second request reaches onFail with
        // code 620.
        assertEquals(620, again[0]);
    }

    @Test
    public void aPreOrderStaysUnpaidUntilTheBillingSidePaysIt() throws Exception {
        String token = accessToken();
        final Object[] packs = new Object[1];
        MusicServiceQueryMusicPackRequest packRequest = new MusicServiceQueryMusicPackRequest(0);
        packRequest.setHttpCallBack(callBack(packs));
        packRequest.request();
        assertTrue(HomeData.await(() -> packs[0] != null));
        // The cast is unchecked: callBack's type parameter is inferred from setHttpCallBack, and
        // the data arrives as the pack list.
        List<Item> items = (List<Item>) packs[0];
        assertEquals(2, items.size());

        // An item id that is not among the listed packs is refused with 624.
        assertEquals(624, order("pack-old", token));
        // A listed pack returns the raw pre-order String, yet the status stays 0 because the order
        // is still unpaid.
        assertTrue(order(items.get(0).getId(), token) instanceof String);
        assertEquals(0, status().getStatus());

        standIn.getHttp().getMusic().payOrder(standIn.getHttp().getMusic().orderIds().get(0));
        assertEquals(1, status().getStatus());
    }

    @Test
    public void withoutASessionOrAServerTheQueryFails() throws Exception {
        SessionIdStore.saveServerSessionId2("");
        assertEquals(2, statusFailure());
        SessionIdStore.saveServerSessionId2("session-1");
        standIn.stop();
        standIn = null;
        assertEquals(-1, statusFailure());
    }

    private MusicStatus status() throws Exception {
        final Object[] answer = new Object[1];
        new MusicServiceStatusQueryRequest(MIXPAD).setHttpCallBack(callBack(answer)).request();
        assertTrue(HomeData.await(() -> answer[0] != null));
        // The status query answers with a list, and only its first entry is used.
        return ((List<MusicStatus>) answer[0]).get(0);
    }

    private Object statusFailure() throws Exception {
        final Object[] answer = new Object[1];
        new MusicServiceStatusQueryRequest(MIXPAD).setHttpCallBack(callBack(answer)).request();
        assertTrue(HomeData.await(() -> answer[0] != null));
        // Returns whatever reached the callback, an Integer code when the query failed.
        return answer[0];
    }

    private String accessToken() throws Exception {
        final Object[] token = new Object[1];
        new ChannelTokenRequest("session-1").request(callBack(token));
        assertTrue(HomeData.await(() -> token[0] != null));
        return ((MagicToken) token[0]).getAccess_token();
    }

    /** The raw pre-order on success, the error code on failure. */
    private Object order(String itemId, String token) throws Exception {
        final Object[] answer = new Object[1];
        CreateTraceOrderWithWX request = new CreateTraceOrderWithWX(itemId, MIXPAD, HomeData.USER_ID, token);
        request.setHttpCallBack(new HttpCallBack<String>() {
            @Override
            public void onSuccess(HttpResult<String> result) {
                // getRawData is used instead of getData, so a success yields the raw String and a
                // failure an Integer, which the instanceof check in
                // aPreOrderStaysUnpaidUntilTheBillingSidePaysIt tells apart.
                answer[0] = result.getRawData();
            }

            @Override
            public void onFail(int errorCode, String message) {
                answer[0] = errorCode;
            }
        });
        request.request();
        assertTrue(HomeData.await(() -> answer[0] != null));
        return answer[0];
    }

    /** Puts the data of a success, or the error code of a failure, into answer[0]. */
    private static <T> HttpCallBack<T> callBack(final Object[] answer) {
        // T is left to the caller's context, so the same helper serves the list queries and the
        // token request.
        return new HttpCallBack<T>() {
            @Override
            public void onSuccess(HttpResult<T> result) {
                answer[0] = result.getData();
            }

            @Override
            public void onFail(int errorCode, String message) {
                answer[0] = errorCode;
            }
        };
    }

    private static MusicServiceActivateRequest.ActivateCallBack activateCallBack(final Object[] answer) {
        return new MusicServiceActivateRequest.ActivateCallBack() {
            @Override
            public void onActivated(MusicServiceActivite activite) {
                answer[0] = activite;
            }

            @Override
            public void onFail(int errorCode, String message) {
                answer[0] = errorCode;
            }
        };
    }
}
