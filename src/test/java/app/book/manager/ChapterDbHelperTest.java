/*
 * Checks two upgrade paths with Robolectric: a book's chapter database left at version 1, and the
 * shelf's data.db left at version 28 with one book row. Each old file is written directly with
 * SQLiteDatabase and closed, then reopened through the app's own helpers, which upgrade it as they
 * open it. The upgraded schema or the kept data is then compared with what a fresh database holds.
 */
package app.book.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.telsavo.reader.db.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Database upgrades: a book's chapter database, and the shelf's data.db, left by an older version are upgraded as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDbHelperTest {

    /**
     * A "limit 0" query returns no rows but still names every column, so this yields the table's
     * schema as "a,b,c" in column order.
     */
    private static String columns(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("select * from " + table + " limit 0", null)) {
            return String.join(",", c.getColumnNames());
        }
    }

    @Test
    public void oldDatabaseUpgradesToTheSchemaOfAFreshOne() {
        Application app = RuntimeEnvironment.getApplication();
        DBInstance books = DBInstance.getInstance(app);
        // The file name depends on the account's user id, so the old file lies where
        // getChapterDb(10001) will look for it.
        String file = BookFiles.getBookFileName(10001, books.getAccount().getUserId());
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(file), null);
        old.execSQL("CREATE TABLE chapter (chapterId INTEGER PRIMARY KEY, name text)");
        old.setVersion(1);
        old.close();

        SQLiteDatabase upgraded = books.getChapterDb(10001);
        // Book 10002 has no file yet, so this database is created fresh, and its columns are the
        // reference the upgraded one must match in name and order.
        SQLiteDatabase fresh = books.getChapterDb(10002);
        assertEquals(columns(fresh, "chapter"), columns(upgraded, "chapter"));
        assertEquals(columns(fresh, "chapter_status"), columns(upgraded, "chapter_status"));
    }

    @Test
    public void oldShelfDatabaseUpgradesAndKeepsItsBooks() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("data.db"), null);
        old.execSQL("CREATE TABLE book (id INTEGER PRIMARY KEY, bookId INTEGER, name VARCHAR)");
        old.execSQL("INSERT INTO book (bookId, name) VALUES (10001, 'First Book')");
        old.setVersion(28);
        old.close();

        SQLiteDatabase upgraded = OpenHelperManager.getHelper(app, DbHelper.class).getReadableDatabase();
        // The helper must have moved the file from version 28 to 34 while keeping the book row
        // that was inserted before the upgrade.
        assertEquals(34, upgraded.getVersion());
        try (Cursor c = upgraded.rawQuery("select name from book where bookId = 10001", null)) {
            c.moveToFirst();
            assertEquals("First Book", c.getString(0));
        } finally {
            // Releasing in finally balances getHelper even when an assertion above fails.
            OpenHelperManager.releaseHelper();
        }
    }
}
