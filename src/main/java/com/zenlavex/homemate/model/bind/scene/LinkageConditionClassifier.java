/*
 * Sorts linkage conditions into event, complex and status groups by the status
 * LinkageConditionHelper reports, then counts how many devices each group touches. classify must
 * run before the count methods: it rebuilds all three groups, so the counts reflect only the
 * latest call.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联动触发分类器.
 */

public class LinkageConditionClassifier {
    private List<LinkageCondition> linkageConditions;
    private List<LinkageCondition> eventConditions;
    private List<LinkageCondition> complexConditions;
    private List<LinkageCondition> statusConditions;

    /**
     * Conditions whose status is none of the three handled cases are left out of every group. The
     * loop walks the field set by initConditions, which is the same list as the argument.
     */
    public void classify(List<LinkageCondition> linkageConditions) {
        initConditions(linkageConditions);

        if (!CollectionUtils.isEmpty(linkageConditions)) {
            LinkageCondition linkageCondition;
            ConditionStatus conditionStatus;
            for (Iterator<LinkageCondition> iterator = this.linkageConditions.iterator(); iterator.hasNext(); ) {
                linkageCondition = iterator.next();
                conditionStatus = LinkageConditionHelper.getConditionStatus(linkageCondition);
                switch (conditionStatus) {
                    case EVENT: {
                        eventConditions.add(linkageCondition);
                        break;
                    }
                    case COMPLEX: {
                        complexConditions.add(linkageCondition);
                        break;
                    }
                    case STATUS: {
                        statusConditions.add(linkageCondition);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and starts each group as a new
     * empty list.
     */
    private void initConditions(List<LinkageCondition> linkageConditions) {
        this.linkageConditions = linkageConditions;
        this.eventConditions = new ArrayList<>();
        this.complexConditions = new ArrayList<>();
        this.statusConditions = new ArrayList<>();
    }

    public int countEventConditions() {
        return countDevices(eventConditions);
    }

    public int countComplexConditions() {
        return countDevices(complexConditions);
    }

    public int countStatusConditions() {
        return countDevices(statusConditions);
    }

    /**
     * Counts distinct non-empty device IDs, plus one for each condition that has no device ID. For
     * conditions with IDs "a", "a", "b" and one empty ID the result is 3: "a" once, "b" once and
     * the empty one on its own. Repeats are found with List.contains, so the cost grows with the
     * square of the list size.
     */
    private int countDevices(List<LinkageCondition> list) {
        int deviceCount = 0;
        if (!CollectionUtils.isEmpty(list)) {
            List<String> deviceIds = new ArrayList<>();
            for (Iterator<LinkageCondition> iterator = list.iterator(); iterator.hasNext(); ) {
                LinkageCondition linkageCondition = iterator.next();
                String deviceId = linkageCondition.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    if (!deviceIds.contains(deviceId)) {
                        deviceCount++;
                        deviceIds.add(deviceId);
                    }
                } else {
                    //没有设备ID的条件单独计数
                    deviceCount++;
                }
            }
        }
        return deviceCount;
    }
}
