/*
 * Opens net_dramevan_rule.db at version 1 as a lazily built singleton, using NetToolsHub's
 * application rather than NetMonitor's. It creates the net_dramevan_rule table when the file is
 * first made. It does not implement TableNamed, so the table name is fixed in onCreate.
 */
package app.net.log;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.jalnetro.NetToolsHub;

/**
 * A separate database from net_dramevan.db. Its url primary key allows only one rule per url.
 */
public class MockRuleDbHelper extends SQLiteOpenHelper {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built helper; it
     * stays null while NetToolsHub has no application.
     */
    public static volatile MockRuleDbHelper instance;
    public static final String[] ruleColumns = {"url", "name", "result", "params", "responseCode", "openStatus",
            "ruleStatus", "updateTime"};

    /**
     * Same names as ruleColumns, without result and responseCode.
     */
    public static final String[] ruleSummaryColumns = {"url", "name", "params", "openStatus",
            "ruleStatus", "updateTime"};

    public MockRuleDbHelper(Context context) {
        super(context, "net_dramevan_rule.db", null, 1);
    }

    public static MockRuleDbHelper getInstance() {
        Application application = NetToolsHub.getInstance().getApplication();
        if (instance == null) {
            if (application == null) return null;
            synchronized (MockRuleDbHelper.class) {
                if (instance == null) {
                    instance = new MockRuleDbHelper(application.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A second insert with a url that already exists breaks the primary key instead of adding
        // another row for it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "net_dramevan_rule" + " ("
                + "url text PRIMARY KEY,"
                + "name text,"
                + "result text,"
                + "params text,"
                + "responseCode int,"
                + "openStatus int,"
                + "updateTime long,"
                + "ruleStatus int);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
