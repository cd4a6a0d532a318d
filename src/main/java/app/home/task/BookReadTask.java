/*
 * Launch task with priority 9 that opens a book in the reader. If BookManager already has the
 * book, the reader starts at once. Otherwise the task shows a toast and fetches the book by id
 * through ReaderApi, and bookCallback opens it when the reply is usable. If recordRead is set, a
 * successful open adds the book to the shelf and reports read time as true, and a failed fetch
 * reports false. execute requests the next task as soon as openBook returns and does not wait for
 * the network reply.
 */
package app.home.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.book.manager.BookManager;
import app.card.feed.JumpHelper;
import app.launch.LaunchRouter;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.reader.page.BookOpener;
import app.reading.block.ChapterBlockPolicy;
import app.shelf.BookShelfHelper;
import app.toast.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 自动跳转的书籍
 */
public class BookReadTask extends PriorityTask {

    public final WeakReference<Context> contextRef;
    public final int bookId;
    public final int sourceType;
    public final boolean recordRead;

    public BookReadTask(Context context, int bookId, int sourceType, boolean recordRead) {
        this.contextRef = new WeakReference<>(context);
        this.bookId = bookId;
        this.sourceType = sourceType;
        this.recordRead = recordRead;
        this.priority = 9;
    }

    @Override
    public void markFinished() {
        super.markFinished();
    }

    @Override
    public void execute() {
        super.execute();
        openBook(bookId);
        LaunchRouter.getInstance().runNextTask();
    }

    /**
     * 打开书籍，本地没有时先请求书籍信息
     *
     * @param bookId 书籍id
     */
    public final void openBook(int bookId) {
        // -1 means no book, so nothing opens and no read time is reported.
        if (bookId == -1) {
            return;
        }
        try {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // A non-null local record chooses between opening right away and fetching the book
            // details first.
            boolean downloaded = BookManager.getInstance(context).getBook(bookId) != null;
            if (!downloaded) {
                ToastUtils.showWithDuration(context, context.getResources().getString(R.string.book_cancelled), Toast.LENGTH_SHORT);
                // This uses the bookId field, not the parameter. execute passes that same field,
                // so the two match on that path.
                ReaderApi.getBookById(this.bookId, bookCallback);
            } else {
                BookOpener.startReaderAtChapter(context, this.bookId, sourceType);
                if (recordRead) {
                    BookShelfHelper.INSTANCE.addToShelf(this.bookId);
                    JumpHelper.INSTANCE.reportReadTime(true);
                }
            }
        } catch (Exception e) {
            // Exceptions here are only printed, so no read-time report is sent on this path.
            e.printStackTrace();
        }
    }

    /**
     * 书籍请求回调
     */
    public final SimpleResponseCallback<ZHResponse<BookBean>> bookCallback = new SimpleResponseCallback<ZHResponse<BookBean>>() {

        @Override
        public void onError(@Nullable ZHResponse<BookBean> response, int id) {
            // This runs on API failure and also from onSuccess for any unusable reply. If the
            // context is gone, only the read-time report still happens.
            Context context = contextRef.get();
            if (recordRead) {
                JumpHelper.INSTANCE.reportReadTime(false);
            }
            if (context != null) {
                ToastUtils.showLong(context, context.getString(R.string.error_msg));
            }
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<BookBean> response, int id) {
            try {
                if (response != null && isSuccess(response)) {
                    BookBean beanResult = response.getResult();
                    // Block time is updated from the reply even when the result is null or the
                    // book later fails to open.
                    ChapterBlockPolicy.Companion.updateBlockTimeFromBook(beanResult);
                    Book book = beanResult != null ? Book.castBookBeanToBook(beanResult) : null;
                    if (book != null) {
                        Context context = contextRef.get();
                        if (context != null) {
                            // The context is cast to Activity, so a non-Activity context throws.
                            // That exception is caught below and ends in onError.
                            BookOpener.openBookChecked((Activity) context, book, sourceType, true, " HomeManager -> toRead", null, false);
                            if (recordRead) {
                                BookShelfHelper.INSTANCE.addToShelf(bookId);
                                JumpHelper.INSTANCE.reportReadTime(true);
                            }
                            // Returning here is the only way to skip the onError call at the end
                            // of this method.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is reached on a non-success code, a null result, a lost context or a caught
            // exception. Each of these ends up reporting read time as false when recordRead is
            // set.
            onError(null, id);
        }

    };


}
