/*
 * Turns a list of cloud recordings into timeline segments, one for each entry, keeping the input
 * order.
 */
package com.zenlavex.homemate.device.danale.timeview;

import com.danale.cloud.CloudRecordInfo;

import java.util.ArrayList;

/**
 * 录像段工具
 */

public class RecordSegmentUtil {
    /**
     * 将CloudRecordInfo列表转成RecordSegment列表
     */
    public static ArrayList<RecordSegment> toSegments(ArrayList<CloudRecordInfo> data) {
        ArrayList<RecordSegment> segments = new ArrayList<>();
        // Each entry is converted on its own. A null list throws an exception, and an empty list
        // gives an empty result.
        for (CloudRecordInfo i : data) {
            RecordSegment segment = new RecordSegment(i);
            segments.add(segment);
        }
        return segments;
    }
}
