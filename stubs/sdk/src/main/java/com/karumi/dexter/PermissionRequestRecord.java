// Stand-in for PermissionRequestRecord, which the served Dexter 4.2.0 (com.karumi:dexter) does not hold:
// answers whether a request for a permission has been recorded in the app's preferences. Nothing in
// this build writes such a record, so it answers false.
package com.karumi.dexter;

import android.content.Context;

public class PermissionRequestRecord {
    private static final String PREFS = "dexter_permission_request_record";

    public static boolean hasPermissionRequestRecord(Context context, String permission) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false);
    }
}
