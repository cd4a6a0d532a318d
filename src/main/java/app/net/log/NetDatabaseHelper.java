/*
 * Lazily creates one process-wide SQLite helper for the "monitor_net.db" database at schema
 * version 1. Its table, named by getTableName, is created from LogTableSchema when the database is
 * first built. getInstance returns null until NetMonitor has an Application that can supply a
 * context.
 */
package app.net.log;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.dramevan.util.NetMonitor;

public class NetDatabaseHelper extends SQLiteOpenHelper implements TableNameProvider {

    private static final String DATA_BASE_NAME = "monitor_net.db";

    public static volatile NetDatabaseHelper instance;

    public NetDatabaseHelper(Context c) {
        super(c, DATA_BASE_NAME, null, 1);
    }

    @Override
    public String getTableName() {
        return "net_work_feed";
    }

    public static NetDatabaseHelper getInstance() {
        Application application = NetMonitor.getInstance().getApplication();
        // Double-checked locking: the volatile field and the second null check inside the lock
        // stop concurrent first calls from building two helpers.
        if (instance == null) {
            if (application == null) {
                return null;
            }
            synchronized (NetDatabaseHelper.class) {
                if (instance == null) {
                    instance = new NetDatabaseHelper(application.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(LogTableSchema.createTableSql("net_work_feed"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

}
