/*
 * Small database helpers. One empties whole tables through the shared handle in BaseDao2 while
 * holding the helper's transaction lock. Another joins integer ids into one comma-separated
 * string.
 */
package com.zenlavex.homemate.data.database;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.data.HomemateDatabaseHelper;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public class TableHelper {

    /**
     * delete all rows of the given tables and keep the table structure
     *
     * @param tables table names
     */
    public static void clearTables(String... tables) {
        if (tables == null || tables.length <= 0) {
            return;
        }
        SQLiteDatabase database = BaseDao2.database;
        // Holding TRANSACTION_LOCK keeps these deletes from interleaving with other code that
        // synchronizes on the same lock.
        synchronized (HomemateDatabaseHelper.TRANSACTION_LOCK) {
            try {
                // If the shared handle is not open yet, nothing is deleted and no error is raised.
                if (database != null) {
                    for (String table : tables) {
                        Logger2.getCommLogger().logDebug("Delete table " + table);

                        // A null where clause deletes every row, and the table itself remains.
                        database.delete(table, null, null);
                    }
                }
            } catch (SQLException e) {
                Logger2.getCommLogger().logException(e);
            } catch (Exception e) {
                Logger2.getCommLogger().logException(e);
            }

        }
    }

    /**
     * Concatenates the table name straight into the statement text.
     */
    private static String buildDeleteSql(String tableName) {
        return "delete from " + tableName + ";";
    }


    /**
     * 用逗号拼接id，如 1,2,3
     *
     * @return 拼接后的字符串，列表为空时返回null
     */
    public static String joinIds(List<Integer> ids) {
        if (ids != null && !ids.isEmpty()) {
            StringBuffer userId = new StringBuffer();
            int size = ids.size();
            // The last element gets no trailing comma: [1, 2, 3] gives "1,2,3" and [5] gives "5".
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    userId.append(ids.get(i));
                } else {
                    userId.append(ids.get(i) + ",");
                }
            }
            return userId.toString();
        }
        return null;
    }
}
