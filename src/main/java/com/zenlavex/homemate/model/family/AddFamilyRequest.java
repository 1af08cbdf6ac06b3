/*
 * Sends an add-family command to the server asynchronously and handles the matching AddFamilyEvent
 * on the main thread. A reply is accepted only when needProcess approves its serial and its
 * command is 173. The handler then stops the request and unregisters from events, so one instance
 * handles one reply. On success the returned family is stamped with the current user and saved
 * locally, and a home view refresh is posted before the subclass and the data listener are told.
 * Transport failures come back through the same path as a built event.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;

import de.greenrobot.event.EventBus;

public abstract class AddFamilyRequest extends BaseRequest {

    /**
     * Builds the command from the user and family name and sends it; the reply arrives through
     * onEventMainThread.
     */
    public void addFamily(String userId, String familyName) {
        CommandRequest command = ServerRequestBuilder.buildAddFamilyRequest(userId, familyName);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AddFamilyEvent event) {
        // The serial defaults to 0 when the event is null, so needProcess still gets a value and
        // the null check that follows rejects the event.
        long serial = 0;
        if (event != null) {
            serial = event.getSerial();
        }
        if (needProcess(serial) && event != null && event.getCmd() == 173) {
            stopRequest(serial);
            unregisterEvent(this);
            // When isUpdateData claims the result, the subclass and listener callbacks are
            // skipped.
            if (isUpdateData(serial, event.getResult())) {
                return;
            }

            if (event != null && event.isSuccess()) {
                // 更新本地库
                Family family = event.getFamily();
                if (family != null) {
                    // The saved family is tied to the signed-in user read from the account store,
                    // not to any user ID in the payload.
                    family.setUserid(UserAccountStore.getCurrentUserId(this.mContext));
                    FamilyDao.getInstance().saveBo(family);
                }
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            }
            onAddFamilyResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String serial, long cmd, int err) {
        // Wraps the error in a command 173 event that keeps the request serial, so the failure
        // reaches onEventMainThread like a server reply.
        EventBus.getDefault().post(new AddFamilyEvent(new BaseEvent(173, cmd, serial, err), null));
    }

    public abstract void onAddFamilyResult(BaseEvent event);
}
