/*
 * Sends a firmware upgrade command for a gateway and reports the reply to one listener.
 * setUpgradeType and setVersionId must be called before requestUpgrade, because their values are
 * read when the request is built. On success with an upgrade type of 0 or less, the reply's
 * hardware, software, coordinator and system versions are written to the stored gateway matching
 * the reply's uid. When the reply flags needUpgrade as 1, its firmware array is parsed into
 * FirmwareUpGrateInfo objects stamped with the reply's uid and deviceId. Success and failure both
 * end in the listener callback.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareUpgradeRequest extends BaseRequest {
    public static final String KEY_NEED_UPGRADE="needUpgrade";
    public static final String KEY_VERSION_ID="versionID";
    public static final String KEY_FIRMWARE_ARRAY="firmwareArray";
    private OnUpgradeListener listener;
    /**
     * Read when the request is built and again when the reply arrives; values of 0 or less enable
     * the gateway version update.
     */
    private int upgradeType;
    private String versionId;

    /**
     * @param upgradeType 升级方式，小于等于0时成功后更新网关版本信息
     */
    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    /**
     * @param firmwareVersionInfos 需要升级的固件版本信息
     */
    public void requestUpgrade(String uid, List<FirmwareVersionInfo> firmwareVersionInfos){
        CommandRequest request= ServerRequestBuilder.createFirmwareUpgradeRequest(mContext,uid,upgradeType,versionId,firmwareVersionInfos);
        // Records the built request's command number in the inherited cmd field.
        cmd=request.getCmd();
        doRequestAsync(mContext,this,request);
    }


    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        JSONObject jsonObject=event.getPayloadJson();
        // A null payload or an upgrade type above 0 skips all gateway and firmware handling, and
        // goes straight to the listener.
        if (jsonObject!=null&&upgradeType<=0){
            String hardwareVersion=jsonObject.optString("hardwareVersion");
            String softwareVersion=jsonObject.optString("softwareVersion");
            String coordinatorVersion=jsonObject.optString("coordinatorVersion");
            String systemVersion=jsonObject.optString("systemVersion");
            String uid=jsonObject.optString("uid");
            // If no gateway is stored for the reply's uid, the versions are not saved; optString
            // yields empty strings for absent keys, and those overwrite the stored values.
            Gateway gateway= GatewayDao.getInstance().getGateway(uid);
            if(gateway!=null){
                gateway.setHardwareVersion(hardwareVersion);
                gateway.setSoftwareVersion(softwareVersion);
                gateway.setCoordinatorVersion(coordinatorVersion);
                gateway.setSystemVersion(systemVersion);
                GatewayDao.getInstance().saveGateway(gateway);
            }
            if (jsonObject.optInt(KEY_NEED_UPGRADE)==1){
                try {
                    // getJSONArray throws when the key is missing or is not an array; the
                    // exception is logged and the listener is still notified.
                    JSONArray firmwareArr=jsonObject.getJSONArray(KEY_FIRMWARE_ARRAY);
                    if (firmwareArr!=null&&firmwareArr.length()>0){
                        Gson gson=new Gson();
                        Type type=new TypeToken<List<FirmwareUpGrateInfo>>(){}.getType();
                        List<FirmwareUpGrateInfo> firmwareArray=gson.fromJson(firmwareArr.toString(),type);
                        if(CollectionUtils.isNotEmpty(firmwareArray)){
                            String deviceId=jsonObject.optString("deviceId");
                            for(FirmwareUpGrateInfo upGrateInfo:firmwareArray){
                                upGrateInfo.setUid(uid);
                                upGrateInfo.setDeviceId(deviceId);
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger2.getCommLogger().logException(e);
                }
            }
        }
        // Reached on every success path, whether or not the gateway was updated.
        notifyListener(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        notifyListener(event);
    }

    /**
     * Without a listener set, results are dropped silently.
     */
    private void notifyListener(BaseEvent event) {
        if(listener!=null){
            listener.onUpgradeResult(event);
        }
    }

    public void setOnUpgradeListener(OnUpgradeListener listener) {
        this.listener = listener;
    }

    public interface OnUpgradeListener {
        void onUpgradeResult(BaseEvent event);
    }
}
