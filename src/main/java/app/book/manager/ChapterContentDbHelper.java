/*
 * Defines the SQLite schema for a single chapter table that stores chapter content along with its
 * decryption fields, watermark state and role list, and migrates older databases by adding
 * whichever columns their version lacks. Creation and upgrade both go through SQLiteOpenHelper,
 * and each upgrade step probes for its column before adding it.
 */
package app.book.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChapterContentDbHelper extends SQLiteOpenHelper {

    public ChapterContentDbHelper(Context context, String file, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, file, factory, version);
    }

    // Selecting the column fails when it does not exist yet; the column is added then.
    public final void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        Cursor cursor;
        try {
            // The probe reads at most one row (offset 0, count 1), so even a large table costs
            // little; if the query succeeds, the column exists and the cursor is closed below.
            cursor = db.rawQuery("select " + column + " from " + table + " limit 0," + 1, new String[0]);
            if (cursor == null) {
                return;
            }
        } catch (Exception e) {
            // Any exception from the probe leads here, not only a missing column; rows that
            // already exist get null in the new column.
            db.execSQL("alter table " + table + " add " + column + " " + type);
            return;
        }
        cursor.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first means a create always starts from an empty chapter table with the full
        // current schema.
        db.execSQL("DROP TABLE IF EXISTS chapter; ");
        String sql = "CREATE TABLE IF NOT EXISTS chapter (" +
                "chapterId INTEGER PRIMARY KEY, " +
                "content text, " +
                "isVip boolean, " +
                "secret text, " +
                " decryptType INTEGER, " +
                "dynamicKey text, " +
                "rsaPrivateKey text, " +
                "soVerArr text, " +
                "watermarkState boolean, " +
                "bookRoleList text, " +
                "readTypeNew text);";
        db.execSQL(sql);
        Log.d(ChapterContentDbHelper.class.getName(), "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // The checks are cumulative rather than exclusive. For example, oldVersion 4 runs the
        // steps below 5 and below 6, adding bookRoleList and then readTypeNew.
        if (oldVersion < 3) {
            addColumnIfMissing(sqLiteDatabase, "chapter", "decryptType", "INTEGER");
            addColumnIfMissing(sqLiteDatabase, "chapter", "dynamicKey", "text");
            addColumnIfMissing(sqLiteDatabase, "chapter", "rsaPrivateKey", "text");
            addColumnIfMissing(sqLiteDatabase, "chapter", "soVerArr", "text");
        }
        if (oldVersion < 4) {
            addColumnIfMissing(sqLiteDatabase, "chapter", "watermarkState", "boolean");
        }
        if (oldVersion < 5) {
            addColumnIfMissing(sqLiteDatabase, "chapter", "bookRoleList", "text");
        }
        if (oldVersion < 6) {
            addColumnIfMissing(sqLiteDatabase, "chapter", "readTypeNew", "text");
        }
    }
}
