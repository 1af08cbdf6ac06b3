/*
 * Tracks the edits made to one device group's member list on top of a GroupMemberStore.
 * initMembers resets the store and loads the stored members as its list of all members; addItem,
 * removeMember and deleteItems then edit that list, and indexOfMatch treats two members with the
 * same device id as a match. Server outcomes pass straight through applyAddResult,
 * applyGroupResult and applyDeleteResult to the store, while collectMembers and the getters read
 * the store's pending add, modify and delete lists back out.
 */
package com.zenlavex.homemate.model.bind.group;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.bind.scene.SceneBindComparator;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberManager extends SceneBindComparator<GroupMember> {

    private GroupMemberStore store;

    public GroupMemberManager() {
        store = new GroupMemberStore();
    }

    public void initMembers(List<GroupMember> originalMembers) {
        // Clearing first drops the pending and success lists of any earlier edit, because
        // setOriginalMembers only replaces the list of all members.
        clearMembers();
        store.setOriginalMembers(originalMembers);
    }

    /**
     * 收集所有成员
     *
     * @param addList    增加列表
     * @param deleteList 删除列表
     * @return 固定返回1
     */
    public int collectMembers(List<GroupMember> addList, List<GroupMember> deleteList) {
        // The add list receives the store's pending additions, and the delete list receives the
        // modify list followed by the delete list. Both caller lists are appended to, not cleared,
        // and the return value is 1 whatever they hold.
        if (store != null) {
            addList.addAll(store.getAddList());
            deleteList.addAll(store.getModifyList());
            deleteList.addAll(store.getDeleteList());
        }
        return 1;
    }

    /**
     * 获取所有组成员
     *
     * @return 组成员列表
     */
    public List<GroupMember> getMembers() {
        return store.getAllBinds();
    }

    public List<GroupMember> getAddMembers() {
        return store.getAddList();
    }

    /**
     * Returns the store's modify list, not its delete list; getDeleteSuccessMembers is the one
     * that returns the delete list.
     */
    public List<GroupMember> getDeleteMembers() {
        return store.getModifyList();
    }

    public List<GroupMember> getDeleteSuccessMembers() {
        return store.getDeleteList();
    }

    @Override
    public void addItem(GroupMember groupMember) {
        // toggleMember hands over a stored member (one with a member id) when its row is unticked,
        // so it is taken out, as SceneLinkageManager.addItem does.
        removeMatch(groupMember, getMembers());
    }

    @Override
    public void deleteItems(List<GroupMember> groupMembers) {
        // Returning on null or empty means updateItems always gets a non-empty list of candidates
        // from here.
        if (groupMembers == null || groupMembers.isEmpty()) {
            return;
        }
        List<GroupMember> originalMembers = getMembers();
        updateItems(originalMembers, groupMembers);
    }

    @Override
    public void updateItems(List<GroupMember> originalMembers, List<GroupMember> toDeleteGmList) {
        // Candidates are appended to originalMembers, never removed from it. A candidate whose
        // device is found and belongs to one of the current user's local uids, or passes
        // isType38Flag2, is appended even if the list already holds that device; any other
        // candidate is appended only when no existing member shares its device id. With existing
        // members A and B and remote candidates B and C, only C is added.
        if (originalMembers != null && !originalMembers.isEmpty()) {
            List<GroupMember> willDelete = new ArrayList<GroupMember>();
            List<String> userLocalUids = FamilyManager.getCurrentLocalUids();
            for (GroupMember keepMember : toDeleteGmList) {
                Device device = DeviceDao.getInstance().getDeviceById(keepMember.getDeviceId());
                boolean isLocal = false;
                if (device != null) {
                    isLocal = userLocalUids != null && userLocalUids.contains(device.getUid());
                    isLocal = isLocal || DeviceTypeHelper.getInstance().isType38Flag2(device);
                }
                if (isLocal) {
                    willDelete.add(keepMember);
                } else {
                    boolean containState = false;
                    for (GroupMember mSaveMember : originalMembers) {
                        if (mSaveMember.getDeviceId().equals(keepMember.getDeviceId())) {
                            containState = true;
                            break;
                        }
                    }
                    if (!containState) {//该组员不在原列表(新添加)
                        willDelete.add(keepMember);
                    }
                }
            }
            if (!willDelete.isEmpty()) {//要删除的列表不为空
                originalMembers.addAll(willDelete);
            }
        } else if (originalMembers != null) {
            originalMembers.addAll(toDeleteGmList);
        }
    }

    public void applyAddResult(int result, List<GroupMember> successAddList, List<GroupMember> failAddList) {
        store.onAddSuccess(result, successAddList, failAddList);
    }

    public void applyGroupResult(int result, List<GroupMember> successList, List<GroupMember> failList) {
        store.onGroupAddResult(result, successList, failList);
    }

    public void applyDeleteResult(int result, List<GroupMemberDeleteReturn> successDeleteList, List<GroupMemberDeleteReturn> failDeleteList) {
        store.onDeleteResult(result, successDeleteList, failDeleteList);
    }

    private boolean isEmptyId(String groupMemberId) {
        // Only the empty string counts, so a member whose id is null is not treated as empty and
        // keeps its group id in updateGroupId.
        return "".equals(groupMemberId);
    }

    /**
     * 移除组成员
     *
     * @param groupMember 组成员
     */
    public void removeMember(GroupMember groupMember) {
        removeMatch(groupMember, store.getAllBinds());
    }

    public boolean setAddState(boolean addState) {
        return store.hasAddChanges(addState);
    }

    public boolean setDeleteState(boolean deleteState) {
        return store.hasDeleteChanges(deleteState);
    }

    public void clearMembers() {
        store.clearAll();
    }

    /**
     * 重置组成员绑定关系。
     */
    public void resetMembers() {
        Logger2.getCommDebugLogger().logWarn("resetGroupMember()");
        store.resetSceneBind2();
    }

    public int getCount() {
        return store.getBindCount();
    }

    public void updateGroupId(DeviceGroup group) {
        String groupId = group.getGroupId();
        List<GroupMember> allList = store.getAllBinds();
        List<GroupMember> addList = store.getAddList();

        // Members in the full list get the new group id only while their member id is empty, which
        // leaves stored members alone; every pending addition gets it regardless.
        if (isNotEmpty(allList)) {
            for (GroupMember groupMember : allList) {
                if (isEmptyId(groupMember.getGroupMemberId())) {
                    groupMember.setGroupId(groupId);
                }
            }
        }

        if (isNotEmpty(addList)) {
            for (GroupMember groupMember : addList) {
                groupMember.setGroupId(groupId);
            }
        }
    }


    public void restoreMembers(List<GroupMember> originalMembers) {
        diffBinds(store, originalMembers);
    }

    @Override
    protected int indexOfMatch(GroupMember first, List<GroupMember> groupMembers) {
        // Returns the index of the first member with the same device id as first, or -1 if there
        // is none; member ids play no part in the match.
        int scope = groupMembers.size();
        for (int i = 0; i < scope; i++) {
            GroupMember groupMember = groupMembers.get(i);
            if (groupMember.getDeviceId().equals(first.getDeviceId())) {
                TextUtils.isEmpty(first.getGroupMemberId());
                return i;
            }
        }
        return -1;
    }

    public void gatherMembers(List<String> selectedDeviceMembers){
        List<GroupMember> addList = store.getAddList();
        List<GroupMember> modifyList = store.getModifyList();
        List<GroupMember> selectMembers = new ArrayList<GroupMember>();
        if(CollectionUtils.isNotEmpty(addList)){
            selectMembers.addAll(addList);
        }
        if(CollectionUtils.isNotEmpty(modifyList)){
            selectMembers.addAll(modifyList);
        }
    }
}
