/*
 * Declares the operations of an object that holds a list of linkage outputs: replacing the list,
 * testing emptiness, resetting and clearing it.
 */
package com.zenlavex.homemate.smartscene.manager;

import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

/**
 * 执行者列表持有接口
 */
public interface LinkageOutputHolder {
    /**
     * 设置输出联动列表
     */
    void setOutputs(List<LinkageOutput> outputs);

    /**
     * 是否为空
     */
    boolean isEmpty();

    /**
     * 重置
     */
    void reset();

    void clear();

}
