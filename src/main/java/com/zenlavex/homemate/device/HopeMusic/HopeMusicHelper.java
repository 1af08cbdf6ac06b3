/*
 * Talks to the music cloud over HTTP GET on behalf of the music panels. Each public request builds
 * its URL with url() and passes it to call(), which runs the request on an executor task.
 * deliver() then parses the reply on the main thread and routes it to an anonymous Reply, whose
 * onData, onError or onNetError calls the matching listener. loginHopeServer has to succeed first,
 * because it stores the token that every later request carries as a query parameter. The helper is
 * a lazily created singleton holding the token and one listener of each kind, and release clears
 * both and detaches the instance; dispatchControl and queryMusicStatus translate cloud answers
 * into OnControlListener callbacks.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.smartlib.HopeLoginBusiness;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.common.support.ExecutorManager;
import com.zenlavex.homemate.common.support.GsonProvider;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.factory.HttpRequestFactory;
import com.zenlavex.homemate.model.base.HMHttpRequest;
import com.zenlavex.homemate.model.music.bo.MusicStatus;
import com.zenlavex.homemate.prefs.UserAccountStore;

import java.io.IOException;

import okhttp3.HttpUrl;

/**
 * The link to the music cloud of the music panels. Every call goes to the cloud's HTTP address
 * (the base URL of HttpRequestFactory) off the main thread, and its answer comes back to the
 * listeners on the main thread. The cloud answers each call with one JSON object,
 * {"errorCode": 0, "errorMessage": text, "data": ...}; errorCode 0 is success.
 * <ul>
 * <li>login?userId: data {"token"}; the token goes with every later call.</li>
 * <li>deviceExist?token&amp;deviceId: data {"isHave": boolean}, whether the panel is bound to the account.</li>
 * <li>deviceUnbinding?token&amp;deviceId: data {"nick"}, the name the panel had.</li>
 * <li>control?token&amp;command: command is one JSON command of TcpRequestFactory; data is the
 * panel's answer, the same command with the value it now has, and "online": false when the panel
 * is off line.</li>
 * <li>musicStatus?token&amp;deviceId: data is a MusicStatus with the panel's "volume" and "mode".</li>
 * <li>songList?token&amp;deviceId&amp;page&amp;pageSize: data is a DeviceSongBean (page from 1).</li>
 * </ul>
 */
public class HopeMusicHelper {

    /**
     * Value of errorCode that means success; any other value, or a missing errorCode (read as -1),
     * goes to onError.
     */
    private static final int SUCCESS = 0;
    /**
     * MusicStatus status value of a playing panel; queryMusicStatus reports every other value as
     * pause().
     */
    private static final int STATUS_PLAYING = 1;

    /**
     * Created by the first getInstance and cleared by release, so after a release the next caller
     * gets a fresh helper with no token.
     */
    private static HopeMusicHelper instance;

    /**
     * deliver posts every reply here, so every Reply callback, and therefore every listener call,
     * runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = GsonProvider.getInstance().getGson();
    /**
     * Read on the caller's thread when each request URL is built, and written on the main thread
     * by the login reply, hence volatile; it is null until a login succeeds and again after
     * release.
     */
    private volatile String token;
    /**
     * One listener of each kind; a setter replaces the previous one, and a reply reads the field
     * when it arrives, so it reaches whichever listener is set at that moment, not the one set
     * when the request went out.
     */
    private LoginHopeServerListener loginHopeServerListener;
    private OnSongListListener onSongListListener;
    private OnControlListener onControlListener;

    /**
     * synchronized so that callers racing on first use share one instance; release clears it under
     * the same class monitor.
     */
    public static synchronized HopeMusicHelper getInstance() {
        if (instance == null) {
            instance = new HopeMusicHelper();
        }
        return instance;
    }

    private HopeMusicHelper() {
    }

    public void setLoginHopeServerListener(LoginHopeServerListener loginHopeServerListener) {
        this.loginHopeServerListener = loginHopeServerListener;
    }

    public void registerListener(OnSongListListener onSongListListener) {
        this.onSongListListener = onSongListListener;
    }

    public void setOnControlListener(OnControlListener onControlListener) {
        this.onControlListener = onControlListener;
    }

