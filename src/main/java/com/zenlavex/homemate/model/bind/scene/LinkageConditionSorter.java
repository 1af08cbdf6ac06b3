/*
 * Splits a linkage's conditions into an or list and an and list. It also counts, per list, how
 * many condition uids appear in the gateway id lists from SceneUtil.getGatewayIdsNotTypeA and
 * getGatewayIdsNotTypeB. sort resets all state and then fills it, writing missing relation and
 * priority values onto the condition objects themselves. Priority level 0 means or, and any other
 * level means and. A missing relation is filled in from the overall relation passed in. The
 * getters return the result of the last sort.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.SceneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序联动条件
 * 1.区分联动条件的优先级
 * 2.区分是哪个网关的设备
 */
public class LinkageConditionSorter {
    private String relation;
    private List<LinkageCondition> orConditions = new ArrayList<>();
    private List<LinkageCondition> andConditions = new ArrayList<>();

    /**
     * Primary counts uids found in the NotTypeA list and Secondary counts those in the NotTypeB
     * list. One condition can count in both.
     */
    int orPrimaryCount = 0;
    int orSecondaryCount = 0;
    int andPrimaryCount = 0;
    int andSecondaryCount = 0;

    private boolean hasEmptyRelation;
    private List<LinkageCondition> conditions;

    public LinkageConditionSorter() {
    }

    /**
     * 按照优先级分类
     */
    public void sort(String relation, List<LinkageCondition> conditions) {
        this.relation = relation;
        this.conditions = conditions;
        // The gateway lists are fetched once per sort call and reused for every condition.
        List<Integer> supportedList = LinkageConditionHelper.getSupportedLinkageTypes();
        List<String> gatewayIdsNotTypeA = SceneUtil.getGatewayIdsNotTypeA();
        List<String> gatewayIdsNotTypeB = SceneUtil.getGatewayIdsNotTypeB();

        hasEmptyRelation = false;
        orPrimaryCount = 0;
        orSecondaryCount = 0;
        andPrimaryCount = 0;
        andSecondaryCount = 0;
        orConditions.clear();
        andConditions.clear();

        // A null or empty input leaves both lists empty and all counts at zero.
        if (CollectionUtils.isEmpty(conditions)) {
            return;
        }
        for (LinkageCondition condition : conditions) {
            int linkageType = condition.getLinkageType();
            // Type 7 conditions are left out entirely and are not changed.
            if (linkageType == 7) {
                continue;
            }
            // Types 1 and 2 get or at level 0 when their relation is empty. They are not added to
            // either list, not counted, and do not set hasEmptyRelation.
            if (linkageType == 1 || linkageType == 2) {
                if (TextUtils.isEmpty(condition.getConditionRelation())) {
                    condition.setPriorityLevel(0);
                    condition.setConditionRelation("or");
                }
                continue;
            }

            // A null uid is replaced with an empty string for the gateway lookups.
            String uid = condition.getUid();
            if (uid == null) {
                uid = "";
            }
            boolean isTypeA = gatewayIdsNotTypeA.contains(uid);
            boolean isTypeB = gatewayIdsNotTypeB.contains(uid);
            // Types not in the supported list are skipped without change.
            if (supportedList.contains(linkageType)) {
                if (TextUtils.isEmpty(condition.getConditionRelation())) {
                    hasEmptyRelation = true;
                    // Under an overall "and", event conditions go to or, and the rest go to and at
                    // level 1. Under any other relation, including null, all of them go to or.
                    if ("and".equals(this.relation)) {
                        if (LinkageConditionHelper.isEventCondition(condition)) {
                            condition.setPriorityLevel(0);
                            condition.setConditionRelation("or");
                            addToOr(condition, isTypeA, isTypeB);
                        } else {
                            condition.setPriorityLevel(1);
                            condition.setConditionRelation("and");
                            addToAnd(condition, isTypeA, isTypeB);
                        }
                    } else {
                        condition.setPriorityLevel(0);
                        condition.setConditionRelation("or");
                        addToOr(condition, isTypeA, isTypeB);
                    }
                } else if (condition.getPriorityLevel() == 0) {
                    addToOr(condition, isTypeA, isTypeB);
                } else {
                    addToAnd(condition, isTypeA, isTypeB);
                }
            }
        }

        // The step below runs only if at least one supported condition had its relation filled in
        // during this sort.
        if (!hasEmptyRelation) {
            return;
        }

        // Makes sure the or list is not empty when every supported condition ended up in and. It
        // moves the power condition found by findPowerCondition, or else the first and condition.
        // Example: relation "and" with two non-event conditions lacking a relation puts both in
        // and, then one of them is moved to or.
        if (CollectionUtils.isEmpty(orConditions) && !CollectionUtils.isEmpty(andConditions)) {
            LinkageCondition condition = LinkageConditionHelper.findPowerCondition(andConditions);
            if (condition == null) {
                condition = andConditions.get(0);
            }
            andConditions.remove(condition);
            condition.setPriorityLevel(0);
            condition.setConditionRelation("or");
            // The gateway counts move with the condition from and to or.
            if (gatewayIdsNotTypeA.contains(condition.getUid())) {
                orPrimaryCount++;
                andPrimaryCount--;
            }
            if (gatewayIdsNotTypeB.contains(condition.getUid())) {
                orSecondaryCount++;
                andSecondaryCount--;
            }
            orConditions.add(condition);
        }
    }

    private void addToOr(LinkageCondition condition, boolean isTypeA, boolean isTypeB) {
        orConditions.add(condition);
        if (isTypeA) {
            orPrimaryCount++;
        }
        if (isTypeB) {
            orSecondaryCount++;
        }
    }

    private void addToAnd(LinkageCondition condition, boolean isTypeA, boolean isTypeB) {
        andConditions.add(condition);
        if (isTypeA) {
            andPrimaryCount++;
        }
        if (isTypeB) {
            andSecondaryCount++;
        }
    }

    public String getRelation() {
        return relation;
    }

    public List<LinkageCondition> getOrConditions() {
        return orConditions;
    }

    public List<LinkageCondition> getAndConditions() {
        return andConditions;
    }

    public int getOrPrimaryCount() {
        return orPrimaryCount;
    }

    public int getOrSecondaryCount() {
        return orSecondaryCount;
    }

    public int getAndPrimaryCount() {
        return andPrimaryCount;
    }

    public int getAndSecondaryCount() {
        return andSecondaryCount;
    }

    /**
     * True when the last sort filled in a missing relation on a supported condition.
     */
    public boolean isEmptyRelationFound() {
        return hasEmptyRelation;
    }
}
