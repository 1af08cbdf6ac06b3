/*
 * Turns lists of rooms, devices, scenes and authority objects into org.json arrays, with one
 * JSONObject per element holding an identifier key and an "isAuthorized" value. Each method works
 * alone and returns a new array. Some force "isAuthorized" to 0 or 1 for every element, others
 * copy it from the source, and several also write an "authorityType". A null list throws a
 * NullPointerException from size() or the loop, and a JSONException from put passes to the caller.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityInfo;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityState;
import com.zenlavex.homemate.bo.authority.BaseAuthority;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:<br>
 * 权限Json转化类，所有的权限涉及的Json创建都放在这里
 * <br/>
 */

public class AuthorityJsonBuilder {

    /**
     * 将roomList转换成jsonArray对象，默认将所有的房间权限置成0
     */
    public static JSONArray roomsToJson(List<Room> roomList) throws JSONException {
        final int size = roomList.size();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < size; i++) {
            final Room room = roomList.get(i);
            // Null rooms are skipped, so the array can be shorter than the list. Every remaining
            // room is written as not authorized.
            if (room != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("roomId", room.getRoomId());
                jsonObject.put("isAuthorized", 0);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * 将List<AuthorityRoom>转换成jsonArray对象，此方法转化的对象，有是否授权字段
     *
     * @return
     * @throws JSONException
     */
    public static JSONArray authorizedRoomsToJson(List<AuthorityRoom> roomList) throws JSONException {
        final int size = roomList.size();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < size; i++) {
            final AuthorityRoom room = roomList.get(i);
            // Null entries are skipped here too. The authorization value is copied as stored
            // rather than forced to 0.
            if (room != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("roomId", room.roomId);
                jsonObject.put("isAuthorized", room.isAuthorized);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * 将List<Device>中的设备转换成json，默认将所有的设备权限置成0
     *
     * @param roomList
     * @return
     * @throws JSONException
     */
    public static JSONArray devicesToJson(List<Device> roomList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Unlike the room methods, a null element is not skipped and throws on getDeviceId. Every
        // device is written as not authorized.
        for (Device device : roomList) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", device.getDeviceId());
            jsonObject.put("isAuthorized", 0);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }


    /**
     * 把权限信息列表构建成JSONArray对象，类型为-2时按组添加权限，否则按设备添加权限
     *
     * @param authorityList
     * @return
     * @throws JSONException
     */
    public static JSONArray authorityItemsToJson(List<AuthorityInfo> authorityList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = authorityList.size();
        for (int i = 0; i < size; i++) {
            AuthorityInfo authorityInfo = authorityList.get(i);
            JSONObject jsonObject = new JSONObject();
            // Type -2 writes authorityType 6 with the code under "groupId". Every other type
            // writes authorityType 1 with the code under "deviceId". For example, type -2 with
            // code "g1", enabled, gives {"authorityType":6,"groupId":"g1","isAuthorized":1}.
            if (authorityInfo.getType() == -2) {
                jsonObject.put("authorityType", 6);
                jsonObject.put("groupId", authorityInfo.getCode());
            } else {
                jsonObject.put("authorityType", 1);
                jsonObject.put("deviceId", authorityInfo.getCode());
            }
            if (authorityInfo.isEnabled()) {
                jsonObject.put("isAuthorized", 1);
            } else {
                jsonObject.put("isAuthorized", 0);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 把scene场景集合转化成jsonArray数组
     *
     * @param sceneList
     * @return
     * @throws JSONException
     */
    public static JSONArray scenesToJson(List<Scene> sceneList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = sceneList.size();
        for (int i = 0; i < size; i++) {
            Scene scene = sceneList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneNo", scene.getSceneNo());
            // Every scene is written as authorized, unlike the 0 default used for rooms and
            // devices.
            jsonObject.put("isAuthorized", 1);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 将List<Device>中的设备按groupId转换成json，默认将所有的权限置成0
     *
     * @param deviceList
     * @return
     * @throws JSONException
     */
    public static JSONArray groupDevicesToJson(List<Device> deviceList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            Device device = deviceList.get(i);
            JSONObject jsonObject = new JSONObject();
            // The device id is written under the key "groupId", not "deviceId".
            jsonObject.put("groupId", device.getDeviceId());
            jsonObject.put("isAuthorized", 0);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 将授权对象类转换成jsonArray
     *
     * @param authorityObjStateList
     * @return
     * @throws JSONException
     */
    public static JSONArray authorityObjectsToJson(List<AuthorityState> authorityObjStateList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = authorityObjStateList.size();
        for (int i = 0; i < size; i++) {
            AuthorityState authorityState = authorityObjStateList.get(i);
            JSONObject jsonObject = new JSONObject();
            // The label becomes "objId", and visibility maps to 1 when visible and 0 otherwise.
            jsonObject.put("objId", authorityState.getLabel());
            if (authorityState.isVisible()) {
                jsonObject.put("isAuthorized", 1);
            } else {
                jsonObject.put("isAuthorized", 0);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 将{@link AuthorityInfo}转化成Json数组.
     *
     * @param authorityInfos
     * @return
     * @throws JSONException
     */
    public static JSONArray authorityStatesToJson(List<AuthorityInfo> authorityInfos) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = authorityInfos.size();
        for (int i = 0; i < size; i++) {
            AuthorityInfo authorityInfo = authorityInfos.get(i);
            JSONObject jsonObject = new JSONObject();
            // Unlike authorityItemsToJson, the id comes from getCode2, the level is sent directly
            // as "authorityType", and the enabled field is read directly rather than through
            // isEnabled.
            jsonObject.put("objId", authorityInfo.getCode2());
            jsonObject.put("authorityType", authorityInfo.getLevel());
            if (authorityInfo.enabled) {
                jsonObject.put("isAuthorized", 1);
            } else {
                jsonObject.put("isAuthorized", 0);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static JSONArray authoritiesToJson(List<BaseAuthority> authorities) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = authorities.size();
        for (int i = 0; i < size; i++) {
            BaseAuthority authority = authorities.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("objId", authority.objId);
            jsonObject.put("isAuthorized", authority.isAuthorized);
            // An AuthorityType of -1 leaves the key out, so those objects carry only "objId" and
            // "isAuthorized". Any other value is written as given.
            if (authority.AuthorityType != -1) {
                jsonObject.put("authorityType", authority.AuthorityType);
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
}
