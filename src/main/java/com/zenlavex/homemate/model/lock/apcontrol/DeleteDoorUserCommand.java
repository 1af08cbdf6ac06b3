/*
 * Sends a request to delete a door user in AP mode. send puts the lock uid and the user id into a
 * JSON body, has CommandFactory build command 506 from it, tags the command with the uid and
 * passes it to the inherited sendRequest. The static cancel does the same through a new instance
 * on the application context, for abandoning a user that is being added.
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
 * @ClassName: DeleteDoorUserCommand
 * @Description: 删除门锁用户
 */
public class DeleteDoorUserCommand extends ApRequestManager {

    public DeleteDoorUserCommand(Context context) {
        super(context);
    }

    /**
     * 取消添加，删除门锁用户命令
     * @param uid
     * @param userId
     */
    public static void cancel(String uid, int userId) {
        // Each cancel builds a new instance, so any reply goes to ApRequestManager's own onResult,
        // because this class does not override it.
        DeleteDoorUserCommand command = new DeleteDoorUserCommand(ViHomeApplication.getAppContext());
        command.send(uid, userId);
    }

    /**
     * 删除用户
     *
     * @param uid
     * @param userId
     */
    public void send(String uid,int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LockKeys.uidKey, uid);
            jsonObject.put(LockKeys.userIdKey, userId);
            ApCommand command = CommandFactory.buildCommand(jsonObject,506);
            command.setUid(uid);
            sendRequest(command);
        } catch (JSONException e) {
            // If building the JSON fails, the stack trace is printed, nothing is sent, and the
            // caller is not told.
            e.printStackTrace();
        }
    }
}
