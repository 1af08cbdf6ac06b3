/*
 * Turns an FCM payload, a JSON string, into an InfoPushMsg through ResponseParser and stamps it
 * with the family currently selected. parseAndProcess then passes a parsed message through
 * InfoPushManager.processMessage and returns whatever that gives back. Malformed JSON is logged
 * and yields null, which parseAndProcess returns unchanged.
 */
package com.zenlavex.homemate.push.fcm;

import android.content.Context;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ResponseParser;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.push.InfoPushManager;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessageParser {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static FcmMessageParser instance = new FcmMessageParser();

    public static FcmMessageParser getInstance() {
        return instance;
    }

    public InfoPushMsg parseMessage(Context context, String msg) {

        InfoPushMsg infoPushMsg = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            infoPushMsg = ResponseParser.parseInfoPush(context, jsonObject);

            String familyId = FamilyManager.getCurrentFamilyId();
            Logger2.getCommLogger().logDebug("curFamilyId:" + familyId);
            // The family id is taken at parse time, so it reflects the family selected when the
            // message arrives.
            infoPushMsg.setCurFamilyId(familyId);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
            return null;
        }

        return infoPushMsg;
    }

    public InfoPushMsg parseAndProcess(Context context, String msg) {

        InfoPushMsg pushMsg = parseMessage(context, msg);
        if (pushMsg != null) {
            InfoPushManager infoPushManager = InfoPushManager.getInstance(context);
            pushMsg = infoPushManager.processMessage(pushMsg);
        }
        return pushMsg;
    }

}
