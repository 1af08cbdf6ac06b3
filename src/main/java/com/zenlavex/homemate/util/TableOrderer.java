/*
 * Reorders table names so those listed in DatabaseTables.syncTableNames come first in that list's
 * order, followed by the remaining names in their given order; a null or empty list is returned
 * unchanged, and the result is logged.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.DatabaseTables;

import java.util.ArrayList;
import java.util.List;

public class TableOrderer {

    public static List<String> sortTables(List<String> list) {
        if (list != null && !list.isEmpty()) {
            List<String> newList = new ArrayList<String>();
            for (String item : DatabaseTables.syncTableNames) {
                if (list.contains(item)) {
                    newList.add(item);
                }
            }
            // A name repeated in the input appears once in the result.
            for (String item : list) {
                if (!newList.contains(item)) {
                    newList.add(item);
                }
            }
            list = newList;
        }
        Logger2.getCommLogger().logInfo("tables:" + list);

        return list;
    }
}
