/*
 * Remembers one selected device id per page index in "ViHome_SPF". The key is "selected_device_id"
 * followed by the page number, so page 2 uses "selected_device_id2".
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.StringUtil;

public class SelectedDevicePrefs {
    private static final String selectedDeviceIdKey = "selected_device_id";

    public static  String getSelectedDeviceId(Context context, int currentPage) {
        // Returns an empty string for a null context or a page with no stored selection.
        if (context == null) return "";
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return sharedPreferences.getString(selectedDeviceIdKey + currentPage, "");
    }

    public static void setSelectedDeviceId(Context context, String selectedDeviceId, int currentPage) {
        // Empty ids are ignored rather than stored, so a page's selection can be replaced but not
        // cleared through this method.
        if (context == null || StringUtil.isEmpty(selectedDeviceId)) return;
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(selectedDeviceIdKey + currentPage, selectedDeviceId);
        editor.commit();
    }
}
