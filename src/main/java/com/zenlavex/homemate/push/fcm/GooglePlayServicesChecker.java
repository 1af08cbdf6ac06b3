/*
 * Reports whether Google Play services are usable on the device, logging the result code and its
 * readable description. When they are not usable, the stored FCM token is cleared; any exception
 * is logged and treated as unavailable.
 */
package com.zenlavex.homemate.push.fcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.prefs.PushTokenPrefs;

public class GooglePlayServicesChecker {

    public static boolean isGooglePlayAvailable(Context context) {
        try {

                int serviceAvaiResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                String gpErrStr= GoogleApiAvailability.getInstance().getErrorString(serviceAvaiResult);
                Logger2.getCommLogger().logDebug("Google Service connect result is " + serviceAvaiResult+",gpErrStr:"+gpErrStr);
                // Only SUCCESS counts; other codes, such as a missing, outdated or disabled
                // service, return false.
                boolean serviceIsEnabled = (serviceAvaiResult == ConnectionResult.SUCCESS);
                if(!serviceIsEnabled){
                    // reset token when google service is not available
                    PushTokenPrefs.setFcmToken("");
                }
                return serviceIsEnabled;
        } catch (Exception e) {
            Logger2.getCommLogger().logException(e);
        }
        return false;
    }

}
