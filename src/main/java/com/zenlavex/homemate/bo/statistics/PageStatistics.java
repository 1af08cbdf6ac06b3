package com.zenlavex.homemate.bo.statistics;

import java.io.Serializable;

/**
 * TODO
 */
public class PageStatistics implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "PageStatistics{" +
                '}';
    }
}