    /**
     * Signs the app's current user in to the music cloud; loginSuccess, loginFail or netError follows.
     */
    public void loginHopeServer() {
        // The user id is read at call time, so the sign-in is for whichever user is current when
        // the login starts.
        final String userId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
        call(url("login").addQueryParameter("userId", userId), new Reply() {
            @Override
            void onData(JsonObject data) {
                // A success answer without a string token is turned into a failure: loginFail gets
                // "no token" and the previous token stays in place.
                String newToken = string(data, "token");
                if (newToken == null) {
                    onError(-1, "no token");
                    return;
                }
                // Kept for the query of every later request, and also handed to HopeLoginBusiness.
                token = newToken;
                HopeLoginBusiness.getInstance().setToken(newToken);
                if (loginHopeServerListener != null) {
                    loginHopeServerListener.loginSuccess();
                }
            }

            @Override
            void onError(int errorCode, String message) {
                Logger2.getCommLogger().logWarn("music cloud login failed: " + errorCode + " " + message);
                if (loginHopeServerListener != null) {
                    loginHopeServerListener.loginFail(message);
                }
            }

            // Only the login Reply overrides onNetError, so an unreachable cloud reaches netError
            // here rather than loginFail; the other requests see it through onError as "network
            // error".
            @Override
            void onNetError() {
                if (loginHopeServerListener != null) {
                    loginHopeServerListener.netError();
                }
            }
        });
    }

    /**
     * Asks whether the panel deviceId is bound to the signed-in account.
     */
    public void judgeIsHaveDevice(String deviceId, final JudgeIsHaveListener listener) {
        call(url("deviceExist").addQueryParameter("token", token).addQueryParameter("deviceId", deviceId), new Reply() {
            @Override
            void onData(JsonObject data) {
                // data is null when the answer has no object data; a missing or non-primitive
                // isHave becomes error("no isHave") rather than a guessed answer.
                JsonElement isHave = data != null ? data.get("isHave") : null;
                if (isHave == null || !isHave.isJsonPrimitive()) {
                    onError(-1, "no isHave");
                } else if (listener != null) {
                    listener.isHave(isHave.getAsBoolean());
                }
            }

            @Override
            void onError(int errorCode, String message) {
                if (listener != null) {
                    listener.error(message);
                }
            }
        });
    }

    /**
     * Unbinds the panel deviceId from the signed-in account.
     */
    public void deleteDevice(String deviceId, final DeleteHopeMusciListener listener) {
        call(url("deviceUnbinding").addQueryParameter("token", token).addQueryParameter("deviceId", deviceId), new Reply() {
            @Override
            void onData(JsonObject data) {
                if (listener != null) {
                    // nick is null when data is missing or holds no primitive nick; success is
                    // reported all the same.
                    listener.DeleteDeviceSuccess(string(data, "nick"));
                }
            }

            @Override
            void onError(int errorCode, String message) {
                if (listener != null) {
                    listener.DeleteDeviceFail(message);
                }
            }
        });
    }

    /**
     * Sends one command of TcpRequestFactory to its panel; the panel's answer goes to the
     * control listener.
     */
    public void commondSend(final String command) {
        // The JSON command goes whole into one query parameter, which the OkHttp builder
        // percent-encodes.
        call(url("control").addQueryParameter("token", token).addQueryParameter("command", command), new Reply() {
            @Override
            void onData(JsonObject data) {
                // command is kept in the closure so dispatchControl can fall back on the sent
                // fields when the answer leaves one out.
                dispatchControl(command, data);
            }

            @Override
            void onError(int errorCode, String message) {
                // A failed command is only logged; the control listener hears nothing, so the
                // screens keep their last state.
                Logger2.getCommLogger().logWarn("command " + command + " failed: " + errorCode + " " + message);
            }
        });
    }

    /**
     * Asks what the panel deviceId plays; the status, volume and mode go to the control listener.
     */
    public void queryMusicStatus(long deviceId) {
        call(url("musicStatus").addQueryParameter("token", token).addQueryParameter("deviceId", String.valueOf(deviceId)), new Reply() {
            @Override
            void onData(JsonObject data) {
                // Copied to a local so every callback of this reply goes to the same listener.
                OnControlListener listener = onControlListener;
                if (data == null || listener == null) {
                    return;
                }
                // volume and mode are reported before musicStatus, each only when present. For
                // example, data {"volume":8,"mode":2,"status":1} gives setvol(8), model(2),
                // musicStatus(...), then start().
                if (data.has("volume")) {
                    listener.setvol(data.get("volume").getAsInt());
                }
                if (data.has("mode")) {
                    listener.model(data.get("mode").getAsInt());
                }
                // A non-numeric volume or mode throws before this point; deliver catches that and
                // calls onError, which here only logs.
                MusicStatus musicStatus = gson.fromJson(data, MusicStatus.class);
                listener.musicStatus(musicStatus);
                if (musicStatus.getStatus() == STATUS_PLAYING) {
                    listener.start();
                } else {
                    listener.pause();
                }
            }

            @Override
            void onError(int errorCode, String message) {
                Logger2.getCommLogger().logWarn("music status failed: " + errorCode + " " + message);
            }
        });
    }

