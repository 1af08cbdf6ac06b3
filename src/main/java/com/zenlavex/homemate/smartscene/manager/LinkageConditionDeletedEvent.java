package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.bo.LinkageCondition;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Posted when linkage conditions were dropped because their family member (or terminal) left, so
 * a screen editing a linkage can drop them too.
 */
public class LinkageConditionDeletedEvent {
    private final List<LinkageCondition> linkageConditions;

    public LinkageConditionDeletedEvent(List<LinkageCondition> linkageConditions) {
        this.linkageConditions = linkageConditions;
    }

    public List<LinkageCondition> getLinkageConditions() {
        return linkageConditions;
    }

    public static void noticeLinkageConditionDeleted(List<LinkageCondition> linkageConditions) {
        EventBus.getDefault().post(new LinkageConditionDeletedEvent(linkageConditions));
    }
}
