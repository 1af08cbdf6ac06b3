/*
 * Removes items in place from a caller's list when any registered filter reports them. addFilter
 * creates the filter list lazily, ignores null and returns the chain so calls can be chained;
 * filter then checks each item against the filters in insertion order and stops at the first true
 * result.
 */
package com.zenlavex.homemate.filter;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：过滤链
 */
public class FilterChain<T> {

    private List<Filter<T>> filters;

    public FilterChain<T> addFilter(Filter<T> filter) {
        if (filters == null) {
            filters = new ArrayList<Filter<T>>();
        }
        if (filter != null) {
            filters.add(filter);
        }
        return this;
    }

    public void filter(List<T> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        boolean isFiltered = false;
        // Removal goes through the iterator so the loop can continue; the list passed in must
        // support Iterator.remove.
        for (Iterator<T> itemIterator = items.iterator(); itemIterator.hasNext(); ) {
            isFiltered = false;
            T item = itemIterator.next();
            if (!CollectionUtils.isEmpty(filters)) {
                try {
                    for (Filter<T> device1 : filters) {
                        if (device1 != null) {
                            isFiltered = device1.isFiltered(item);
                        }
                        if (isFiltered) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger2.getDefaultLogger().logException(e);
                }
                if (isFiltered){
                    Logger2.getDefaultLogger().logInfo("过滤不显示:"+item);
                    itemIterator.remove();
                }
            }
        }
    }
}
