/*
 * Sends command 500, with only the lock uid in its JSON body, to query the lock's door users.
 * initHandler creates an instance on the application context, and query builds the command, tags
 * it with the uid and sends it. Replies go to ApRequestManager's own onResult, because this class
 * does not override it.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import android.content.Context;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.CommandFactory;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.lock.keys.LockKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: QueryDoorUsersCommand
 * @Description: 查询门锁用户列表的命令
 */
public class QueryDoorUsersCommand extends ApRequestManager{

    public QueryDoorUsersCommand(Context context) {
        super(context);
    }

    public static QueryDoorUsersCommand initHandler() {
        // Using the application context means the instance keeps no Activity alive.
        QueryDoorUsersCommand handler = new QueryDoorUsersCommand(ViHomeApplication.getAppContext());
        return handler;
    }

    /**
     * 查询执行命令
     *
     * @param uid
     */
    public void query(String uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LockKeys.uidKey, uid);
            ApCommand command = CommandFactory.buildCommand(jsonObject, 500);
            command.setUid(uid);
            sendRequest(command);
        } catch (JSONException e) {
            // If building the JSON fails, the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

}
