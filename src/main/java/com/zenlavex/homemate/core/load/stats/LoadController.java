/*
 * Contract for driving per-table loads by table name, querying each table's state and reporting
 * completion to a TableLoadListener.
 */
package com.zenlavex.homemate.core.load.stats;

public interface LoadController {
    void setCallback(TableLoadListener callback);
    void startTable(String tableName);
    boolean isTableReady(String tableName, String familyId);
    boolean isTableLoading(String tableName);
    void stopTable(String tableName);
    void cancel();
    boolean isTableDone(String tableName);
    void releaseTable(String tableName);
}
