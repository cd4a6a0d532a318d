/*
 * Lazily creates one process-wide SQLite helper for the "monitor_webview.db" database at version
 * 1, which holds a single table of WebView page-load timings. getInstance needs NetMonitor's
 * Application and returns null until it is set. WebViewPerformanceDao uses TABLE_NAME and columns
 * to query the table.
 */
package app.net.log;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.dramevan.util.NetMonitor;

public class WebViewDatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "net_webview_performance";

    private static final String DATA_BASE_NAME = "monitor_webview.db";

    public static volatile WebViewDatabaseHelper instance;

    public WebViewDatabaseHelper(Context c) {
        super(c, DATA_BASE_NAME, null, 1);
    }

    public static WebViewDatabaseHelper getInstance() {
        Application application = NetMonitor.getInstance().getApplication();
        // The application check comes before the lock and nothing is stored on that path, so a
        // later call can still create the helper once the application exists.
        if (instance == null) {
            if (application == null) {
                return null;
            }
            synchronized (WebViewDatabaseHelper.class) {
                if (instance == null) {
                    instance = new WebViewDatabaseHelper(application.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs only when the database file is first created, so a change to this statement does not
     * reach a database that already exists at version 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 每次创建时候，开始表
        String netTable =
                        "CREATE TABLE IF NOT EXISTS " + WebViewDatabaseHelper.TABLE_NAME
                                        + " (id String PRIMARY KEY, rebootId long,createTime long,url text,"
                                        + "userAgent text,totalTime long,redirectTime long,DNSTime long,connectTime long,"
                                        + "requestTime long,responseTime long,domTime long,size int,status int,loadType int,"
                                        + "loadTime long);";
        // 建表
        db.execSQL(netTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Readers look up columns by name, so this order need not match the CREATE TABLE statement,
     * but the array must list every column that cursorToBean and cursorToCommonBean read.
     */
    public static final String[] columns = {
                    "id",
                    "rebootId",
                    "url",
                    "createTime",
                    "userAgent",
                    "totalTime",
                    "redirectTime",
                    "DNSTime",
                    "connectTime",
                    "requestTime",
                    "responseTime",
                    "domTime",
                    "loadTime",
                    "size",
                    "status",
                    "loadType"
    };
}
