/*
 * Sends a device-group change (name, room, or member additions and removals) to the server
 * asynchronously and hands the reply to a subclass through onResult. Each submit keeps its add and
 * delete lists so that, if the send fails, onAsyncException can post a SetGroupEvent that lists
 * every requested member as failed. That event, like a real reply, comes back through
 * onEventMainThread. There, only serials this request still tracks are handled; the request is
 * stopped, then onResult and any eventDataListener are notified.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DeviceGroupRequest extends BaseRequest {
    private static final String TAG = "cp";
    private Context context;
    private List<GroupMember> addList;
    /**
     * Both lists hold the members of the latest submitGroup call. A second submit before the first
     * reply overwrites them, so a failure report describes only the most recent call.
     */
    private List<GroupMember> deleteList;


    public DeviceGroupRequest(Context context) {
        this.context = context;
    }

    /**
     * 设置分组名称。
     *
     * @param groupId
     * @param groupName
     */
    public void createGroup(String groupId, String groupName) {
        // The group carries only the id and name, its other fields stay at their defaults, and
        // null member lists are passed on.
        DeviceGroup deviceGroup = new DeviceGroup();
        deviceGroup.setGroupId(groupId);
        deviceGroup.setGroupName(groupName);
        submitGroup(deviceGroup, null, null);
    }

    /**
     * 设置分组房间。
     *
     * @param groupId
     * @param roomId
     */
    public void setGroupRoom(String groupId, String roomId) {
        DeviceGroup deviceGroup = new DeviceGroup();
        deviceGroup.setGroupId(groupId);
        deviceGroup.setRoomId(roomId);
        submitGroup(deviceGroup, null, null);
    }

    /**
     * 提交设备分组信息
     *
     * @param deviceGroup
     * @param addList
     * @param deleteList
     */
    public void submitGroup(DeviceGroup deviceGroup, List<GroupMember> addList,
                            List<GroupMember> deleteList) {
        // Stored before the send because onAsyncException rebuilds the failed members from these
        // fields, not from the command.
        this.addList = addList;
        this.deleteList = deleteList;
        CommandRequest commandRequest = ServerRequestBuilder.buildGroupCommand(context, deviceGroup, addList, deleteList);
        doRequestAsync(context, this, commandRequest);
    }

    public final void onEventMainThread(SetGroupEvent event) {
        long reSerial = event.getSerial();
        // Events whose serial fails needProcess skip everything below and are only logged.
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            // The subscription is already dropped at this point; when isUpdateData returns true,
            // the method returns without stopping the request or calling onResult.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            final int result = event.getResult();
            onResult(event.getUid(), result, event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.common().error("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The event carries the failing serial, so it reaches onEventMainThread under the same
        // serial as the request that failed.
        SetGroupEvent event = new SetGroupEvent(311, serial, errorCode);
        Map<String, List<GroupMember>> failAddMap = new HashMap<>();
        Map<String, List<GroupMemberDeleteReturn>> failDeleteMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(addList)) {
            failAddMap.put("failAddList", addList);
        }
        List<GroupMemberDeleteReturn> deleteReturnList = new ArrayList<>();
        // Each member to delete becomes a delete-return entry whose status is the error code. For
        // example, two members and errorCode 5 give two entries, both with status 5.
        if (CollectionUtils.isNotEmpty(deleteList)) {
            for (GroupMember groupMember : deleteList) {
                GroupMemberDeleteReturn memberDeleteReturn = new GroupMemberDeleteReturn();
                memberDeleteReturn.setGroupMemberId(groupMember.getGroupMemberId());
                memberDeleteReturn.setStatus(errorCode);
                deleteReturnList.add(memberDeleteReturn);
            }
        }
        // A key is added only when it has entries, so either map may be empty but neither is null.
        if (!CollectionUtils.isEmpty(deleteReturnList)) {
            failDeleteMap.put("groupMemberDeleteList", deleteReturnList);
        }
        event.setAddGroupMemberMap(failAddMap);
        event.setDeleteGroupMemberMap(failDeleteMap);
        // Posting on the default bus, instead of calling onResult directly, sends the failure down
        // the same onEventMainThread path as a server reply.
        EventBus.getDefault().post(event);
    }

    /**
     * Called on the main thread once per handled reply or failure, with the event's uid, its
     * result code and the event itself for the member maps.
     */
    public abstract void onResult(String uid, int result, SetGroupEvent event);
}
