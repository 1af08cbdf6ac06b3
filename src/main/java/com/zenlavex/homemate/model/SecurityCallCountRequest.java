/*
 * Asks the server how many security calls remain for a user and caches the answer locally. A reply
 * for command 132 on a pending serial stops the request. On result 0, the single SecLeftCallCount
 * from the event is wrapped in a list and saved, then the subclass gets the left count. Any other
 * result skips both the save and onSecurityCallCountResult and reaches only eventDataListener.
 * Send failures post an event with command 132 and no count.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取剩余通话次数
 */

public class SecurityCallCountRequest extends BaseRequest {

    private static final String TAG = SecurityCallCountRequest.class.getSimpleName();
    private Context context;
    public SecurityCallCountRequest(Context context){
        this.context = context;
    }

    /**
     * 发送获取剩余通话次数的请求
     * @param uid 用户id
     */
    public void requestSecurityCallCount(String uid) {
        CommandRequest commandRequest = ServerRequestBuilder.buildSecurityCallCount(context,uid);
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(GetSecurityCallCountEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 132) {
            // No unregisterEvent call here, so the instance stays registered after the reply.
            stopRequest(serial);
            int result = event.getResult();
            // The count is read only on result 0; failure events from onAsyncException carry a
            // null SecLeftCallCount, so the nonzero path must not touch it.
            if (result == 0) {
                SecLeftCallCount secLeftCallCount = event.getSecLeftCallCount();
                List<SecLeftCallCount> list = new ArrayList<>();
                list.add(secLeftCallCount);
                SecLeftCallCountDao secLeftCallCountDao = new SecLeftCallCountDao();
                secLeftCallCountDao.saveAll(list, new String[0]);
                onSecurityCallCountResult(serial, result, event
                        .getSecLeftCallCount().getLeftCount());
            }
            //回调数据
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial,
                                          int result) {
        // The error code fills the result slot, sending the event down the non-success path of the
        // handler.
        EventBus.getDefault().post(new GetSecurityCallCountEvent(132, serial, result, null));
    }


    /**
     * 结果回调方法
     * @param serial 请求的流水号
     * @param result 命令执行结果,result = 0请求成功
     * @param LeftCount 返回剩余通话次数
     */
    public void onSecurityCallCountResult(long serial, int result, int LeftCount) {
    }


}
