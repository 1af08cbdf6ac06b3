/*
 * Sends an add-group command with its member list and reports the reply for command 310 to
 * subclasses. addGroup keeps the members and then starts the async request. onEventMainThread
 * passes the event's uid, its result and the event itself to onAddGroupResult and then to the
 * listener, and stores nothing locally. On a failed result, onMainThreadFailResult posts a new
 * AddGroupEvent that carries the members meant to be added.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * add group to server
 *
 */
public abstract class AddGroupModel extends BaseRequest {

    private Context context;
    private List<GroupMember> groupMembers;

    public AddGroupModel(Context context) {
        this.context = context;
    }

    public void addGroup(DeviceGroup group, List<GroupMember> groupMemberList) {
        // Kept only for the failure path, which places these members in the failure event.
        this.groupMembers = groupMemberList;
        CommandRequest cr = ServerRequestBuilder.buildAddGroup(context, group, groupMemberList);
        doRequestAsync(context, this, cr);
    }

    public final void onEventMainThread(AddGroupEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)
                && event.getCmd() == 310) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            int result = event.getResult();
            String uid = event.getUid();
            onAddGroupResult(uid, result, event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            Logger2.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    /**
     * 请求失败时，发送带待添加组成员的事件
     * @param event
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        // The base handling runs first. This override then posts its own AddGroupEvent with the
        // same serial and result.
        super.onMainThreadFailResult(event);
        Logger2.getGroupLogger().log((Object) ("add group fail result = " + event.getResult()));
        AddGroupEvent addGroupEvent = new AddGroupEvent(310, event.getSerial(), event.getResult());

        Map<String, List<GroupMember>> addMap = new HashMap<>();
        // When CollectionUtils reports the list as empty, the map stays empty and no key is added.
        if (!CollectionUtils.isEmpty(groupMembers)) {
            addMap.put("groupMemberAddList", groupMembers);
        }

        addGroupEvent.setAddGroupMemberMap(addMap);
        // The event has command 310 and the original serial, so onEventMainThread treats it like a
        // reply if that serial still passes needProcess.
        EventBus.getDefault().post(addGroupEvent);
    }


    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 添加组到服务器
     *
     * @param uid
     * @param result
     * @param event
     */
    public abstract void onAddGroupResult(String uid, int result, AddGroupEvent event);
}
