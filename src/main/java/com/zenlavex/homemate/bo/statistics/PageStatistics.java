/*
 * Holds paged sync counts for one table. For added, modified, deleted and all rows it keeps a row
 * total and a page total, set by the constructor as public fields.
 */
package com.zenlavex.homemate.bo.statistics;

import java.io.Serializable;

/**
 * How many rows and pages of a table the server has added, modified, deleted and holds in all.
 */
public class PageStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    public int addNum;
    public int addPageNum;
    public int modifyNum;
    public int modifyPageNum;
    public int deleteNum;
    public int deletePageNum;
    public int allNum;
    public int allPageNum;

    /**
     * Arguments come in pairs, row count then page count, in the order add, modify, delete, all.
     * All eight are ints, so swapping the members of a pair still compiles without error.
     */
    public PageStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum,
                          int deleteNum, int deletePageNum, int allNum, int allPageNum) {
        this.addNum = addNum;
        this.addPageNum = addPageNum;
        this.modifyNum = modifyNum;
        this.modifyPageNum = modifyPageNum;
        this.deleteNum = deleteNum;
        this.deletePageNum = deletePageNum;
        this.allNum = allNum;
        this.allPageNum = allPageNum;
    }

    @Override
    public String toString() {
        return "PageStatistics{" +
                "addNum=" + addNum +
                ", addPageNum=" + addPageNum +
                ", modifyNum=" + modifyNum +
                ", modifyPageNum=" + modifyPageNum +
                ", deleteNum=" + deleteNum +
                ", deletePageNum=" + deletePageNum +
                ", allNum=" + allNum +
                ", allPageNum=" + allPageNum +
                '}';
    }
}
