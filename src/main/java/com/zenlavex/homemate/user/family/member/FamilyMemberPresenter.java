/*
 * Feeds the member list to the view from two sources: the local member table on loadFamilyMembers,
 * and a server query on queryFamilyMembers. A successful query replaces the table's rows for the
 * family before the list is shown. Both paths go through updateMembers, which reorders the list
 * around the signed-in user and keeps the last non-null list.
 */
package com.zenlavex.homemate.user.family.member;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyUserQuery;
import com.zenlavex.homemate.prefs.UserAccountStore;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberPresenter implements FamilyMemberContract.Presenter {
    private FamilyMemberContract.View2 view;
    private FamilyUserQuery familyModel;
    private List<FamilyMember> members = new ArrayList<>();
    private String familyId = null;
    private DoorUserBind doorUser;
    private String currentUserId;

    public FamilyMemberPresenter(FamilyMemberContract.View2 view, String familyId, DoorUserBind doorUser) {
        this.view = view;
        this.familyId = familyId;
        this.doorUser = doorUser;
        currentUserId = UserAccountStore.getCurrentUserId(ViHomeApplication.getContext());
    }

    @Override
    public void loadFamilyMembers(String familyId) {
        updateMembers(FamilyMemberDao.getInstance().listByFamilyId(familyId));
    }


    /**
     * The first member whose userId equals the signed-in user is removed, and it is put back at
     * index 0 only when doorUser is set. For example, [A, me, B] becomes [me, A, B] in picker mode
     * and [A, B] otherwise. The passed list itself is changed.
     */
    public void updateMembers(List<FamilyMember> request)
    {
        if (request != null && request.size() > 0)
        {
            FamilyMember currentAdminMember = null;
            for (int i = 0; i < request.size(); i++)
            {
                FamilyMember item = request.get(i);
                if (item != null && currentUserId.equals(item.getUserId()))
                {
                    //说明找到了与当前管理员相同的id
                    currentAdminMember = item;
                    request.remove(item);
                    break;
                }
            }
            //此处只有在doorUser不是空的时候才能对request添加
            if (doorUser != null && currentAdminMember != null)
            {
                request.add(0, currentAdminMember);
            }
        }
        // A null list keeps the previous members and the view is redrawn with them, while an empty
        // list replaces them.
        if (request != null)
        {
            members = request;
        }
        if (view != null)
        {
            view.showMembers(members);
        }
    }

    @Override
    public void registerListener() {
        familyModel = new FamilyUserQuery() {
            @Override
            public void onFamilyUsersResult(BaseEvent baseEvent) {
                // Failed or null events are ignored, leaving the shown list as it was.
                if (baseEvent != null && baseEvent.isSuccess()) {
                    QueryFamilyUsersEvent queryFamilyUsersEvent = (QueryFamilyUsersEvent) baseEvent;
                    List<FamilyMember> request = queryFamilyUsersEvent.getFamilyUsersList();
                    // The table is rewritten before updateMembers runs, so the stored copy keeps
                    // the signed-in user even when updateMembers drops that member from the shown
                    // list.
                    FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
                    FamilyMemberDao.getInstance().insertAll(request);
                    updateMembers(request);//request就算是空值也会更新界面
                }
            }
        };
    }

    @Override
    public void queryFamilyMembers(String familyId) {
        // The query model is created on first use, so the first onResume sets it up.
        if (familyModel == null) {
            registerListener();
        }
        familyModel.queryFamilyUsers(currentUserId, familyId);
    }

    @Override
    public void unregisterListener() {
        BaseRequest.stopRequests(familyModel);
    }
}
