/*
 * Sends commands to the app's background side. Login starts ViCenterService directly, while the
 * other commands go out as broadcasts through BroadcastUtil, with their parameters carried as
 * intent extras. Most senders skip quietly or log an error when they have no context. The
 * "viCenter_action" action is shared by several commands, and the receiver tells them apart by
 * which extra is present. The load-table methods build a LoadParam and broadcast it under
 * "tableName" or "LOAD_DATA".
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;

public class ViCenterNotifier {

    public static void cancelLoad(Context context) {
        // This releases the LoadTableManager that getInstance returns for this context.
        LoadTableManager loadTableManager = LoadTableManager.getInstance(context);
        loadTableManager.release();
    }

    /**
     * 登录
     */
    public static void startLoginService(Context context, LoginParam loginParam, String intentSource) {
        Logger2.getCommDebugLogger().logDebug((Object) ("loginParam:" + loginParam + ",intentSource:" + intentSource));
        // A null context sends nothing, and the only effect left is the log line above.
        if (context != null) {
            Intent intent = new Intent(context, ViCenterService.class);
            intent.putExtra("login", true);
            intent.putExtra("loginConfig", loginParam);
            if (!TextUtils.isEmpty(intentSource)) {
                // The source is added only when it is non-empty, under the key "intentSourcce", so
                // the service must read that exact spelling.
                intent.putExtra("intentSourcce", intentSource);
            }
            ServiceStarter.startService(context, intent);
        }
    }

    /***
     * 登录365
     */
    public static void sendAutoLoginNotice(Context context) {
        Logger2.getCommDebugLogger().logDebug((Object) "noticeAutoLogin()");
        if (context != null) {
            // The broadcast carries no extras; the "Login365" action alone is the signal.
            Intent intent = new Intent("Login365");
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }

    /**
     * 取消登录365自动登录
     */
    public static void sendCancelLoginNotice(Context context) {
        Logger2.getCommDebugLogger().logWarn("noticeCancelLogin()");
        if (context != null) {
            Intent intent = new Intent("viCenter_action");
            // The cancelLogin365 flag separates this command from the message queries, which are
            // sent on the same action.
            intent.putExtra("cancelLogin365", true);
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }

    public static void sendLoadParam(LoadParam loadParam) {
        Logger2.getCommDebugLogger().logDebug((Object) ("Notice load " + loadParam + " data."));
        // The context comes from the application, not from the caller, so this method can be
        // called without one.
        Context context = ViHomeApplication.getAppContext();
        Intent intent = new Intent("tableName");
        intent.putExtra("loadParam", loadParam);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    public static void sendLoadServerData(LoadParam loadParam) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("LOAD_DATA");
            intent.putExtra("loadParam", loadParam);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            Logger2.getCommDebugLogger().logError("noticeLoadServerData()-context: is null or NetWork error");
        }
    }

    public static void sendServerLoadRequest() {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("LOAD_DATA");
            // The LoadParam is built here by LoadParam.getLoadServerParam, not passed in as it is
            // in sendLoadServerData.
            LoadParam loadParam = LoadParam.getLoadServerParam(context);
            intent.putExtra("loadParam", loadParam);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            Logger2.getCommDebugLogger().logError("context: is null");
        }
    }

    public static LoadParam buildFamilySingleTableParam(String familyId, String tableName) {
        // The context is read from the static ViHomeApplication.context field rather than from
        // getAppContext().
        return LoadParam.getLoadFamilySingleTableParam(ViHomeApplication.context, familyId, tableName);
    }

    public static void sendFamilySingleTableLoad(String familyId, String tableName) {
        // This builds the single-table param and broadcasts it under the "tableName" action
        // through sendLoadParam.
        sendLoadParam(buildFamilySingleTableParam(familyId, tableName));
    }

    public static void sendLatestMessagesQuery(String familyId) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("viCenter_action");
            // The boolean queryLatestMessage flag, together with familyId, marks this command on
            // the shared action.
            intent.putExtra("queryLatestMessage", true);
            intent.putExtra("familyId", familyId);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            Logger2.getCommDebugLogger().logError("queryLatestMessages()-context: is null or NetWork error");
        }
    }

    public static void sendUserMessageTypeQuery(int textValue, String familyId) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent("viCenter_action");
            // The int is sent under queryUserMessageType, and that key's presence tells this query
            // apart from the latest-message query.
            intent.putExtra("queryUserMessageType", textValue);
            intent.putExtra("familyId", familyId);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            Logger2.getCommDebugLogger().logError("queryLatestMessages()-context: is null or NetWork error");
        }
    }

}
