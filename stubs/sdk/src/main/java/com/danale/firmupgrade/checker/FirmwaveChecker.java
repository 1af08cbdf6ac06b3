// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): asks the Danale cloud for cameras' firmware. Each camera's current and newest firmware come from what the Danale cloud stand-in holds for it (DanaleCloudStandIn, danale/settings); PlatformApiError while no one is signed in.
package com.danale.firmupgrade.checker;

import android.content.Context;
import com.danale.DanaleCloudStandIn;
import com.danale.firmupgrade.entity.DevFirmwaveInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import rx.Observable;
import rx.schedulers.Schedulers;

public class FirmwaveChecker {

    public static Observable<List<DevFirmwaveInfo>> checkFirmwave(Context context, String account, final List<String> deviceIds,
                                                                  int upgradeType) {
        return Observable.fromCallable(new Callable<List<DevFirmwaveInfo>>() {
            @Override
            public List<DevFirmwaveInfo> call() throws Exception {
                List<DevFirmwaveInfo> infos = new ArrayList<>();
                for (String deviceId : deviceIds) {
                    JSONObject settings = DanaleCloudStandIn.getSettings(deviceId);
                    infos.add(new DevFirmwaveInfo(deviceId, settings.optString("firmware"),
                            settings.optString("newestFirmware"), settings.optString("changeLog")));
                }
                return infos;
            }
        }).subscribeOn(Schedulers.io());
    }
}
