package app.data.upgrade.task.book.readpoint;

import android.util.Log;

import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.system.TelsaVoApp;

import java.sql.SQLException;

import app.book.manager.DBInstance;
import app.util4.ThreadPoolManager;

/**
 * One-time step of the version 28 upgrade: a book that was flagged with a new chapter under the
 * old isHashNewUpdateChapter column gets its shelf red point (bookReadPoint = 1). It runs on the
 * serial pool, so it waits for the upgrade that started it to finish opening data.db.
 */
public class ReadPointUpgradeTask {

    public void execute() {
        ThreadPoolManager.executeSerial(new Runnable() {
            @Override
            public void run() {
                DBInstance dbInstance = DBInstance.getInstance(TelsaVoApp.mApp);
                try {
                    dbInstance.openBookDao();
                    dbInstance.bookDao.executeRaw("UPDATE book SET " + Book.BOOK_RED_POINT
                                    + " = ? WHERE " + Book.IS_HASH_NEW_UPDATE_CHAPTER + " = ?",
                            "1", "1");
                } catch (SQLException e) {
                    Log.e("ReadPointUpgradeTask", "Unable to carry over the update flags", e);
                } finally {
                    dbInstance.releaseBookDao();
                }
            }
        });
    }
}
