/*
 * Mutable per-group record held by GroupStateCache for one control attempt: the command, its
 * timeout message code, the member uids and the failure codes collected from LAN members.
 */
package com.zenlavex.homemate.model.device.group;

import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupControlState {
    /**
     * 表明当前该场景的传递参数
     */
    public CtrlCmdParam ctrlCmdParam;
    /**
     * 对应一个控制操作的timeout message
     */
    public int what;
    /**
     * 表明场景成员是否正在控制
     */
    public int status = 1;
    /**
     * 当前该场景待控制设备的uid集合
     */
    public List<String> uids;
    /**
     * 记录局域网控制设备的result.
     * key : {@link #uids}
     * value : 返回的result结果（仅包含失败的结果）
     */
    public Map<String, Integer> localControlResults = new HashMap<String, Integer>(10);

    /**
     * 是否在局域网控制失败后进行云端控制
     */
    public boolean isRemoteCtrlAfterLocalFail;

    /**
     * Keyed by uid, so a repeated result from one member overwrites its entry instead of adding to
     * the count.
     */
    public void putLocalResult(String uid, int result) {
        if (localControlResults != null) {
            localControlResults.put(uid, result);
        }
    }

    /**
     * 局域网返回的结果数不少于uids数
     */
    public boolean isComplete() {
        // Example: three uids and two stored results gives false, three results gives true; with
        // no uids the state counts as complete at once.
        if (CollectionUtils.isNotEmpty(uids)) {
            if (CollectionUtils.isNotEmpty(localControlResults)) {
                return uids.size() <= localControlResults.size();
            } else { //未收到hub回复
                return false;
            }
        } else {// 未获取到uids（设备组或者场景）
            return true;
        }
    }

    /**
     * Emptied when the same group is controlled again, so counts from the previous attempt do not
     * carry over.
     */
    public void clearLocalResults() {
        if (CollectionUtils.isNotEmpty(localControlResults)) {
            localControlResults.clear();
        }
    }

    @Override
    public String toString() {
        return "SceneParam{" +
                "mCtrlCmdParam=" + ctrlCmdParam +
                ", mUids=" + uids +
                ", localControlResults=" + localControlResults +
                ", what=" + what +
                ", isRemoteCtrlAfterLocalFail=" + isRemoteCtrlAfterLocalFail +
                '}';
    }

}
