/*
 * Maps a light type code to one of four TV light drawables and loads it through ContextCompat with
 * the app's shared context.
 */
package com.zenlavex.homemate.device.magiccube;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.smarthome.gynoid.R;

/**
 * TV灯光图标
 */

public class TvLightIcon {
    /**
     * 获取灯光类型对应的图标
     * @param lightType 灯光类型
     * @return 灯光图标
     */
    public static Drawable getLightDrawable(int lightType) {
        int drawableId;
        switch (lightType) {
            case 297:
                drawableId = R.drawable.tv_light_full;
                break;
            case 1128:
                drawableId = R.drawable.tv_light_night;
                break;
            case 477:
                drawableId = R.drawable.tv_light_favourite;
                break;
            // Any type outside the three listed cases gets the common icon, so drawableId is
            // always assigned before loading.
            default:
                drawableId = R.drawable.tv_light_common;
                break;
        }
        return ContextCompat.getDrawable(ViHomeProApp.getSharedContext(), drawableId);
    }
}
