/*
 * Hands out increasing item ids from a process-wide counter, puts scenes with on/off flags ahead
 * of the rest, builds the play-list JSON for the logged-in account, and tests for on/off values.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Scene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：ItemIdUtil
 * 类描述：业务流水号生成工具类
 */
public class ItemIdUtil {
    private static final String ITEM_ID_LOCK = "ObtainItemIdLock";
    /**
     * Every caller of nextItemId shares this counter. It starts at 1, so the first id returned is
     * 2.
     */
    private static volatile int itemId = 1;

    public static int nextItemId() {
        // 加锁防止nextItemId()方法在多个线程同时调用导致获取到的itemId相同。
        synchronized (ITEM_ID_LOCK) {
            itemId++;
            return itemId;
        }
    }

    /**
     * 整理场景列表<br>
     * 把开状态的场景放最前面<br>
     * 把关状态的场景放第二个<br>
     * 把自定义的场景放后面<br>
     *
     * @param scenes
     * @return
     */
    public static List<Scene> sortScenes(List<Scene> scenes) {
        ArrayList<Scene> list = new ArrayList<>();
        if (scenes == null || scenes.isEmpty()) {
            return list;
        }
        Scene scene1 = null;
        Scene scene0 = null;
        List<Scene> scenes1 = new ArrayList<>();
        for (Scene scene : scenes) {
            int onOffFlag = scene.getOnOffFlag();
            // When several scenes share flag 0 or flag 1, only the last one seen is kept. Scenes
            // with any other flag stay in their input order after them.
            if (onOffFlag == 0) {
                scene0 = scene;
            } else if (onOffFlag == 1) {
                scene1 = scene;
            } else {
                scenes1.add(scene);
            }
        }
        List<Scene> scenes2 = new ArrayList<>();
        if (scene1 != null) {
            scenes2.add(scene1);
        }
        if (scene0 != null) {
            scenes2.add(scene0);
        }
        scenes2.addAll(scenes1);

        return scenes2;
    }

    /**
     * @param playList
     * @return Json String
     */
    public static String buildPlayListJson(ArrayList<Integer> playList) {
        String[] loginAccounts = ServerRegion.getLoginAccounts();
        JSONObject json = new JSONObject();
        try {
            // Index 0 of the login accounts array is used as the user id and index 1 as the
            // account.
            json.put("userId", loginAccounts[0]);
            json.put("userAccount", loginAccounts[1]);
            JSONArray jsonArray = null;
            if (playList != null) {
                jsonArray = new JSONArray(playList);
            }
            // The play list is stored as a string, not a nested array: [3, 5] gives
            // "playList":"[3,5]", and a null list gives an empty string.
            json.put("playList", jsonArray != null ? jsonArray.toString() : "");
        } catch (JSONException e) {
            // On a JSONException the fields put so far are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 是否为开关值
     *
     * @param value
     * @return 是：true
     */
    public static boolean isOnOffValue(int value) {
        return value == 0 || value == 1;
    }

}
