package app.upgrade;

import android.content.Context;

import java.io.File;

import app.book.manager.BookFiles;
import app.util4.FileUtils;

/**
 * Tells whether a book's files have left the old zip directory, where books of older versions
 * were kept, for the database directory.
 */
public class UpgradeHelper {
    private static volatile UpgradeHelper instance;
    private final Context context;

    private UpgradeHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UpgradeHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeHelper.class) {
                if (instance == null) {
                    instance = new UpgradeHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * True when no chapter-list file of the book is left in the zip directory.
     */
    public boolean isBookUpgraded(int bookId) {
        return !new File(FileUtils.getZipDir() + BookFiles.getBookFileName(bookId, 0)).exists();
    }
}
