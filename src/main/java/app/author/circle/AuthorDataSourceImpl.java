/*
 * Implements the author data source by forwarding the three network calls to ReaderApi. It also
 * keeps a follow flag that is read lazily from AppPrefs and cached in followState.
 */
package app.author.circle;

import com.telsavo.reader.net.bean.Author;
import com.telsavo.reader.net.bean.BookFriendCircle;
import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.util4.AppPrefs;

public class AuthorDataSourceImpl implements AuthorDataSource {

    /**
     * -1 means not yet read; otherwise 1 means followed and 0 means not followed.
     */
    public int followState = -1;

    @Override
    public void loadAuthor(long authorId, SimpleResponseCallback<ZHResponse<Author>> callback) {
        ReaderApi.getAuthorInfo(authorId, callback);
    }

    @Override
    public void followAuthor(long authorId, int isFollow, SimpleResponseCallback<ZHResponse<String>> callback) {
        ReaderApi.postUserOperate(authorId, isFollow, callback);
    }

    @Override
    public void loadFriendCircle(long authorId, SimpleResponseCallback<ZHResponse<BookFriendCircle>> callback) {
        ReaderApi.getBookFriendCircle(authorId, callback);
    }

    @Override
    public boolean checkFollow() {
        // Only the first call reads AppPrefs; later calls return the cached value until
        // setFollowed changes it.
        if(isStateKnown()){
            return isFollowed();
        }
        boolean isBaiKeRedDot = AppPrefs.isBaiKeRedDot();
        setFollowed(isBaiKeRedDot);
        return isFollowed();
    }

    @Override
    public void reset() {
        // Marks the state as followed in memory and stores the matching preference, so later
        // checkFollow calls return true.
        setFollowed(true);
        AppPrefs.setBaiKeRedDot();
    }

    public final boolean isFollowed() {
        return followState == 1;
    }

    public final boolean isStateKnown() {
        return followState != -1;
    }

    public final void setFollowed(boolean followed) {
        followState = followed ? 1 : 0;
    }
}
