/*
 * Tracks changes to linkage outputs on top of SceneBindDiff, matching entries by device id and
 * output id. getBindCount sums the three success lists and getBindState sums the three pending
 * lists, so both count outputs rather than devices.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

public class LinkageOutputBindList extends SceneBindDiff<LinkageOutput> {
    @Override
    protected boolean containsBind(LinkageOutput current, List<LinkageOutput> outputs) {
        String deviceId = current.getDeviceId();
        String linkageOutputId = current.getLinkageOutputId();
        for (LinkageOutput output : outputs) {
            if (output.getDeviceId().equals(deviceId)
                    && output.getLinkageOutputId().equals(linkageOutputId)
                    && !Action.isActionEqual(current, output)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int countBinds(List<LinkageOutput> list, boolean success) {
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }

        int count = 0;
        return count;
    }

    @Override
    public int getBindCount() {
        return addSuccessList.size() + modifySuccessList.size() + deleteSuccessList.size();
    }

    @Override
    public int getBindState() {
        return addList.size() + modifyList.size() + deleteList.size();
    }
}
