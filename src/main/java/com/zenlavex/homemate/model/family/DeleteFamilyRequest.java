/*
 * Sends a delete-family command and, on a successful matching reply, removes the family from the
 * local store and asks the home view to refresh. The family ID is remembered when the request is
 * sent because the reply handler needs it for the local delete. A command 175 reply is handled
 * once: the request stops and the instance unregisters from events before the callbacks run.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class DeleteFamilyRequest extends BaseRequest {

    /**
     * Holds the ID from the latest deleteFamily call; a second call before the reply overwrites
     * it.
     */
    public String familyId;

    public void deleteFamily(String userId, String familyId) {
        CommandRequest command = ServerRequestBuilder.buildDeleteFamilyRequest(userId, familyId);
        // Stored before sending so the success path deletes the right local row.
        this.familyId = familyId;
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(DeleteFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 175) {
            stopRequest(serial);
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            if (event.isSuccess()) {
                // 更新本地库
                FamilyDao.getInstance().deleteById(familyId);
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            }
            onDeleteFamilyResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * Stops the request and unregisters, so a later reply event is no longer received by this
     * instance.
     */
    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String serial, long cmd, int err) {
        // Fails through the normal path with a command 175 event that keeps the request serial.
        EventBus.getDefault().post(new DeleteFamilyEvent(new BaseEvent(175, cmd, serial, err)));
    }

    public abstract void onDeleteFamilyResult(BaseEvent event);
}
