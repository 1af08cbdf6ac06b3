/*
 * Holds the state of one group-member edit on top of SceneBindDiff. allBinds is the member list
 * being edited, addList, modifyList and deleteList hold the changes still waiting for the server,
 * and each of them has a success list of what the server confirmed. The three result methods move
 * confirmed members from pending to success and copy failure status codes onto pending members
 * with the same device id. When result is 1 with no success and no failure entries, they set
 * status 1 on every pending member of that kind. getBindCount sums the success lists and
 * getBindState sums the pending ones.
 */
package com.zenlavex.homemate.model.bind.group;

import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.bind.scene.SceneBindDiff;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberStore extends SceneBindDiff<GroupMember> {


    @Override
    public int countBinds(List<GroupMember> originalBinds, boolean includeRemoved) {
        int count = 0;
        if (CollectionUtils.isEmpty(originalBinds)) {
            return 0;
        }

        return count;
    }


    @Override
    public int getBindCount() {
        int bindingCount = addSuccessList.size() + modifySuccessList.size() + deleteSuccessList.size();
        return bindingCount;
    }

    @Override
    public int getBindState() {
        return addList.size() + modifyList.size() + deleteList.size();
    }

    public void clearAll() {
        // The six pending and success lists are emptied but allBinds is left alone, which is why
        // initMembers refills it separately through setOriginalMembers.
        Logger2.getCommDebugLogger().logWarn("reset()");
        addList.clear();
        addSuccessList.clear();
        modifyList.clear();
        modifySuccessList.clear();
        deleteList.clear();
        deleteSuccessList.clear();
    }

    public void setOriginalMembers(List<GroupMember> originalMembers) {
        // Replaces the contents of allBinds with the given members; null or empty leaves it empty.
        allBinds.clear();
        if (!CollectionUtils.isEmpty(originalMembers)) {
            allBinds.addAll(originalMembers);
        }
    }

    public void onAddSuccess(int result, List<GroupMember> successAddList, List<GroupMember> failAddList) {
        if (successAddList != null && !successAddList.isEmpty()) {
            if (!CollectionUtils.isEmpty(addList)) {
                // Every pending addition has its member id reset to the empty string before the
                // confirmed ones are removed.
                for (GroupMember groupMember : addList) {
                    groupMember.setGroupMemberId("");
                }
            }
            // Worked case: with pending A and B, success A, and failure B carrying status s, B
            // stays pending with status s and A moves to addSuccessList. The caller's
            // successAddList is edited in place to drop members already in addSuccessList, so
            // nothing is recorded twice.
            addList.removeAll(successAddList);
            updateStatus(addList, failAddList);
            if (!addSuccessList.isEmpty()) {
                successAddList.removeAll(addSuccessList);
            }
            addSuccessList.addAll(successAddList);
            Logger2.getCommDebugLogger().logDebug("addGroupMemberSuccess()-successBindList:" + successAddList + ",\nmAddGroupMembers:" + addList);
        } else if (result == 1 && CollectionUtils.isEmpty(failAddList)) {
            setLocalStatus(addList, result);
        } else {
            updateStatus(addList, failAddList);
        }
    }

    public void onGroupAddResult(int result, List<GroupMember> successAddList, List<GroupMember> failAddList) {
        if (successAddList != null && !successAddList.isEmpty()) {
            modifyList.removeAll(successAddList);
            updateStatus(modifyList, failAddList);
            if (!modifySuccessList.isEmpty()) {
                successAddList.removeAll(modifySuccessList);
            }
            modifySuccessList.addAll(successAddList);
        } else if (result == 1 && CollectionUtils.isEmpty(failAddList)) {
            setLocalStatus(modifyList, result);
        } else {
            updateStatus(modifyList, failAddList);
        }
    }


    public void onDeleteResult(int result, List<GroupMemberDeleteReturn> successDeleteList, List<GroupMemberDeleteReturn> failDeleteList) {
        // Failure returns are mapped to pending deletions before any branch runs, so each branch
        // can copy their statuses.
        List<GroupMember> failGroupMemberAddList =   findDeletedMembers(failDeleteList);

        if (successDeleteList != null && !successDeleteList.isEmpty()) {
            List<GroupMember> successGroupMemberAddList = findDeletedMembers(successDeleteList);
            deleteList.removeAll(successGroupMemberAddList);
            updateStatus(deleteList, failGroupMemberAddList);
            if (!deleteSuccessList.isEmpty()) {
                successGroupMemberAddList.removeAll(deleteSuccessList);
            }
            deleteSuccessList.addAll(successGroupMemberAddList);
        } else if (result == 1 && CollectionUtils.isEmpty(failDeleteList)) {
            setLocalStatus(deleteList, result);
        } else {
            updateStatus(deleteList, failGroupMemberAddList);
        }
    }


    /**
     * Each source member takes the status of the first target with the same device id; members
     * without a match keep their status, and an empty list on either side changes nothing.
     */
    private void updateStatus(List<GroupMember> sourceList, List<GroupMember> targetList) {
        if (CollectionUtils.isEmpty(sourceList) || CollectionUtils.isEmpty(targetList)) {
            return;
        }
        for (GroupMember source : sourceList) {
            for (GroupMember target : targetList) {
                if (StringUtil.isSameId(source.getDeviceId(), target.getDeviceId())) {
                    Logger2.getStatusLogger().logInfo("设置失败状态码：" + target.getStatus());
                    source.setStatus(target.getStatus());
                    break;
                }
            }
        }
    }

    private void setLocalStatus(List<GroupMember> dataList, int status) {
        if (!CollectionUtils.isEmpty(dataList)) {
            for (GroupMember member : dataList) {
                Logger2.getStatusLogger().logInfo("本地未收到服务器消息，手动设置的状态：" + status);
                member.setStatus(status);
            }
        }
    }


    /**
     * Delete returns carry member ids rather than members, so each one is matched to a pending
     * deletion by member id, ignoring case; returns with no match are dropped.
     */
    private List<GroupMember> findDeletedMembers(List<GroupMemberDeleteReturn> deleteResultList) {
        List<GroupMember> list = new ArrayList<GroupMember>();
        if (CollectionUtils.isNotEmpty(deleteResultList)) {
            for (GroupMemberDeleteReturn gmdr : deleteResultList) {
                for (GroupMember member : deleteList) {
                    if (member.getGroupMemberId().equalsIgnoreCase(gmdr.getGroupMemberId())) {
                        list.add(member);
                        break;
                    }
                }
            }
        }
        return list;
    }

    public List<GroupMember> getRemovedMembers() {
        return lastModifyList;
    }

    @Override
    protected boolean containsBind(GroupMember searchValue, List<GroupMember> bindList) {
        return false;
    }
}
