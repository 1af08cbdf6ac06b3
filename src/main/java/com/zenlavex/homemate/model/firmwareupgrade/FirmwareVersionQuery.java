/*
 * Sends a firmware version query for a list of version types and reports the result to one
 * listener. The needUpgrade flag comes from the caller, not from the reply, and is echoed back
 * unchanged. Replies arrive as QueryFrimwareVersionEvent on the main thread. The handler parses
 * the payload's firmware array into FirmwareUpGrateInfo objects, stamps each with the reply's uid
 * and deviceId, and sets hasNewVersion to 1 only when that list is non-empty. Async exceptions are
 * posted as events of the same type, so they reach the listener through the same handler.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirmwareVersionQuery extends BaseRequest {
    public static final String KEY_TYPE_ARR="typeArr";
    public static final String KEY_NEED_UPGRADE="needUpgrade";
    public static final String KEY_FIRMWARE_ARRAY="firmwareArray";

    /**
     * Stored when the query is sent and passed back to the listener with whatever reply arrives
     * next.
     */
    private boolean needUpgrade;
    public OnQueryFirmwareVersionListener listener;

    /**
     * @param typeArr 固件版本类型列表
     */
    public void queryFirmwareVersion(boolean needUpgrade,String deviceId, String uid, String zenlavexCode, List<String> typeArr) {
        this.needUpgrade = needUpgrade;
        CommandRequest request = ServerRequestBuilder.createQueryFirmwareVersionRequest(mContext,deviceId, uid, zenlavexCode, typeArr);
        // Records the built request's command number in the inherited cmd field.
        cmd = request.getCmd();
        doRequestAsync(mContext, this, request);
    }

    public void querySoftwareAndSystemVersion(String uid, String zenlavexCode) {
        List<String> list = new ArrayList<>();
        list.add("softwareVersion");
        list.add("systemVersion");
        // Asks only for the software and system versions, with an empty deviceId and needUpgrade
        // false.
        queryFirmwareVersion(false,"",uid, zenlavexCode, list);
    }

    public void querySoftwareAndMcuVersion(String uid,String deviceId, String zenlavexCode) {
        List<String> list = new ArrayList<>();
        list.add("softwareVersion");
        list.add("mcuVersion");
        // Asks for the software and MCU versions of one device, with needUpgrade false.
        queryFirmwareVersion(false,deviceId,uid, zenlavexCode, list);
    }


    /**
     * Handles every event of this type it receives, without checking serial or command.
     */
    public void onEventMainThread(QueryFrimwareVersionEvent event) {
        JSONObject jsonObject=event.getPayloadJson();
        int hasNewVesion = 0;
        List<FirmwareUpGrateInfo> firmwareArray = null;
        if (jsonObject != null) {
            jsonObject.optInt(KEY_NEED_UPGRADE);
            // optJSONArray returns null when the key is absent, so a reply without firmware leaves
            // the list null.
            JSONArray firmwareArr = jsonObject.optJSONArray(KEY_FIRMWARE_ARRAY);
            if (firmwareArr != null && firmwareArr.length() > 0) {
                Gson gson = new Gson();
                Type type=new TypeToken<List<FirmwareUpGrateInfo>>(){}.getType();
                firmwareArray=gson.fromJson(firmwareArr.toString(),type);
                if(CollectionUtils.isNotEmpty(firmwareArray)){
                    String uid=jsonObject.optString("uid");
                    String deviceId=jsonObject.optString("deviceId");
                    for(FirmwareUpGrateInfo upGrateInfo:firmwareArray){
                        upGrateInfo.setUid(uid);
                        upGrateInfo.setDeviceId(deviceId);
                    }
                }
            }
        }
        // hasNewVersion depends only on the parsed list: a reply with two firmware entries gives
        // 1, while a missing or empty array or a null payload gives 0.
        if(CollectionUtils.isNotEmpty(firmwareArray)){
            hasNewVesion=1;
        }
        notifyListener(event,hasNewVesion,firmwareArray);

    }

    @Override
    protected void onAsyncException(String cmd, long serial, int errorType) {
        // The failure event is posted on the default EventBus, where onEventMainThread receives it
        // like a reply.
        EventBus.getDefault().post(new QueryFrimwareVersionEvent(255,serial,errorType,null));
    }

    /**
     * Always logs, then passes the caller's needUpgrade flag, the computed hasNewVersion and the
     * possibly null list to the listener.
     */
    private void notifyListener(BaseEvent event, int hasNewVersion, List<FirmwareUpGrateInfo> firmwareArray) {
        Logger2.getFirmwareLogger().logInfo("callback");
        if (listener != null) {
            listener.onFirmwareVersionResult(event, needUpgrade,hasNewVersion, firmwareArray);
        } else {
            Logger2.getFirmwareLogger().logInfo("mOnQueryFirwareVersionListener is null");
        }
    }

    public void setOnQueryFirmwareVersionListener(OnQueryFirmwareVersionListener listener) {
        this.listener = listener;
    }

    /**
     * firmwareArray may be null when the reply carried no firmware entries.
     */
    public interface OnQueryFirmwareVersionListener {
        void onFirmwareVersionResult(BaseEvent event, boolean needUpgrade, int hasNewVersion, List<FirmwareUpGrateInfo> firmwareArray);
    }
}
