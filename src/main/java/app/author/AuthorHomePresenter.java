/*
 * Drives an author's works screen: it asks the AuthorWorksModel for the works of authorId and
 * turns the answer into loading, error, empty or list states on the AuthorHomeView obtained from
 * BaseDataHolder. refreshWorks, reload and retryLoad each end in loadWorks after showing loading,
 * and the request callback routes back through onWorksLoaded or showLoadError. Methods that update
 * the view fetch it afresh and return early when isViewNull reports it absent. openBookCover
 * starts the book cover screen and records a menu click event.
 */
package app.author;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.AuthorBook;
import com.telsavo.reader.net.bean.AuthorWorksBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.session.BaseDataHolder;
import app.net.api.SimpleResponseCallback;
import app.util4.UiHelper;
import analytics.events.EventTracker;

/**
 * 作者主页 Presenter。
 */
public class AuthorHomePresenter extends BaseDataHolder<AuthorWorksModel, AuthorHomeView> {

    /**
     * Id handed to the model by loadWorks; 0 until assigned or restored by restoreAuthorId.
     */
    public long authorId = 0;

    public AuthorHomePresenter(AuthorWorksModel model) {
        super(model);
    }

    /**
     * Sends a click named menu on page authorHomePage with click_menu=book and the author and book
     * ids as strings; a null author gives an empty author_id, but book must not be null because
     * its id is read directly.
     */
    public final void trackMenuClick(Context ctx, AuthorBook book, Author author) {
        Map<String, Object> props = new HashMap<>();
        props.put("click_menu", "book");
        props.put("author_id", author != null ? author.getUserId() + "" : "");
        props.put("book_id", book.getBookId() + "");
        EventTracker.trackClick(ctx.getApplicationContext(), "",
                "authorHomePage", "menu", props);
    }

    public void showLoadError() {
        AuthorHomeView vv = getView();
        if (isViewNull(vv)) return;
        vv.showError();
    }

    /**
     * Loading is hidden first. Then a null response or one the callback's isSuccess rejects shows
     * the error state, a missing result or a null or empty list shows the empty view, and only a
     * non-empty list reaches showWorks.
     */
    public void onWorksLoaded(ZHResponse<AuthorWorksBean> response,
                              SimpleResponseCallback<ZHResponse<AuthorWorksBean>> cb) {
        AuthorHomeView vv = getView();
        if (isViewNull(vv)) return;
        vv.hideLoading();
        if (response == null || !cb.isSuccess(response)) {
            showLoadError();
            return;
        }
        AuthorWorksBean works = response.getResult();
        List<AuthorBook> books = works != null ? works.getList() : null;
        if (books == null || books.size() <= 0) {
            vv.showEmptyView();
            return;
        }
        vv.showWorks(books);
    }

    /**
     * Without saved state the current authorId is kept; with it, a missing key yields 0.
     */
    public void restoreAuthorId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            authorId = savedInstanceState.getLong("authorId", 0L);
        }
    }

    /**
     * Returns whatever UiHelper.isGodAuthor answers for the view's author, passing null when there
     * is no view.
     */
    public boolean isAuthorPresent() {
        AuthorHomeView vv = getView();
        return UiHelper.isGodAuthor(vv != null ? vv.getAuthor() : null);
    }

    /**
     * The success callback passes itself to onWorksLoaded so the success check uses this
     * callback's own isSuccess.
     */
    public void loadWorks() {
        getModel().loadWorks(authorId, new SimpleResponseCallback<ZHResponse<AuthorWorksBean>>() {
            @Override
            public void onError(@Nullable ZHResponse<AuthorWorksBean> model, int status) {
                showLoadError();
            }

            @Override
            public void onSuccess(@Nullable ZHResponse<AuthorWorksBean> model, int status) {
                onWorksLoaded(model, this);
            }
        });
    }

    public void refreshWorks() {
        AuthorHomeView vv = getView();
        if (isViewNull(vv)) return;
        // A view that already holds data is left alone, so a refresh never replaces a loaded list.
        if (vv.hasData()) return;
        vv.showLoading();
        loadWorks();
    }

    public void reload() {
        AuthorHomeView vv = getView();
        if (isViewNull(vv)) return;
        // Network is checked first, so an offline reload shows the network error and sends no
        // request.
        if (!vv.isNetworkAvailable()) {
            vv.showNetworkError();
            return;
        }
        if (vv.hasData()) {
            showLoadError();
            return;
        }
        vv.showLoading();
        loadWorks();
    }

    public void openBookCover(Context ctx, AuthorBook book) {
        // Without a context neither the cover screen starts nor the click is tracked.
        if (ctx == null) return;
        BookCoverActivity.startActivity(ctx, (int) book.getBookId());
        AuthorHomeView vv = getView();
        trackMenuClick(ctx, book, vv != null ? vv.getAuthor() : null);
    }

    /**
     * Same flow as reload but without the network check, so the request is sent even when offline.
     */
    public void retryLoad() {
        AuthorHomeView vv = getView();
        if (isViewNull(vv)) return;
        if (vv.hasData()) {
            showLoadError();
            return;
        }
        vv.showLoading();
        loadWorks();
    }
}
