// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the alarm message service. No Danale cloud is reachable here: it answers with PlatformApiError.
package com.danale.sdk.platform.service;

import android.graphics.Bitmap;
import com.danale.sdk.platform.entity.v3.PushMsg;
import com.danale.sdk.platform.result.message.v4.GetPushMsgListResult;
import com.danale.sdk.throwable.PlatformApiError;
import rx.Observable;

public class MessageService {
    private static final MessageService INSTANCE = new MessageService();

    public static MessageService getService() {
        return INSTANCE;
    }

    public Observable<GetPushMsgListResult> getPushMsgListV4(int serviceType, String relativeId, int msgType,
                                                            long lastMsgTime, long start, int num) {
        return Observable.error(PlatformApiError.notSignedIn());
    }

    public Observable<Bitmap> getPushMsgThumbnail(PushMsg pushMsg) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
