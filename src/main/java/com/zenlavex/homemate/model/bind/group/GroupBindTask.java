/*
 * Sends one group-membership change to the server and guards it with a timeout. bind2 chooses
 * between an add-only request (AddGroupModel) and a combined add-and-delete request
 * (DeviceGroupRequest), and each start method schedules a MSG_ADD or MSG_SET message on a Handler
 * before sending. When the reply arrives, the request removes its pending message and calls the
 * abstract onAddResult or onSetResult; if the message fires first, GroupBindResultCallback reports
 * a timeout instead. onFinish3, which subclasses may override, by default calls cancel5, and
 * cancel5 clears both messages and cancels both requests.
 */
package com.zenlavex.homemate.model.bind.group;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.model.AddGroupModel;
import com.zenlavex.homemate.model.DeviceGroupRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * @Description 绑定组成员辅助类。
 */
public abstract class GroupBindTask {
    private static final String TAG = "a";
    private static final int MSG_ADD = 0;
    private static final int MSG_SET = 1;
    private Context context;
    private Handler handler;
    private DeviceGroup group;
    private List<GroupMember> addMembers;
    private List<GroupMember> deleteMembers;
    private volatile int waitMillis = 40000;
    private AddGroupModel addTask;
    private DeviceGroupRequest setTask;

    public GroupBindTask(Context context) {
        this.context = context;
        this.handler = new Handler(new GroupBindResultCallback());
    }

    /**
     * 绑定组成员
     *
     * @param addGroupMembers    添加成员列表
     * @param deleteGroupMembers 删除成员列表
     */
    public void bind2(DeviceGroup group, List<GroupMember> addGroupMembers, List<GroupMember> deleteGroupMembers, boolean isConfigPanel) {
        this.group = group;
        if (addGroupMembers != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + addGroupMembers.size() + ")-addGroupMembers:" + addGroupMembers);
        }
        if (deleteGroupMembers != null) {
            Logger2.getCommDebugLogger().logDebug("bind(" + deleteGroupMembers.size() + ")-deleteGroupMembers:" + deleteGroupMembers);
        }

