/*
 * Opens a book in the reading screen. It uses the stored copy when the local database has one, and
 * otherwise fetches the book's details from the server or downloads it first. Then it starts
 * ActivityRead at a chosen chapter. openBook picks the starting chapter and passes the book to
 * openBookRecord, which runs through openBookChecked into openBookWithProgress. The startReader
 * variants fill in default arguments and end in ActivityRead.startActivity. The static isOpenning
 * flag is shared by every entry point so only one open runs at a time, and the asynchronous paths
 * clear it from their callbacks.
 */
package app.reader.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.read.ActivityRead;

import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.login.FavLoadingHelper;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.popup.action.GiftClaimPresenter;
import app.reading.block.ChapterBlockPolicy;
import app.shelf.BookShelfHelper;
import app.toast.ToastUtils;
import app.upgrade.BookLoadingTracker;
import app.util4.ClickUtils;
import app.util5.NetworkUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BookOpener {

    /**
     * Reports how an open ended. On the direct-launch path success() follows the reader start,
     * while ReaderOpenListener calls success() before starting the reader. onOpenFailed() is
     * called only from openBookWithProgress's catch block and from ReaderOpenListener.onFailure.
     */
    public interface BookOpenCallback{
        void success();
        void onOpenFailed();
    }

    /**
     * Process-wide guard against overlapping opens. It is set once a request passes the entry
     * checks and cleared on each exit path, including from the network and download callbacks.
     * While it is set, a second request only shows the no_openbook toast.
     */
    public static boolean isOpenning = false;

    public static void openBook(final Activity activity, int bookId, final boolean isSupportMentaility, final boolean fromBookShelf, final String fromItem, final BookOpenCallback bookOpenCallback) {
        // Shortest form: passes no preset chapter (0), and the book is not added to the shelf.
        openBook(activity, bookId, isSupportMentaility, fromBookShelf, fromItem, bookOpenCallback, 0);
    }

    /**
     * 打开书
     */
    public static void openBook(final Activity activity, int bookId, final boolean isSupportMentaility, final boolean fromBookShelf, final String fromItem,
                                final BookOpenCallback bookOpenCallback, final int defaultchapterId) {
        // Fills isAutoWeekVip with false, so this open never adds the book to the shelf.
        openBook(activity, bookId, isSupportMentaility, fromBookShelf, fromItem, bookOpenCallback, defaultchapterId, false);
    }

    /**
     * 打开书
     */
    public static void openBook(final Activity activity, int bookId, final boolean isSupportMentaility, final boolean fromBookShelf, final String fromItem
            , final BookOpenCallback bookOpenCallback, final int defaultchapterId, final boolean isAutoWeekVip) {
        // Rejects a missing or finishing activity and any non-positive id. The toast uses the
        // application context because the activity may be null here.
        if (null == activity || activity.isFinishing() || bookId <= 0) {
            ToastUtils.showShort(TelsaVoApp.mApp, TelsaVoApp.mApp.getString(R.string.toast_no_data));
            return;
        }
        if (isOpenning) {
            ToastUtils.showShort(activity, activity.getString(R.string.no_openbook));
            return;
        }
        // When the loading tracker returns true the call ends silently, and isOpenning is left as
        // it was.
        if (BookLoadingTracker.getInstance().resolveLoadingSet(bookId)) {
            return;
        }
        isOpenning = true;
        //***从db中获取图书
        Book book = BookManager.getInstance(activity).getBook(bookId);
        if (book != null) {
            int defaultChapterSeq = 0;
            // Chapter choice for a stored book: a preset chapter wins; with none, a book already
            // read past sequence 0 gets 0 and an unread one gets -1. For example, preset 0 with
            // lReadChapterSeq 7 gives 0, preset 0 with lReadChapterSeq 0 gives -1, and preset 12
            // gives 12.
            if (defaultchapterId != 0 || book.getlReadChapterSeq() > 0) {
                defaultChapterSeq = defaultchapterId;
            } else {
                defaultChapterSeq = -1;
            }
            // The flag must be cleared before openBookRecord, because openBookWithProgress refuses
            // to run while it is set. fromBookShelf goes into the isSupportMentality slot, so it
            // decides whether a loading overlay is shown.
            isOpenning = false;
            openBookRecord(activity, book, defaultChapterSeq, fromBookShelf, fromItem, bookOpenCallback);
            if (isAutoWeekVip) {
                BookShelfHelper.INSTANCE.addToShelf(bookId);
            }
            // In this branch the gift toast is shown on every open; the network branch shows it
            // only when isAutoWeekVip is set.
            GiftClaimPresenter.Companion.showSuccessToastFor(fromItem);
        } else {
            //显示加载loading
            ViewGroup decorView = null;
            // The overlay is built only for opens from the bookshelf. Otherwise the parent and
            // overlay stay null, and nothing is added or removed.
            if (fromBookShelf) {
                decorView = (ViewGroup) activity.getWindow().getDecorView();
            }
            View loadingView = null;
            if (fromBookShelf) {
                loadingView = activity.getLayoutInflater().inflate(R.layout.loading_layout, null);
            }
            // The request callback holds only weak references, so a closed activity and its views
            // can be collected while the request is pending. Each callback re-reads them and stops
            // if the activity is gone.
            final WeakReference<Activity> wrActivity = new WeakReference<>(activity);
            final WeakReference<ViewGroup> wrDecorView = null != decorView ? new WeakReference<>(decorView) : null;
            final WeakReference<View> wrLoadingView = null != loadingView ? new WeakReference<>(loadingView) : null;
            ReaderApi.getBookById(bookId, new SimpleResponseCallback<ZHResponse<BookBean>>() {
                @Override
                public void onSuccess(@Nullable ZHResponse<BookBean> response, int paramInt) {
                    Activity activity = wrActivity.get();
                    if (null == activity) return;
                    if (!ClickUtils.isActivityAlive(activity)) return;
                    // A failed status, a null response or a missing result all end with the
                    // no-data toast. Clearing isOpenning and removing the overlay are left to
                    // onFinish.
                    if (!isSuccess(response) || null == response || null == response.getResult()) {
                        ToastUtils.showShort(activity, activity.getString(R.string.toast_no_data));
                        return;
                    }
                    //刷新ChapterBlockPolicy里面的小说信息
                    ChapterBlockPolicy.Companion.updateBlockTimeFromBook(response.getResult());
                    Book book = Book.castBookBeanToBook(response.getResult());
                    // Chapter choice for a fetched book: the preset id wins, otherwise the book's
                    // lReadChapterId is used, and a result of 0 becomes -1 only when
                    // isSupportMentaility is set. For example, preset 0 with lReadChapterId 0
                    // gives -1 with the flag and 0 without it; preset 0 with lReadChapterId 34
                    // gives 34.
                    int defaultChapterSeq = 0;
                    if (defaultchapterId != 0) {
                        defaultChapterSeq = defaultchapterId;
                    } else {
                        defaultChapterSeq = book.getlReadChapterId();
                    }
                    defaultChapterSeq = defaultChapterSeq == 0 && isSupportMentaility ? -1 : defaultChapterSeq;
                    // Cleared before openBookRecord, as in the local branch (it would reject the open).
                    isOpenning = false;
                    // The fetched book goes to openBookRecord, whose openBookWithProgress looks it
                    // up in the database again and downloads it when it is still absent.
                    openBookRecord(activity, book, defaultChapterSeq, fromBookShelf, fromItem, bookOpenCallback);
                    if (isAutoWeekVip) {
                        BookShelfHelper.INSTANCE.addToShelf(bookId);
                        GiftClaimPresenter.Companion.showSuccessToastFor(fromItem);
                    }
                }

                @Override
                public void onError(@Nullable ZHResponse<BookBean> response, int paramInt) {
                    Activity activity = wrActivity.get();
                    if (null == activity) return;
                    ToastUtils.showShort(activity, activity.getString(R.string.toast_no_data));
                }

                @Override
                public void onFinish() {
                    // Runs after success or error alike. It clears the guard and detaches the
                    // overlay if both the overlay and its parent are still reachable; a failure in
                    // removeView is only logged.
                    isOpenning = false;
                    ViewGroup decorView = null;
                    if (null != wrDecorView) {
                        decorView = wrDecorView.get();
                    }
                    View loadingView = null;
                    if (null != wrLoadingView) {
                        loadingView = wrLoadingView.get();
                    }
                    if (decorView != null && loadingView != null) {
                        try {
                            decorView.removeView(loadingView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The overlay is attached after the request is issued, and FavLoadingHelper prepares
            // its content before it is added.
            if (decorView != null && loadingView != null) {
                //show loading
                FavLoadingHelper.showFavLoadingIn(activity, loadingView);
                decorView.addView(loadingView);
            }
        }
    }

    /**
     * 打开书，本地没有时先下载
     */
    public static void openBookWithProgress(final Activity activity, Book book, int defaultChapterSeq, int defaultChapterId, final boolean isSupportMentaility, final String fromItem
            , final BookOpenCallback bookOpenCallback, final boolean isGetCnf) {
        // Any exception in this method is caught at the end, which reports onOpenFailed and clears
        // the guard.
        try {
            // These early returns leave the callback uncalled and the flag unchanged.
            if (activity == null || activity.isFinishing() || book == null)
                return;
            if (isOpenning) {
                ToastUtils.showShort(activity, activity.getString(R.string.no_openbook));
                return;
            }
            if (BookLoadingTracker.getInstance().resolveLoadingSet(book.getBookId())) {
                return;
            }
            isOpenning = true;

            // Checks for a stored copy by id. The passed-in book object is what gets downloaded
            // when none is stored.
            Book realBook = BookManager.getInstance(activity).getBook(book.getBookId());
            if (realBook == null) {
                // Without a connection no download is attempted, so the flag is reset here; no
                // listener will run to clear it.
                if (NetworkUtils.isDisconnected(activity)) {
                    ToastUtils.showShort(activity, activity.getResources().getString(R.string.noNetConnectTips));
                    isOpenning = false;
                    return;
                }
                //显示加载loading
                ViewGroup decorView = null;
                if (isSupportMentaility) {
                    decorView = (ViewGroup) activity.getWindow().getDecorView();
                }
                View loadingView = null;
                if (isSupportMentaility) {
                    loadingView = activity.getLayoutInflater().inflate(R.layout.loading_layout, null);
                }
                if (decorView != null && loadingView != null) {
                    //show loading
                    FavLoadingHelper.showFavLoadingIn(activity, loadingView);
                    decorView.addView(loadingView);
                }
                // Download path: isOpenning stays true until ReaderOpenListener clears it. The
                // listener carries both the sequence and the id so it can make the same launch
                // choice as the stored-book branch.
                BookManager.getInstance(activity).downloadBook((short) 1, book, false, fromItem, new ReaderOpenListener(decorView,loadingView,activity,bookOpenCallback,book.getBookId(),defaultChapterSeq,defaultChapterId));
            } else {
                //定位章节后再展示阅读页面
                if (defaultChapterId != 0)
                    ActivityRead.startActivity(activity, book.getBookId(), defaultChapterSeq, defaultChapterId, null, false, null, null, -1, false);
                else
                    startReaderAtChapter(activity, book.getBookId(), defaultChapterSeq);
                // Cleared only after the reader has been launched; success() is reported
                // afterwards.
                isOpenning = false;
                if (null != bookOpenCallback)
                    bookOpenCallback.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != bookOpenCallback)
                bookOpenCallback.onOpenFailed();
            isOpenning = false;
        }
    }



    /**
     * 进入阅读页面
     */
    public static void openBookRecord(Activity context, Book book, int chapterId, boolean isSupportMentality, String from, BookOpenCallback bookOpenCallback) {
        // Always asks for config (isGetCnf true) and never sets a chapter id, so the reader is
        // started by sequence through startReaderAtChapter.
        openBookChecked(context, book, chapterId, isSupportMentality, from, bookOpenCallback, true);
    }

    /**
     * 进入阅读页面
     */
    public static void openBookChecked(Activity context, Book book, int chapterId, boolean isSupportMentality, String from,
                                       BookOpenCallback bookOpenCallback, boolean isGetCnf) {
        // chapterId arrives as the sequence argument, and the chapter id is fixed at 0.
        openBookWithProgress(context, book, chapterId, 0, isSupportMentality, from, bookOpenCallback, isGetCnf);
    }

    /**
     * 从头开始看
     */
    public static void openBookFromStart(Activity context, Book book, boolean isSupportMentality, String from, final BookOpenCallback bookOpenCallback) {
        // Starts at sequence 0.
        openBookRecord(context, book, 0, isSupportMentality, from, bookOpenCallback);
    }

    /**
     * 打开阅读页
     */
    public static void startReader(Context context, int bookId) {
        // Opens at chapter 0 with no source information.
        startReaderAtChapter(context, bookId, 0);
    }

    /**
     * 打开阅读页
     */
    public static void startReaderAtChapter(Context context, int bookId, int chapterId) {
        // Passes no source item. The call chains through startReaderWithPayload and
        // startReaderWithStrings to startReaderDirect with no range, hideCommentWindow false,
        // readsrc -1 and isGetCnf false.
        startReaderWithPayload(context, bookId, chapterId, null);
    }


    /**
     * 打开阅读页，并传入来源
     */
    public static void startReaderFromSource(Context context, int bookId, int chapterId, int source) {
        // The only variant that forwards a caller-supplied readsrc. It goes through
        // startReaderResolvingChapter, so a chapter of -1 is resolved.
        startReaderResolvingChapter(context, bookId, chapterId, null, false, null, null, source);
    }

    /**
     * 打开阅读页
     */
    public static void startReaderWithRange(Context context, int bookId, int chapterId, Pair<Long, Long> range, boolean hideCommentWindow, String extFrom) {
        // Forwards the range, the comment-window flag and extFrom, with no fromItem and isGetCnf
        // false.
        startReaderDirect(context, bookId, chapterId, range, hideCommentWindow, null, extFrom, false);
    }

    /**
     * 打开阅读页
     */
    public static void startReaderResolvingChapter(Context context, int bookId, int chapterId, Pair<Long, Long> range, boolean hideCommentWindow, String fromItem, String extFrom, int readsrc) {
        // -1 stands for the last stored chapter of the book, and if the database has none, -1 is
        // passed on unchanged. For example, a book whose last stored chapter has id 88 opens at
        // 88.
        if (chapterId == -1) {
            Chapter chapter = DBInstance.getInstance(context).getLastChapter(bookId);
            if (chapter != null)
                chapterId = chapter.getChapterId();
        }
        ActivityRead.startActivity(context, bookId, chapterId, range, hideCommentWindow, fromItem, extFrom, readsrc, false);
    }

    /**
     * 打开阅读页
     */
    public static void startReaderDirect(Context context, int bookId, int chapterId, Pair<Long, Long> range, boolean hideCommentWindow, String fromItem, String extFrom, boolean isGetCnf) {
       // readsrc is fixed at -1 for every caller of this method.
       ActivityRead.startActivity(context, bookId, chapterId, range, hideCommentWindow, fromItem, extFrom, -1, isGetCnf);
    }


    /**
     * 打开阅读页
     */
    public static void startReaderWithPayload(Context context, int bookId, int chapterId, String fromItem) {
        // Adds a null extFrom and goes on to startReaderDirect.
        startReaderWithStrings(context, bookId, chapterId, fromItem, null);
    }

    /**
     * 打开阅读页
     */
    public static void startReaderWithStrings(Context context, int bookId, int chapterId, String fromItem, String extFrom) {
        startReaderDirect(context, bookId, chapterId, null, false, fromItem, extFrom, false);
    }

    public static void startReaderFlagged(Context context, int bookId, int chapterId, boolean hideCommentWindow) {
        startReaderDirect(context, bookId, chapterId, null, false, null, null, hideCommentWindow);
    }

    /**
     * 下载结束后移除loading并打开阅读页的监听
     */
    public static class ReaderOpenListener implements BookManager.Listener {

        /**
         * All four references are weak, so the listener does not keep the activity, the loading
         * views or the caller's callback alive during the download. When no overlay was built,
         * get() simply returns null.
         */
        public final Reference<ViewGroup> groupRef;
        public final Reference<View> viewRef;
        public final Reference<Activity> activityRef;
        public final Reference<BookOpenCallback> callbackRef;
        public final int bookId;
        /**
         * chapterSeq and chapterId carry openBookWithProgress's defaultChapterSeq and
         * defaultChapterId.
         */
        public final int chapterSeq;
        public final int chapterId;

        public ReaderOpenListener(ViewGroup group, View loadingView, Activity activity, BookOpenCallback callback, int bookId, int chapterSeq, int chapterId) {
            this.groupRef = new WeakReference<>(group);
            this.viewRef = new WeakReference<>(loadingView);
            this.activityRef = new WeakReference<>(activity);
            this.callbackRef = new WeakReference<>(callback);
            this.bookId = bookId;
            this.chapterSeq = chapterSeq;
            this.chapterId = chapterId;
        }

        @Override
        public void onSuccess(Bundle data) {
            ViewGroup group = groupRef.get();
            View view = viewRef.get();
            Activity activity = activityRef.get();
            // If the activity is gone only the guard is cleared; the callback is not told and no
            // reader is started.
            if (null == activity) {
                isOpenning = false;
                return;
            }
            if (group != null && view != null) {
                group.removeView(view);
            }
            // success() runs before the reader is launched on this path.
            BookOpenCallback room = callbackRef.get();
            if (null != room) {
                room.success();
            }
            // A non-zero chapter id opens with both sequence and id; otherwise the reader opens by
            // sequence, as in openBookWithProgress.
            if (0 != chapterId){
                ActivityRead.startActivity(activity, bookId, chapterSeq, chapterId, null, false, null, null, -1, false);
            }else {
                startReaderAtChapter(activity, bookId, chapterSeq);
            }
            isOpenning = false;
        }

        @Override
        public void onFailure(Bundle data) {
            // Does not need the activity. It removes the overlay if present, reports failure and
            // clears the guard.
            View view = viewRef.get();
            ViewGroup group = groupRef.get();
            if (group != null && view != null)
                group.removeView(view);
            BookOpenCallback room = callbackRef.get();
            if (null != room) {
                room.onOpenFailed();
            }
            isOpenning = false;
        }
    }
}
