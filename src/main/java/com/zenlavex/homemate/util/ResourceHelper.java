package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

/**
 * Description:<br>
 * Resources辅助类
 * <br/>
 */

public class ResourceHelper {

    /**
     * This is captured once, when the class is first loaded, so the application context must exist
     * by then.
     */
    protected static final Context appContext = ViHomeApplication.getContext();

    /**
     * 获取string
     *
     * @param resId string id
     * @return string
     */
    public static String getString4(int resId) {
        return appContext.getString(resId);
    }
}
