// Stand-in for WCDB (com.tencent.wcdb, served by Maven Central as wcdb-android 1.0.8, but its classes load the
// Android-only native libwcdb.so, which no host JVM can load, so the app could not open its database here).
// A query's result rows: the platform Cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
