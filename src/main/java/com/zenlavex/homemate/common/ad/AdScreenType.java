/*
 * Chooses 720P or 1080P ad artwork from the current screen size and falls back to 720P.
 */
package com.zenlavex.homemate.common.ad;

import android.app.Activity;

import com.zenlavex.homemate.util.LanguageUtil;

/**
 *
 * 判断广告图片的适配类
 */

public class AdScreenType {
    public static final int SCREEN_720P = 101;
    public static final int SCREEN_1080P = 102;

    public static final int TYPE_C = 201;
    public static final int TYPE_D = 202;
    public static final int TYPE_E = 203;
    public static final int TYPE_F = 204;

    public static int getScreenType(Activity activity) {
        if (activity != null){
            int[] screenSize = LanguageUtil.getScreenSize(activity);
            // Ratio of screenSize[1] to screenSize[0], measured against 16:9.
            float radio = (float) screenSize[1] / (float) screenSize[0];
            float excessA = radio - 16 * 1.0f / 9;
            float excessB = radio - 16 * 1.0f / 9;

            if (Math.abs(excessA) > Math.abs(excessB)){
                return SCREEN_1080P;
            }else if (Math.abs(excessA) == Math.abs(excessB)){
                // 宽度更接近1080时使用1080P图片
                int dy = Math.abs(720 - screenSize[0]);
                int dx = Math.abs(1080 - screenSize[0]);
                // Equal distances go to 720P. Width 1080 gives dx 0 < dy 360, so 1080P; width 900
                // gives dx = dy = 180, so 720P.
                if (dx < dy){
                    return SCREEN_1080P;
                }else {
                    return SCREEN_720P;
                }
            }else {
                return SCREEN_720P;
            }
        }
        return SCREEN_720P;

    }
}
