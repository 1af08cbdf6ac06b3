// Stand-in for the Colourlife sign-in SDK (cn.colourlife.oauthlogin, not served by Maven Central).
// There is no Colourlife app here: registerCzy starts nothing, so no sign-in result ever comes back.
package cn.colourlife.oauthlogin.utils;

import android.content.Context;

public class CzyOauthManager {

    public static void registerCzy(Context context, String appKey) {
    }
}
