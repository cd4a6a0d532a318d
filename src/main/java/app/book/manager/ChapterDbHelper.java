/*
 * Defines the SQLite schema for chapter metadata (name, order, price, pay rules, type flags) and a
 * chapter_status table that maps chapter ids to a download time. Older databases are migrated by
 * version. Steps below version 7 add single columns. Reaching version 7 rebuilds both tables from
 * the same statements that onCreate uses.
 */
package app.book.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChapterDbHelper extends SQLiteOpenHelper {
    public ChapterDbHelper(Context context, String file, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, file, factory, version);
    }

    // Selecting the column fails when it does not exist yet; the column is added then.
    public final void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        Cursor cursor;
        try {
            // The probe fetches at most one row; success means the column exists, and the cursor
            // is then closed.
            cursor = db.rawQuery("select " + column + " from " + table + " limit 0," + 1, new String[0]);
            if (cursor == null) {
                return;
            }
        } catch (Exception e) {
            // Any failure of the probe, whatever its cause, triggers the ALTER; existing rows get
            // the column's default, or null when it has none.
            db.execSQL("alter table " + table + " add " + column + " " + type);
            return;
        }
        cursor.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are dropped before being created, so onCreate always yields empty tables
        // with the current schema.
        db.execSQL("DROP TABLE IF EXISTS chapter; ");
        String chapter_sql = "CREATE TABLE IF NOT EXISTS chapter (" +
                "chapterId INTEGER PRIMARY KEY, " +
                "name text, " +
                "bookID INTEGER, " +
                " sequence int, " +
                "isVip boolean, " +
                "volume varchar(100), " +
                "key varchar(250), " +
                "wordNums int, " +
                "status tinyint, " +
                "price real, " +
                "position int, " +
                "actualPrice real, " +
                "createTime long, " +
                "type int, " +
                "dynamicPayType INTEGER, " +
                "dynamicPayText text, " +
                "coinRules text, " +
                "ctype INTEGER DEFAULT 0, " +
                "sideStoryTxt text, " +
                "operateType INTEGER DEFAULT 0);";
        db.execSQL(chapter_sql);

        db.execSQL("DROP TABLE IF EXISTS chapter_status; ");
        // Holds one row per chapter id, storing the downTime value; chapterId is the primary key,
        // so a chapter appears at most once.
        String chapter_status_sql = "CREATE TABLE IF NOT EXISTS chapter_status (" +
                "chapterId INTEGER PRIMARY KEY, " +
                "downTime LONG)";
        db.execSQL(chapter_status_sql+";");

        Log.d(ChapterDbHelper.class.getName(), "onCreate");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // The steps run cumulatively. For example, oldVersion 3 adds type, then the two dynamicPay
        // columns, then coinRules, and then reaches the version-7 rebuild.
        if (oldVersion < 2) {
            addColumnIfMissing(sqLiteDatabase, "chapter", "actualPrice", "real");
        }
        if (oldVersion < 3) {
            addColumnIfMissing(sqLiteDatabase, "chapter", "createTime", "long");
        }
        if (oldVersion < 4) {
            // On upgrade this column gets DEFAULT 0, so rows that already exist read 0 instead of
            // null.
            addColumnIfMissing(sqLiteDatabase, "chapter", "type", "INTEGER DEFAULT 0");
        }
        if (oldVersion < 5) {
            addColumnIfMissing(sqLiteDatabase, "chapter", "dynamicPayType", "INTEGER DEFAULT 0");
            addColumnIfMissing(sqLiteDatabase, "chapter", "dynamicPayText", "text");
        }
        if (oldVersion < 6) {
            addColumnIfMissing(sqLiteDatabase, "chapter", "coinRules", "text");
        }
        // Every database older than 7 ends up here, so the columns added above in the same pass
        // are dropped along with all stored chapter rows and download times. For example,
        // oldVersion 1 runs five add steps and then rebuilds both tables empty.
        if (oldVersion < 7) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS chapter;");
            // This column list matches onCreate; both copies have to change together so that new
            // and upgraded databases share one schema.
            String chapter_sql = "CREATE TABLE IF NOT EXISTS chapter (" +
                    "chapterId INTEGER PRIMARY KEY, " +
                    "name text, " +
                    "bookID INTEGER, " +
                    " sequence int, " +
                    "isVip boolean, " +
                    "volume varchar(100), " +
                    "key varchar(250), " +
                    "wordNums int, " +
                    "status tinyint, " +
                    "price real, " +
                    "position int, " +
                    "actualPrice real, " +
                    "createTime long, " +
                    "type int, " +
                    "dynamicPayType INTEGER, " +
                    "dynamicPayText text, " +
                    "coinRules text, " +
                    "ctype INTEGER DEFAULT 0, " +
                    "sideStoryTxt text, " +
                    "operateType INTEGER DEFAULT 0);";
            sqLiteDatabase.execSQL(chapter_sql);

            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS chapter_status;");
            String chapter_status_sql = "CREATE TABLE IF NOT EXISTS chapter_status (" +
                    "chapterId INTEGER PRIMARY KEY, " +
                    "downTime LONG)";
            sqLiteDatabase.execSQL(chapter_status_sql+";");
        }

    }
}
