/*
 * Builds a push message as JSON and hands it to a ServerResponseHandler's handleMessage, together
 * with the stored session id and server host. createTestMessage fills the common fields,
 * buildFamilyTestMessage adds family fields for info type 38, and sendTestPush sends the result.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerResponseHandler;
import com.zenlavex.homemate.prefs.ServerHostStore;
import com.zenlavex.homemate.prefs.SessionIdStore;
import com.zenlavex.homemate.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TestPushHelper {
    /**
     * Created on the first send and reused by later calls; being static, one handler is shared by
     * all callers.
     */
    private static ServerResponseHandler pushSender;

    public static void sendTestPush() {
        Context context = ViHomeApplication.context;
        if (pushSender == null) {
            pushSender = new ServerResponseHandler(context);
        }
        try {
            JSONObject jsonObject = buildFamilyTestMessage();//构建家庭测试消息
            // Null when createTestMessage caught a JSONException, in which case nothing is sent.
            if (jsonObject != null) {
                pushSender.handleMessage(jsonObject,
                        SessionIdStore.getServerSessionId(context),
                        ServerHostStore.getServerHost(),
                        10002);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
    }

    private static void addDefaultFields(JSONObject jsonObject) throws JSONException {
        // timingId is in whole seconds, for example 12345678 ms gives 12345; every other field
        // here is 0.
        jsonObject.put("timingId", System.currentTimeMillis() / 1000);
        jsonObject.put("status", 0);
        jsonObject.put("deviceId", 0);//设备id

        jsonObject.put("time", 0);        //时间.
        jsonObject.put("order", 0);
        jsonObject.put("value1", 0);
        jsonObject.put("value2", 0);
        jsonObject.put("value3", 0);
        jsonObject.put("value4", 0);
    }

    public static JSONObject buildFamilyTestMessage() throws JSONException {
        // Type 38 is the type InfoPushPresenter2 shows with a confirm button, and whose confirm
        // may open the home tab.
        JSONObject jsonObject = createTestMessage(38);//构建消息
        jsonObject.put("familyId", "familyId");
        jsonObject.put("familyName", "familyName");//家庭名称
        jsonObject.put("userType", 0);//用户家庭权限

        return jsonObject;
    }
    /**
     * 构建测试消息
     *
     * @param infoType 消息类型
     * @return 消息JSON
     */
    private static JSONObject createTestMessage(int infoType) {
        // JSONException is caught here, so this method returns null instead of throwing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", 82);//命令号
            // serial and messageId come from two separate generateSerial calls.
            jsonObject.put("serial", AppUtils.generateSerial());//消息序列号
            jsonObject.put("messageId", AppUtils.generateSerial());//消息id
            jsonObject.put("infoType", infoType);//消息类型
            jsonObject.put("action", 0);//动作
            jsonObject.put("text", "Test push");//推送文本
            jsonObject.put("pageId", 0);//跳转页面ID
            jsonObject.put("url", "");//url
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        return null;
    }

}
