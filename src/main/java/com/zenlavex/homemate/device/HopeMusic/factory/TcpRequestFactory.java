/*
 * Builds each panel command as JSON text through the single private helper command: every public
 * method fixes one cmd name and at most one value field, and adds the device id. No fields are
 * kept, so each call builds a fresh JSONObject and returns only its text; nothing is sent here.
 */
package com.zenlavex.homemate.device.HopeMusic.factory;

import com.zenlavex.homemate.common.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The control commands for a music panel, as HopeMusicHelper hands them to the music cloud: one JSON object per
 * command, {"cmd": name, "deviceId": id, ...value fields}, which HopeMusicHelper sends.
 */
public final class TcpRequestFactory {

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private TcpRequestFactory() {
    }

    public static String playWithIdRequest(long deviceId, int songId) {
        // For example, playWithIdRequest(7, 12) gives an object holding cmd "playex", deviceId 7
        // and songId 12.
        return command(deviceId, "playex", "songId", songId);
    }

    public static String playRequest(long deviceId) {
        // A null key makes command skip the value, so the object holds only cmd and deviceId.
        return command(deviceId, "play", null, null);
    }

    public static String pauseRequest(long deviceId) {
        return command(deviceId, "pause", null, null);
    }

    public static String prevRequest(long deviceId) {
        return command(deviceId, "prev", null, null);
    }

    public static String nextRequest(long deviceId) {
        return command(deviceId, "next", null, null);
    }

    public static String setVolRequest(long deviceId, int volume) {
        return command(deviceId, "volumeset", "volume", volume);
    }

    public static String inVolRequest(long deviceId) {
        return command(deviceId, "volumeInc", null, null);
    }

    public static String setMuteRequest(long deviceId, boolean mute) {
        // mute is boxed to a Boolean, so the field goes out as JSON true or false, not as a
        // number.
        return command(deviceId, "setMute", "mute", mute);
    }

    public static String setSourceRequest(long deviceId, int source) {
        return command(deviceId, "changeSource", "source", source);
    }

    public static String setPlayModeRequest(long deviceId, int mode) {
        return command(deviceId, "changeMode", "mode", mode);
    }

    public static String setSoundEffectRequest(long deviceId, int effect) {
        return command(deviceId, "soundEffect", "effect", effect);
    }

    /**
     * Moves playback to a position of the current song, in milliseconds.
     */
    public static String skinProgressRequest(long deviceId, long position) {
        return command(deviceId, "music_play_position", "position", position);
    }

    /**
     * value is an Object so int, long and boolean values all pass through one JSONObject.put
     * overload.
     */
    private static String command(long deviceId, String cmd, String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            json.put("deviceId", deviceId);
            if (key != null) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            Logger2.getCommLogger().logException(e);
        }
        return json.toString();
    }
}
