/*
 * Builds and sends a generic paged data query with command 287, then forwards each reply, success
 * or failure, to the shared event listener. The caller gets back the built CommandRequest, or null
 * when building the JSON failed.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.UserAccountStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：通用数据分页查询
 */
public class DataPageQuery extends BaseRequest {

    public DataPageQuery(Context context) {
        mContext = context.getApplicationContext();
        // Command number for this query. It is set once here and is the same for every page.
        cmd = 287;
    }

    /**
     * 通用分页查询
     *
     * @param targetUid 查询对象ID
     */
    public CommandRequest queryDataPage(String familyId, String targetUid, int type, String tableName,
                                        String dataFlag, int pageIndex, int readCount) {
        CommandRequest commandRequest = null;
        try {
            JSONObject object = new JSONObject();
            object.put("userId", UserAccountStore.getCurrentUserId(mContext));
            object.put("familyId", familyId);
            // uid and dataFlag are only added when non-empty, so the server never sees them as
            // empty strings. The other fields are put as given.
            if (!TextUtils.isEmpty(targetUid)) {
                object.put("uid", targetUid);
            }
            object.put("type", type);
            object.put("tableName", tableName);
            if (!TextUtils.isEmpty(dataFlag)) {
                object.put("dataFlag", dataFlag);
            }
            object.put("pageIndex", pageIndex);
            object.put("readCount", readCount);
            // If a JSONException is thrown before this point, nothing is sent and null is
            // returned.
            commandRequest = getCommand(object);
            request(commandRequest);
        } catch (JSONException e) {
            Logger2.commonLog().logException(e);
        }
        return commandRequest;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Success and failure events both go to the same listener, so the listener must check the
        // event's result itself.
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }
}
