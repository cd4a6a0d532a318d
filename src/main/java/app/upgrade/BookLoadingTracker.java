package app.upgrade;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录正在加载中的书籍 id。书籍加载中时，打开与下载请求直接返回，避免重复加载。
 */
public class BookLoadingTracker {

    private static volatile BookLoadingTracker instance;

    private final Set<Integer> loadingBookIds = Collections.synchronizedSet(new HashSet<Integer>());

    public static BookLoadingTracker getInstance() {
        if (instance == null) {
            synchronized (BookLoadingTracker.class) {
                if (instance == null) {
                    instance = new BookLoadingTracker();
                }
            }
        }
        return instance;
    }

    public boolean isBookLoading(int bookId) {
        return loadingBookIds.contains(bookId);
    }

    /**
     * true 表示该书正在加载中，本次打开请求由加载流程接管。
     */
    public boolean resolveLoadingSet(int bookId) {
        return loadingBookIds.contains(bookId);
    }
}
