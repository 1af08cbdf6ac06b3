/*
 * Sends an update of a family member and handles the command 207 reply. updateMember keeps userId
 * and familyId in fields because the reply handler needs them to update the local member record. A
 * matching reply stops tracking its serial and unsubscribes from the bus, then on success updates
 * the stored nickname before handleResult and the optional listener run. Request failures are
 * posted as a 207 event down the same path.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 修改家庭成员信息 Model
 */
public abstract class FamilyMemberModel extends BaseRequest {

    /**
     * Set by updateMember and read when the reply arrives; a second call before that reply
     * overwrites them.
     */
    private String familyId;
    private String userId;

    /**
     * 修改家庭成员
     *
     * @param userId   用户Id
     * @param familyId 家庭Id
     */
    public void updateMember(String userId, String familyId) {
        this.userId = userId;
        this.familyId = familyId;
        CommandRequest commandRequest = ServerRequestBuilder.modifyFamilyMember(userId, familyId);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(ModifyFamilyMemberEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 207) {
            stopRequest(serial);
            // Unsubscribes on the first matching reply, so the model must register again before
            // another request's reply can be received.
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            if (event.isSuccess()) {
                // Only a successful reply touches local data.
                FamilyMemberDao.getInstance().updateNickname(userId, familyId);
            }
            handleResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }

        }
    }

    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    public abstract void handleResult(BaseEvent event);

    @Override
    protected void onAsyncException(String serialKey, long serial, int errorType) {
        // Unlike the sibling models, this failure event also carries serialKey.
        BaseEvent baseEvent = new BaseEvent(207, serial, serialKey, errorType);
        EventBus.getDefault().post(
                new ModifyFamilyMemberEvent(baseEvent, null));
    }
}
