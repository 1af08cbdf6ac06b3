/*
 * Places one cloud recording on a 24-hour scale for a timeline. The constructor reads the start
 * time and length from the recording, then works out where the recording starts within its local
 * day and what share of the day each end falls at. Index and scroll offset are left for callers to
 * set later.
 */
package com.zenlavex.homemate.device.danale.timeview;

import com.danale.cloud.CloudRecordInfo;

import java.util.Calendar;

/**
 * 录像时间段 在一天中的比例
 */
public class RecordSegment {
    public static final int RECORD_TYPE_4 = 4;
    public static final int RECORD_TYPE_5 = 5;
    public static final int MILLIS_PER_DAY = 24 * 3600 * 1000;
    private long startTime;
    private long duration;
    private CloudRecordInfo recordInfo;
    private float startRatio;
    private float endRatio;
    private long dayOffsetMillis;
    private int index;
    private long scrollOffset;

    public RecordSegment(CloudRecordInfo cloudRecordInfo) {
        // Must come before the calls below, because each of them reads startTime, duration or
        // dayOffsetMillis.
        startTime=cloudRecordInfo.getStartTime();
        duration = cloudRecordInfo.getTimeLen();
        recordInfo = cloudRecordInfo;
        dayOffsetMillis = computeDayMillis();
        startRatio = computeStartRatio();
        endRatio = computeEndRatio();
    }

    /**
     * Uses the default time zone to get milliseconds since local midnight. For example,
     * 06:00:00.000 gives 6 × 3,600,000 = 21,600,000.
     */
    private long computeDayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        int hh = calendar.get(Calendar.HOUR_OF_DAY);
        int mm = calendar.get(Calendar.MINUTE);
        int ss = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);
        return hh * 3600 * 1000 + mm * 60 * 1000 + ss * 1000 + ms;
    }

    private float computeStartRatio() {
        // For example, 21,600,000 / 86,400,000 = 0.25, so the segment starts a quarter of the way
        // into the day.
        return dayOffsetMillis / (float) MILLIS_PER_DAY;
    }

    /**
     * The time length is added to the offset unchanged. A start of 21,600,000 plus 3,600,000 gives
     * 0.2917. A recording that runs past midnight gives a value above 1.
     */
    private float computeEndRatio() {
        return (dayOffsetMillis + duration) / (float) MILLIS_PER_DAY;
    }

    public float getStartRatio() {
        return startRatio;
    }

    public float getEndRatio() {
        return endRatio;
    }

    public long getDayMillis() {
        return dayOffsetMillis;
    }

    public long getDayEndMillis() {
        return dayOffsetMillis + duration;
    }

    public CloudRecordInfo getRecordInfo() {
        return recordInfo;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setScrollOffset(long scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public long getScrollOffset() {
        return scrollOffset;
    }
}
