// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): the alarm message service. It answers the alarm messages of DanaleCloudStandIn's cameras; for any other camera, and for thumbnails, it answers with PlatformApiError.
package com.danale.sdk.platform.service;

import android.graphics.Bitmap;
import com.danale.DanaleCloudStandIn;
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
        if (DanaleCloudStandIn.getCamera(relativeId) == null) {
            return Observable.error(PlatformApiError.notSignedIn());
        }
        GetPushMsgListResult result = new GetPushMsgListResult();
        result.getMsgs().addAll(DanaleCloudStandIn.getAlarms(relativeId, start, num));
        return Observable.just(result);
    }

    public Observable<Bitmap> getPushMsgThumbnail(PushMsg pushMsg) {
        return Observable.error(PlatformApiError.notSignedIn());
    }
}
