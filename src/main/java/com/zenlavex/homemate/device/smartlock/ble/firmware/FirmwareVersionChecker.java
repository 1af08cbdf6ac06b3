/*
 * Asks FirmwareVersionQuery which firmware updates exist for one device endpoint and passes the
 * answer to a single VersionCheckListener. A query sets the inherited flag secondary, and the
 * result callback sets it primary before forwarding. The constructor registers this object with
 * its own query client, and the shared instance owns that client.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionQuery;
import com.zenlavex.homemate.update.ExclusiveFlag;
import com.zenlavex.homemate.util.DeviceUtils3;

import java.util.ArrayList;
import java.util.List;

public class FirmwareVersionChecker extends ExclusiveFlag implements FirmwareVersionQuery.OnQueryFirmwareVersionListener {

    private static FirmwareVersionChecker instance;
    private VersionCheckListener listener;
    private FirmwareVersionQuery queryClient = new FirmwareVersionQuery();
    private FirmwareVersionChecker(){
        queryClient.setOnQueryFirmwareVersionListener(this);
    }

    public static synchronized FirmwareVersionChecker getInstance() {
        if (instance == null) {
            synchronized (FirmwareVersionChecker.class){
                if(instance==null){
                    instance = new FirmwareVersionChecker();
                }
            }
        }
        return instance;
    }

    public void setVersionCheckListener(VersionCheckListener listener){
        this.listener = listener;
    }

    /**
     * isxMessage chooses the types to ask for: softwareVersion with systemVersion, or
     * softwareVersion with mcuVersion. The language comes from the context, and the flag goes
     * secondary before the query is sent.
     */
    public void queryFirmwareVersion(Context context, boolean isNetOk, String deviceId, String endpointId, boolean isxMessage){
        List<String> typeList = new ArrayList<>();
        if (isxMessage){
            typeList.add("softwareVersion");
            typeList.add("systemVersion");
        } else {
            typeList.add("softwareVersion");
            typeList.add("mcuVersion");
        }
        setSecondary(true);
        queryClient.queryFirmwareVersion(isNetOk, deviceId, endpointId, DeviceUtils3.getLanguage(context),
                typeList);
    }

    /**
     * setPrimary runs before the listener check, so the flag returns to primary even when no
     * listener is set. success and resultCode are passed through unchanged.
     */
    @Override
    public void onFirmwareVersionResult(BaseEvent event, boolean success, int resultCode, List<FirmwareUpGrateInfo> firmwareInfos) {
        setPrimary(true);
        if (listener != null) {
            Logger2.getUpgradeLogger().logInfo("查询固件是否有新版本成功");
            listener.onVersionQueried(event, success, resultCode, firmwareInfos);
        } else {
            Logger2.getUpgradeLogger().logInfo("查询固件是否有新版本成功，但是监听为null");
        }
    }

    /**
     * Receives the query outcome exactly as the query client delivered it.
     */
    public interface VersionCheckListener {
        void onVersionQueried(BaseEvent event, boolean isSuccess, int resultCode, List<FirmwareUpGrateInfo> firmwareInfos);
    }
}
