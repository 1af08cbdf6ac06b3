// Stand-in for SQLiteStudio's remote-debug service (pl.com.salsoft.sqlitestudioremote, not served by Maven
// Central). It opens no port: start and stop do nothing.
package pl.com.salsoft.sqlitestudioremote;

import android.content.Context;

public class SQLiteStudioService {
    private static final SQLiteStudioService INSTANCE = new SQLiteStudioService();

    public static SQLiteStudioService instance() {
        return INSTANCE;
    }

    public void start(Context context) {
    }

    public void stop() {
    }
}
