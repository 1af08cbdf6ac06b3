// Stand-in for the EZVIZ (Ys7) open SDK (com.videogo, not served by Maven Central).
// There is no EZVIZ cloud here: getInstance is null until initLib, and every cloud call then fails with
// a BaseException (NO_CLOUD), so no camera is ever listed, added or removed.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZOpenSDK {
    public static final int NO_CLOUD = -1;
    private static EZOpenSDK instance;
    private String accessToken;

    public static synchronized void initLib(Application application, String appKey) {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
    }

    public static synchronized EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        throw new BaseException("the EZVIZ cloud is not reachable here", NO_CLOUD);
    }

    public boolean deleteDevice(String deviceSerial) throws BaseException {
        throw new BaseException("the EZVIZ cloud is not reachable here", NO_CLOUD);
    }
}
