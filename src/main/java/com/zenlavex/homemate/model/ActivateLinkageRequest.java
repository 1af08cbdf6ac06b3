/*
 * Sends a command that pauses or resumes a linkage. When the reply for the same serial arrives on
 * the main thread, it writes the pause flag into the local linkage record, then hands the result
 * to the subclass and to any listener. setLinkagePause keeps the uid, data and flag in fields so
 * the event handler, which runs later, can use them, so an instance follows one pending change at
 * a time. Failures in the async send are turned into an ActivateLinkageEvent with command 167, so
 * they take the same path as a server reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.ActivateLinkageEvent;

import de.greenrobot.event.EventBus;

/**
 * 激活/暂停联动.
 */
public abstract class ActivateLinkageRequest extends BaseRequest {

    private static final String TAG = ActivateLinkageRequest.class.getSimpleName();
    private LinkageDao linkageStore;
    /**
     * Flag passed to setLinkagePause and copied into the stored linkage on success; a second call
     * on the same instance overwrites it before an earlier reply is handled.
     */
    private int isPause;
    private String uid;
    private Context context;
    private String linkageData;

    public ActivateLinkageRequest( Context context) {
        this.context = context;
        linkageStore = new LinkageDao();
    }

    /**
     * 激活/暂停联动
     *
     * @param uid 用户id
     * @param linkageId 联动id
     * @param linkageData 联动数据
     * @param isPause 是否暂停联动
     */
    public void setLinkagePause(String uid, String linkageId,String linkageData, int isPause) {
        this.uid = uid;
        this.linkageData = linkageData;
        this.isPause = isPause;
        CommandRequest commandRequest = ServerRequestBuilder.buildActivateLinkage(context, uid, linkageId,linkageData, isPause);
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(ActivateLinkageEvent event) {
        long serial = event.getSerial();
        // Only replies whose serial this request accepts and whose command is 167 are handled;
        // anything else is just logged together with the serials being tracked.
        if (needProcess(serial) && event.getCmd() == 167) {
            // When isUpdateData returns true the handler returns here, so neither stopRequest nor
            // the result callback runs for this event.
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                String linkageId = event.getLinkageId();
                // The linkage id comes from the event, not from the setLinkagePause argument; if
                // there is no local record the save is skipped but the result is still reported.
                Linkage linkage = linkageStore.findById(linkageId);
                if (linkage != null) {
                    linkage.setIsPause(isPause);
                    linkageStore.saveLinkage(linkage);
                }
            }
            onActivateLinkageResult(event.getUid(), serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void cancel(){
        unregisterEvent(this);
        stopRequest();
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The empty linkage id means the success branch finds no record to update, and the error
        // code becomes the event result.
        EventBus.getDefault().post(new ActivateLinkageEvent(167, serial, errorCode, uid, "", 0));
    }

    /**
     * 激活/暂停联动返回回调
     *
     * @param uid 用户id
     * @param serial 请求的流水号
     * @param result 命令执行结果,result = 0请求成功
     */
    public abstract void onActivateLinkageResult(String uid, long serial, int result);
}
