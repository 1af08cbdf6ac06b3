/*
 * Plain holder with public mutable fields for one page of a read-table reply, plus a toString
 * meant for log lines.
 */
package com.zenlavex.homemate.core.load;

import java.util.List;

/**
 * 读表（cmd 4）的结果：一页数据及其所在的表、页码和最新更新时间。
 */
public class ReadDataResult {

    public String uid;
    public int cmd;
    public long serial;
    public int result;
    public String tableName;
    /**
     * "all", "modify" or "delete".
     */
    public String dataType;
    public int tPage;
    public int pageIndex;
    public long latestTableUpdateTime;
    public List datas;

    @Override
    public String toString() {
        // Prints the row count instead of the rows, and 0 when datas is null, which keeps log
        // lines short.
        return "ReadDataResult{uid=" + uid + ", cmd=" + cmd + ", serial=" + serial + ", result=" + result
                + ", tableName=" + tableName + ", dataType=" + dataType + ", tPage=" + tPage
                + ", pageIndex=" + pageIndex + ", latestTableUpdateTime=" + latestTableUpdateTime
                + ", size=" + (datas == null ? 0 : datas.size()) + "}";
    }
}
