/*
 * Requests the lock's user list over the AP connection and gathers the paged replies into one
 * result. sendSync empties the shared user list and sends command 514 with the uid and the current
 * time in seconds. Each successful reply is parsed with Gson and its users are appended to that
 * list. When a reply's page position equals its page count, the whole list is put into that reply
 * and handed to the callback, while a failed reply reports null. Replies are ignored while no
 * callback is set, so setCallback must come before sendSync for any users to be collected.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import android.content.Context;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.BaseApResult;
import com.zenlavex.homemate.ap.CommandFactory;
import com.zenlavex.homemate.common.json.GsonParser;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.lock.apcontrol.bo.SynchronizeUserResult;
import com.zenlavex.homemate.model.lock.apcontrol.bo.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LockUserSync extends ApRequestManager {

    private SyncCallback callback;
    /**
     * Users from every page of the current sync received so far; handed to the callback in the
     * final result.
     */
    private List<UserInfo> userInfoList = new ArrayList<UserInfo>();

    public LockUserSync(Context context) {
        super(context);
    }

    public void sendSync(String uid) {
        // A fresh list drops users left over from an earlier, unfinished sync, so pages of two
        // syncs never mix.
        userInfoList = new ArrayList<UserInfo>();
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            // Integer division turns milliseconds into whole seconds, for example 5,123 ms becomes
            // 5.
            json.put("utc", System.currentTimeMillis() / 1000);
            ApCommand apCommand = CommandFactory.buildCommand(json, 514);
            apCommand.setUid(uid);
            sendRequest(apCommand);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResult(BaseApResult result) {
        super.onResult(result);
        if (callback != null) {
            if (result.isSuccess()) {
                String jsonStr = result.jsonObject.toString();
                SynchronizeUserResult synchronizeUserResult = GsonParser.getInstance().fromJson2(jsonStr,
                        SynchronizeUserResult.class);
                if (synchronizeUserResult != null) {
                    Logger2.getInfoLogger().logInfo("synchronizeUserResult=" + synchronizeUserResult.toString());
                    // Every page only adds to the list here, and nothing reaches the callback
                    // until the last page arrives.
                    userInfoList.addAll(synchronizeUserResult.getUserInfo());
                    // Results arrive page by page; report once the last page is in
                    if (synchronizeUserResult.getPageCount() == synchronizeUserResult.getPagePos()) {
                        // Replaces the last page's own users with every user collected across
                        // pages, so the callback sees the complete list.
                        synchronizeUserResult.setUserInfo(userInfoList);
                        callback.onSyncResult(synchronizeUserResult);
                    }
                }

            } else {
                // Null tells the callback the request failed; users gathered from earlier pages
                // stay in the list until the next sendSync clears it.
                callback.onSyncResult(null);
            }
        }
    }


    public interface SyncCallback {
        void onSyncResult(SynchronizeUserResult result);
    }

}
