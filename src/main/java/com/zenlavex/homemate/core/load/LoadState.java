/*
 * Read progress of one table, moved forward by TableLoadStatistics.saveLoadFinishPage.
 */
package com.zenlavex.homemate.core.load;

/**
 * 一张表的读取状态：未开始读、读取中、已读完。
 */
public enum LoadState {
    IDLE,
    LOADING,
    FINISHED
}
