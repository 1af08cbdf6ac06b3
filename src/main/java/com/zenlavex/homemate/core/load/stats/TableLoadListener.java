/*
 * Callback receiving a family's result code and the tables loaded.
 */
package com.zenlavex.homemate.core.load.stats;

import java.util.List;

public interface TableLoadListener {
    void onTablesLoaded(String familyId, int resultCode, List<String> tableNames);

}
