package core.modules.reader.data.book;

import android.text.TextUtils;

import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.AsyncTaskRunner;

import app.book.manager.DBInstance;
import app.shelf.BookshelfSyncManager;
import app.track.book.BookIdReader;

/**
 * Book data at start-up: the book database, the built-in (channel) books, and the book id the
 * install package carries.
 */
public class BookDataManager {

    public interface BookIdCallback {
        void onBookId(String bookId);
    }

    /**
     * Opens the book database once the user has agreed to the privacy policy.
     */
    public static void init() {
        DBInstance.getInstance(TelsaVoApp.mApp);
    }

    /**
     * Puts the built-in books on the shelf on the first start (network work, off the main thread).
     */
    public static void refresh() {
        AsyncTaskRunner.execute(() -> BookshelfSyncManager.getInstance().startSyncIfNeeded());
    }

    /**
     * Hands on the book id written into the install package, if there is one.
     */
    public static void loadBook(BookIdCallback callback) {
        String bookId = BookIdReader.getBookId(TelsaVoApp.mApp);
        if (!TextUtils.isEmpty(bookId)) {
            callback.onBookId(bookId);
        }
    }
}
