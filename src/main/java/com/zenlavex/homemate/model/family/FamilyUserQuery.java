/*
 * Fetches a family's member list from the server with command 179 and mirrors it into
 * FamilyMemberDao. The handler accepts only a reply whose serial needProcess approves, stops that
 * request and unregisters. On success it then deletes the stored members of the family given to
 * queryFamilyUsers before inserting the returned ones. Both result hooks and the data listener
 * receive the reply whether it succeeded or not.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 查询家庭用户列表
 */
public abstract class FamilyUserQuery extends BaseRequest {
    private String userId;
    private String familyId;

    public void queryFamilyUsers(String userId, String familyId) {
        this.userId = userId;
        // Kept for the reply handler, which clears local members by this family ID.
        this.familyId = familyId;

        CommandRequest commandRequest = ServerRequestBuilder.buildFamilyUsersRequest(userId, familyId);
        doRequestAsync(mContext, this, commandRequest);
    }

    public final void onEventMainThread(QueryFamilyUsersEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 179) {
            stopRequest(serial);
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }

            List<FamilyMember> familyMembers = event.getFamilyUsersList();
            if (event.isSuccess()) {
                // Deleting before inserting removes members that are no longer in the family from
                // the local store.
                FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
                FamilyMemberDao.getInstance().insertAll(familyMembers);
            }

            // The member list is passed even on failure; the result code tells the subclass which
            // case it is.
            onFamilyMembersResult(familyMembers, event.getResult());
            onFamilyUsersResult(event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 查询失败
     */
    @Override
    protected void onAsyncException(String serial, long cmd, int err) {
        // Turns a transport error into a command 179 event for the same handler.
        EventBus.getDefault().post(new QueryFamilyUsersEvent(new BaseEvent(179, cmd, err)));
    }

    public void onFamilyUsersResult(BaseEvent event) {

    }

    public void onFamilyMembersResult(List<FamilyMember> familyMembers, int resultCode) {

    }

}
