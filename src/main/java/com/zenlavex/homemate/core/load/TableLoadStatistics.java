/*
 * Records which pages of one table's read have arrived, to tell when the table is complete. Each
 * saveLoadFinishPage call adds a page and recomputes loadState. Page access is synchronized on the
 * instance, while loadState is volatile so it can be read without the lock.
 */
package com.zenlavex.homemate.core.load;

import java.util.HashSet;
import java.util.Set;

/**
 * 一张表要读取的页数与已读完的页。
 */
public class TableLoadStatistics {

    public final String uid;
    public final String tableName;
    public final int allPageNum;
    public final int allNum;
    private final Set<Integer> finishedPages = new HashSet<>();
    /**
     * IDLE until the first page is read, LOADING while pages are missing, FINISHED once all are read.
     */
    public volatile LoadState loadState = LoadState.IDLE;

    public TableLoadStatistics(String uid, String tableName, int allPageNum, int allNum) {
        this.uid = uid;
        this.tableName = tableName;
        this.allPageNum = allPageNum;
        this.allNum = allNum;
    }

    public synchronized void saveLoadFinishPage(int page) {
        // The set absorbs duplicate pages. For example, with allPageNum 3, pages 1, 3, 3 give
        // LOADING, and a later page 2 gives FINISHED.
        finishedPages.add(page);
        loadState = isTableLoadFinish() ? LoadState.FINISHED : LoadState.LOADING;
    }

    /**
     * True once every page from 1 to allPageNum is read.
     */
    public synchronized boolean isTableLoadFinish() {
        // Pages outside 1..allPageNum are stored but never checked. With allPageNum 0 the loop is
        // empty and the table counts as finished.
        for (int page = 1; page <= allPageNum; page++) {
            if (!finishedPages.contains(page)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized String toString() {
        return "TableLoadStatistics{uid=" + uid + ", tableName=" + tableName + ", allPageNum=" + allPageNum
                + ", allNum=" + allNum + ", finishedPages=" + finishedPages + "}";
    }
}
