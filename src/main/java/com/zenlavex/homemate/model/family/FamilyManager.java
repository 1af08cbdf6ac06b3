package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理家庭成员的查询，并把结果分发给所有监听者。
 *
 */
public class FamilyManager {

    private static FamilyManager instance;
    private List<FamilyMembersListener> listeners;
    /**
     * The one shared query whose result is fanned out to every registered listener.
     */
    private FamilyUserQuery requestCallback = new FamilyUserQuery() {
        @Override
        public void onFamilyMembersResult(List<FamilyMember> memberList, int result) {
            // The query callback gives (list, result), while listeners take (result, list), so the
            // order is swapped here.
            if (CollectionUtils.isNotEmpty(listeners)) {
                for (FamilyMembersListener requestListener : new ArrayList<>(listeners)) {
                    if (requestListener != null) {
                        requestListener.onFamilyMembersResult(result, memberList);
                    }
                }
            }
        }
    };

    private FamilyManager() {
        listeners = new ArrayList<>();
    }

    /**
     * Created on the first call and never cleared in this class.
     */
    public static FamilyManager getInstance() {
        if (instance == null) {
            instance = new FamilyManager();
        }
        return instance;
    }

    public void requestFamilyMembers(String userId, String familyId) {
        // Each call starts a query through the shared callback. The result reaches every listener
        // registered at that moment.
        requestCallback.queryFamilyUsers(userId, familyId);
    }

    public void addListener(FamilyMembersListener listener) {
        // Null is ignored. A listener added twice is notified twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(FamilyMembersListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        // Drops all listeners and stops any query still running on the shared callback.
        listeners.clear();
        BaseRequest.stopRequests(requestCallback);
    }

    public interface FamilyMembersListener {
        void onFamilyMembersResult(int result, List<FamilyMember> familyMemberList);
    }

}