        this.addMembers = addGroupMembers;
        this.deleteMembers = deleteGroupMembers;
        waitMillis = calculateWaitTime(addGroupMembers, deleteGroupMembers);
        Logger2.getCommDebugLogger().logDebug("bind()-Wait " + waitMillis + " ms");
        // The config-panel path sends only the additions; the delete list is stored but not sent.
        // The other path sends both lists in one set request when at least one of them is
        // non-empty.
        if (isConfigPanel) {
            if (CollectionUtils.isNotEmpty(addMembers)) {
                startAddMembers(group, addMembers);
            } else {
                Logger2.getBindLogger().logDebug("add group member is null");
            }
        } else {
            startSetMembers(group, addGroupMembers, deleteGroupMembers);
        }
    }

    /**
     * Stops both timeouts and both in-flight requests but calls no result hook, so a cancelled
     * bind reports nothing.
     */
    public void cancel5() {
        removeMessage(MSG_ADD);
        removeMessage(MSG_SET);
        if (addTask != null) {
            addTask.cancelRequest();
        }
        if (setTask != null) {
            setTask.cancel();
        }
    }

    /**
     * 开启超时任务。
     */
    private void startTimeout(int what, int milliseconds) {
        removeMessage(what);
        // Zero is swapped for one 40-second block; the start methods only call this with non-empty
        // lists, which already give at least 40000.
        if (milliseconds == 0) {
            milliseconds = 40000;//这里的毫秒根据成员数时间有关
        }
        handler.sendEmptyMessageDelayed(what, milliseconds);
    }

    /**
     * 移除消息
     */
    private void removeMessage(int what) {
        handler.removeMessages(what);
    }

    /**
     * 计算等待时间
     *
     * @param addGroupMembers    添加成员列表
     * @param deleteGroupMembers 删除成员列表
     * @return 等待时间
     */
    private int calculateWaitTime(List<GroupMember> addGroupMembers,
                                  List<GroupMember> deleteGroupMembers) {
        // The larger of the two lists decides the wait, and a null list counts as zero.
        int size = addGroupMembers != null ? addGroupMembers.size() : 0;
        if (deleteGroupMembers != null) {
            size = Math.max(size, deleteGroupMembers.size());
        }
        int waitMillis = 0;
        // Each started block of 40 members costs 40000 ms: 85 members give 2 full blocks (80000)
        // plus one block for the remaining 5, so 120000 in all, and 0 members give 0.
        waitMillis += (size / 40) * 40000;
        if (size % 40 != 0) {
            waitMillis += 40000;
        }
        return waitMillis;
    }

    private int calculateWaitTimeForList(List<?> list) {
        int size = list != null ? list.size() : 0;
        int waitMillis = 0;
        waitMillis += (size / 40) * 40000;
        if (size % 40 != 0) {
            waitMillis += 40000;
        }
        return waitMillis;
    }

    /**
     * 开始添加组成员
     *
     * @param group            群组
     * @param addGroupMembers 添加的组成员子列表
     */
    private void startAddMembers(final DeviceGroup group, final List<GroupMember> addGroupMembers) {
        removeMessage(MSG_ADD);
        if (addGroupMembers != null && !addGroupMembers.isEmpty()) {
            int waitMillis = calculateWaitTimeForList(addGroupMembers);
            startTimeout(MSG_ADD, waitMillis);
            // Only one add request is kept in flight: an earlier one is cancelled before its field
            // is overwritten.
            if (addTask != null) {
                addTask.cancelRequest();
            }
            addTask = new AddGroupModel(context) {

                @Override
                public void onAddGroupResult(String action, int result, AddGroupEvent event) {
                    // Removing the timeout first means a reply that beats the deadline is reported
                    // once, through onAddResult, and the timeout callback never fires for it.
                    removeMessage(MSG_ADD);
                    onAddResult(result, event);
                }

            };
            addTask.addGroup(group, addGroupMembers);
        }
    }

    public abstract void onAddResult(int result, AddGroupEvent event);

    /**
     * 开始添加删除组成员
     *
     * @param group              群组
     * @param addGroupMembers    添加的组成员子列表
     * @param deleteGroupMembers 删除的组成员子列表
     */
    private void startSetMembers(final DeviceGroup group, final List<GroupMember> addGroupMembers, final List<GroupMember> deleteGroupMembers) {
        removeMessage(MSG_SET);
        boolean addNotEmpty = CollectionUtils.isNotEmpty(addGroupMembers);
        boolean deleteNotEmpty = CollectionUtils.isNotEmpty(deleteGroupMembers);
        if (addNotEmpty || deleteNotEmpty) {
            // The two lists are timed separately and summed: 50 additions and 10 deletions give
            // 80000 + 40000 = 120000 ms.
            int waitMillis = calculateWaitTimeForList(addGroupMembers);
            waitMillis += calculateWaitTimeForList(deleteGroupMembers);
            startTimeout(MSG_SET, waitMillis);
            if (setTask != null) {
                setTask.cancel();
            }
            setTask = new DeviceGroupRequest(context) {
                @Override
                public void onResult(String action, int result, SetGroupEvent event) {
                    removeMessage(MSG_SET);
                    // The event's group is replaced with the copy DeviceGroupDao holds for this
                    // group id, so onSetResult sees the stored record rather than the object
                    // passed in.
                    event.setGroup(DeviceGroupDao.getInstance().getGroup(group.getGroupId()));
                    onSetResult(result, event);
                }
            };
            setTask.submitGroup(group, addGroupMembers, deleteGroupMembers);
        }
    }

    private void finishIfNoDelete() {
        if (deleteMembers == null || deleteMembers.isEmpty()) {
            onFinish3();
        }
    }

    public abstract void onSetResult(int result, SetGroupEvent event);

    protected void onFinish3() {
        cancel5();
    }

    /**
     * 超时回调类
     */
    class GroupBindResultCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // A timeout reports code 10322 with a null event, so both result hooks must accept a
            // null event, and then calls onFinish3; returning true marks the message as handled.
            switch (msg.what) {
                case MSG_ADD:
                    onAddResult(10322, null);
                    onFinish3();
                    break;
                case MSG_SET:
                    onSetResult(10322, null);
                    onFinish3();
                default:
                    break;
            }
            return true;
        }

    }


}