    /**
     * Loads one page (from 1) of the songs on the panel deviceId.
     */
    public void loadSongList(long deviceId, int page, int pageSize) {
        // page counts from 1; all four values travel as strings in the query.
        HttpUrl.Builder url = url("songList").addQueryParameter("token", token)
                .addQueryParameter("deviceId", String.valueOf(deviceId))
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("pageSize", String.valueOf(pageSize));
        call(url, new Reply() {
            @Override
            void onData(JsonObject data) {
                // Gson maps null data to a null DeviceSongBean, and the listener receives that
                // null as is.
                if (onSongListListener != null) {
                    onSongListListener.onDeviceStateChange(gson.fromJson(data, DeviceSongBean.class));
                }
            }

            @Override
            void onError(int errorCode, String message) {
                if (onSongListListener != null) {
                    onSongListListener.loadError(message);
                }
            }
        });
    }

    /**
     * Drops the sign-in and the listeners; the next getInstance gives a new helper.
     */
    public void release() {
        // Clears the singleton only if it is still this helper, so releasing an already replaced
        // helper does not drop the newer one.
        synchronized (HopeMusicHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
        // Replies still in flight find these fields null and tell nobody, except that
        // judgeIsHaveDevice and deleteDevice hold their own listener for each call.
        token = null;
        loginHopeServerListener = null;
        onSongListListener = null;
        onControlListener = null;
    }

    /**
     * The panel's answer to a command: what it now does, told to the control listener.
     */
    private void dispatchControl(String command, JsonObject data) {
        // With no control listener the answer is not even parsed.
        OnControlListener listener = onControlListener;
        if (listener == null) {
            return;
        }
        // The sent command is parsed again so that its fields can stand in for any the answer
        // omits; with no data at all, the sent command itself is treated as the answer.
        JsonObject sent = new JsonParser().parse(command).getAsJsonObject();
        JsonObject answer = data != null ? data : sent;
        // An answer with "online": false ends here with deviceOffline, using the deviceId of the
        // sent command; the command itself is not reported.
        if (answer.has("online") && !answer.get("online").getAsBoolean()) {
            listener.deviceOffline(string(sent, "deviceId"));
            return;
        }
        // The answer's cmd wins over the sent one; with neither, nothing is reported.
        String cmd = answer.has("cmd") ? string(answer, "cmd") : string(sent, "cmd");
        if (cmd == null) {
            return;
        }
        switch (cmd) {
            case "play":
                listener.start();
                break;
            case "pause":
                listener.pause();
                break;
            case "playex":
                // For example, sent {"cmd":"playex","songId":5} answered by {"cmd":"playex"} gives
                // play(5), because value falls back on the sent songId; a key found in neither
                // object throws, and deliver turns that into onError.
                listener.play(value(answer, sent, "songId").getAsInt());
                break;
            case "prev":
                listener.pre();
                break;
            case "next":
                listener.next();
                break;
            case "volumeset":
                listener.setvol(value(answer, sent, "volume").getAsInt());
                break;
            case "volumeInc":
                // volumeInc first reports the new volume when the answer carries one, then calls
                // volumnInc in every case.
                if (answer.has("volume")) {
                    listener.setvol(answer.get("volume").getAsInt());
                }
                listener.volumnInc();
                break;
            case "setMute":
                listener.mute(value(answer, sent, "mute").getAsBoolean());
                break;
            case "changeSource":
                listener.source(value(answer, sent, "source").getAsInt());
                break;
            case "changeMode":
                listener.model(value(answer, sent, "mode").getAsInt());
                break;
            case "soundEffect":
                listener.effect(value(answer, sent, "effect").getAsInt());
                break;
            case "music_play_position":
                listener.progress(value(answer, sent, "position").getAsLong());
                break;
            default:
                // Answers for commands outside this list are only logged.
                Logger2.getCommLogger().logWarn("unknown answer " + answer);
                break;
        }
    }

    /**
     * The answer's value wins, otherwise the sent one; null when neither object has the key.
     */
    private static JsonElement value(JsonObject answer, JsonObject sent, String key) {
        return answer.has(key) ? answer.get(key) : sent.get(key);
    }

    /**
     * Returns null for a null object, a missing key or a non-primitive value; numbers and booleans
     * come back as their text.
     */
    private static String string(JsonObject object, String key) {
        JsonElement element = object != null ? object.get(key) : null;
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static HttpUrl.Builder url(String path) {
        // The path is appended to the base URL as plain text, so the base has to end where a path
        // segment can follow; HttpUrl.get throws on a malformed result, and since this runs before
        // call, that happens on the caller's thread.
        return HttpUrl.get(HttpRequestFactory.baseUrl() + path).newBuilder();
    }

    /**
     * GETs url off the main thread and hands the answer to reply on the main thread.
     */
    private void call(final HttpUrl.Builder url, final Reply reply) {
        ExecutorManager.getInstance().submitRunningTask(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // Only an IOException counts as a network failure; any body, whatever its
                    // content, goes on to deliver for parsing.
                    body = new HMHttpRequest<String>().get(url.build().toString()).getRawData();
                } catch (IOException e) {
                    Logger2.getHttpLogger().logException(e);
                    deliver(reply, null, true);
                    return;
                }
                deliver(reply, body, false);
            }
        });
    }

    /**
     * On the main thread, exactly one outcome is picked: a network failure goes to onNetError, an
     * unparsable or non-object body to onError(-1, body), a non-zero errorCode to onError with
     * errorMessage, and success to onData.
     */
    private void deliver(final Reply reply, final String body, final boolean netError) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (netError) {
                    reply.onNetError();
                    return;
                }
                JsonObject json;
                try {
                    json = new JsonParser().parse(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    Logger2.getHttpLogger().logWarn("not an answer: " + body);
                    reply.onError(-1, body);
                    return;
                }
                // A missing errorCode counts as -1, a failure. For example,
                // {"errorCode":3,"errorMessage":"x"} gives onError(3, "x").
                int errorCode = json.has("errorCode") ? json.get("errorCode").getAsInt() : -1;
                if (errorCode != SUCCESS) {
                    reply.onError(errorCode, string(json, "errorMessage"));
                    return;
                }
                JsonElement data = json.get("data");
                try {
                    // Absent or non-object data reaches onData as null, so each onData has to
                    // handle null; a RuntimeException thrown inside onData becomes onError(-1, its
                    // message).
                    reply.onData(data != null && data.isJsonObject() ? data.getAsJsonObject() : null);
                } catch (RuntimeException e) {
                    Logger2.getHttpLogger().logException(e);
                    reply.onError(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * The callbacks of one request, always invoked on the main thread by deliver; an onData may
     * itself call onError to report a malformed answer.
     */
    private abstract static class Reply {
        abstract void onData(JsonObject data);

        abstract void onError(int errorCode, String message);

        /**
         * The cloud could not be reached; an error unless a call says otherwise.
         */
        void onNetError() {
            onError(-1, "network error");
        }
    }

    /**
     * Login outcome; netError is kept apart from loginFail because only the login Reply overrides
     * onNetError.
     */
    public interface LoginHopeServerListener {
        void loginSuccess();

        void loginFail(String message);

        void netError();
    }

    public interface JudgeIsHaveListener {
        void isHave(boolean isHave);

        void error(String message);
    }

    public interface DeleteHopeMusciListener {
        void DeleteDeviceSuccess(String nick);

        void DeleteDeviceFail(String errorString);
    }

    public interface OnSongListListener {
        void onDeviceStateChange(DeviceSongBean deviceSongBean);

        void loadError(String error);
    }

    /**
     * What a panel does, as its answers and status tell it.
     */
    public interface OnControlListener {
        void musicStatus(MusicStatus musicStatus);

        void start();

        void pause();

        void play(int songId);

        void pre();

        void next();

        void progress(long progress);

        void volumnInc();

        void volumnDesc();

        void mute(boolean isMute);

        void setvol(int volume);

        void source(int source);

        void effect(int effect);

        void model(int model);

        void locale(int locale);

        void deviceOffline(String deviceId);
    }
}
