package app.book.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChapterDbHelperTest {

    private static String columns(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("select * from " + table + " limit 0", null)) {
            return String.join(",", c.getColumnNames());
        }
    }

    @Test
    public void oldDatabaseUpgradesToTheSchemaOfAFreshOne() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase fresh = new ChapterDbHelper(app, "fresh.db", null, 7).getWritableDatabase();

        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old.db"), null);
        old.execSQL("CREATE TABLE chapter (chapterId INTEGER PRIMARY KEY, name text)");
        old.setVersion(1);
        old.close();
        SQLiteDatabase upgraded = new ChapterDbHelper(app, "old.db", null, 7).getWritableDatabase();

        assertEquals(columns(fresh, "chapter"), columns(upgraded, "chapter"));
        assertEquals(columns(fresh, "chapter_status"), columns(upgraded, "chapter_status"));
    }

    @Test
    public void missingColumnIsAddedOnceAndKeepsRows() {
        Application app = RuntimeEnvironment.getApplication();
        ChapterDbHelper helper = new ChapterDbHelper(app, "cols.db", null, 7);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("CREATE TABLE t (a INTEGER)");
        ContentValues row = new ContentValues();
        row.put("a", 5);
        db.insert("t", null, row);

        helper.addColumnIfMissing(db, "t", "b", "text");
        helper.addColumnIfMissing(db, "t", "b", "text");

        assertEquals("a,b", columns(db, "t"));
        try (Cursor c = db.rawQuery("select a from t", null)) {
            c.moveToFirst();
            assertEquals(5, c.getInt(0));
        }
    }
}
