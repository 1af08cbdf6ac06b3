/*
 * Asks the server which families own a given list of gateway UIDs and reports them through
 * onFamilyListLoaded. The reply is parsed on the background thread: each familyList entry becomes
 * a Family, entries that fail to parse are logged and skipped, and a non-empty result goes to the
 * handler as a MSG_FAMILY_LIST message. An absent or empty array, or one where no entry parses, is
 * reported with callbackFail and code 1. The instance unregisters from events on the success or
 * failure reply.
 */
package com.zenlavex.homemate.model.family;

import android.os.Message;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家庭列表查询工具类.
 */
public class FamilyListFetcher extends BaseRequest {
    private static final int MSG_FAMILY_LIST = 1;

    /**
     * 根据网关UID列表查询服务器家庭列表.
     *
     * @param uids 网关UID列表.
     */
    public void queryFamiliesByGateways(List<String> uids) {
        CommandRequest commandRequest = ServerRequestBuilder.buildFamilyListRequest(mContext, uids);
        cmd = commandRequest.getCmd();
        doRequestAsync(mContext, this, commandRequest);
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        // Unregistered before parsing, so the instance stops listening for further replies.
        unregisterEvent(this);
        JSONObject payloadJson = baseEvent.getPayloadJson();
        String familyListKey = "familyList";
        JSONArray jsonArray = payloadJson.optJSONArray(familyListKey);
        if (jsonArray != null && jsonArray.length() > 0) {
            List<Family> families = new ArrayList<>();
            int length = jsonArray.length();
            for (int index = 0; index < length; index++) {
                JSONObject item = jsonArray.optJSONObject(index);
                if (item != null) {
                    try {
                        Family family = JsonParser2.getInstance().fromJson2(item.toString(), Family.class);
                        families.add(family);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.commonLogger().e(e);
                    }
                }
            }
            // All entries may fail to parse, so an empty list is treated as a failure rather than
            // as an empty success.
            if (CollectionUtils.isEmpty(families)) {
                callbackFail(baseEvent.getCmd(), baseEvent.getSerial(), 1);
            } else {
                sendMessage(MSG_FAMILY_LIST, families);
            }
        } else {
            Logger2.requestLogger().w("jsonArray is error.payloadJson:" + payloadJson);
            callbackFail(baseEvent.getCmd(), baseEvent.getSerial(), 1);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == MSG_FAMILY_LIST) {
            // The cast is unchecked; only lists of Family are sent with this message code.
            onFamilyListLoaded((List<Family>) msg.obj);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        // Only logs and unregisters; FamilySearchController's subclass overrides this to report
        // the error.
        Logger2.requestLogger().w("Fail");
        unregisterEvent(this);
    }

    /**
     * 家庭列表加载完成后会回调此方法.
     *
     * @param families 家庭列表.
     */
    protected void onFamilyListLoaded(List<Family> families) {

    }
}
