package app.book.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A book's chapter database left by an older version is upgraded, as the app opens it, to the schema a fresh one gets. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDbHelperTest {

    private static String columns(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("select * from " + table + " limit 0", null)) {
            return String.join(",", c.getColumnNames());
        }
    }

    @Test
    public void oldDatabaseUpgradesToTheSchemaOfAFreshOne() {
        Application app = RuntimeEnvironment.getApplication();
        DBInstance books = DBInstance.getInstance(app);
        String file = BookFiles.getBookFileName(10001, books.getAccount().getUserId());
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(file), null);
        old.execSQL("CREATE TABLE chapter (chapterId INTEGER PRIMARY KEY, name text)");
        old.setVersion(1);
        old.close();

        SQLiteDatabase upgraded = books.getChapterDb(10001);
        SQLiteDatabase fresh = books.getChapterDb(10002);
        assertEquals(columns(fresh, "chapter"), columns(upgraded, "chapter"));
        assertEquals(columns(fresh, "chapter_status"), columns(upgraded, "chapter_status"));
    }
}
