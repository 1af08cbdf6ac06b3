package com.zenlavex.homemate.core.load.loadtable;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.load.LoadTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 读取表格数据统计情况  该类的数据一直在变化，需要注意线程安全
 */
public class LoadTableStatistics {
    public String uid;
    public String deviceId;
    public LoadTarget target;
    public String tableName;
    //读取数据的总页数
    public int totalPage = -1;
    //上次读取表的最大更新时间
    public long updateTime;
    //读表成功后最新的更新时间
    public long latestUpdateTime;
    /**
     * A static string shared by all instances. It guards readPages and checkedLoseCount; totalPage
     * and noData are read without it.
     */
    private static final String LOCK_NAME = "LoadTableStateLOCK";
    //检查丢失的数据次数
    public int checkedLoseCount;
    //消息ID
    public int msgWhat;
    public int msgTimeoutWhat;
    public long startTime;
    private boolean noData;

    //已经读完的页
    private Set<Integer> readPages = new HashSet<>();

    public LoadTableStatistics(LoadTarget loadTarget, long lastUpdateTime) {
        this.uid = loadTarget.uid;
        this.deviceId = loadTarget.deviceId;
        this.tableName = loadTarget.tableName;
        this.updateTime = lastUpdateTime;
        totalPage = -1;
        checkedLoseCount = 0;
        synchronized (LOCK_NAME) {
            readPages.clear();
        }
    }

    public final void markPageRead(int pageIndex) {
        synchronized (LOCK_NAME) {
            readPages.add(pageIndex);
        }
    }

    public boolean isPageRead(int pageIndex) {
        synchronized (LOCK_NAME) {
            return readPages.contains(pageIndex);
        }
    }

    /**
     * Pages are numbered 1..totalPage and page 0 is never listed. Unknown or zero totalPage gives
     * an empty list. Example: 4 pages with {1,3} read gives [2,4].
     */
    public List<Integer> getUnreadPages() {
        List<Integer> needReadPages = new ArrayList<>();
        if (totalPage > 0) {
            synchronized (LOCK_NAME) {
                for (int pageIndex = 1; pageIndex < totalPage + 1; pageIndex++) {
                    if (!readPages.contains(pageIndex)) {
                        needReadPages.add(pageIndex);
                    }
                }
            }
        }
        return needReadPages;
    }

    /**
     * Finished when totalPage is 0, or positive with every page read. An unknown count (-1) never
     * finishes.
     */
    public boolean isFinished() {
        List hasReadPages = getUnreadPages();
        Logger2.getCommLogger().debug((Object) ("totalPage:" + totalPage + ",hasReadPages:" + hasReadPages));
        return totalPage == 0 || (totalPage > 0 && hasReadPages.isEmpty());
    }

    public boolean isNoData() {
        return noData;
    }

    /**
     * Keeping the maximum means out-of-order pages can never move the time back.
     */
    public void updateLatestTime(long tableUpdateTime) {
        latestUpdateTime = Math.max(latestUpdateTime, tableUpdateTime);
    }

    public void incrementLostCount() {
        synchronized (LOCK_NAME) {
            checkedLoseCount++;
        }
    }

    /**
     * True from the fourth incrementLostCount on.
     */
    public boolean isTimeout() {
        synchronized (LOCK_NAME) {
            return checkedLoseCount >= 4;
        }
    }

    /**
     * True while the page count is unknown, or while no page in 1..totalPage has been read yet.
     */
    public boolean isAllPagesLoaded() {
        return totalPage == -1 || totalPage == getUnreadPages().size();
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
    }

    public LoadTableStatistics() {
    }

    @Override
    public String toString() {
        return "LoadTableStatistics" + "{" +
                "uid='" + uid + "'" +
                "deviceId='" + deviceId + '\'' +
                ", tableName='" + tableName + '\'' +
                ", totalPage=" + totalPage +
                ", updateTime=" + updateTime +
                ", latestUpdateTime=" + latestUpdateTime +
                ", checkedDataLoseCount=" + checkedLoseCount +
                ", msgWhat=" + msgWhat +
                ", msgTimeoutWhat=" + msgTimeoutWhat +
                ", readPages=" + readPages +
                '}';
    }
}
