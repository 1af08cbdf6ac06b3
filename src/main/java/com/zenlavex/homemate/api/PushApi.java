/*
 * Exposes push settings: setMessagePush sends a MessagePush through a MessagePushModel and reports
 * the outcome to an array listener, and registerPushListener adds a listener to the
 * InfoPushManager built from the application context.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.InfoPushListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.model.MessagePushModel;
import com.zenlavex.homemate.model.push.InfoPushManager;

/**
 * 推送相关API
 */
public class PushApi extends AppBootstrap {

    /**
     * Read once when the class loads, from ViHomeApplication rather than from the context field
     * inherited from AppBootstrap.
     */
    protected final static Context appContext = ViHomeApplication.getAppContext();

    /**
     * 设置消息推送
     *
     * @param messagePush 消息推送
     * @param arrayListener 返回推送类型和{@code MessagePush}
     * @see #registerPushListener(InfoPushListener)
     */
    public static void setMessagePush(MessagePush messagePush,
                                      final ExtendedResultListener.ArrayResultListener arrayListener) {

        // The model's own result callback only calls stopProcessResult; the caller hears back
        // through the event listener attached below.
        MessagePushModel pushModel = new MessagePushModel() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                stopProcessResult();
            }
        };

        pushModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Only SetMessagePushEvent results are forwarded, as the array [type,
                // messagePush]; other events are dropped, and arrayListener must be non-null once
                // such an event arrives.
                if(event instanceof SetMessagePushEvent){
                    SetMessagePushEvent e = (SetMessagePushEvent)event;
                    Object[] obj = {e.getType(),e.getMessagePush()};
                    arrayListener.onResult(event,obj);
                }
            }
        });
        // The event listener is attached before the push is sent, so the model already has
        // somewhere to deliver its result.
        pushModel.sendMessagePush(messagePush);
    }


    /**
     * 注册推送监听器
     *
     * @see InfoPushListener
     */
    public static void registerPushListener(InfoPushListener listener) {
        InfoPushManager.getInstance(appContext).registerListener(listener);
    }

}
