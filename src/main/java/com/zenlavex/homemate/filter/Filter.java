package com.zenlavex.homemate.filter;

/**
 * 描述：数据过滤器
 */
public interface Filter<T> {
    /**
     * 描述:根据object判断是否需要过滤
     *
     * @param object 过滤目标
     * @return true:需要过滤
     */
    boolean isFiltered(T object);
}
