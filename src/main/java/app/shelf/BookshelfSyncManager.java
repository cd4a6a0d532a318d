/*
 * Fills the bookshelf once on first launch when neither the built-in-book flag nor a local book id
 * exists. Offline, or when the fetch yields no list, it restores locally cached books. Otherwise
 * it fetches recommended books for the device OAID and saves them. Both paths end in
 * finishAndNotify, which reloads shelf data, posts an IndexEvent and clears the static instance.
 * The AppPrefs flag keeps the flow from running again.
 */
package app.shelf;

import com.google.gson.Gson;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.system.TelsaVoApp;

import analytics.events.EventTracker;
import app.book.manager.BookFiles;
import app.book.manager.BookManager;
import app.book.manager.BookRecovery;
import app.cert.MartialHelper;
import app.event.IndexEvent;
import app.net.api.ReaderApi;
import app.track.book.BookIdReader;
import app.util4.AppPrefs;
import app.util4.DatabaseInstaller;
import app.util5.NetworkUtils;
import shelf.cache.ChapterIdCache;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架同步管理类
 * 负责获取推荐书籍并写入书架
 */
public class BookshelfSyncManager {
    // 单例实例
    public static volatile BookshelfSyncManager instance;

    /**
     * 获取单例实例
     */
    public static BookshelfSyncManager getInstance() {
        if (instance == null) {
            instance = new BookshelfSyncManager();
        }
        return instance;
    }

    /**
     * 启动书籍同步流程(内置书)
     * 若条件满足则开始同步
     */
    public void startSyncIfNeeded() {
        if (AppPrefs.isBuiltInBookInit()) {
            return;
        }
        String bookId = BookIdReader.getBookId(TelsaVoApp.mApp);
        //本地有bookId时不用执行同步
        if (!bookId.isEmpty()) {
            return;
        }
        if (!NetworkUtils.isConnected(TelsaVoApp.mApp)) {
            //离线时直接完成同步
            finishSync();
            // 设置标志，表示书籍已初始化
            AppPrefs.setBuiltInBookInit();
            return;
        }
        // 获取推荐书籍
        fetchRecommendBooks();
    }

    /**
     * 处理书籍响应数据
     *
     * @param oaid 设备标识
     */
    private void handleBookResponse(String oaid) {
        boolean hasBooks = false;
        try {
            // This runs inside the OAID callback. An empty list still counts as having books and
            // goes to saveBooks.
            List<BookBean> bookList = ReaderApi.getBookByKeyword(oaid).getResult();
            if (bookList != null) {
                saveBooks(oaid, bookList, 1);
                hasBooks = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 未获取到书籍列表，完成同步流程
            if (!hasBooks) {
                // A null result or any exception falls back to finishSync, so the shelf is still
                // restored and the event still posted.
                finishSync();
            }
        }
        // The flag is set after either outcome, so a failed fetch is not retried on the next
        // start.
        AppPrefs.setBuiltInBookInit();
    }

    /**
     * 获取推荐书籍
     */
    public final void fetchRecommendBooks() {
        MartialHelper.requestOaid(oaid ->
                handleBookResponse(oaid));
    }

    /**
     * 完成同步流程
     */
    public final void finishSync() {
        // 安装数据库
        DatabaseInstaller.installDefaultDb(TelsaVoApp.mApp);
        // 恢复之前缓存的书籍数据
        if (BookFiles.hasDataDb()) {
            // Cached books come back only from an existing data database that holds some.
            // Otherwise the cache files are cleared.
            List<Book> cachedBooks = BookRecovery.getAllBooks();
            if (cachedBooks != null && !cachedBooks.isEmpty()) {
                BookRecovery.restoreBooks(cachedBooks);
            } else {
                BookFiles.clearCacheFiles(true);
            }
        } else {
            BookFiles.clearCacheFiles(true);
        }
        finishAndNotify();
    }


    /**
     * 上报匹配书籍事件
     */
    public final void reportMatchBook(String bookId) {
        Map<String, Object> properties = new HashMap<>();
        // 添加书籍ID
        properties.put("bookid", bookId);
        // 上报匹配书籍事件
        analytics.EventTracker.trackEventWithMap("launch_sendbook_match_read", (HashMap<String, Object>) properties);
    }

    /**
     * 完成创建并通知相关组件
     */
    public final void finishAndNotify() {
        // 清除数据库
        BookManager.getInstance(TelsaVoApp.mApp).clearDatabase();
        // 重新加载书架数据
        BookManager.getInstance(TelsaVoApp.mApp).reloadShelfData();
        // 发送书架更新事件
        EventBus.getDefault().post(new IndexEvent(-1));
        // 清除实例引用
        clearInstance();
    }

    /**
     * 清除单例实例
     */
    public void clearInstance() {
        // Only the static field is cleared; a caller that still holds this object can keep using
        // it.
        instance = null;
    }

    /**
     * 书籍匹配完成后回调
     *
     * @param redirectUrl 来源标识
     * @param bookId      书籍ID
     */
    public final void onMarketBookMatched(String redirectUrl, String bookId) {
        EventTracker.trackChannelAdvNoBook(redirectUrl, bookId);
        reportMatchBook(bookId);
    }

    /**
     * 保存书籍数据到书架
     *
     * @param oaid     设备标识
     * @param bookList 书籍列表
     * @param fromType 书籍来源类型
     */
    public final void saveBooks(String oaid, List<BookBean> bookList, int fromType) {
        if (bookList == null) {
            return;
        }
        List<Book> books = new ArrayList<>();
        Map<Integer, String> recommendWordMap = new HashMap<>();
        for (int i = 0; i < bookList.size(); i++) {
            BookBean bookBean = bookList.get(i);
            Book book = Book.castBookBeanToBook(bookBean);
            // Shelf time counts down from the list size, so earlier books rank higher: three books
            // get 3, 2 and 1.
            book.setAddBookShelfTime(bookList.size() - i);
            book.setDefault(0);
            recommendWordMap.put(bookBean.getBookId(), bookBean.getRecommendMsg());

            // 设置书籍来源类型
            if (fromType == 1 && bookBean.getIsmarket() == 1) {
                // 市场书籍
                book.setBookFromType(3);
                // Only a market book fetched with fromType 1 fires the match event, with the OAID
                // passed as the redirect source.
                onMarketBookMatched(oaid, String.valueOf(book.getBookId()));
            } else {
                book.setBookFromType(fromType);
            }
            books.add(book);
            ChapterIdCache.INSTANCE.trackBookShown(bookBean);
            ChapterIdCache.INSTANCE.syncBookChapter(bookBean);
        }
        // Chapter ids are saved once for the whole input list. Recommend messages are stored as
        // JSON keyed by book id, so a repeated id keeps its last message.
        ChapterIdCache.INSTANCE.saveChapterIdMap(bookList);
        AppPrefs.setBookRecommendWord(new Gson().toJson(recommendWordMap));

        BookRecovery.recoverBooks(TelsaVoApp.mApp, books);
        finishAndNotify();
    }
}
