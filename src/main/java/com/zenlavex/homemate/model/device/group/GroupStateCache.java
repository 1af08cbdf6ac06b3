/*
 * Keeps one GroupControlState per group id in a ConcurrentHashMap for the span of a control
 * attempt. putControlParam creates or refreshes the entry and must come first, since setWhat and
 * setUids silently do nothing for an absent group. removeGroup or clearAll ends the attempt. The
 * getters return -1 or null for an absent group and recordLocalResult returns false, which lets
 * callers drop results that arrive after the group was removed.
 */
package com.zenlavex.homemate.model.device.group;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.control.CtrlCmdParam;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内部缓存一个设备组从请求到最终结果的状态信息（包括云端、局域网）
 */

public class GroupStateCache {
    private ConcurrentHashMap<String, GroupControlState> groupMap;

    public GroupStateCache() {
        groupMap = new ConcurrentHashMap<String, GroupControlState>();
    }

    /**
     * 将请求保存进缓存
     */
    public GroupStateCache putControlParam(CtrlCmdParam ctrlCmdParam) {
        GroupControlState param;
        // An existing entry is reused with its LAN results cleared, keeping its timeout code and
        // uids; the null check covers an entry removed between containsKey and get.
        if (groupMap.containsKey(ctrlCmdParam.getGroupId())) {
            param = groupMap.get(ctrlCmdParam.getGroupId());
            if (param != null) {
                param.clearLocalResults();
            } else {
                param = new GroupControlState();
            }
        } else {
            param = new GroupControlState();
        }
        param.ctrlCmdParam = ctrlCmdParam;
        groupMap.put(ctrlCmdParam.getGroupId(), param);
        return this;
    }

    /**
     * 保存设备组的成员uid列表
     */
    public GroupStateCache setUids(String groupId, List<String> uids) {
        if (groupMap.containsKey(groupId)) {
            GroupControlState state = groupMap.get(groupId);
            if (state != null) {
                state.uids = uids;
            }
        }
        return this;
    }

    public GroupStateCache setWhat(String groupId, int what) {
        if (groupMap.containsKey(groupId)) {
            GroupControlState param = groupMap.get(groupId);
            if (param != null) {
                param.what = what;
            }
        }
        return this;
    }

    /**
     * A fresh entry has what = 0 from the field default; -1 means the group is not cached.
     */
    public int getWhat(String groupId) {
        if (groupMap.containsKey(groupId)) {
            GroupControlState param = groupMap.get(groupId);
            if (param != null) {
                return param.what;
            }
        }
        return -1;
    }

    public List<String> getUids(String groupId) {
        if (groupMap.containsKey(groupId)) {
            GroupControlState param = groupMap.get(groupId);
            if (param != null) {
                return param.uids;
            }
        }
        return null;
    }

    public CtrlCmdParam getControlParam(String groupId) {
        if (groupMap.containsKey(groupId)) {
            GroupControlState param = groupMap.get(groupId);
            if (param != null) {
                return param.ctrlCmdParam;
            }
        }
        return null;
    }

    /**
     * 记录局域网的控制结果，返回的结果仅包含失败的结果信息（根据uid）
     */
    public boolean recordLocalResult(String uid, String groupId, int result) {
        // Returns true once the failure is stored, even for a uid not among the cached members,
        // which then also raises the count.
        if (groupMap.containsKey(groupId)) {
            GroupControlState state = groupMap.get(groupId);
            if (state != null && state.localControlResults != null) {
                state.localControlResults.put(uid, result);
                return true;
            }
        }
        return false;
    }

    /**
     * 以组为单位判断是否收集全部局域网控制返回的结果
     */
    public boolean isAllResultsReceived(String groupId) {
        if (groupMap.containsKey(groupId)) {
            GroupControlState state = groupMap.get(groupId);
            if (state != null && state.localControlResults != null && state.uids != null) {
                // Compares counts only: two members and two stored failures returns true. When the
                // count is short, each member without an entry is logged and false is returned;
                // null uids also give false.
                if (state.localControlResults.size() >= state.uids.size()) {
                    return true;
                } else {//打印未收到返回结果的uid
                    List<String> uids = state.uids;
                    Map<String, Integer> results = state.localControlResults;
                    for (String uid : uids) {
                        if (!results.containsKey(uid)) {
                            Logger2.getCommLogger().logDebug(String.format("Not receive %s hub control deivceGroup(%s) result", uid, groupId));
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Dropping the entry makes later getters return null or -1 and later LAN results return false.
     */
    public void removeGroup(String groupId) {
        groupMap.remove(groupId);
    }

    public void clearAll() {
        groupMap.clear();
    }
}
