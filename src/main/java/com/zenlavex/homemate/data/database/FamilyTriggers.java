/*
 * Builds SQL for a trigger on the family table: before each row is deleted, it removes the
 * familyMember rows whose userId and familyId both match the deleted row. createTriggers, as
 * shown, runs nothing.
 */
package com.zenlavex.homemate.data.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class FamilyTriggers {
    public static void createTriggers(SQLiteDatabase db) {
    }

    /*
    * 家庭-删除
    * */
    private static void createFamilyDeleteTrigger(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER delete_family BEFORE DELETE ON family FOR EACH ROW ");
        // Here old is the family row about to be deleted, and the format gives "DELETE FROM
        // familyMember WHERE userId = old.userId and familyId = old.familyId;".
        builder.append("BEGIN ").append(String.format("DELETE FROM %s WHERE %s = old.%s and %s = old.%s;"
                , "familyMember", "userId", "userId"
                , "familyId", "familyId"));
        builder.append(" END;");
        db.execSQL(builder.toString());
    }
}
