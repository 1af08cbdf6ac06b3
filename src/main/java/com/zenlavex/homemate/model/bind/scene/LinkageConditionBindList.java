/*
 * Tracks changes to linkage conditions on top of SceneBindDiff. Two entries match when their
 * device id and condition id agree. A bind count is the number of distinct non-empty device ids,
 * not the number of conditions. getBindCount returns the running total that onClassified builds
 * up, while getBindState recounts the pending add, modify and delete lists each time it is called.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkageConditionBindList extends SceneBindDiff<LinkageCondition> {

    @Override
    public void onClassified(List<LinkageCondition> addList, List<LinkageCondition> modifyList, List<LinkageCondition> deleteList) {
        // total grows with each call (+=), adding the distinct devices across the add,
        // modify and delete lists.
        super.onClassified(addList, modifyList, deleteList);
        List<LinkageCondition> conditions = new ArrayList<>();
        conditions.addAll(addList);
        conditions.addAll(modifyList);
        conditions.addAll(deleteList);
        total += countBinds(conditions, true);
    }

    @Override
    protected boolean containsBind(LinkageCondition current, List<LinkageCondition> conditions) {
        String deviceId = current.getDeviceId();
        String linkageConditionId = current.getLinkageConditionId();
        for (LinkageCondition condition : conditions) {
            if (TextUtils.equals(condition.getDeviceId(), deviceId)
                    && condition.getLinkageConditionId().equals(linkageConditionId)
                    && !LinkageCondition.isEqual(current, condition)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int countBinds(List<LinkageCondition> allBind, boolean resolve) {
        if (CollectionUtils.isEmpty(allBind)) {
            return 0;
        }

        List<String> total = new ArrayList<>();
        for (LinkageCondition linkageCondition : allBind) {
            String deviceId = linkageCondition.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                if (!total.contains(deviceId)) {
                    total.add(deviceId);
                }
            }
        }
        Logger2.getSceneLogger().print((Object) ("当前设备的个数：" + total.size()));
        if (!total.isEmpty()) {
            return total.size();
        }
        return 0;
    }

    @Override
    public int getBindCount() {
        return total;
    }

    @Override
    public int getBindState() {
        List<LinkageCondition> conditions = new ArrayList<>();
        conditions.addAll(addList);
        conditions.addAll(modifyList);
        conditions.addAll(deleteList);
        return countBinds(conditions, false);
    }
}
