package com.zenlavex.homemate.service.bean;

import java.util.List;

/**
 * One group of the service list: its title, shown as the group's first row, then its items.
 */
public class ServiceListType {
    private final String title;
    private final List<?> items;

    public ServiceListType(String title, List<?> items) {
        this.title = title;
        this.items = items;
    }

    /**
     * The title row plus the items.
     */
    public int size() {
        return 1 + (items == null ? 0 : items.size());
    }

    /**
     * Position 0 is the title; position n is item n - 1.
     */
    public Object getItem(int position) {
        return position == 0 ? title : items.get(position - 1);
    }
}
