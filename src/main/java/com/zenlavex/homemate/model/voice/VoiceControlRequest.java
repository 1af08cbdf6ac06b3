/*
 * Sends a spoken control phrase for a user and family, as command 0xEE with the device id, and
 * turns the server reply into a VoiceControlResult for the listener. Success and failure both
 * unregister this object and go through notifyResult. notifyResult parses the payload with
 * JsonParser2 when there is one. Otherwise it builds a result whose status is the event's result
 * code.
 */
package com.zenlavex.homemate.model.voice;

import android.content.Context;

import com.zenlavex.homemate.common.json.JsonParser2;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LanguageUtil;

import org.json.JSONObject;

/**
 * 发送语音操作指令
 *
 *
 */
public class VoiceControlRequest extends BaseRequest {
    public static final int VOICE_CMD = 0x008e;
    private VoiceControlListener listener;

    public VoiceControlRequest(Context context) {
        mContext = context;
        cmd = 0x00EE;
    }

    /**
     * 发送语音操作指令
     *
     * @param userName   注册手机号或邮箱
     * @param familyId   家庭的id
     * @param voiceSpeak 语音操作描述
     */
    public void sendVoiceControl(String userName, String familyId, String voiceSpeak) {
        // The device id comes from LanguageUtil using the stored context.
        CommandRequest command = ServerRequestBuilder.createVoiceControl(userName, familyId, LanguageUtil.getDeviceId(mContext), voiceSpeak);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        // Unregistering first means only the first reply reaches the listener.
        unregisterEvent(this);
        notifyResult(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        unregisterEvent(this);
        Logger2.getCommLogger().logDebug("this:" + this);
        notifyResult(baseEvent);
    }

    private void notifyResult(BaseEvent baseEvent) {
        JSONObject jsonObject = baseEvent.getPayloadJson();
        VoiceControlResult result = null;
        try {
            if (jsonObject != null) {
                // If parsing throws, the exception is logged and result stays null.
                result = JsonParser2.getInstance().fromJson2(jsonObject.toString(), VoiceControlResult.class);
            } else {
                result = new VoiceControlResult();
                // Without a payload, only the result code is carried, as the status.
                result.setStatus(baseEvent.getResult());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.getCommDebugLogger().logException(e);
        }
        if (listener != null) {
            // The listener is called even when parsing failed, so it may receive null.
            listener.onResult(result);
        }
    }

    /**
     * 请求结果回调
     */
    public interface VoiceControlListener {
        /**
         * @param voiceControlResult 语音操作发送结果
         */
        void onResult(VoiceControlResult voiceControlResult);
    }


    public void setListener(VoiceControlListener listener) {
        this.listener = listener;
    }


}
