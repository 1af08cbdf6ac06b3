/*
 * Keeps room-related state in the shared "ViHome_SPF" file: a room image URL per uid, the selected
 * room per family and user, the room list per family as Gson JSON, and the selected index per
 * family. Keys are built by small helpers that join a prefix and an id with underscores. Each
 * setter does nothing when the context is null or its id is empty, and writes with commit. The
 * getters do not check the ids. They return a fallback when the context is null or the key is
 * missing: "allRoom" for the image, the current family id for the selected room, an empty list for
 * rooms, and 0 for the index.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 与房间相关的SharedPreferences.
 */
public class RoomCache {
    private static final String roomStorePrefix = "roomStore";
    private static final String roomsStorePrefix = "roomsStore";
    /**
     * Derived from the rooms prefix, giving "roomsStore_select_index".
     */
    private static final String selectIndexPrefix = roomsStorePrefix + "_select_index";

    private static final String roomImgUrlPrefix = "roomImgUrlCache";

    /**
     * 保存房间图片地址。
     *
     * @param context
     * @param uid
     * @param roomImgUrl
     */
    public static void setRoomImgUrl(Context context, String uid, String roomImgUrl) {
        if (context != null) {
            if (!StringUtil.isEmpty(uid)) {
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Stored under roomImgUrlKey, e.g. uid "r1" gives "roomStore__r1". It shares the
                // roomStore prefix with the selected-room key but uses a double underscore.
                editor.putString(roomImgUrlKey(uid), roomImgUrl);
                editor.commit();
            }
        }
    }

    /**
     * 获取房间图片地址
     *
     * @param context
     * @param uid
     * @return 默认为allRoom
     */
    public static String getRoomImgUrl(Context context, String uid) {
        if (context==null){
            return "allRoom";
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        return preferences.getString(roomImgUrlKey(uid), "allRoom");
    }


    /**
     * 设置选中房间根据家庭存储。
     *
     * @param context  上下文。
     * @param familyId 家庭Id。
     * @param userName 用户名。
     * @param roomId   房间Id。
     */
    public static void setRoomStore(Context context, String familyId, String userName, String roomId) {
        if (context != null) {
            if (!StringUtil.isEmpty(familyId) && !StringUtil.isEmpty(userName)) {
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // familyId and userName are joined before the prefix is added, so family "f1" and
                // user "u1" give "roomStore_f1_u1".
                editor.putString(roomStoreKey(familyId + "_" + userName), roomId);
                editor.commit();
            }
        }
    }

    /**
     * 获取选中房间根据家庭存储。
     *
     * @param context
     * @param familyId
     * @param userName
     * @return
     */
    public static String getRoomStore(Context context, String familyId, String userName) {
        if (context == null) {
            return FamilyManager.getCurrentFamilyId();
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        // A missing entry falls back to the current family id, the same value as the null-context
        // case.
        return preferences.getString(roomStoreKey(familyId + "_" + userName), FamilyManager.getCurrentFamilyId());
    }

    /**
     * 按照家庭存储房间集合。
     *
     * @param context
     * @param familyId
     * @param rooms
     */
    public static void setRooms(Context context, String familyId, List<Room> rooms) {
        if (context != null) {
            if (!StringUtil.isEmpty(familyId)) {
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The whole list is serialized to one JSON string, so a later save replaces it
                // rather than merging.
                Gson gson = new Gson();
                editor.putString(roomsStoreKey(familyId), gson.toJson(rooms));
                editor.commit();
            }
        }

    }


    /**
     * 获取家庭的房间集合。
     *
     * @param context
     * @param familyId
     * @return
     */
    public static List<Room> getRooms(Context context, String familyId) {
        List<Room> rooms = new ArrayList<>();
        if (context == null) {
            return rooms;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        String json = preferences.getString(roomsStoreKey(familyId), "");
        // An empty or missing string skips parsing and returns the empty list created above.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<Room> type, so Gson builds
            // Room objects rather than generic maps.
            rooms = gson.fromJson(json, new TypeToken<List<Room>>() {
            }.getType());
        }
        return rooms;
    }


    /**
     * 设置选择的房间下标。
     *
     * @param context
     * @param familyId 家庭Id。
     * @param index    房间下标。
     */
    public static void setSelectedIndex(Context context, String familyId, int index) {
        if (context != null) {
            if (!StringUtil.isEmpty(familyId)) {
                SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(selectIndexKey(familyId), index);
                editor.commit();
            }
        }
    }

    /**
     * 获取家庭房间的下标值。
     *
     * @param context
     * @param familyId
     * @return
     */
    public static int getSelectedIndex(Context context, String familyId) {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF",
                Context.MODE_PRIVATE);
        // The key is "roomsStore_select_index_" plus the family id, e.g.
        // "roomsStore_select_index_f1". The result is 0 when unset.
        return preferences.getInt(selectIndexKey(familyId), 0);
    }

    private static String roomStoreKey(String userName) {
        return roomStorePrefix + "_" + userName;
    }

    private static String roomsStoreKey(String familyId) {
        return roomsStorePrefix + "_" + familyId;
    }

    private static String selectIndexKey(String familyId) {
        return selectIndexPrefix + "_" + familyId;
    }


    private static String roomImgUrlKey(String uid) {
        return roomStorePrefix + "__" + uid;
    }


}
