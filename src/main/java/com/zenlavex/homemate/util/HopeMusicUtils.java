/*
 * Helpers for one audio device family. They detect the hardware from the Build manufacturer and
 * model, bind a device through HttpRequestFactory using the current login token, and turn a song
 * list into a playlist JSON string through ItemIdUtil.
 */
package com.zenlavex.homemate.util;

import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.smartlib.HopeLoginBusiness;
import com.zenlavex.homemate.device.HopeMusic.factory.HttpRequestFactory;
import com.zenlavex.homemate.model.device.music.Song;

import java.util.ArrayList;
import java.util.List;

public class HopeMusicUtils {
    /**
     * True only when the manufacturer is exactly one of the two names and the model contains
     * either name; e.g. manufacturer "AUDIO" with model "HOPE X1" passes.
     */
    public static boolean isHopeDevice() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return (manufacturer.equals("HOPE") || manufacturer.equals("AUDIO")) &&
                (model.contains("HOPE") || model.contains("AUDIO"));
    }

    public static String[] bindHopeDevice(String params) {
        // Both slots stay null when the input is not an object or a required key is missing.
        String[] ids = new String[2];
        JsonParser jsonParser = new JsonParser();
        // Gson's parse throws JsonSyntaxException for malformed text, and this method does not
        // catch it.
        JsonElement jsonElement = jsonParser.parse(params);
        try {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (!jsonObject.has("comName") || !jsonObject.has("deviceSN") || !jsonObject.has("deviceCata")
                    || !jsonObject.has("deviceName") || !jsonObject.has("playerType") || !jsonObject.has("parentId")) {
                return ids;
            }
            String comName = jsonObject.get("comName").getAsString();
            String deviceSN = jsonObject.get("deviceSN").getAsString();
            String deviceCata = jsonObject.get("deviceCata").getAsString();
            String deviceName = jsonObject.get("deviceName").getAsString();
            String playerType = jsonObject.get("playerType").getAsString();
            long parentId = jsonObject.get("parentId").getAsLong();
            String token = HopeLoginBusiness.getInstance().getToken();
            String bindResult = HttpRequestFactory.deviceBinding(token, comName, deviceSN, deviceCata, deviceName, playerType, parentId);
            // Slot 0 joins serial and category with "_", e.g. "SN1" and "3" give "SN1_3". Slot 1
            // holds the raw binding response.
            ids[0] = deviceSN+"_"+deviceCata;
            ids[1] = bindResult;
        } catch (IllegalStateException e) {

        }
        return ids;
    }

    public static String buildMusicIdList(List<Song> list) {
        // A null list or null songs contribute nothing, so a null list yields the JSON for an
        // empty id list.
        ArrayList<Integer> hopeMusicIdList = new ArrayList<>();
        if (list != null) {
            for (Song s : list) {
                if (s != null) {
                    hopeMusicIdList.add(s.getHopeMusicId());
                }
            }
        }
        return ItemIdUtil.buildPlayListJson(hopeMusicIdList);
    }
}
