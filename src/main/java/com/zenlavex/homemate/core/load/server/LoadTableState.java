/*
 * Per-load bookkeeping for a paged server read. It records which 1-based pages have arrived, the
 * page count the server reported, the highest update time seen, the table names gathered from
 * responses and the number of retry rounds. The loader creates one instance per load, feeds it
 * from each response, and uses getUnreadPages, isAllPagesRead and isAllPagesKnown to choose
 * between finishing, re-requesting single pages or repeating the whole query.
 */
package com.zenlavex.homemate.core.load.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 读表统计
 */
public class LoadTableState {
    /**
     * A string literal is interned, so every instance synchronizes on the same object and the lock
     * is shared across all loads.
     */
    private static final String LOCK = "LoadTableStateLOCK";
    public String familyId;
    public long updateTime;
    public long startTime;
    /**
     * 最新的更新时间
     */
    public long latestUpdateTime;
    public int msgWhat;
    public int msgTimeoutWhat;
    /**
     * -1 means no response has reported a page count yet, and 0 means the server reported no
     * pages.
     */
    public int totalPage = -1;
    private Set<Integer> readPages = new HashSet<>();
    private List<String> tableNames = new ArrayList<>();
    /*** 检查丢失数据的次数 **/
    public int loseCheckCount;

    public LoadTableState(long time) {
        this.updateTime = time;
        /** 总页数 **/
        this.totalPage = -1;
        /** 检查丢失数据的次数 **/
        this.loseCheckCount = 0;
        synchronized (LOCK) {
            readPages.clear();
            tableNames.clear();
        }
    }

    public LoadTableState() {
    }

    public final void markPageRead(int pageIndex) {
        synchronized (LOCK) {
            readPages.add(pageIndex);
        }
    }

    public boolean isPageRead(int pageIndex) {
        synchronized (LOCK) {
            return readPages.contains(pageIndex);
        }
    }

    /**
     * 未读的页
     */
    public List<Integer> getUnreadPages() {
        List<Integer> unreadPages = new ArrayList<>();
        if (totalPage > 0) {
            synchronized (LOCK) {
                // Pages are numbered 1 to totalPage. Example: totalPage 3 with pages 1 and 3 read
                // yields [2].
                for (int i = 1; i < totalPage + 1; i++) {
                    if (!readPages.contains(i)) {
                        unreadPages.add(i);
                    }
                }
            }
        }
        return unreadPages;
    }

    public boolean isAllPagesRead() {
        // A count of 0 counts as fully read, and an unknown count (-1) never does.
        return totalPage == 0 || totalPage > 0 && getUnreadPages().isEmpty();
    }

    /**
     * 要根据{更新时间}来更新latestUpdateTime
     */
    public void updateLatestTime(long updateTime) {
        // 要根据{更新时间}来更新latestUpdateTime
        long max = Math.max(latestUpdateTime, updateTime);
        latestUpdateTime = max;
    }

    /***
     * 丢失数据的次数加1
     */
    public void increaseLoseCount() {
        synchronized (LOCK) {
            loseCheckCount++;
        }
    }

    /**
     * 是否已到达丢失数据的次数上限
     *
     * @return true为已达到数据丢失的上限, false为没有达到数据丢失的上限
     */
    public boolean isLoseLimitReached() {
        synchronized (LOCK) {
            // Reached after four increments.
            return loseCheckCount >= 4;
        }
    }

    public boolean isAllPagesKnown() {
        // True while the count is unknown or no page has been read yet. Example: totalPage 3 with
        // nothing read gives 3 == 3, true; after page 1 arrives it gives 3 == 2, false.
        return totalPage == -1 || totalPage == getUnreadPages().size();
    }

    public void addTableNames(List<String> tableNames) {
        if (tableNames != null) {
            synchronized (LOCK) {
                for (String tableName : tableNames) {
                    if (!this.tableNames.contains(tableName)) {
                        this.tableNames.add(tableName);
                    }
                }
            }
        }
    }

    public List<String> getTableNames() {
        synchronized (LOCK) {
            return new ArrayList<>(tableNames);
        }
    }

    @Override
    public String toString() {
        return "LoadTableStatistics{" +
                ", totalPage=" + totalPage +
                ", updateTime=" + updateTime +
                ", latestUpdateTime=" + latestUpdateTime +
                ", checkedDataLoseCount=" + loseCheckCount +
                ", msgWhat=" + msgWhat +
                ", msgTimeoutWhat=" + msgTimeoutWhat +
                ", readPages=" + readPages +
                '}';
    }
}
