/*
 * Turns the air conditioner's current mode number, read from the passed air conditioner manager,
 * into a localized mode label. The label comes from the string resources of the application
 * context that this class inherits from ResourceHelper.
 */
package com.zenlavex.homemate.util;

import android.content.res.Resources;

import com.hzy.tvmao.KKACManagerV2;
import com.smarthome.gynoid.R;

public class AcModeUtil extends ResourceHelper{


    /**制冷、制热、自动、送风、除湿/干燥*/
    public static String getModeName(KKACManagerV2 kkacManagerV2){
        String weekName="";
        Resources resources=appContext.getResources();
        // Modes 0 to 4 each select one string resource. Any other value, such as 5, falls to the
        // default branch and the method returns the empty string.
        int modeInt=kkacManagerV2.getCurModelType();
        switch (modeInt){
            case 0:
                weekName=resources.getString(R.string.ac_commands_cold_wind);
                break;
            case 1:
                weekName=resources.getString(R.string.ac_commands_warm_wind);
                break;
            case 2:
                weekName=resources.getString(R.string.ac_state_auto);
                break;
            case 3:
                weekName=resources.getString(R.string.ac_state_model_fan);
                break;
            case 4:
                weekName=resources.getString(R.string.ac_state_model_dry);
                break;
            default:
                break;
        }

        return weekName;
    }




}
