/*
 * Opens one bookshelf book automatically, at most once across launches. Nothing happens once the
 * stored opened flag is set; otherwise the first shelf book whose source type is 3 is opened, the
 * open is tracked, and the flag is saved. The context must be an Activity because it is cast for
 * BookOpener.
 */
package app.preference;

import android.app.Activity;
import android.content.Context;

import com.telsavo.reader.db.po.Book;

import analytics.events.EventTracker;
import app.book.manager.BookManager;
import app.reader.page.BookOpener;
import app.util4.AppPrefs;

import java.util.List;

public class HomeManager {

    public static void openToReadBook(Context context) {

        if (AppPrefs.isOpened()) {
            return;
        }

        BookManager bookManager = BookManager.getInstance(context);
        List<Book> shelfBookList = bookManager.getBooks();
        if (shelfBookList == null) {
            return;
        }

        for (Book book : shelfBookList) {
            if (book.getBookFromType() == 3) {
                BookOpener.openBookChecked((Activity) context, book, 0, true, " HomeManager -> toRead", null, false);
                EventTracker.trackAddShelfOpenBook();
                AppPrefs.setOpened();
                break;
            }

        }
    }
}
