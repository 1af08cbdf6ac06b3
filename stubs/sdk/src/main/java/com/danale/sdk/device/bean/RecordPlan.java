// Stand-in for the Danale camera SDK (com.danale.*, not served by Maven Central): one recording plan: its number, days, start and end times, and whether it is on.
package com.danale.sdk.device.bean;

import com.danale.sdk.device.constant.Weekday;
import java.util.ArrayList;
import java.util.List;

public class RecordPlan {
    private int record_no;
    private List<Weekday> week = new ArrayList<>();
    private String start_time;
    private String end_time;
    private boolean status_open;

    public int getRecord_no() {
        return record_no;
    }

    public void setRecord_no(int record_no) {
        this.record_no = record_no;
    }

    public List<Weekday> getWeek() {
        return week;
    }

    public void setWeek(List<Weekday> week) {
        this.week = week;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStatus_open(boolean status_open) {
        this.status_open = status_open;
    }
}
