/*
 * Sends command 507 for a door user. The lock uid and user id go into a JSON body, CommandFactory
 * builds the command, and the command is tagged with the uid and passed to the inherited
 * sendRequest. Replies go to ApRequestManager's own onResult, because this class does not override
 * it.
 */
package com.zenlavex.homemate.model.lock.apcontrol;

import android.content.Context;

import com.zenlavex.homemate.ap.ApCommand;
import com.zenlavex.homemate.ap.ApRequestManager;
import com.zenlavex.homemate.ap.CommandFactory;
import com.zenlavex.homemate.model.lock.keys.LockKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: ModifyDoorUserCommand
 * @Description: 修改门锁用户的 命令
 */
public class ModifyDoorUserCommand extends ApRequestManager {

    public ModifyDoorUserCommand(Context context) {
        super(context);
    }

    /**
     * CMD
     * @param uid
     * @param userId
     */
    public void send(String uid,int userId){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put(LockKeys.uidKey, uid);
            jsonObject.put(LockKeys.userIdKey,userId);
            ApCommand command= CommandFactory.buildCommand(jsonObject,507);
            command.setUid(uid);
            sendRequest(command);
        } catch (JSONException e) {
            // If building the JSON fails, the stack trace is printed and no request is sent.
            e.printStackTrace();
        }

    }

}
