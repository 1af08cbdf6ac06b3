package com.zenlavex.homemate.group;

import android.content.Context;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.smarthome.gynoid.R;

public class GroupUtils {
    private static Context appContext = ViHomeProApp.getSharedContext();


    /**
     * Maps code -2 to 1 and every other code to 0.
     */
    public static int mapCode(int code) {
        int mapCode;
        switch (code) {
            case -2:
                mapCode = 1;
                break;
            default:
                mapCode = 0;
                break;
        }
        return mapCode;
    }

    /**
     * Only type 4 has a title: the "add" string and the color temperature group string, a space
     * between them. Every other type gets an empty string.
     */
    public static String getTitleByType(int type) {
        String title = "";
        switch (type) {
            case 4:
                title = appContext.getResources().getString(R.string.add) + " " +
                        appContext.getResources().getString(R.string.color_temperature_group);
                break;
        }
        return title;
    }

    /**
     * 判断该群组是否存在
     */
    public static boolean hasDevice(String groupId) {
        // Returns true when a group with this id is stored locally.
        DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroup(groupId);
        return deviceGroup == null ? false : true;
    }
}
