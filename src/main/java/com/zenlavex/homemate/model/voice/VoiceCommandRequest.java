/*
 * Sends a voice command description together with the device id as command 0xEF, through
 * doRequestAsync. On success or failure it unregisters itself from events and passes only the
 * result code to the listener, if one is set.
 */
package com.zenlavex.homemate.model.voice;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LanguageUtil;

public class VoiceCommandRequest extends BaseRequest {

    public VoiceCommandRequest(Context context) {
        mContext = context;
        cmd = 0x00EF;
    }

    /**
     * 发送指令
     *
     * @param voiceDesc 语音操作描述
     */
    public void sendVoiceCommand(String voiceDesc) {
        CommandRequest command = ServerRequestBuilder.createVoiceCommand(voiceDesc, LanguageUtil.getDeviceId(mContext));
        // This object is registered as the handler, which is why both result callbacks unregister
        // it.
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
        // Unregistering before notifying stops the object from receiving further events after its
        // first result.
        unregisterEvent(this);
        notifyListener(baseEvent);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        unregisterEvent(this);
        notifyListener(baseEvent);
    }

    private void notifyListener(BaseEvent baseEvent) {
        if (listener != null) {
            listener.onVoiceResult(baseEvent.getResult());
        }
    }

    /**
     * If no listener is set before the reply arrives, the result is dropped.
     */
    private VoiceCommandListener listener;

    public void setListener(VoiceCommandListener listener) {
        this.listener = listener;
    }

    public interface VoiceCommandListener {
        void onVoiceResult(int errorCode);
    }
}
