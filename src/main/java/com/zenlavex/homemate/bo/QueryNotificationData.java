/*
 * Serializable type with no fields of its own; toString always returns the fixed text
 * QueryNotificationData{}.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A notification setting.
 */
public class QueryNotificationData implements Serializable {
    private static final long serialVersionUID = 1L;


    @Override
    public String toString() {
        return "QueryNotificationData{" +
                '}';
    }
}
