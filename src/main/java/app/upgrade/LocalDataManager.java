package app.upgrade;

import android.content.Context;

import com.telsavo.reader.db.po.ActivityBook;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.book.manager.DBInstance;

/**
 * In-memory copy of the activity books stored in data.db (books under a running free-reading
 * activity), keyed by book id. refresh reloads it from the database while syncing is enabled.
 */
public class LocalDataManager {
    private static volatile LocalDataManager instance;
    private final Context context;
    private final ConcurrentHashMap<Integer, ActivityBook> activityBooks = new ConcurrentHashMap<>();
    private volatile boolean syncEnabled = true;

    private LocalDataManager(Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    public static LocalDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalDataManager.class) {
                if (instance == null) {
                    instance = new LocalDataManager(context);
                }
            }
        }
        return instance;
    }

    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    /**
     * Reloads the activity books from the database; does nothing while syncing is disabled.
     */
    public void refresh() {
        if (!syncEnabled) {
            return;
        }
        List<ActivityBook> books = DBInstance.getInstance(context).getSingleActivityBooks();
        activityBooks.clear();
        if (books != null) {
            for (ActivityBook book : books) {
                activityBooks.put(book.getBookId(), book);
            }
        }
    }

    /**
     * Forgets the activity books, in memory and in the database.
     */
    public void clearCache() {
        activityBooks.clear();
        DBInstance.getInstance(context).clearActivityBooks();
    }

    public ActivityBook getActivityBook(int bookId) {
        return activityBooks.get(bookId);
    }

    /**
     * The book is under an activity that has not expired (-1 means no end).
     */
    public boolean isEnabled(int bookId) {
        ActivityBook book = activityBooks.get(bookId);
        if (book == null) {
            return false;
        }
        long expired = book.getExpiredTimestamp();
        return expired == -1 || expired > System.currentTimeMillis();
    }

    /**
     * The book is under a running activity that is switched on for it (status 1).
     */
    public boolean isAllowed(int bookId) {
        return isEnabled(bookId) && activityBooks.get(bookId).getStatus() == 1;
    }
}
