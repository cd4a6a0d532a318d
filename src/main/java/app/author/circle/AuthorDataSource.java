/*
 * Declares the data calls the author home presenter relies on: loading an author and their friend
 * circle, sending a follow or unfollow, and a cached follow flag with a reset.
 */
package app.author.circle;

import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.BookFriendCircle;
import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.SimpleResponseCallback;

public interface AuthorDataSource {

    void loadAuthor(long authorId, SimpleResponseCallback<ZHResponse<Author>> callback);

    void followAuthor(long authorId, int isFollow, SimpleResponseCallback<ZHResponse<String>> callback);

    void loadFriendCircle(long authorId, SimpleResponseCallback<ZHResponse<BookFriendCircle>> callback);

    boolean checkFollow();

    void reset();

}
