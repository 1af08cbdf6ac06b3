package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.group.GroupMember;

import java.util.Comparator;

/**
 * Orders group members by device id; null members and null ids come first.
 */
public class GroupMemberDeviceIdComparator implements Comparator<GroupMember> {

    @Override
    public int compare(GroupMember a, GroupMember b) {
        String idA = a == null ? null : a.getDeviceId();
        String idB = b == null ? null : b.getDeviceId();
        if (idA == null) {
            return idB == null ? 0 : -1;
        }
        return idB == null ? 1 : idA.compareTo(idB);
    }
}
