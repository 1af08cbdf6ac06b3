/*
 * Sends a change to a user's device authorities, built by ServerRequestBuilder from a list of
 * entries, and handles the command 237 reply. A matching reply stops tracking its serial, then
 * goes to the subclass's handleResult and then to the optional listener. Request failures are
 * posted as a 237 event so they take the same path.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.authority.AuthorityInfo;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 设置设备权限
 */
public abstract class ModifyAuthorityDeviceModel extends BaseRequest {

    /**
     * 修改权限
     *
     * @param userId
     * @param familyId
     * @param authorityInfoList
     */
    public void modifyAuthorityDevices(String userId, String familyId, List<AuthorityInfo> authorityInfoList) {
        CommandRequest commandRequest = ServerRequestBuilder.modifyAuthorityDevice(userId, familyId, authorityInfoList);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(ModifyAuthroityDeviceEvent event) {
        long serial = event.getSerial();
        // Only command 237 replies to tracked serials are handled; isUpdateData can end handling
        // before handleResult runs.
        if (needProcess(serial) && event.getCmd() == 237) {
            stopRequest(serial);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            handleResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        }
    }

    /**
     * Stops pending requests and unsubscribes, so later replies are ignored.
     */
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    public abstract void handleResult(BaseEvent event);

    @Override
    protected void onAsyncException(String serialKey, long serial, int errorType) {
        // Reposts the failure as a 237 event so it is handled like a reply.
        EventBus.getDefault().post(
                new ModifyAuthroityDeviceEvent(237,
                        serial, errorType));
    }
}
