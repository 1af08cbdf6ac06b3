/*
 * Requests pages of user messages through UserMessageModel, one method for security messages and
 * one for common messages. Each method hands the raw result event to the caller's listener, with a
 * null array as the second argument.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.control.listener.ExtendedResultListener;
import com.zenlavex.homemate.control.listener.ResultListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.UserMessageModel;

public class SecurityMessageSender extends AppBootstrap {

    /**
     * 安防消息
     *
     * @param familyId
     * @param seq
     * @param startPage
     * @param length
     */
    public static void fetchSecurityMessages(String familyId, int seq, int startPage, int length,
                                             final ExtendedResultListener.ArrayResultListener listener) {
        // A fresh model is created per call from the context inherited from AppBootstrap.
        UserMessageModel userMessageModel = new UserMessageModel(context);
        // Registered before queryUserMessagePage runs, so the model already has a listener when it
        // reports a result.
        userMessageModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (listener != null) {
                    // No array payload is built; the second argument is always null, so callers
                    // read the data from the event.
                    listener.onResult(event, null);
                }
            }
        });
        userMessageModel.queryUserMessagePage(familyId, "", "messageSecurity", seq, startPage, length);
    }

    /**
     * 普通消息
     *
     * @param familyId
     * @param seq
     * @param startPage
     * @param length
     */
    public static void fetchCommonMessages(String familyId, int seq, int startPage, int length,
                                           final ExtendedResultListener.ArrayResultListener listener) {
        UserMessageModel userMessageModel = new UserMessageModel(context);
        userMessageModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (listener != null) {
                    listener.onResult(event, null);
                }
            }
        });
        // Same call shape as fetchSecurityMessages, except that the second argument is "-1"
        // instead of an empty string and the table name is messageCommon.
        userMessageModel.queryUserMessagePage(familyId, String.valueOf(-1), "messageCommon", seq, startPage, length);
    }
}
