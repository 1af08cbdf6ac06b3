// Stand-in for WCDB (com.tencent.wcdb, served by Maven Central as wcdb-android 1.0.8, but its classes load the
// Android-only native libwcdb.so, which no host JVM can load, so the app could not open its database here).
// The error of a failed SQL statement.
package com.tencent.wcdb;

public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
