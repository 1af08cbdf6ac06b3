/*
 * Deletes a floor on the server and removes it from local storage. A result that AuthErrorHelper
 * counts as an auth error is handled like success and rewritten to 0. deleteFloor records floorId,
 * then builds and sends the command; the reply or a posted failure arrives as a DeleteFloorEvent
 * with command 12. When the final result is 0, a "floor" view event is posted, then onDeleteResult
 * and the optional listener are called.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.ViewEvent;

import de.greenrobot.event.EventBus;

/**
 * 删除楼层。
 */
public abstract class DeleteFloorRequest extends BaseRequest {
    private static final String TAG = "ad";

    private Context context;
    private String floorId;

    public DeleteFloorRequest(Context context) {
        this.context = context;
    }

    public void deleteFloor(String familyId, String floorId) {
        this.floorId = floorId;
        CommandRequest commandRequest = ServerRequestBuilder.buildDeleteFloor(context, familyId, floorId);
        doRequestAsync(context, this, commandRequest);
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    // 收到命令返回
    @SuppressWarnings("unused")
    public final void onEventMainThread(DeleteFloorEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 12) {
            unregisterEvent(this);
            boolean isUpdate = isUpdateData(reSerial, event.getResult());
            if (isUpdate) {
                return;
            }

            stopRequest(reSerial);
            int result = event.getResult();
            // floorId stays empty for any other result, so onDeleteResult receives "" on failure.
            String floorId = "";
            if (result == 0) {
                floorId = event.getFloorId();
                FloorDao.getInstance().deleteFloor(floorId);
            } else if (AuthErrorHelper.isAuthError(result)) {
                // On an auth error the reply's floor id is not used; the id stored by deleteFloor
                // is used instead.
                floorId = this.floorId;
                FloorDao.getInstance().deleteFloor(floorId);
                result = 0;
            }

            // This covers both the success case and the auth-error case, since result is 0 in
            // both.
            if (result == 0) {
                ViewEvent.postViewEvent("floor");
            }
            onDeleteResult(reSerial, result, floorId);
            // The listener gets the unmodified event, so in the auth-error case it still sees the
            // original nonzero result while onDeleteResult gets 0.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().logError("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int state) {
        // The failure event carries a null floorId.
        EventBus.getDefault().post(new DeleteFloorEvent(12, serial, state, null));
    }

    public abstract void onDeleteResult(long serial, int result, String floorId);
}
