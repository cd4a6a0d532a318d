/*
 * Lists what the author home presenter needs from its screen: showing the author, friend circle
 * and related authors, switching between loading, retry, error and empty states, setting the
 * follow button, and showing toasts.
 */
package app.author.circle;

import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.BookFriendCircle;
import com.telsavo.reader.net.bean.RelatedAuthor;

import java.util.List;

public interface AuthorHomeView {

    Author getAuthor();

    void showAuthor(Author author);

    void showFriendCircle(BookFriendCircle friendCircle);

    /**
     * refreshAuthor only fetches data again while this returns false.
     */
    boolean isLoaded();

    void showLoading();

    void showRetry();

    void showError();

    void showEmpty();

    void hideLoading();

    void setFollowState(boolean isFollowDone);

    void showToast(String msg);

    void showRelatedAuthors(List<RelatedAuthor> relatedAuthors);
}
