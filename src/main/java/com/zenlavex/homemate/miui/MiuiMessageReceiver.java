/*
 * Receives Xiaomi push SDK callbacks for pass-through messages, notification arrival and clicks,
 * command results and registration results. The message and command callbacks prepend a
 * timestamped, localized line to the shared static logList, newest first, and record the last seen
 * topic, alias, account, registration id or accept-time window in instance fields. Only two
 * callbacks do more than log. A successful registration stores the push token and reports it to
 * the server when a user session is valid. A clicked notification with a non-empty "message" extra
 * opens LaunchActivity or MainActivity with that payload.
 */
package com.zenlavex.homemate.miui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.UserSession;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.prefs.AppNamePrefs;
import com.zenlavex.homemate.prefs.PushTokenPrefs;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppUtils;
import com.smarthome.gynoid.R;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.j;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 小米推送接收消息
 */
public class MiuiMessageReceiver extends PushMessageReceiver {

    /**
     * Last values reported by the SDK callbacks; each matching callback overwrites them, and
     * within this class they are read only to fill log text.
     */
    private String mRegId;
    private String mStartTime;
    private String mEndTime;
    private String mAlias;
    private String mAccount;
    private String mTopic;

    /**
     * Shared by all receiver instances; entries are inserted at index 0, so index 0 is always the
     * newest. Copy-on-write lets readers iterate while a callback inserts, at the cost of copying
     * the backing array on every add.
     */
    public static List<String> logList = new CopyOnWriteArrayList<>();

    /**
     * Builds the timestamp prefix for logList entries; a new SimpleDateFormat per call avoids
     * sharing that non-thread-safe class. The pattern uses hh, a 12-hour hour with no AM/PM
     * marker, so 14:05:09 on 3 March prints as 03-03 02:05:09.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    /**
     * Pass-through payloads are only logged here, along with their topic or alias; no activity is
     * started for this kind of message. A non-empty topic wins, so the alias is recorded only when
     * the message has no topic.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger2.getSmagretLogger().logDebug("onReceivePassThroughMessage is called. " + message
                .toString());
        String log = context.getString(R.string.recv_passthrough_message, message.getContent());
        logList.add(0, getSimpleDate() + " " + log);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Map<String, String> extra = message.getExtra();
        String sceneJson = extra.get("message");
    }

    /**
     * 推送消息发送到通知栏消息点击的回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Of the three message callbacks, only clicks navigate. After the same logging and
        // topic/alias bookkeeping as the others, a non-empty "message" extra is forwarded to
        // toMainActivity; an empty or missing one just ends the callback.
        Logger2.getSmagretLogger().logDebug("onNotificationMessageClicked is called. " + message.toString());
        String log = context.getString(R.string.click_notification_message, message.getContent());
        logList.add(0, getSimpleDate() + " " + log);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Map<String, String> extra = message.getExtra();
        String sceneJson = extra.get("message");
        // The payload string is handed on unparsed; toMainActivity decides which activity receives
        // it.
        if (extra != null && !TextUtils.isEmpty(sceneJson)) {
            toMainActivity(context, extra.get("message"));
        }
    }

    /**
     * Arrival of a notification shown by the SDK is only logged; a tap on it is handled by
     * onNotificationMessageClicked.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger2.getSmagretLogger().logDebug("onNotificationMessageArrived is called. " + message.toString());
        String log = context.getString(R.string.arrive_notification_message, message.getContent());
        logList.add(0, getSimpleDate() + " " + log);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Map<String, String> extra = message.getExtra();
        String sceneJson = extra.get("message");
    }

    /**
     * Dispatches on the command name to log success or failure for the register, alias, account,
     * topic and accept-time commands. A result code of 0 is treated as success, and only then is
     * the matching field updated from the arguments. On failure the SDK's reason is formatted into
     * the log instead. Unlisted commands log only the reason.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger2.getSmagretLogger().logDebug("onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or too-short argument list yields null rather than an IndexOutOfBoundsException;
        // for accept-time, the first two arguments become the start and end of the window.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.push_register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // On a successful unset, the alias field still takes the command's argument, so
                // the log names it.
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mAccount);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            log = message.getReason();
        }

        // Command results put four spaces after the timestamp, while the message callbacks use
        // one.
        logList.add(0, getSimpleDate() + "    " + log);
        Logger2.getSmagretLogger().logDebug("onReceiveRegisterResult is called. " + log);
    }

    /**
     * Only a successful register command has side effects: the token is stored in PushTokenPrefs
     * and reported to the server. Other commands and non-zero result codes are only logged, and
     * nothing is added to logList here.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger2.getSmagretLogger().logDebug("onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The token that is stored and reported comes from j.o(context) rather than from
                // cmdArg1, which goes only into mRegId.
                String miuiToken = j.o(context);
                PushTokenPrefs.setMiuiToken(miuiToken);
                Logger2.getSmagretLogger().logDebug("save MIUI token:" + mRegId);
                // The token is saved before reporting, so PushTokenPrefs holds it even when
                // tokenReport skips the request for lack of a session.
                tokenReport(context, miuiToken);
                log = context.getString(R.string.register_success);
            } else {
                log = context.getString(R.string.push_register_fail);
            }
        } else {
            log = message.getReason();
        }

        Logger2.getSmagretLogger().logDebug("onReceiveRegisterResult is called. " + log);
    }

    /**
     * Reports the token only when UserSession has a valid session; otherwise nothing is sent. The
     * app name preference is written from the app_name resource just before the request is built.
     * The outcome is only logged, and no retry is made here.
     */
    private void tokenReport(Context context, String pushToken) {
        UserSession userSession = UserSession.getInstance(context);
        if (userSession.hasValidSession()) {
            AppNamePrefs.setAppName(context.getResources().getString(com.danale.cloud.R.string.app_name));
            new TokenReportRequest(context) {
                @Override
                public void onTokenReportResult(int result) {
                    Logger2.getCommLogger().logDebug("result:" + result);
                }
            }.startTokenReport(pushToken);
        }
    }

    /**
     * 将消息内容传递给能够接收消息的Activity
     */
    private void toMainActivity(Context context, String extra) {
        Logger2.getSmagretLogger().logDebug("sendNotification is called. " + extra);
        Class<?> clazz;

        // If ViCenterService is not running, LaunchActivity receives the payload; if it is
        // running, MainActivity does.
        if (!AppUtils.isServiceRunning2(context, ViCenterService.class.getName())) {
            clazz = LaunchActivity.class;
        } else {
            clazz = MainActivity.class;
        }

        Intent intent = new Intent(context, clazz);
        // A broadcast receiver's Context is not an Activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The payload travels under the same "message" key it had in the push extras.
        intent.putExtra("message", extra);
        context.startActivity(intent);

    }
}
