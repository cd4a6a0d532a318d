/*
 * Screen contract the author presenter drives: it reports network, author and data presence, and
 * switches loading, error, empty and works states.
 */
package app.author;

import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.AuthorBook;

import java.util.List;

/**
 * 作者主页 View。
 */
public interface AuthorHomeView {
    boolean isNetworkAvailable();

    Author getAuthor();

    boolean hasData();

    void showNetworkError();

    void showLoading();

    void showEmptyView();

    void hideLoading();

    void showError();

    void showWorks(List<AuthorBook> author);
}
