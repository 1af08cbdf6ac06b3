/*
 * Orders Floor objects by ascending sequence, then ascending create time; the raw compare casts
 * both arguments to Floor, so other types throw ClassCastException.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.bo.Floor;

import java.util.Comparator;

/**
 * 排序规则:
 * <p/>
 * 先根据楼层的序号（Sequence）进行递增排序，
 * 如果序号相同，那么根据创建时间（createTime）递增排序，创建时间相同返回0
 */

public class FloorComparator implements Comparator {

    @Override
    public int compare(Object firstObject, Object secondObject) {
        return compareFloors((Floor) firstObject, (Floor) secondObject);
    }

    public int compareFloors(Floor firstFloor, Floor secondFloor) {
        if (firstFloor.getSequence() == secondFloor.getSequence()) {
            // Equal sequences compare create times by the sign of their difference, giving 1, 0 or
            // -1.
            if (firstFloor.getCreateTime() - secondFloor.getCreateTime() > 0) {
                return 1;
            } else if (firstFloor.getCreateTime() - secondFloor.getCreateTime() == 0) {
                return 0;
            } else {
                return -1;
            }
        }
        // Otherwise the sequence difference is returned: 2 vs 5 gives -3, so the first floor sorts
        // earlier.
        return firstFloor.getSequence() - secondFloor.getSequence();
    }
}
