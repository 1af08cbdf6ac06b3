/*
 * Classifies a light reading into one of three levels with its display label. It also turns a few
 * exact linkage condition and value pairs into a level label.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.smarthome.gynoid.R;

/**
 * 光照等级工具类
 */
public class LightLevelUtil {


    /**
     * Values up to 10 are level 1, 11 to 100 are level 2, and anything above 100 is level 3; each
     * upper bound belongs to the lower level.
     */
    private static final int LEVEL_LOW_THRESHOLD = 10;
    private static final int LEVEL_HIGH_THRESHOLD = 100;

    public static final String LEVEL_CODE_1 = "1";
    public static final String LEVEL_CODE_2 = "2";
    public static final String LEVEL_CODE_3 = "3";

    /**
     * 判断当前光照等级并返回string
     *
     * @param context
     * @param lightValue
     * @return code level
     */
    public static String[] getLightLevelLabels(Context context, int lightValue) {
        // Returns the code and the label as a pair. For example, 50 gives {"2", the light_level2
        // text}, and negative values fall into level 1.
        if (lightValue <= LEVEL_LOW_THRESHOLD) {
            // 1档 0-10
            return new String[]{LEVEL_CODE_1,context.getResources().getString(R.string.light_level1)};
        } else if (lightValue > LEVEL_LOW_THRESHOLD && lightValue <= LEVEL_HIGH_THRESHOLD) {
            // 2档 11-100
            return new String[]{LEVEL_CODE_2,context.getResources().getString(R.string.light_level2)};
        } else {
            // 3档 101以上
            return new String[]{LEVEL_CODE_3,context.getResources().getString(R.string.light_level3)};
        }
    }

    public static String getLightConditionLabel(Context context,LinkageCondition linkageCondition,int lightValue) {
        if (linkageCondition!=null){
            // Only four exact pairs produce a label: condition 4 with 100 or 10, and condition 3
            // with 11 or 101, each on or just above a threshold. Anything else, or a null
            // condition, gives the empty string.
            int code = linkageCondition.getCondition();
            if(code == 4 && lightValue == 100){
                return context.getResources().getString(R.string.light_level3);
            }
            if(code == 4 && lightValue == 10){
                return context.getResources().getString(R.string.light_level2);
            }
            if(code == 3 && lightValue == 11){
               return context.getResources().getString(R.string.light_level1);
            }
            if(code == 3 && lightValue == 101){
                return context.getResources().getString(R.string.light_level2);
            }
        }
        return "";
    }

}
