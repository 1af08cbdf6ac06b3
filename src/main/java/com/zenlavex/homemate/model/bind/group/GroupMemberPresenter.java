/*
 * Drives member editing for one device group by pairing a GroupMemberManager with the request and
 * timeout logic of GroupBindTask. The constructor loads the stored members from GroupMemberDao
 * when a group is given. Edit methods change the manager's member list and hand the result to
 * onMembersChanged, and bindAddMembers or bindSetMembers sends the manager's pending lists through
 * bind2. Each result callback records its code in realResult, passes the success and failure lists
 * to the manager and calls onFinish3, which reports onBindResult with the collected lists before
 * the base class cancels timeouts and requests.
 */
package com.zenlavex.homemate.model.bind.group;

import android.content.Context;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.GroupMemberDeviceIdComparator;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description 组成员绑定辅助类。
 */
public abstract class GroupMemberPresenter extends GroupBindTask {

    private GroupMemberManager memberManager;//组成员管理
    private DeviceGroup group;//组
    private GroupMemberDao groupDao;//数据库操作类
    private Context context2;

    public GroupMemberPresenter(Context context, DeviceGroup group) {
        super(context);
        this.context2 = context;
        this.group = group;

        memberManager = new GroupMemberManager();
        groupDao = GroupMemberDao.getInstance();

        if (group != null) {
            loadMembers();
        }
    }

    /**
     * Code of the latest add or set result, -1 until one arrives; onFinish3 reports whatever is
     * held here.
     */
    private int realResult = -1;

    public void setGroup(DeviceGroup group) {
        this.group = group;
        // Members not yet saved, and all pending additions, take the id of the new group object.
        memberManager.updateGroupId(group);
    }

    /**
     * 只添加组成员
     */
    public void bindAddMembers() {
        // bind2 receives the delete list too, but with isConfigPanel true it sends only the
        // additions.
        bind2(group, memberManager.getAddMembers(),
                memberManager.getDeleteSuccessMembers(), true);
    }

    /**
     * 添加和删除组成员
     */
    public void bindSetMembers() {
        bind2(group, memberManager.getAddMembers(),
                memberManager.getDeleteSuccessMembers(), false);
    }

    @Override
    public void onAddResult(int result, AddGroupEvent event) {
        realResult = result;
        List<GroupMember> addSuccessList = event != null ? event.getGroupMemberAddSuccessList() : null;
        List<GroupMember> addFailList = event != null ? event.getGroupMemberAddFailList() : null;
        Logger2.getPresenterLogger().logInfo("--GroupMemberPersenter onAddGroupMember--result = " + result + "," + addFailList);
        // Codes 0 and 71 count as success only when the success list has members, and only then is
        // the event's group adopted.
        if ((result == 0 || result == 71) && !CollectionUtils.isEmpty(addSuccessList)) {
            memberManager.applyAddResult(result, addSuccessList, addFailList);
            group = event.getGroup();
        }
        // A missing event also takes this branch: a timeout arrives as result 10322 with a null
        // event, both lists are null, and the manager is told result 1 with no lists.
        if (result == 1 || (addSuccessList == null && addFailList == null)) {
            memberManager.applyAddResult(1, addSuccessList, addFailList);
        }

        // On a timeout the base callback calls onFinish3 again after this hook returns, so
        // onBindResult runs twice for that timeout.
        onFinish3();
    }

    @Override
    public void onSetResult(int result, SetGroupEvent event) {
        realResult = result;
        List<GroupMember> addSuccessList = event != null ? event.getGroupMemberAddSuccessList() : null;
        List<GroupMember> addFailList = event != null ? event.getGroupMemberAddFailList() : null;
        List<GroupMemberDeleteReturn> deleteSuccessList = event != null ? event.getGroupMemberDeleteSuccessList() : null;
        List<GroupMemberDeleteReturn> deleteFailList = event != null ? event.getGroupMemberDeleteFailList() : null;
        Logger2.getPresenterLogger().logInfo("--GroupMemberPersenter onAddGroupMember--result = " + result + "," + addFailList);
        if ((result == 0 || result == 71) && (!CollectionUtils.isEmpty(addSuccessList) || CollectionUtils.isNotEmpty(addFailList))) {
            memberManager.applyAddResult(result, addSuccessList, addFailList);
            memberManager.applyDeleteResult(result, deleteSuccessList, deleteFailList);
            group = event.getGroup();
        }
        if (result == 1 || (addSuccessList == null && addFailList == null)) {
            memberManager.applyAddResult(1, addSuccessList, addFailList);
        }

        // Deletions follow the same fallback: result 1, or no delete lists at all, reports result
        // 1 to the manager for the pending deletions.
        if (result == 1 || (deleteSuccessList == null && deleteFailList == null)) {
            memberManager.applyDeleteResult(1, deleteSuccessList, deleteFailList);
        }

        onFinish3();
    }

    public void setMembers(List<GroupMember> groupMembers) {
        memberManager.deleteItems(groupMembers);
        refreshMembers(memberManager.getMembers());
    }

    /**
     * 切换成员
     *
     * @param groupMember 组成员
     */
    public void toggleMember(GroupMember groupMember) {
        // A member id that isValidId accepts goes to removeMember, and any other member goes to
        // addItem; the manager's addItem also removes the matching member, so either branch takes
        // the device out of the list before the refresh.
        if (isValidId(groupMember.getGroupMemberId())) {
            memberManager.removeMember(groupMember);
            refreshMembers(memberManager.getMembers());
        } else {
            memberManager.addItem(groupMember);
            refreshMembers(memberManager.getMembers());
        }
    }

