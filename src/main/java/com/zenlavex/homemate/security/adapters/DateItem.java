/*
 * Holds one text; whichever setter runs last wins, and both getters return null until a setter
 * runs.
 */
package com.zenlavex.homemate.security.adapters;

/**
 * 列表中的分组标题项（例如记录列表的日期、诊断列表的分类），只有一段文字。
 * setLabel/setTitle写入、getDateText/getDisplayText读出的是同一段文字。
 */
public class DateItem {

    private String text;

    public void setLabel(String label) {
        this.text = label;
    }

    public void setTitle(String title) {
        this.text = title;
    }

    public String getDateText() {
        return text;
    }

    public String getDisplayText() {
        return text;
    }
}
