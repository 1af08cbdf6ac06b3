/*
 * Sends a request for a user to leave a family. Once the server confirms, it removes that family
 * from the local store and refreshes the home view. leaveFamily records the family id on the
 * instance before sending, because the handler deletes by that stored id rather than by a value
 * taken from the event.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.LeaveFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 离开家庭相关model.
 */
public abstract class LeaveFamilyModel extends BaseRequest {
    private String familyId;

    /**
     * 离开家庭
     *
     * @param userId 发起请求的用户的编号
     * @param familyId 家庭id
     */
    public void leaveFamily(String userId, String familyId) {
        CommandRequest commandRequest = ServerRequestBuilder.buildLeaveFamily(userId, familyId);
        // The handler reads this field, so each call replaces the family that a later successful
        // reply will delete.
        this.familyId = familyId;
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(LeaveFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && (event.getCmd() == 203)) {
            stopRequest(serial);
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            // The local delete and the refresh happen only on success and before handleResult, so
            // the subclass sees the store already updated.
            if (event.isSuccess()) {
                //从本地库删除该家庭
                FamilyDao.getInstance().deleteById(familyId);
                //刷新主页面
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            }
            handleResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 停止请求并取消监听
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }


    public abstract void handleResult(BaseEvent baseEvent);

    @Override
    protected void onAsyncException(String cmd, long serial, int result) {
        EventBus.getDefault().post(new LeaveFamilyEvent(new BaseEvent(203, serial, cmd, result)));
    }

}