    public ArrayList<String> getDeviceIds() {
        // Each member's device id is mapped to its related device id and collected in a HashSet,
        // so duplicates collapse and order is not kept; with no members the result is null, not an
        // empty list.
        ArrayList<String> keys = null;
        Set<String> deviceIdSet = new HashSet<String>();
        List<GroupMember> groupMembers = memberManager.getMembers();
        if (groupMembers != null && !groupMembers.isEmpty()) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            for (GroupMember groupMember : groupMembers) {
                String deviceId = groupMember.getDeviceId();
                String mainDeviceId = deviceDao.getRelatedDeviceId(deviceId);
                deviceIdSet.add(mainDeviceId);
            }
            keys = new ArrayList<String>(deviceIdSet);
        }
        return keys;
    }

    public boolean saveMembers() {
        StringBuffer address = new StringBuffer();
        List<GroupMember> mSortMembers = memberManager.getMembers();
        GroupMemberDeviceIdComparator comparator = new GroupMemberDeviceIdComparator();
        // Sorting by device id makes the string independent of member order: members on devices d2
        // and d1 give 'd1','d2' with count 2, which the DAO compares against other groups of the
        // current family; a group without an id is passed as the empty string.
        Collections.sort(mSortMembers, comparator);
        int count = mSortMembers.size();
        for (int i = 0; i < count; i++) {
            GroupMember member = mSortMembers.get(i);
            if (member != null) {
                if (i == count - 1) {
                    address.append("'" + member.getDeviceId() + "'");
                } else {
                    address.append("'" + member.getDeviceId() + "',");
                }
            }
        }
        String deviceId = address.toString();
        return DeviceGroupDao.getInstance().hasSameDeviceGroup(FamilyCache.getCurrentFamilyId(),group.getGroupId() == null?"":group.getGroupId(), deviceId, count);
    }

    public boolean setAddState(boolean addState) {
        return memberManager.setAddState(addState);
    }

    public boolean setDeleteState(boolean deleteState) {
        return memberManager.setDeleteState(deleteState);
    }

    public boolean isValidId(String id) {
        return StringUtil.isValid(id);
    }

    /**
     * bind完成回调
     */
    @Override
    protected void onFinish3() {
        Logger2.getPresenterLogger().logInfo("--GroupMemberPersenter -- onFinish()--realResult:" + realResult);
        dispatchBindResult(realResult);
        super.onFinish3();
    }

    /**
     * 加载组成员
     */
    public void loadMembers() {
        // The constructor only calls this with a group set; a later call without one throws.
        if (group == null) {
            throw new NullPointerException("Please set scene.");
        }
        List<GroupMember> list = groupDao.getMembersByGroup(group.getGroupId());
        memberManager.initMembers(list);
        refreshMembers(list);
    }

    /**
     * 重置组成员
     */
    public void resetMembers() {
        Logger2.getCommDebugLogger().logWarn("resetGroupMember()");
        memberManager.resetMembers();
    }

    /**
     * 重置所有资源
     */
    public void reset2() {
        Logger2.getCommDebugLogger().logWarn("reset()");
        memberManager.clearMembers();
    }

    /**
     * Cancelling stops requests and timeouts and clears the pending lists without calling
     * onBindResult.
     */
    public void cancel() {
        cancel5();
        reset2();
    }

    /**
     * 刷新群组成员列表
     *
     * @param members 成员列表
     */
    private void refreshMembers(List<GroupMember> members) {
        onMembersChanged(members);
    }

    /**
     * 收集成员并回调绑定结果
     */
    private void dispatchBindResult(int what) {
        ArrayList<GroupMember> addList = new ArrayList<GroupMember>();
        ArrayList<GroupMember> deleteList = new ArrayList<GroupMember>();
        // The lists are copied before reset2 runs, because a result of 0 clears the manager and
        // the listener would otherwise receive empty lists.
        memberManager.collectMembers(addList, deleteList);
        if (what == 0) {
            reset2();
        }
        // 删除本地的组及其成员
        if (what == 26) {
            // Code 26 removes the group and its members from both DAOs before the listener is
            // told.
            DeviceGroupDao.getInstance().deleteByGroupId(group.getGroupId());
            GroupMemberDao.getInstance().deleteByGroupId(group.getGroupId());
        }
        onBindResult(what, group, addList, deleteList);
    }

    protected abstract void onBindResult(int result, DeviceGroup group,
                                         List<GroupMember> addGroupMembers, List<GroupMember> deleteGroupMembers);

    public void reloadMembers() {
        Logger2.getStatusLogger().logDebugHeader();
        List<GroupMember> members = null;
        // Without a group or a DAO, the manager receives null as the reloaded member list.
        if (group != null && groupDao != null) {
            members = groupDao.getMembersByGroup(group.getGroupId());
        }
        memberManager.restoreMembers(members);
    }

    public List<GroupMember> getMembers() {
        return memberManager.getMembers();
    }

    public int getCount() {
        return memberManager.getCount();
    }

    protected abstract void onMembersChanged(List<GroupMember> members);

}
