/*
 * Opens net_dramevan.db at schema version 1 as a lazily built singleton, using the application
 * that NetMonitor holds. It creates its one table when the file is first made, and getTableName
 * tells a NetInfoDao built on this helper which table to query.
 */
package app.net.log;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.dramevan.util.NetMonitor;

/**
 * Holds a single net_dramevan_data table, whose schema comes from LogTableSchema. NetInfoDao finds the
 * table name through TableNamed.
 */
public class MockDatabaseHelper extends SQLiteOpenHelper implements TableNamed {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built helper.
     */
    public static volatile MockDatabaseHelper instance;
    private final String TABLE_NAME = "net_dramevan_data";

    public MockDatabaseHelper(Context context) {
        super(context, "net_dramevan.db", null, 1);
    }

    public static MockDatabaseHelper getInstance() {
        Application application = NetMonitor.getInstance().getApplication();
        if (instance == null) {
            // Returns null without caching anything, so a later call retries once NetMonitor has
            // an application.
            if (application == null) return null;
            synchronized (MockDatabaseHelper.class) {
                if (instance == null) {
                    instance = new MockDatabaseHelper(application.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LogTableSchema.createTableSql(TABLE_NAME));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
