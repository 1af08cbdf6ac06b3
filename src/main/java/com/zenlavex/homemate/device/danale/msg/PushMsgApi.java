/*
 * Thin wrapper that asks the Danale message service for one page of a device's push messages and
 * returns it as an RxJava Observable.
 */
package com.zenlavex.homemate.device.danale.msg;

import com.danale.sdk.platform.result.message.v4.GetPushMsgListResult;
import com.danale.sdk.platform.service.MessageService;

import rx.Observable;

public class PushMsgApi {
    private PushMsgApi() {
    }

    public static PushMsgApi newInstance() {
        return new PushMsgApi();
    }

    /**
     * Forwards all four arguments to getPushMsgListV4, filling the two parameters between
     * relativeId and start with fixed zeros.
     */
    public Observable<GetPushMsgListResult> getPushMsgList(
            int serviceType, String relativeId, long start, int num) {
        return MessageService.getService()
                .getPushMsgListV4(serviceType, relativeId, 0, 0L, start, num);
    }
}
